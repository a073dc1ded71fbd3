/*
 * Builds the document screen as a tab host whose tabs each run DocTabWidget, under a top bar with
 * a fixed title and a back button that finishes the activity. Tabs are tagged with their index as
 * text: "0" pending, "1" handled and "2" to-forward. The third tab is added only when the third
 * field of StaticParam.PORT_ID matches the forwarding role label. The static instance field
 * exposes the most recently created activity.
 */
package com.garbeno.yiapp.oa.document;

import android.app.TabActivity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TabHost;
import android.widget.TextView;

import com.garbeno.yiapp.R;
import com.garbeno.yiapp.common.StaticParam;

public class DocActivity extends TabActivity implements View.OnClickListener {
	private static final String UNREAD = "待 办";
	private static final String READED = "已 办";
	private static final String UNTURN = "待 转";

	ImageButton mIB;
	TextView mTV;
	public static DocActivity instance = null;
	TabHost tabHost;
	private EditText searchEdit;// 搜索文本框

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		instance = this;
		setContentView(R.layout.oa_common_tabhost);
		initTabWidget();
		initTopNav();
		searchEdit = (EditText) findViewById(R.id.listview_searchedit);
		searchEdit.setOnClickListener(this);
	}

	// 头部导航区初始化
	private void initTopNav() {
		TextView topTV = (TextView) findViewById(R.id.top_title);
		topTV.setText("公文处理");// 头部标题
		ImageButton _mIB = (ImageButton) findViewById(R.id.back_btn);
		_mIB.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				DocActivity.this.finish();
			}
		});
		ImageButton _mIBrf = (ImageButton) findViewById(R.id.top_nav_ib_refresh);// 刷新按钮
		// The top bar's refresh button is hidden on this screen.
		_mIBrf.setVisibility(View.GONE);
	}

 
	public void onClick(View v) {
		switch (v.getId()) {
		}
	}

	private void initTabWidget() {
		tabHost = this.getTabHost();
		setIndicator(R.drawable.oa_bar_document_unread, 0, UNREAD, new Intent(
				this, DocTabWidget.class));// 待办
		setIndicator(R.drawable.oa_bar_document_readed, 1, READED, new Intent(
				this, DocTabWidget.class));// 已办
		// PORT_ID must be empty or hold at least three "@@"-separated fields, otherwise index 2
		// throws; only the third field is compared.
		if (!StaticParam.PORT_ID.equals("")) {
			if (StaticParam.PORT_ID.split("@@")[2].equals("公文收发员")) {
				setIndicator(R.drawable.oa_bar_document_unturn, 2, UNTURN,
						new Intent(this, DocTabWidget.class));// 待转
			}
		}

		// Selects by tag, so the pending tab "0" is shown first whether or not the third tab
		// exists.
		tabHost.setCurrentTabByTag("0");// 默认显示待办
	}

	private void setIndicator(int icon, int index, String text, Intent i) {
		LayoutInflater inflater = LayoutInflater.from(tabHost.getContext());
		View localView = inflater.inflate(R.layout.oa_bar_tab_widget, null);
		ImageView _imgV = (ImageView) localView.findViewById(R.id.bar_iv);
		_imgV.setImageResource(icon);
		TextView _txtV = (TextView) localView.findViewById(R.id.bar_tv);
		_txtV.setText(text);

		// The tag is the index as text, the same "0", "1" and "2" values DocAdapter checks in
		// currentTabTag to choose row icons.
		String str = String.valueOf(index);
		TabHost.TabSpec localTabSpec = this.tabHost.newTabSpec(str)
				.setIndicator(localView).setContent(i);
		this.tabHost.addTab(localTabSpec);
	}

}
