/*
 * Renders a mixed list of LogDao items. Entries whose depid starts with "-" become section header
 * rows, and all others become log rows showing the author's display name and cleaned morning
 * content. A header row gets its title by looking up the rest of its depid through
 * DatabaseHelper.queryKsnameByID, on a readable database opened just for that query. Every row
 * uses the same log_listall_item layout and hides the section it does not need.
 */
package com.garbeno.yiapp.log.adapter;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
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

public class LogKsAdapter extends BaseAdapter {
		private DatabaseHelper localDatabaseHelper;
		private SQLiteDatabase localSQLiteDatabase;
		private List<LogDao> list;
		private LayoutInflater layoutInflater;
	
		public LogKsAdapter(Context paramContext, List<LogDao> paramList,
				List<String> paramList2) {
				layoutInflater = LayoutInflater.from(paramContext); 
				list = paramList;

				// The helper is created once here; getView opens the database for each header lookup and closes it after.
				localDatabaseHelper = new DatabaseHelper(paramContext);
			}

			 public class ListItemView
		        {
			        public TextView amcontent;
			        public TextView pmcontent;
			        public TextView dep;
			        public TextView name;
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
			 * Every call inflates a fresh row and ignores arg1, so the GONE visibility set on one
			 * section never carries over to another position. depid must be non-empty, because
			 * substring(0, 1) is taken before any check.
			 */
			public View getView(int arg0, View arg1, ViewGroup arg2) {
				StringBuilder localStringBuilder = null;
				LogDao logDao = (LogDao)list.get(arg0);
				ListItemView listItemView=new ListItemView();
				
				 View convertView=layoutInflater.inflate(R.layout.log_listall_item, null);
				LinearLayout abc = (LinearLayout) convertView.findViewById(R.id.log_text_ll);
				LinearLayout bcd = (LinearLayout) convertView.findViewById(R.id.ll_info);

				listItemView.dep = (TextView) convertView.findViewById(R.id.log_text);
				
				// 以"-"开头的是科室标题行
				if (((LogDao)logDao).getDepid().substring(0, 1).equals("-")) {
					String ksbm = ((LogDao)logDao).getDepid().substring(1);
					localSQLiteDatabase = localDatabaseHelper.getReadableDatabase();
					String strname;
					// The finally block closes the database even if the lookup throws.
					try {
						strname = localDatabaseHelper.queryKsnameByID(localSQLiteDatabase,ksbm);
					} finally {
						localSQLiteDatabase.close();
					}
					// A null or empty name leaves the header text blank.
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
					// Empty content is shown as five spaces plus the value, so a null value
					// appears as the text "null".
					if (ac == null || ac.length() == 0) {
						listItemView.amcontent.setText("     "+list.get(arg0).getAmContent());			
					} else {
						// Otherwise newlines, spaces and the literal "null" are removed before
						// ToDBC; for example "a b\nnull" becomes "ab", which is displayed after
						// six spaces.
						String am_content_temp=list.get(arg0).getAmContent().replace("\n", "").replace(" ", "").replace("null", "");
						String am_content=CommFunc.ToDBC(am_content_temp.trim());
						listItemView.amcontent.setText("      "+am_content.trim());	
					}					
				}
				return convertView;
			}
}
