/*
 * Searches notices by a typed keyword and lists the matches. Tapping the search button with text
 * runs LoadDataTask, whose background step calls getNoticeList (SOAP method mGetNotice with
 * searchKey) and parses the reply with GetNoticeXml. onPostExecute then installs a new
 * NoticeListSearchAdapter over the result and posts to mHandler to show either the list or only
 * the result text. An empty search field skips the request and posts the empty state directly, and
 * item clicks read the chosen notice from noticeEntityList to open NoticeView.
 */
package com.garbeno.yiapp.notice;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.garbeno.yiapp.R;
import com.garbeno.yiapp.common.ExitApplication;
import com.garbeno.yiapp.common.SoapParam;
import com.garbeno.yiapp.common.StaticParam;
import com.garbeno.yiapp.log.activity.BaseActivity;
import com.garbeno.yiapp.log.xml.GetNoticeXml;

import java.net.SocketTimeoutException;
import java.util.List;

import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;

public class NoticeListSearch extends BaseActivity {

	private EditText searchEdit;

	private ListView personnelList;

	private TextView resultText;

	NoticeListSearchAdapter nlsa;

	List<NoticeEntity> noticeEntityList;

	private ProgressDialog progressDialog = null;

	private ImageButton searchIB;

	String searchKey;

	/**
	 * Message 1 shows both the list and the result text after a non-empty result; 2 hides the list
	 * and leaves only the result text, for an empty field or an empty result; any other value does
	 * nothing.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 1:
				nlsa.notifyDataSetChanged();
				personnelList.setVisibility(View.VISIBLE);
				resultText.setVisibility(View.VISIBLE);
				break;
			case 2:
				personnelList.setVisibility(View.GONE);
				resultText.setVisibility(View.VISIBLE);
				break;
			default:
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		ExitApplication.getInstance().addActivity(this);
		setContentView(R.layout.p_search);
		searchEdit = (EditText) findViewById(R.id.searchpersonnel_searchedit);
		personnelList = (ListView) findViewById(R.id.searchpersonnel_list);
		resultText = (TextView) findViewById(R.id.searchpersonnel_nulltext);
		searchIB = (ImageButton) findViewById(R.id.listview_search_ib);
		searchIB.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (TextUtils.isEmpty(searchEdit.getText())) {
					mHandler.sendEmptyMessage(2);
				} else {
					// Trimming happens after the isEmpty check, so input made only of spaces
					// passes that check and is sent as an empty key.
					searchKey = searchEdit.getText().toString().trim();
					new LoadDataTask().execute();
				}
			}
		});

		// 标题栏设置
		((TextView) findViewById(R.id.top_title)).setText("通知公告搜索");
		ImageButton btn_back = (ImageButton) findViewById(R.id.back_btn);
		btn_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		ImageButton refresh_btn = (ImageButton) findViewById(R.id.top_nav_ib_refresh);
		refresh_btn.setVisibility(View.INVISIBLE);
		// 事件监听设置
		personnelList
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						// position indexes noticeEntityList directly, which matches because this
						// list has no header rows and noticeEntityList is the very list the
						// adapter shows.
						Intent intent = new Intent();
						intent.setClass(NoticeListSearch.this, NoticeView.class);
						intent.putExtra("title", noticeEntityList.get(position).getTitle());
						intent.putExtra("time", noticeEntityList.get(position).getTime());
						intent.putExtra("content", noticeEntityList.get(position).getContent());
						intent.putExtra("type", noticeEntityList.get(position).getType());
						intent.putExtra("flag", noticeEntityList.get(position).getFlag());
						intent.putExtra("sender", noticeEntityList.get(position).getSender());
						intent.putExtra("noticeID", noticeEntityList.get(position).getNoticeID());
						startActivity(intent);
					}
				});
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// 按Back键直接退出当前Activity
		if (keyCode == KeyEvent.KEYCODE_BACK)
			finish();
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * A new task is created on each click because an AsyncTask instance can execute only once.
	 */
	private class LoadDataTask extends
			AsyncTask<Void, Integer, List<NoticeEntity>> {

		@Override
		protected void onCancelled() {
			super.onCancelled();
		}

		@Override
		protected void onPostExecute(List<NoticeEntity> result) {
			// A null result means the fetch or the parse failed; an empty list is a successful
			// search with no matches.
			if (result != null) {
				nlsa = new NoticeListSearchAdapter(NoticeListSearch.this, result);
				personnelList.setAdapter(nlsa);
				// Kept so the item click listener reads, by position, the same rows the new
				// adapter shows.
				noticeEntityList = result;
				if (noticeEntityList.size() > 0)
					mHandler.sendEmptyMessage(1);
				else
					mHandler.sendEmptyMessage(2);
			} else {// 加载失败
				new AlertDialog.Builder(NoticeListSearch.this)
						.setMessage("数据加载失败，请确保网络、服务正常！").show();
				Log.e(toString() + ":onCreate()",
						"数据加载失败，请确保网络、服务正常！");
			}
			// Dismissed on both paths; progressDialog was set in onPreExecute, which runs before
			// this method.
			progressDialog.dismiss();
		}

		@Override
		protected void onPreExecute() {
			// Indeterminate and not cancelable (the last two arguments), so the user waits until
			// the task finishes.
			progressDialog = ProgressDialog.show(NoticeListSearch.this,
					"请稍等...", "公告搜索结果加载中...", true, false);
		}

		@Override
		protected void onProgressUpdate(Integer... progress) {
			Toast.makeText(NoticeListSearch.this, progress[0], Toast.LENGTH_SHORT)
					.show();
		}

		@Override
		protected List<NoticeEntity> doInBackground(Void... params) {
			List<NoticeEntity> noticeEntities = null;
			try {
				// Any exception, the parser's included, is logged and becomes a null result, which
				// onPostExecute reports as a load failure.
				noticeEntities = GetNoticeXml.PullParseXML(getNoticeList());
			} catch (Exception e) {
				Log.e(this.toString(), e.toString());
			}
			return noticeEntities;
		}
	}

	/**
	 * Sends sRow and eRow of -1, searchKey, the part of StaticParam.PORT_ID before the first "@@"
	 * as account and StaticParam.CERT_DATA as cert; returns the response text, or null on an empty
	 * response or any logged exception.
	 */
	private String getNoticeList() {
		SoapObject request = new SoapObject(SoapParam.targetNS, "mGetNotice");
		request.addProperty("account", StaticParam.PORT_ID.split("@@")[0]);
		request.addProperty("meid", StaticParam.MEID);
		request.addProperty("imsi", StaticParam.IMSI);
		request.addProperty("cert", StaticParam.CERT_DATA);
		request.addProperty("sRow", -1);
		request.addProperty("eRow", -1);
		request.addProperty("key", searchKey);
		SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
				SoapParam.VER);
		envelope.dotNet = SoapParam.dotNet;
		envelope.setOutputSoapObject(request);
		HttpTransportSE httpTran = new HttpTransportSE(SoapParam.LOG_LOGIN_URL);
		try {
			httpTran.call(SoapParam.targetNS + "mGetNotice", envelope);
			String string = null;
			if (envelope.getResponse() != null)
				string = (String) envelope.getResponse();
			if (string != null)
				return string.toString();
		} catch (SocketTimeoutException e) {
			Log.e(this.toString(), e.toString());
		} catch (Exception e) {
			Log.e(this.toString(), e.toString());
		}
		return null;
	}

	/**
	 * Holds the list reference it is given, so it shows exactly the rows of the task result passed
	 * in.
	 */
	class NoticeListSearchAdapter extends BaseAdapter {
		private Context context;

		private List<NoticeEntity> _neDaoList;

		public NoticeListSearchAdapter(Context context, List<NoticeEntity> _neDaoList) {
			this.context = context;
			this._neDaoList = _neDaoList;
		}

		@Override
		public int getCount() {
			return _neDaoList.size();
		}

		@Override
		public Object getItem(int position) {
			return _neDaoList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// A new row is inflated on every call; convertView is not reused.
			View currentView = LayoutInflater.from(context).inflate(
					R.layout.notice_item, null);
			NoticeEntity notice = (NoticeEntity) getItem(position);
			if (notice == null) {
				// A null entry yields a null row view rather than an empty one.
				currentView = null;
			} else {
				TextView n_title = (TextView) currentView
						.findViewById(R.id.n_title);
				TextView n_time = (TextView) currentView
						.findViewById(R.id.n_time);
				TextView n_type = (TextView) currentView
						.findViewById(R.id.n_type);
				TextView n_flag = (TextView) currentView
						.findViewById(R.id.n_flag);

				n_title.setText(notice.getTitle());

				// Shows the first ten characters of the time, so the time string must be at least
				// ten characters long or substring throws.
				String newTime = notice.getTime().substring(0, 10);
				n_time.setText(newTime);

				// Type codes "1", "2" and "3" map to the system, department and notice labels, and
				// any other value shows the unknown label; getType() must not be null.
				if (notice.getType().equals("1")) {
					n_type.setText("系统公告");
				} else if (notice.getType().equals("2")) {
					n_type.setText("部门公告");
				} else if (notice.getType().equals("3")) {
					n_type.setText("通知公告");
				} else {
					n_type.setText("未知");
				}

				// Flag "0" marks an unread notice, shown with the unread label and fake-bold text
				// in all four fields; "1" shows the read label and any other value shows unknown.
				if (notice.getFlag().equals("0")) {
					n_flag.setText("未读");
					n_title.getPaint().setFakeBoldText(true);
					n_time.getPaint().setFakeBoldText(true);
					n_type.getPaint().setFakeBoldText(true);
					n_flag.getPaint().setFakeBoldText(true);
				} else if (notice.getFlag().equals("1")) {
					n_flag.setText("已读");
				} else {
					n_flag.setText("未知");
				}

			}
			return currentView;
		}
	}

}
