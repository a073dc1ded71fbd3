/*
 * Lets a user write a work log or plan entry and submit it for themselves or, with agent rights,
 * for another person. onCreate wires the views. The radio group sets the content-type code and tip
 * texts, and setAdapter swaps the person spinner's list. Spinner selections keep agentPortid in
 * step with the chosen name. On submit, a worker thread posts agentPortid, content, type and date
 * through HttpComm.getData, stores the reply in jsonResult, and signals handler. The handler
 * closes the progress dialog, re-enables the button and reports the outcome.
 */
package com.garbeno.yiapp.log.activity.person;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.RadioGroup.OnCheckedChangeListener;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.garbeno.yiapp.R;
import com.garbeno.yiapp.common.LogParam;
import com.garbeno.yiapp.log.activity.BaseActivity;
import com.garbeno.yiapp.log.common.HttpComm;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class LogPersonsAddActivity extends BaseActivity{
	
	public static final String TAG="xx";
	public static final int TO_SELECT_PHOTO = 3;
	public static final int CAMERA_RESULT = 8888;
	
	
	private int mYear;
	private int mMonth;
	private int mDay;
	
	/**
	 * Port id the entry is filed under: the user's own USER_PORT_ID when AGENT_RIGHT is 0,
	 * otherwise the value mapped from the selected name.
	 */
	private String agentPortid;
	private String content;
	/**
	 * Content-type code set by the radio group; "51" is sent as type "5" with add_day moved one
	 * day ahead.
	 */
	private String stauts;
	
	private EditText edit;
	private TextView tv_submit;
	private RadioGroup mRg;
	/**
	 * Written by the worker thread in submit and read in handler after the message arrives.
	 */
	private JSONObject jsonResult;
	private Button pd;
	
	private ArrayAdapter<String> arr_normal_adapter;
	private ArrayAdapter<String> arr_rmp_adapter;
	private Spinner spinner;
	
	private LinearLayout ll_time;
	private LinearLayout ll_se;
	
	private TextView tv_tip1;
	private TextView tv_tip2;
	private List<String> list = new ArrayList<String>(); 
	
	private Dialog progressDialog;
	private String tx_tip1 = "必填，请于当天填报个人工作日志。";
	private String tx_tip2 = "选填，当天12点至24点可填报个人工作计划，第二天将自动转为日志。";
	private String tx_tip3 = "必填，请于每周五、六、日24点前填报个人周工作计划。";
	private String tx_tip4 = "必填，填报单位上周工作总结。";
	private String tx_tip5 = "必填，请于每月25日至最后一天24点前填报个人下月工作计划。";
	private String xg_tip1 = "填报后，第二天9:30点前均可修改。";
	private String xg_tip2 = "可修改。";
	private String xg_tip3 = "填报后，下周一9:30点前可修改。";
	private String xg_tip4 = "填报后，周日24点前均可修改。";
	private String xg_tip5 = "填报后，每月1日9:30点前可修改。";
	
	private final  static  int SHOW_DATAPICK = 0;
    private final static int DATE_DIALOG_ID = 1; 
	/**
	 * Records which adapter is on the spinner, so that onItemSelected looks the position up in the
	 * matching name list and map.
	 */
	private boolean isRMP = false;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {  
		 super.onCreate(savedInstanceState);
		 requestWindowFeature(Window.FEATURE_NO_TITLE); 
	     setContentView(R.layout.log_persons_add);
	     	     
	     //隐藏时间控件
	     ll_time = (LinearLayout)findViewById(R.id.ll_time);
	     ll_time.setVisibility(View.GONE);
	     
	     //如果没有代填人权限，则隐藏spinner控件
	     ll_se = (LinearLayout) findViewById(R.id.ll_se);
	     // With no agent right the selector is hidden and the user's own id is used. Otherwise the
	     // first person is taken, matching the spinner's initial position 0; an empty
	     // PERSONS_NAME_LIST would make get(0) throw here.
	     if(LogParam.AGENT_RIGHT==0){
	    	 ll_se.setVisibility(View.GONE);
	    	 agentPortid =LogParam.USER_PORT_ID;
	     }else{
	    	 agentPortid = LogParam.PERSONS_MAP.get(LogParam.PERSONS_NAME_LIST.get(0));
	     }
	     
	     InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
        
	     //头部返回按钮
		 ImageButton itn = (ImageButton)findViewById(R.id.back_btn);
		 TextView top_title = (TextView)findViewById(R.id.top_title); 
		 top_title.setText("添加日志");
		 
		 tv_tip1 = (TextView)findViewById(R.id.tv_tip1);
		 tv_tip2 = (TextView)findViewById(R.id.tv_tip2);
		 tv_tip1.setText(tx_tip1);
		 tv_tip2.setText(xg_tip1);
		 
		 edit = (EditText)findViewById(R.id.log_info);
		 tv_submit = (TextView)findViewById(R.id.logadd_submit); 
		 
		 itn.setOnClickListener(new OnClickListener(){
				@Override
				public void onClick(View view) {
					finish();
					
				}
			});
		 
		 tv_submit.setOnClickListener(new OnClickListener(){
				@Override
				public void onClick(View view) {
					// Content is read here on the UI thread, because the worker thread in submit
					// reads only the field.
					edit = (EditText)findViewById(R.id.log_info);
					content = edit.getText().toString();
					if(content==null||content.length()==0){
						Toast.makeText(getApplicationContext(), "内容不能为空！", Toast.LENGTH_SHORT).show();
						return;
					}
					// Disabling the button before the request stops repeated taps from starting a
					// second submission; handler re-enables it when the result comes back.
					tv_submit.setEnabled(false);
					showDialog();
					submit();
					
				}
			});
	
		//Spinner设置
		spinner = (Spinner) findViewById(R.id.spinner);
		// 将可选内容与ArrayAdapter连接起来
		arr_normal_adapter= new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item,LogParam.PERSONS_NAME_LIST);
		// Both adapters are built once and swapped later by setAdapter instead of being rebuilt on
		// each radio change.
		arr_rmp_adapter= new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item,LogParam.RMP_NAME_LIST);
		// 设置下拉列表的风格
		arr_normal_adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		arr_rmp_adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

		// 将adapter 添加到spinner中
		spinner.setAdapter(arr_normal_adapter);

		// 添加事件Spinner事件监听
		spinner.setOnItemSelectedListener(new OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position,long id){
				// The position is only valid for the list behind the current adapter, so isRMP
				// picks the RMP or persons list and map. Without agent right the user's own id is
				// always kept.
				if(isRMP){
					agentPortid = LogParam.RMP_MAP.get(LogParam.RMP_NAME_LIST.get(position));
				}else{
					if(LogParam.AGENT_RIGHT==0){
			    		 agentPortid =LogParam.USER_PORT_ID;
			    	 }else{
			    		 agentPortid = LogParam.PERSONS_MAP.get(LogParam.PERSONS_NAME_LIST.get(position));
			    	 }
				}
			}
			@Override
			public void onNothingSelected(AdapterView<?> parent) {
	
			} 
		});
		
		
		mRg = (RadioGroup)findViewById(R.id.orderBy);
	    // Default type "5" agrees with the tx_tip1 and xg_tip1 texts set above, so the code and
	    // the tips shown start out consistent.
	    stauts = "5";
	    mRg.setOnCheckedChangeListener(new OnCheckedChangeListener(){
	        @Override
	      public void onCheckedChanged(RadioGroup group, int checkedId) {
	        
		      	// Each option sets the content type and its two tip texts. Only orderBy4 switches
		      	// the selector to the RMP list, when RMP_RIGHT is nonzero.
		      	if(checkedId == R.id.orderBy1){
		      		stauts = "5";
		      		tv_tip1.setText(tx_tip1);
		      		tv_tip2.setText(xg_tip1);
		      		setAdapter(false);
		      		
		      	}
		      	if(checkedId == R.id.orderBy2){
		      		stauts = "51";
		      		tv_tip1.setText(tx_tip2);
		      		tv_tip2.setText(xg_tip2);
		      		setAdapter(false);
		      	}
		      	if(checkedId == R.id.orderBy3){
		      		stauts = "3";
		      		tv_tip1.setText(tx_tip3);
		      		tv_tip2.setText(xg_tip3);
		      		setAdapter(false);
		      		
		      	}
		      	// Weekly summary: the selector shows the RMP list only when RMP_RIGHT is nonzero;
		      	// otherwise setAdapter(false) restores the normal list and rules.
		      	if(checkedId == R.id.orderBy4){
		      		stauts = "6";
		      		tv_tip1.setText(tx_tip4);
		      		tv_tip2.setText(xg_tip4);
		      		setAdapter(LogParam.RMP_RIGHT != 0);
		      	}
		      	if(checkedId == R.id.orderBy5){
		      		stauts = "4";
		      		tv_tip1.setText(tx_tip5);
		      		tv_tip2.setText(xg_tip5);
		      		setAdapter(false);
		      	}
	      }
	    });
	}
	
	private Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg){
			// progressDialog is always created by showDialog before submit runs, so it exists by
			// the time any message arrives.
			progressDialog.dismiss();
			tv_submit.setEnabled(true);
			// Both the success path and the exception path in submit send what 1, so the dialog
			// and the button are always restored.
			if(msg.what==1){
				try{
					// Three outcomes: errorCode 0 is success, another code shows the server's
					// errorDesc, and a null jsonResult (request failed) shows a generic retry
					// message.
					if(jsonResult!=null&&jsonResult.getInt("errorCode")==0){
						//转向列表界面
						new AlertDialog.Builder(LogPersonsAddActivity.this).setTitle("提示").setMessage("添加成功")
						.setPositiveButton("确定", 
								new DialogInterface.OnClickListener() {
							
							@Override
							public void onClick(DialogInterface dialog, int which) {
			 					//设置日志标志并关闭当前界面
								LogParam.LOG_FLAG=1;
								finish();
								 
							}
						}).show();
					}else if (jsonResult!=null&&jsonResult.getInt("errorCode")!=0){
						// A reply without errorDesc throws JSONException, which falls to the
						// generic failure dialog below.
						String errorcode = jsonResult.getString("errorDesc");
						new AlertDialog.Builder(LogPersonsAddActivity.this).setTitle("提示").setMessage(errorcode)
						.setPositiveButton("确定", null).show();
					}else {
						
						new AlertDialog.Builder(LogPersonsAddActivity.this).setTitle("提示").setMessage("添加失败，请重试！")
						.setPositiveButton("确定", null).show();
					}
				}catch(JSONException e){
					e.printStackTrace();
					new AlertDialog.Builder(LogPersonsAddActivity.this).setTitle("提示").setMessage("添加失败，请重试！")
					.setPositiveButton("确定", null).show();
				} 
			}
		}
	};
	
	public void submit(){
		new Thread(){
			public void run(){
				try{
					JSONObject param = new JSONObject();
					param.put("agentPortid", agentPortid);
					param.put("content",content);
					// "51" is a local marker for the next-day plan option; the server receives it
					// as type "5", and getTime shifts the date.
					if(stauts.equals("51")){
						param.put("contentType", "5");
					}else{
						param.put("contentType", stauts);
					}
					
					param.put("add_day", getTime());
					// The blocking network call runs on this worker thread; the result is handed
					// to the UI thread only through the jsonResult field plus the message below.
					jsonResult = HttpComm.getData("mInsertDWM",param);
					System.out.println("代理人添加接口请求参数："+param.toString());
					Message localMessage = new Message();
					localMessage.what =1;
					handler.sendMessage(localMessage);
				}catch(Exception localException){
					localException.printStackTrace();
					// Clearing jsonResult keeps the handler from reporting an earlier response as
					// this request's result.
					jsonResult = null;
					handler.sendEmptyMessage(1);
				}
				
			}
		}.start();
		
	}
	
	/**
	 * Formats today's date as yyyy-MM-dd, or tomorrow's for type "51". Calendar.add rolls over
	 * month and year ends, so the last day of a month yields the first of the next.
	 */
	private String getTime(){
		Date dt=new Date();
		Calendar calendar = new GregorianCalendar(); 
		calendar.setTime(dt); 
		if(stauts.equals("51")){
			calendar.add(Calendar.DATE,1);//把日期往后增加一天.整数往后推,负数往前移动 
		}
		dt=calendar.getTime();
		
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		String time = sdf.format(dt);
		
		return time;
	}
	
	private void showDialog(){
    	
		// The dialog is made non-cancelable so it cannot be dismissed while the request is
		// pending; only handler dismisses it.
		progressDialog = new Dialog(LogPersonsAddActivity.this, R.style.progress_dialog);
		progressDialog.setContentView(R.layout.dialog);
		progressDialog.setCancelable(false);
		progressDialog.getWindow().setBackgroundDrawableResource(
                android.R.color.transparent);
		TextView msg = (TextView) progressDialog.findViewById(R.id.id_tv_loadingmsg);
		msg.setText("   提交中    ");
		
		progressDialog.show();
		
    }
	
	/**
	 * Swaps the spinner between the RMP list (true) and the persons list (false). It resets
	 * agentPortid to the entry at position 0 and sets isRMP so later selections use the same list.
	 */
	private void setAdapter(boolean isTrue){
		if(isTrue){
	     	 spinner.setAdapter(arr_rmp_adapter);
	     	 agentPortid = LogParam.RMP_MAP.get(LogParam.RMP_NAME_LIST.get(0));
	     	 ll_se.setVisibility(View.VISIBLE);
	     	 isRMP =true;
	     	 
	     }else{
	    	spinner.setAdapter(arr_normal_adapter);
	    	isRMP =false;
	     	// Mirrors the onCreate rule: without agent right the selector stays hidden and the
	     	// user's own id is restored even after the RMP list was shown.
	     	if(LogParam.AGENT_RIGHT==0){
	     		 ll_se.setVisibility(View.GONE);
	     		 agentPortid =LogParam.USER_PORT_ID;
	     	}else{
		   		 ll_se.setVisibility(View.VISIBLE);
		   		 agentPortid = LogParam.PERSONS_MAP.get(LogParam.PERSONS_NAME_LIST.get(0));
	     	}
	     }
		
	}
	
}
