/*
 * Shows the member landing screen: it greets the user with StaticParam.USER_INFO, turns two layout
 * tiles into links to MainAct and MemberMainActivity, and checks once per creation for a newer app
 * build. The check runs on an AsyncTask: doInBackground calls the blocking SOAP method
 * UpdateSoftware, and onPostExecute, back on the UI thread, compares the reply's build number with
 * the installed versionCode. When the server build is higher, it shows a dialog whose confirm
 * button opens the URL taken from the reply with ACTION_VIEW.
 */
package com.garbeno.yiapp;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garbeno.yiapp.common.ExitApplication;
import com.garbeno.yiapp.common.SoapParam;
import com.garbeno.yiapp.common.StaticParam;
import com.garbeno.yiapp.member.MemberMainActivity;
import com.garbeno.yiapp.setup.UpdateSoftwareDao;
import com.garbeno.yiapp.web.MainAct;

import org.json.JSONObject;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;

public class MemberActivity extends Activity implements View.OnClickListener{
	private Context mContext;
    private JSONObject jsonResult;
    private LinearLayout ll_1,ll_2,ll_3,ll_4,ll_5,ll_6;
    private TextView tv_name,tv_num;
    /**
     * Passed to MainAct as the syncRet and syncUnread extras when the first tile is tapped;
     * StartupActivity sends the same keys when it opens MainAct.
     */
    private String mSyncRet;
    private String mSyncUnread;
    private Thread mThread;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		
	    ExitApplication.getInstance().addActivity(this);  
		setContentView(R.layout.activity_member);
		
		initView();
		// mContext is used only by later callbacks, the click handler and the update dialog, so
		// assigning it after initView is still early enough.
		mContext=this;
		//检查更新
		new CheckUpdateTask().execute();
		// The greeting relies on StaticParam.USER_INFO already being set;
		// StartupActivity.checkMemberPerm fills it with the area and user name just before
		// starting this activity.
		initUserInfo();
		
	}
	
	@Override
	protected void onResume()
	{
		super.onResume();
	}
	
	private void initView()
	{
		ll_1=(LinearLayout)findViewById(R.id.ll_1);
		ll_1.setOnClickListener(this);
		ll_2=(LinearLayout)findViewById(R.id.ll_2);
		ll_2.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_1:
			Intent intent = new Intent();
			// Opens the web main screen, forwarding the sync result and unread count that MainAct
			// reads as extras.
			intent.setClass(mContext, MainAct.class);
			intent.putExtra("syncRet", mSyncRet);
			intent.putExtra("syncUnread", mSyncUnread);
			startActivity(intent);
			break;
		case R.id.ll_2:
			Intent logIntent = new Intent(mContext,MemberMainActivity.class); 
			startActivity(logIntent);
			break;
		
		default:
			break;
		}
		
	}
	
	private void initUserInfo()
	{
		TextView tv_name=(TextView)findViewById(R.id.tv_name);
		String initUserInfo="欢 迎 您，" + StaticParam.USER_INFO;
		tv_name.setText(initUserInfo);
	}

    /**
     * Blocking SOAP call to mUpdateSoftware that sends MEID, IMSI and certificate data and returns
     * the raw reply string. Any network, SOAP or cast failure is logged and yields null, as does
     * an empty response, so callers only need a null check; it must run off the UI thread, which
     * CheckUpdateTask.doInBackground does.
     */
    private String UpdateSoftware() {
          String result = null;
          new UpdateSoftwareDao();

          SoapObject soapObject = new SoapObject(SoapParam.targetNS,
                          "mUpdateSoftware");
          
          soapObject.addProperty("meid", StaticParam.MEID);
          soapObject.addProperty("imsi", StaticParam.IMSI);
          soapObject.addProperty("cert", StaticParam.CERT_DATA);
          
          // 生成调用WebService方法的SOAP请求信息,并指定SOAP的版本
          SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
                          SoapParam.VER);
          envelope.dotNet = SoapParam.dotNet;
          envelope.setOutputSoapObject(soapObject);

          // 创建HttpTransportSE对象，传递WebService服务器地址
          HttpTransportSE ht = new HttpTransportSE(SoapParam.WS_URL);
          try {
                  ht.call(SoapParam.targetNS + "mUpdateSoftware",
                                  envelope);
                  if (envelope.getResponse() != null) {
                          result = (String) envelope.getResponse();
                  }
          } catch (Exception ex) {
                  Log.e("AboutActivity--" + "UpdateSoftware()--", "ex:" + ex.toString());
          }
          return result;
  }
  
  private class CheckUpdateTask extends AsyncTask<Void, Integer, String> {

        @Override
        protected void onCancelled() {
                super.onCancelled();
        }

        @Override
        protected void onPostExecute(String updateTmp) {
                // The task can complete after the user has left, so no dialog is built for a
                // finishing activity.
                if (isFinishing()) return;
                if (updateTmp != null) {
                        // Defaults to 1 if the package lookup fails, so any server build above 1
                        // would still offer an update.
                        int lcver = 1;
                        try {
                                PackageInfo pinfo = getPackageManager().getPackageInfo(
                                                getPackageName(), 0);
                                lcver = pinfo.versionCode;
                        } catch (PackageManager.NameNotFoundException e) {
                                Log.e("AboutActivity-" + "updateAPK()-1", "ex:" + e.toString());
                        }
                        
                        // The reply is expected as a build number and a URL separated by @@. For
                        // example, a reply of 57@@ followed by a URL gives serverVersion 57 and
                        // stores the URL; with versionCode 56 installed, 56 < 57 and the dialog
                        // appears. A reply without @@ splits into one element and is ignored; a
                        // non-numeric build leaves validReply false, so no dialog appears,
                        // although the URL has already been stored.
                        String[] updateTmpAry = updateTmp.split("@@");                              
                        int serverVersion = 0;
                        boolean validReply = false;
                        if (updateTmpAry.length > 1) {
                                updateNewUrl=updateTmpAry[1];
                                try {
                                        serverVersion = Integer.parseInt(updateTmpAry[0]);
                                        validReply = true;
                                } catch (NumberFormatException e2) {
                                        Log.e("AboutActivity-" + "updateAPK()-2", "ex:" + e2.toString());
                                }
                        }
                        if (validReply && lcver < serverVersion) {// 进行更新
                                final AlertDialog.Builder builderupdate = new AlertDialog.Builder(mContext);
                                String about_update = "发现软件已发布更新，build" + updateTmpAry[0] + "，是否下载？";
                                builderupdate
                                                .setIcon(R.drawable.yz_launcher)
                                                .setTitle(R.string.prompt)
                                                .setMessage(about_update)
                                                .setNegativeButton(R.string.cancel,
                                                                new DialogInterface.OnClickListener() {

                                                                        // Cancel only dismisses the dialog; the check runs
                                                                        // again the next time this activity is created.
                                                                        @Override
                                                                        public void onClick(
                                                                                        DialogInterface dialog,
                                                                                        int which) {
                                                                        }

                                                                })
                                                .setPositiveButton(R.string.confirm,
                                                                new DialogInterface.OnClickListener() {

                                                                        @Override
                                                                        public void onClick(
                                                                                        DialogInterface dialog,
                                                                                        int which) {
                                                                                Intent install_action = new Intent();
                                          // ACTION_VIEW hands the URL to whichever installed app
                                          // can view it; FLAG_ACTIVITY_NEW_TASK starts that app in
                                          // its own task.
                                          install_action.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                          
                                          install_action.setAction(Intent.ACTION_VIEW);

                                          // Reads updateNewUrl at click time; it was assigned
                                          // earlier in the same onPostExecute call.
                                          Uri content_url = Uri.parse(updateNewUrl);
                                          install_action.setData(content_url);

                                          startActivity(install_action);  
                                          
                                                                        }
                                                                }).show();
                        }
                }
        }

        @Override
        protected void onPreExecute() {
        }

        @Override
        protected void onProgressUpdate(Integer... values) {
        }

        @Override
        protected String doInBackground(Void... params) {
                // A null result, from a failed call or from this catch, makes onPostExecute skip
                // the update check entirely.
                String resultTmp = null;
                try {
                        resultTmp = UpdateSoftware();
                } catch (Exception e) {
                        Log.e("CheckUpdateTask:doInBackground()", e.toString());
                }
                return resultTmp;
        }
}

/**
 * Written in onPostExecute and read by the confirm button's listener, both on the UI thread.
 */
private String updateNewUrl;



    

}
