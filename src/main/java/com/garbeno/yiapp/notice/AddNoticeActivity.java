/*
 * Composes and sends a notice. The form collects a title, content, a recipient picked in
 * NoticePersonActivity, and two on/off flags from radio groups. Submit checks that the title,
 * content and recipient name are filled in, then runs addNotice on a new thread; addNotice makes a
 * SOAP call and the reply is stored in result. The thread then sends message 1 to handler, which
 * reads result on the main thread and either finishes or shows a failure toast.
 */
package com.garbeno.yiapp.notice;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.garbeno.yiapp.R;
import com.garbeno.yiapp.common.LogParam;
import com.garbeno.yiapp.common.SoapParam;
import com.garbeno.yiapp.common.StaticParam;
import com.garbeno.yiapp.notice.person.NoticePersonActivity;

import java.net.SocketTimeoutException;

import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;

public class AddNoticeActivity extends Activity {
	private TextView tv_person_name;
	private EditText et_title,et_content;
	private Button btn_select;
	private RadioGroup rg_msg,rg_push;
	private RadioButton rb_msg_1,rb_msg_2,rb_push_1,rb_push_2;
	private TextView tv_submit;
	private ImageButton back_btn;
	private Context mContext;
	/**
	 * Recipient id and name returned by NoticePersonActivity; both stay null until a pick is
	 * accepted in onActivityResult.
	 */
	private String id,name;
	/**
	 * Sent as the isms and mpush properties. Each is 1 for the first radio button of its group and
	 * 0 for the second, and both start at 1.
	 */
	private int isMsg = 1,mpush = 1;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_addnotice);
		mContext = AddNoticeActivity.this;
		initView();
	}
	private void initView(){
		tv_person_name = (TextView) findViewById(R.id.tv_person_name);
		et_title = (EditText) findViewById(R.id.et_title);
		et_content = (EditText) findViewById(R.id.et_content);
		btn_select = (Button) findViewById(R.id.btn_select);
		rg_msg = (RadioGroup) findViewById(R.id.rg_msg);
		rg_push = (RadioGroup) findViewById(R.id.rg_push);
		rb_msg_1 = (RadioButton) findViewById(R.id.rb_msg_1);
		rb_msg_2 = (RadioButton) findViewById(R.id.rb_msg_2);
		rb_push_1 = (RadioButton) findViewById(R.id.rb_push_1);
		rb_push_2 = (RadioButton) findViewById(R.id.rb_push_2);
		tv_submit = (TextView) findViewById(R.id.tv_submit);
		back_btn = (ImageButton) findViewById(R.id.back_btn);
		rg_msg.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				if(rb_msg_1.getId() == checkedId){
					isMsg = 1;
				}
				if(rb_msg_2.getId() == checkedId){
					isMsg = 0;
				}
			}
		});
		rg_push.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				if(rb_push_1.getId() == checkedId){
					mpush = 1;
				}
				if(rb_push_2.getId() == checkedId){
					mpush = 0;
				}
			}
		});
		btn_select.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// onActivityResult checks for request code 1 before it accepts the pick.
				startActivityForResult(new Intent(mContext, NoticePersonActivity.class),1);
			}
		});
		back_btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		tv_submit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(TextUtils.isEmpty(et_title.getText().toString())){
					Toast.makeText(mContext, "请填写通知标题", Toast.LENGTH_SHORT).show();
					return;
				}
				if(TextUtils.isEmpty(et_content.getText().toString())){
					Toast.makeText(mContext, "请填写通知内容", Toast.LENGTH_SHORT).show();
					return;
				}
				// Only the displayed name is checked. It is set together with id in
				// onActivityResult, so a filled name means a recipient was accepted.
				if(TextUtils.isEmpty(tv_person_name.getText().toString())){
					Toast.makeText(mContext, "请选择收件人", Toast.LENGTH_SHORT).show();
					return;
				}
				// The SOAP call blocks, so it runs off the main thread, and the UI is updated only
				// through handler.
				mThread = new Thread(){
					public void run() {
						try{
							result = addNotice();
							Message msg = new Message();
							msg.what = 1;
							handler.sendMessage(msg);
						}catch(Exception e){
							e.printStackTrace();
						}
					};
				};
				mThread.start();
			}
		});
	}
	/**
	 * Written by the worker thread and read by handler after message 1 arrives.
	 */
	private String result;
	private String addNotice(){
		SoapObject rpc = new SoapObject(SoapParam.targetNS, "mAddNotice");
		// The server gets only the part of PORT_ID before the first "@@".
		rpc.addProperty("portid", LogParam.PORT_ID.split("@@")[0]);
		rpc.addProperty("meid", StaticParam.MEID);
		rpc.addProperty("imsi", StaticParam.IMSI);
		rpc.addProperty("cert","-1");
		rpc.addProperty("title",et_title.getText().toString().trim());
		rpc.addProperty("content",et_content.getText().toString().trim());
		rpc.addProperty("receiverId", id);
		rpc.addProperty("receiverName", name);
		rpc.addProperty("isms", isMsg);
		rpc.addProperty("mpush", mpush);

		SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapParam.VER);
		envelope.dotNet = SoapParam.dotNet;
		envelope.setOutputSoapObject(rpc);
		HttpTransportSE transport = new HttpTransportSE(SoapParam.LOG_LOGIN_URL);
		try{
			// The SOAPAction is the namespace followed directly by the method name.
			transport.call(SoapParam.targetNS + "mAddNotice", envelope);
			String object = null;
			// A non-null response is cast to String. A timeout or any other failure is logged and
			// gives null.
			if (envelope.getResponse() != null) {
				object = (String)envelope.getResponse();
			}
			if(object!=null){
				return object.toString();
			}else{
				return null;
			}
		} catch (SocketTimeoutException e) {
			Log.e(AddNoticeActivity.this.toString(),e.toString());
		} catch (Exception e) {
			Log.e(AddNoticeActivity.this.toString(),e.toString());
		}
		return null;
	}
	/**
	 * Created while the activity is constructed on the main thread, so handleMessage runs there
	 * and may touch views.
	 */
	private Handler handler = new Handler(){
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
				case 1:
					// Only the reply "0" counts as success. A null from a failed call, or any
					// other text, shows the retry toast.
					if("0".equals(result)){
						Toast.makeText(mContext, "发送成功", Toast.LENGTH_LONG).show();
						finish();
						break;
					}else{
						Toast.makeText(getApplicationContext(), "发送失败，请重试！", Toast.LENGTH_LONG).show();
						break;
					}
				// Not reached by the code shown, which only sends what 1.
				default:Toast.makeText(getApplicationContext(), "发送失败，请重试！", Toast.LENGTH_LONG).show();
			}
		};
	};
	private Thread mThread;
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A pick is accepted only with result code 4 and the "id" and "name" extras. Any other
		// outcome keeps the previous recipient.
		if(requestCode == 1 && resultCode == 4){
			id = data.getStringExtra("id");
			name = data.getStringExtra("name");
			tv_person_name.setText(name);
		}
	}

}
