/*
 * Lets a logged-in user reply to the current thread. On submit it checks login and a non-empty
 * body, then reply() sends the body with StaticParam's PostID, ThreadID, PostsTableName and author
 * to "m_bbsReply" on a background thread. That thread stores the response in jsonResult and sends
 * message 1 to the handler. On the main thread the handler shows the result and, on success,
 * reopens BBSListdetailActivity using the thread extras from StaticParam. Both the reply button
 * and the success path reset StaticParam.PostID to "".
 */
package com.garbeno.yiapp.bbs.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.Toast;

import com.garbeno.yiapp.R;
import com.garbeno.yiapp.bbs.dao.BBSFragmentDao;
import com.garbeno.yiapp.common.StaticParam;

import org.json.JSONException;
import org.json.JSONObject;

/*
 * 回帖页面
 * 
 */

public class BBSReplyActivity extends Activity {
	/**
	 * The reply thread writes this before sending message 1, and the handler reads it only after
	 * that message arrives.
	 */
	private JSONObject jsonResult;
	private String body;
	private String PostID;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.bbs_post_reply);
		// This button leaves without sending anything and returns to the thread detail screen.
		ImageButton replyButton = (ImageButton) findViewById(R.id.bbs_reply_btn);
		replyButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// After this reset, a later reply sends an empty PostID unless something sets it
				// again.
				StaticParam.PostID="";
				Intent intent = new Intent();
				intent.setClass(BBSReplyActivity.this, BBSListdetailActivity.class);
				intent.putExtra("ThreadID", StaticParam.ThreadID);
				intent.putExtra("PostsTableName", StaticParam.PostsTableName);
				intent.putExtra("IsLocked", StaticParam.IsLocked);
				intent.putExtra("ThreadID", StaticParam.ThreadID);
				intent.putExtra("IsVote", StaticParam.IsVote);
				startActivity(intent);
				finish();
			}
		});
		
		// 提交回复信息
		Button submitButton = (Button) findViewById(R.id.bbs_reply_submit);
		submitButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
				EditText edit1 = (EditText) findViewById(R.id.bbs_post_replyinfo);
				// A whitespace-only reply trims to "" and is rejected below.
				body = edit1.getText().toString().trim();
				// Login is checked before the body, so a logged-out user sees only the login
				// toast.
				if(StaticParam.BBS_LOGINSTATUS==1)
				{
					if(body!=null && body.length()!=0){
						reply();
					}else{
						Toast.makeText(getApplicationContext(), "回复内容不能为空！", Toast.LENGTH_SHORT).show();
					}
				}else{
					Toast.makeText(getApplicationContext(), "请先登录！", Toast.LENGTH_SHORT).show();
				}
			}
		});
	}
	
	/**
	 * 回复
	 */
	
	public void reply(){
		new Thread() {
            public void run() {
                try {
                	JSONObject param = new JSONObject();
					param.put("body", body);
					// The reply is tied to whatever post StaticParam.PostID names when the thread
					// runs; it is "" after either reset.
					param.put("PostID", StaticParam.PostID);
					param.put("PostAuthor", StaticParam.BBS_LoginName);
					param.put("ThreadID", StaticParam.ThreadID);
					param.put("PostsTableName", StaticParam.PostsTableName);
                	// This is a blocking service call, so it runs off the main thread. If anything
                	// here throws, no message is sent.
                	jsonResult = BBSFragmentDao.getDate("m_bbsReply", param);
                	Message message = new Message();
                	message.what = 1;
                	handler.sendMessage(message);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }.start();
	}

	/**
	 * Constructed on the main thread without a Looper, so it binds to the main looper and may
	 * update the UI.
	 */
	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 1) {
				try {
					// errorCode 0 means success; a null result or any other code shows the failure
					// dialog.
					if(jsonResult != null && jsonResult.getInt("errorCode")==0){
						// Only the string "1" counts as a stored reply.
						if(jsonResult.getJSONObject("result").getString("insertCount").equals("1")){
							Toast.makeText(getApplicationContext(), "回帖成功！",
									Toast.LENGTH_SHORT).show();
							Intent intent2 = new Intent();
							intent2.setClass(BBSReplyActivity.this, BBSListdetailActivity.class);
							intent2.putExtra("ThreadID", StaticParam.ThreadID);
							intent2.putExtra("PostsTableName", StaticParam.PostsTableName);
							intent2.putExtra("IsLocked", StaticParam.IsLocked);
							intent2.putExtra("ThreadID", StaticParam.ThreadID);
							intent2.putExtra("IsVote", StaticParam.IsVote);
							startActivity(intent2);
							// Clearing PostID on success matches the back path, so the next reply
							// does not reuse this target.
							StaticParam.PostID="";
							finish();
						}else{
							Toast.makeText(getApplicationContext(), "回帖失败，请确保网络、服务正常！",
									Toast.LENGTH_SHORT).show();
						}
					}else
					{
						new AlertDialog.Builder(BBSReplyActivity.this).setMessage("信息详情加载失败，请确保网络、服务正常！").show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
	};
}
