/*
 * Shows one forum post's HTML inside a WebView. onCreate sets the layout and configures the
 * WebView, then initdata starts a worker thread. That thread builds a JSON request from
 * StaticParam fields, calls BBSFragmentDao.getDate, stores the reply in jsonResult and sends
 * message 1 to the handler. On the UI thread, the handler loads result.html into the WebView, or
 * shows an alert when the reply is null or errorCode is not 0. Links tapped inside the page are
 * handed to another app through ACTION_VIEW.
 */
package com.garbeno.yiapp.bbs.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.garbeno.yiapp.R;
import com.garbeno.yiapp.bbs.dao.BBSFragmentDao;
import com.garbeno.yiapp.common.StaticParam;
import com.garbeno.yiapp.web.yzgk.JavaScriptinterface;

import org.json.JSONException;
import org.json.JSONObject;

public class TestListdetailActivity extends Activity {
	private Context mContext;
	private ProgressDialog progressDialog = null;
	private WebView mWebView;
	private WebViewClient mWebViewClient;
	private WebChromeClient mWebChromeClient;
	private WebSettings mWebSettings;
	private final String TAG = getClass().getSimpleName();
	private String DetailCode;
	/**
	 * Written by the worker thread in initdata before it sends message 1; the handler treats null
	 * here as a failed load.
	 */
	JSONObject jsonResult;
	/**
	 * Created while the activity is constructed, so it uses that thread's looper and handleMessage
	 * runs where views may be touched.
	 */
	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			// The reply can arrive after the user has left; it is dropped then.
			if (isFinishing()) return;
			switch (msg.what) {
			case 1:
				try {
					// A reply with no errorCode key makes getInt throw, which goes to the catch
					// below, so no alert is shown in that case.
					if (jsonResult != null
							&& jsonResult.getInt("errorCode") == 0) {
						String html = jsonResult.getJSONObject("result")
								.getString("html");
						// Every ".#" becomes "#", e.g. "p.#top" turns into "p#top".
						html = html.replace(".#", "#");
						WebView mWebView = (WebView) findViewById(R.id.bbs_postinfo);
						mWebView.loadDataWithBaseURL(null, html, "text/html", "UTF-8", null);

					} else {
						new AlertDialog.Builder(TestListdetailActivity.this)
								.setMessage("信息详情加载失败，请确保网络、服务正常！")
								.show();
					}
				} catch (JSONException e) {
					// A missing result or html key ends here with only a stack trace, leaving the
					// page blank and showing no alert.
					e.printStackTrace();
				}
				break;
			}
		}
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		mContext = this;
		// The layout must be set before initWebView and the handler look up R.id.bbs_postinfo.
		setContentView(R.layout.bbs_postinfo);
		initWebView();
		initdata();
		super.onCreate(savedInstanceState);
	}
	@SuppressLint({ "SetJavaScriptEnabled", "NewApi" })
	private void initWebView() {
		mWebView = (WebView) findViewById(R.id.bbs_postinfo);

		// 添加javascript监听接口
		mWebView.addJavascriptInterface(new JavaScriptinterface(this), "android");
		mWebViewClient = new WebViewClient() {
			
			// Always returns true, so the WebView itself never navigates; if no app accepts the
			// URL, the tap is only logged.
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				try {
					startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
				} catch (ActivityNotFoundException e) {
					Log.e(TAG + ":shouldOverrideUrlLoading()", e.toString());
				}
				return true;
			}

			public void onReceivedError(WebView view, int errorCode,
					String description, String failingUrl) {
				Log.e(TAG + ":onReceivedError()",
						"网页出现错误，errorCode=" + errorCode + ",description="
								+ description + ", failingUrl=" + failingUrl);
				super.onReceivedError(view, errorCode, description, failingUrl);
			}
		};

		mWebChromeClient = new WebChromeClient() {
			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				// Progress values from 90 upward do not reach the superclass.
				if (newProgress < 90) {
					super.onProgressChanged(view, newProgress);
				}
			}
		};

		mWebView.setWebViewClient(mWebViewClient);
		mWebView.setWebChromeClient(mWebChromeClient);

		mWebSettings = mWebView.getSettings();
		mWebSettings.setJavaScriptEnabled(true); // webview支持js
		mWebSettings.setLoadWithOverviewMode(true); // 设置缩放适应屏幕大小
		mWebSettings.setSupportZoom(true);
		mWebSettings.setDefaultZoom(WebSettings.ZoomDensity.CLOSE);
		mWebSettings.setBuiltInZoomControls(true);
		mWebSettings.setAllowFileAccess(true);// 设置允许访问文件数据
		// These calls are grouped so that a NoSuchMethodError on platforms lacking them is ignored
		// and the earlier settings stay in place.
		try {
			mWebSettings.setPluginState(WebSettings.PluginState.ON);
			mWebSettings.setDisplayZoomControls(true);
		} catch (NoSuchMethodError e) {
		}
	}
	
	
	public void initdata() {
		
		new Thread() {

			@Override
			public void run() {
				JSONObject jsObj = new JSONObject();
				try {
					// The request takes its values from StaticParam, so these fields must be set
					// before this activity starts.
					jsObj.put("ThreadID", StaticParam.ThreadID);
					jsObj.put("IsVote", StaticParam.IsVote);
					jsObj.put("PostsTableName", StaticParam.PostsTableName);
				
					// Runs the request on this worker thread. Message 1 is sent whatever the
					// result, but a JSONException from put skips both the call and the message.
					jsonResult = BBSFragmentDao.getDate(
							"m_getPostsInfo", jsObj);
					Message msg = new Message();
					msg.what = 1;
					handler.sendMessage(msg);
				} catch (JSONException e) {
					e.printStackTrace();
				}

			}
		}.start();
	}
	
}
