/*
 * Shows the department handling screen: a top bar titled 部门办理 whose back button finishes the
 * activity and whose refresh button is hidden, over a TabHost with two tabs, 未答复 and 已答复. Each
 * tab's content is a view from the layout, chosen by id.
 */
package com.garbeno.yiapp.zfrx.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TabHost;
import android.widget.TextView;

import com.garbeno.yiapp.R;

/**
 * 部门办理
 */
public class DepartmentHandleActivity extends FragmentActivity {
    TabHost tabHost;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.zfrx_dephandle);
        initTopNav();
        initTabWidget();
    }

    private void initTabWidget() {
        tabHost = (TabHost) findViewById(R.id.depHandleTabhost);

        // setup must run before addTab when the TabHost comes from findViewById.
        tabHost.setup();
        this.setIndicator(R.drawable.oa_bar_document_unread, 0, "未答复",
                R.id.DepNotTransferredtab);
        this.setIndicator(R.drawable.oa_bar_document_readed, 1, "已答复"
                , R.id.DepTransferredtab);
    }

    /**
     * Inflates an indicator with the given icon and label and adds a tab tagged with id as a
     * string, showing the view contentId.
     */
    private void setIndicator(int poritionImg, int id, String text,
            int contentId) {
        LayoutInflater _flater = LayoutInflater.from(this);
        View _view = _flater.inflate(R.layout.oa_bar_tab_widget, null);
        ImageView _IV = (ImageView) _view.findViewById(R.id.bar_iv);
        _IV.setImageResource(poritionImg);
        TextView _TV = (TextView) _view.findViewById(R.id.bar_tv);
        _TV.setText(text);
        String _str = id + "";
        TabHost.TabSpec _notSpec = tabHost.newTabSpec(_str).setIndicator(_view)
                .setContent(contentId);
        tabHost.addTab(_notSpec);
    }
    private void initTopNav(){
        TextView _tv  = (TextView)findViewById(R.id.top_title);
        _tv.setText("部门办理");
        ImageButton _mIB = (ImageButton) findViewById(R.id.back_btn);
        _mIB.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        _mIB = (ImageButton) findViewById(R.id.top_nav_ib_refresh);
        _mIB.setVisibility(View.GONE);
    }
}
