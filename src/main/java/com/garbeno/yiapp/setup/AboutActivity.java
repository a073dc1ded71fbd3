/*
 * Shows the About screen, with the app's version line, an update check and an exit action. Tapping
 * the update area runs CheckUpdateTask, which calls the mUpdateSoftware SOAP method off the main
 * thread. The task then compares the server's version code with the installed one and offers to
 * open the download URL. The task shares activity fields: onPreExecute creates progressDialog and
 * onPostExecute dismisses it, and onPostExecute stores updateNewUrl for the confirm button to read
 * later.
 */
package com.garbeno.yiapp.setup;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.garbeno.yiapp.R;
import com.garbeno.yiapp.common.ExitApplication;
import com.garbeno.yiapp.common.SoapParam;
import com.garbeno.yiapp.common.StaticParam;

import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;

public class AboutActivity extends Activity {
	/**
	 * Set in onCreate; the back button and every dialog built by the task use it as their Context
	 * and finish target.
	 */
	public static AboutActivity instance = null;
	
	/**
	 * Fixed text shown after "update" in the version line; it is not read from the package info.
	 */
	private String localVersionUpdate = "20220315";
	//进度条窗口
	private ProgressDialog progressDialog = null;
	String updateNewUrl = "";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		    //设置窗口的标志，如隐藏标题栏，s状态栏，全屏等(在setContentView之前完成)//
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		
		// Registers this activity with ExitApplication, whose exit is called from the exit dialog
		// below.
		ExitApplication.getInstance().addActivity(this);
		setContentView(R.layout.activity_about);
		instance = this;
		
		TextView titleTV = (TextView)findViewById(R.id.top_title);
		titleTV.setText("关 于");
		
		//返回按钮
    	ImageButton _mIB = (ImageButton) findViewById(R.id.back_btn);
    	_mIB.setOnClickListener(new View.OnClickListener() {
 			public void onClick(View v) {				
 				instance.finish();
 			}
 		});
		
		//刷新按钮
    	ImageButton refreshIB = (ImageButton) findViewById(R.id.top_nav_ib_refresh);   
		refreshIB.setVisibility(View.GONE);

        /*
        * 获取本程序的 版本号与版本号名称
        * versionCode:版本号_int,1,2,3,4,5,6,7,8,9,10....，用于程序判断升级。
        * versionName:版本号名称，用户查看。
        * */
        int localVersion = -1;
        String localVersionName = "";
        try {
            localVersion = getPackageManager().getPackageInfo(getPackageName(), 0).versionCode;//版本号
            localVersionName=getPackageManager().getPackageInfo(getPackageName(), 0).versionName;//版本名称
        } catch (PackageManager.NameNotFoundException e) {
            Log.e("AboutActivity-onCreate", "ex:"+e.toString());
        }

        TextView tvAbout = (TextView)findViewById(R.id.about_version);
		tvAbout.setText("For Android V"+localVersionName+" build"+localVersion+" update "+localVersionUpdate);
		
		//版本更新区
		RelativeLayout about_update = (RelativeLayout)findViewById(R.id.about_update);

		about_update.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Each tap creates a new task, because an AsyncTask instance can be executed only
				// once.
				new CheckUpdateTask().execute();
			}
		});



		//退出区
		RelativeLayout about_exit = (RelativeLayout)findViewById(R.id.about_exit);
		about_exit.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Confirming calls ExitApplication.exit, while cancel only closes the dialog.
				new AlertDialog.Builder(instance)
				.setIcon(R.drawable.yz_launcher)
				.setTitle(R.string.prompt)
				.setMessage(R.string.quit_desc)
				.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener()
				{
					public void onClick(DialogInterface dialog, int which)
					{
					}
				})
				.setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener()
				{
					public void onClick(DialogInterface dialog, int which)
					{	
						ExitApplication.getInstance().exit();
					}
				}).show();
			}
		});
	}

	/**
	 * 检查软件更新
	 * @return 服务器返回的版本信息，失败时为null
	 */
	private String UpdateSoftware(){
		// Sends StaticParam's MEID, IMSI and CERT_DATA values in a SOAP request. It returns null
		// when the call fails or the response is null, and it logs and swallows any exception,
		// including a failed cast of a non-String response.
		String result = null;		
		new UpdateSoftwareDao();
		SoapObject request = new SoapObject(SoapParam.targetNS, "mUpdateSoftware"); 
	    request.addProperty("meid", StaticParam.MEID);
	    request.addProperty("imsi", StaticParam.IMSI);
	    request.addProperty("cert", StaticParam.CERT_DATA);
	    
	    SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapParam.VER); 
	    envelope.dotNet = SoapParam.dotNet;

	    envelope.setOutputSoapObject(request); 

	    HttpTransportSE ht = new HttpTransportSE(SoapParam.WS_URL);
	    try { 
	    	// The SOAP action is the target namespace with the method name appended.
	    	ht.call(SoapParam.targetNS+"mUpdateSoftware", envelope);
	    	if(envelope.getResponse() != null){ 
	        	result = (String)envelope.getResponse();
	        } 
	    } catch (Exception ex) {
	    	Log.e("AboutActivity--UpdateSoftware()--", "ex:"+ex.toString()); 
	    }
	    
	    return result;
	}
	
 	/**
 	 * 检查软件升级
 	 *
 	 */
 	private class CheckUpdateTask extends AsyncTask<Void, Integer, String> {
 		
 		@Override
 		protected String doInBackground(Void[] params) {
 			// UpdateSoftware already catches its own exceptions, so any failure reaches
 			// onPostExecute as null.
 			String _tmp = null;
 			try {
 				_tmp = UpdateSoftware();
 			} catch (Exception e) {
 				Log.e("CheckUpdateTask:doInBackground()", e.toString());
 			}
 			return _tmp;//向onPostExecute传递String的_tmp
 		}

 		@Override
 		protected void onCancelled() {
 			super.onCancelled();
 		}

 		/*
 		 * 在doInBackground得到结果后处理操作。
 		 */
 		@Override
 		protected void onPostExecute(String updateTmp) {

 			if(!(updateTmp==null)){

 				// This default of 1 is used if the package lookup fails, and in that case any
 				// server code above 1 offers an update.
 				int localVersion = 1;

 				try {
 					localVersion = getPackageManager().getPackageInfo(getPackageName(), 0).versionCode;//版本号
 				} catch (PackageManager.NameNotFoundException e1) {
 					Log.e("AboutActivity-updateAPK()-1", "ex:"+e1.toString());
 				}

 				// The reply must hold "code@@url". A reply without @@ or with a non-numeric code
 				// gets the load-failure message. With a local versionCode of
 				// 40 and a server code of 42, the prompt offers build42; a server code of 40 or
 				// lower gives the up-to-date message.
 				String[] updateTmpAry = updateTmp.split("@@");
 				int serverVersion = 0;
 				boolean validReply = false;
 				if (updateTmpAry.length > 1) {
 					// The URL is stored before the code is parsed, so a reply with a bad code
 					// still replaces updateNewUrl. In that case, though, no dialog that reads the
 					// URL is shown.
 					updateNewUrl = updateTmpAry[1];
 					try {
 						serverVersion = Integer.parseInt(updateTmpAry[0]);
 						validReply = true;
 					} catch (NumberFormatException e2) {
 						Log.e("AboutActivity-updateAPK()-2", "ex:"+e2.toString());
 					}
 				}

 				// 第一段为服务器版本号，第二段为下载地址
 				if (!validReply) {
 					new AlertDialog.Builder(instance).setMessage("数据加载失败，请确保网络、服务正常！").show();
 				} else if (localVersion < serverVersion) {

 					// The prompt shows the server's code text exactly as received, not the parsed
 					// int.
 					String about_update = "发现软件已发布更新，build"+updateTmpAry[0]+"，是否下载？";

 					new AlertDialog.Builder(instance)
 					.setIcon(R.drawable.yz_launcher)
 					.setTitle(R.string.prompt)
 					.setMessage(about_update)
 					.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener()
 					{
 						public void onClick(DialogInterface dialog, int which)
 						{
 						}
 					})
 					.setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener()
 					{
 						public void onClick(DialogInterface dialog, int which)
 						{	 							
 							// Opens the stored URL with an ACTION_VIEW intent, which leaves the
 							// download to whatever app handles that URL. FLAG_ACTIVITY_NEW_TASK
 							// starts that app in its own task.
 							Intent intent = new Intent();
							intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
							intent.setAction("android.intent.action.VIEW"); 
							Uri content_url = Uri.parse(updateNewUrl); 
							intent.setData(content_url); 
							startActivity(intent);

 						}
 					}).show();
 				} else {
 					new AlertDialog.Builder(instance).setMessage("您所使用的已是最新版本。").setPositiveButton(R.string.confirm, null).show();
 				}

 			}else{
 				// 提示框
 				new AlertDialog.Builder(instance).setMessage("数据加载失败，请确保网络、服务正常！").show();
 				Log.e(toString()+":onPostExecute()", "数据加载失败，请确保网络、服务正常！");
 			}
 			// Reached on every branch, so the non-cancelable dialog from onPreExecute always
 			// closes once a result arrives.
 			progressDialog.dismiss();
 		}

 		@Override
 		protected void onPreExecute() {
 			// The dialog is indeterminate and not cancelable, so the user cannot dismiss it while
 			// the check runs.
 			progressDialog = ProgressDialog.show(instance, "请稍等...", "版本号检测中...", true, false);
 		}

 		@Override
 		protected void onProgressUpdate(Integer[] values) {
 			// The int goes to the makeText overload that takes a string resource ID, so values[0]
 			// must be a resource ID; nothing in this class calls publishProgress.
 			Toast.makeText(instance, values[0].intValue(), Toast.LENGTH_SHORT).show();

 		}
 	}
}
