/*
 * Lets a logged-in user start a new thread in the current forum. onCreate fills a category spinner
 * from StaticParam.category. On submit it checks login, title and body, then post() sends them
 * with the forum, author, category and moderation flag to "m_addPost" on a background thread. That
 * thread stores the reply in jsonResult and sends message 1 to the handler. On the main thread the
 * handler reads errorCode and insertCount, shows a toast, and on success reopens BBSListActivity
 * for the same forum.
 */
package com.garbeno.yiapp.bbs.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.garbeno.yiapp.R;
import com.garbeno.yiapp.bbs.adapter.CustomerSpinner;
import com.garbeno.yiapp.bbs.dao.BBSFragmentDao;
import com.garbeno.yiapp.common.StaticParam;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/*
 * 发帖
 * 
 */

public class BBSPostActivity extends Activity{
	/**
	 * Static, so it outlives this activity. onCreate clears it before appending "全部" and the
	 * categories, so leaving by any path (the Back key too) leaves no duplicates.
	 */
	public static ArrayList<String> list1 = new ArrayList<String>();
	private CustomerSpinner sp1;
	private ArrayAdapter<String> adapter;
	/**
	 * The click handler sets spstr1, title and info on the main thread before calling post(), and
	 * the post thread reads them when building its request.
	 */
	private String spstr1;
	private String title;
	private String info;
	/**
	 * The post thread writes this before sending message 1, and the handler reads it only after
	 * that message arrives.
	 */
	private JSONObject jsonResult;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.bbs_post_main);
		initTopNav();
		list1.clear();
		list1.add("全部");
		// The character class makes the pipe literal; a bare "|" regex matches the empty string
		// and would split between every character. For example "A|B" gives list1 = 全部, A, B.
		String[] catestr = StaticParam.category.split("[|]");
		for (int i=0;i<catestr.length;i++) {
			list1.add(catestr[i]);
			// The spinner and adapter wrap list1 itself, so the list as it stands after the loop
			// is what the spinner shows.
			sp1 = (CustomerSpinner)findViewById(R.id.bbs_post_cate);
			sp1.setList(list1);
			adapter = new ArrayAdapter<String>(this,android.R.layout.simple_spinner_item,list1);
			sp1.setAdapter(adapter);
		}
		Button submitButton = (Button)findViewById(R.id.bbs_post_submit);
		submitButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
				spstr1 = sp1.getSelectedItem().toString();
				EditText edit1 = (EditText)findViewById(R.id.bbs_post_title);
				// Trimming makes a whitespace-only title count as empty: "   " becomes "" and
				// triggers the empty-title toast.
				title = edit1.getText().toString().trim();
				EditText edit2 = (EditText) findViewById(R.id.bbs_post_info);
				info = edit2.getText().toString().trim();
				// The checks run in order (login, then title, then body), and only the first
				// failing one shows a toast.
				if(StaticParam.BBS_LOGINSTATUS==1)
				{
					if(title!=null && title.length()!=0){
						if(info!=null && info.length()!=0){
							// post() only starts a thread; the handler moves on to the list once the
							// post is stored.
							post();
						}else
						{
							Toast.makeText(getApplicationContext(), "内容不能为空！", Toast.LENGTH_SHORT).show();
						}
					} else
					{
						Toast.makeText(getApplicationContext(), "标题不能为空！", Toast.LENGTH_SHORT).show();
					}
				}else
				{
					Toast.makeText(getApplicationContext(), "请先登录！", Toast.LENGTH_SHORT).show();
				}
			}
		});
	}
	
	/**
	 * 处理标题栏
	 */
	private void initTopNav() {
		((TextView) findViewById(R.id.top_title)).setText("发帖");
		ImageButton backButton = (ImageButton) findViewById(R.id.back_btn);
		backButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Clearing here and before the success navigation keeps the next onCreate from
				// starting with stale entries.
				list1.clear();
				Intent intent = new Intent();
				// The list screen is reopened from StaticParam's forum values, not from anything
				// this screen received.
				intent.putExtra("ForumID", StaticParam.ForumID);
				intent.putExtra("ForumName", StaticParam.ForumName);
				intent.setClass(BBSPostActivity.this, BBSListActivity.class);
				startActivity(intent);
				finish();
			}
		});
		((ImageButton) findViewById(R.id.top_nav_ib_refresh)).setVisibility(View.GONE);
	}
	
	public void post(){
		new Thread() {
            public void run() {
                try {
                	JSONObject param = new JSONObject();
					// The request carries the forum and author from StaticParam, the fields
					// captured at click time, and the board's moderation flag.
					param.put("ForumID", StaticParam.ForumID);
					param.put("Topic", title);
					param.put("body", info);
					param.put("PostAuthor", StaticParam.BBS_LoginName);
					param.put("Category", spstr1);
					param.put("IsModerated", StaticParam.IsModerated);
                	// This is a blocking service call, so it runs off the main thread. If anything
                	// here throws, no message is sent and the screen stays as it is.
                	jsonResult = BBSFragmentDao.getDate("m_addPost", param);
                	Message message = new Message();
                	// The handler acts only on what == 1.
                	message.what = 1;
                	handler.sendMessage(message);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }.start();
	}
	
	/**
	 * A Handler built without a Looper binds to the creating thread's looper. This field
	 * initializer runs on the main thread, so handleMessage can touch views.
	 */
	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 1) {
				try {
					// errorCode 0 means the call succeeded. A null result or any other code shows
					// the load-failure dialog instead.
					if(jsonResult != null && jsonResult.getInt("errorCode")==0){
						// insertCount arrives as a string. Only "1" counts as stored; "0" or any
						// other value gives the failure toast.
						if(jsonResult.getJSONObject("result").getString("insertCount").equals("1")){
							// When the board is moderated ("1"), the toast says the post awaits
							// admin approval.
							if(StaticParam.IsModerated.equals("1")){
								Toast.makeText(getApplicationContext(), "发帖成功,该版块需要管理员审核，请耐心等待！",
										Toast.LENGTH_SHORT).show();
							}else{
								Toast.makeText(getApplicationContext(), "发帖成功！",
										Toast.LENGTH_SHORT).show();
							}
							list1.clear();
							Intent intent = new Intent();
							intent.putExtra("ForumID", StaticParam.ForumID);
							intent.putExtra("ForumName", StaticParam.ForumName);
							intent.setClass(BBSPostActivity.this, BBSListActivity.class);
							startActivity(intent);
							finish();
						}else{
							Toast.makeText(getApplicationContext(), "发帖失败，请确保网络、服务正常！",
									Toast.LENGTH_SHORT).show();
						}
					}else
					{
						new AlertDialog.Builder(BBSPostActivity.this).setMessage("信息详情加载失败，请确保网络、服务正常！").show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
	};

}
