/*
 * Loads an HTML detail page for a code given in the "detailCode" extra. onCreate sets up the top
 * bar and WebView, then runs LoadDataTask, which posts {"detailCode": code} through
 * CommFunc.postHttpRequest on a background thread. On the main thread, the result's result.detail
 * string, with ".#" replaced by "#", is rendered as HTML. A null result or a missing field shows
 * an alert instead. onDestroy cancels the task and dismisses the progress dialog.
 */
package com.garbeno.yiapp.web.yzgk;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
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
 * 信息详情
 */
public class YzgkDetail extends Activity {

	private final String TAG = getClass().getSimpleName();
	private WebView mWebView;
	private WebViewClient mWebViewClient;
	private WebChromeClient mWebChromeClient;
	private WebSettings mWebSettings;
	private Context mContext;
	/**
	 * Sent as the only request parameter.
	 */
	private String DetailCode;
	private ProgressDialog progressDialog = null;
	/**
	 * Kept in a field so onDestroy can cancel it.
	 */
	private LoadDataTask loadDataTask = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		mContext = this;
		setContentView(R.layout.web_news_detail);
		Bundle bundle = getIntent().getExtras();
		DetailCode = bundle.getString("detailCode");
		initTopNav();
		initWebView();
		loadDataTask = new LoadDataTask();
		// execute runs doInBackground on a background thread and the other callbacks on the main
		// thread.
		loadDataTask.execute();
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void onDestroy() {
		if (loadDataTask != null) {
			// After cancel, AsyncTask calls onCancelled instead of onPostExecute, so a destroyed
			// activity's dialog and WebView are not touched.
			loadDataTask.cancel(true);
		}
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
		super.onDestroy();
	}

	private void initTopNav() {
		TextView tv_title = (TextView) findViewById(R.id.top_title);
		tv_title.setText("信息详情");
		ImageButton ib_back = (ImageButton) findViewById(R.id.back_btn);
		ib_back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		ImageButton ib_refresh = (ImageButton) findViewById(R.id.top_nav_ib_refresh);
		ib_refresh.setVisibility(View.GONE);
	}

	private void initWebView() {
		mWebView = (WebView) findViewById(R.id.web_news_webView);

		// Java代码与JavaScript代码交互接口
		// 在JavaScript中是通过window.android访问JavaScriptinterface类中暴露的接口。
		mWebView.addJavascriptInterface(new JavaScriptinterface(this),
				"android");

		mWebViewClient = new WebViewClient() {
			// 当WebView加载失败时调用
			public void onReceivedError(WebView view, int errorCode,
					String description, String failingUrl) {
				Log.e(TAG + ":onReceivedError()",
						"网页出现错误，errorCode=" + errorCode + ",description="
								+ description + ", failingUrl=" + failingUrl);
				super.onReceivedError(view, errorCode, description, failingUrl);
			}

			// 当WebView接受网页中的连接请求时调用
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Following any link first removes the "android" bridge, so pages loaded
				// afterwards cannot call it. Returning true means this client performs the load
				// itself through loadUrl.
				view.removeJavascriptInterface("android");
				view.loadUrl(url);
				return true;
			}
		};
		mWebChromeClient = new WebChromeClient() {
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
		// 设置此属性，可任意比例缩放。
		mWebSettings.setBuiltInZoomControls(true);

		// 是否可访问文件，默认值 true
		mWebSettings.setAllowFileAccess(false);

		// The catch lets startup continue on platform versions that lack these setters.
		try {
			mWebSettings.setPluginState(WebSettings.PluginState.ON);
			mWebSettings.setDisplayZoomControls(true);
		} catch (NoSuchMethodError e) {
			// 缩放按钮要大于等于11才有，防止系统过低无法启动。
		}

	}

	private class LoadDataTask extends AsyncTask<Void, Integer, JSONObject> {

		// 此方法在主线程执行，任务执行前的界面处理
		@Override
		protected void onPreExecute() {
			// The two true arguments make the dialog indeterminate and cancelable.
			progressDialog = ProgressDialog.show(mContext, "请稍等...",
					"正在加载信息详情...", true, true);
		}

		// 此方法在主线程执行，后台任务执行过程中发布进度信息时的界面处理。其中参数是进度信息数据
		@Override
		protected void onProgressUpdate(Integer... values) {
			// values[0] is an Integer, so it selects the makeText overload that takes a string
			// resource id.
			Toast.makeText(mContext, values[0], Toast.LENGTH_SHORT).show();
		}

		// 此方法在主线程执行，后台任务执行完毕并通过return语句返回时
		@Override
		protected void onPostExecute(JSONObject ret) {
			// Dismissed first, so the dialog closes on both success and failure.
			progressDialog.dismiss();
			if (ret == null) {
				new AlertDialog.Builder(mContext).setMessage("信息详情加载失败，请确保网络、服务正常！")
						.show();
				Log.e(TAG + ":onPostExecute()",
						"信息详情加载失败，请确保网络、服务正常！");
			} else {
				String detailHtml = "";
				try {
					// Example: "a.#b" becomes "a#b".
					detailHtml = ret.getJSONObject("result")
							.getString("detail").replace(".#", "#");
				} catch (JSONException e) {
					e.printStackTrace();
					new AlertDialog.Builder(mContext).setMessage("信息详情加载失败，请确保网络、服务正常！")
							.show();
					return;
				}
				// The string is rendered as a UTF-8 HTML document, with null base and history
				// URLs.
				mWebView.loadDataWithBaseURL(null, detailHtml, "text/html",
						"UTF-8", null);
			}
		}

		// 此方法在主线程执行，任务被取消时调用
		@Override
		protected void onCancelled() {
			super.onCancelled();
		}

		// 此方法在 子线程 执行，在后台线程执行较为费时的操作，并返回执行结果。
		@Override
		protected JSONObject doInBackground(Void... params) {
			// Any exception, whether from building the parameters or from the request, yields
			// null, which onPostExecute reports as a failure.
			JSONObject jsonResult;
			try {
				JSONObject jsonParam = new JSONObject();
				jsonParam.put("detailCode", DetailCode);
				jsonResult = CommFunc.postHttpRequest(
						StaticParam.METHOD_WEB_GETYZGKDETAIL, jsonParam);
			} catch (Exception e) {
				Log.e(TAG + ":doInBackground()", e.toString());
				jsonResult = null;
			}
			return jsonResult;
		}
	}
}
