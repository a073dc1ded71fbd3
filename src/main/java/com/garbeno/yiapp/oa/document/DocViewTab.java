/*
 * Shows one document's header and body from the launching intent's extras, and lets the user
 * toggle a favorite, download the original .doc file, pick recipients and submit an opinion over
 * SOAP. Clicks start background work: a Thread plus Handler for the favorite and the download, and
 * an AsyncTask for the opinion. That work calls the SOAP helper methods and posts its result back
 * to the main thread. The confirm dialog must set downName and strURL before downFile runs, and
 * downFile builds the notification that downloadFile and downHandler later update. isFavorite, the
 * download fields and progressDialog are shared between the UI callbacks and the workers.
 */
package com.garbeno.yiapp.oa.document;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.method.ScrollingMovementMethod;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.RadioGroup;
import android.widget.RemoteViews;
import android.widget.TextView;
import android.widget.Toast;

import com.garbeno.yiapp.R;
import com.garbeno.yiapp.common.CommFunc;
import com.garbeno.yiapp.common.OpenCustom;
import com.garbeno.yiapp.common.SoapParam;
import com.garbeno.yiapp.common.StaticParam;
import com.garbeno.yiapp.custom.CustomTextView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URL;

import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;

public class DocViewTab extends Activity {
	String title,docNO,pubDept,docuID,docuCode,dbType,_uids;
	TextView tv_name;
    EditText et_ybyj;
    /**
     * Holds "1" when the document is a favorite and anything else when it is not; favoriteHandler
     * flips it only after the server confirms the change.
     */
    String isFavorite="0"; //公文是否收藏
    ImageButton mIBfavorite;
    int bodyHeight = 0;
    int scrollHeight = 0;
    /**
     * Starts as the bare download address; the view-original dialog replaces it with a
     * per-document query before each download.
     */
    public String  strURL = SoapParam.urlDown;//下载地址
    public void onAttachedToWindow ()
    {
    	super.onAttachedToWindow();
	}
	protected void onRestoreInstanceState(Bundle savedInstanceState)
	{
	    super.onRestoreInstanceState(savedInstanceState);
	}
	protected void onSaveInstanceState(Bundle outState)
	{
	    super.onSaveInstanceState(outState);
	}

	RadioGroup mRg ;
	/**
	 * Stays 0 until a radio button is checked, then holds 1 or 2; setDocYbyj sends it as is.
	 */
	int mYblx;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
    	// Every extra is read with getString and trimmed or compared below, so the launching
    	// intent must supply each key.
    	Bundle b = getIntent().getExtras(); 

    	title = b.getString("title");
    	docNO = b.getString("docNO");
    	pubDept = b.getString("pubDept");
    	String pubTime = b.getString("pubTime"); //发文时间
    	docuCode = b.getString("docuCode");
    	docuID = b.getString("docuID");
    	String content = b.getString("content");
		dbType = b.getString("dbType");
    	isFavorite = b.getString("favorite");
        setContentView(R.layout.oa_doc_view);
		//公文头部信息
        ((TextView) this.findViewById(R.id.doc_title)).setText(title.trim());
        ((TextView) this.findViewById(R.id.doc_no)).setText("发 文 号："+docNO.trim());
        ((TextView) this.findViewById(R.id.doc_pubDept)).setText("发文部门："+pubDept.trim());
        ((TextView) this.findViewById(R.id.doc_pubTime)).setText("发文时间："+pubTime.trim());

		DisplayMetrics metric = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metric);
		int width = metric.widthPixels; 

    	//公文正文 
		CustomTextView tv = (CustomTextView) this.findViewById(R.id.doc_collapse_tv);
		tv.setText(CommFunc.parseHtml(content));
		mRg = (RadioGroup) this.findViewById(R.id.doc_radioGroup1);
		// Only the two known radio ids change mYblx, so any other checked id keeps the previous
		// value.
		mRg.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                if (checkedId == R.id.doc_radio1) {
                	mYblx =1;
                }
                if (checkedId == R.id.doc_radio2) {
                	mYblx=2;
                }
            }
        });

		//公文 收藏
		mIBfavorite = (ImageButton) this.findViewById(R.id.ib_favorite);
		// Picks the starting icon from the extra; later changes come only through favoriteHandler.
		if(isFavorite.equals("1")){
			mIBfavorite.setImageResource(R.drawable.oa_doc_favorite_ok);
		}else{
			mIBfavorite.setImageResource(R.drawable.oa_doc_favorite_cancel);
		}
		mIBfavorite.setOnClickListener(new ImageButton.OnClickListener() {
            public void onClick(View v) {
            	// Disabling the button until favoriteHandler re-enables it keeps a second toggle
            	// request from starting while one is in flight.
            	mIBfavorite.setEnabled(false);
            	new Thread(new favoriteRunnable()).start();
            }
		});
		//查看原文
		((ImageButton) this.findViewById(R.id.ib_viewDoc)).setOnClickListener(new ImageButton.OnClickListener() {
            public void onClick(View v) {

            	// Asks for confirmation before downloading; the negative button only closes the
            	// dialog.
            	new AlertDialog.Builder(DocViewTab.this)
            	.setIcon(R.drawable.yz_launcher)
            	.setTitle(R.string.prompt)
            	.setMessage(R.string.data_usage)
            	.setNegativeButton(R.string.cancel,
            		new DialogInterface.OnClickListener() {
            		public void onClick(DialogInterface dialog,
            			int which) {

	         		}
            	})
            	.setPositiveButton(R.string.confirm,
            		new DialogInterface.OnClickListener() {
            		public void onClick(DialogInterface dialog,
            			int which) {
	                    
            			 // With docuCode "A1" and docuID "99" the file is named A1_99.doc and the
            			 // URL ends in ?docuid=99&ext=doc; both must be set before downFile reads
            			 // them.
            			 downName = docuCode + "_" + docuID  +".doc";
            			 strURL = SoapParam.urlDown+"?docuid="+docuID+"&ext=doc";
            			 downFile();
	                    
	         		}
            	}).show();
            	
            	
            }
		});
		et_ybyj = (EditText)findViewById(R.id.doc_et_input);
		// Type "4" hides the handling-type, recipient and opinion rows, while type "3" below hides
		// only the first two, so an opinion can still be entered.
		if(dbType.equals("4")){
			this.findViewById(R.id.rl_yblx).setVisibility(View.GONE);
			this.findViewById(R.id.rl_ryxz).setVisibility(View.GONE);
			this.findViewById(R.id.rl_ybyj).setVisibility(View.GONE);
		}
		if(dbType.equals("3")){
			this.findViewById(R.id.rl_yblx).setVisibility(View.GONE);
			this.findViewById(R.id.rl_ryxz).setVisibility(View.GONE);
		}
		((Button) this.findViewById(R.id.doc_bt_ryxz)).setOnClickListener(new Button.OnClickListener() {
        	@Override
			public void onClick(View v) {
				Intent i =new Intent(); 
				i.setClass(DocViewTab.this, PersonSelectListActivity.class);
				// Request code 0 is the one onActivityResult checks to accept the chosen
				// recipients.
				startActivityForResult(i  ,0);
			}
		});
		tv_name =(TextView)this.findViewById(R.id.doc_tv_name);
		tv_name.setMovementMethod(new ScrollingMovementMethod()) ;
		tv_name.setText("");

		(( (Button) this.findViewById(R.id.doc_save))).setOnClickListener(new View.OnClickListener() {   
	    	 public void onClick(View v) { 
	    		 new LoadDataTask2().execute();//上传意见
	       }
	     });  
		 
		 
		final EditText et = (EditText) this.findViewById(R.id.doc_et_input);
		// The field starts unfocusable so it does not take focus when the screen opens; the touch
		// listener below makes it focusable on the first touch.
		et.setFocusableInTouchMode(false);
		et.setOnTouchListener(new View.OnTouchListener() { 
	          @Override
	          public boolean onTouch(View v, MotionEvent event) { 
	            //触摸即获得焦点 
	        	  et.setFocusableInTouchMode(true);
	          // Returning false lets the touch continue to normal handling, so the same tap that
	          // enables focus also places the cursor.
	          return false; 
	          } 
	        }); 

		super.onCreate(savedInstanceState);
    } 
    
    public class  favoriteRunnable  implements Runnable{
		/**
		 * The message is taken from favoriteHandler when the runnable is constructed, which
		 * happens on the click, and it is sent once at the end of run.
		 */
		Message message = favoriteHandler.obtainMessage();

		@Override
		public void run() {
			String result;
			// Failure is the default: a null reply makes equals throw, which the catch logs, and
			// any reply other than "0" leaves what at 1.
			message.what=1;//失败
            try {			
	  			 result = setDocFavorite(); //上传公文收藏               		
	             if (result.equals("0")) {
	            	 //是否收藏成功
						message.what=0;
	             }
		        } catch (Exception ex) {
		        	Log.e(this.toString(), ex.toString());
		        }
    		
	        favoriteHandler.sendMessage(message);
 	         
		}
	}
    /**
     * Sends a receipt for the document through setDocHZ while a blocking progress dialog is shown;
     * an exception in the call is turned into "-1".
     */
    private class LoadDataTask extends AsyncTask<Void, Integer, String> {
 
			protected void onProgressUpdate(Integer... progress) {
				Toast.makeText(DocViewTab.this, progress[0], Toast.LENGTH_SHORT).show(); 
			}
			@Override
			protected String doInBackground(Void... params) {
				String result;
		        try {	
		            result =  setDocHZ();
		        } catch (Exception ex) {
		        	Log.e(this.toString(), ex.toString());
		        	result = "-1";
		        }
		        
		        
		        return result;
			}
			@Override    
		    protected void onCancelled () {  
		        super.onCancelled();    
		    }  
			@Override
			protected void onPostExecute(String result) { 
				// Both a null reply and any reply other than "0" count as failure and show the
				// alert.
				if(result == null||!result.equals("0")){
					new AlertDialog.Builder(DocViewTab.this).setMessage("回执发送失败，请确保网络、服务正常！").show();
	            	Log.e(this.toString()+":onCreate()", "回执发送失败，请确保网络、服务正常！");
				}
				// The dialog is stored in the shared progressDialog field by onPreExecute, so it
				// is dismissed on success and failure alike.
				progressDialog.dismiss(); 

			}
			@Override 
			protected void onPreExecute() {
				progressDialog = ProgressDialog .show(DocViewTab .this, "请稍等..." , "正在发送接收回执...", true, false); 
			}
    } 
    /**
     * Builds an mSetDocHZ request from the device identifiers, the certificate data and the
     * document id, and returns the server's string reply.
     */
    private String setDocHZ()
    {
    	String retn = null;
        SoapObject rpc = new SoapObject(SoapParam.targetNS, "mSetDocHZ");   
        rpc.addProperty("meid", StaticParam.MEID);
        rpc.addProperty("imsi", StaticParam.IMSI);
        rpc.addProperty("cert", StaticParam.CERT_DATA);
        rpc.addProperty("docuID", this.docuID);
        SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
                SoapParam.VER);
        envelope.dotNet = SoapParam.dotNet;
        envelope.setOutputSoapObject(rpc);
        
        HttpTransportSE transport = new HttpTransportSE(SoapParam.WS_URL);
        try {
			transport.call(SoapParam.targetNS + "mSetDocHZ", envelope);
		    Object result = envelope.getResponse();
	        if (result != null)
	        {
	        	// The reply is cast to String, so a non-string response throws and is caught
	        	// below, which leads to the null return.
	        	retn = ((String) envelope.getResponse());	        	
	        }
	        
	        if(retn != null){
            	return retn.toString();
            }  
		} catch (SocketTimeoutException e1) {
			Log.e(this.toString(), e1.toString());
		} catch (Exception e) {
			Log.e(this.toString(), e.toString());
		}


        // Reached on a timeout, on any other exception or on an empty response, so callers must
        // treat null as failure.
        return null;
    }
    
    //上传意见
    private class LoadDataTask2 extends AsyncTask<Void, Integer, String> {
			/**
			 * The AsyncTask that uploads the opinion through setDocYbyj; it also turns any
			 * exception into "-1".
			 */
			protected void onProgressUpdate(Integer... progress) {
				Toast.makeText(DocViewTab.this, progress[0], Toast.LENGTH_SHORT).show();
			}
			@Override
			protected String doInBackground(Void... params) {
				String result;
		        try {	
		             result =  setDocYbyj();
		          
		        } catch (Exception ex) {
		        	Log.e(this.toString(), ex.toString());
		        	result ="-1";
		        }
		        
		        
		       return result;
			}
			@Override    
		    protected void onCancelled () {  
		        super.onCancelled();    
		    }  
			@Override
			protected void onPostExecute(String result) {   
				// Dismisses first, then either finishes the activity on "0" or keeps the screen
				// open with a failure alert so the user can retry.
				progressDialog.dismiss();
				if(result != null && result.equals("0")){
					Toast.makeText(getApplicationContext(), "阅办意见发送成功！", Toast.LENGTH_LONG).show();
						
			        //结束本Activity
			        finish();
				}
				else
				{
					new AlertDialog.Builder(DocViewTab.this).setMessage("发送失败，请确保网络、服务正常！").show();
	            	Log.e(this.toString()+":onCreate()", "发送失败，请确保网络、服务正常！");
				}
			}
			@Override 
			protected void onPreExecute() {
				progressDialog = ProgressDialog .show(DocViewTab .this, "请稍等..." , "正在发送...", true, false); 
			}
    } 
    @Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Accepts only an OK result for request code 0, the code used by the recipient button.
		if (resultCode == RESULT_OK && requestCode == 0) {
			// The UIDS extra is kept for setDocYbyj; if no recipients were ever chosen, _uids
			// stays null when the opinion is sent.
			_uids = data.getStringExtra("UIDS") ;  
			tv_name.setText(data.getStringExtra("NAMES")) ;		
	    	tv_name.scrollTo(0, 0);
		}
	}
    //上传意见
    private String setDocYbyj()
    {
    	// Sends the document id, the chosen recipient ids, the opinion text, dbType and mYblx as
    	// the mSetDocYbyj request; it returns the reply string, or null on any failure, as
    	// setDocHZ does.
    	String retn = null;
        SoapObject rpc = new SoapObject(SoapParam.targetNS, "mSetDocYbyj");   
        rpc.addProperty("meid", StaticParam.MEID);
        rpc.addProperty("imsi", StaticParam.IMSI);
        rpc.addProperty("cert", StaticParam.CERT_DATA);
        rpc.addProperty("docuid", this.docuID);
        rpc.addProperty("uids", _uids);
        rpc.addProperty("ybyj", et_ybyj.getText().toString());
        rpc.addProperty("dbType", dbType);
        // mYblx goes out as 0 when no handling type was picked.
        rpc.addProperty("mYblx", mYblx);
        SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
                SoapParam.VER);
        envelope.dotNet = SoapParam.dotNet;
        envelope.setOutputSoapObject(rpc);
        
        HttpTransportSE transport = new HttpTransportSE(SoapParam.WS_URL);
        try {
			transport.call(SoapParam.targetNS + "mSetDocYbyj", envelope);
		    Object result = envelope.getResponse();
	        if (result != null)
	        {
	        	retn = ((String) envelope.getResponse());	        	
	        }
	        
	        if(retn != null){
            	return retn.toString();
            }  
		} catch (SocketTimeoutException e1) {
			Log.e(this.toString(), e1.toString());
		} catch (Exception e) {
			Log.e(this.toString(), e.toString());
		}


        return null;
    }
  
  //-----------------------------------下载程序附件--------------------------------------------
    
    private String downDir = "yiapp/document";
	/**
	 * Holds the last exception text from downRunnable; the failure notification appends it.
	 */
	private String downErrorMsg = "";
	/**
	 * Set by downFile to external storage under downDir when storage is mounted, otherwise to the
	 * app's private files directory.
	 */
	private File downFullDir	= null;//下载目录
	private File downFullFile	= null;//下载文件完整地址

	/**
	 * Runs on the main thread with downRunnable's result: it either opens the downloaded file or
	 * reports the failure in the notification and a dialog.
	 */
	private Handler downHandler = new Handler(){
		public void handleMessage(Message msg) {
			if ( msg.what == DOWNLOAD_COMPLETE){
				try{
					Intent intent = new Intent(Intent.ACTION_VIEW);
					intent.setAction(android.content.Intent.ACTION_VIEW);
					// The intent is started from the base context, not the activity, so the
					// new-task flag is needed.
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

					String type  =  OpenCustom.getMIMEType(downFullFile);

					intent.setDataAndType(Uri.fromFile(downFullFile), type);   
					// Replaces the progress-time PendingIntent, so tapping the finished
					// notification opens the file with the type from OpenCustom.getMIMEType.
					downPendingIntent =  PendingIntent.getActivity(getBaseContext().getApplicationContext(),0,intent,0);
					downNotification.defaults = Notification.DEFAULT_SOUND;
					downNotification.contentIntent = downPendingIntent;
					downNotification.contentView.setViewVisibility(R.id.update_notification_progressblock, View.GONE);
					downNotification.contentView.setTextViewText(R.id.update_notification_progresstext,"点击打开！");
					downNotificationManager.notify(NOTIFY_DOWN_ID,downNotification);
					// Opens the file at once as well; if no app can handle the type, startActivity
					// throws and the catch shows the install-a-viewer dialog.
					getBaseContext().startActivity(intent);   
					
				}catch(Exception e){
					new AlertDialog.Builder(DocViewTab.this).setTitle("提示").setMessage("打开失败，请确保手机已下载 安装打开WORD的相关软件（WPS、OFFICE）").setPositiveButton("确定", null).show();

					
				}
			}else{
				// Any code other than DOWNLOAD_COMPLETE is treated as failure.
				downNotification.contentView.setViewVisibility(R.id.update_notification_progressblock, View.GONE);
				downNotification.contentView.setTextViewText(R.id.update_notification_progresstext,"下载失败！"+downErrorMsg);
				downNotificationManager.notify(NOTIFY_DOWN_ID, downNotification); 
	    		new AlertDialog.Builder(DocViewTab.this)
	    		.setTitle("警告")
	    		.setMessage("请检查网络连接，公文下载失败。")
	    		.setPositiveButton("确定", null)
	    		.show();

			}
		}
	};

	private static final int DOWNLOAD_COMPLETE = 0;
	private static final int DOWNLOAD_FAIL = 1;

	public void downFile(){
		// "notification" is the value of Context.NOTIFICATION_SERVICE.
		downNotificationManager = (NotificationManager) getBaseContext().getSystemService("notification");
		downNotification = new Notification();

		//如果有SD卡，则下载到SD卡，否则下载到本地存储器的文件媒体空间
		if("mounted".equals(Environment.getExternalStorageState())){
			downFullDir  = new File(Environment.getExternalStorageDirectory(), downDir);
		}else{
			downFullDir = getBaseContext().getFilesDir();
		}
		
		// downName must already be set by the confirm dialog; isInDownDir checks that the
		// resulting path stays inside downFullDir.
		downFullFile = new File(downFullDir.getPath(), downName);
		
		try {
			// chmod runs only when the file's canonical path is under the download directory.
			if (isInDownDir(downFullFile)) {
				Runtime.getRuntime().exec(new String[] { "chmod", "+x", downFullFile.getPath() });
			}
		} catch (IOException e) {
			Log.e(this.toString(), e.toString());
		}

		//get  notice
		downIntent = new Intent(getBaseContext(), DocViewTab.class); 
		// While downloading, tapping the notification brings back this activity; downHandler swaps
		// in a file-opening intent on completion.
		downPendingIntent = PendingIntent.getActivity(getBaseContext(), 0, downIntent, 0);
		downNotification.icon = R.drawable.oa_notify_tips;
		downNotification.tickerText = "办公云公文下载";
		downNotification.contentIntent =  downPendingIntent;
		RemoteViews contentView = new RemoteViews(getBaseContext().getApplicationContext().getPackageName(),
				R.layout.oa_down_notification);
		// The progress bar runs from 0 to 100 and starts empty; downloadFile updates the same
		// RemoteViews.
		contentView.setProgressBar(R.id.update_notification_progressbar, 100, 0, false);
		contentView.setTextViewText(R.id.update_notification_progresstext,"0%");
		downNotification.contentView = contentView;
		downNotificationManager.notify(NOTIFY_DOWN_ID, downNotification);

		
		// The notification is rebuilt on every call, but a second download thread starts only when
		// none is marked as running.
		if(!is_downing){
			new Thread(new downRunnable()).start();//线程下载公文
		}
 
	}
	
	private Intent downIntent = null;
	private String downName = "";

	private boolean isInDownDir(File file) throws IOException {
		// Appending the separator makes the check match whole directory names: with base
		// /x/yiapp/document/, a file resolving to /x/yiapp/documentX/a.doc does not match, and
		// neither does a name with ../ that resolves outside.
		String base = downFullDir.getCanonicalPath() + File.separator;
		return file.getCanonicalPath().startsWith(base);
	}
	class downRunnable implements Runnable{
		Message message = downHandler.obtainMessage();
		public void run() {
			// The message is obtained once per runnable and sent exactly once. COMPLETE is posted
			// only when downloadFile returns more than 0 bytes; an empty body posts DOWNLOAD_FAIL.
			message.what = DOWNLOAD_COMPLETE;
			// The flag is cleared on both the normal and the exception paths below.
			is_downing = true;
			try{
				// A name that resolves outside the download directory aborts through the catch,
				// which reports DOWNLOAD_FAIL with this message.
				if(!isInDownDir(downFullFile)){
					throw new IOException("invalid file name: " + downName);
				}
				if(!downFullDir.exists()){
					downFullDir.mkdirs();
				}
				downFullFile.createNewFile();
				Log.i(this.toString(), strURL);
				// Zero bytes, as from an empty body, is treated as a failed download.
				if(downloadFile(strURL, downFullFile)>0L)
					downHandler.sendMessage(message);
				else{
					message.what = DOWNLOAD_FAIL;
					downHandler.sendMessage(message);
				}

				is_downing = false;    	         
			}
			catch(Exception e){	        	
				Log.e(this.toString(), e.toString());
				is_downing = false;
				message.what = DOWNLOAD_FAIL;
				downErrorMsg = e.toString();
				downHandler.sendMessage(message);	        	
			}
		}

	};

    /**
     * Streams the URL into destinationFile, overwriting it, updates the notification progress as
     * it goes, and returns the number of bytes written; errors propagate to downRunnable.
     */
    public long downloadFile(String strURL,File destinationFile) throws Exception{

		URL url = null;
		long retn=0L;	
		int downloadCount = 0;
		int currentSize = 0;
		long totalSize = 0;
		int updateTotalSize = 0;
		HttpURLConnection httpConnection = null;
		InputStream is = null;
		FileOutputStream fos = null;
		try{
			url = new URL(strURL);
			httpConnection = (HttpURLConnection)url.openConnection();
			httpConnection.setRequestProperty("User-Agent", "PacificHttpClient");
			if (currentSize > 0) {
				httpConnection.setRequestProperty("RANGE", "bytes=" + currentSize + "-");
			}
			// The connection times out after 10 seconds and a stalled read after 20 seconds.
			httpConnection.setConnectTimeout(10000);
			httpConnection.setReadTimeout(20000);
			// getContentLength returns -1 when the server sends no length; the guard below then
			// skips every progress update, but the bytes are still saved.
			updateTotalSize = httpConnection.getContentLength();
			// Only 404 is checked here; other error statuses make getInputStream throw an
			// IOException.
			if (httpConnection.getResponseCode() == 404) {
				throw new Exception("fail!");
			} 
			is = httpConnection.getInputStream();
			fos = new FileOutputStream(destinationFile, false);
			byte buffer[] = new byte[4096];
			int readsize = 0;

			// Progress is throttled: on a 1,000,000-byte file read in 4096-byte chunks, the first
			// chunk posts 0% and raises downloadCount to 5; the next post waits until the
			// percentage exceeds 10 (11%), then 15 (16%), so the notification updates about every
			// 5%.
			while ((readsize = is.read(buffer)) > 0) {
				fos.write(buffer, 0, readsize);
				totalSize += readsize;
				//为了防止频繁的通知导致应用吃紧，百分比增加5才通知一次
				if(updateTotalSize > 0 && ((downloadCount == 0)
						||(int) (totalSize*100/updateTotalSize)-5>downloadCount))
				{
					downloadCount  = downloadCount + 5;
					downNotification.contentView.setProgressBar(R.id.update_notification_progressbar, 100,(int) (totalSize*100/updateTotalSize), false);
					downNotification.contentView.setTextViewText(R.id.update_notification_progresstext, (int) (totalSize*100/updateTotalSize)+"%");
					downNotificationManager.notify(NOTIFY_DOWN_ID, downNotification);

				}
			}
			// The count covers only this response, because the stream is written from the start of
			// the file.
			retn =  totalSize;

		} 
		finally {
			// The finally block runs on success and on exception, releasing the connection and
			// both streams before the result or the error leaves the method.
			if (httpConnection != null) {
				httpConnection.disconnect();
			}
			if (is != null) {
				is.close();
			}
			if (fos != null) {
				fos.close();
			}
		}
		return retn;

    }
    
    /**
     * Set and cleared only by downRunnable; downFile reads it to avoid starting a second thread.
     */
    private boolean is_downing = false;
    private static final int NOTIFY_DOWN_ID = 1;
	private  Notification downNotification = null;


	private NotificationManager  downNotificationManager = null;
	private PendingIntent downPendingIntent = null;
	private ProgressDialog progressDialog = null;

   //------------------------------------------------------------------------------------
    //公文收藏
    private String setDocFavorite() throws Exception
    {
    	// Unlike the other two SOAP helpers it does not catch exceptions, so favoriteRunnable's
    	// catch handles network errors.
    	String retn = null;
        SoapObject rpc = new SoapObject(SoapParam.targetNS, "mSetDocFavorite");   
        rpc.addProperty("meid", StaticParam.MEID);
        rpc.addProperty("imsi", StaticParam.IMSI);
        rpc.addProperty("cert", StaticParam.CERT_DATA);
        rpc.addProperty("docuid", this.docuID);
        
        // Requests the opposite of the current state: isFavorite "1" sends flag "0" to remove it,
        // and any other value sends "1" to add it.
        String mFavorite = "1";
        if(isFavorite.equals("1")){
        	mFavorite="0";
        }	
        rpc.addProperty("flag", mFavorite);  


        SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
                SoapParam.VER);
        envelope.dotNet = SoapParam.dotNet;
        envelope.setOutputSoapObject(rpc);
        
        HttpTransportSE transport = new HttpTransportSE(SoapParam.WS_URL);
			transport.call(SoapParam.targetNS + "mSetDocFavorite", envelope);
		    Object result = envelope.getResponse();
	        if (result != null)
	        {
	        	retn = ((String) envelope.getResponse());	        	
	        }
	        

        return retn;
    }
    private Handler favoriteHandler = new Handler(){
		public void handleMessage(Message msg) {
			// Re-enables the button for both outcomes, after favoriteRunnable has finished.
			mIBfavorite.setEnabled(true);
			// On success it flips isFavorite and the icon locally, matching the flag
			// setDocFavorite sent, so the next click requests the reverse.
			if(msg.what == 0){
				if(isFavorite.equals("1")){
					isFavorite = "0";
					mIBfavorite.setImageResource(R.drawable.oa_doc_favorite_cancel);
					Toast.makeText(getApplicationContext(), "取消收藏成功！", Toast.LENGTH_LONG).show();
				}else{
					isFavorite ="1";
					mIBfavorite.setImageResource(R.drawable.oa_doc_favorite_ok);
					Toast.makeText(getApplicationContext(), "公文收藏成功！", Toast.LENGTH_LONG).show();
				}
				
			}    				
			// Code 1 covers a non-"0" reply, a null reply and any exception in favoriteRunnable.
			if(msg.what == 1){
				Toast.makeText(getApplicationContext(), "公文收藏失败！", Toast.LENGTH_LONG).show();
			}    				
			super.handleMessage(msg);
		}};
}
