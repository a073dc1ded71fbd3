/*
 * Shows a news page in a WebView by loading the URL from the url extra in onCreate, after the top
 * bar and WebView are set up. Links tapped in the page are handed to other apps through
 * ACTION_VIEW intents, and file access is off. The class also holds LoadDataTask and assemblyHtml,
 * which, when a task is executed, post the newsID extra and load the detail string of the reply's
 * result object as HTML. Fullscreen page video goes through showCustomView and hideCustomView,
 * which share customView, fullscreenContainer and customViewCallback to cover the window and later
 * restore it.
 */
package com.garbeno.yiapp.web;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebChromeClient;
import android.webkit.WebChromeClient.CustomViewCallback;
import android.webkit.WebSettings;
import android.webkit.WebSettings.PluginState;
import android.webkit.WebSettings.ZoomDensity;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.garbeno.yiapp.R;
import com.garbeno.yiapp.common.CommFunc;
import com.garbeno.yiapp.common.StaticParam;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.nio.charset.Charset;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.json.JSONException;
import org.json.JSONObject;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

@SuppressLint("SetJavaScriptEnabled")
public class NewsDetailActivity extends Activity {
	/**
	 * Used for both the video inside its holder and the holder inside the decor view, so each
	 * fills its parent.
	 */
	protected static final FrameLayout.LayoutParams COVER_SCREEN_PARAMS = new FrameLayout.LayoutParams(
			ViewGroup.LayoutParams.MATCH_PARENT,
			ViewGroup.LayoutParams.MATCH_PARENT);

	/**
	 * Holds the activity itself, used as the Context for the task's dialogs and toasts.
	 */
	private Context _context = null;
	/**
	 * The address that onCreate loads; it comes from the url extra.
	 */
	private String newsUrl;
	private WebView mWebView;
	private WebSettings mWebSettings;
	private WebViewClient mWebViewClient;
	private WebChromeClient mWebChromeClient;
	private ProgressDialog progressDialog = null;
	private final String TAG = getClass().getSimpleName();
	private String newsID;

	/**
	 * assemblyHtml and parseRetXml overwrite these four; assemblyHtml returns only detail for
	 * display.
	 */
	private String title = "";
	private String source = "";
	private String date = "";
	private String detail = "";
	/**
	 * Non-null together with fullscreenContainer only while a video is fullscreen; set in
	 * showCustomView, cleared in hideCustomView.
	 */
	private View customView;
	private FrameLayout fullscreenContainer;
	private CustomViewCallback customViewCallback;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		_context = this;

		setContentView(R.layout.web_news_detail);

		// Extras must be present with a url string; without extras getExtras returns null and the
		// next line throws.
		Bundle bundle = getIntent().getExtras();
		newsUrl = bundle.getString("url");
		newsID = bundle.getString("newsID");

		initTopNav();
		initWebView();
		
		// Loaded only after initWebView, so the clients and settings are in place before the first
		// request.
		mWebView.loadUrl(newsUrl);
		
		super.onCreate(savedInstanceState);
	}

	/**
	 * 初始化顶部导航条
	 */
	private void initTopNav() {
		// title
		TextView tv_top_title = (TextView) findViewById(R.id.top_title);
		tv_top_title.setText("信息详情");

		// back button
		ImageButton back_btn = (ImageButton) findViewById(R.id.back_btn);
		back_btn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
				// Ends the activity; onDestroy then destroys the WebView.
				NewsDetailActivity.this.finish();
			}
		});

		// 隐藏刷新按钮
		ImageButton ib_refresh = (ImageButton) findViewById(R.id.top_nav_ib_refresh);
		ib_refresh.setVisibility(View.GONE);
	}

	/**
	 * 初始化 WebView
	 */
	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	@SuppressWarnings("deprecation")
	private void initWebView() {
		// webView
		mWebView = (WebView) findViewById(R.id.web_news_webView);

		mWebViewClient = new WebViewClient() {
			@Override
			public void onReceivedError(WebView view, int errorCode,
					String description, String failingUrl) {
				// Only logged; super keeps the WebView's default handling.
				String err = "网页出现错误，errorCode=" + errorCode + ",description="
						+ description + ", failingUrl=" + failingUrl;
				Log.e(TAG + ":onReceivedError()", err);
				super.onReceivedError(view, errorCode, description, failingUrl);
			}

			// Every URL returns true, so links never open inside this WebView; each goes to an
			// ACTION_VIEW intent, and when no app accepts it the error is logged and nothing else
			// happens.
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				Uri uri = Uri.parse(url);
				Intent intent = new Intent(Intent.ACTION_VIEW, uri);
				try {
					startActivity(intent);
				} catch (ActivityNotFoundException e) {
					Log.e(TAG + ":shouldOverrideUrlLoading()", e.toString());
				}
				return true;
			}
		};

		mWebChromeClient = new WebChromeClient() {
			// Progress of 90 or more is ignored; lower values reach the default handler.
			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				// 进度达到 90 后不再交给父类处理
				if (newProgress >= 90) {
				} else {
					super.onProgressChanged(view, newProgress);
				}
			}

			// The view shown while a video loads is an empty full-size FrameLayout.
			@Override
			public View getVideoLoadingProgressView() {
				FrameLayout frameLayout = new FrameLayout(NewsDetailActivity.this);
				frameLayout.setLayoutParams(new FrameLayout.LayoutParams(
						ViewGroup.LayoutParams.FILL_PARENT,
						ViewGroup.LayoutParams.FILL_PARENT));
				return frameLayout;
			}

			@Override
			public void onShowCustomView(View view, CustomViewCallback callback) {
				showCustomView(view, callback);
			}

			@Override
			public void onHideCustomView() {
				hideCustomView();
			}
		};

		mWebView.setWebViewClient(mWebViewClient);
		mWebView.setWebChromeClient(mWebChromeClient);

		mWebSettings = mWebView.getSettings();
	    // Needed for scripts in the page, such as video players.
	    mWebSettings.setJavaScriptEnabled(true);
	    
		// The wide viewport plus overview mode fits the page width to the screen initially, and
		// the built-in controls allow zooming.
		mWebSettings.setLoadWithOverviewMode(true);
		mWebSettings.setSupportZoom(true);
		mWebSettings.setDefaultZoom(ZoomDensity.CLOSE);
		mWebSettings.setUseWideViewPort(true);
		mWebSettings.setBuiltInZoomControls(true);
		// 自适应屏幕
		mWebSettings
				.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
		// Pages cannot read file URLs.
		mWebSettings.setAllowFileAccess(false);

		// Methods missing on some platform versions throw NoSuchMethodError here; it is caught so
		// setup finishes.
		try {
			mWebSettings.setPluginState(PluginState.ON);
			mWebSettings.setDisplayZoomControls(true);
		} catch (NoSuchMethodError e) {
			String logTitle = "";
			String fileUrl = "";
			Log.e(logTitle, fileUrl);
			newsUrl.replace("\\", "");
		}
	}

	/**
	 * Copies the root's direct child elements title, source, date and detail into their fields and
	 * ignores others. A child element with no content throws on getFirstChild().getNodeValue(),
	 * ending the parse with a log entry; earlier fields keep their new values.
	 */
	private void parseRetXml(String retXML) {
		Element root = null;
		try {
			InputStream is = new ByteArrayInputStream(retXML.getBytes(Charset.forName("UTF-8")));

			DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
			// 禁止 DOCTYPE 与外部实体
			try {
				// DOCTYPE declarations are rejected; a parser without this feature throws, which
				// is ignored while entity expansion still stays off.
				factory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
			} catch (ParserConfigurationException pce) {
				// 解析器不支持该特性时忽略
			}
			factory.setExpandEntityReferences(false);
			DocumentBuilder documentBuilder = factory.newDocumentBuilder();
			Document dom = documentBuilder.parse(is);
			root = dom.getDocumentElement();

			// 按照节点分别取解析
			NodeList childNodes = root.getChildNodes();

			for (int j = 0; j < childNodes.getLength(); j++) {
				// 1 is the DOM ELEMENT_NODE type; whitespace text nodes between tags are skipped
				// before the cast.
				if (1 == childNodes.item(j).getNodeType()) { // 这里有xml格式产生的空文本节点错误
					Element childElement = (Element) childNodes.item(j);
					
					if (childElement.getNodeName().equals("title")) {
						title = childElement.getFirstChild().getNodeValue();
					}
					
					else if (childElement.getNodeName().equals("source")) {
						source = childElement.getFirstChild().getNodeValue();
					}

					else if (childElement.getNodeName().equals("date")) {
						date = childElement.getFirstChild().getNodeValue();
					}
					
					else if (childElement.getNodeName().equals("detail")) {
						detail = childElement.getFirstChild().getNodeValue();
					}
				}
			}
		} catch (Exception e) {
			// Any parse failure lands here and logs the whole input.
			String err = "解析返回 XML 出现错误，XML=" + retXML;
			Log.e(TAG + ":onPostExecute()", err);
		}
	}

	private class LoadDataTask extends
			AsyncTask<Void, Integer, JSONObject> {
		/**
		 * Any exception, including a network failure, gives null, the signal onPostExecute treats
		 * as failure.
		 */
		protected JSONObject doInBackground(Void... params) {
			JSONObject ret = null;
			try {
				JSONObject json = new JSONObject();
				json.put("newsID", newsID);
				ret = CommFunc.postHttpRequest(StaticParam.METHOD_WEB_GETNEWSDETAIL,
						json);
			} catch (Exception e) {
				Log.e(TAG + ":doInBackground()", e.toString());
				ret = null;
			}
			return ret;
		}

		@Override
		protected void onProgressUpdate(Integer... values) {
			// values[0] unboxes to int, selecting the makeText overload that takes a string
			// resource id.
			Toast.makeText(_context, values[0], Toast.LENGTH_SHORT)
					.show();
		}

		@Override 
		protected void onCancelled() { 
			super.onCancelled();
		}

		@Override 
		protected void onPreExecute() {
			// Cancelable, so the back key can close the dialog while the request keeps running.
			progressDialog = ProgressDialog.show(_context, "请稍等...",
					"正在加载信息详情...", true, true);
		}

		@Override 
		protected void onPostExecute(JSONObject ret) {
			// 无论成功与否，都应该关闭
			progressDialog.dismiss(); 
			// Checked after the dismiss so the dialog is closed either way, but no alert or page
			// load reaches an activity that is finishing.
			if (isFinishing()) return;
			
			if (ret == null) {
				new AlertDialog.Builder(_context)
						.setMessage("信息详情加载失败，请确保网络、服务正常！").show(); 						
				String err = "信息详情加载失败，请确保网络、服务正常！";
				Log.e(TAG + ":onPostExecute()", err);
			} 
			else {
				String retHtml = "";
				try {
					// A missing result object or key leaves retHtml empty without an alert, so an
					// empty page is loaded.
					retHtml = assemblyHtml(ret);
				} catch (JSONException e) {
					e.printStackTrace(); 
				} 
				// A null base URL means about:blank, so relative links and resources do not
				// resolve against the server.
				mWebView.loadDataWithBaseURL(null, retHtml, "text/html", "UTF-8", null);
			} 
		} 
	} 
	
	// 从返回结果中取出信息字段，返回正文 HTML
	private String assemblyHtml(JSONObject json) throws JSONException {
		// Read in order; a missing later key throws after the earlier fields are overwritten.
		title = json.getJSONObject("result").getString("title");
		source = json.getJSONObject("result").getString("source");
		date = json.getJSONObject("result").getString("date");
		detail = json.getJSONObject("result").getString("detail");
		
		return detail;
	}
	
	@Override
	protected void onDestroy() {
		// Releases the WebView; it must not be used afterward.
		mWebView.destroy();
		super.onDestroy();
	}

	/** −−−−−−−−−−−−−−−−−【用于 HTML 的视频，全屏播放】−−−−−−−−−−−−−−−−− **/	
	static class FullscreenHolder extends FrameLayout {
		/**
		 * Black container that holds the fullscreen video.
		 */
		public FullscreenHolder(Context ctx) {
			super(ctx);
			setBackgroundColor(ctx.getResources().getColor(android.R.color.black));
		}

		/**
		 * Touches reaching the holder are consumed and never pass to the WebView below.
		 */
		@Override
		public boolean onTouchEvent(MotionEvent evt) {
			return true;
		}
	}

	/**
	 * Landscape is forced first. A second video while one is shown is refused by calling its own
	 * callback's onCustomViewHidden; otherwise the view is wrapped in a FullscreenHolder over the
	 * decor view, the status bar is hidden and the callback is kept for hideCustomView.
	 */
	private void showCustomView(View view, CustomViewCallback callback) {
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);

		if (customView != null) {
			callback.onCustomViewHidden();
		} else {
			getWindow().getDecorView();
			FrameLayout decor = (FrameLayout) getWindow().getDecorView();
			fullscreenContainer = new FullscreenHolder(NewsDetailActivity.this);
			fullscreenContainer.addView(view, COVER_SCREEN_PARAMS);
			decor.addView(fullscreenContainer, COVER_SCREEN_PARAMS);
			customView = view;
			setStatusBarVisibility(false);
			customViewCallback = callback;
		}

	}

	/**
	 * Portrait is set even when nothing is showing. The holder is removed and the fields cleared
	 * before the stored callback is notified, and the WebView is then made visible.
	 */
	private void hideCustomView() {		
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

		if (customView == null) {
			return;
		}
	
		setStatusBarVisibility(true);
		FrameLayout decor = (FrameLayout) getWindow().getDecorView();
		decor.removeView(fullscreenContainer);
		fullscreenContainer = null;
		customView = null;
		customViewCallback.onCustomViewHidden();
		
		mWebView.setVisibility(View.VISIBLE);
	}

	private void setStatusBarVisibility(boolean visible) {
		// Only the FLAG_FULLSCREEN bit changes: false sets it to hide the status bar, true passes
		// 0 to clear it.
		int flag = visible ? 0 : WindowManager.LayoutParams.FLAG_FULLSCREEN;
		getWindow().setFlags(flag, WindowManager.LayoutParams.FLAG_FULLSCREEN);
	}
	
}
