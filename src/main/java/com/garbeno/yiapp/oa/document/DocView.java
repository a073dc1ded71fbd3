/*
 * Shows one official document in tabs, after an optional read receipt. onCreate reads docuID,
 * dbType and hasAttach from the intent extras. When dbType is "1", LoadDataTaskHz first sends a
 * receipt through mSetDocHZ, and its onPostExecute then starts LoadDataTask whatever the result;
 * otherwise LoadDataTask starts at once. LoadDataTask calls mGetDocDetail on a background thread,
 * parses the XML reply into a DocDetailDao and builds the tabs from it on the UI thread. Both
 * tasks share the progressDialog field: each shows it in onPreExecute and dismisses it in
 * onPostExecute.
 */
package com.garbeno.yiapp.oa.document;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.app.TabActivity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Parcelable;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TabHost;
import android.widget.TextView;
import android.widget.Toast;

import com.garbeno.yiapp.R;
import com.garbeno.yiapp.common.DensityUtil;
import com.garbeno.yiapp.common.SoapParam;
import com.garbeno.yiapp.common.StaticParam;
import com.garbeno.yiapp.oa.entity.DocDetailDao;
import com.garbeno.yiapp.oa.xml.GetDocDetailXml;

import java.net.SocketTimeoutException;
import java.util.ArrayList;

import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;

public class DocView extends TabActivity {
	/**
	 * Document ID from the intent extras, sent as the docuID property of both SOAP requests.
	 */
	private String docuID;
	private String dbType;
	/**
	 * Comes from the intent, not from the server reply, and decides whether the attachment tab is
	 * added.
	 */
	private Boolean hasAttach;
	TabHost tabHost;
	/**
	 * Holds whichever task's dialog was shown last, so each dismiss must come before the next task
	 * starts.
	 */
	private ProgressDialog progressDialog = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.oa_docview_tabhost);
		initTopNav();
		
		Intent intent = getIntent();
		Bundle extras = intent.getExtras();
		// Extras must be present and dbType must be set, because equals is called on it directly.
		docuID = extras.getString("docuID");
		dbType = extras.getString("dbType");
		hasAttach = extras.getBoolean("hasAttach");

		
		// The receipt path runs the detail load from LoadDataTaskHz.onPostExecute, so the two SOAP
		// calls never overlap.
		if (dbType.equals("1")) { /* 同时执行回执操作 */
			LoadDataTaskHz load = new LoadDataTaskHz();
			load.execute();
		} else { /*正常执行部分*/
			
			LoadDataTask load = new LoadDataTask();
			load.execute();
		}
		
	}
	
	/**
	 * Sets the fixed title, makes the back button close this activity and hides the refresh
	 * button, which this screen does not use.
	 */
	private void initTopNav() {		
		// 显示标题
		TextView title = (TextView) findViewById(R.id.top_title);
		title.setText("查看公文");

		ImageButton back_btn = (ImageButton) findViewById(R.id.back_btn);
		back_btn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		ImageButton refresh = (ImageButton) findViewById(R.id.top_nav_ib_refresh);
		refresh.setVisibility(View.GONE);
	}

	/**
	 * Builds two tabs, or three with attachments, each hosting an activity fed through a Bundle;
	 * the tags "0", "1" and "2" are used by setCurrentTabByTag.
	 */
	private void initTabWidget(DocDetailDao dao) {
		Intent intent;
		Bundle bundle;
		TabHost.TabSpec spec;

		tabHost = getTabHost();

		/**
		 * 阅办流程
		 */
		intent = new Intent(this, DocActionTab.class);
		bundle = new Bundle();
		bundle.putString("ybyj", dao.getYbDao().getYbyj());
		intent.putExtras(bundle);
		spec = tabHost.newTabSpec("0").setIndicator("阅办流程", null)
				.setContent(intent);
		tabHost.addTab(spec);

		/**
		 * 公文详情
		 */
		intent = new Intent(this, DocViewTab.class);
		bundle = new Bundle();
		bundle.putString("title", dao.getDeDao().getTitle());
		bundle.putString("docNO", dao.getDeDao().getDocNO());
		bundle.putString("pubDept", dao.getDeDao().getPubDept());
		bundle.putString("pubTime", dao.getDeDao().getPubTime());
		bundle.putString("docuCode", dao.getDeDao().getDocuCode());
		bundle.putString("docuID", dao.getDeDao().getDocuID());
		bundle.putString("content", dao.getDeDao().getContent());
		// This dbType is taken from the server reply, not from the intent value used in onCreate.
		bundle.putString("dbType", dao.getYbDao().getDbType());
		bundle.putString("favorite", dao.getDeDao().getFavorite());
		intent.putExtras(bundle);
		spec = tabHost.newTabSpec("1").setIndicator("公文详情", null)
				.setContent(intent);
		tabHost.addTab(spec);

		/**
		 * 公文附件
		 */
		if (hasAttach) {/* 有附件对象才载入附件列表页卡 */
			intent = new Intent(this, DocAttachmentTab.class);
			bundle = new Bundle();
			// The cast requires getDadDao to return an ArrayList of Parcelable items; any other
			// list type throws ClassCastException here.
			bundle.putParcelableArrayList("ret",
					(ArrayList<? extends Parcelable>) dao.getDadDao());
			intent.putExtras(bundle);
			spec = tabHost.newTabSpec("2").setIndicator("公文附件", null)
					.setContent(intent);
			tabHost.addTab(spec);
		}

		/*
		 * 对Tab按钮大小以及字种进行设置
		 */

		for (int i = 0; i < tabHost.getTabWidget().getChildCount(); i++) {
			tabHost.getTabWidget().getChildAt(i).getLayoutParams().height = DensityUtil
					.dip2px(this, 35);
			TextView tv = (TextView) tabHost.getTabWidget().getChildAt(i)
					.findViewById(android.R.id.title);
			tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
			tv.setTextColor(this.getResources().getColorStateList(
					android.R.color.white));

			ImageView iv = (ImageView) tabHost.getTabWidget().getChildAt(i)
					.findViewById(android.R.id.icon);
			iv.setVisibility(View.GONE);
		}

		// On any tab change, every indicator gets the same selector background again, whichever
		// tab was chosen.
		tabHost.setOnTabChangedListener(new TabHost.OnTabChangeListener() {
			@Override
			public void onTabChanged(String tabId) {
				for (int i = 0; i < tabHost.getTabWidget().getChildCount(); i++) {
					View view = tabHost.getTabWidget().getChildAt(i);
					view.setBackgroundDrawable(getResources().getDrawable(
							R.drawable.oa_selector_tab_background2));
				}
			}
		});
		
		// Opens on the details tab rather than the first (process) tab.
		tabHost.setCurrentTabByTag("1");
	}

	/**
	 * Blocking network call, so it runs only from LoadDataTask's background thread; returns the
	 * reply string, or null on any exception or an empty response.
	 */
	private String getDocDetail() {
		String strDoc = null;
		SoapObject soap = new SoapObject(SoapParam.targetNS, "mGetDocDetail");
		soap.addProperty("meid", StaticParam.MEID);
		soap.addProperty("imsi", StaticParam.IMSI);
		soap.addProperty("cert", StaticParam.CERT_DATA);
		soap.addProperty("docuID", docuID);

		SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
				SoapParam.VER);
		envelope.dotNet = SoapParam.dotNet;
		envelope.setOutputSoapObject(soap);
		HttpTransportSE httpTransportSE = new HttpTransportSE(SoapParam.WS_URL); 
		
		try{
			// SOAP action is the namespace followed by the method name.
			httpTransportSE.call(SoapParam.targetNS + "mGetDocDetail", envelope);
			if (envelope.getResponse()!= null) {
				strDoc = (String) envelope.getResponse();
			}
		}catch (Exception e) {
			Log.e(this.toString(), e.toString());
		}
		
		if (strDoc != null) {
			Log.e("公文详情", strDoc.toString());
			return strDoc.toString();
		} else {
			return null;
		}
	}

	/**
	 * Sends the receipt for docuID; returns the server's reply string, which LoadDataTaskHz treats
	 * as success only when it is "0", or null on failure.
	 */
	private String setDocHZ() {
		SoapObject soap = new SoapObject(SoapParam.targetNS, "mSetDocHZ");
		soap.addProperty("meid", StaticParam.MEID);
		soap.addProperty("imsi", StaticParam.IMSI);
		soap.addProperty("cert", StaticParam.CERT_DATA);
		soap.addProperty("docuID", docuID);

		SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
				SoapParam.VER);
		envelope.dotNet = SoapParam.dotNet;
		envelope.setOutputSoapObject(soap);
		HttpTransportSE httpTransportSE = new HttpTransportSE(SoapParam.WS_URL); 
		
		try {
			httpTransportSE.call(SoapParam.targetNS + "mSetDocHZ", envelope);
			String bufResult = null;

			if (envelope.getResponse()!= null) {
				bufResult = (String) envelope.getResponse();
			}

			if (bufResult != null) {
				return bufResult.toString();
			}
		} catch (SocketTimeoutException e) {
			Log.e(this.toString(), e.toString());
		} catch (Exception e) {	
			Log.e(this.toString(), e.toString());
		}
		
		return null;
	}

	private class LoadDataTaskHz extends AsyncTask<Void, Integer, String> {
		@Override
		protected String doInBackground(Void... arg0) {
			try {
				return setDocHZ();
			} catch (Exception e) {
				Log.e(this.toString(), e.toString());
				// "-1" is returned only if an exception escapes setDocHZ, and it counts as failure
				// like null.
				return "-1";
			}
		}

		@Override
		protected void onProgressUpdate(Integer... values) {
			Toast.makeText(DocView.this, values[0], Toast.LENGTH_SHORT).show();
		}

		@Override
		protected void onPreExecute() {
			progressDialog = ProgressDialog.show(DocView.this, "请稍等...",
					"正在发送接收回执...", true, false);
		}

		@Override
		protected void onPostExecute(String result) {
			// Any result other than "0", including null and "-1", shows the failure dialog, yet
			// the detail load below still runs.
			if (result == null || !result.equals("0")) {
				new AlertDialog.Builder(DocView.this)
						.setMessage("回执发送失败，请确保网络、服务正常！").show();
				Log.e(this.toString() + ":onCreate()", "回执发送失败，请确保网络、服务正常！");
			}
			progressDialog.dismiss();
			
			// Starting after dismiss matters: execute runs onPreExecute at once, which overwrites
			// progressDialog, so dismissing afterwards would close the new dialog instead.
			LoadDataTask load = new LoadDataTask();
			load.execute();
		}

		@Override
		protected void onCancelled() {
			super.onCancelled();
		}
	}
	
	private class LoadDataTask extends AsyncTask<Void, Integer, DocDetailDao> {
		@Override
		protected DocDetailDao doInBackground(Void... arg0) {
			DocDetailDao dao = null;
			try {
				// A null reply from getDocDetail goes straight to the parser; any exception leaves
				// dao null, which onPostExecute reports as a load failure.
				dao = GetDocDetailXml.PullParseXML(getDocDetail());
			} catch (Exception e) {
				Log.e(this.toString(), e.toString());
			}
			return dao;
		}

		@Override
		protected void onProgressUpdate(Integer... values) {
			Toast.makeText(DocView.this, values[0], Toast.LENGTH_SHORT).show();
		}

		@Override
		protected void onPreExecute() {
			progressDialog = ProgressDialog.show(DocView.this, "请稍等...",
					"公文详情信息加载中...", true, false);
		}

		@Override
		protected void onPostExecute(DocDetailDao dao) {
			// With a null dao no tabs are built, so the activity shows only the top bar and the
			// alert.
			if (dao != null) {
				/* 处理服务器返回数据 */
				initTabWidget(dao);

			} else {
				new AlertDialog.Builder(DocView.this).setMessage("数据加载失败，请确保网络、服务正常！").show();
				Log.e(this.toString() + ":onCreate()", "数据加载失败，请确保网络、服务正常！");
			}

			progressDialog.dismiss();
		}

		@Override
		protected void onCancelled() {
			super.onCancelled();
		}
	}

	
	@Override
	public void onAttachedToWindow() {
		super.onAttachedToWindow();
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}
}
