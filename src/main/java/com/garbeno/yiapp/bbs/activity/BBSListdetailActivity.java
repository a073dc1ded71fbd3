/*
 * Shows one forum thread's posts in a WebView and sends reply requests to the reply or login
 * screen. onCreate sets up the WebView and its clients and opens a progress dialog. It then
 * fetches the thread's HTML on a background thread, using the thread ID, vote flag and posts table
 * name held in StaticParam. The worker stores the response in jsonResult and posts RESULT_STATUS
 * to the handler, which renders it on the main thread. The page's JavaScript hook and the reply
 * button both read the shared login status in StaticParam, start BBSReplyActivity or
 * BBSLoginActivity, and finish this screen.
 */
package com.garbeno.yiapp.bbs.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.Toast;

import com.garbeno.yiapp.R;
import com.garbeno.yiapp.bbs.dao.BBSFragmentDao;
import com.garbeno.yiapp.common.StaticParam;

import org.json.JSONException;
import org.json.JSONObject;

public class BBSListdetailActivity extends Activity {
	private static final int RESULT_STATUS = 0;
	
	private String ID;
	private ProgressDialog progressDialog = null;
	private JSONObject jsonResult;
	private final String TAG = getClass().getSimpleName();
	private   WebView mWebView;
	private  WebSettings mWebSettings;
	private  WebViewClient mWebViewClient;
	private  WebChromeClient mWebChromeClient;

	/**
	 * Created during field initialisation on the main thread, so handleMessage runs there and may
	 * touch views; the worker writes jsonResult before it sends the message.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case RESULT_STATUS:
				progressDialog.dismiss();
				// The dialog is dismissed first so it does not outlive a finishing activity; the
				// page is not rendered after that.
				if (isFinishing()) return;
				try {
					// Only errorCode 0 with a result object counts as success; a null response or
					// any other code shows the failure alert instead.
					if(jsonResult!= null && jsonResult.getInt("errorCode") == 0) {
						JSONObject result = jsonResult.getJSONObject("result");
						String postInfo = null;
						postInfo = result.getString("html");
						// Drops a dot placed just before a fragment mark in the returned HTML,
						// e.g. href="page.#top" becomes href="page#top".
						postInfo = postInfo.replace(".#","#");

						//显示帖子内容
						WebView infoList = (WebView) findViewById(R.id.bbs_postinfo);
						// A null base URL makes relative links in the fragment resolve against
						// about:blank.
						infoList.loadDataWithBaseURL(null, postInfo, "text/html", "UTF-8", null);
						
					}else{
						new AlertDialog.Builder(BBSListdetailActivity.this).setMessage("信息详情加载失败，请确保网络、服务正常！").show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.bbs_postinfo);
		mWebView = (WebView) findViewById(R.id.bbs_postinfo);
        // JavaScript must be on for the post HTML to reach the bbs bridge registered next.
        mWebView.getSettings().setJavaScriptEnabled(true);
        //JavaScript调用Android
		mWebView.addJavascriptInterface(new Object() {
			/**
			 * 添加Android函数让js调用，给指定者回复点击事件
			 */
			@JavascriptInterface
			public void replyFloorPost(String PostID) {
				// Page scripts reach this as window.bbs, so the post HTML can call
				// bbs.replyFloorPost(postId) for one floor. The ID is stored in StaticParam before
				// BBSReplyActivity starts; when logged out, login opens with poststate "1" so it
				// returns here. Login status values other than 0 and 1 leave the call without
				// effect.
				Intent intent = new Intent();
				if(StaticParam.BBS_LOGINSTATUS ==1){
				StaticParam.PostID=PostID;				
					intent.setClass(BBSListdetailActivity.this, BBSReplyActivity.class);
					intent.putExtra("PostID", StaticParam.PostID);
					startActivity(intent);
					finish();
				}else
					if(StaticParam.BBS_LOGINSTATUS ==0){
						intent.setClass(BBSListdetailActivity.this, BBSLoginActivity.class);
						intent.putExtra("poststate", "1");
						startActivity(intent);
						finish();
					}
				
			}
		}, "bbs");
		
		mWebViewClient = new WebViewClient() {
			@Override
			public void onReceivedError(WebView view, int errorCode,
					String description, String failingUrl) {
				Log.e(TAG + ":onReceivedError()", "网页出现错误，errorCode=" + errorCode+ ",description=" + description + ", failingUrl=" + failingUrl);
				super.onReceivedError(view, errorCode, description, failingUrl);
			}

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				try {
					// Every link the page tries to follow goes to whichever app handles
					// ACTION_VIEW for that URL, and returning true keeps the WebView on the post
					// content; with no such app the error is only logged.
					startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
				} catch (ActivityNotFoundException e) {
					Log.e(TAG + ":shouldOverrideUrlLoading()", e.toString());
				}
				return true;
			}
		};
		
		mWebChromeClient = new WebChromeClient() {
			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				// Progress values of 90 and above are not passed on to the base class.
				if (newProgress < 90) {
					super.onProgressChanged(view, newProgress);
				}
			}
		};

		mWebView.setWebViewClient(mWebViewClient);
		mWebView.setWebChromeClient(mWebChromeClient);

		/* 设置各项参数 */
		mWebSettings = mWebView.getSettings();
		mWebSettings.setJavaScriptEnabled(true);
		mWebSettings.setLoadWithOverviewMode(true);
		mWebSettings.setSupportZoom(true);
		mWebSettings.setDefaultZoom(WebSettings.ZoomDensity.CLOSE);
		//缩放条
		mWebSettings.setBuiltInZoomControls(true);
		mWebSettings.setAllowFileAccess(true);
		
		/* 加载数据 */
		progressDialog = ProgressDialog.show(BBSListdetailActivity.this, "请稍等...",
				"正在加载信息详情...", true, true);

		// The message is sent only after getDate returns; if building the parameters throws, the
		// error is printed and no message is posted, so the cancelable progress dialog stays until
		// the user dismisses it.
		new Thread() {
			public void run() {
				JSONObject param = new JSONObject();
				try {
					param.put("ThreadID", StaticParam.ThreadID);
					param.put("IsVote", StaticParam.IsVote);
					param.put("PostsTableName", StaticParam.PostsTableName);
					jsonResult = BBSFragmentDao.getDate("m_getPostsInfo", param);

				Message msg = new Message();
				msg.what = RESULT_STATUS;
				handler.sendMessage(msg);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			};
		}.start();
		
		//回复帖子
		Button btn1 =  (Button) findViewById(R.id.bbs_listdetail_submit);
		// Checks run in order: a user in the "little black room", then a locked thread, each
		// blocked with a toast; otherwise the user goes to reply when logged in, or to login with
		// poststate "1". IsPrison is the string copied in by BBSLoginActivity.
		btn1.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
			//判断是否登陆		
				//判断用户是否被关小黑屋
				if(StaticParam.IsPrison.equals("1")){
				Toast toast = Toast.makeText(getApplicationContext(), "您已被关入小黑屋,暂时不能回复！", Toast.LENGTH_SHORT);
				toast.setGravity(Gravity.CENTER, 0, 0);
				toast.show();
				}else
					if(StaticParam.IsLocked.equals("1")){
					Toast.makeText(getApplicationContext(), "该帖子已被锁定，暂时不能回复！", Toast.LENGTH_SHORT).show();
					}
					else{
					Intent intent = new Intent();
				//跳转到登陆界面
			    intent.putExtra("poststate", "1");
					// This screen finishes in both branches; after a successful login the login
					// screen reopens it because poststate is "1".
					if(StaticParam.BBS_LOGINSTATUS ==1){
						intent.setClass(BBSListdetailActivity.this, BBSReplyActivity.class);
					}else
						if(StaticParam.BBS_LOGINSTATUS ==0){
						intent.setClass(BBSListdetailActivity.this, BBSLoginActivity.class);
						}
					
					startActivity(intent);
					finish();
									
					}			
			}
		});
		//返回键
		ImageButton btn2 = (ImageButton)findViewById(R.id.bbs_reply_btn);
		btn2.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The back image button closes this screen without returning a result.
				finish();
			}
		});
	}

}
