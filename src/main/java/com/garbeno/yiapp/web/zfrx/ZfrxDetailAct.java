/*
 * Shows the full text of one hotline entry. onCreate reads the entry id from the launching intent,
 * sets up the title bar and a WebView, then starts a LoadDataTask. The task shows a progress
 * dialog and posts the id to the detail service off the main thread. When it finishes, it renders
 * the returned HTML in the WebView or shows a failure alert. Links tapped inside the page are
 * handed to external apps, and onDestroy cancels the task and closes the dialog.
 */
package com.garbeno.yiapp.web.zfrx;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.garbeno.yiapp.R;
import com.garbeno.yiapp.common.CommFunc;
import com.garbeno.yiapp.common.StaticParam;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 功能描述：政府热线详细信息Activity
 */
public class ZfrxDetailAct extends Activity {
	private String id;
	private ProgressDialog progressDialog = null;
	private LoadDataTask loadDataTask = null;
	/**
	 * Log tag prefix; each log call appends the method name after a colon.
	 */
	private final String TAG = this.getClass().getSimpleName();
	
	//新闻详细内容WebView相关变量
	private WebView mWebView;
	private WebViewClient mWebViewClient;
	private WebChromeClient mWebChromeClient;
	private WebSettings mWebSettings;
	
	private Context mContext;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		mContext = this;
		setContentView(R.layout.web_news_detail);
		// The launching intent must carry a string extra named id; if the intent has no extras,
		// getExtras() returns null and this line throws before anything loads.
		id = this.getIntent().getExtras().getString("id");
		initTopNav();
		initWebView();
		// The task is kept in a field so onDestroy can cancel it, and it starts only after
		// initWebView because onPostExecute loads into mWebView.
		loadDataTask = new LoadDataTask();
		loadDataTask.execute();
		super.onCreate(savedInstanceState);
	}
	
	@Override
	protected void onDestroy() {
		if (loadDataTask != null) {
			// A cancelled AsyncTask calls onCancelled instead of onPostExecute, so the WebView and
			// dialog of a destroyed activity are not touched by a late reply.
			loadDataTask.cancel(true);
		}
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
		super.onDestroy();
	}
	
	/**
	 * 初始化导航栏参数
	 */
	private void initTopNav() {
		TextView _mTV = (TextView) this.findViewById(R.id.top_title);
		_mTV.setText("信息详情");
		
		ImageButton _mIB = (ImageButton) this.findViewById(R.id.back_btn);
		_mIB.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v){
				ZfrxDetailAct.this.finish();
			}
		});
		
		//屏蔽刷新按钮
		ImageButton _mIBref = (ImageButton) findViewById(R.id.top_nav_ib_refresh);
		_mIBref.setVisibility(View.GONE);
	}
	
	/**
	 * 初始化WebView相关参数
	 */
	private void initWebView(){
		mWebView = (WebView)ZfrxDetailAct.this.findViewById(R.id.web_news_webView);
		//监听网页加载情况
		mWebViewClient = new WebViewClient(){
			@Override
			public void onReceivedError(WebView view, int errorCode,String description, String failingUrl) {
				Log.e(TAG+":onReceivedError()","网页出现错误，errorCode="+errorCode+",description="+description+", failingUrl="+failingUrl);
				super.onReceivedError(view, errorCode, description, failingUrl);
			}
			
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				//通过intent交给外部activity打开url
				Uri uri = Uri.parse(url);
				Intent intent = new Intent(Intent.ACTION_VIEW, uri);
				try {
					startActivity(intent);
				} catch (ActivityNotFoundException e) {
					Log.e(TAG+":shouldOverrideUrlLoading()", e.toString());
				}
				return true;
			}
		};
		//监听网页加载进度
		mWebChromeClient = new WebChromeClient(){
			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				//进度小于90时才交给父类处理
				if (newProgress < 90){
					super.onProgressChanged(view, newProgress);
				}
			}
		};
		//关联WebViewClient和WebChromeClient
		mWebView.setWebViewClient(mWebViewClient);
		mWebView.setWebChromeClient(mWebChromeClient);
		//设置WebView支持的属性
		mWebSettings = mWebView.getSettings();
		//设置接口使可以执行javascript脚本
		mWebSettings.setJavaScriptEnabled(true);
		//设置WebView加载网页时进行的默认缩放设置，此处表示将内容缩小至适合屏幕尺寸
		mWebSettings.setLoadWithOverviewMode(true);
		//开启页面缩放的支持
		mWebSettings.setSupportZoom(true);
		//设置默认缩放密度为CLOSE
		mWebSettings.setDefaultZoom(WebSettings.ZoomDensity.CLOSE);
		//开启网页上放大缩小的按钮
		mWebSettings.setBuiltInZoomControls(true);
		//禁止WebView访问文件系统
		mWebSettings.setAllowFileAccess(false);
		//开启插件支持，部分系统版本不存在以下方法
		try{
			// If setPluginState is missing on the running platform, the NoSuchMethodError also
			// skips setDisplayZoomControls on the next line, and both settings stay at their
			// defaults.
			mWebSettings.setPluginState(WebSettings.PluginState.ON);
			mWebSettings.setDisplayZoomControls(true);
		}catch(NoSuchMethodError e){
			
		}
	}
	
	/*
	 * 异步加载政府热线详细信息
	 */
	private class LoadDataTask extends AsyncTask<Void, Integer, JSONObject> {
		@Override
		protected void onPreExecute() {
			// The dialog is indeterminate and cancelable with no cancel listener, so dismissing it
			// by back press leaves the task running, and onPostExecute still dismisses it later.
			progressDialog = ProgressDialog.show(mContext,"请稍等...", "正在加载信息详情...", true, true);
		}

		@Override
		protected JSONObject doInBackground(Void... params) {
			// Any failure, from building the request body to the HTTP call, is logged and becomes
			// null, which onPostExecute reports as a load failure; for id "42" the body sent is
			// {"id":"42"}.
			JSONObject ret = null;
			try {
				JSONObject obj = new JSONObject();
				obj.put("id", id);
				ret = CommFunc.postHttpRequest(StaticParam.METHOD_WEB_GET12345DETAIL, obj);
			} catch (Exception e) {
				Log.e(TAG+":doInBackground()",e.toString());
				ret = null;
			}
			return ret;
		}

		@Override
		protected void onProgressUpdate(Integer... values) {
			Toast.makeText(mContext, values[0], Toast.LENGTH_SHORT).show();
		}

		@Override
		protected void onCancelled() {
			super.onCancelled();
		}

		@Override
		protected void onPostExecute(final JSONObject ret) {
			// The dialog is dismissed first, so it is closed on the success path and on both
			// failure paths below.
			progressDialog.dismiss();
			if (ret == null) {
				new AlertDialog.Builder(mContext).setMessage("信息详情加载失败，请确保网络、服务正常！").show();
				Log.e(TAG + ":onPostExecute()", "信息详情加载失败，请确保网络、服务正常！");
			} else {
				// If "result" or "detail" is absent, the JSONException is printed and the
				// failure dialog is shown instead of loading the page.
				String detailHtml = "";
				try {
					detailHtml = ret.getJSONObject("result").getString("detail");
				} catch (JSONException e) {
					e.printStackTrace();
					new AlertDialog.Builder(mContext).setMessage("信息详情加载失败，请确保网络、服务正常！").show();
					return;
				}
				// The detail string is rendered as an HTML document in UTF-8 with no base URL, so
				// the page has no address for relative links to resolve against.
				mWebView.loadDataWithBaseURL(null, detailHtml, "text/html", "UTF-8", null);
			}
		}
	}
}
