/*
 * Shows a department screen with a clickable title, an expandable list of sections and their
 * sub-sections, and a flat list of people names that each click refills. Intent extras give the
 * starting department id and name. getList fills the people lists for that id, and InitData builds
 * the groups and children from the local SQLite data through DatabaseHelper. Group, child and
 * title clicks query persons, clear and refill the parallel per-person lists, then notify the
 * ArrayAdapter that wraps infolist. LogParam.deptname is shared state that each click overwrites,
 * and the people item click reads it to choose the groupName extra sent to PersonInDeptInfo.
 */
package com.garbeno.yiapp.log.person;

import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.garbeno.yiapp.R;
import com.garbeno.yiapp.common.LogParam;
import com.garbeno.yiapp.log.activity.BaseActivity;
import com.garbeno.yiapp.log.db.DatabaseHelper;
import com.garbeno.yiapp.log.entity.BmksDao;
import com.garbeno.yiapp.log.entity.DeptDao;
import com.garbeno.yiapp.log.entity.PersonDao;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * The activity implements both click interfaces, but onCreate registers anonymous listeners, so
 * the two methods at the end of the class only run if this object is itself set as a listener.
 */
public class PersonInDeptActivity extends BaseActivity implements ExpandableListView.OnChildClickListener,ExpandableListView.OnGroupClickListener {
	/**
	 * Id of the department or section whose people are shown; starts as the deptID extra and is
	 * replaced by group and child clicks.
	 */
	private String deptID="";
	private String name = "";						
	private TextView textview;
	private List<BmksDao> bmksList;
	private List<PersonDao> personList;						
	private List<BmksDao> bmksdepList;
	private ArrayList<String> groupList;
	private ArrayList<String> nameList;
	private ExpandableListView expandableListView;
	private ArrayList<List<String>> childList;
	private ArrayList<List<String>> depIDList;
	private ArrayList<String>deptList;
	
	/**
	 * Holds the starting deptID extra unchanged, so getList always reloads the first department
	 * even after clicks have changed deptID.
	 */
	private String firstinfo = "";
	/**
	 * infolist is the list the ArrayAdapter wraps, so it must be changed in place with clear and
	 * add, never reassigned; the lists below are parallel to it, index i holding the same person's
	 * other fields.
	 */
	List<String> infolist = new ArrayList<String>();
	List<String> TelPhonelist = new ArrayList<String>();
	List<String> MobilePhonelist = new ArrayList<String>();
	List<String> pIDlist = new ArrayList<String>();
	List<String> Mobile2list = new ArrayList<String>();
	List<String> Dh1list = new ArrayList<String>();
	List<String> Dh2list = new ArrayList<String>();
	List<String> TelHomelist = new ArrayList<String>();
	List<String> Positionlist = new ArrayList<String>();
	/**
	 * Filled only by the group and child click handlers, not by getList.
	 */
	List<String> depIDlist = new ArrayList<String>();
	private MyexpandableListAdapter adapter;
	private ListAdapter listadapter;

	private String preActivityName;
	
	ArrayList<Map<String, Object>> mData = new ArrayList<Map<String, Object>>();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);	
		setContentView(R.layout.oa_personindep);
		deptID = getIntent().getStringExtra("deptID");
		// Reads the same extra as deptID, but unlike deptID it is not changed by later clicks.
		firstinfo = getIntent().getStringExtra("deptID");
		name = getIntent().getStringExtra("name");
		name = getIntent().getStringExtra("name");
		preActivityName = getIntent().getStringExtra("preActivityName");
		// getList runs before the ListView is built, so infolist already holds the starting people
		// when the adapter wraps it.
		getList();
		textview = (TextView) findViewById(R.id.depname);
		
		LogParam.deptname = name;
		textview.setText(name);
		// Clicking the title returns to the starting department; every parallel list is cleared
		// first because getList only appends. listadapter is assigned further down in onCreate,
		// which has finished before any click can arrive.
		textview.setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View v) {			
				infolist.clear();
				TelPhonelist.clear();
				MobilePhonelist.clear();
				pIDlist.clear();
				Mobile2list.clear();
				Dh1list.clear();
				Dh2list.clear();
				TelHomelist.clear();
				Positionlist.clear();
				depIDlist.clear();
				getList();
				LogParam.deptname = name;
				((BaseAdapter)listadapter).notifyDataSetChanged();
				return;
			}
		});
		DatabaseHelper localDatabaseHelper = new DatabaseHelper(getApplicationContext());
		SQLiteDatabase localSQLiteDatabase = localDatabaseHelper.getReadableDatabase();

		// personList is replaced again by every click handler; the names shown at start come from
		// getList, not from this query.
		personList = localDatabaseHelper.queryPerson(localSQLiteDatabase,deptID);
		localSQLiteDatabase.close();
		
		expandableListView = (ExpandableListView) findViewById(R.id.expandablelist);
		// Must run before the adapter is created, since the adapter reads groupList and childList
		// directly.
		InitData();
		adapter = new MyexpandableListAdapter(this);
		expandableListView.setAdapter(adapter);
		expandableListView
		.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
			
			public boolean onChildClick(ExpandableListView parent,
					View v, int groupPosition, int childPosition, long id) {
				// The child's display name becomes the shared deptname, which the person click
				// later compares with name.
				LogParam.deptname = adapter.getChild(groupPosition, childPosition).toString();
				// depIDList is built in step with childList, so the same two positions give the
				// child's section id.
				deptID = depIDList.get(groupPosition).get(childPosition);
				
				DatabaseHelper localDatabaseHelper = new DatabaseHelper(getApplicationContext());
				SQLiteDatabase localSQLiteDatabase = localDatabaseHelper.getReadableDatabase();
				
				personList = localDatabaseHelper.queryPerson(localSQLiteDatabase,deptID);			
				localSQLiteDatabase.close();
				infolist.clear();
				TelPhonelist.clear();
				MobilePhonelist.clear();
				pIDlist.clear();
				Mobile2list.clear();
				Dh1list.clear();
				Dh2list.clear();
				TelHomelist.clear();
				Positionlist.clear();
				depIDlist.clear();
				// Refills all parallel lists in one loop so that index i refers to the same person
				// in each.
				for(int i=0;i<personList.size();i++){
					infolist.add(personList.get(i).getUserName());
					TelPhonelist.add(personList.get(i).getTelPhone());
					MobilePhonelist.add(personList.get(i).getMobilePhone());
					pIDlist.add(personList.get(i).getpID());
					Mobile2list.add(personList.get(i).getMobile2());
					Dh1list.add(personList.get(i).getDh1());
					Dh2list.add(personList.get(i).getDh2());
					TelHomelist.add(personList.get(i).getTelHome());
					Positionlist.add(personList.get(i).getPosition());
					depIDlist.add(personList.get(i).getDepID());
				}			
				((BaseAdapter)listadapter).notifyDataSetChanged();
				// Returning false leaves the click to the list's default handling.
				return false;
			}
		});	
				
		expandableListView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
	
			public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
				// nameList holds each group's id at the group's index, as built by InitData.
				deptID = nameList.get(groupPosition).toString();
				LogParam.deptname = adapter.getGroup(groupPosition).toString();
				
				DatabaseHelper localDatabaseHelper = new DatabaseHelper(getApplicationContext());
				SQLiteDatabase localSQLiteDatabase = localDatabaseHelper.getReadableDatabase();	
				// The part before the first underscore is compared with LogParam.depid: an id such
				// as "12_3" gives "12", and an id without an underscore is compared whole.
				String []s = deptID.split("_");
				// own department is queried directly, others by role
				if (LogParam.depid.equals(s[0])) {
					personList = localDatabaseHelper.queryPerson(localSQLiteDatabase,deptID);
				} else {
					personList = localDatabaseHelper.queryPersonByRole(localSQLiteDatabase, deptID);
				}
				localSQLiteDatabase.close();
			
				infolist.clear();
				TelPhonelist.clear();
				MobilePhonelist.clear();
				pIDlist.clear();
				Mobile2list.clear();
				Dh1list.clear();
				Dh2list.clear();
				TelHomelist.clear();
				Positionlist.clear();
				depIDlist.clear();
				for(int i=0;i<personList.size();i++){
					infolist.add(personList.get(i).getUserName());
					TelPhonelist.add(personList.get(i).getTelPhone());
					MobilePhonelist.add(personList.get(i).getMobilePhone());
					pIDlist.add(personList.get(i).getpID());
					Mobile2list.add(personList.get(i).getMobile2());
					Dh1list.add(personList.get(i).getDh1());
					Dh2list.add(personList.get(i).getDh2());
					TelHomelist.add(personList.get(i).getTelHome());
					Positionlist.add(personList.get(i).getPosition());
					depIDlist.add(personList.get(i).getDepID());
				}						
				((BaseAdapter)listadapter).notifyDataSetChanged();
				// Returning false lets ExpandableListView go on to expand or collapse the group
				// after the people list is refilled.
				return false;
			}
		});
			
		ListView mListView = (ListView)findViewById(R.id.testlistview);
		// The ArrayAdapter keeps a reference to infolist, which is why the handlers above change
		// that list in place and then call notifyDataSetChanged.
		listadapter = new ArrayAdapter<String>(this, R.layout.oa_person_textview, infolist);
		mListView.setAdapter(listadapter);
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			
			public void onItemClick(AdapterView<?> adapterView, View view, int position,
					long id) {
				// Every extra is read at the same position from the parallel lists, so they must
				// all be at least as long as infolist.
				Intent intent = new Intent();	
				intent.setClass(PersonInDeptActivity.this, PersonInDeptInfo.class);
				intent.putExtra("TelPhone", TelPhonelist.get(position).toString());
				intent.putExtra("MobilePhone", MobilePhonelist.get(position).toString());
				intent.putExtra("UserName", infolist.get(position).toString());
				intent.putExtra("pID", pIDlist.get(position).toString());
				intent.putExtra("Mobile2", Mobile2list.get(position).toString());
				intent.putExtra("Dh1", Dh1list.get(position).toString());
				intent.putExtra("Dh2", Dh2list.get(position).toString());
				intent.putExtra("TelHome", TelHomelist.get(position).toString());
				intent.putExtra("Position", Positionlist.get(position).toString());
					DatabaseHelper localDatabaseHelper = new DatabaseHelper(getApplicationContext());
					SQLiteDatabase localSQLiteDatabase = localDatabaseHelper.getReadableDatabase();	
					DeptDao dept = new DeptDao();
					int did = localDatabaseHelper.queryGroupID(localSQLiteDatabase,LogParam.deptName);						
					String dname = localDatabaseHelper.queryGroupName(localSQLiteDatabase,did);
					localSQLiteDatabase.close();
					// When no group or child was clicked, or the title click reset deptname to
					// name, groupName is sent empty; otherwise it carries the clicked section's
					// name.
					if(LogParam.deptname.equals(name)) {
						intent.putExtra("groupName", "");
					} else {
						intent.putExtra("groupName", LogParam.deptname);
					}
				intent.putExtra("deptName", name);
				
				startActivity(intent);

			}

		});

		// The top bar repeats the department name; its back button finishes the activity and its
		// refresh button is hidden.
		TextView _mTV = (TextView)findViewById(R.id.top_title);
		_mTV.setText(name);
		
		ImageButton _mIB = (ImageButton)findViewById(R.id.back_btn);
		_mIB.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View view) {
				PersonInDeptActivity.this.finish();
			}
		});

		ImageButton IB  = (ImageButton)findViewById(R.id.top_nav_ib_refresh);
		IB.setVisibility(View.GONE);
	}
	
	/**
	 * Queries sections and people for firstinfo and appends each person's fields to the parallel
	 * lists. It never clears them, so any call after the first must be preceded by clearing, as
	 * the title click does. The bmksList set here is rebuilt by InitData in onCreate.
	 */
	void getList() {
		DatabaseHelper localDatabaseHelper = new DatabaseHelper(getApplicationContext());
		SQLiteDatabase localSQLiteDatabase = localDatabaseHelper.getReadableDatabase();	
			
		bmksList = localDatabaseHelper.queryBmks(localSQLiteDatabase,firstinfo);
		personList = localDatabaseHelper.queryPerson(localSQLiteDatabase,firstinfo);
		// The database is closed before the loop, which only walks the returned list.
		localSQLiteDatabase.close();
		

		for(int i=0;i<personList.size();i++){
			infolist.add(personList.get(i).getUserName());
			TelPhonelist.add(personList.get(i).getTelPhone());
			MobilePhonelist.add(personList.get(i).getMobilePhone());
			pIDlist.add(personList.get(i).getpID());
			Mobile2list.add(personList.get(i).getMobile2());
			Dh1list.add(personList.get(i).getDh1());
			Dh2list.add(personList.get(i).getDh2());
			TelHomelist.add(personList.get(i).getTelHome());
			Positionlist.add(personList.get(i).getPosition());
		}
	}
	
	/**
	 * Builds the group rows from queryBmks for deptID, with nameList holding each row's id at the
	 * same index as its name. The child lists are built per group, from the sub-sections of the
	 * group's own ksbm, one inner list per group and empty when it has none.
	 */
	void InitData(){

		DatabaseHelper localDatabaseHelper = new DatabaseHelper(getApplicationContext());
		SQLiteDatabase localSQLiteDatabase = localDatabaseHelper.getReadableDatabase();
		
		bmksList = localDatabaseHelper.queryBmks(localSQLiteDatabase,deptID);
		
		
		groupList = new ArrayList<String>();
		nameList = new ArrayList<String>();
		deptList = new ArrayList<String>();
		
		for(int i=0;i<bmksList.size();i++){
			
			nameList.add(bmksList.get(i).getKsbm());
			groupList.add(bmksList.get(i).getKsname());
		}
		
		// deptList collects the ksbm of every queryBmksDep row; the adapter reads only groupList
		// and childList.
		bmksdepList = localDatabaseHelper.queryBmksDep(localSQLiteDatabase);
		for(int i=0;i<bmksdepList.size();i++){
			deptList.add(bmksdepList.get(i).getKsbm());
		}
		
		childList = new ArrayList<List<String>>();
		depIDList = new ArrayList<List<String>>();
		for (int i = 0; i < nameList.size(); i++) {
			ArrayList<String> childTemp = new ArrayList<String>();
			ArrayList<String> depIDListTemp = new ArrayList<String>();	
			// One queryBmksiD call per group, with the database kept open until the loop ends.
			List<BmksDao> temp = localDatabaseHelper.queryBmksiD(localSQLiteDatabase,String.valueOf(nameList.get(i)));
			if(!temp.isEmpty())
			{
				for (int j = 0; j < temp.size(); j++) {
				
					childTemp.add(temp.get(j).getKsname());
					depIDListTemp.add(temp.get(j).getKsbm());
				}
			}		
			// An empty list is still added so childList and depIDList keep one entry per group.
			childList.add(childTemp);
			depIDList.add(depIDListTemp);
		}
		// Closed only after all per-group queries have run.
		localSQLiteDatabase.close();
	}

	/**
	 * Reads groupList and childList of the enclosing activity on each call and copies nothing, so
	 * it always reflects what InitData last built.
	 */
	class MyexpandableListAdapter extends BaseExpandableListAdapter {

		private Context context;
		private LayoutInflater inflater;

		public MyexpandableListAdapter(Context context) {
			this.context = context;
			inflater = LayoutInflater.from(context);
		}

		public int getGroupCount() {
			
			return groupList.size();
		}

		
		public int getChildrenCount(int groupPosition) {
		
			return childList.get(groupPosition).size();
		}

		
		public Object getGroup(int groupPosition) {
		
			return groupList.get(groupPosition);
		}

		
		public Object getChild(int groupPosition, int childPosition) {
			
			return childList.get(groupPosition).get(childPosition);
		}

		
		/**
		 * Ids are the positions themselves; for example, group 2, child 0 gives ids 2 and 0.
		 */
		public long getGroupId(int groupPosition) {
			
			return groupPosition;
		}

		
		public long getChildId(int groupPosition, int childPosition) {
			
			return childPosition;
		}

		
		public boolean hasStableIds() {
			
			return true;
		}

		
		/**
		 * Reuses convertView through the GroupHolder tag, so inflation and text styling happen
		 * only when a new row view is made. The text and the expanded or collapsed icon are set on
		 * every call, since a reused view may belong to another group.
		 */
		public View getGroupView(int groupPosition, boolean isExpanded,
				View convertView, ViewGroup parent) {
			
			GroupHolder groupHolder = null;			
			
			if (convertView == null) {
				groupHolder = new GroupHolder();
				convertView = inflater.inflate(R.layout.oa_group_header, null);
				groupHolder.textView = (TextView) convertView.findViewById(R.id.groupto);
				groupHolder.imageView = (ImageView) convertView.findViewById(R.id.groupIcon);
				groupHolder.textView.setTextSize(15);	
				groupHolder.textView.setTextColor(Color.BLACK);
				convertView.setTag(groupHolder);
			} else {
				groupHolder = (GroupHolder)convertView.getTag();
			}
			groupHolder.textView.setText(getGroup(groupPosition).toString());
			if (isExpanded)
				groupHolder.imageView.setImageResource(R.drawable.p_btn_browser2);
			else
				groupHolder.imageView.setImageResource(R.drawable.p_btn_browser);
			
			return convertView;
		}

		
		/**
		 * Child rows reuse convertView too, but look up and style the TextView on each call.
		 */
		public View getChildView(int groupPosition, int childPosition,
				boolean isLastChild, View convertView, ViewGroup parent) {
		
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.item, null);
			}
			TextView textView = (TextView) convertView.findViewById(R.id.item);
			textView.setTextSize(13);
			textView.setTextColor(Color.BLACK);
			textView.setText(getChild(groupPosition, childPosition).toString());
			
			return convertView;
		}

		
		public boolean isChildSelectable(int groupPosition, int childPosition) {
			
			return true;
		}
	}

	
	  /**
	   * Holds a group row's views and is stored as the row's tag, so reuse skips findViewById.
	   */
	  class GroupHolder {
	      TextView textView;
	      ImageView imageView;
	    }
				
	
	/**
	 * Returns false so the group would expand or collapse normally.
	 */
	public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition,
			long id) {
		return false;
	}

	
	/**
	 * Shows the child's name in a long toast and returns false, leaving the click to default
	 * handling.
	 */
	public boolean onChildClick(ExpandableListView parent, View v, int groupPosition,
			int childPosition, long id) {
		Toast.makeText(PersonInDeptActivity.this, childList.get(groupPosition).get(childPosition).toString(), Toast.LENGTH_LONG).show();
		return false;
	}
	
}
