/*
 * Shows one notice whose title, time, content, sender, flag, type and id come from the launching
 * Intent's extras, and, when the flag extra is exactly "0", sends an acknowledgement through the
 * SOAP method mSetNoticeHZ. LoadDataTask carries that call: onPreExecute opens a blocking progress
 * dialog, doInBackground runs setNoticeHZ off the UI thread, and onPostExecute treats only the
 * reply "0" as success and shows an alert otherwise. noticeID and noticeType are filled in
 * onCreate before the task starts and are read by setNoticeHZ on the worker thread.
 */
package com.garbeno.yiapp.notice;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.garbeno.yiapp.R;
import com.garbeno.yiapp.common.ExitApplication;
import com.garbeno.yiapp.common.SoapParam;
import com.garbeno.yiapp.common.StaticParam;
import com.garbeno.yiapp.log.activity.BaseActivity;
import com.garbeno.yiapp.log.view.MyView;

import java.net.SocketTimeoutException;

import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;

public class NoticeView extends BaseActivity {

	View topLayout;
	/**
	 * Set in onPreExecute and dismissed in onPostExecute, both of which run on the UI thread.
	 */
	private ProgressDialog progressDialog = null;
	private Context _context;

	/**
	 * scrollHeight is read once in onCreate, before any layout pass, and is only used in the touch
	 * log.
	 */
	int bodyHeight = 0;
	int scrollHeight = 0;
	/**
	 * Filled from extras in onCreate and sent as the noticeid and type properties of the
	 * acknowledgement.
	 */
	String noticeID="";
	String noticeType="";
	
	@Override
	public void onAttachedToWindow() {
		super.onAttachedToWindow();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		_context = this;

		requestWindowFeature(Window.FEATURE_NO_TITLE);
		ExitApplication.getInstance().addActivity(this);

		// Callers must supply title, time and flag, because title.trim(), time.trim() and
		// flag.equals dereference them.
		Bundle extras = getIntent().getExtras();
		String title = extras.getString("title");
		String time = extras.getString("time");
		String content = extras.getString("content");
		String sender = extras.getString("sender");
		String flag = extras.getString("flag");
		noticeType= extras.getString("type");
		noticeID= extras.getString("noticeID");

		setContentView(R.layout.notice_view);
		topLayout = findViewById(R.id.topLayout);
		// The constant comes first in equals, so a missing flag does not throw here.
		if ("12345".equals(flag)) {
			topLayout.setVisibility(View.GONE);
		}

		// 隐藏刷新按钮
		ImageButton top_nav_ib_refresh = (ImageButton) findViewById(R.id.top_nav_ib_refresh);
		top_nav_ib_refresh.setVisibility(View.GONE);

		((TextView) this.findViewById(R.id.notice_view_title)).setText(title.trim());
		((TextView) this.findViewById(R.id.notice_view_time)).setText(sender + " · " + time.trim());
		((MyView) this.findViewById(R.id.news_view_body)).setText(content);

		final ScrollView sv = (ScrollView) this.findViewById(R.id.sv_bodyView);
		scrollHeight = sv.getHeight();
		// The listener only logs; it does not change scrolling.
		sv.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// 触摸ScrollView时记录高度信息
				final Handler handler1 = new Handler();
				// The Runnable is posted to the main looper, so the log runs after the current
				// touch event has been handled.
				handler1.post(new Runnable() {
					@Override
					public void run() {
						// 获取ScrollView中body的高度
						final MyView bodyView = (MyView) findViewById(R.id.news_view_body);
						if (sv != null) {
							Log.e("---------", "bodyHeight=" + bodyView.getMeasuredHeight() + ",sv.getScrollY()="
									+ sv.getScrollY() + ",scrollHeight=" + scrollHeight);
						}
					}
				});
				// Returning false leaves the event unconsumed, so the ScrollView still scrolls.
				return false;
			}
		});

		// 未读通知发送接收回执
		if (flag.equals("0")) {
			// Only an exact "0" flag starts the acknowledgement; any other value just displays the
			// notice.
			new LoadDataTask().execute();
		}
		
		TextView top_text = (TextView) findViewById(R.id.top_title);
		top_text.setText("通知公告");
		
		// 返回按钮
		final ImageButton top_back_btn = (ImageButton) findViewById(R.id.back_btn);
		top_back_btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {				
				finish();
			}
		});
		
		// 首页按钮
		final ImageButton top_nav_ib_refresh_ = (ImageButton) findViewById(R.id.top_nav_ib_refresh);
		// This is the same view hidden above; it gets the home icon and a handler that closes both
		// this screen and the static NoticeActivity instance.
		top_nav_ib_refresh_.setImageDrawable(getResources().getDrawable(R.drawable.top_nav_home));
		top_nav_ib_refresh_.setOnClickListener(new View.OnClickListener() 
		{
			@Override
			public void onClick(View v) {				
				finish();
				NoticeActivity.instance.finish();
			}
		});
		
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}
	
	
	private String setNoticeHZ()
	{
		SoapObject soapObject = new SoapObject(SoapParam.targetNS, "mSetNoticeHZ");//目标命名空间，方法名为mSetNoticeHZ  
		soapObject.addProperty("account",StaticParam.PORT_ID.split("@@")[0]);
		soapObject.addProperty("meid",StaticParam.MEID);
		soapObject.addProperty("imsi",StaticParam.IMSI);
		soapObject.addProperty("cert",StaticParam.CERT_DATA);
		soapObject.addProperty("noticeid",noticeID);
		soapObject.addProperty("type",noticeType);
		
		SoapSerializationEnvelope ssEnvelope = new SoapSerializationEnvelope(SoapParam.VER);  
		ssEnvelope.dotNet = SoapParam.dotNet;  
		ssEnvelope.setOutputSoapObject(soapObject);  
		
		// 创建 HttpTransportSE 对象，指定WEB服务的URL  
		HttpTransportSE httpStream = new HttpTransportSE(SoapParam.LOG_LOGIN_URL);   
		
		try {  
		    //调用WEBService  
		    httpStream.call(SoapParam.targetNS+"mSetNoticeHZ", ssEnvelope);  
		    //使用getResponse方法获得WebService方法的返回结果  
		    String resutl = null;
		    if(ssEnvelope.getResponse() != null)
		    {
		    	// If the response is not a String, the cast throws and the generic catch below
		    	// makes the method return null.
		    	resutl = (String)ssEnvelope.getResponse();
		    }
		    
		    if(resutl != null)
		    {
		    	return resutl.toString();
		    }
		    else
		    {
		    	return null;
		    }
		    
		} catch (SocketTimeoutException e) {
			Log.e(toString(), e.toString());
		} catch (Exception e) {
			Log.e(toString(), e.toString());
		}
		
		return null;
	}
	
	private class LoadDataTask extends AsyncTask<Void, Integer, String> {
		@Override
		protected String doInBackground(Void... arg0) {
			try {
				return setNoticeHZ();
			} catch (Exception e) {
				Log.e(toString(), e.toString());
				// Reached only if setNoticeHZ throws past its own catches; onPostExecute treats
				// "-1" like null as a failure.
				return "-1";
			}
		}

		@Override
		protected void onCancelled() {
			super.onCancelled();
		}

		@Override
		protected void onPostExecute(String result) {
			// Only the exact reply "0" counts as success; null, "-1" or any other text shows the
			// failure alert.
			if(result!=null&&result.equals("0"))
			{
				// 回执发送成功
			}
			else
			{
				// 回执发送失败
				new AlertDialog.Builder(_context).setMessage("回执发送失败，请确保网络、服务正常！").show();
				Log.e(this.toString() + ":" + "onCreate()", "回执发送失败，请确保网络、服务正常！");
			}
			progressDialog.dismiss();
		}   

		@Override
		protected void onPreExecute() {
			// The dialog is indeterminate and not cancelable, so the screen cannot be used until
			// the reply arrives.
			progressDialog = ProgressDialog.show(_context, "请稍等...", "正在发送接收回执...", true, false);
		}

		@Override
		protected void onProgressUpdate(Integer... values) {
			// values[0] is unboxed to int, which selects the resource-id overload of makeText.
			Toast.makeText(_context, values[0], Toast.LENGTH_SHORT).show();
		}
	}
}
