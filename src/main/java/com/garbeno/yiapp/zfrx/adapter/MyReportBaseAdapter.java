/*
 * Feeds a list view with a table of ReportBaseInfo rows under one fixed title row. Adapter
 * position 0 is the title row, and each later position p maps to list element p-1. getCount,
 * getItem and getView all apply this same one-slot offset, so they must be changed together.
 * getView inflates the row layout only for a new view and keeps its eight text views in a
 * ListItemView holder stored as the view's tag. It then fills those views with either the column
 * titles or the entity's strings.
 */
package com.garbeno.yiapp.zfrx.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.garbeno.yiapp.R;
import com.garbeno.zfrx.yiapp.entity.ReportBaseInfo;

import java.util.List;

public class MyReportBaseAdapter extends BaseAdapter {

    /**
     * Holds the caller's list by reference, so changes the caller makes to it are seen on the next
     * getCount or getView call; a null list makes getCount throw.
     */
    private List<ReportBaseInfo> list;// 信息集合

    private LayoutInflater layoutInflater;
    private Context context;

    public MyReportBaseAdapter(Context context, List<ReportBaseInfo> list) {
        this.context = context;
        layoutInflater = LayoutInflater.from(context);
        this.list = list;
    }

    /**
     * The extra slot is the title row: an empty list still gives a count of 1, so the titles
     * always show.
     */
    public int getCount() {
        return list.size() + 1;
    }

    /**
     * The title row has no backing object, so callers must expect null at position 0; position 3
     * returns list element 2.
     */
    public Object getItem(int position) {
        return position == 0 ? null : list.get(position - 1);
    }

    public long getItemId(int position) {
        return position;
    }

    /**
     * A recycled convertView already carries its holder in the tag, so findViewById runs only when
     * a row is first inflated.
     */
    public View getView(int position, View convertView, ViewGroup parent) {
        ListItemView listItemView;
        if (convertView == null) {
            listItemView = new ListItemView();
            convertView = layoutInflater.inflate(
                    R.layout.zfrx_reportbase_item, null);
            listItemView.item = (TextView) convertView.findViewById(R.id.item);
            listItemView.recordednumber = (TextView) convertView
                    .findViewById(R.id.recordednumber);
            listItemView.jiaobannumber = (TextView) convertView
                    .findViewById(R.id.jiaobannumber);

            listItemView.undonenumber = (TextView) convertView
                    .findViewById(R.id.undonenumber);
            listItemView.donenumber = (TextView) convertView
                    .findViewById(R.id.donenumber);

            listItemView.zhijiedonenumber = (TextView) convertView
                    .findViewById(R.id.zhijiedonenumber);
            listItemView.donecout = (TextView) convertView
                    .findViewById(R.id.donecout);
            listItemView.statified = (TextView) convertView
                    .findViewById(R.id.statified);
            // The else branch below reads this tag back; without it a reused view would give a
            // null holder and the setText calls would fail.
            convertView.setTag(listItemView);

        } else {
            listItemView = (ListItemView) convertView.getTag();
        }
        // Both branches set all eight views, because a recycled view may last have shown either
        // the title row or a data row.
        if (position == 0) {
            listItemView.item.setText("事项");
            listItemView.recordednumber.setText("登记数量");
            listItemView.jiaobannumber.setText("交办数量");
            listItemView.undonenumber.setText("不予受理数量");
            listItemView.donenumber.setText("交办办结数量");
            listItemView.zhijiedonenumber.setText("直接办结数量");
            listItemView.donecout.setText("办结总量");
            listItemView.statified.setText("满意");
        } else {

            // Position 1 reads list element 0; each getter's string is shown as returned.
            listItemView.item.setText(list.get(position-1).getItem());
            listItemView.recordednumber.setText(list
                    .get(position-1).getRecordednumber());
            listItemView.jiaobannumber.setText(list
                    .get(position-1).getJiaobannumber());
            listItemView.undonenumber.setText(list
                    .get(position-1).getUndonenumber());
            listItemView.donenumber.setText(list
                    .get(position-1).getDonenumber());
            listItemView.zhijiedonenumber.setText(list
                    .get(position-1).getZhijiedonenumber());
            listItemView.donecout.setText(list
                    .get(position-1).getDonecout());
            listItemView.statified.setText(list
                    .get(position-1).getStatified());

        }
        return convertView;
    }

    public final class ListItemView { // 自定义控件集合
        public TextView item;
        public TextView recordednumber;
        public TextView jiaobannumber;
        public TextView undonenumber;
        public TextView donenumber;
        public TextView zhijiedonenumber;
        public TextView donecout;
        public TextView statified;

    }

}
