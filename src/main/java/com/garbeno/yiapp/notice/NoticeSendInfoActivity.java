/*
 * Fetches the NoticeHZ records for one notice, named by the noticeID extra, through the
 * mGetSendedNoticeHZ SOAP call. LoadDataTask shows a modal progress dialog, runs getNoticeHZ off
 * the main thread, then parses the XML into list with GetNoticeHZXml and dismisses the dialog. A
 * touch listener on the scroll view only logs heights and does not consume the touch.
 */
package com.garbeno.yiapp.notice;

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
import com.garbeno.yiapp.common.LogParam;
import com.garbeno.yiapp.common.SoapParam;
import com.garbeno.yiapp.common.StaticParam;
import com.garbeno.yiapp.log.activity.BaseActivity;
import com.garbeno.yiapp.log.view.MyView;
import com.garbeno.yiapp.log.xml.GetNoticeHZXml;

import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.List;

import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;

public class NoticeSendInfoActivity extends BaseActivity{

	/**
	 * The activity itself, kept for the task's dialog and toast callbacks.
	 */
	private Context _context;
	private ProgressDialog progressDialog = null;
	int bodyHeight = 0; 
	/**
	 * This is read in onCreate, before the first layout pass, so it holds whatever height the view
	 * has at that moment.
	 */
	int scrollHeight = 0;
	String noticeID = ""; 
	String noticeType = "";
	private List<NoticeHZ> list = new ArrayList<NoticeHZ> ();
	@Override
	protected void onCreate(Bundle savedInstanceState) { 
		_context = this;
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		ExitApplication.getInstance().addActivity(this);
		// The starting intent must carry extras; getExtras() returning null would throw here.
		noticeID = getIntent().getExtras ().getString("noticeID");
		setContentView(R.layout.activity_notice_sendinfo);
		ImageButton btn = (ImageButton) findViewById(R.id.top_nav_ib_refresh);
		btn.setVisibility(View.GONE);
		final ScrollView sv = (ScrollView) findViewById(R.id.sv_bodyView);
		scrollHeight = sv.getHeight();
		sv.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View arg0, MotionEvent arg1) {
				Handler handler = new Handler();
				// Posting defers the log until after the current touch event has been dispatched,
				// so the scroll position includes it.
				handler.post(new Runnable() {

					@Override
					public void run() {
						MyView v =(MyView) findViewById(R.id.news_view_body);
						
						if(sv!=null){
							Log.e("---------", "bodyHeight="+ v.getMeasuredHeight()+",sv.getScrollY()="+sv.getScrollY()+",scrollHeight="+scrollHeight);
						}
						
					}
				});
				// Returning false leaves the event unconsumed, so the ScrollView still scrolls.
				return false;
			}
		});
		
		// execute() runs onPreExecute on this thread before returning, so progressDialog is set
		// before doInBackground starts.
		new LoadDataTask().execute();
		TextView top_title = (TextView)findViewById(R.id.top_title);
		top_title.setText("通知公告");
		ImageButton btn1 = (ImageButton) findViewById(R.id.back_btn);
		btn1.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				NoticeSendInfoActivity.this.finish();
				
			}
		});
		super.onCreate(savedInstanceState);
	}
	
	/** 
     * 从服务器获取消息 
     * @return 服务器返回的信息
     */ 
    private String getNoticeHZ (){ 
    	
        // Builds the same envelope shape as the list request, with noticeid in place of the row
        // range. It returns the response string, or null on an empty response or any logged
        // exception.
        SoapObject rpc = new SoapObject(SoapParam.targetNS, "mGetSendedNoticeHZ"); 
        rpc.addProperty("portid",LogParam.PORT_ID.split("@@")[0]); 
        rpc.addProperty("meid", StaticParam.MEID); 
        rpc.addProperty("imsi", StaticParam.IMSI); 
        rpc.addProperty("cert", "-1"); 
        rpc.addProperty("noticeid", noticeID);
         
        SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapParam.VER);
        envelope.dotNet = SoapParam.dotNet;
        envelope.setOutputSoapObject(rpc); 
        HttpTransportSE transport = new HttpTransportSE(SoapParam.LOG_LOGIN_URL);  
        try 
        { 
            transport.call(SoapParam.targetNS + "mGetSendedNoticeHZ", envelope);
            String result = null; 
            if(envelope.getResponse()!=null){ 
                result = (String) envelope.getResponse(); 
            }  
            if(result != null) { 
                return result.toString(); 
            } 
        } catch (SocketTimeoutException e) 
        { 
            Log.e(this.toString(), e.toString());
        }catch(Exception e) 
        { 
            Log.e(this.toString(), e.toString());  
        } 
        return null;  
    }
    
    private class LoadDataTask extends AsyncTask<Void, Integer, String>{
		@Override
		protected String doInBackground(Void... arg0) {
			String result;
			try {
				result = getNoticeHZ ();
			} catch (Exception e) {
				Log.e(this.toString(), e.toString());
				// "-1" marks an exception that escaped getNoticeHZ; getNoticeHZ itself returns
				// null on its own failures.
				result = "-1";
			}

			return result;
		}

		@Override
		protected void onCancelled() {
			super.onCancelled();
		}

		@Override
		protected void onPostExecute(String result) {
			// Only the "-1" marker skips parsing. A null result still goes to PullParseXML, and
			// any exception from it is printed.
			if (result != null && result.equals("-1")) {
			}
			else{
				try {
					list = GetNoticeHZXml.PullParseXML(result);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			// This runs on every path, closing the dialog opened in onPreExecute.
			progressDialog.dismiss();
		}

		@Override
		protected void onPreExecute() {
			// The dialog is indeterminate and cannot be cancelled, so the screen stays blocked
			// until onPostExecute.
			progressDialog = ProgressDialog.show(
					_context,
					"请稍等...",
					"正在获取数据...", true, false);
		}

		@Override
		protected void onProgressUpdate(Integer... values) {
			Toast.makeText(_context, values[0], Toast.LENGTH_SHORT)
					.show();
		}
	
	}

}
