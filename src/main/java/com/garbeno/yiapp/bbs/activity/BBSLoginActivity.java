/*
 * Logs a user into the forum and returns them to the screen that sent them here. The caller's
 * poststate extra picks the destination: "0" the forum list, "1" the thread detail page, "2" just
 * finishing. Credentials go to the m_bbsLogin service on a worker thread, which stores the reply
 * in jsonResult and posts message 1 to the handler. The handler records the login in StaticParam,
 * can remember the password per account and the auto-login data, then routes onward. Remembered
 * passwords in the passwordFile preferences also feed the account field's suggestions and fill in
 * the password.
 */
package com.garbeno.yiapp.bbs.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.garbeno.yiapp.R;
import com.garbeno.yiapp.bbs.MainBBSFragment;
import com.garbeno.yiapp.bbs.dao.BBSFragmentDao;
import com.garbeno.yiapp.common.StaticParam;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Set;

public class BBSLoginActivity extends Activity{
	
	private static final int RESULT_STATUS = 0;
	private JSONObject jsonResult;
	/**
	 * Preferences file "passwordFile": its keys are account numbers and its values their saved
	 * passwords, used for both suggestions and password autofill.
	 */
	SharedPreferences sp;
	/**
	 * Captured on the click before checkuser starts, so the worker and the handler use the values
	 * the user submitted.
	 */
	String cardNumStr;
	String passwordStr;
	AutoCompleteTextView cardNumAuto;
	Button logBT ;
	EditText passwordET ;
    private String UserName;
	private String IsUserExist;
	private String IsPrison;
	   private String poststate;
	   private String PrisonDate;
		private String ip; 
	CheckBox autologinCB ;
	CheckBox savePasswordCB;
	
	/**
	 * Runs on the main thread and handles only message 1, which checkuser sends after the response
	 * arrives.
	 */
	private Handler handler = new Handler(){
	 	public void handleMessage(android.os.Message msg) {
	 		switch (msg.what) {			
	 		case 1:
		 		try {
					if(jsonResult!= null){
						int errorCode = jsonResult.getInt("errorCode");
						if( errorCode ==0 ) {
							JSONObject result = jsonResult.getJSONObject("result");
							UserName=result.getString("UserName");
							IsUserExist=result.getString("IsUserExist");
							IsPrison=result.getString("IsPrison");	
							// The prison flag is copied to StaticParam before the account check,
							// so the detail screen's reply button later reads the value from this
							// response.
							StaticParam.IsPrison=IsPrison;
							PrisonDate=result.getString("PrisonDate");
	                        // IsUserExist "1" means the name and password matched; anything else
	                        // is reported as a wrong user name or password.
	                        if(IsUserExist.equals("1")){
	                        	//如果复选框选择框被选中，将密码、账号存入sp
								if(savePasswordCB.isChecked()){
								// There is one entry per account, so logging in again overwrites
								// the stored password, e.g. "1001"→"abc" becomes "1001"→"xyz".
								sp.edit().putString(cardNumStr, passwordStr).commit();
								}
	                        	//判断自动登陆多选框的状态   将输入的账号密码保存到sp中  以供下次自动登陆使用
								if(autologinCB.isChecked()){
								//存入数据  
							    SharedPreferences mySharedPreferences = getSharedPreferences("test",
										            			MODE_PRIVATE);
							     //实例化SharedPreferences.Editor对象
							     SharedPreferences.Editor editor = mySharedPreferences.edit(); 
							     //用putString的方法保存数据  
							     editor.putString("cardNumStr", cardNumStr); 
							     // Auto-login data goes to a separate "test" file under fixed
							     // keys, so only the last account chosen for auto-login is kept;
							     // autologin "1" marks it as on.
							     editor.putString("passwordStr", passwordStr); 
							     editor.putString("UserName", UserName); 
							     editor.putString("autologin", "1"); 
							     editor.putString("IsPrison", IsPrison); 
							     //提交当前数据  
							    editor.commit(); 	
								} 
							    Toast toast =null;	
								// PrisonDate is placed in the message as the number of days left.
								if(IsPrison.equals("1")){									
									toast = Toast.makeText(getApplicationContext(), "登陆成功,"+"您已被关入小黑屋！还有"+PrisonDate+"天解除。", Toast.LENGTH_SHORT);	
									
								}else{
									toast = Toast.makeText(getApplicationContext(), "登陆成功!", Toast.LENGTH_SHORT);
					   
								}
								     toast.setGravity(Gravity.CENTER, 0, 0);
								     toast.show();

					//将登录的状态和用户名装入static param中
						Intent intent = new Intent();							
						// Login status 1 and the user name are set before leaving, because the
						// detail screen reads the status from StaticParam and not from the intent.
						StaticParam.BBS_LOGINSTATUS =1;
						StaticParam.BBS_LoginName=UserName;
						// Routing matches the back button in initTopNav: "0" reopens the forum
						// list with the current forum's ID and name, "1" reopens the detail page,
						// which reloads the thread held in StaticParam, and "2" only finishes,
						// showing whatever lies below in the back stack.
						if(poststate.equals("0")){
							intent.putExtra("ForumID", StaticParam.ForumID);
							intent.putExtra("ForumName", StaticParam.ForumName);
							intent.putExtra("UserName", StaticParam.BBS_LoginName);
							intent.setClass(BBSLoginActivity.this, BBSListActivity.class);
							startActivity(intent);
							finish();
						}else
							if(poststate.equals("1")){
								intent.setClass(BBSLoginActivity.this, BBSListdetailActivity.class);								
								startActivity(intent);
								finish();
							}else
								if(poststate.equals("2")){
									intent.setClass(BBSLoginActivity.this, MainBBSFragment.class);				    								
									finish();
								}
	                        }else{
	                      	   Toast.makeText(BBSLoginActivity.this, "用户名或密码错误，请重新输入", Toast.LENGTH_SHORT).show();
	                         }
							
						
					}else{
						// Reached when errorCode is nonzero; the outer else covers a null
						// response.
						Toast.makeText(BBSLoginActivity.this, "登陆失败，请稍后重试", Toast.LENGTH_SHORT).show();
					}
					}else{
						Toast.makeText(BBSLoginActivity.this, "登陆失败，请稍后重试", Toast.LENGTH_SHORT).show();
					}
		 		} catch (JSONException e) {
					e.printStackTrace();
				}
	 		break;									
  	}}
  	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.bbs_login_main);
		Bundle b =this.getIntent().getExtras();	 
        // Every caller shown passes poststate as a string extra; its value steers both the back
        // button and where the user goes after login.
        poststate=b.getString("poststate");
		initTopNav();
		cardNumAuto = (AutoCompleteTextView) findViewById(R.id.cardNumAuto);
	   	passwordET = (EditText) findViewById(R.id.passwordET);
		logBT = (Button) findViewById(R.id.btn_login);
		
		sp =getSharedPreferences("passwordFile", Context.MODE_PRIVATE);
		 autologinCB=(CheckBox) findViewById(R.id.autologinCB);
		 autologinCB.setChecked(false);
		 savePasswordCB=(CheckBox) findViewById(R.id.savePasswordCB);
		 // Saving the password starts checked and auto-login starts unchecked on each visit.
		 savePasswordCB.setChecked(true);
		// Suggestions appear after a single typed character.
		cardNumAuto.setThreshold(1);
		passwordET.setInputType(InputType.TYPE_CLASS_TEXT| InputType.TYPE_TEXT_VARIATION_PASSWORD);
		cardNumAuto.addTextChangedListener(new TextWatcher(){ 
			@Override 
			public void onTextChanged(CharSequence s, int start, int before,
					                  int count)  { 
				// Rebuilds the suggestion list from every saved account on each change, so a newly
				// remembered account shows up without reopening the screen.
				String[] ss = new String[sp.getAll().size()]; 
				Set<String> se = sp.getAll().keySet(); 
				ss = se.toArray(ss); 
				ArrayAdapter<String> adapter = new ArrayAdapter<String>(BBSLoginActivity.this, 
						                       android.R.layout.simple_dropdown_item_1line, ss); 
				cardNumAuto.setAdapter(adapter); 
			}
			@Override 
			public void beforeTextChanged(CharSequence s, int start, int count, int after) { 
			} 
			@Override 
			public void afterTextChanged(Editable s) { 
				// Fills in the password saved for exactly the typed account, or clears the field
				// when none is saved; this also runs when a suggestion is picked.
				passwordET.setText(sp.getString(cardNumAuto.getText().toString(), "")); 
			} 
			
		});
	
		logBT.setOnClickListener(new  View.OnClickListener(){
			@Override 
			public void onClick(View v) { 
				cardNumStr = cardNumAuto.getText().toString(); 
				passwordStr = passwordET.getText().toString(); 
				
				// An empty account or password is rejected with a toast before any request is
				// made.
				if(cardNumStr == null || cardNumStr.length() == 0){
					Toast.makeText(getApplicationContext(), "账号不能为空！", Toast.LENGTH_SHORT).show();
				}else if(passwordStr == null || passwordStr.length() == 0){
					Toast.makeText(getApplicationContext(), "密码不能为空！", Toast.LENGTH_SHORT).show();
				}
				else{ 
				//开新的线程，不要在主线程中开
                checkuser();				
				}	
				
			} 
			   
		});		
	} 

	/**
	 * 初始化头部顶部导航
	 */
	private void initTopNav() {
		TextView middle_tv = (TextView) findViewById(R.id.top_title);
		middle_tv.setText("仪征论坛登陆");
		ImageButton _mIB = (ImageButton) findViewById(R.id.back_btn);
		_mIB.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Back follows the same poststate routing as a successful login, but sets no login
				// state.
				if(poststate.equals("0")){
					Intent intent = new Intent();
					intent.putExtra("ForumID", StaticParam.ForumID);
					intent.putExtra("ForumName", StaticParam.ForumName);
					intent.setClass(BBSLoginActivity.this, BBSListActivity.class);
					startActivity(intent);
					finish();
				}else
					if(poststate.equals("1")){
						Intent intent = new Intent();
						intent.setClass(BBSLoginActivity.this, BBSListdetailActivity.class);
						startActivity(intent);
						finish();
					}else
						if(poststate.equals("2")){
							Intent intent = new Intent();
							intent.setClass(BBSLoginActivity.this, MainBBSFragment.class);							
							finish();
						}
			}
		});

		// The top bar's refresh button is hidden on this screen.
		ImageButton refreshImageButton = (ImageButton) findViewById(R.id.top_nav_ib_refresh);
		refreshImageButton.setVisibility(View.GONE);

		
	}
	
	/**
	 * 登陆验证
	 */
	public void  checkuser(){

		// Sends the account and password as userName and pwd. Any exception, including one from
		// the request, is only printed and no message is posted, so no toast appears and the user
		// can tap login again.
		new Thread() {
			public void run() {
				try {
					JSONObject param = new JSONObject();
					param.put("userName", cardNumStr);
					param.put("pwd", passwordStr);
					jsonResult = BBSFragmentDao.getDate("m_bbsLogin", param);

					Message localMessage = new Message();
					localMessage.what = 1;
					handler.sendMessage(localMessage);
				} catch (Exception localException) {
					localException.printStackTrace();
				}
			}
		}.start();
 
	}

}
