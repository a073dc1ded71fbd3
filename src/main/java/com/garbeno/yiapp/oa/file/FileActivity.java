/*
 * Hosts the document-query screen inside a tab container. onCreate sets up the shared tab layout
 * and hides the person-search control. It then adds a single tab running FileTabWidget and titles
 * the top bar. The tab strip and refresh button are left invisible, so the user sees only the tab
 * content and a back button.
 */
package com.garbeno.yiapp.oa.file;

import android.app.TabActivity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.TabHost;
import android.widget.TextView;

import com.garbeno.yiapp.R;

public class FileActivity extends TabActivity  {
	/**
	 * Set in onCreate to the latest instance; nothing in this class resets it.
	 */
	public static FileActivity instance = null;
	TabHost tabHost;
	ImageButton mIB;
	TextView mTV;


    /**
     * 初始化标签组件
     */
    private void initTabWidget() {
        tabHost = this.getTabHost();
        
        // Position 0 becomes the tab tag "0" through String.valueOf in setIndicator, which
        // setCurrentTabByTag below relies on.
        setIndicator(0, "公文查询", new Intent(this, FileTabWidget.class));       

        tabHost.setCurrentTabByTag("0");
        // INVISIBLE rather than GONE, so the strip stays hidden but still takes its space in the
        // layout.
        tabHost.getTabWidget().setVisibility(View.INVISIBLE);
    }

    /**
     * 设置标签组件指示器
     *
     * @param position
     * @param name
     * @param intent
     */
    private void setIndicator(int position, String name, Intent intent) {
        // Inflated with no parent, so the indicator view is attached only when addTab places it.
        View launch = LayoutInflater.from(tabHost.getContext()).inflate(R.layout.oa_bar_tab_widget, null);
        TextView view = (TextView) launch.findViewById(R.id.bar_tv);
        view.setText(name);

        String tab = String.valueOf(position);
        TabHost.TabSpec tabSpec = tabHost.newTabSpec(tab)
                .setIndicator(launch).setContent(intent);

        tabHost.addTab(tabSpec);
    }
    
    @Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);      
        // Placed after super.onCreate but before setContentView, as Android requires for window
        // features.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        instance = this;
        
        setContentView(R.layout.oa_common_tabhost);
        //共用布局中的搜索人员控件在此隐藏
        findViewById(R.id.serch_personnel).setVisibility(View.GONE);
        
        // Must follow setContentView, since getTabHost looks up the TabHost in the loaded layout.
        initTabWidget();
        
        //顶部
        TextView topTitle = (TextView) findViewById(R.id.top_title);
        topTitle.setText("公文查询");
        
    	ImageButton _mIB = (ImageButton) findViewById(R.id.back_btn);
    	_mIB.setOnClickListener(new View.OnClickListener() {			
			public void onClick(View v) {
				finish();
			}
		});
    	ImageButton refreshBtn = (ImageButton) findViewById(R.id.top_nav_ib_refresh);
    	// INVISIBLE keeps the button's space so the title position stays fixed; the search-result
    	// screen uses GONE instead.
    	refreshBtn.setVisibility(View.INVISIBLE);
	}
}
