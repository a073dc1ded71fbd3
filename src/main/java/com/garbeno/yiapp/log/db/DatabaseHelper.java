/*
 * Stores and reads a local SQLite copy of an organisation directory in four tables: groups
 * (dGroup), departments (dept), sub-units (bmks) and people (person). WriteSynData fills the
 * tables from one SynDataObj inside a single transaction, and the many query methods read them
 * back into GroupDao, DeptDao, BmksDao and PersonDao objects or into single strings and ints.
 * Departments point to groups through groupID, sub-units point to departments through
 * parent_depid, and people point to either through deptID, which is why several person queries
 * join all three tables. Every query method takes the SQLiteDatabase from the caller and closes
 * only the cursor it opened.
 */
package com.garbeno.yiapp.log.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.garbeno.yiapp.common.ChineseSpelling;
import com.garbeno.yiapp.common.LogParam;
import com.garbeno.yiapp.log.entity.BmksDao;
import com.garbeno.yiapp.log.entity.DeptDao;
import com.garbeno.yiapp.log.entity.GroupDao;
import com.garbeno.yiapp.log.entity.PersonDao;
import com.garbeno.yiapp.log.entity.SynDataObj;

import java.util.ArrayList;
import java.util.List;

/**
 * SQLiteOpenHelper that owns the schema of the directory database; callers get the database handle
 * from it and pass that handle back into each method.
 */
public class DatabaseHelper extends SQLiteOpenHelper {

	private static final String TAG = "DatabaseHelper";
	Context mContext;

	/**
	 * The database file is named "dailywork" at schema version 1; raising the version makes
	 * onUpgrade drop every table, so the data must then be written again through WriteSynData.
	 */
	public DatabaseHelper(Context context) {
		super(context, "dailywork", null, 1);
		mContext = context;
	}

	/**
	 * Inserts every group, department, sub-unit and person from synData in that order. Rows are
	 * only added, never updated, so the tables are expected to be empty or freshly recreated
	 * before this runs.
	 */
	public void WriteSynData(SQLiteDatabase db,SynDataObj synData) {
		// One shared converter instance is reused for every person's name inside the loop below.
		ChineseSpelling cs = ChineseSpelling.getInstance();
		
		// A single transaction wraps all four loops, so a failure anywhere leaves none of this
		// call's rows in the database.
		db.beginTransaction();
		try {
			// db.insert returns -1 instead of throwing when a row breaks a constraint, so a
			// repeated groupID is dropped quietly and the loop carries on.
			for(int k=0;k<synData.getListGroup().size();k++){
				GroupDao _gd = (GroupDao) synData.getListGroup().get(k);
				ContentValues values = new ContentValues();
				// parseInt throws NumberFormatException on an empty or non-numeric id; the catch
				// below then ends the transaction without marking it successful, which discards
				// every row inserted so far.
				values.put("groupID", Integer.parseInt(_gd.getGroupID()));
				values.put("groupName", _gd.getGroupName());
				values.put("groupOrder", Integer.parseInt(_gd.getGroupOrder()));
				db.insert("dGroup", null, values);
			}
			
			for (int i = 0; i < synData.getListDept().size(); i++) {
				DeptDao _dd = (DeptDao) synData.getListDept().get(i);
				// Departments with an empty groupID are skipped because no group row could hold
				// them, and parseInt on "" would otherwise abort the whole sync.
				if(!_dd.getGroupID().equals("")){
					ContentValues values = new ContentValues();
					values.put("deptID", Integer.parseInt(_dd.getDeptID()));
					values.put("deptName", _dd.getDeptName());
					values.put("groupID", Integer.parseInt(_dd.getGroupID()));
					values.put("orderid", Integer.valueOf(_dd.getOrderid()));
					values.put("org_type", Integer.valueOf(_dd.getOrg_type()));
					values.put("isgw", Integer.valueOf(_dd.getIsgw()));
					db.insert("dept", null, values);
				}
			}

			// Sub-unit rows are keyed by ksbm; parent_depid holds the id of the department they
			// belong to.
			for (int p = 0; p < synData.getListBmks().size(); p++) {
				BmksDao _bd = (BmksDao) synData.getListBmks().get(p);
				ContentValues values = new ContentValues();
				values.put("ksid", _bd.getKsid());
				values.put("ksbm", _bd.getKsbm());
				values.put("ksname", _bd.getKsname());
				values.put("parent_depid", _bd.getParent_depid());
				values.put("px", Integer.parseInt(_bd.getPx()));
				db.insert("bmks", null, values);
			}
			
			// Each person row also stores a converted spelling of the name in userNamePy, which
			// queryPersonKey later searches.
			for (int j = 0; j < synData.getListPerson().size(); j++) {
				PersonDao _pd = (PersonDao) synData.getListPerson().get(j);
			
				ContentValues values = new ContentValues();
				// setResource must be called before getSpelling, because the converter keeps the
				// current name as shared state between the two calls.
				cs.setResource(_pd.getUserName());
				String userNamePy =cs.getSpelling();
				
				values.put("pID", _pd.getpID());
				if("张三".equals(_pd.getUserName()))
					Log.e("person", _pd.getUserName() + "：" + _pd.getpID());
				values.put("deptID", _pd.getDepID());
				values.put("userName", _pd.getUserName());
				values.put("position", _pd.getPosition());
				values.put("mobilePhone", _pd.getMobilePhone());
				values.put("telPhone", _pd.getTelPhone());
				// isLeader is always written as 0 here, whatever the incoming object holds.
				values.put("isLeader", 0);
				values.put("mobile2", _pd.getMobile2());
				values.put("dh1", _pd.getDh1());
				values.put("dh2", _pd.getDh2());
				values.put("telHome", _pd.getTelHome());
				values.put("orderid", Integer.valueOf(_pd.getOrderid()));
				values.put("roleid", Integer.valueOf(_pd.getRoleid()));
				values.put("txl", Integer.valueOf(_pd.isTxl()));
				values.put("userNamePy",userNamePy);
				db.insert("person", null, values);
			}

			// Marking success only after all four loops have finished is what makes the batch
			// all-or-nothing.
			db.setTransactionSuccessful();
		} catch (Exception e) {
			Log.e(TAG, "--WriteSynData--"+e.getLocalizedMessage());
		} finally {
			// endTransaction commits only when setTransactionSuccessful was reached; otherwise it
			// rolls back.
			db.endTransaction();
		}
	}

	/**
	 * Runs once when the database file is first created and builds all four tables. Group and
	 * department keys are INTEGER, while bmks.ksbm and person.pID are TEXT keys.
	 */
	@Override
	public void onCreate(SQLiteDatabase db) {
		String sql = "CREATE TABLE dGroup ("
				+ "groupID INTEGER PRIMARY KEY," 
				+ "groupName TEXT," 
				+ "groupOrder INTEGER" 
				+ ");";
		db.execSQL(sql);
		sql = "CREATE TABLE dept ("
				+ "deptID INTEGER PRIMARY KEY," 
				+ "deptName TEXT," 
				+ "groupID INTEGER," 
				+ "orderid INTEGER," 
				+ "org_type INTEGER," 
				+ "isgw INTEGER" 
				+ ");";
		db.execSQL(sql);
		sql = "CREATE TABLE bmks ("
				+ "ksbm TEXT PRIMARY KEY," 
				+ "ksid TEXT," 
				+ "ksname TEXT," 
				+ "parent_depid TEXT," 
				+ "px INTEGER" 
				+ ");";
		
		db.execSQL(sql);
		// person.deptID is TEXT, so it can hold either a dept.deptID or a bmks.ksbm value; the
		// joins in the search queries rely on this.
		sql = "CREATE TABLE person ("
				+ "pID Text PRIMARY KEY," 
				+ "deptID TEXT," 
				+ "userName TEXT," 
				+ "position TEXT," 
				+ "mobilePhone TEXT," 
				+ "telPhone TEXT," 
				+ "isLeader INTEGER," 
				+ "mobile2 TEXT,"
				+ "dh1 TEXT," 
				+ "dh2 TEXT," 
				+ "telHome TEXT," 
				+ "orderid INTEGER," 
				+ "roleid INTEGER,"
				+ "txl INTEGER,"
				+ "userNamePy TEXT"
				+ ");";
		
		db.execSQL(sql);

		Log.w(TAG, "dGroup,dept,bmks and person Table Create Successed.");
	}

	/**
	 * Drops all four tables and calls onCreate again; every locally stored directory entry is lost
	 * until the next sync.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		Log.w(TAG, "Upgrading database from version " + oldVersion + " to "
				+ newVersion + ", which will destroy all old data");
		db.execSQL("DROP TABLE IF EXISTS dGroup");
		db.execSQL("DROP TABLE IF EXISTS dept");
		db.execSQL("DROP TABLE IF EXISTS bmks");
		db.execSQL("DROP TABLE IF EXISTS person");
		onCreate(db);
	}

	/**
	 * Returns all groups sorted by groupOrder, with groupID and groupName read back as strings.
	 */
	public List<GroupDao> queryGroup(SQLiteDatabase db,String isGw) {
		String sql ="";
		// When isGw equals "333", the group with that one fixed name is left out; any other value,
		// including null, returns every group.
		if("333".equals(isGw)){
			sql = "SELECT groupID,groupName"
				+ " FROM dGroup"
				+ " WHERE groupName <> '市领导'"
				+ " ORDER BY groupOrder";
		}else{
			sql = "SELECT groupID,groupName"
				+ " FROM dGroup" 
				+ " ORDER BY groupOrder";
		}
		Cursor cursor = db.rawQuery(sql,null);
		
		ArrayList<GroupDao>  _gdAL= new ArrayList<GroupDao>();
		while (cursor.moveToNext()) {
			GroupDao _gd = new GroupDao();
			_gd.setGroupID(cursor.getString(0));
			_gd.setGroupName(cursor.getString(1));
			_gdAL.add(_gd);
		}
		cursor.close();
		return _gdAL;
	}
	
	/**
	 * Returns only departments whose isgw is 0, in orderid order, carrying just id and name.
	 */
	public List<DeptDao> queryDept(SQLiteDatabase db) {
		Cursor cursor = db.rawQuery(
				"SELECT deptID,deptName"
				+ " FROM dept"
				+ " WHERE isgw=0"
				+ " ORDER BY orderid",
				null);
		
		List<DeptDao> list = new ArrayList<DeptDao>();
		while (cursor.moveToNext()) {
			DeptDao dept = new DeptDao();
			dept.setDeptID(cursor.getString(0));
			dept.setDeptName(cursor.getString(1));
			list.add(dept);
		}
		cursor.close();
		return list;
	}
	/**
	 * With isGw "0" only isgw=0 departments of the group are returned, with any other value all
	 * departments of the group are returned; a null isGw throws NullPointerException at the equals
	 * call.
	 */
	public List<DeptDao> queryDept(SQLiteDatabase db,String groupID,String isGw) {
		String sql="";
		if(isGw.equals("0")){
			sql="SELECT deptID,deptName"
			+ " FROM dept"
			+ " WHERE isgw = 0 AND groupID = ?"
			+ " ORDER BY orderid";
		}else{
			sql="SELECT deptID,deptName"
			+ " FROM dept"
			+ " WHERE groupID = ?"
			+ " ORDER BY orderid";
		}
		// groupID is bound as a parameter; String.valueOf turns a null into the text "null", which
		// matches no row.
		Cursor cursor = db.rawQuery(sql,new String[] { String.valueOf(groupID) });
		
		List<DeptDao> list = new ArrayList<DeptDao>();
		while (cursor.moveToNext()) {
			DeptDao dept = new DeptDao();
			dept.setDeptID(cursor.getString(0));
			dept.setDeptName(cursor.getString(1));
			list.add(dept);
		}
		cursor.close();
		return list;
	}
	
	//查询处所
	public List<BmksDao> queryBmks(SQLiteDatabase db,String depID) {
		// Lists the sub-units under one department id, ordered by px.
		Cursor cursor = db.rawQuery(
				"SELECT ksid,ksbm,ksname,parent_depid"
				+ " FROM bmks"
				+ " where parent_depid = ?"
				+ " ORDER BY px",
				new String[] { String.valueOf(depID) }
			);
		
		List<BmksDao> list = new ArrayList<BmksDao>();
		while (cursor.moveToNext()) {
			BmksDao bmks = new BmksDao();
			// ksid and parent_depid are read through getInt and turned back into strings, so
			// stored text such as "007" comes back as "7".
			bmks.setKsid(String.valueOf(cursor.getInt(0)));
			bmks.setKsbm(cursor.getString(1));
			bmks.setKsname(cursor.getString(2));
			bmks.setParent_depid(String.valueOf(cursor.getInt(3)));
			list.add(bmks);
		}
		cursor.close();
		return list;
	}
	
	//查询处所(包含处所的父id)
	public List<BmksDao> queryBmksDep(SQLiteDatabase db) {
		// Returns every sub-unit, unordered, keeping parent_depid as its stored text rather than
		// going through getInt.
		Cursor cursor = db.rawQuery(
				"SELECT ksbm,ksname,parent_depid"
				+ " FROM bmks",
				null
			);
		
		List<BmksDao> list = new ArrayList<BmksDao>();
		while (cursor.moveToNext()) {
			BmksDao bmks = new BmksDao();
			bmks.setKsbm(cursor.getString(0));
			bmks.setKsname(cursor.getString(1));
			bmks.setParent_depid(cursor.getString(2));
			list.add(bmks);
		}
		cursor.close();
		return list;
	}
	
	//查询处室在dept中的id
	public String queryBmksdepID(SQLiteDatabase db,String depID) {
		// Finds the department id of a sub-unit by its ksbm code; since ksbm is the primary key
		// there is at most one row, and "" is returned when there is none.
		Cursor cursor = db.rawQuery("SELECT parent_depid"
				+" FROM bmks"
				+" where ksbm = ? ORDER BY px",
				new String[] { String.valueOf(depID) }
				);
		String ret = "";
		// The loop keeps the last row read, so with several rows the highest-px match would win.
		while(cursor.moveToNext()){
			BmksDao bwk = new BmksDao();	
			ret = String.valueOf(cursor.getString(0));
		}
		cursor.close();
		return ret;
	}
	
	//查询处所信息
	public String queryKsnameByID(SQLiteDatabase db,String ksbm) {
		// Looks up a sub-unit's name by its ksbm code, returning "" when it is not found.
		Cursor cursor = db.rawQuery("SELECT ksname"
				+" FROM bmks"
				+" where ksbm = ? ORDER BY px",
				new String[] { String.valueOf(ksbm) }
				);
		String ret = "";
		while(cursor.moveToNext()){
			BmksDao bwk = new BmksDao();	
			ret = String.valueOf(cursor.getString(0));
		}
		cursor.close();
		return ret;
	}
	
	//根据部门查询到Groupid
	public int queryGroupID(SQLiteDatabase db,String depID) {
		// Despite the parameter name, the match is on deptName; with several departments of the
		// same name the last row read wins, and 0 is returned when none match.
		Cursor cursor = db.rawQuery(
				"SELECT groupID"
				+" FROM dept"
				+" where deptName = ?",
				new String[] { String.valueOf(depID) }
				);
		int ret = 0;
		while(cursor.moveToNext()){
			ret = cursor.getInt(0);
		}
		cursor.close();
		return ret;
	}
	
	// 根据deptID 查询到 groupID
	public int queryGroupIDByDeptID(SQLiteDatabase db,String depID) {
		// Matches on the integer primary key, so at most one groupID is returned, and 0 when the
		// id is unknown.
		Cursor cursor = db.rawQuery(
				"SELECT groupID"
				+" FROM dept"
				+" where deptID = ?",
				new String[] { String.valueOf(depID) }
				);
		int ret = 0;
		while(cursor.moveToNext()){
			ret = cursor.getInt(0);
		}
		return ret;
	}
	
	//根据groupID获取groupName
	public String queryGroupName(SQLiteDatabase db,int depID) {
		// The int id goes straight into the SQL text; this method returns null rather than "" when
		// no group matches.
		Cursor cursor = db.rawQuery(
				"SELECT groupName"
				+" FROM dGroup"
				+" where groupID =" + depID,
				null
				);
		// null signals that no group was found, so callers must check for it before using the
		// name.
		String ret = null;
		while(cursor.moveToNext()){
			ret = cursor.getString(0);
		}
		cursor.close();
		return ret;
	}
	// 根据groupID查询到groupName
	public String queryGroupNameByGroupID(SQLiteDatabase db,int groupID) {
		// Same lookup as queryGroupName: groupName for the given groupID, or null when there is
		// none.
		Cursor cursor = db.rawQuery(
				"SELECT groupName"
				+" FROM dGroup"
				+" where groupID =" + groupID,
				null
				);
		String ret = null;
		while(cursor.moveToNext()){
			ret = cursor.getString(0);
		}
		cursor.close();
		return ret;
	}
	
	
	//根据group获取dept_id
	public List<String> queryDepIdByGroupId(SQLiteDatabase db,int groupID) {
		// Returns the department ids of one group as strings, in orderid order, and an empty list
		// for an unknown group.
		Cursor cursor = db.rawQuery("SELECT deptID"
				+" FROM dept"
				+" where groupID = " + groupID+" ORDER BY orderid",
				null
				);
		List<String> list = new ArrayList<String>();
		while(cursor.moveToNext()){
			list.add(String.valueOf(cursor.getInt(0)));
		}
		return list;
	}
	
	//查询处所在dept中的ID
	public List<DeptDao> queryDepdepID(SQLiteDatabase db,String depID) {
		// Returns a list holding the department with that id, which has at most one entry because
		// deptID is the primary key.
		Cursor cursor = db.rawQuery("SELECT deptID,deptName"
				+" FROM dept"
				+" where deptID = ?",
				new String[] { String.valueOf(depID) }
				);
		List<DeptDao> list = new ArrayList<DeptDao>();
		while(cursor.moveToNext()){
			DeptDao bwk = new DeptDao();	
			bwk.setDeptID(String.valueOf(cursor.getInt(0)));
			bwk.setDeptName(cursor.getString(1));
			list.add(bwk);
		}
		cursor.close();
		return list;
	}
	
	//查询处所的父ID
	public List<String> queryBmksDepId(SQLiteDatabase db) {
		// Returns the parent department id of every sub-unit in px order; one department appears
		// once per sub-unit under it.
		Cursor cursor = db.rawQuery("SELECT parent_depid"
				+ " FROM bmks"
				+ " ORDER BY px",
				null);
		List<String> list = new ArrayList<String>();
		while (cursor.moveToNext()) {
			list.add(String.valueOf(cursor.getInt(0)));
		}
		cursor.close();
		return list;
	}
	
	//根据部门名称查询部门ID
	public String queryBmksDepName(SQLiteDatabase db,String deptname) {
		// Finds a department id by its exact name, returning "" when none match and the last row
		// read when several do.
		Cursor cursor = db.rawQuery("SELECT deptID"
				+ " FROM dept"
				+" where deptName = ?",
				new String[] { String.valueOf(deptname) });
		String depname="";
		while (cursor.moveToNext()) {
			depname = cursor.getString(0);
		}
		cursor.close();
		return depname;
	}
	
	// 查询联系人
	public List<PersonDao> queryPerson(SQLiteDatabase db,String deptID) {
		// Lists the people of one department or sub-unit id in orderid order, taking only rows
		// with txl = 0.
		Cursor cursor = db.rawQuery("SELECT "
				+ "pID,userName,position,mobilePhone,telPhone,isLeader,mobile2,dh1,dh2,telHome,deptID"
				+ " FROM person"
				+ " WHERE txl = 0 AND deptID = ?"
				+ " ORDER BY orderid",
				new String[] { String.valueOf(deptID) });

		List<PersonDao> list = new ArrayList<PersonDao>();
		while (cursor.moveToNext()) {
			PersonDao person = new PersonDao();
			person.setpID(cursor.getString(0));
			person.setUserName(cursor.getString(1));
			person.setPosition(cursor.getString(2));
			person.setMobilePhone(cursor.getString(3));
			person.setTelPhone(cursor.getString(4));
			person.setIsLeader(cursor.getString(5));
			person.setMobile2(cursor.getString(6));
			person.setDh1(cursor.getString(7));
			person.setDh2(cursor.getString(8));
			person.setTelHome(cursor.getString(9));
			person.setDepID(cursor.getString(10));
			list.add(person);
		}
		cursor.close();
		return list;
	}
	
	// 根据用户角色查询联系人
	public List<PersonDao> queryPersonByRole(SQLiteDatabase db,String deptID) {
		String queryStr = "";
		// LogParam.ROLE_NAME is shared static state read at call time; when it equals the fixed
		// name, only people with roleid below 4 are returned.
		if("市领导".equals(LogParam.ROLE_NAME)){
			queryStr = "SELECT "
					+ "pID,userName,position,mobilePhone,telPhone,isLeader,mobile2,dh1,dh2,telHome,deptID"
					+ " FROM person"
					+ " WHERE txl = 0 AND deptID = ?"
					+ " and roleid < 4"
					+ " ORDER BY orderid";
		}else{
			queryStr = "SELECT "
					+ "pID,userName,position,mobilePhone,telPhone,isLeader,mobile2,dh1,dh2,telHome,deptID"
					+ " FROM person"
					+ " WHERE txl = 0 AND deptID = ?"
					+ " ORDER BY orderid";
		}
		
		Cursor cursor = db.rawQuery(queryStr,new String[] { String.valueOf(deptID) });

		List<PersonDao> list = new ArrayList<PersonDao>();
		while (cursor.moveToNext()) {
			PersonDao person = new PersonDao();
			person.setpID(cursor.getString(0));
			person.setUserName(cursor.getString(1));
			person.setPosition(cursor.getString(2));
			person.setMobilePhone(cursor.getString(3));
			person.setTelPhone(cursor.getString(4));
			person.setIsLeader(cursor.getString(5));
			person.setMobile2(cursor.getString(6));
			person.setDh1(cursor.getString(7));
			person.setDh2(cursor.getString(8));
			person.setTelHome(cursor.getString(9));
			person.setDepID(cursor.getString(10));
			list.add(person);
		}
		cursor.close();
		return list;
	}
	
	
	// 根据部门id查询联系人(排除roleid为4)
	public List<PersonDao> queryPersonByDeptId(SQLiteDatabase db,String deptID) {
		// The joins let a person match either when their deptID is the department itself or when
		// it is a sub-unit whose parent_depid is that department; people with roleid 4 are left
		// out and only pID and name are filled.
		Cursor cursor = db.rawQuery("SELECT "
				+ "pID"
				 + "," + "userName"
				+ " FROM person a"
				
				+" LEFT JOIN bmks c ON a.deptID = c.ksbm or "
				+ "c.ksbm = c.parent_depid"
				+" LEFT JOIN dept b ON a.deptID = b.deptID or "
				+ "c.parent_depid = b.deptID"
			
				+ " WHERE txl = 0 AND "
				+"b.deptID = ?"
				+ " AND a.roleid <> 4"
				+ " ORDER BY a.orderid",
				new String[] { String.valueOf(deptID) });

		List<PersonDao> list = new ArrayList<PersonDao>();
		while (cursor.moveToNext()) {
			PersonDao person = new PersonDao();
			person.setpID(cursor.getString(0));
			person.setUserName(cursor.getString(1));
			list.add(person);
		}
		cursor.close();
		return list;
	}
	
	// 查询联系人(排除roleid为3和4)
	public List<PersonDao> queryLeavePerson(SQLiteDatabase db,String deptID) {
		// Same columns and filter as queryPerson, but people with roleid 3 or 4 are left out.
		Cursor cursor = db.rawQuery("SELECT "
				+ "pID,userName,position,mobilePhone,telPhone,isLeader,mobile2,dh1,dh2,telHome,deptID"
				+ " FROM person"
				+ " WHERE txl = 0 AND deptID = ?"
				+ " and roleid <> 4"
				+ " and roleid <> 3"
				+ " ORDER BY orderid",
				new String[] { String.valueOf(deptID) });
		
		List<PersonDao> list = new ArrayList<PersonDao>();
		while (cursor.moveToNext()) {
			PersonDao person = new PersonDao();
			person.setpID(cursor.getString(0));
			person.setUserName(cursor.getString(1));
			person.setPosition(cursor.getString(2));
			person.setMobilePhone(cursor.getString(3));
			person.setTelPhone(cursor.getString(4));
			person.setIsLeader(cursor.getString(5));
			person.setMobile2(cursor.getString(6));
			person.setDh1(cursor.getString(7));
			person.setDh2(cursor.getString(8));
			person.setTelHome(cursor.getString(9));
			person.setDepID(cursor.getString(10));
			list.add(person);
		}
		cursor.close();
		return list;
	}
	// 根据PID查询联系人
		public List<PersonDao> queryPersonBypID(SQLiteDatabase db,String pID) {
			// Returns the person with this pID as a one-entry list, or an empty list when there is
			// no such pID or its txl is not 0.
			Cursor cursor = db.rawQuery("SELECT "
					+ "pID,userName,position,mobilePhone,telPhone,isLeader,mobile2,dh1,dh2,telHome,deptID"
					+ " FROM person"
					+ " WHERE txl = 0 AND pID = ?"
					+ " ORDER BY orderid",
					new String[] { String.valueOf(pID) });
			
			List<PersonDao> list = new ArrayList<PersonDao>();
			while (cursor.moveToNext()) {
				PersonDao person = new PersonDao();
				person.setpID(cursor.getString(0));
				person.setUserName(cursor.getString(1));
				person.setPosition(cursor.getString(2));
				person.setMobilePhone(cursor.getString(3));
				person.setTelPhone(cursor.getString(4));
				person.setIsLeader(cursor.getString(5));
				person.setMobile2(cursor.getString(6));
				person.setDh1(cursor.getString(7));
				person.setDh2(cursor.getString(8));
				person.setTelHome(cursor.getString(9));
				person.setDepID(cursor.getString(10));
				list.add(person);
			}
			cursor.close();
			return list;
		}
	
	/**
	 * Returns name and pID of each person in a department; the pID is read with getInt, so
	 * non-numeric text ids come back as "0".
	 */
	public List<PersonDao> queryPersonName(SQLiteDatabase db,String deptID) {
		Cursor cursor = db.rawQuery("SELECT userName,pID"
				+ " FROM person"
				+ " WHERE txl = 0 AND deptID = ?"
				+ " ORDER BY orderid",
				new String[] { String.valueOf(deptID) });

		List<PersonDao> list = new ArrayList<PersonDao>();
		while (cursor.moveToNext()) {
			PersonDao person = new PersonDao();
			person.setUserName(cursor.getString(0));
			person.setpID(String.valueOf(cursor.getInt(1)));
			list.add(person);
		}
		cursor.close();
		return list;
	}
	/**
	 * Returns the pID of each txl=0 person with this exact name in this department.
	 */
	public List<PersonDao> queryPersonpID(SQLiteDatabase db,String userName,String deptID) {
		Cursor cursor = db.rawQuery("SELECT pID"
				+ " FROM person"
				+ " WHERE txl = 0 AND userName = ? AND deptID = ?"
				+ " ORDER BY orderid",
				new String[] { String.valueOf(userName), String.valueOf(deptID) });
		
		List<PersonDao> list = new ArrayList<PersonDao>();
		while (cursor.moveToNext()) {
			PersonDao person = new PersonDao();
			person.setpID(String.valueOf(cursor.getInt(0)));
			list.add(person);
		}
		cursor.close();
		return list;
	}
	
	
	// 根据用户名查询人员ID
		public List<PersonDao> querypersonpID(SQLiteDatabase db,String userName,String deptID) {
			// Matches only on the exact name across all departments, so people of the same name in
			// different units all appear.
			Cursor cursor = db.rawQuery("SELECT pID"
					+ " FROM person"
					+ " WHERE txl = 0 AND userName = ?",
					new String[] { String.valueOf(userName) });
			
			List<PersonDao> list = new ArrayList<PersonDao>();
			while (cursor.moveToNext()) {
				PersonDao person = new PersonDao();
				person.setpID(String.valueOf(cursor.getInt(0)));
				list.add(person);
			}
			cursor.close();
			return list;
		}
		
	// 根据用户名查询人员ID
	public String querypersonPID(SQLiteDatabase db,String userName) {
		// Returns the pID of a person with this exact name as a string; with several matches the
		// last one read wins, and "" is returned when there is none.
		Cursor cursor = db.rawQuery("SELECT pID"
				+ " FROM person"
				+ " WHERE txl = 0 AND userName = ?",
				new String[] { String.valueOf(userName) });
		
		String ret = "";
		while (cursor.moveToNext()) {
			ret =String.valueOf(cursor.getInt(0));
		}
		cursor.close();
		return ret;
	}
		
		//根据PID进行查询
		public List<PersonDao> queryPersonByUID(SQLiteDatabase db,String pID) {
			List<PersonDao> list = new ArrayList<PersonDao>();
			// Finds the person's department and then returns everyone in it through queryPerson,
			// so the result lists the person's colleagues and the person.
			Cursor cursor = db.rawQuery("SELECT deptID"
					+ " FROM person"
					+ " WHERE pID = ?",
					new String[] { String.valueOf(pID) });
			// Only the first row is used; an unknown pID leaves the list empty.
			if (cursor.moveToNext())
				list = queryPerson(db, cursor.getString(0));
			cursor.close();
			
			return list;
		}
	
	
	/**
	 * Free-text search over names, phone numbers and the stored name spelling, returning matching
	 * people sorted by department order and then personal order.
	 */
	public List<PersonDao> queryPersonKey(SQLiteDatabase db,String keyword,String isGw) {
		ChineseSpelling cs = ChineseSpelling.getInstance();
		// The converter builds a pattern from the keyword with "%" as its wildcard, which is then
		// matched against userNamePy with LIKE.
		String pySearch = cs.getPYSearchRegExp(keyword,"%");
		String sqlWhere = "AND (userName LIKE ? " 
			                    + "OR telPhone LIKE ? " 
			                    + "OR mobilePhone LIKE ? " 
			                    + "OR mobile2 LIKE ? " 
			                    + "OR dh1 LIKE ? " 
			                    + "OR dh2 LIKE ? " 
			                    + "OR userNamePy like ?" + ")";
		// The keyword is wrapped for a substring match, so "138" becomes "%138%" and finds any
		// number containing 138; "%" or "_" typed by the user act as LIKE wildcards.
		String keywordLike = "%" + keyword + "%";
		String[] args = new String[] { keywordLike, keywordLike, keywordLike, keywordLike, keywordLike,
				keywordLike, "%" + pySearch + "%" };
		
		String sql ="";
		if(isGw.equals("0")){
			sql = "SELECT "
				+ "pID,a.deptID,userName,position,mobilePhone,telPhone,isLeader,deptName,mobile2,dh1,dh2,telHome,c.ksname"
				
				+ " FROM person a"
				
				+" LEFT JOIN bmks c ON a.deptID = c.ksbm or "
				+ "c.ksbm = c.parent_depid"
				+" LEFT JOIN dept b ON a.deptID = b.deptID or "
				+ "c.parent_depid = b.deptID"
				
				+ " WHERE txl = 0" 
				 + " AND 1=1 "
				+ sqlWhere 
				+ " ORDER BY b.orderid,a.orderid";
		}else{
			sql = "SELECT "
				+ "pID,a.deptID,userName,position,mobilePhone,telPhone,isLeader,deptName,mobile2,dh1,dh2,telHome,c.ksname"
				
				+ " FROM person a"
				
				+" LEFT JOIN bmks c ON a.deptID = c.ksbm or "
				+ "c.ksbm = c.parent_depid"
				+" LEFT JOIN dept b ON a.deptID = b.deptID or "
				+ "c.parent_depid = b.deptID"
				
				+ " WHERE txl = 0" 
				 + " AND 1=1 "
				+ sqlWhere 
				+ " ORDER BY b.orderid,a.orderid";
		}
				
		// Seven arguments bind the seven placeholders in sqlWhere, in the same order as the
		// columns listed there.
		Cursor cursor = db.rawQuery(sql,args);

		List<PersonDao> list = new ArrayList<PersonDao>();
		while (cursor.moveToNext()) {
			PersonDao person = new PersonDao();
			person.setpID(cursor.getString(0));
			person.setDepID(cursor.getString(1));
			// The displayed name gets the department and sub-unit names appended, e.g. "Li" in
			// "Office" and "Team A" becomes "Li(Office,Team A)"; without a sub-unit it is
			// "Li(Office)", and a null department name shows as "null".
			if(cursor.getString(12) != null && cursor.getString(12).length()>0){
				person.setUserName(cursor.getString(2)	+ "("+ cursor.getString(7) +","+ cursor.getString(12)+ ")");
			}else{
				person.setUserName(cursor.getString(2)	+ "("+ cursor.getString(7) + ")");
			}
			
			person.setPosition(cursor.getString(3));
			person.setMobilePhone(cursor.getString(4));
			person.setTelPhone(cursor.getString(5));
			person.setIsLeader(cursor.getString(6));
			person.setMobile2(cursor.getString(8));
			person.setDh1(cursor.getString(9));
			person.setDh2(cursor.getString(10));
			person.setTelHome(cursor.getString(11));
			list.add(person);
		}
		cursor.close();
		return list;
	}
	
	//根据PID获取处所部门名称
	public List<PersonDao> queryPersonKsName(SQLiteDatabase db,String pID) {
		// Returns the unit name of a person through the same three-table join as queryPersonKey.
		String sql= "SELECT "
			+"deptName ,"
			+"c.ksname"
			
			+ " FROM person a"
			
			+" LEFT JOIN bmks c ON a.deptID = c.ksbm or "
			+ "c.ksbm = c.parent_depid"
			+" LEFT JOIN dept b ON a.deptID = b.deptID or "
			+ "c.parent_depid = b.deptID"
			
			+ " WHERE txl = 0" 
			 + " AND  pID = ?"
			+ " ORDER BY b.orderid,a.orderid";
			
		Cursor cursor = db.rawQuery(sql,new String[] { String.valueOf(pID) });

		List<PersonDao> list = new ArrayList<PersonDao>();
		while (cursor.moveToNext()) {
			PersonDao person = new PersonDao();
			// The sub-unit name wins when present, otherwise the department name is used; either
			// way it is stored in the deptName field.
			if(cursor.getString(1) != null && cursor.getString(1).length()>0){
				person.setDeptName(cursor.getString(1));
			}else{
				person.setDeptName(cursor.getString(0));
			}
			
			list.add(person);
		}
		cursor.close();
		return list;
	}
	
	// 根据pid查询
	public String queryUserName(SQLiteDatabase db, String portid) {
		// Looks up a person's name by pID without the txl filter, returning "" when not found.
		String sql = "SELECT userName" 
		+ " FROM person"
		+ " WHERE pID = ?";
		String ret ="";
		Cursor cursor = db.rawQuery(sql,new String[] { String.valueOf(portid) });
		ArrayList<String> strArray = new ArrayList<String>();
		while(cursor.moveToNext()){
			ret = cursor.getString(0);
		}
		
		cursor.close();
		return ret;
	}
	// 根据pid查询 用户信息（姓名与dept）
	public PersonDao queryUserNameAndDept(SQLiteDatabase db, String portid) {
		String sql = "SELECT userName ,deptID"
		+ " FROM person"
		+ " WHERE pID = ?";
		// An empty PersonDao is returned when the pID is unknown, so callers get null fields
		// rather than a null object.
		PersonDao pDao = new PersonDao();
		Cursor cursor = db.rawQuery(sql,new String[] { String.valueOf(portid) });
		ArrayList<String> strArray = new ArrayList<String>();
		while(cursor.moveToNext()){
			pDao.setUserName(cursor.getString(0));
			pDao.setDepID(cursor.getString(1));
		}
		
		cursor.close();
		return pDao;
	}

	//根据pid查询部门名称
	public String queryDeptName(SQLiteDatabase db, String portid) {
		// Joins person to dept, so a person whose deptID is a sub-unit code gets a null name; ""
		// is returned only when the pID itself is missing.
		String sql = "SELECT deptName"
		+ " FROM person a"
		+" LEFT JOIN dept b"
		+" ON a.deptID = b.deptID"
		+" WHERE pID = ?";
		String ret ="";
		Cursor cursor = db.rawQuery(sql,new String[] { String.valueOf(portid) });
		ArrayList<String> strArray = new ArrayList<String>();
		while(cursor.moveToNext()){
			ret = cursor.getString(0);
		}
		
		cursor.close();
		return ret;
	}
	
	//根据deptID查询部门名称
	public String queryDeptNameByID(SQLiteDatabase db, String deptID) {
		// Returns a department's name by id, or "" when no such department exists.
		String sql = "SELECT deptName"
		+ " FROM dept"
		+ " WHERE deptID = ?";
		String ret ="";
		Cursor cursor = db.rawQuery(sql,new String[] { String.valueOf(deptID) });
		ArrayList<String> strArray = new ArrayList<String>();
		while(cursor.moveToNext()){
			ret = cursor.getString(0);
		}
		
		cursor.close();
		return ret;
	}
	
	// 根据 portid 查询到 departid
		public String queryDeptID(SQLiteDatabase db, String portid) {
			// Returns the raw deptID stored on a person, which may be a department id or a
			// sub-unit code.
			String sql = "SELECT deptID FROM person WHERE pID = ?";
			String ret ="";
			Cursor cursor = db.rawQuery(sql,new String[] { String.valueOf(portid) });
			while(cursor.moveToNext()){
				ret = cursor.getString(0);
			}
			
			cursor.close();
			return ret;
		}
		
		// 在dept表中按deptID查询deptID
		public String querydeptID(SQLiteDatabase db, String portid) {
			// Returns the id only when that department exists, normalised through getInt, so it
			// can be used to test whether an id names a department.
			String sql = "SELECT deptID FROM dept WHERE deptID = ?";
			String ret ="";
			Cursor cursor = db.rawQuery(sql,new String[] { String.valueOf(portid) });
			while(cursor.moveToNext()){
				ret = String.valueOf(cursor.getInt(0));
			}
			
			cursor.close();
			return ret;
		}
		
		//根据pid查询处所id
		public String queryBmksID(SQLiteDatabase db, String portid) {
			// Returns the same stored deptID as queryDeptID, for callers that treat it as a
			// sub-unit code.
			String sql = "SELECT deptID FROM person"
			+" WHERE pID = ?";
			String ret ="";
			Cursor cursor = db.rawQuery(sql,new String[] { String.valueOf(portid) });
			while(cursor.moveToNext()){
				ret = cursor.getString(0);
			}
			
			cursor.close();
			return ret;
		}
		//根据处所名获取父id
		public String queryBmksParentid(SQLiteDatabase db, String portid) {
			// Finds the parent department id of a sub-unit by its exact name; with duplicate names
			// the last row read wins.
			String sql = "SELECT parent_depid FROM bmks"
			+" WHERE ksname = ?";
			String ret ="";
			Cursor cursor = db.rawQuery(sql,new String[] { String.valueOf(portid) });
			while(cursor.moveToNext()){
				ret = cursor.getString(0);
			}
			
			cursor.close();
			return ret;
		}
		
		/**
		 * Despite its name, returns the ksbm code of the sub-unit with this exact name, or "".
		 */
		public String queryBmksparentid(SQLiteDatabase db, String portid) {
			String sql = "SELECT ksbm FROM bmks"
			+" WHERE ksname = ?";
			String ret ="";
			Cursor cursor = db.rawQuery(sql,new String[] { String.valueOf(portid) });
			while(cursor.moveToNext()){
				ret = cursor.getString(0);
			}
			
			cursor.close();
			return ret;
		}
		
		/**
		 * Despite its name, returns the sub-unit name for a given ksbm code, or "".
		 */
		public String queryBmksksbm(SQLiteDatabase db, String portid) {
			String sql = "SELECT ksname FROM bmks"
			+" WHERE ksbm = ?";
			String ret ="";
			Cursor cursor = db.rawQuery(sql,new String[] { String.valueOf(portid) });
			while(cursor.moveToNext()){
				ret = cursor.getString(0);
			}
			
			cursor.close();
			return ret;
		}
		
		
		/**
		 * Lists name and code of each sub-unit under one department, unordered; only the
		 * parameterised query on the next line is run.
		 */
		public List<BmksDao> queryBmksiD(SQLiteDatabase db, String param) {
			String sql = "SELECT ksname,ksbm"
			+" FROM bmks"
			+" WHERE parent_depid = ? ";
						
			Cursor cursor = db.rawQuery(sql,new String[] { String.valueOf(param) });
			String s="SELECT ksname,ksbm"
			+" FROM bmks"
			+" WHERE parent_depid = "+"'"+param+"' ";

			ArrayList<BmksDao> list = new ArrayList<BmksDao>();
			while(cursor.moveToNext()){
				BmksDao bmks=new BmksDao();
				bmks.setKsname(cursor.getString(0));
				bmks.setKsbm(cursor.getString(1));
				list.add(bmks);
			}
			cursor.close();
			return list;
		}
		
		//根据电话号码查询到人员信息
		public String queryPersonDesc(SQLiteDatabase db, String phoneNum) {
			String sql = "";
			String sqlWhere = "";
			String phoneNum1="";
			// 号码带区号时去掉区号，否则补上区号，两种写法都匹配
			if(phoneNum.length()>4){
				// Example: "05141234567" is also tried as "1234567", and "1234567" is also tried
				// as "05141234567"; numbers of four characters or fewer are tried unchanged, and a
				// null number throws NullPointerException.
				if(phoneNum.substring(0,4).equals("0514")){
					phoneNum1 = phoneNum.substring(4);
				}else{
					phoneNum1 = "0514"+phoneNum;
				}
			}else{
				phoneNum1=phoneNum;
			}
			 // The two bracketed groups are ORed, so a row matches when any of the five phone
			 // columns equals either form of the number.
			 sqlWhere = "AND ((telPhone = ? OR mobilePhone = ? OR " 
			        + "mobile2 = ? OR dh1 = ? OR " 
			        + "dh2 = ? )";
			        sqlWhere = sqlWhere +" OR (telPhone = ? OR mobilePhone = ? OR " 
			        + "mobile2 = ? OR dh1 = ? OR " 
			        + "dh2 = ? ))";
			// The first five arguments carry the number as given and the last five carry the
			// altered form, matching the placeholder order.
			String[] args = new String[] { phoneNum, phoneNum, phoneNum, phoneNum, phoneNum,
					phoneNum1, phoneNum1, phoneNum1, phoneNum1, phoneNum1 };
			// No txl filter is applied here, so people hidden from the other person lists can
			// still be found by number.
			sql = "SELECT "
					+ "userName,"
					+"a.deptID,"
					+ "position,"
					+ "pID" 
					+" FROM person a"
					+" LEFT JOIN dept b"
					+" ON a.deptID = b.deptID"
					+" WHERE 1=1 " + sqlWhere;
					
			String ret="";			
			Cursor cursor = db.rawQuery(sql,args);
			// The result is "userName,deptID,position,pID" of the last matching row, with null
			// fields written as "null", and "" when nothing matches.
			while(cursor.moveToNext()){
				ret = cursor.getString(0)+","+cursor.getString(1) +","+cursor.getString(2) +","+cursor.getString(3);
			}
			
			cursor.close();
			return ret;
		}
		
}
