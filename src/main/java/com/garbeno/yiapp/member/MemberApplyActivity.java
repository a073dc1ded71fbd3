/*
 * Hosts a web form in a WebView and bridges it to native code. onCreate configures the view,
 * registers a JavaScript object under the name "android" and loads startUrl(). The page calls
 * getCode to receive device and port codes through its own setCodes function, and calls close to
 * end the activity. A file-upload request from the page stores its callback in one of two fields
 * and launches an image picker; onActivityResult then answers that callback and clears it. The
 * back key is passed to the page's back() function.
 */
package com.garbeno.yiapp.member;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Bundle;
import android.view.KeyEvent;
import android.webkit.GeolocationPermissions;
import android.webkit.JavascriptInterface;
import android.webkit.SslErrorHandler;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.garbeno.yiapp.R;
import com.garbeno.yiapp.common.LogParam;
import com.garbeno.yiapp.common.StaticParam;

@SuppressLint({ "SetJavaScriptEnabled", "JavascriptInterface" }) 
public class MemberApplyActivity extends Activity  {
	private WebView mWebView;
    // Callback from the older openFileChooser variants; it receives a single Uri, or null on
    // cancel.
    private ValueCallback<Uri> mValueCallback;
    // Callback from onShowFileChooser; it receives a one-element array, or null on cancel.
    private ValueCallback<Uri[]> mFilePathCallback;
    // Request code for the image picker; onActivityResult ignores results that carry any other
    // code.
    private static final int RESULT_CODE = 10000;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_member_main);
		mWebView = (WebView) findViewById(R.id.webView);
		mWebView.setWebViewClient(mWebClient);
		mWebView.setWebChromeClient(mWebChromeClient);
		mWebView.getSettings().setJavaScriptEnabled(true);
		mWebView.addJavascriptInterface(
				new Object() {
					@JavascriptInterface
					public void getCode() {
						// JavaScript interface methods run on a WebView background thread, so the
						// reply to the page is posted to the UI thread.
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								retrunCodes();// WebView 需在主线程中调用
							}
						});
					}
					@JavascriptInterface
					public void stopLocation() {}
					@JavascriptInterface
					public void close() {
						finish();
					}
				}, "android");
		WebSettings mWebSettings = mWebView.getSettings();
		//启用JS脚本
		mWebSettings.setJavaScriptEnabled(true);
		//以概览模式加载页面
        mWebSettings.setLoadWithOverviewMode(true);
		//设置可以访问文件
		mWebSettings.setAllowFileAccess(true);
		//支持缩放
        mWebSettings.setSupportZoom(true);
		//设置支持缩放
        mWebSettings.setBuiltInZoomControls(true);
		//设置默认缩放
        mWebSettings.setDefaultZoom(WebSettings.ZoomDensity.CLOSE);
		mWebView.loadUrl(startUrl());
	}
	// Protected so that a subclass can load a different page with the same bridge and settings.
	protected String startUrl(){
		return StaticParam.MEMBER_APPLY_URL;
	}
	// Sends MEID, IMSI and the port id to the page's setCodes function as single-quoted arguments.
	// portId is "0" when LogParam.PORT_ID is empty; otherwise it is the text before the first
	// "@@", so "17@@x" gives "17".
	public void retrunCodes(){
		String portId = "0";
		if(!LogParam.PORT_ID.equals("")){
			portId = LogParam.PORT_ID.split("@@")[0];
		}
		mWebView.evaluateJavascript("javascript:setCodes('"+StaticParam.MEID+"','"+StaticParam.IMSI+"','"+portId+"')", null);
	}
	private WebViewClient mWebClient = new WebViewClient() {
		@Override
		public void onReceivedSslError(WebView view, SslErrorHandler handler,
				SslError error) {
			// Any certificate error cancels the load rather than proceeding.
			handler.cancel();
		}
	};
	private WebChromeClient mWebChromeClient = new WebChromeClient() {
		//配置权限（同样在WebChromeClient中实现）  
		@Override  
		public void onGeolocationPermissionsShowPrompt(String origin, GeolocationPermissions.Callback callback) {  
			// Grants location to every origin that asks, and the grant is not retained.
			callback.invoke(origin, true, false);  
			super.onGeolocationPermissionsShowPrompt(origin, callback);  
		}  
		@Override
		public void onProgressChanged(WebView view, int newProgress) {
		}

		@Override
		public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
			// Returning true after keeping the callback means onActivityResult must call it later;
			// until then the page has no answer.
			mFilePathCallback = filePathCallback;
			openImageActivity();
			return true;
		}

		//The undocumented magic method override
        public void openFileChooser(ValueCallback<Uri> uploadMsg) {

		mValueCallback = uploadMsg;
		openImageActivity();

		}

        public void openFileChooser( ValueCallback uploadMsg, String acceptType ) {

		mValueCallback = uploadMsg;
		openImageActivity();

		}

        public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType, String capture){

		mValueCallback = uploadMsg;
		openImageActivity();

		}

	};

	private void openImageActivity() {
		Intent i = new Intent(Intent.ACTION_GET_CONTENT);
		i.addCategory(Intent.CATEGORY_OPENABLE);
		i.setType("image/*");
		MemberApplyActivity.this.startActivityForResult( Intent.createChooser( i, "Image Chooser" ), RESULT_CODE);
	}

	/**
	 * 选择图片回调（用于异步返回所选图片）
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);
		if (requestCode != RESULT_CODE) {
			return;
		}
		if (mValueCallback != null || mFilePathCallback != null) {
			// A cancelled pick or a missing intent yields null, which tells the page that no file
			// was chosen.
			Uri result = intent == null || resultCode != RESULT_OK ? null
					: intent.getData();

			// Each callback is answered once here and then cleared.
			if (mFilePathCallback != null) {
				mFilePathCallback.onReceiveValue(result == null ? null : new Uri[] { result });
				mFilePathCallback = null;
			}
			// mFilePathCallback is always null at this point, so the legacy callback is also
			// answered whenever it was set.
			if (mFilePathCallback == null && mValueCallback != null) {
				mValueCallback.onReceiveValue(result);
				mValueCallback = null;
			}
		}
	}


	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// The page decides what back means, and the activity does not finish here. It finishes
			// only through the bridge's close method.
			mWebView.loadUrl("javascript:back()");
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}


}
