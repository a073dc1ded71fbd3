/*
 * Shows one sent notice in two tabs: tag "0" hosts NoticeHZInfo with the notice id, and tag "1"
 * hosts NoticeView with the title, time, content, type, sender and id. onCreate reads the extras
 * put by NoticeSendActivity before initTabWidget, because the tab intents are built from those
 * fields. Tab indicators are resized, restyled and have their icons hidden. Every tab change
 * resets each indicator's background, and the screen opens on tag "1".
 */
package com.garbeno.yiapp.notice;

import android.app.ProgressDialog;
import android.app.TabActivity;
import android.content.Intent;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TabHost;
import android.widget.TextView;

import com.garbeno.yiapp.R;
import com.garbeno.yiapp.common.DensityUtil;

public class NoticeSendTab extends TabActivity {
	
	TabHost tabHost;  
    private String id;
    private String title;  
    private String time;  
    private String content;  
    private String type;  
    private String flag;  
    private String sender;  
    private String dbType;
    private Boolean hasAttach;
    private ProgressDialog progressDialog = null;
    
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		
		setContentView(R.layout.noticesend_tab);
		// This needs only the layout, so it can run before the extras are read.
		initTopNav(); 
		 
		// Assumes extras are present. getExtras() returning null would throw on the first
		// getString.
		Bundle bundle = getIntent().getExtras();
        id = bundle.getString("id");  
        title = bundle.getString("title");  
        time = bundle.getString("time");  
        content = bundle.getString("content"); 
        type = bundle.getString("type"); 
        flag = bundle.getString("flag"); 
        sender = bundle.getString("sender"); 
		// This must follow the reads above, since the tab intents copy these fields.
		initTabWidget();
	}
	private void initTopNav() {
		ImageButton btn = (ImageButton) findViewById(R.id.back_btn);
		btn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				NoticeSendTab.this.finish();

			}
		});
	}
	
	private void initTabWidget() {
		
		this.tabHost = this.getTabHost();
		
Intent txl = new Intent(this,NoticeHZInfo.class); 
		
		Bundle bundleTxl = new Bundle();
		bundleTxl.putString("id", id);
		
		txl.putExtras(bundleTxl);
		// Tags "0" and "1" are what setCurrentTabByTag uses below.
		TabHost.TabSpec txlSpec = tabHost.newTabSpec("0")
				.setIndicator("回执信息", null)
				.setContent(txl);
		tabHost.addTab(txlSpec);
        
		Intent notice = new Intent(this, NoticeView.class);

		Bundle bundleNotice = new Bundle(); 
		bundleNotice.putString("title", title); 
		bundleNotice.putString("time", time); 
		bundleNotice.putString("content", content); 
		// NoticeView always receives the flag "12345" from this screen.
		bundleNotice.putString("flag", "12345"); 
		bundleNotice.putString("type", type);
		bundleNotice.putString("sender", sender);
		bundleNotice.putString("noticeID", id);
		
		notice.putExtras(bundleNotice);
		TabHost.TabSpec noticeSpec = tabHost.newTabSpec("1")
				.setIndicator("通知详情", null)
				.setContent(notice);
		tabHost.addTab(noticeSpec);	 
		
		// Each indicator gets a height of 35dp converted to pixels for this screen. Its text is
		// set to 18sp and white, and its icon view is hidden because no icon was given.
		for (int i = 0; i < tabHost.getTabWidget().getChildCount(); i++) {
			tabHost.getTabWidget().getChildAt(i).getLayoutParams().height = DensityUtil
					.dip2px(this, 35); 
			final TextView tv = (TextView) tabHost.getTabWidget().getChildAt(i)
					.findViewById(android.R.id.title); 
			tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18); 
			tv.setTextColor(this.getResources().getColorStateList( 
					android.R.color.white));
			final ImageView view = (ImageView) tabHost.getTabWidget().getChildAt(i)
					.findViewById(android.R.id.icon);  
			view.setVisibility(View.GONE);
		}
		
		tabHost.setOnTabChangedListener(new TabHost.OnTabChangeListener() {

			@Override
			public void onTabChanged(String tabId) { 
				for (int i = 0; i < tabHost.getTabWidget().getChildCount(); i++) { 
					View v = tabHost.getTabWidget().getChildAt(i);
					// The same selector drawable is reapplied to every indicator, so the selected
					// look comes from the selector's states.
					v.setBackgroundDrawable(getResources().getDrawable( 
							R.drawable.oa_selector_tab_background2));
				}
   
			}
		});
		// The screen opens on the notice details tab rather than the first one added.
		tabHost.setCurrentTabByTag("1");
	}
	

}
