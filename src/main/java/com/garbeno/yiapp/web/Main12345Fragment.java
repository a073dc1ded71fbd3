/*
 * Shows up to ten label-and-count pairs fetched from a server, above a set of image buttons that
 * open other screens. onCreateView inflates the layout, binds twenty text views, attaches the
 * click handlers and then starts LoadDataTask. The task posts an empty JSON object through
 * CommFunc.postHttpRequest off the UI thread. onPostExecute then writes each row's titleFrom and
 * nums into the matching pair of text views. The views must be bound before the task starts,
 * because the task writes to them when it finishes.
 */
package com.garbeno.yiapp.web;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.garbeno.yiapp.R;
import com.garbeno.yiapp.common.CommFunc;
import com.garbeno.yiapp.common.StaticParam;
import com.garbeno.yiapp.web.zfrx.ZfrxListAct;
import com.garbeno.yiapp.web.zfrx.ZfrxNewsAct;
import com.garbeno.yiapp.zfrx.activity.OnLineQueryInfoActivity;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Main12345Fragment extends Fragment {
	/**
	 * The twenty views form ten pairs: result row i sets t(2i+1) to its titleFrom and t(2i+2) to
	 * its nums. For example, row 3 fills t7 and t8.
	 */
	private TextView t1,t2,t3,t4,t5,t6,t7,t8,t9,t10,t11,t12,t13,t14,t15,t16,t17,t18,t19,t20;
	/**
	 * Assigned in onCreate from getActivity(). The query dialog, its toast and its intent use it
	 * instead of calling getActivity() again.
	 */
	private Context mContext;
	private ProgressDialog progressDialog = null;
	/**
	 * Combined with a method name to make log tags, such as "Main12345Fragment:doInBackground()".
	 */
	private final String TAG = getClass().getSimpleName();
	@Override
	public void onCreate(Bundle savedInstanceState) {
		mContext=getActivity();
		super.onCreate(savedInstanceState);
	}

	public View onCreateView(LayoutInflater inflater,
			ViewGroup container, Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		// Every id looked up below must exist in this layout. findViewById returns null for a
		// missing id, and the next setText or setOnClickListener call on it would throw.
		View myView = inflater.inflate(R.layout.web_main_12345, null);

		t1=(TextView)myView.findViewById(R.id.cz);
		t2=(TextView)myView.findViewById(R.id.czn);
		t3=(TextView)myView.findViewById(R.id.szcg);
		t4=(TextView)myView.findViewById(R.id.szcgn);
		t5=(TextView)myView.findViewById(R.id.qt);
		t6=(TextView)myView.findViewById(R.id.qtn); 
		t7=(TextView)myView.findViewById(R.id.rmw);
		t8=(TextView)myView.findViewById(R.id.rmwn);
		t9=(TextView)myView.findViewById(R.id.yzlt);
		t10=(TextView)myView.findViewById(R.id.yzltn);
		t11=(TextView)myView.findViewById(R.id.wb);
		t12=(TextView)myView.findViewById(R.id.wbn);
		t13=(TextView)myView.findViewById(R.id.jyyz);
		t14=(TextView)myView.findViewById(R.id.jyyzn);
		t15=(TextView)myView.findViewById(R.id.yz);
		t16=(TextView)myView.findViewById(R.id.yzn);
		t17=(TextView)myView.findViewById(R.id.szxx);
		t18=(TextView)myView.findViewById(R.id.szxxn);
		t19=(TextView)myView.findViewById(R.id.yz12345);
		t20=(TextView)myView.findViewById(R.id.yz12345n);
		
		//初始化主题选择按钮
		ImageButton im1 = (ImageButton)myView.findViewById(R.id.web_12345_1);
		// The first three buttons open the same list screen and differ only in the int extra
		// "type", which is 1, 2 or 3.
		im1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(getActivity(), ZfrxListAct.class);
				intent.putExtra("type", 1);
				startActivity(intent);
			}
		});
		ImageButton im2 = (ImageButton)myView.findViewById(R.id.web_12345_2);
		im2.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(getActivity(), ZfrxListAct.class);
				intent.putExtra("type", 2);
				startActivity(intent);
			}
		});
		ImageButton im3 = (ImageButton)myView.findViewById(R.id.web_12345_3);
		im3.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(getActivity(), ZfrxListAct.class);
				intent.putExtra("type", 3);
				startActivity(intent);
			}
		});
		
		// Opens RegActivity with no extras.
		ImageButton zxdj = (ImageButton)myView.findViewById(R.id.zxdj);
		zxdj.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(getActivity(), RegActivity.class);
				startActivity(intent);
			}
		});
		
		// Each click inflates a fresh query layout and builds a new dialog around it. The view is
		// final so that the positive-button handler can read the two fields in it.
		ImageButton bjcx = (ImageButton)myView.findViewById(R.id.bjcx);
		bjcx.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				LayoutInflater inflater = getActivity().getLayoutInflater();
		        final View onLineView = inflater.inflate(R.layout.zfrx_onlinequery, null);  
			     
			    new AlertDialog.Builder(mContext)
			    .setTitle("在线查询")
			    .setView(onLineView)
				.setPositiveButton("查询",new DialogInterface.OnClickListener() {
					
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// The fields are read only when the confirm button is pressed. The values
						// are trimmed, so input made only of spaces counts as empty and shows the
						// toast instead of opening a screen.
						EditText editTel = (EditText)onLineView.findViewById(R.id.editTel); 
				        EditText editPwd = (EditText)onLineView.findViewById(R.id.editPwd);
				        String userName = editTel.getText().toString().trim();
				        String pwd = editPwd.getText().toString().trim();
				        if(userName.length()==0||pwd.length()==0){
				        	Toast.makeText(mContext, "请填写电话号码或密码",3).show();
				        }else{
				        	//带电话号码启动在线查询页面
				        	Intent intent = new Intent();
							// The phone number and password go to OnLineQueryInfoActivity as the
							// string extras "userName" and "pwd".
							intent.putExtra("userName", userName);
							intent.putExtra("pwd", pwd);
							intent.setClass(mContext, OnLineQueryInfoActivity.class);
							startActivity(intent);
				        }
			        }}).setNegativeButton("取消", null).show();
			}
		});			
		
		// The next three buttons open the news screen, and each passes its own string "listID".
		ImageButton im4 = (ImageButton)myView.findViewById(R.id.web_12345_4);
		im4.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(getActivity(), ZfrxNewsAct.class);
				intent.putExtra("listID", "NEWS_12345_DBAJ");
				startActivity(intent);
			}
		});

		ImageButton im5 = (ImageButton)myView.findViewById(R.id.web_12345_5);
		im5.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(getActivity(), ZfrxNewsAct.class);
				intent.putExtra("listID", "NEWS_12345_RDWD");
				startActivity(intent);
			}
		});
		
		ImageButton im6 = (ImageButton)myView.findViewById(R.id.web_12345_6);
		im6.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(getActivity(), ZfrxNewsAct.class);
				intent.putExtra("listID", "NEWS_12345_GZJB");
				startActivity(intent);
			}
		});
		
		
		// Started last, so all twenty text views are already bound when onPostExecute runs on the
		// UI thread.
		LoadDataTask loadDataTask = new LoadDataTask();
		loadDataTask.execute();
		return myView;
	}
	
	
	/**
	 * Takes no input and returns the server's JSON reply. The result is null when the request
	 * fails.
	 */
	private class LoadDataTask extends AsyncTask<Void, Integer, JSONObject>{
		protected void onPreExecute() {
		}

		/**
		 * Every exception from building the request or from the HTTP call is logged and turned
		 * into null. onPostExecute therefore has a single failure case to check.
		 */
		protected JSONObject doInBackground(Void... arg0) {
			JSONObject paramObj,retObj;
			try{
				paramObj = new JSONObject();//获取参数
				retObj = CommFunc.postHttpRequest(StaticParam.METHOD_WEB_GET12345STAT, paramObj);
			}catch(Exception e){
				Log.e(TAG+":doInBackground()", e.toString());
				retObj = null;
			}
			return retObj;
		}
		
	  	protected void onProgressUpdate(Integer... progress) {
	        Toast.makeText(mContext, progress[0], Toast.LENGTH_SHORT).show();
	    }
	  	
		/**
		 * On null the failure is only logged, and the text views keep whatever text the layout
		 * gave them.
		 */
		protected void onPostExecute(JSONObject ret) {
			if(ret==null)
				Log.e(TAG+":onPostExecute()", "信息加载失败，请确保网络、服务正常！");
			else{
				try {
					// Expects a reply shaped like {"result":[{"titleFrom":..,"nums":..},...]}. A
					// missing "result" key throws JSONException, which is caught below.
					JSONArray resultArray = ret.getJSONArray("result");//读取  			
					// Fewer than ten rows leaves the later pairs unchanged. A row at index 10 or
					// above is read but matches no branch, so it is never shown.
					for(int i=0;i<resultArray.length();i++){				
						String titleFrom,nums;
						JSONObject perRowObj = (JSONObject)resultArray.get(i);
						if(i==0){
							// getString throws when a key is absent, which ends the whole loop at
							// that row.
							titleFrom = perRowObj.getString("titleFrom");
							nums = perRowObj.getString("nums");
							t1.setText(titleFrom);
							t2.setText(nums);
						}else if(i==1){
							titleFrom = perRowObj.getString("titleFrom");
							nums = perRowObj.getString("nums");
							t3.setText(titleFrom);
							t4.setText(nums);
						}else if(i==2){
							titleFrom = perRowObj.getString("titleFrom");
							nums = perRowObj.getString("nums");
							t5.setText(titleFrom);
							t6.setText(nums);
						}else if(i==3){
							titleFrom = perRowObj.getString("titleFrom");
							nums = perRowObj.getString("nums");
							t7.setText(titleFrom);
							t8.setText(nums);
						}else if(i==4){
							titleFrom = perRowObj.getString("titleFrom");
							nums = perRowObj.getString("nums");
							t9.setText(titleFrom);
							t10.setText(nums);
						}else if(i==5){
							titleFrom = perRowObj.getString("titleFrom");
							nums = perRowObj.getString("nums");
							t11.setText(titleFrom);
							t12.setText(nums);
						}else if(i==6){
							titleFrom = perRowObj.getString("titleFrom");
							nums = perRowObj.getString("nums");
							t13.setText(titleFrom);
							t14.setText(nums);
						}else if(i==7){
							titleFrom = perRowObj.getString("titleFrom");
							nums = perRowObj.getString("nums");
							t15.setText(titleFrom);
							t16.setText(nums);
						}else if(i==8){
							titleFrom = perRowObj.getString("titleFrom");
							nums = perRowObj.getString("nums");
							t17.setText(titleFrom);
							t18.setText(nums);
						}else if(i==9){
							titleFrom = perRowObj.getString("titleFrom");
							nums = perRowObj.getString("nums");
							t19.setText(titleFrom);
							t20.setText(nums);
						}
					}
				} catch (JSONException e) {
					// The exception is only printed. Rows before the one that failed stay on
					// screen, and rows after it are never shown.
					e.printStackTrace();
				}
			}
		}
		
		/**
		 * Only calls the superclass version; no extra cleanup happens when the task is cancelled.
		 */
		protected void onCancelled() {
			super.onCancelled();
		}
	}
}
