/*
 * Shows the user's favourite documents. On creation it fetches them once through a SOAP call run
 * in an AsyncTask, fills a ListView through DocAdapter, and opens DocView for a tapped row. The
 * background step sends the StaticParam identifiers and certificate to mGetDocFavorite and parses
 * the returned XML with GetDocumentXml.PullParseXML. The UI step then replaces the list contents,
 * overlays a notice when nothing came back, or shows an error dialog. docEntityList is shared by
 * the adapter, the task and the click handler.
 */
package com.garbeno.yiapp.oa.document;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.garbeno.yiapp.R;
import com.garbeno.yiapp.common.SoapParam;
import com.garbeno.yiapp.common.StaticParam;
import com.garbeno.yiapp.oa.xml.GetDocumentXml;

import java.util.ArrayList;
import java.util.List;

import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;

public class DocFavoriteActivity extends Activity {
	/**
	 * Static reference assigned in onCreate; each newly created instance replaces the previous
	 * one.
	 */
	public static DocFavoriteActivity instance = null;
	private Context _context;
	
	ListView listView;
	LinearLayout mLoadLayout;// 提示文本布局
	
	/**
	 * The adapter built in initListView holds this same object, so the task fills it in place
	 * rather than replacing it.
	 */
	List<DocEntity> docEntityList = new ArrayList<DocEntity>();
	private DocAdapter mListViewAdapter;
	
	private ProgressDialog progressDialog = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		instance = this;
		_context = this;
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.oa_doc_search_list);
		
		listView = (ListView) findViewById(R.id.lv_notice);
		listView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,
				LinearLayout.LayoutParams.FILL_PARENT));

		initListView();
		listView.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View v, int position,
					long id) {
				Intent intent = new Intent();
				intent.setClass(DocFavoriteActivity.this, DocView.class);
				// Row position maps straight onto docEntityList because this list has no header or
				// footer rows.
				intent.putExtra("docuID", docEntityList.get(position).getDocuID());
				intent.putExtra("dbType", docEntityList.get(position).getDbType());
				intent.putExtra("hasAttach", docEntityList.get(position).isHasAttach());
				startActivity(intent);
			}

		});
		new LoadDataTask().execute();

		((TextView) findViewById(R.id.top_title)).setText("收藏公文列表");

		ImageButton backBtn = (ImageButton) findViewById(R.id.back_btn);
		backBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		ImageButton topNavIbRefresh = (ImageButton) findViewById(R.id.top_nav_ib_refresh);
		topNavIbRefresh.setVisibility(View.INVISIBLE);
	}
	private void initListView() {
		mListViewAdapter = new DocAdapter(_context, docEntityList,
				listView, "1");
		listView.setAdapter(mListViewAdapter);
	}
	
	/**
	 * Overlays a full-screen black panel with centred white text on the existing content through
	 * addContentView, leaving the list underneath; used for the empty-favourites message.
	 */
	private void initListviewTips(String tips) {
		LayoutParams lin = new LayoutParams(LayoutParams.FILL_PARENT,
				LayoutParams.FILL_PARENT);

		mLoadLayout = new LinearLayout(this);
		mLoadLayout.setGravity(Gravity.CENTER);
		mLoadLayout.setOrientation(LinearLayout.HORIZONTAL);
		mLoadLayout.setBackgroundColor(Color.BLACK);

		TextView textMount = new TextView(this);
		textMount.setText(tips);
		textMount.setTextColor(Color.WHITE);
		textMount.setTextSize(16);
		textMount.setGravity(Gravity.CENTER);
		
		mLoadLayout.addView(textMount, lin);

		addContentView(mLoadLayout, lin);
	}
	
	private class LoadDataTask extends
			AsyncTask<Void, Integer, List<DocEntity>> {// 第一个参数类型为doInBackground的参数类型
		@Override
		protected List<DocEntity> doInBackground(
				Void... params) {
			// Stays null if the SOAP call or the parse throws, and onPostExecute treats null as a
			// load failure, not as an empty list.
			List<DocEntity> result = null;
			try {
				String xmlStr = getDocFavorite();
				// 解析XML
				result = GetDocumentXml.PullParseXML(xmlStr);

			} catch (Exception e) {
				Log.e(toString(), e.toString());
			}
			return result;
		}

		@Override
		protected void onPostExecute(List<DocEntity> result) {
			if (result != null) {
				if (result.size() > 0) {
					// Copies element by element into the shared list so the adapter sees the
					// change without reassignment; three parsed rows replace whatever was shown,
					// and notifyDataSetChanged redraws three rows.
					docEntityList.clear();
					for (int i = 0; i < result.size(); i++) {
						docEntityList.add(result.get(i));
					}
					mListViewAdapter.notifyDataSetChanged();
				} else {
					initListviewTips("您还未收藏任何公文");
				}
			} else {
				new AlertDialog.Builder(_context)
						.setMessage("数据加载失败，请确保网络、服务正常！")
						.show();
				Log.e(toString() + ":onCreate()", "数据加载失败，请确保网络、服务正常！");
			}
			// Reached from each of the three branches, so the non-cancelable dialog opened in
			// onPreExecute closes once loading ends.
			progressDialog.dismiss();
		}

		@Override
		protected void onCancelled() {
			super.onCancelled();
		}

		@Override
		protected void onPreExecute() {
			// Indeterminate and not cancelable (the last two arguments), so the user waits until
			// onPostExecute dismisses it.
			progressDialog = android.app.ProgressDialog.show(_context, "请稍等...",
					"数据加载中...", true, false);
		}

		@Override
		protected void onProgressUpdate(Integer... values) {// 第二个参数类型为onProgressUpdate的参数类型
			Toast.makeText(_context, values[0], Toast.LENGTH_SHORT).show();
		}

	}
	
	/**
	 * 请求我收藏的公文列表
	 */
	private String getDocFavorite() throws Exception {
		String result = null;
		SoapObject rpc = new SoapObject(SoapParam.targetNS, "mGetDocFavorite");
		rpc.addProperty("meid", StaticParam.MEID);
		rpc.addProperty("imsi", StaticParam.IMSI);
		rpc.addProperty("cert", StaticParam.CERT_DATA);

		SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
				SoapParam.VER);
		envelope.dotNet = SoapParam.dotNet;
		envelope.setOutputSoapObject(rpc);
		HttpTransportSE ht = new HttpTransportSE(SoapParam.WS_URL);
		ht.call((SoapParam.targetNS + "mGetDocFavorite"), envelope);
		// A null response leaves result null and returns it as is; transport errors propagate to
		// doInBackground, which logs them.
		if (envelope.getResponse() != null) {
			result = (String) envelope.getResponse();
		}
		
		return result;
	}
}
