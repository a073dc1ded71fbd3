/*
 * Hosts a WebView that loads StaticParam.YZGK_MAIN_URL inside a fragment. Links on the same host
 * as that URL load in the view, and other links go to whatever app handles ACTION_VIEW. Page
 * script calls the object registered under "yzgk"; its click method hands type, code, title and
 * url to pushActivity, which picks the activity to start. The inflated view is kept in
 * fragmentView, so when the fragment's view is recreated the already loaded page is reused instead
 * of being inflated again.
 */
package com.garbeno.yiapp.web.yzgk;

import android.annotation.SuppressLint;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.garbeno.yiapp.R;
import com.garbeno.yiapp.common.StaticParam;
import com.garbeno.yiapp.web.MayorActivity;
import com.garbeno.yiapp.web.YzgkInfoActivity;

public class YzgkFragment extends Fragment {

	private View fragmentView = null;
	private Context mContext;

	private WebView mWebView;
	private WebViewClient mWebViewClient;
	private WebChromeClient mWebChromeClient;
	private WebSettings mWebSettings;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		mContext = getActivity();
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);

		// A view can have only one parent, so the cached view is detached from its old container
		// before it is returned; adding it again while still attached would throw
		// IllegalStateException.
		if (fragmentView != null) {

			ViewGroup parent = (ViewGroup) fragmentView.getParent();

			if (parent != null) {
				parent.removeView(fragmentView);
			}
		} else {

			// initView runs only on this first inflation, so the WebView is set up and the main
			// URL loaded once per fragment instance.
			fragmentView = inflater.inflate(R.layout.fragment_bbs, null);
			initView();
		}
		return fragmentView;
	}

	@SuppressLint("SetJavaScriptEnabled")
	private void initView() {

		mWebView = (WebView) fragmentView.findViewById(R.id.webview);
		mWebView.getSettings().setJavaScriptEnabled(true);

		mWebViewClient = new WebViewClient() {
			@Override
			public void onReceivedError(WebView view, int errorCode,
					String description, String failingUrl) {
				super.onReceivedError(view, errorCode, description, failingUrl);
			}

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Returning true below means the WebView never navigates on its own, so every link
				// goes through this choice. For example, a tel: link fails the scheme check and is
				// sent out as an ACTION_VIEW intent.
				if (isMainSiteUrl(url)) {
					view.loadUrl(url);
				} else {
					try {
						startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
					} catch (ActivityNotFoundException e) {
						// When no installed app can open the link, it is only logged and the page
						// stays where it is.
						Log.e("YzgkFragment", "no activity for url: " + url);
					}
				}
				return true;
			}
		};
		mWebSettings = mWebView.getSettings();
		mWebSettings.setJavaScriptEnabled(true);// 启用javaScript支持
		mWebSettings.setLoadWithOverviewMode(true);// 设置加载进来的页面自适应手机屏幕
		mWebSettings.setSupportZoom(true); // 设置出现缩放工具
		mWebSettings.setDefaultZoom(WebSettings.ZoomDensity.CLOSE);
		mWebSettings.setBuiltInZoomControls(true);// 支持缩放
		mWebSettings.setAllowFileAccess(true);

		mWebView.setWebViewClient(mWebViewClient);
		// The interface is registered before loadUrl so that the first loaded page can already
		// call yzgk.click.
		mWebView.addJavascriptInterface(new JavaScriptinterface(this), "yzgk");
		mWebView.loadUrl(StaticParam.YZGK_MAIN_URL);
	}

	// 仅在本站页面内跳转，其他链接交给系统浏览器打开
	private boolean isMainSiteUrl(String url) {
		if (url == null) {
			return false;
		}
		Uri target = Uri.parse(url);
		Uri main = Uri.parse(StaticParam.YZGK_MAIN_URL);
		String scheme = target.getScheme();
		String host = target.getHost();
		return scheme != null && host != null
				&& ("http".equalsIgnoreCase(scheme) || "https".equalsIgnoreCase(scheme))
				&& host.equalsIgnoreCase(main.getHost());
	}

	@SuppressLint("Instantiatable")
	public class JavaScriptinterface {
		YzgkFragment fragment;
		public JavaScriptinterface(YzgkFragment yzgkFragment) {
			this.fragment = yzgkFragment;
		}

		@JavascriptInterface
		public void click(String type,String code,String title,String url) {
			Log.e("收到信息", "type:"+type+"code:"+code+"title:"+title+"url:"+url);
			fragment.pushActivity(type,code,title,url);
		}
	}

	//启动新的activity
	private void pushActivity(String type,String code,String title,String url){
		// Each branch is tested separately, and a type that matches none starts nothing. The
		// "detail" type acts only when code is "SJZC".
		if(type.equals("detail")&&code.equals("SJZC")){
			Intent intent = new Intent();
			intent.setClass(getActivity(), YzgkDetail.class);
			intent.putExtra("detailCode", "SJZC");
			startActivity(intent);
		}
		if(type.equals("szzc")){
			Intent intent = new Intent(mContext, MayorActivity.class);
			startActivity(intent);
		}
		if(type.equals("info")){
			Intent intent = new Intent();
			intent.setClass(getActivity(), YzgkInfoActivity.class);
			// The "info" and "weblist" branches pass code, url and title under the same extra keys
			// and differ only in the target activity.
			intent.putExtra("detailCode",code);
			intent.putExtra("url",url);
			intent.putExtra("title",title);
			startActivity(intent);
		}
		// 列表
		if(type.equals("weblist")){
			Intent intent = new Intent();
			intent.setClass(getActivity(), WebListAct.class);
			intent.putExtra("detailCode",code);
			intent.putExtra("url",url);
			intent.putExtra("title",title);
			startActivity(intent);
		}

	}


}
