/*
 * Shows a web page whose URL and top-bar title come from the launching intent's "url" and "title"
 * extras. onCreate fills the top bar, configures the WebView, then loads the URL. JavaScript,
 * zoom, wide viewport, single-column layout and file access are enabled. The refresh button is
 * hidden, and back finishes the activity.
 */
package com.garbeno.yiapp.web.yzgk;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageButton;
import android.widget.TextView;

import com.garbeno.yiapp.R;

/**
 * 网页信息展示
 */
public class WebInfoAct extends Activity {

	/**
	 * Log tag taken from the runtime class's simple name.
	 */
	private final String TAG = getClass().getSimpleName();
	private WebView mWebView;
	private WebViewClient mWebViewClient;
	private WebChromeClient mWebChromeClient;
	private WebSettings mWebSettings;
	private WebChromeClient.CustomViewCallback customViewCallback;
	private String request_url,url;
	private Context context;
	private String title;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		context = this;
		setContentView(R.layout.web_news_detail);
		// getExtras returns null when the intent carries no extras, so the launcher must supply
		// them; WebListAct passes an item's content_url as "url".
		Bundle bundle = getIntent().getExtras();
		request_url = bundle.getString("url");
		title = bundle.getString("title");
		// title must be read before initTopNav, and initWebView must assign mWebView before
		// loadUrl is called.
		initTopNav();
		initWebView();
		super.onCreate(savedInstanceState);
		mWebView.loadUrl(request_url);
	}

	private void initTopNav() {
		TextView tv_title = (TextView) findViewById(R.id.top_title);
		tv_title.setText(title);
		ImageButton ib_back = (ImageButton)findViewById(R.id.back_btn);
		ib_back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		ImageButton ib_refresh = (ImageButton)findViewById(R.id.top_nav_ib_refresh);
		ib_refresh.setVisibility(View.GONE);
	}

	private void initWebView() {
		mWebView = (WebView) findViewById(R.id.web_news_webView);

		mWebViewClient = new WebViewClient() {
			/** 当WebView加载失败时调用 */
			public void onReceivedError(WebView view, int errorCode,
					String description, String failingUrl) {
				Log.e(TAG + ":onReceivedError()",
						"网页出现错误，errorCode=" + errorCode + ",description="
								+ description + ", failingUrl=" + failingUrl);
				super.onReceivedError(view, errorCode, description, failingUrl);
			}

			/** 当WebView得到一个连接请求时调用 */
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Delegates to the base client, so link clicks follow default WebView handling.
				return super.shouldOverrideUrlLoading(view, url);
			}
		};
		mWebChromeClient = new WebChromeClient() {
			private CustomViewCallback mCustomViewCallback;
			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				// Only progress values below 90 reach the base implementation.
				if (newProgress < 90) {
					super.onProgressChanged(view, newProgress);
				}
			}
		};

		mWebView.setWebViewClient(mWebViewClient);
		mWebView.setWebChromeClient(mWebChromeClient);
		mWebSettings = mWebView.getSettings();
		// 如果访问的页面中有Javascript，则webview必须设置支持Javascript
		mWebSettings.setJavaScriptEnabled(true);

		// 以概览模式加载页面，内容缩小至适应屏幕宽度
		mWebSettings.setLoadWithOverviewMode(true);

		// 支持缩放，默认为true。是下面那个的前提。
		mWebSettings.setSupportZoom(true);
		// 设置页面加载时候的缩放比例
		mWebSettings.setDefaultZoom(WebSettings.ZoomDensity.CLOSE);
		// 设置可以触发的Viewport属性
		mWebSettings.setUseWideViewPort(true);
		// 设置此属性，可任意比例缩放。
		mWebSettings.setBuiltInZoomControls(true);

		// 单列布局
		mWebSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
		// 是否可访问文件，默认值 true
		mWebSettings.setAllowFileAccess(true);

		// Both setters are inside the try, so if setPluginState throws NoSuchMethodError,
		// setDisplayZoomControls is skipped too. The catch lets startup finish on platform
		// versions that lack these methods, and the earlier settings still apply.
		try {
			mWebSettings.setPluginState(WebSettings.PluginState.ON);
			mWebSettings.setDisplayZoomControls(true);
		} catch (NoSuchMethodError e) {
			// 缩放按钮要大于等于11才有，防止系统过低无法启动。
			Log.e("", "");
		}

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
}
