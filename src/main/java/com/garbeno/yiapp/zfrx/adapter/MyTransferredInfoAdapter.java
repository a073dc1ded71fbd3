/*
 * Lists TransferredInfo entries one per row with no title row, so adapter positions equal list
 * indexes directly. getView inflates the dephandle row layout when no recycled view is supplied
 * and caches its three text views in a ListItemView tag. It then fills the title, assign date and
 * expire date from the entry at that position.
 */
package com.garbeno.yiapp.zfrx.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.garbeno.yiapp.R;
import com.garbeno.zfrx.yiapp.entity.TransferredInfo;

import java.util.List;

public class MyTransferredInfoAdapter extends BaseAdapter {

    private List<TransferredInfo> list;// 信息集合

    private LayoutInflater layoutInflater;
    private Context context;

    public MyTransferredInfoAdapter(Context context, List<TransferredInfo> list) {
        this.context = context;
        layoutInflater = LayoutInflater.from(context);
        this.list = list;
    }

    public int getCount() {
        // There is no title slot here, unlike the report adapters, so an empty list shows no rows.
        return list.size();
    }

    public Object getItem(int position) {
        // Positions outside the list throw from list.get rather than returning null.
        return list.get(position);
    }

    public long getItemId(int position) {
        return position;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        ListItemView listItemView;
        if (convertView == null) {
            listItemView = new ListItemView();
            convertView = layoutInflater.inflate(
                    R.layout.zfrx_dephandle_item, null);
            listItemView.depHandleTitle = (TextView) convertView
                    .findViewById(R.id.depHandleTitle);
            listItemView.assignDate = (TextView) convertView
                    .findViewById(R.id.assignDate);
            listItemView.expireDate = (TextView) convertView.findViewById(R.id.expireDate);
            convertView.setTag(listItemView);

        } else {
            // Reuses the holder set when this view was first inflated, which skips the
            // findViewById lookups.
            listItemView = (ListItemView) convertView.getTag();
        }
        // All three views are rewritten on each call, which replaces any text left over from a
        // recycled row.
        listItemView.depHandleTitle.setText(list.get(position)
                .getDepHandleTitle());
        listItemView.assignDate.setText(list.get(position).getAssignDate());
        listItemView.expireDate.setText(list.get(position).getExpireDate());
        return convertView;
    }

    public final class ListItemView { // 自定义控件集合
        public TextView depHandleTitle;
        public TextView assignDate;
        public TextView expireDate;
    }
}
