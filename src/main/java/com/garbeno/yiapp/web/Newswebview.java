/*
 * Shows one of several bundled HTML pages in a WebView and picks the page from the integer "type"
 * extra of the starting intent. onCreate stores that extra in the type field, loads the matching
 * page and then calls initTopNav, which reads the same field to set the header title. type must
 * therefore be set before initTopNav runs. Values outside 1 to 11 load no page, and only types 1
 * to 3 get a title from this code.
 */
package com.garbeno.yiapp.web;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageButton;
import android.widget.TextView;

import com.garbeno.yiapp.R;

public class Newswebview extends Activity {

    private WebView webview;
    private int type;
    
	   @Override
	    public void onCreate(Bundle savedInstanceState){
	        super.onCreate(savedInstanceState);
	        setContentView(R.layout.web_yzgk_webview);
	        WebView webview = (WebView) findViewById(R.id.dlgk);
            Bundle bundle = this.getIntent().getExtras();
            // A missing "type" key makes getInt return 0, which matches no branch below, so the
            // WebView stays empty.
            type = bundle.getInt("type");
            WebSettings webSettings = webview.getSettings();
            webSettings.setJavaScriptEnabled(true);
            
            // Types 1 to 3 map to fixed pages and types 4 to 11 map to the leader pages 1 to 8 in
            // order, so type 6 loads the third leader page.
            if (type == 1) {
                webview.loadUrl("file:///android_asset/SJZC.html");
            } else if(type == 2) {
                webview.loadUrl("file:///android_asset/dlls.html");
            } else if(type == 3) {
                webview.loadUrl("file:///android_asset/shjj.html");
            } else if(type == 4) {
                webview.loadUrl("file:///android_asset/SZZC_LEADER_1.html");
            } else if(type == 5) {
                webview.loadUrl("file:///android_asset/SZZC_LEADER_2.html");
            } else if(type == 6) {
                webview.loadUrl("file:///android_asset/SZZC_LEADER_3.html");
            } else if(type == 7) {
                webview.loadUrl("file:///android_asset/SZZC_LEADER_4.html");
            } else if(type == 8) {
                webview.loadUrl("file:///android_asset/SZZC_LEADER_5.html");
            } else if(type == 9) {
                webview.loadUrl("file:///android_asset/SZZC_LEADER_6.html");
            } else if(type == 10) {
                webview.loadUrl("file:///android_asset/SZZC_LEADER_7.html");
            } else if(type == 11) {
                webview.loadUrl("file:///android_asset/SZZC_LEADER_8.html");
            }
            webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
            // Called last because it reads the type field assigned above.
            initTopNav();
	    }
	

        @SuppressWarnings("static-access")
        private void initTopNav() {
            TextView _mTV = (TextView) findViewById(R.id.top_title);
            // Only types 1 to 3 set a title here; any other type leaves the title text as the
            // layout defines it.
            if(type == 1) {
                _mTV.setText("书记致辞");
            } else if(type == 2){
                _mTV.setText("地理历史");
            } else if(type == 3) {
                _mTV.setText("社会经济");
            }
            // The back button just finishes this activity, which returns to the screen that
            // started it.
            ImageButton _mIB = (ImageButton) findViewById(R.id.back_btn);
            _mIB.setOnClickListener(new android.view.View.OnClickListener() {
                @Override
                public void onClick(View arg0) {
                    finish();
                }
            });
            ImageButton _ibr = (ImageButton) findViewById(R.id.top_nav_ib_refresh);
            _ibr.setVisibility(View.GONE);
        }	
}
