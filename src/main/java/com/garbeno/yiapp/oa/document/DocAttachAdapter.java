/*
 * Binds a list of DocAttachmentDao records to rows that show each attachment's title and name, and
 * downloads an attachment when its row is tapped. Tapping the icon or the title opens a data-usage
 * confirmation. Confirming writes strURL and downName and then calls downFile, which relies on
 * those fields already being set. downFile picks the target file, posts a progress notification
 * and starts a downRunnable on a new thread. That thread streams the response through downloadFile
 * and sends one DOWNLOAD_COMPLETE or DOWNLOAD_FAIL message to downHandler, which finishes the
 * notification and tries to open the file. The file, the notification objects and the is_downing
 * flag are instance state shared by all these steps.
 */
package com.garbeno.yiapp.oa.document;

import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.RemoteViews;
import android.widget.TextView;

import com.garbeno.yiapp.R;
import com.garbeno.yiapp.common.OpenCustom;
import com.garbeno.yiapp.common.SoapParam;
import com.garbeno.yiapp.common.StaticParam;
import com.garbeno.yiapp.oa.entity.DocAttachmentDao;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;

public class DocAttachAdapter extends BaseAdapter {
	String title;
    String pubDept;
	private Context context;
	/**
	 * Stored by reference without copying, so the caller's list and this adapter see the same
	 * records.
	 */
	private List<DocAttachmentDao> attachList;
	
	
	public DocAttachAdapter(Context context, List<DocAttachmentDao> attachList) {  
		this.context = context;
     	this.attachList = attachList;
	}
	 
  	@Override
	public int getCount() {
		return attachList.size();
	}

	@Override
	public Object getItem(int position) {
		return attachList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * Inflates a fresh row on every call instead of reusing convertView. It keeps this position's
	 * record in a final local so both click listeners below can read it after getView returns.
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final DocAttachmentDao _dad = attachList.get(position);
	    final View view = LayoutInflater.from(context).inflate(R.layout.oa_doc_attachment_item,null);
		TextView tv = (TextView) view.findViewById(R.id.tv_attach_title);
		tv.setText(_dad.getAttachtitle());
		TextView tv2 = (TextView) view.findViewById(R.id.tv_attach_name);
		tv2.setText(_dad.getAttachname());
		ImageButton ib = (ImageButton)view.findViewById(R.id.iv_attachment);
		// The negative button does nothing; only the positive button prepares and starts the
		// download.
		ib.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				new AlertDialog.Builder(context).setIcon(R.drawable.yz_launcher)
				.setTitle(R.string.prompt).setMessage(R.string.data_usage)
				.setNegativeButton(R.string.cancel,
					new DialogInterface.OnClickListener() {
						public void onClick(
								DialogInterface dialog,
								int which) {
						}
					}).setPositiveButton(R.string.confirm,
							new DialogInterface.OnClickListener() {
								public void onClick(
										DialogInterface dialog,
										int which) {
									// Builds the address as attachDown plus portid and attachid
									// query parameters. portid is the part of PORT_ID before the
									// first "@@", or the whole value when it has none.
									strURL = new StringBuilder(String.valueOf(
											SoapParam.attachDown)).append(
											"?portid=").append(
											StaticParam.PORT_ID.split("@@")[0]).append("&attachid=").append(
											_dad.getAttachid()).toString();
						// Keeps only the text after the last '/', so the saved file has no folders
						// in its name. For "a/b/report.doc" this gives "report.doc"; with no '/',
						// lastIndexOf returns -1, so the start index is 0 and the whole name is
						// kept.
						downName = _dad.getAttachname().substring(
						_dad.getAttachname().lastIndexOf('/') + 1);
						downFile();
					}
				}).show();
			}
		});
	  	// Gives the title text the same confirm-then-download behaviour as the icon button.
	  	tv.setOnClickListener(new View.OnClickListener(){
		@Override
		public void onClick(View v) {
			new AlertDialog.Builder(context).setIcon(R.drawable.yz_launcher)
			.setTitle(R.string.prompt).setMessage(R.string.data_usage)
			.setNegativeButton(R.string.cancel,
				new DialogInterface.OnClickListener() {
					public void onClick(
							DialogInterface dialog,
							int which) {
					}
				}).setPositiveButton(R.string.confirm,
						new DialogInterface.OnClickListener() {
							public void onClick(
									DialogInterface dialog,
									int which) {
							strURL = new StringBuilder(String.valueOf(SoapParam.attachDown)).append(
									"?portid=").append(StaticParam.PORT_ID.split("@@")[0]).append("&attachid=").append(
									_dad.getAttachid()).toString();
							downName = _dad.getAttachname().substring(
							_dad.getAttachname().lastIndexOf('/') + 1);
							downFile();
						}
						}).show();
		}
	 	});
		return view;
	}
	
	private static final int NOTIFY_DOWN_ID = 1;
	/**
	 * Relative folder used under the external storage root when that storage is mounted.
	 */
	private String downDir = "jdmoa/docattach";
	private String  downErrorMsg="";
	private File downFullDir = null;
	private File downFullFile = null;
	
	/**
	 * Built with the no-argument Handler constructor, so it is tied to the Looper of the thread
	 * that creates the adapter and runs handleMessage there. This lets the download thread update
	 * the notification and show dialogs through it.
	 */
	private Handler downHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what==DOWNLOAD_COMPLETE) {
				try {
					Intent intent= new Intent(Intent.ACTION_VIEW);    
					intent.setAction(Intent.ACTION_VIEW);
				    // NEW_TASK is needed because the adapter's context may not be an Activity; the
				    // same intent is also wrapped in the notification's PendingIntent.
				    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					String type = OpenCustom.getMIMEType(downFullFile);
				    intent.setDataAndType(Uri.fromFile(downFullFile), type);
				    // Replaces the notification's tap target, which was the list screen, with this
				    // viewer intent, so the finished notification opens the file.
				    downPendingIntent = PendingIntent.getActivity(context.getApplicationContext(), 0,intent, 0);
					downNotification.defaults = Notification.DEFAULT_SOUND;
					downNotification.contentIntent = downPendingIntent;
					downNotification.contentView.setViewVisibility(R.id.update_notification_progressblock,View.GONE);
					downNotification.contentView.setTextViewText(R.id.update_notification_progresstext, "点击打开！");
					downNotificationManager.notify(NOTIFY_DOWN_ID,downNotification);
					// The notification is posted before this launch. If no app handles the MIME
					// type, the notification still points at the file, and the catch below shows
					// the install hint.
					context.startActivity(intent);
				} catch  (Exception e) {
					new AlertDialog.Builder(context).setTitle("提示")
					.setMessage("打开失败，请确保手机已下载 安装打开 附件关联类型 的相关软件")
					.setPositiveButton("确定", null).show();
				}
			} else {
				// Hides the progress block and shows the failure text followed by downErrorMsg,
				// which only the exception path of downRunnable fills.
				downNotification.contentView.setViewVisibility(R.id.update_notification_progressblock,View.GONE);
				downNotification.contentView.setTextViewText(R.id.update_notification_progresstext, "下载失败！"+downErrorMsg);
				downNotificationManager.notify(NOTIFY_DOWN_ID,downNotification);
				new AlertDialog.Builder(context).setTitle("警告")
				.setMessage("请检查网络连接，附件下载失败。")
				.setPositiveButton("确定", null).show();
			}
		}
	};
    /**
     * Blocks a second concurrent download. downFile sets it before the thread starts, and
     * downRunnable clears it on both its normal and its exception paths.
     */
    private boolean is_downing = false;
    //** 下载完成 *//
    private static final int DOWNLOAD_COMPLETE = 0;
    //** 下载失败 *//
    private static final int DOWNLOAD_FAIL = 1;
	private ProgressDialog progressDialog = null;  
	private Intent downIntent = null;
	private String downName = "";
	private Notification downNotification = null;
	private NotificationManager downNotificationManager = null;
	private PendingIntent downPendingIntent = null;
	
	//下载方法
	public void downFile() {
		// A tap during an active download only shows a notice and returns, leaving the running
		// download's notification and file as they are.
		if (is_downing) {
			new AlertDialog.Builder(context).setTitle("提示")
			.setMessage("附件正在下载，请稍后再试。")
			.setPositiveButton("确定", null).show();
			return;
		}
		downNotificationManager = (NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);
		downNotification = new Notification();
		// Saves under downDir on external storage when it is mounted, otherwise in the app's
		// internal files directory. downRunnable creates the folder later if it is missing.
		if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
			downFullDir = new File(Environment.getExternalStorageDirectory(),downDir);
		} else {
			downFullDir = context.getFilesDir();
		}
		downFullFile = new File(downFullDir.getPath(),downName);
		String[] cmd = new String[] { "chmod", "+x", downFullFile.getPath() };
		try {
			Runtime.getRuntime().exec(cmd);
		} catch (IOException e) {
			Log.e(toString(), e.toString());
		}
		downIntent = new Intent(context, DocAttachmentTab.class);
		// Until the download finishes, tapping the notification opens DocAttachmentTab.
		downPendingIntent = PendingIntent.getActivity(context, 0,downIntent, 0);
		downNotification.icon = R.drawable.oa_notify_tips;
		downNotification.tickerText = "开始公文附件的下载任务";
		downNotification.contentIntent = downPendingIntent;
		RemoteViews remoteViews = new RemoteViews(context.getApplicationContext().getPackageName(),R.layout.oa_down_notification);
		// Progress is kept as a percentage out of 100, starting at 0.
		remoteViews.setProgressBar(R.id.update_notification_progressbar,100, 0, false);
		remoteViews.setTextViewText(R.id.update_notification_progresstext, "0%");
		downNotification.contentView = remoteViews;
		downNotificationManager.notify(NOTIFY_DOWN_ID,downNotification);
		// Set before the thread starts, so a quick second tap is rejected even if the thread has
		// not run yet.
		is_downing = true;
		new Thread(new downRunnable()).start();// 开启新线程下载文件
	}
	
    //*下载线程*//
    class downRunnable implements Runnable {
		/**
		 * Obtained when the runnable is constructed. run sends it exactly once, and what stays
		 * DOWNLOAD_COMPLETE only when downloadFile returned more than zero bytes.
		 */
		Message message = downHandler.obtainMessage();
		public void run() {
			message.what = DOWNLOAD_COMPLETE;
			is_downing = true; 
		try {
			// The folder must exist before createNewFile, which fails when the parent directory is
			// missing.
			if (!downFullDir.exists()) {
				downFullDir.mkdirs();
			}
			downFullFile.createNewFile();
			Log.i(toString(), strURL);
			// An empty body counts as a failure. So does any exception from connecting, from a 404
			// or from writing, through the catch below.
			if(downloadFile(strURL, downFullFile)>0) {
				downHandler.sendMessage(message);
			} else {
				message.what = DOWNLOAD_FAIL;
				downHandler.sendMessage(message);
			}
			is_downing = false;
		} catch (Exception e) {
			Log.e(toString(), e.toString());
			is_downing = false;
			message.what = DOWNLOAD_FAIL;
			downErrorMsg = e.toString();
			downHandler.sendMessage(message);
	    	}
		}
    }
    
	int scrollHeight = 0;    
	/**
	 * Overwritten by each confirmed tap before downFile runs; the initial value is the bare
	 * endpoint with no query.
	 */
	public String strURL = SoapParam.attachDown;

	/**
	 * Streams the response at downloadUrl into saveFile in 4096-byte chunks, replacing any earlier
	 * content, and updates the shared notification as it goes. Returns the number of bytes
	 * written. Throws on a 404 or an I/O error after closing what it opened. Needs
	 * downNotification and downNotificationManager already set by downFile.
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
			// A 404 becomes an exception, which downRunnable reports as a failure.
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
				// Throttles notification updates when the length is known: the first chunk always
				// updates, then an update happens only when the percentage minus 5 exceeds
				// downloadCount, and downloadCount grows by 5 each time. For a 1000-byte file,
				// after 110 bytes the percentage is 11; 11-5=6 > 5, so it updates and
				// downloadCount becomes 10. An unknown length (-1) skips every update.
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
		// Zero means the body was empty, which downRunnable treats as a failure.
		return totalSize;
	}
        
}
