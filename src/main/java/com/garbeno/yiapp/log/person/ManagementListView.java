/*
 * An ExpandableListView that draws a pinned group header over its top edge. It registers itself as
 * its own scroll and group-click listener. On every scroll and layout it locates the group and
 * child at the first visible position and asks the adapter which header state applies. The adapter
 * then fills the header, and the header is shifted up while the next group pushes it off. The
 * header is painted after the rows, and taps inside it are consumed to collapse the current group.
 * Header behaviour works only when the adapter implements PersonHeaderAdapter.
 */
package com.garbeno.yiapp.log.person;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;

/**
 * 分组可展开的列表，当前分组的组头固定在列表顶部，被下一组推上去；点击固定组头收起该组
 */
public class ManagementListView extends ExpandableListView implements
		AbsListView.OnScrollListener, ExpandableListView.OnGroupClickListener {

	/** 列表的适配器实现此接口，提供固定组头的状态和内容 */
	public interface PersonHeaderAdapter {
		/** 0: 隐藏, 1: 可见, 2: 头部被推上去 */
		int getPersonHeaderState(int groupPosition, int childPosition);

		/**
		 * alpha runs from 0 to 255 and drops as the header is pushed up, so the adapter can fade
		 * its contents.
		 */
		void configurePersonHeader(View header, int groupPosition, int childPosition, int alpha);

		int getGroupClickStatus(int groupPosition);

		void setGroupClickStatus(int groupPosition, int status);
	}

	private static final int MAX_ALPHA = 255;
	private PersonHeaderAdapter mAdapter;
	private View mHeaderView;
	private boolean mHeaderVisible;
	private int mHeaderWidth;
	private int mHeaderHeight;
	private float mDownX;
	private float mDownY;

	public ManagementListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// The list is its own listener. A caller who replaces these listeners stops header updates
		// and click-status tracking.
		setOnScrollListener(this);
		setOnGroupClickListener(this);
	}

	public void setHeaderView(View view) {
		mHeaderView = view;
		// Gives the header list-style layout params when it has none, so measureChild has params
		// to measure against.
		if (view.getLayoutParams() == null)
			view.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.WRAP_CONTENT));
		// Turns the fading edge off so the top fade does not dim the pinned header.
		setFadingEdgeLength(0);
		requestLayout();
	}

	@Override
	public void setAdapter(ExpandableListAdapter adapter) {
		super.setAdapter(adapter);
		// Any adapter without the interface leaves mAdapter null, which keeps the header hidden.
		mAdapter = adapter instanceof PersonHeaderAdapter ? (PersonHeaderAdapter) adapter : null;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		if (mHeaderView != null) {
			measureChild(mHeaderView, widthMeasureSpec, heightMeasureSpec);
			mHeaderWidth = mHeaderView.getMeasuredWidth();
			mHeaderHeight = mHeaderView.getMeasuredHeight();
		}
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
		if (mHeaderView != null) {
			// Pins the header at the top, then recomputes its state, because layout can change
			// which item is first visible.
			mHeaderView.layout(0, 0, mHeaderWidth, mHeaderHeight);
			configureFirstVisible();
		}
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		// Drawn after the rows, so the header covers the first row rather than sitting under it.
		if (mHeaderVisible)
			drawChild(canvas, mHeaderView, getDrawingTime());
	}

	private void configureFirstVisible() {
		// The packed type is NULL when the list is empty or the first visible position is not a
		// group or child, and then no header is shown.
		long pos = getExpandableListPosition(getFirstVisiblePosition());
		if (getPackedPositionType(pos) == PACKED_POSITION_TYPE_NULL)
			mHeaderVisible = false;
		else
			configureHeaderView(getPackedPositionGroup(pos), getPackedPositionChild(pos));
	}

	private void configureHeaderView(int groupPosition, int childPosition) {
		if (mHeaderView == null || mAdapter == null) {
			mHeaderVisible = false;
			return;
		}
		int y = 0;
		int alpha = MAX_ALPHA;
		switch (mAdapter.getPersonHeaderState(groupPosition, childPosition)) {
		case 0:
			mHeaderVisible = false;
			return;
		case 2:
			View first = getChildAt(0);
			// Worked case: with mHeaderHeight 60 and the first row's bottom at 20, y = -40 and
			// alpha = 255*20/60 = 85. Math.max guards the division when the header height is 0.
			if (first != null && first.getBottom() < mHeaderHeight) {
				y = first.getBottom() - mHeaderHeight;
				alpha = MAX_ALPHA * (mHeaderHeight + y) / Math.max(mHeaderHeight, 1);
			}
			break;
		default:
			break;
		}
		mAdapter.configurePersonHeader(mHeaderView, groupPosition, childPosition, alpha);
		// Lays the header out again only when its top actually moved, which avoids a layout on
		// every scroll frame.
		if (mHeaderView.getTop() != y)
			mHeaderView.layout(0, y, mHeaderWidth, mHeaderHeight + y);
		mHeaderVisible = true;
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		if (mHeaderVisible) {
			// The hit test uses the header's current bottom, so a header pushed up has a shorter
			// touch area.
			boolean inHeader = ev.getX() <= mHeaderWidth && ev.getY() <= mHeaderView.getBottom();
			switch (ev.getAction()) {
			case MotionEvent.ACTION_DOWN:
				mDownX = ev.getX();
				mDownY = ev.getY();
				// Consuming ACTION_DOWN inside the header keeps the row underneath from being
				// pressed. The rest of the gesture is then routed to this view.
				if (inHeader)
					return true;
				break;
			case MotionEvent.ACTION_UP:
				// Movement up to one header width or height still counts as a tap.
				if (inHeader && Math.abs(ev.getX() - mDownX) <= mHeaderWidth
						&& Math.abs(ev.getY() - mDownY) <= mHeaderHeight) {
					headerClick();
					return true;
				}
				break;
			default:
				break;
			}
		}
		return super.dispatchTouchEvent(ev);
	}

	/** 点击固定组头：收起该组并回到组的位置 */
	private void headerClick() {
		// mHeaderVisible is true only after configureHeaderView has seen a non-null mAdapter, so
		// headerClick can call mAdapter directly.
		long pos = getExpandableListPosition(getFirstVisiblePosition());
		int group = getPackedPositionGroup(pos);
		collapseGroup(group);
		// Status 0 matches what onGroupClick records for a group that is being collapsed.
		mAdapter.setGroupClickStatus(group, 0);
		setSelectedGroup(group);
	}

	@Override
	public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
		if (mAdapter != null)
			mAdapter.setGroupClickStatus(groupPosition, isGroupExpanded(groupPosition) ? 0 : 1);
		return false;
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		// Recomputes the header on each scroll callback so it follows the list frame by frame.
		if (mHeaderView != null)
			configureFirstVisible();
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
	}
}
