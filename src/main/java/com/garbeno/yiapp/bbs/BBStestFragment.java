/*
 * Shows forum groups in an ExpandableListView, loading them once per view from the
 * "m_getGroupsList" service call on a worker thread. The main-thread handler unpacks the JSON
 * reply into groupList and nine parallel per-group lists indexed [group][forum], and the inner
 * adapter reads those lists directly, so they must grow together. A group-click listener keeps at
 * most one group expanded, tracked in sign, while flag lets getGroupView auto-open group 0 until
 * the first click. Tapping a forum copies its fields into StaticParam and opens BBSListActivity,
 * or asks the user to log in when the forum needs it.
 */
package com.garbeno.yiapp.bbs;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;

import com.garbeno.yiapp.R;
import com.garbeno.yiapp.bbs.activity.BBSListActivity;
import com.garbeno.yiapp.bbs.activity.BBSLoginActivity;
import com.garbeno.yiapp.bbs.dao.BBSFragmentDao;
import com.garbeno.yiapp.common.StaticParam;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BBStestFragment extends Fragment implements ExpandableListView.OnChildClickListener,
ExpandableListView.OnGroupClickListener{
	private View  fragmentView= null;
	private ProgressDialog progressDialog=null;
	private MyexpandableListAdapter adapter;  
    private ExpandableListView expandableListView; 
	private ArrayList<String> groupList;
	/**
	 * Position of the one expanded group, or -1 when none is expanded; the click handler keeps at
	 * most one group open. Starts at 0, since group 0 opens on start.
	 */
	private int sign=0; 
	/**
	 * "1" until the first group click; while it is "1", every draw of group 0 re-expands it.
	 */
	String flag="1";
	/**
	 * Forum titles per group; childList.get(i).get(j) and the same indices in the lists below all
	 * describe forum j of group i.
	 */
	ArrayList<List<String>> childList=new ArrayList<List<String>>();
	ArrayList<List<String>> postList=new ArrayList<List<String>>();
	ArrayList<List<String>> infoList=new ArrayList<List<String>>();	
	ArrayList<List<String>> countList=new ArrayList<List<String>>();
	ArrayList<List<String>> ForumIDList=new ArrayList<List<String>>();
	ArrayList<List<String>> ForumNameList=new ArrayList<List<String>>();
	ArrayList<List<String>> IsModerated=new ArrayList<List<String>>();
	ArrayList<List<String>> TotalCategorysList=new ArrayList<List<String>>();
	ArrayList<List<String>> PermissionViewList=new ArrayList<List<String>>();
	 /**
	  * Written by the worker thread and read by the handler after message 1.
	  */
	 private JSONObject jsonResult;
	 
	 
	  @Override  
	  public void onCreate(Bundle savedInstanceState) {  
	    super.onCreate(savedInstanceState);  
	  }  


	@Override  
	public View onCreateView(  
			LayoutInflater inflater,  
			ViewGroup container,  
			Bundle savedInstanceState){  
		super.onCreateView(inflater, container, savedInstanceState);
		groupList = new ArrayList<String>();
		fragmentView = inflater.inflate(R.layout.bbs_test_main, null);	
		expandableListView = (ExpandableListView) fragmentView.findViewById(R.id.expandablelist);  			 
		 // getData returns at once, so the adapter starts on empty lists. It reads these shared
		 // lists directly; the handler tells it when rows arrive.
		 getData();
        // The handler's message is processed on the main thread only after onCreateView returns,
        // so the adapter exists by the time notifyDataSetChanged is called.
        adapter = new MyexpandableListAdapter(getActivity().getApplicationContext());  
        expandableListView.setAdapter(adapter);  
        expandableListView.setOnChildClickListener(this);  
        // This listener performs the expand and collapse itself instead of leaving it to the
        // default behaviour.
        expandableListView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
             
            public boolean onGroupClick(ExpandableListView parent, View v,  
                    int groupPosition,long id) {  
            	// Stops the auto-expand in getGroupView, so a group 0 the user has collapsed stays
            	// collapsed.
            	flag="0";
        		// Example: group 0 open (sign 0), tap group 2 → collapse 0, expand 2, sign 2; tap
        		// group 2 again → collapse, sign -1; tap group 1 → expand, sign 1.
        		if(sign==-1){
        			//点击的是新的group
        			expandableListView.expandGroup(groupPosition);
        			expandableListView.setSelectedGroup(groupPosition);
        			sign=groupPosition;
        		}else if(sign==groupPosition){
        			//点击的还是原来的group
        			expandableListView.collapseGroup(sign);
        			sign=-1;
        		}else{
        			expandableListView.collapseGroup(sign);
        			expandableListView.expandGroup(groupPosition);
        			expandableListView.setSelectedGroup(groupPosition);
        			sign=groupPosition;
        		}
                // The click is consumed: the calls above already expanded or collapsed the group.
                return true;  
            }});

		return fragmentView; 
	}  
	
	public void getData() {
		new Thread() {
			@Override
			public void run() {
				try {	
					JSONObject param = new JSONObject();
					// If this throws, no message is sent, so the list stays empty and no error
					// dialog appears.
					jsonResult = BBSFragmentDao.getDate("m_getGroupsList",param);
					
					Message message = new Message();
					message.what = 1;
					handler.sendMessage(message);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}.start();
	}
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 1) {
				try {
					 // errorCode 0 is the only success case; a null reply or any other code shows
					 // the alert, and only while the fragment is still attached.
					 if(jsonResult!=null&&jsonResult.getInt("errorCode")==0){
						JSONObject result = jsonResult.getJSONObject("result");
						// "meunList" holds the group titles, and each title is also a key in
						// result whose array lists that group's forums; e.g. meunList ["A","B"]
						// reads result["A"] and result["B"].
						JSONArray meunList = result.getJSONArray("meunList");

						for (int i = 0; i < meunList.length(); i++) {
							JSONArray temp = result.getJSONArray(meunList.getString(i));

							// ===获取对应组组名
							String menuTitle = meunList.getString(i);

							List<String> titletemp = new ArrayList<String>();
							List<String> posttemp = new ArrayList<String>();
							List<String> infotemp = new ArrayList<String>();
							List<String> counttemp = new ArrayList<String>();
							List<String> ForumIDtemp = new ArrayList<String>();
							List<String> ForumNametemp = new ArrayList<String>();
							List<String> IsModeratedtemp = new ArrayList<String>();
							List<String> TotalCategorystemp = new ArrayList<String>();
							List<String> LastUserNametemp = new ArrayList<String>();
							List<String> PermissionViewtemp = new ArrayList<String>();

							for (int k = 0; k < temp.length(); k++) {
								JSONObject perRow = temp.getJSONObject(k);
								String TotalThreads = perRow.getString("TotalThreads");
								String ForumName = perRow.getString("ForumName");
								String ForumDescription = perRow.getString("ForumDescription");
								String TotalPosts = perRow.getString("TotalPosts");
								String ForumID = perRow.getString("ForumID");
								String TotalCategorys = perRow.getString("TotalCategorys");
								// Reads "ForumName" a second time, so ForumNameList carries the
								// same values as childList.
								String Forum= perRow.getString("ForumName");
								String IsModerat= perRow.getString("IsModerated");
								String PermissionView= perRow.getString("PermissionView");
						        
								
								counttemp.add(TotalThreads);
								titletemp.add(ForumName);
								infotemp.add(ForumDescription);
								posttemp.add(TotalPosts);
								ForumIDtemp.add(ForumID);
								ForumNametemp.add(Forum);
								IsModeratedtemp.add(IsModerat);
								TotalCategorystemp.add(TotalCategorys); 
								PermissionViewtemp.add(PermissionView);

							}

							// All ten lists are appended together so group index i lines up across
							// them. A missing key throws JSONException before these appends, which
							// drops that group and the rest, and skips notifyDataSetChanged.
							groupList.add(menuTitle);
							childList.add(titletemp);
							postList.add(posttemp);
							infoList.add(infotemp);
							countList.add(counttemp);
							ForumIDList.add(ForumIDtemp);
							ForumNameList.add(ForumNametemp);
							IsModerated.add(IsModeratedtemp);
							TotalCategorysList.add(TotalCategorystemp);
							PermissionViewList.add(PermissionViewtemp);
						}
						adapter.notifyDataSetChanged();
					}else{
						if(getActivity()!=null){
							new AlertDialog.Builder(getActivity()).setMessage("信息详情加载失败，请确保网络、服务正常！").show();
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
	};


	//扩展List 
	class MyexpandableListAdapter extends BaseExpandableListAdapter{         
		class GroupHolder {  
			TextView textView;  
			ImageView imageView;  
		}           
		private LayoutInflater inflater;   
		private Context context;  

		public MyexpandableListAdapter(Context context){  
			this.context = context;  
			inflater = LayoutInflater.from(context);  

		}    
		public int getGroupCount() {  
			return groupList.size();  
		}    
		public int getChildrenCount(int groupPosition) {  
			// Throws if groupPosition is past childList, which stays in step with groupList only
			// through the handler's joint appends.
			return childList.get(groupPosition).size();  
		}    
		public Object getGroup(int groupPosition) {  
			return groupList.get(groupPosition);  
		}    
		/**
		 * Picks the value at the same indices from whichever parallel list is passed, so one
		 * method serves title, count, post and info.
		 */
		public Object getChild(int groupPosition, int childPosition,  ArrayList<List<String>> childList2) {  
			return childList2.get(groupPosition).get(childPosition);  
		}        
		public long getGroupId(int groupPosition) {  
			return groupPosition;  
		}    
		/**
		 * Ids are positions; positions stay tied to their rows because the handler only appends.
		 */
		public long getChildId(int groupPosition, int childPosition) {  
			return childPosition;  
		}    
		public boolean hasStableIds() {  
			return true;  
		}    
		public View getGroupView(int groupPosition, boolean isExpanded,  View convertView, ViewGroup parent) {  
			GroupHolder groupHolder = null;  
			// The holder is stored as the view's tag, so a recycled group row reuses its found
			// views.
			if (convertView == null) {  
				groupHolder = new GroupHolder();  
				convertView = inflater.inflate(R.layout.bbs_test_group, null);  
				groupHolder.textView = (TextView) convertView.findViewById(R.id.group); 
				groupHolder.imageView=(ImageView) convertView.findViewById(R.id.image);
				groupHolder.textView.setTextSize(19);
				convertView.setTag(groupHolder);  
			} else {  
				groupHolder = (GroupHolder) convertView.getTag();  
			}  
			groupHolder.textView.setText(getGroup(groupPosition).toString()); 
			// The arrow icon follows the group's expanded state on every redraw.
			if(isExpanded){
				groupHolder.imageView.setImageResource(R.drawable.p_btn_browser2);
			}else{
				groupHolder.imageView.setImageResource(R.drawable.p_btn_browser);
			}
	        // Opens group 0 on first display, matching sign's starting value of 0.
	        if(groupPosition==0 && flag.equals("1")){
	        	 expandableListView.expandGroup(0);	        	
	        }
			return convertView;  
		}    
		public View getChildView(int groupPosition, int childPosition,  boolean isLastChild, View convertView, ViewGroup parent) {  
			// Recycled child rows are reused, but their text views are found again on each call.
			if (convertView == null) {  
				convertView = inflater.inflate(R.layout.bbs_test_item, null);  
			}  
			TextView title = (TextView) convertView.findViewById(R.id.bbs_fragment_title); 
			TextView count = (TextView) convertView.findViewById(R.id.bbs_fragment_count); 
			TextView post = (TextView) convertView.findViewById(R.id.bbs_fragment_post);  
			TextView info = (TextView) convertView.findViewById(R.id.bbs_fragment_info);
			title.setText(getChild(groupPosition, childPosition, childList).toString());
			// The count line shows TotalThreads and the post line shows TotalPosts for this forum.
			count.setText("主题："+getChild(groupPosition, childPosition, countList).toString());
			post.setText("帖子："+getChild(groupPosition, childPosition, postList).toString());
			info.setText(getChild(groupPosition, childPosition, infoList).toString());
		
			return convertView;  
		}    
		public boolean isChildSelectable(int groupPosition, int childPosition) {  
			return true;  
		}  
		/**
		 * The interface's two-argument getChild gives null; getChildView reads values through the
		 * three-argument overload instead.
		 */
		public Object getChild(int groupPosition, int childPosition) {  
			return null;  
		}  
	}


	public boolean onGroupClick(ExpandableListView parent, View v,  
			int groupPosition,long id) { 
		return false;
	}

	//title to post
	public boolean onChildClick(ExpandableListView parent, View v, int groupPosition,  
			int childPosition, long id) {	

		Intent  intent= new Intent();	
		// These StaticParam fields are set before the permission check, so they change even when
		// the user ends up at the login prompt.
		StaticParam.ForumID=ForumIDList.get(groupPosition).get(childPosition);;
		StaticParam.category=TotalCategorysList.get(groupPosition).get(childPosition);
		StaticParam.ForumName=ForumNameList.get(groupPosition).get(childPosition);
		StaticParam.IsModerated=IsModerated.get(groupPosition).get(childPosition);
		String PermissionView=PermissionViewList.get(groupPosition).get(childPosition);;
		// Opens the forum if it is viewable without login ("1") or the user is logged in; "0"
		// while logged out prompts for login, and any other value does nothing.
		if(PermissionView.equals("1")||(StaticParam.BBS_LOGINSTATUS==1)){
		intent.setClass(getActivity(),BBSListActivity.class);
		intent.putExtra("ForumID",StaticParam.ForumID);
		intent.putExtra("cate",StaticParam.category);
		intent.putExtra("ForumName",StaticParam.ForumName);
		startActivity(intent);
		}else if(PermissionView.equals("0")){
			new AlertDialog.Builder(getActivity())    
		    .setTitle("本版块需要登录后才能浏览，请先登录")
		    .setMessage("确定登录?")    
		    .setPositiveButton("确定", new DialogInterface.OnClickListener()   
		    {         
		        public void onClick(DialogInterface dialog, int whichButton)    
		        {
		        	Intent intent = new Intent();			
                    intent.setClass (getActivity(), BBSLoginActivity.class); 
                    // Tells the login screen which flow started it; the value "2" is sent from
                    // this forum list.
                    intent.putExtra("poststate", "2");                  
                    startActivity(intent); //启动跳转            
		        }
		    }).setNegativeButton("取消", new DialogInterface.OnClickListener()  
		    {  
		        public void onClick(DialogInterface dialog, int whichButton){}    
		    }).show();	
		}		
		// Returns false whichever branch ran.
		return false;
		}	
}
