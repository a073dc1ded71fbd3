/*
 * Renders LogDao items as section headers or log rows, as LogKsAdapter does, but chooses its name
 * lookups by the type passed at construction. When type is "3", headers use queryKsnameByID and
 * log rows show only the name and content. For any other type, headers use queryDeptNameByID, and
 * each log row also gets the author's department and a background chosen by is_outside. One
 * readable database is opened at the start of getView, held in the shared field, and closed just
 * before the row is returned.
 */
package com.garbeno.yiapp.log.adapter;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garbeno.yiapp.R;
import com.garbeno.yiapp.common.CommFunc;
import com.garbeno.yiapp.log.db.DatabaseHelper;
import com.garbeno.yiapp.log.entity.LogDao;

import java.util.List;

public class LogTabWidgetAdadter extends BaseAdapter {
		
		private DatabaseHelper localDatabaseHelper;
		private SQLiteDatabase localSQLiteDatabase;
		private List<LogDao> list;
		private String type;
		private LayoutInflater layoutInflater;
		
		public LogTabWidgetAdadter(Context paramContext, List<LogDao> paramList,
				List<String> paramList2,String type) {
				layoutInflater = LayoutInflater.from(paramContext); 
				list = paramList;
				this.type=type;
				// The helper is created once here; getView opens the database for its name lookups and closes it after.
				localDatabaseHelper = new DatabaseHelper(paramContext);
			}

			public class ListItemView
			{
				public TextView amcontent;
				public TextView pmcontent;
				public TextView dep;
				public TextView name;
				public LinearLayout ll_bg;
			}
			
			
		 public int getCount() {
			return list.size();
		}

		public Object getItem(int arg0) {
			return list.get(arg0);
		}

		public long getItemId(int arg0) {
			return arg0;
		}

		/**
		 * A new row is inflated on each call and arg1 is ignored, so visibility and background
		 * changes made below never leak between positions.
		 */
		public View getView(int arg0, View arg1, ViewGroup arg2) {
			StringBuilder localStringBuilder = null;
			LogDao logDao = (LogDao)list.get(arg0);
			ListItemView listItemView=new ListItemView();
			localSQLiteDatabase = localDatabaseHelper.getReadableDatabase();
			
			 View convertView=layoutInflater.inflate(R.layout.log_listall_item, null);
			
			LinearLayout abc = (LinearLayout) convertView.findViewById(R.id.log_text_ll);
			
			LinearLayout bcd = (LinearLayout) convertView.findViewById(R.id.ll_info);
				
				listItemView.ll_bg=(LinearLayout)convertView.findViewById(R.id.ll_bg);
				listItemView.dep = (TextView) convertView.findViewById(R.id.log_text);
				
				// type must be non-null, because equals is called on it directly. Any value other
				// than "3" takes the department branch.
				if (type.equals("3")) {
					
				// depid must be non-empty, because its first character is read before any check.
				// The text after "-" is the lookup key.
				if (((LogDao)logDao).getDepid().substring(0, 1).equals("-")) {
						String ksbm = ((LogDao)logDao).getDepid().substring(1);
						String strname = localDatabaseHelper.queryKsnameByID(localSQLiteDatabase,ksbm);
						if ( strname != null && strname.length() > 0)
							localStringBuilder = new StringBuilder(strname);
						else{
							localStringBuilder = new StringBuilder("");
						}
						listItemView.dep.setText(localStringBuilder);
						bcd.setVisibility(android.view.View.GONE);
				}else{
						abc.setVisibility(android.view.View.GONE);
						
						listItemView.amcontent=(TextView)convertView.findViewById(R.id.amcontent);
						listItemView.name = (TextView)convertView.findViewById(R.id.log_ld);
						String str_username = logDao.getDisplay_name();
						
						
						listItemView.name.setText(str_username);
						
						String ac = list.get(arg0).getAmContent();
						if (ac == null || ac.length() == 0) {
							listItemView.amcontent.setText("     "+list.get(arg0).getAmContent());			
						} else {
							String am_content_temp=list.get(arg0).getAmContent().replace("\n", "").replace(" ", "").replace("null", "");
							String am_content=CommFunc.ToDBC(am_content_temp.trim());
							listItemView.amcontent.setText("      "+am_content.trim());	
						}
					
					}
					
				}else{
					if (((LogDao)logDao).getDepid().substring(0, 1).equals("-")) {
							
							String strname = localDatabaseHelper.queryDeptNameByID(localSQLiteDatabase,((LogDao)logDao).getDepid().substring(1));
							if ( strname != null && strname.length() > 0)
								localStringBuilder = new StringBuilder(strname);
							else{
								localStringBuilder = new StringBuilder("");
							}
							listItemView.dep.setText(localStringBuilder);
							bcd.setVisibility(android.view.View.GONE);
					}else{
						abc.setVisibility(android.view.View.GONE);
						// The row's department comes from the full depid. Only when that lookup
						// returns the empty string does the code fall back to lookups by the
						// user's user_portid.
						String strname = localDatabaseHelper.queryDeptNameByID(localSQLiteDatabase,((LogDao)logDao).getDepid());
						
						listItemView.amcontent=(TextView)convertView.findViewById(R.id.amcontent);
						listItemView.name = (TextView)convertView.findViewById(R.id.log_ld);
						String str_username = logDao.getDisplay_name();
						if (strname.equals("")) {
							// If the user_portid lookup also yields nothing, the chain finds the
							// user's department id, maps it through queryBmksdepID, and looks that
							// result up by name.
							strname = localDatabaseHelper.queryDeptName(localSQLiteDatabase, logDao.getUser_portid());
							if (strname == null || strname.length() <= 0) {
				                String depid = localDatabaseHelper.queryDeptID(localSQLiteDatabase, logDao.getUser_portid());
				                String deptname_ks = localDatabaseHelper.queryBmksdepID(localSQLiteDatabase, depid);
				                strname = localDatabaseHelper.queryDeptNameByID(localSQLiteDatabase, deptname_ks);
							}
							// The department is appended in parentheses on a new line: display
							// name "N" and department "D" give "N\n(D)". When the depid lookup
							// returned a non-empty name, the display name is shown alone.
							str_username = str_username + "\n(" + strname +")";							
						}
						listItemView.name.setText(str_username);

						//外出日志使用单独的背景色
						if(list.get(arg0).getIs_outside().equals("1")){
		                    listItemView.ll_bg.setBackgroundColor(Color.parseColor("#acd6ff"));
						}else{
							listItemView.ll_bg.setBackgroundColor(Color.parseColor("#fff3f3f3"));
						}
						
						String ac = list.get(arg0).getAmContent();
						if (ac == null || ac.length() == 0) {
							listItemView.amcontent.setText("     "+list.get(arg0).getAmContent());			
						} else {
							// The cleaning matches LogKsAdapter: newlines, spaces and "null" are
							// removed, ToDBC is applied, and six spaces are prefixed.
							String am_content_temp=list.get(arg0).getAmContent().replace("\n", "").replace(" ", "").replace("null", "");
							String am_content=CommFunc.ToDBC(am_content_temp.trim());
							listItemView.amcontent.setText("      "+am_content.trim());	
						}
					
					}
				
					
					
				}
				// This releases the connection opened at the top of the method, and the next call
				// reopens it through the helper.
				localSQLiteDatabase.close();
				return convertView;
			}
}
