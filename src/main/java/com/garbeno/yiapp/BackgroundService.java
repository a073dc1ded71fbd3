package com.garbeno.yiapp;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.garbeno.yiapp.common.SoapParam;
import com.garbeno.yiapp.common.StaticParam;
import com.garbeno.yiapp.log.xml.GetNoticeXml;
import com.garbeno.yiapp.notice.NoticeEntity;
import com.garbeno.yiapp.util.PreferencesUtils;

import java.util.List;

import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;

/**
 * 后台服务：每隔 StaticParam.SETUP_PUSHPERIOD 秒取推送消息和未读数量，按设置提示
 */
public class BackgroundService extends Service {
	private static final String TAG = "BackgroundService";
	private static final String CHANNEL = "yiapp_push";

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		StaticParam.InitialPrefs(getApplicationContext());
		if (StaticParam.BS_THREAD == null) {
			StaticParam.BS_THREAD = new Thread(runnable);
			StaticParam.BS_THREAD.setDaemon(true);
			StaticParam.BS_THREAD.start();
		}
		return START_STICKY;
	}

	@Override
	public void onDestroy() {
		if (StaticParam.BS_THREAD != null) {
			StaticParam.BS_THREAD.interrupt();
			StaticParam.BS_THREAD = null;
		}
		super.onDestroy();
	}

	Runnable runnable = new Runnable() {
		@Override
		public void run() {
			try {
				while (!Thread.currentThread().isInterrupted()) {
					String push = callSoap(SoapParam.mGetPushMsg);
					if (push != null && !push.equals("")) {
						try {
							for (NoticeEntity notice : GetNoticeXml.PullParseXML(push)) {
								Message message = handler.obtainMessage(1, notice);
								handler.sendMessage(message);
							}
						} catch (Exception e) {
							Log.e(TAG, "推送消息解析失败" + e.toString());
						}
					}
					String unread = callSoap(SoapParam.mGetUnRead);
					if (unread != null && unread.split(",").length > 1) {
						handler.sendMessage(handler.obtainMessage(2, unread));
					}
					Thread.sleep(StaticParam.SETUP_PUSHPERIOD * 1000L);
				}
			} catch (InterruptedException e) {
				Log.d(TAG, "stopped");
			}
		}
	};

	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 1) {
				NoticeEntity notice = (NoticeEntity) msg.obj;
				showTips(notice.getSender(), notice.getTitle());
			}
			if (msg.what == 2) {
				String unread = (String) msg.obj;
				String[] old = StaticParam.UNREAD.split(",");
				String[] now = unread.split(",");
				StaticParam.UNREAD = unread;
				if (Integer.parseInt(now[0]) > Integer.parseInt(old[0]) || Integer.parseInt(now[1]) > Integer.parseInt(old[1])) {
					showTips("未读提醒", "12345工单" + now[0] + "件，OA公文" + now[1] + "件");
				}
			}
		}
	};

	/**
	 * 提示方式：0 不提示，1 通知栏提示，2 通知栏并弹出提示
	 */
	private void showTips(String title, String text) {
		if (StaticParam.SETUP_TIPSTYPE == 0)
			return;
		NotificationManager nm = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
		Notification.Builder builder = new Notification.Builder(this);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			nm.createNotificationChannel(new NotificationChannel(CHANNEL, getString(R.string.app_name), NotificationManager.IMPORTANCE_DEFAULT));
			builder.setChannelId(CHANNEL);
		}
		Intent intent = new Intent(this, StartupActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		builder.setSmallIcon(R.drawable.yz_launcher)
				.setTicker(text)
				.setContentTitle(title)
				.setContentText(text)
				.setAutoCancel(true)
				.setDefaults(StaticParam.SETUP_NEWSVIBRATE ? Notification.DEFAULT_ALL : Notification.DEFAULT_SOUND)
				.setContentIntent(PendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_IMMUTABLE));
		// 每条消息一个编号，接着上次的编号（服务重启后也是），且不与公文下载通知的编号 1 相同
		int notifyId = PreferencesUtils.getInt(this, "notify_id", 1) + 1;
		PreferencesUtils.putInt(this, "notify_id", notifyId);
		nm.notify(notifyId, builder.getNotification());
		if (StaticParam.SETUP_TIPSTYPE == 2) {
			View view = LayoutInflater.from(this).inflate(R.layout.service_push_msg, null);
			((TextView) view.findViewById(R.id.service_tv)).setText(title + "：" + text);
			Toast toast = new Toast(this);
			toast.setView(view);
			toast.setDuration(Toast.LENGTH_LONG);
			toast.show();
		}
	}

	private String callSoap(String methodName) {
		String result = null;
		SoapObject soapObject = new SoapObject(SoapParam.targetNS, methodName);
		soapObject.addProperty("meid", StaticParam.MEID);
		soapObject.addProperty("imsi", StaticParam.IMSI);
		SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapParam.VER);
		envelope.dotNet = SoapParam.dotNet;
		envelope.setOutputSoapObject(soapObject);
		HttpTransportSE ht = new HttpTransportSE(SoapParam.WS_URL);
		try {
			ht.call(SoapParam.targetNS + methodName, envelope);
			if (envelope.getResponse() != null) {
				result = (String) envelope.getResponse();
			}
		} catch (Exception ex) {
			Log.e(TAG, ex.toString());
		}
		return result;
	}
}
