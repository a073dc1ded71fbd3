/*
 * Downloads a JSON array from the "url" extra, takes the content_url of its first element and
 * loads that page in a zoomable WebView with JavaScript on. onCreate reads the extras, builds the
 * header and the WebView, and then calls getDate. getDate's worker thread posts the response body
 * to handler, which calls loadUrl on mWebView on the main thread, so initWebView must run before
 * any reply arrives. The "title" extra is read, but the header always shows a fixed caption.
 */
package com.garbeno.yiapp.web;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageButton;
import android.widget.TextView;

import com.garbeno.yiapp.R;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONObject;

public class YzgkInfoActivity extends Activity {
	/**
	 * Prefix for the error log written when a page fails to load.
	 */
	private final String TAG = getClass().getSimpleName();
	/**
	 * Set by handler to the first element's content_url, the address the WebView finally shows.
	 */
	private String url;
	private String title;
	private String request_url;
	private WebView mWebView;
	private WebViewClient mWebViewClient;
	private WebChromeClient mWebChromeClient;
	private WebChromeClient.CustomViewCallback customViewCallback;
	private Context _context;// 当前Activity
	private WebSettings mWebSettings;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Layout is set before initTopNav and initWebView because both look up views in it.
		_context = this;
		setContentView(R.layout.web_news_detail);
		Bundle localBundle = getIntent().getExtras();
		request_url = localBundle.getString("url");
		title = localBundle.getString("title");
		initTopNav();
		initWebView();
		super.onCreate(savedInstanceState);
		getDate();
	}

	private void initTopNav() {
		TextView _mTV = (TextView) findViewById(R.id.top_title);
		_mTV.setText("信息详情");
		ImageButton _mIB = (ImageButton) findViewById(R.id.back_btn);
		_mIB.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
		ImageButton _ibr = (ImageButton) findViewById(R.id.top_nav_ib_refresh);
		_ibr.setVisibility(View.GONE);
	}

	private void initWebView() {
		mWebView = (WebView) findViewById(R.id.web_news_webView);
		mWebViewClient = new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				return super.shouldOverrideUrlLoading(view, url);
			}

			@Override
			public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
				// Load errors are only logged; the WebView shows its own error content.
				Log.e(TAG + ":onReceivedError()", "网页出现错误，errorCode=" + errorCode + ",description=" + description + ", failingUrl=" + failingUrl);
				super.onReceivedError(view, errorCode, description, failingUrl);
			}
		};

		mWebChromeClient = new WebChromeClient() {
            private WebChromeClient.CustomViewCallback mCustomViewCallback;
            
			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				if(newProgress < 90){
					super.onProgressChanged(view, newProgress);
				}
			}
        };

		mWebView.setWebViewClient(mWebViewClient);
		mWebView.setWebChromeClient(mWebChromeClient);

		// 获取WebView的属性描述类对象
		mWebSettings = mWebView.getSettings();
		// 支持缩放
		mWebSettings.setSupportZoom(true);
		// 调整图片至适合webview的大小
		mWebSettings.setUseWideViewPort(true);
		// 缩放至屏幕的大小
		mWebSettings.setLoadWithOverviewMode(true);
		// 设置默认缩放方式尺寸是close
		mWebSettings.setDefaultZoom(WebSettings.ZoomDensity.CLOSE);
		mWebSettings.setBuiltInZoomControls(true);
		// 在一个普通的页面上只是显示一栏，可要显示更多就要借助于屏幕放大
		mWebSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
		mWebSettings.setJavaScriptEnabled(true);
		// File access is off; the page shown comes from the content_url fetched over the network.
		mWebSettings.setAllowFileAccess(false);
		// The catch lets setup continue on platform versions where either method is missing; both
		// calls sit after the other settings, so those settings are already applied.
		try {
			mWebSettings.setPluginState(WebSettings.PluginState.ON);
			mWebSettings.setDisplayZoomControls(true);
		} catch (NoSuchMethodError ne) {
			Log.e("", "");
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	/**
	 * Each call starts its own thread. A non-200 reply or an exception sends no message, so the
	 * WebView stays blank.
	 */
	public void getDate() {
		new Thread() {
			@Override
			public void run() {
				HttpClient httpCient = new DefaultHttpClient();// 实例化http-client
				// request_url comes straight from the intent's "url" extra.
				HttpGet httpGet = new HttpGet(request_url);// 实例化http-get
				try {
					HttpResponse httpResponse = httpCient.execute(httpGet);// 提交数据给服务器并获得返回的状态
					int state = httpResponse.getStatusLine().getStatusCode();
					if (state == 200) {
						String result = EntityUtils.toString(httpResponse.getEntity(), "utf-8"); // 获得返回的数据
						Message message = new Message();
						message.what = 1;
						message.obj = result.toString();
						handler.sendMessage(message);
					}
				} catch (Exception e) {
					e.printStackTrace();
				} finally {
					httpCient.getConnectionManager().shutdown();
				}
			};
		}.start();
	}

	/**
	 * Expects an array such as [{"content_url":...}]. An empty array or a missing key throws, and
	 * the error is only printed, so nothing loads.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			if (msg.what == 1) {
				try {
					JSONArray jsonAll = new JSONArray(msg.obj.toString());
					JSONObject job = (JSONObject) jsonAll.get(0);
					url = job.getString("content_url");
					// Called here on the main thread, because WebView methods must not be called
					// from the worker thread.
					mWebView.loadUrl(url);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	};
}
