/*
 * Lets the user tick people in a list and returns the chosen IDs and names to the calling
 * activity. onCreate binds listItem to a SimpleAdapter and wires the row and button handlers, then
 * starts DateWaitTask. That task calls mGetUserID in the background; if the reply is a positive
 * integer, it reads people from the local database by the first part of StaticParam.PORT_ID. It
 * builds the rows off-thread and swaps them into listItem on the UI thread. Row clicks, select-all
 * and invert only flip each row's CHECK flag, and confirm turns the checked rows into comma-joined
 * UIDS and NAMES.
 */
package com.garbeno.yiapp.oa.document;

import android.app.Activity;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.SimpleAdapter;

import com.garbeno.yiapp.R;
import com.garbeno.yiapp.common.ExitApplication;
import com.garbeno.yiapp.common.SoapParam;
import com.garbeno.yiapp.common.StaticParam;
import com.garbeno.yiapp.oa.DatabaseHelper;
import com.garbeno.yiapp.oa.entity.PersonDao;

import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;

/**
 * 选择人员ListView
 * @Description: 人员选择类
 */
public class PersonSelectListActivity extends Activity {
	
	private SimpleAdapter listItemAdapter;// 列表内容提供者
	private Button confirm; // 确定按钮
	private Button cancel; // 取消按钮
	private Button selectall;//全选按钮
	private Button selectallnot;//反选按钮
	private ListView list; // 列表控件
	private ProgressBar progress; //等待条
	// 用来设置列表内容的链表
	private ArrayList<HashMap<String, Object>> listItem = new ArrayList<HashMap<String, Object>>();
	private HashMap<?,?> selectUser=new HashMap<String,Object>();
	
	//获得当前用户的服务ID
		public String GetPersonID(){
		//生成SoapObject 对象，指定WebService 的命名空间，调用的方法名
			SoapObject rpc = new SoapObject(SoapParam.targetNS, "mGetUserID");
			
			// Sends only the device identity; returns the reply string, or null on a timeout, any
			// other error or an empty response.
			rpc.addProperty("meid", StaticParam.MEID);
			rpc.addProperty("imsi", StaticParam.IMSI);		
			rpc.addProperty("cert", StaticParam.CERT_DATA);
			
			SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapParam.VER);
			envelope.dotNet = SoapParam.dotNet;
			envelope.setOutputSoapObject(rpc);
			
			HttpTransportSE httpTransportSE = new HttpTransportSE(SoapParam.WS_URL);
			
			try {
				httpTransportSE.call(SoapParam.targetNS + "mGetUserID", envelope);
				String bufResult = null;
				if (envelope.getResponse() != null){
					bufResult = (String) envelope.getResponse();				
				}			
		
				if (bufResult != null){
					return bufResult.toString();
				}
				
			} catch (SocketTimeoutException e) {
				Log.e(this.toString(), e.toString());
				return null;
			} catch (Exception e) {
				Log.e(this.toString(), e.toString());
				return null;
			}
			return null;
		}
		
		
		
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ExitApplication.getInstance().addActivity(this);
		setContentView(R.layout.oa_doc_person_select_list);
		//取各个控件
		list = (ListView) findViewById(R.id.listview);
		progress = (ProgressBar) findViewById(R.id.progress);
		
		
		//标记代表从哪里来的
		Intent i = getIntent();
		String tmpwhere = i.getStringExtra("where");

		//使用自定义列表项
		listItemAdapter = new SimpleAdapter(this, listItem, R.layout.oa_doc_person_select_item,
				new String[] { "ItemPersonName", "CHECK" }, new int[] { R.id.ItemName, R.id.ItemCheck });
		//自定义列表填充ListView
		list.setAdapter(listItemAdapter);
		
		//列表项点击
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,int position, long id) {
				// Unboxing needs every row to carry CHECK, which DateWaitTask always sets to false
				// when it builds a row.
				Boolean isCheck=(Boolean)listItem.get(position).get("CHECK");
				listItem.get(position).put("CHECK", !isCheck);
				listItemAdapter.notifyDataSetChanged();
			}
		});
		
		//确定按钮
		confirm = (Button) findViewById(R.id.confirm);
		//取消按钮
		cancel = (Button) findViewById(R.id.cancel);
		confirm.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Each checked row adds a leading comma; for example, UIDs 3 and 7 give ",3,7",
				// which substring(1) trims to "3,7".
				String uids="";
				String names="";
				for(int i=0;i<listItem.size();i++){
					Boolean isCheck=(Boolean)listItem.get(i).get("CHECK");
					if(isCheck){
						uids=uids+","+listItem.get(i).get("UID");
						names=names+","+listItem.get(i).get("ItemPersonName");
					}
				}
				
				// With nothing checked both strings stay empty and are still returned with
				// RESULT_OK.
				if(!uids.equals("")){
					uids=uids.substring(1);
					names=names.substring(1);
				}
				
				Intent intent = new Intent();  
					intent.putExtra("UIDS", uids);
					intent.putExtra("NAMES", names);
				setResult(RESULT_OK, intent);  
				finish();
			}
		});
		cancel.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Cancel returns no extras, so the caller must not read UIDS or NAMES here.
				setResult(RESULT_CANCELED); // 返回调用页面
				finish(); // 关闭页面
			}
		});
		
		selectall = (Button) findViewById(R.id.selectall);
		selectallnot = (Button) findViewById(R.id.selectallnot);
		selectall.setOnClickListener(new View.OnClickListener() {    //全选
			public void onClick(View v) {
				for(int i=0;i<listItem.size();i++){
					listItem.get(i).put("CHECK", true);
				}
				listItemAdapter.notifyDataSetChanged();
			}
		});
		// Inverts each row's flag rather than clearing all of them.
		selectallnot.setOnClickListener(new View.OnClickListener() { //反选
			public void onClick(View v) {
				for(int i=0;i<listItem.size();i++){
					Boolean isCheck=(Boolean)listItem.get(i).get("CHECK");
					listItem.get(i).put("CHECK", !isCheck);
				}
				listItemAdapter.notifyDataSetChanged();
			}
		});
		
        // Rows arrive asynchronously; until then listItem is empty and the buttons act on no rows.
        new DateWaitTask().execute();
	}
	
	private class DateWaitTask extends  AsyncTask<Object, Integer, Integer>{
		/**
		 * Filled on the background thread, apart from listItem, so the adapter's list is only
		 * touched in onPostExecute.
		 */
		private ArrayList<HashMap<String, Object>> rows = new ArrayList<HashMap<String, Object>>();
		@Override
		protected Integer doInBackground(Object... arg0) {
			// A null or non-positive ID skips the database, leaving personlist empty and the list
			// showing no rows.
			String myPersonID=GetPersonID();
			List<PersonDao> personlist=new ArrayList<PersonDao>();
			//取得有效的用户ID后，从本地数据库读取人员
			if (myPersonID != null && Integer.parseInt(myPersonID) > 0){
				// The part of PORT_ID before the first "@@" is the UID used in the query. For
				// example, "x@@y" queries "x".
				String[] strId=StaticParam.PORT_ID.split("@@");
				DatabaseHelper dbHelper=new DatabaseHelper(PersonSelectListActivity.this);
				// The database is opened for this one query and closed right after it.
				SQLiteDatabase db=dbHelper.getReadableDatabase();
				personlist=dbHelper.queryPersonByUID(db, strId[0]);
				db.close();
			}
			//添加列表数据进ListView
			for(int i=0;i<personlist.size();i++){
				HashMap<String, Object> map = new HashMap<String, Object>();
				map.put("CHECK", false);
				map.put("ItemPersonName", personlist.get(i).getUserName());
				map.put("UID", personlist.get(i).getpID());
				rows.add(map);
			}
			
			// Always 0; onPostExecute does not read it.
			return 0;
		}
		
		@Override
		protected void onPostExecute(Integer result){
			// Swaps the progress bar for the list, then replaces the contents in place so the
			// adapter keeps the same list object.
			progress.setVisibility(View.GONE);
			list.setVisibility(View.VISIBLE);
			listItem.clear();
			listItem.addAll(rows);
			listItemAdapter.notifyDataSetChanged();
		}
	}
}
