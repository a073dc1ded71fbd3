/*
 * Collects a registration form, checks its required fields and sends the entries as JSON through
 * WebRegDao on a worker thread. The submit click handler copies the trimmed EditText values into
 * the string fields, builds the JSON object, disables the submit button and starts the thread. The
 * thread wraps the DAO result in a RESULT_STATUS message for handler. handler re-enables the
 * button and shows a success dialog with the returned query password, or a failure dialog.
 */
package com.garbeno.yiapp.web;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import com.garbeno.yiapp.R;
import com.garbeno.zfrx.yiapp.dao.WebRegDao;

import org.json.JSONException;
import org.json.JSONObject;

public class RegActivity  extends Activity {
	
	  /**
	   * Message code shared by the worker thread and handler; handler acts only on this value.
	   */
	  private static final int RESULT_STATUS = 0;
	  private String name;		// 姓名
	  private String sex;		// 性别
	  private String profession;// 职业
	  private String tel;		// 电话
	  private String address;	// 通信地址
	  private String postcode;  // 邮编
	  private String mail;		// E-mail
	  private String title;		// 标题
	  private String content;   // 内容
      private JSONObject jsonParm;//用户反馈信息
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.web_12345_reg);
		
		initTopNav();
		
		Button btn = (Button) findViewById(R.id.reg_submit);
		btn.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v){
				// Values are read fresh and trimmed on every click, so input made only of spaces
				// counts as empty.
				EditText edit1 = (EditText)findViewById(R.id.regname);
				name = edit1.getText().toString().trim();
				EditText edit2 = (EditText)findViewById(R.id.regocc);
				profession = edit2.getText().toString().trim();
				EditText edit3 = (EditText)findViewById(R.id.regtel);
				tel = edit3.getText().toString().trim();
				EditText edit4= (EditText)findViewById(R.id.regadd);
				address = edit4.getText().toString().trim();
				EditText edit5 = (EditText)findViewById(R.id.regzc);
				postcode = edit5.getText().toString().trim();
				EditText edit6 = (EditText)findViewById(R.id.regeml);
				mail = edit6.getText().toString().trim();
				EditText edit7 = (EditText)findViewById(R.id.regtitle);
				title = edit7.getText().toString().trim();
				EditText edit8 = (EditText)findViewById(R.id.regcontent);
				content = edit8.getText().toString().trim();
				// Only the male button is inspected: checked gives sex "0", and anything else
				// gives "1", including when neither button is checked.
				RadioButton rb= (RadioButton)findViewById(R.id.radioMale);
				// The required fields are checked in the order name, tel, title, content, and the
				// first empty one shows its own toast and stops the submit. Profession, address,
				// postcode and mail may be left empty.
				if(name != null && !name.equals("")){
					if(tel != null && !tel.equals("")){
						if(title != null && !title.equals("")){
							if(content != null && !content.equals("")){
								if(rb.isChecked()){
									sex = "0";
								}else{
									sex = "1";
								}
								// The network call runs off the UI thread. Its result goes back
								// through handler, so the dialogs are built on the UI thread.
								// If a put throws, jsonParm is still sent with the keys
								// added so far.
								final JSONObject parm = new JSONObject();
								try {
									parm.put("name", name);
									parm.put("sex", sex);
									parm.put("profession", profession);
									parm.put("tel", tel);
									parm.put("address", address);
									parm.put("postcode", postcode);
									parm.put("mail", mail);
									parm.put("title", title);
									parm.put("content", content);
								} catch (JSONException e) {
									e.printStackTrace();
								}
								jsonParm = parm;
								// The button stays disabled until handler receives the result
								// message, so repeated taps cannot start parallel requests.
								v.setEnabled(false);
								new Thread(){ 
									@Override
									public void run() {
										Message msg = new Message();
										msg.what = RESULT_STATUS;
										// Whatever getData returns, null included, is passed
										// through; handler treats null as no reply and shows no
										// dialog.
										msg.obj = WebRegDao.getData(parm);
										handler.sendMessage(msg);
									}
								}.start();
							}else{
								Toast.makeText(RegActivity.this, "请填写相关内容", 2).show();
							}
						}else{
							Toast.makeText(RegActivity.this, "请填写标题", 2).show();
						}
					}else{
						Toast.makeText(RegActivity.this, "请填写电话", 2).show();
					}
				}else{
					Toast.makeText(RegActivity.this, "请填写姓名", 2).show();
				}
				
			}
		});
	}

	
	/**
	 * Created as a field of the activity on the main thread, so handleMessage runs there and can
	 * build dialogs.
	 */
	private Handler handler = new Handler() {      
		public void handleMessage(Message msg) {
			if (msg.what == RESULT_STATUS) {
				// Re-enabled before any parsing, so the button comes back even when the reply is
				// null or malformed.
				findViewById(R.id.reg_submit).setEnabled(true);
				JSONObject jsonRequest = (JSONObject) msg.obj;
				if (jsonRequest != null) {
					try {
						// Expects a reply shaped as {"result":{"insertCount":...,"pwd":...}}. A
						// missing key throws a JSONException that is only printed, so the user
						// then sees no dialog.
						JSONObject countJson = jsonRequest.getJSONObject("result");
						String count = countJson.getString("insertCount");
						String pwd = countJson.getString("pwd");
						// Only the exact string "1" counts as success; any other count, such as
						// "0", shows the failure dialog.
						if(count.equals("1")){
							new AlertDialog.Builder(RegActivity.this)
							.setTitle("登记成功!").setMessage("查询密码:"+pwd+",凭手机号和密码查询办理情况!").setPositiveButton("确定", null)
							.show();
						}else{
							new AlertDialog.Builder(RegActivity.this)
							.setTitle("登记失败!").setMessage("网络异常,请稍后登记").setPositiveButton("确定", null)
							.show();
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
			    }
			}
		}  
	};  
	
	/**
	 * Fills the shared header: a fixed title, a back button that finishes the activity, and a
	 * hidden refresh button.
	 */
	private void initTopNav() {
        TextView _mTV = (TextView) findViewById(R.id.top_title);
        _mTV.setText("在线登记");
        ImageButton _mIB = (ImageButton) findViewById(R.id.back_btn);
        _mIB.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                finish();
            }
        });
        ImageButton _ibr = (ImageButton) findViewById(R.id.top_nav_ib_refresh);
        _ibr.setVisibility(View.GONE);
    }
}
