package com.garbeno.yiapp.gusture;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.preference.PreferenceManager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * 九宫格手势密码：绘制节点与连线，手指抬起时把图案（节点序号，逗号分隔，如"0,1,2,5,8"）交给监听器；
 * 保存的图案放在默认偏好设置中，所有实例共用
 */
public class LocusPassWordView extends View {
	private static final String KEY_PASSWORD = "gusture_password";

	private final SharedPreferences sp;
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final List<Integer> path = new ArrayList<Integer>();
	private float moveX, moveY;
	private boolean drawing;
	private OnCompleteListener mCompleteListener;

	public interface OnCompleteListener {
		void onComplete(String password);
	}

	public LocusPassWordView(Context context) {
		this(context, null);
	}

	public LocusPassWordView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public LocusPassWordView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		sp = PreferenceManager.getDefaultSharedPreferences(context.getApplicationContext());
		paint.setStrokeWidth(8);
	}

	public void setOnCompleteListener(OnCompleteListener listener) {
		mCompleteListener = listener;
	}

	/** 保存手势密码 */
	public void resetPassWord(String password) {
		sp.edit().putString(KEY_PASSWORD, password).commit();
	}

	public boolean verifyPassword(String password) {
		return !isPasswordEmpty() && sp.getString(KEY_PASSWORD, "").equals(password);
	}

	public boolean isPasswordEmpty() {
		return sp.getString(KEY_PASSWORD, "").length() == 0;
	}

	/** 清除界面上绘制的图案 */
	public void clearPassword() {
		path.clear();
		drawing = false;
		invalidate();
	}

	private float cell() {
		return Math.min(getWidth(), getHeight()) / 3f;
	}

	private float cx(int node) {
		return (getWidth() - 3 * cell()) / 2 + (node % 3 + 0.5f) * cell();
	}

	private float cy(int node) {
		return (getHeight() - 3 * cell()) / 2 + (node / 3 + 0.5f) * cell();
	}

	private int nodeAt(float x, float y) {
		float r = cell() / 3;
		for (int i = 0; i < 9; i++) {
			if (Math.abs(x - cx(i)) < r && Math.abs(y - cy(i)) < r)
				return i;
		}
		return -1;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		float x = event.getX(), y = event.getY();
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			path.clear();
			drawing = true;
		case MotionEvent.ACTION_MOVE:
			int node = nodeAt(x, y);
			if (node >= 0 && !path.contains(node))
				path.add(node);
			moveX = x;
			moveY = y;
			break;
		case MotionEvent.ACTION_UP:
			drawing = false;
			if (!path.isEmpty() && mCompleteListener != null) {
				StringBuilder sb = new StringBuilder();
				for (int n : path)
					sb.append(sb.length() == 0 ? "" : ",").append(n);
				mCompleteListener.onComplete(sb.toString());
			}
			break;
		}
		invalidate();
		return true;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float r = cell() / 4;
		paint.setColor(Color.rgb(0x3A, 0x7B, 0xC8));
		for (int i = 1; i < path.size(); i++)
			canvas.drawLine(cx(path.get(i - 1)), cy(path.get(i - 1)), cx(path.get(i)), cy(path.get(i)), paint);
		if (drawing && !path.isEmpty())
			canvas.drawLine(cx(path.get(path.size() - 1)), cy(path.get(path.size() - 1)), moveX, moveY, paint);
		for (int i = 0; i < 9; i++) {
			paint.setStyle(path.contains(i) ? Paint.Style.FILL : Paint.Style.STROKE);
			paint.setColor(path.contains(i) ? Color.rgb(0x3A, 0x7B, 0xC8) : Color.LTGRAY);
			canvas.drawCircle(cx(i), cy(i), r, paint);
		}
		paint.setStyle(Paint.Style.STROKE);
	}
}
