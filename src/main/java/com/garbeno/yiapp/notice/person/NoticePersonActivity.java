/*
 * Lets the user pick one or more people from a three-level tree and returns their ids and names to
 * the caller. The user first picks a group from the title dialog, then a department or section in
 * the expandable list, and the people of that node then fill the flat list. Every query goes
 * through the one readable database opened in onCreate, which onDestroy closes. Checked people are
 * kept in list across node and group switches. The id and name strings are rebuilt from list after
 * every toggle, and confirm returns them joined by commas.
 */
package com.garbeno.yiapp.notice.person;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.garbeno.yiapp.R;
import com.garbeno.yiapp.common.LogParam;
import com.garbeno.yiapp.log.db.DatabaseHelper;
import com.garbeno.yiapp.log.entity.BmksDao;
import com.garbeno.yiapp.log.entity.DeptDao;
import com.garbeno.yiapp.log.entity.GroupDao;
import com.garbeno.yiapp.log.entity.PersonDao;
import com.garbeno.yiapp.notice.person.adapter.OneTwoAdapter;
import com.garbeno.yiapp.notice.person.adapter.ThreeAdapter;
import com.garbeno.yiapp.notice.person.bean.OneBean;
import com.garbeno.yiapp.notice.person.bean.SelectPerson;
import com.garbeno.yiapp.notice.person.bean.ThreeBean;
import com.garbeno.yiapp.notice.person.bean.TwoBean;

import java.util.ArrayList;
import java.util.List;

public class NoticePersonActivity extends Activity {

    /**
     * Rows of the people pane for the node opened last; cleared and refilled on each second-level
     * click, and emptied on group change, clear, or a tap on the name summary.
     */
    private List<ThreeBean> threeBeans = new ArrayList<ThreeBean>();
    private ExpandableListView expandableListView;
    private Context mContext;
    private OneTwoAdapter expandCheckAdapter;
    private ThreeAdapter threeListAdapter;
    private TextView tv_title;
    /**
     * People checked so far, keyed by id, in the order they were checked; it outlives the people
     * pane so checkmarks can be restored when a node is reopened.
     */
    private List<SelectPerson> list = new ArrayList<>();
    private RelativeLayout rl_name;
    private Button btn_clear;
    private TextView tv_confirm;
    private TextView tv_cancle;
    private TextView tv_name;

    private List<GroupDao> groupList = new ArrayList<>();
    private List<DeptDao> deptList = new ArrayList<>();
    private List<PersonDao> personList = new ArrayList<>();
    private DatabaseHelper localDatabaseHelper;
    private SQLiteDatabase localSQLiteDatabase;
    /**
     * Id of the group whose departments setDeptData loads; set from the first group at startup and
     * then from the dialog choice.
     */
    private String groupId;
    private String deptId;
    /**
     * Comma-joined ids and names of the people in list, in the same order; both are empty when
     * nothing is checked.
     */
    private String id = "";
    private String name = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_notice_person);
        mContext = this;

        localDatabaseHelper = new DatabaseHelper(getApplicationContext());
        localSQLiteDatabase = localDatabaseHelper.getReadableDatabase();
        // The role is the second "@@"-separated field of PORT_ID, so "x@@role" gives "role"; which
        // group set is queried depends on whether it equals the literal below.
        if (!LogParam.PORT_ID.equals("")) {
            String userrole = LogParam.PORT_ID.split("@@")[1];
            if ("市领导".equals(userrole)) {
                groupList = localDatabaseHelper.queryGroup(localSQLiteDatabase, "1");
            } else {
                groupList = localDatabaseHelper.queryGroup(localSQLiteDatabase, "333");
            }
        }

        rl_name = (RelativeLayout) findViewById(R.id.rl_name);
        btn_clear = (Button) findViewById(R.id.btn_clear);
        // Drops the whole selection and unchecks every visible row so the pane agrees with the
        // emptied list.
        btn_clear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                rl_name.setVisibility(View.GONE);
                name = "";
                id = "";
                tv_name.setText("");
                list.clear();
                for (ThreeBean bean : threeBeans) bean.setChecked(false);
                threeListAdapter.notifyDataSetChanged(threeBeans, 0, 0);
            }
        });
        tv_confirm = (TextView) findViewById(R.id.tv_confirm);
        tv_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // Both strings are built in the same loop, so they are normally empty together;
                // either being empty blocks the return.
                if ("".equals(name)) {
                    Toast.makeText(mContext, "请选择人员", Toast.LENGTH_SHORT).show();
                } else {
                    if ("".equals(id)) {
                        Toast.makeText(mContext, "请选择人员", Toast.LENGTH_SHORT).show();
                    } else {
                        Intent i = new Intent();
                        i.putExtra("id", id);
                        i.putExtra("name", name);
                        // The caller receives result code 4 with the extras "id" and "name".
                        setResult(4, i);
                        finish();
                    }
                }
            }
        });
        tv_cancle = (TextView) findViewById(R.id.tv_cancle);
        tv_cancle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                finish();
            }
        });
        tv_title = (TextView) findViewById(R.id.tv_title);
        // The first group is preselected, and groupId must be set before setDeptData runs at the
        // end of onCreate.
        tv_title.setText(groupList.get(0).getGroupName());
        groupId = groupList.get(0).getGroupID();
        tv_title.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
                builder.setTitle("选择分口");
                String[] list = new String[groupList.size()];
                for (int i = 0; i < groupList.size(); i++) {
                    list[i] = groupList.get(i).getGroupName();
                }
                builder.setItems(list, new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Switching groups reloads the tree and empties the people pane, but keeps
                        // list, so people checked in other groups stay in the result.
                        tv_title.setText(groupList.get(which).getGroupName());
                        groupId = groupList.get(which).getGroupID();
                        setDeptData();
                        threeBeans.clear();
                        threeListAdapter.notifyDataSetChanged(threeBeans, 0, 0);
                    }
                });
                builder.show();
            }
        });
        tv_name = (TextView) findViewById(R.id.tv_name);
        // Tapping the name summary only empties the people pane; the selection itself is
        // unchanged.
        tv_name.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                threeBeans.clear();
                threeListAdapter.notifyDataSetChanged(threeBeans, 0, 0);
            }
        });
        ListView listView = (ListView) findViewById(R.id.lv_main);
        // Both adapters must exist before setDeptData, which fills expandCheckAdapter and reads
        // the adapter back from expandableListView.
        threeListAdapter = new ThreeAdapter(this, onItemClickListener);
        listView.setAdapter(threeListAdapter);
        expandableListView = (ExpandableListView) findViewById(R.id.elv_main);
        expandCheckAdapter = new OneTwoAdapter(this, onTwoItemClickListener);
        expandableListView.setAdapter(expandCheckAdapter);

        setDeptData();
    }

    @Override
    protected void onDestroy() {
        // The database is closed before its helper.
        if (localSQLiteDatabase != null) {
            localSQLiteDatabase.close();
        }
        if (localDatabaseHelper != null) {
            localDatabaseHelper.close();
        }
        super.onDestroy();
    }

    /**
     * Each department becomes a first-level node. Its children are its sections from queryBmks,
     * or, when it has none, one child standing for the department itself under its own name and
     * id. So every department has at least one clickable child, and the child id passed to
     * queryPerson is either a section code or a department id.
     */
    private void setDeptData() {
        deptList = localDatabaseHelper.queryDept(localSQLiteDatabase, groupId, "1");
        //设置节点内容
        List<OneBean> oneBeans = new ArrayList<>();
        for (int i = 0; i < deptList.size(); i++) {
            List<TwoBean> twoBeans = new ArrayList<>();
            List<BmksDao> bmList = localDatabaseHelper.queryBmks(localSQLiteDatabase, deptList.get(i).getDeptID());
            if (bmList == null || bmList.size() == 0) {
                twoBeans.add(new TwoBean(false, deptList.get(i).getDeptName(), deptList.get(i).getDeptID()));
            } else {
                for (int j = 0; j < bmList.size(); j++) {
                    twoBeans.add(new TwoBean(false, bmList.get(j).getKsname(), bmList.get(j).getKsbm()));
                }
            }
            oneBeans.add(new OneBean(twoBeans, deptList.get(i).getDeptName()));
        }
        expandCheckAdapter.notifyDataSetChanged(oneBeans);
        //闭合所有节点
        int groupCount = expandableListView.getExpandableListAdapter().getGroupCount();
        for (int i = 0; i < groupCount; i++) {
            expandableListView.collapseGroup(i);
        }
    }

    private OneTwoAdapter.OnTwoItemClickListener onTwoItemClickListener = new OneTwoAdapter.OnTwoItemClickListener() {
        @Override
        public void onClick(int groupPosition, int childPosition) {
            if (threeBeans == null) {
                threeBeans = new ArrayList<>();
            }
            threeBeans.clear();
            // People are fetched by the id of the clicked child, which is a section code or a
            // department id, as set up in setDeptData.
            personList = localDatabaseHelper.queryPerson(localSQLiteDatabase, expandCheckAdapter.getChild(groupPosition, childPosition).getId());

            for (int i = 0; i < personList.size(); i++) {
                boolean isSelected = false;
                // A row starts checked when its pID is already in list; this scan runs once per
                // person, which restores checkmarks when a node is reopened.
                for (int j = 0; j < list.size(); j++) {
                    if (list.get(j).getId().equals(personList.get(i).getpID())) {
                        isSelected = true;
                    }
                }
                // The row keeps its index i in the pane along with the person id used to match
                // against list.
                ThreeBean bean = new ThreeBean(isSelected, personList.get(i).getUserName(), i, personList.get(i).getpID());
                threeBeans.add(bean);
            }
            // The group and child positions go to the adapter together with the rows.
            threeListAdapter.notifyDataSetChanged(threeBeans, groupPosition, childPosition);
        }
    };
    private ThreeAdapter.OnItemClickListener onItemClickListener = new ThreeAdapter.OnItemClickListener() {
        @Override
        public void onClick(int position, boolean b) {
            // When b is true the row was checked. Any entry with the same id is removed before
            // appending, so list never holds duplicates, and a re-checked person moves to the end.
            if (b) {
                for (int i = 0; i < list.size(); i++) {
                    if (threeBeans.get(position).getId().equals(list.get(i).getId())) {
                        list.remove(i);
                        break;
                    }
                }
                list.add(new SelectPerson(threeBeans.get(position).getId(), threeBeans.get(position).getTitle()));
            } else {
                for (int i = 0; i < list.size(); i++) {
                    if (threeBeans.get(position).getId().equals(list.get(i).getId())) {
                        list.remove(i);
                        break;
                    }
                }
            }
            // Rebuilds both strings from list in order; with list [A (id 7), B (id 9)] this gives
            // name "A,B" and id "7,9".
            name = "";
            id = "";
            for (int i = 0; i < list.size(); i++) {
                if (i == 0) {
                    name = list.get(i).getName();
                    id = list.get(i).getId();
                } else {
                    name += "," + list.get(i).getName();
                    id += "," + list.get(i).getId();
                }
            }
            tv_name.setText(name);
            // The summary bar shows only while at least one person is selected.
            if ("".equals(name)) {
                rl_name.setVisibility(View.GONE);
            } else {
                rl_name.setVisibility(View.VISIBLE);
            }
        }
    };

}
