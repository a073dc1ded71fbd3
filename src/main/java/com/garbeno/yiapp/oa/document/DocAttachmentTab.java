/*
 * Activity that lists the attachments passed in its launching intent and leaves the downloading to
 * DocAttachAdapter. onCreate copies the parcelable "ret" list into attachList and binds it to the
 * list view through a DocAttachAdapter built with this activity as context. The class also has its
 * own download handler, runnable and downloadFile that follow the adapter's flow. The runnable
 * streams the file and sends what 0 for success or 1 for failure to the handler, which finishes
 * the notification. These members need downFullDir, downFullFile, strURL and the notification
 * fields set before the runnable runs.
 */
package com.garbeno.yiapp.oa.document;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.util.Log;
import android.view.View;
import android.widget.ListView;

import com.garbeno.yiapp.R;
import com.garbeno.yiapp.common.OpenCustom;
import com.garbeno.yiapp.common.SoapParam;
import com.garbeno.yiapp.oa.entity.DocAttachmentDao;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

/**
 * 类 名: DocAttachmentTab 功 能: OA系统公文附件类
 */
public class DocAttachmentTab extends Activity {
    String title;
    String docuID;
    String docuCode;
    String docNO;
    String pubDept;
    String dbType;
    private Context _context;
	ListView attachListView;
	int bodyHeight = 0;
	private String downErrorMsg ="";
	private File downFullDir = null;
	private File downFullFile = null;
	/**
	 * Passed to the adapter, which keeps this same list object rather than a copy.
	 */
	private List<DocAttachmentDao> attachList = new ArrayList<DocAttachmentDao>();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		_context = this;
		// Requires extras that carry a "ret" parcelable list; if either is absent, the
		// dereferences below throw.
		Bundle b = getIntent().getExtras();             //得到传过来的bundle b
		ArrayList<Parcelable> al = b.getParcelableArrayList("ret");              
		// Each element must be a DocAttachmentDao, or the cast throws ClassCastException.
		for (int i = 0; i < al.size(); i++) {
			DocAttachmentDao _dad = (DocAttachmentDao)al.get(i);
			attachList.add(_dad);
		}
     	setContentView(R.layout.oa_doc_attachment_list);
     	attachListView = (ListView) findViewById(R.id.lv_attachment);
     	// Passing the activity as context lets the adapter's dialogs attach to this window.
     	DocAttachAdapter _daa = new DocAttachAdapter(_context,attachList);
		attachListView.setAdapter(_daa);
    }

	private static final int NOTIFY_DOWN_ID = 1;
	
	//处理下载结果
	private Handler downHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// 0 means success and any other value means failure, matching the values downRunnable
			// sets.
			if (msg.what==0) {
				try {
					Intent intent= new Intent(Intent.ACTION_VIEW);    
					intent.setAction(Intent.ACTION_VIEW);
				    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					String type = OpenCustom.getMIMEType(downFullFile);
				    intent.setDataAndType(Uri.fromFile(downFullFile), type);
				    downPendingIntent = PendingIntent.getActivity(getBaseContext().getApplicationContext(), 0,intent, 0);
					downNotification.defaults = Notification.DEFAULT_SOUND;
					downNotification.contentIntent = downPendingIntent;
					downNotification.contentView.setViewVisibility(R.id.update_notification_progressblock,View.GONE);
					downNotification.contentView.setTextViewText(R.id.update_notification_progresstext, "点击打开！");
					downNotificationManager.notify(NOTIFY_DOWN_ID,downNotification);
					// Launched from the base context, which is why the intent carries
					// FLAG_ACTIVITY_NEW_TASK. A launch failure falls to the catch and shows the
					// install hint.
					getBaseContext().startActivity(intent);
				} catch  (Exception e) {
					new AlertDialog.Builder(DocAttachmentTab.this).setTitle("提示")
					.setMessage("打开失败，请确保手机已下载 安装打开 附件关联类型 的相关软件")
					.setPositiveButton("确定", null).show();
				}
			} else {
				// On failure, the progress block is hidden and the text shows downErrorMsg, which
				// only the exception path fills.
				downNotification.contentView.setViewVisibility(R.id.update_notification_progressblock,View.GONE);
				downNotification.contentView.setTextViewText(R.id.update_notification_progresstext, "下载失败！"+downErrorMsg);
				downNotificationManager.notify(NOTIFY_DOWN_ID,downNotification);
				new AlertDialog.Builder(DocAttachmentTab.this).setTitle("警告")
				.setMessage("请检查网络连接，附件下载失败。")
				.setPositiveButton("确定", null).show();
			}
		}
	};

	private Notification downNotification = null;
	private NotificationManager downNotificationManager = null;
	private PendingIntent downPendingIntent = null;	
    //*下载线程*//
    class downRunnable implements Runnable {
		/**
		 * Obtained when the runnable is built and sent exactly once per run. what is 0 only when
		 * downloadFile wrote at least one byte.
		 */
		Message message = downHandler.obtainMessage();
		public void run() {
			message.what = 0;
		try {
			if (!downFullDir.exists()) {
				downFullDir.mkdirs();
			}
			downFullFile.createNewFile();
			Log.i(toString(), strURL);
			// downFullDir, downFullFile and strURL must be set first. A null folder or file throws
			// here and is reported as a failure.
			if(downloadFile(strURL, downFullFile)>0) {
				downHandler.sendMessage(message);
			} else {
				message.what = 1;
				downHandler.sendMessage(message);
			}
		} catch (Exception e) {
			Log.e(toString(), e.toString());
			message.what = 1;
			downErrorMsg = e.toString();
			downHandler.sendMessage(message);
	    	}
		}
    }
    
	int scrollHeight = 0;    
	public String strURL =  SoapParam.attachDown;
	/**
	 * Uses the same streaming and 5-percent notification throttling as the adapter's downloadFile,
	 * but writes through this activity's downNotification. That notification must be non-null
	 * before the first progress update when the length is known.
	 */
	public long downloadFile(String downloadUrl, File saveFile)throws Exception {
		int downloadCount = 0;
		int currentSize = 0;
		long totalSize = 0;
		int updateTotalSize = 0;
		HttpURLConnection httpConnection = null;
		InputStream is = null;
		FileOutputStream fos = null;
		try {
			URL url = new URL(downloadUrl);
			httpConnection = (HttpURLConnection) url.openConnection();
			httpConnection.setRequestProperty("User-Agent", "PacificHttpClient");
			if (currentSize > 0) {
				httpConnection.setRequestProperty("RANGE", "bytes="+ currentSize + "-");
			}
			httpConnection.setConnectTimeout(10000);
			httpConnection.setReadTimeout(20000);
			updateTotalSize = httpConnection.getContentLength();
			if (httpConnection.getResponseCode() == 404) {
				throw new Exception("fail!");
			}
			is = httpConnection.getInputStream();
			fos = new FileOutputStream(saveFile, false);
			byte buffer[] = new byte[4096];
			int readsize = 0;
			while ((readsize = is.read(buffer)) > 0) {
				fos.write(buffer, 0, readsize);
				totalSize += (long)readsize;
				if(updateTotalSize>0&&((downloadCount==0)||((int) (totalSize * 100 / updateTotalSize)-5>downloadCount))){
				downloadCount+=5;              	
				downNotification.contentView.setProgressBar(R.id.update_notification_progressbar,100, (int) (totalSize * 100 / updateTotalSize), false);
				downNotification.contentView.setTextViewText(R.id.update_notification_progresstext, ((int) (totalSize * 100 / updateTotalSize)) + "%");
				downNotificationManager.notify(NOTIFY_DOWN_ID, downNotification);
				}
			}
		} finally {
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
		// Returns the bytes written; 0 means an empty body and is reported as a failure by the
		// runnable.
		return totalSize;
	}
        
    @Override   
	public void onAttachedToWindow(){  
     super.onAttachedToWindow();  
	}  
    @Override  
    protected void onRestoreInstanceState(Bundle savedInstanceState) {  
        super.onRestoreInstanceState(savedInstanceState);  
     }  

	/**
	 * Adds nothing to the default saving. attachList is rebuilt from the launching intent in
	 * onCreate, not from the saved bundle.
	 */
	@Override  
      protected void onSaveInstanceState(Bundle outState) {  
      super.onSaveInstanceState(outState);  
  	}  
}
