/*
 * Runs a gesture-pattern screen in up to three steps: confirm the existing pattern, draw a new
 * one, then draw it again to confirm. The LocusPassWordView completion callback records each drawn
 * pattern and updates tips and buttons. The Save and Reset clicks move between steps, and the
 * final save stores the pattern in the view and sends it to the server on a background thread.
 * When the "setGusture" extra is false, the screen only checks the existing pattern and finishes
 * once it matches. If no pattern is stored yet, verification is skipped and the flow starts at
 * step 2.
 */
package com.garbeno.yiapp.gusture;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.garbeno.yiapp.R;
import com.garbeno.yiapp.common.SoapParam;
import com.garbeno.yiapp.common.StaticParam;
import com.garbeno.yiapp.gusture.util.StringUtil;

import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;

/**
 * 手势密码设置
 */
public class SetPasswordActivity extends Activity {
	private static final int STEP_1 = 1;//原始密码
	private static final int STEP_2 = 2;//一次新密码
	private static final int STEP_3 = 3;//二次新密码
	private LocusPassWordView lpwv;
	
	private String password;//当前手势密码
	private String password_1;//第一次输入的密码
	private int step;//密码任务步骤
	
	private boolean needverify = true;//是否需要验证原始密码

	private Toast toast;
	
	TextView mTips;
	Button buttonSave;
	Button buttonReset;
	
	private boolean mSetGusture = true;//验证后是否继续设置新手势

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle bundle = getIntent().getExtras(); 
		// The launching intent must carry extras, or bundle is null and this line throws; an
		// absent "setGusture" key reads as false.
		mSetGusture = bundle.getBoolean("setGusture"); 
		setContentView(R.layout.setpassword_activity);
		//默认设置密码步骤为1
		step = STEP_1;
		mTips = (TextView) findViewById(R.id.tips);
		lpwv = (LocusPassWordView)findViewById(R.id.mLocusPassWordView);
		
		// The callback uses buttonSave and buttonReset, which are assigned further down in
		// onCreate; this works only because patterns are drawn after onCreate has finished.
		lpwv.setOnCompleteListener(new LocusPassWordView.OnCompleteListener() {
			@Override
			public void onComplete(String mPassword) {
				password = mPassword;
				if(needverify){
					if(lpwv.verifyPassword(mPassword)){//验证原始密码
						if(mSetGusture){
							step = STEP_2;
							lpwv.clearPassword();
							needverify = false;
							//手势校验后按钮设为可见
							buttonReset.setVisibility(View.VISIBLE);
							buttonSave.setVisibility(View.VISIBLE);
							buttonSave.setText("继续");
							// Continue stays disabled until a new pattern is drawn, which enables
							// it in the step-2 branch below.
							buttonSave.setEnabled(false);
							mTips.setTextColor(Color.WHITE);
							mTips.setText("请绘制新的解锁手势密码图案");
						}else{
							finish();
						}
					}else{
						mTips.setTextColor(Color.RED);
						mTips.setText("错误的手势密码图案,请重新绘制");
						lpwv.clearPassword();
						password="";
					}
				}else{
					if(step == STEP_2){
						// The first new pattern is kept so that step 3 can compare the confirming
						// pattern against it.
						password_1 = password;
						mTips.setText("当前绘制的解锁手势密码图案已记录");
						buttonSave.setEnabled(true);
					}
					if(step == STEP_3){
						if(password_1.equals(password)){
							buttonSave.setEnabled(true);
							buttonSave.setText("保存");
							mTips.setTextColor(Color.WHITE);
							mTips.setText("您将使用的新解锁手势密码图案");
						}else{
							mTips.setTextColor(Color.RED);
							mTips.setText("两次输入的解锁手势密码图案不一致");
							// On a mismatch, Save stays disabled, so step 3 cannot be completed
							// until both drawings match.
							buttonSave.setEnabled(false);
						}
					}
				}
				
			}
		});

		//事件监听
		android.view.View.OnClickListener mOnClickListener = new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				switch (v.getId()) {
					case R.id.back_btn:
						finish();
						break;
					case R.id.tvReset:
						if(step == STEP_2){
							mTips.setText("请绘制新的解锁手势密码图案");
						}
						if(step == STEP_3){
							mTips.setTextColor(Color.WHITE);
							mTips.setText("再次绘制解锁手势密码图案进行确认");
						}
						lpwv.clearPassword();
						break;
					case R.id.tvSave:
						if(StringUtil.isNotEmpty(password)){
							// Step 3 is tested before step 2, so a click that advances from step 2
							// to step 3 cannot also fall into the save branch in that same click.
							if(step == STEP_3){
								lpwv.resetPassWord(password);
								saveGusturePwd(password);
								finish();
							}
							if(step == STEP_2){
								step = STEP_3;
								buttonSave.setEnabled(false);
								buttonSave.setText("保存");
								mTips.setTextColor(Color.WHITE);
								mTips.setText("再次绘制解锁手势密码图案进行确认");
								lpwv.clearPassword();
							}
						}else{
							lpwv.clearPassword();
							showToast("手势密码图案不能为空,请输入手势密码图案");
						}
						break;
					default:
						break;
				}
			}
		};
		
		//顶部标题
		TextView title = (TextView) findViewById(R.id.top_title);
		title.setText("设置手势密码 ");
		
		//顶部导航栏左侧按钮(返回按钮)
		ImageButton btn_nav_left = (ImageButton) findViewById(R.id.back_btn);
		btn_nav_left.setOnClickListener(mOnClickListener);//为按钮绑定事件
		if(!mSetGusture)
			btn_nav_left.setVisibility(android.view.View.INVISIBLE);
		
		//顶部导航栏右侧按钮(刷新按钮)
		ImageButton btn_nav_right = (ImageButton) findViewById(R.id.top_nav_ib_refresh);
		btn_nav_right.setVisibility(android.view.View.INVISIBLE);
		
		buttonSave = (Button) findViewById(R.id.tvSave);
		buttonSave.setOnClickListener(mOnClickListener);
		buttonReset = (Button) findViewById(R.id.tvReset);
		buttonReset.setOnClickListener(mOnClickListener);
		// With no stored pattern there is nothing to verify, so the buttons are shown at once and
		// drawing starts at step 2.
		if(lpwv.isPasswordEmpty()){
			step = STEP_2;//原始密码为空则第一次手势设置
			needverify = false;//不需要验证原确密码,直接进入第二步骤设置
			buttonReset.setVisibility(View.VISIBLE);
			buttonSave.setVisibility(View.VISIBLE);
			buttonSave.setText("继续");
			buttonSave.setEnabled(false);
			mTips.setText("请绘制新的解锁手势密码图案");
		}else{
			buttonReset.setVisibility(View.INVISIBLE);
			buttonSave.setVisibility(View.INVISIBLE);
			mTips.setText("请确认已保存的解锁手势密码图案");
		}
	}
	
	// 手势密码保存到服务端，同步数据时下发的是新图案
	private void saveGusturePwd(final String pwd) {
		// The SOAP call runs on its own thread because Android rejects network access on the main
		// thread. The activity finishes right after this starts, so a failure is only written to
		// the log.
		new Thread() {
			@Override
			public void run() {
				SoapObject rpc = new SoapObject(SoapParam.targetNS, SoapParam.mSaveGusturePwd);
				rpc.addProperty("meid", StaticParam.MEID);
				rpc.addProperty("imsi", StaticParam.IMSI);
				rpc.addProperty("gusture", pwd);
				SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapParam.VER);
				envelope.dotNet = SoapParam.dotNet;
				envelope.setOutputSoapObject(rpc);
				try {
					// The SOAP action passed to the transport is the namespace followed by the
					// method name.
					new HttpTransportSE(SoapParam.WS_URL).call(SoapParam.targetNS + SoapParam.mSaveGusturePwd, envelope);
				} catch (Exception e) {
					Log.e("SetPasswordActivity", e.toString());
				}
			}
		}.start();
	}

	private void showToast(CharSequence message) {
        // A single Toast is reused, so a repeated message replaces the one on screen instead of
        // queuing behind it.
        if (null == toast) {
            toast = Toast.makeText(this, message, Toast.LENGTH_SHORT);
        } else {
            toast.setText(message);
        }
        toast.show();
    }

	@Override
	protected void onStart() {
		super.onStart();
	}


	@Override
	protected void onStop() {
		super.onStop();
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The hardware back key is always consumed. The screen can then be left only by the top
        // back button, which is hidden when setGusture is false, or by drawing the matching
        // pattern.
        if (keyCode == KeyEvent.KEYCODE_BACK ) {  
        	return true;
        }

        return super.onKeyDown(keyCode, event);
    }
}
