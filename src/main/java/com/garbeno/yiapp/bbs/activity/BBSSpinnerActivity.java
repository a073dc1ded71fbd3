/*
 * Lets the user filter a forum's thread list. Four spinners show a category, a sort field, a sort
 * direction and a time range. On submit the chosen labels are turned into the codes sent to
 * BBSListActivity, along with the forum ID and name this screen received. The back button reopens
 * the list using StaticParam's forum values and no filters. The four lists are static: init() and
 * onCreate fill them, and both exit paths clear them.
 */
package com.garbeno.yiapp.bbs.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import com.garbeno.yiapp.R;
import com.garbeno.yiapp.bbs.adapter.CustomerSpinner;
import com.garbeno.yiapp.common.StaticParam;

import java.util.ArrayList;

public class BBSSpinnerActivity extends Activity {
	/**
	 * All four lists are static. onCreate clears all four before init() and onCreate append to
	 * them, so leaving by any path (the Back key too) leaves no duplicate entries.
	 */
	public static ArrayList<String> list1 = new ArrayList<String>();
	public static ArrayList<String> list2 = new ArrayList<String>();
	public static ArrayList<String> list3 = new ArrayList<String>();
	public static ArrayList<String> list4 = new ArrayList<String>();
	private String cate, category;// 分类
	private CustomerSpinner sp1;
	private CustomerSpinner sp2;
	private CustomerSpinner sp3;
	private CustomerSpinner sp4;
	private ArrayAdapter<String> adapter;
	/**
	 * order, SortOrder and timeLimit keep their last mapped code. A label that matches no branch
	 * leaves the previous value in place, which is null on the first click.
	 */
	private String order;
	private String SortOrder;
	private String timeLimit;
	/**
	 * These are taken from the launching intent, while the back button uses StaticParam instead.
	 */
	private String ForumID;
	private String ForumName;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.bbs_select_main);
		// The clear must come before init() and the category loop, because both only append.
		list1.clear();	list2.clear();	list3.clear();	list4.clear();
		init();
		initTopNav();
		// The launching intent must carry extras; without them getExtras() returns null and the
		// getString calls throw.
		Bundle bundle = getIntent().getExtras();
		cate = bundle.getString("cate");
		category = bundle.getString("cate");
		ForumID=bundle.getString("ForumID");
		ForumName=bundle.getString("ForumName");
		list1.add("全部");
		// The pipe is bracketed so split treats it literally. For example "A|B" gives list1 = 全部,
		// A, B.
		String[] catestr = StaticParam.category.split("[|]");
		for (int i=0;i<catestr.length;i++) {
			list1.add(catestr[i]);
		}
		// Each spinner gets its list both through setList and through an ArrayAdapter over that
		// same list.
		sp1 = (CustomerSpinner)findViewById(R.id.bbs_spinner1);
		sp1.setList(list1);
		adapter = new ArrayAdapter<String>(this,android.R.layout.simple_spinner_item,list1);
		sp1.setAdapter(adapter);

		sp2 = (CustomerSpinner)findViewById(R.id.bbs_spinner2);
		sp2.setList(list2);
		adapter = new ArrayAdapter<String>(this,android.R.layout.simple_spinner_item,list2);
		sp2.setAdapter(adapter);

		sp3 = (CustomerSpinner)findViewById(R.id.bbs_spinner3);
		sp3.setList(list3);
		adapter = new ArrayAdapter<String>(this,android.R.layout.simple_spinner_item,list3);
		sp3.setAdapter(adapter);

		sp4 = (CustomerSpinner)findViewById(R.id.bbs_spinner4);
		sp4.setList(list4);
		adapter = new ArrayAdapter<String>(this,android.R.layout.simple_spinner_item,list4);
		sp4.setAdapter(adapter);
		
		Button btn = (Button)findViewById(R.id.bbs_spinner_submit);
		btn.setOnClickListener(new View.OnClickListener(){
			public void onClick(View v) {
				
				String spstr1 = sp1.getSelectedItem().toString();
				String spstr2 = sp2.getSelectedItem().toString();
				String spstr3 = sp3.getSelectedItem().toString();
				String spstr4 = sp4.getSelectedItem().toString();
				// Each sort label maps to a field code, for example "点击数" becomes "TotalViews".
				// "最后更新时间" maps to an empty order.
				if(spstr2.equals("最后更新时间")){order="";}else if(spstr2.equals("主题发表时间")){order="ThreadID";}
				else if(spstr2.equals("精华帖子")){order="IsGood";}else if(spstr2.equals("投票帖子")){order="IsVote";}
				else if(spstr2.equals("作者")){order="PostAuthor";}else if(spstr2.equals("点击数")){order="TotalViews";}
				else if(spstr2.equals("回复数")){order="TotalReplies";}
				// 降序 sends "0" and 升序 sends "1".
				if(spstr3.equals("降序")){SortOrder="0";} else if(spstr3.equals("升序")){SortOrder="1";}
				// Time labels map to a number of days, for example "1 周以来" gives "7" and "任何时间"
				// gives "-1". These strings must match init()'s entries exactly, spaces included.
				if(spstr4.equals("昨天以来")){timeLimit="1";}else if(spstr4.equals("2 天以来")){timeLimit="2";}
				else if(spstr4.equals("1 周以来")){timeLimit="7";}else if(spstr4.equals("10 天以来")){timeLimit="10";}
				else if(spstr4.equals("2 周以来")){timeLimit="14";}else if(spstr4.equals("1 个月以来")){timeLimit="30";}
				else if(spstr4.equals("45 天以来")){timeLimit="45";}else if(spstr4.equals("2 个月以来")){timeLimit="60";}
				else if(spstr4.equals("75 天以来")){timeLimit="75";}else if(spstr4.equals("100 天以来")){timeLimit="100";}
				else if(spstr4.equals("1 年以来")){timeLimit="365";}else if(spstr4.equals("任何时间")){timeLimit="-1";}
				Intent intent = new Intent();
				intent.setClass(BBSSpinnerActivity.this, BBSListActivity.class);
				// The category is sent as its label text, so "全部" goes through unchanged.
				intent.putExtra("category", spstr1);
				intent.putExtra("order", order);
				intent.putExtra("SortOrder", SortOrder);
				intent.putExtra("timeLimit", timeLimit);
				intent.putExtra("ForumID", ForumID);
				intent.putExtra("ForumName", ForumName);
				startActivity(intent);
				list1.clear();	list2.clear();	list3.clear();	list4.clear();
				finish();
			}
			
		});
	}

	/**
	 * 获得数据
	 */
	public void init() {
		// Entry order here is the order shown in each spinner, and each string must match a branch
		// in the submit handler to produce a code.
		list2.add("最后更新时间"); list2.add("主题发表时间");	list2.add("精华帖子");
		list2.add("投票帖子");	list2.add("作者");list2.add("点击数");	list2.add("回复数");
		list3.add("降序"); list3.add("升序");
		list4.add("昨天以来"); list4.add("2 天以来");list4.add("1 周以来");list4.add("10 天以来");
		list4.add("2 周以来");list4.add("1 个月以来");list4.add("45 天以来");list4.add("2 个月以来");
		list4.add("75 天以来");list4.add("100 天以来");list4.add("1 年以来");list4.add("任何时间");
	}
	
	/**
	 * 处理标题栏
	 */

	private void initTopNav() {
		((TextView) findViewById(R.id.top_title)).setText("筛选");
		ImageButton backButton = (ImageButton) findViewById(R.id.back_btn);
		backButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent intent = new Intent();
				// The list screen is reopened from StaticParam's forum values, with no category,
				// order or time extras.
				intent.putExtra("ForumID", StaticParam.ForumID);
				intent.putExtra("ForumName", StaticParam.ForumName);
				intent.setClass(BBSSpinnerActivity.this, BBSListActivity.class);
				startActivity(intent);
				list1.clear();	list2.clear();	list3.clear();	list4.clear();
				finish();
			}
		});
		((ImageButton) findViewById(R.id.top_nav_ib_refresh)).setVisibility(View.GONE);
	}
}
