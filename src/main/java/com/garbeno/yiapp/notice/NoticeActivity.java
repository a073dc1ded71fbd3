/*
 * Two-tab notice screen built on TabActivity. Tab "0" hosts UnReadTabWidget and tab "1" hosts
 * NoticeSendActivity, each with an icon-and-label indicator, and tab "0" is shown first. The
 * header has a back button, an add button that opens AddNoticeActivity, and a search field whose
 * click opens NoticeListSearch. The activity stores itself in the static instance field, which the
 * back and add handlers use.
 */
package com.garbeno.yiapp.notice;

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
import com.garbeno.yiapp.common.ExitApplication;

@SuppressWarnings("deprecation")
public class NoticeActivity extends TabActivity implements android.view.View.OnClickListener{
    TabHost tabHost;
    private static final String UNREAD = "待阅公告";
    private static final String READED = "已阅公告";
    TextView mTV;
    ImageButton mIB; 
	/**
	 * Set in onCreate. The back and add click handlers reach the activity through this field.
	 */
	public static NoticeActivity instance = null ;
	private void initTabWidget() {  
        tabHost = getTabHost();  
        // The numeric id becomes the tab tag as a string, which setCurrentTabByTag("0") matches
        // below.
        this.setIndicator(R.drawable.oa_bar_document_readed, 0, "待阅通知",new Intent(this,UnReadTabWidget.class));  
        this.setIndicator(R.drawable.oa_bar_document_unread, 1, "已发通知",new Intent(this,NoticeSendActivity.class));  
        //设置默认选择项  
        tabHost.setCurrentTabByTag("0");  
    }  
     private void setIndicator(int indID,int id, String string, Intent intent) {  
         // Inflated with the tab host's context and no parent; the view becomes the whole
         // indicator for one tab.
         View v =LayoutInflater.from(tabHost.getContext()).inflate(  
                 R.layout.bar_tab_widget, null);  
         ImageView image = (ImageView) v.findViewById(R.id.bar_iv);  
         image.setImageResource(indID);  
         TextView tv = (TextView) v.findViewById(R.id.bar_tv);  
         tv.setText(string);  
         TabHost.TabSpec ts = tabHost.newTabSpec(String.valueOf(id));  
         ts.setIndicator(v).setContent(intent);  
         tabHost.addTab(ts);   
     } 
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	    requestWindowFeature(Window.FEATURE_NO_TITLE);  
		setContentView(R.layout.notice_tabhost);
		ExitApplication.getInstance().addActivity(this);
		instance = this;
		ExitApplication.getInstance().addActivity(this);
		initTabWidget();
		TextView top_title = (TextView) findViewById(R.id.top_title);
		top_title.setText("通知公告");
		ImageButton ibback = (ImageButton) findViewById(R.id.back_btn);
		ibback.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				instance.finish();
			}
		});
		ImageButton ib_add = (ImageButton) this.findViewById(R.id.ib_add);
		ib_add.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				startActivity(new Intent(NoticeActivity.instance,AddNoticeActivity.class));
			}
		});
        searchEdit=(EditText)findViewById(R.id.listview_searchedit);
        // Clicks on the search field go to onClick, which opens the separate search screen with a
        // fade transition.
        searchEdit.setOnClickListener(this);
	}
    private EditText searchEdit;
    @Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.listview_searchedit:
			Intent intent = new Intent(NoticeActivity.this,NoticeListSearch.class);
			startActivity(intent);
			overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
			break;
		}
	}
}
