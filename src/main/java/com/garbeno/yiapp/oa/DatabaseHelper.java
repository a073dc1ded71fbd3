/*
 * Keeps a local SQLite copy of an organization directory in three tables, dGroup, dept and person,
 * linked only by the groupID and deptID values stored in them. WriteSynData fills the tables from
 * a SynDataObj in one transaction and stores a spelling of each person's name, which the keyword
 * search later matches. The query methods read back groups, departments and people as GroupDao,
 * DeptDao and PersonDao lists, or single names by ID or phone number. Callers pass the
 * SQLiteDatabase into each method, so opening and closing it is up to them. Which groups
 * queryGroup shows also depends on the shared StaticParam.PORT_ID value.
 */
package com.garbeno.yiapp.oa;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.garbeno.yiapp.common.ChineseSpelling;
import com.garbeno.yiapp.common.StaticParam;
import com.garbeno.yiapp.oa.entity.DeptDao;
import com.garbeno.yiapp.oa.entity.GroupDao;
import com.garbeno.yiapp.oa.entity.PersonDao;
import com.garbeno.yiapp.oa.entity.SynDataObj;

import java.util.ArrayList;
import java.util.List;

public class DatabaseHelper extends SQLiteOpenHelper {

	private static final String TAG = "DatabaseHelper"; // 日志中的TAG
	/**
	 * Raising this value makes SQLiteOpenHelper call onUpgrade, which drops all three tables and
	 * rebuilds them empty.
	 */
	private static final int DATABASE_VERSION = 1; // 数据库版本
	Context mContext;

	public DatabaseHelper(Context context) {
		// The database file is named "yiapp", and the null cursor factory gives the default
		// cursors.
		super(context, "yiapp", null, DATABASE_VERSION);
		this.mContext = context;
	}

	/** 把需要初始化的数据写添加到数据库中 */
	public void WriteSynData(SQLiteDatabase db, SynDataObj synDataObj) {
		GroupDao groupDao;
		DeptDao deptDao;
		PersonDao personDao;
		ContentValues initialValues;
		ChineseSpelling cspell = ChineseSpelling.getInstance();
		String pyStr;
		// Groups, then departments, then people are inserted inside one transaction. Any exception
		// skips setTransactionSuccessful, so endTransaction in finally rolls back every row
		// written in this call.
		db.beginTransaction(); // 开始事务
		// These hold the ID of the last row handled in each table, with -1 meaning none yet. On
		// failure they are logged to show how far the sync got.
		int groupID = -1;
		int deptID = -1;
		int pID = -1;
		try {
			for (int i = 0; i < synDataObj.getListGroup().size(); i++) {
				groupDao = (GroupDao) synDataObj.getListGroup().get(i);
				initialValues = new ContentValues();
				// Integer.parseInt throws NumberFormatException for a non-numeric value such as
				// "", and that aborts and rolls back the whole sync.
				initialValues.put("groupID",
						Integer.parseInt(groupDao.getGroupID()));
				initialValues.put("groupName", groupDao.getGroupName());
				initialValues.put("groupOrder",
						Integer.parseInt(groupDao.getGroupOrder()));
				// insert reports a conflict, such as a duplicate groupID, by returning -1 rather
				// than throwing. Such a row is dropped while the transaction still commits.
				db.insert("dGroup", null, initialValues);
				groupID = Integer.parseInt(groupDao.getGroupID());
			}
			for (int i = 0; i < synDataObj.getListDept().size(); i++) {
				deptDao = (DeptDao) synDataObj.getListDept().get(i);
				// A department whose groupID is the empty string is skipped entirely and does not
				// update deptID.
				if (!deptDao.getGroupID().equals("")) {
					initialValues = new ContentValues();
					initialValues.put("deptID",
							Integer.parseInt(deptDao.getDeptID()));
					initialValues.put("deptName", deptDao.getDeptName());
					initialValues.put("groupID",
							Integer.parseInt(deptDao.getGroupID()));
					initialValues.put("orderid", Integer.valueOf(deptDao.getOrderid()));
					initialValues.put("isgw", Integer.valueOf(deptDao.getIsgw()));
					db.insert("dept", null, initialValues);
					deptID = Integer.parseInt(deptDao.getDeptID());
				}
			}
			for (int i = 0; i < synDataObj.getListPerson().size(); i++) {
				personDao = (PersonDao) synDataObj.getListPerson().get(i);
				initialValues = new ContentValues();
				// The ChineseSpelling instance is shared, so setResource must come before
				// getSpelling for each person. The result goes into userNamePy, which
				// queryPersonKey searches.
				cspell.setResource(personDao.getUserName());
				pyStr = cspell.getSpelling();
				initialValues.put("pID", Integer.parseInt(personDao.getpID()));
				initialValues.put("deptID",
						Integer.parseInt(personDao.getDepID()));
				initialValues.put("userName", personDao.getUserName());
				initialValues.put("position", personDao.getPosition());
				initialValues.put("mobilePhone", personDao.getMobilePhone());
				initialValues.put("telPhone", personDao.getTelPhone());
				initialValues.put("isLeader", Integer.valueOf(personDao.getIsLeader()));
				initialValues.put("mobile2", personDao.getMobile2());
				initialValues.put("dh1", personDao.getDh1());
				initialValues.put("dh2", personDao.getDh2());
				initialValues.put("telHome", personDao.getTelHome());
				initialValues.put("orderid", Integer.valueOf(personDao.getOrderid()));
				// isTxl()'s value is stored in txl, and every person query returns only rows where
				// txl is 0.
				initialValues.put("txl", Integer.valueOf(personDao.isTxl()));
				initialValues.put("userNamePy", pyStr);
				db.insert("person", null, initialValues);
				pID = Integer.parseInt(personDao.getpID());
			}
			db.setTransactionSuccessful(); // 设置事务标志为成功
		} catch (Exception e) {
			Log.e(TAG, "--WriteSynData--" + e.getLocalizedMessage());
			Log.e(TAG, "groupID=" + groupID + ",deptID=" + deptID + ",pID="
					+ pID);
		} finally {
			db.endTransaction(); // 结束事务
		}
	}

	/* 数据库建表 ，数据表字段 */
	public void onCreate(SQLiteDatabase db) {
		// SQLiteOpenHelper runs this once, when the database file is first created. The tables
		// declare no foreign keys, so only the IDs written by WriteSynData tie them together.
		String sql1 = "CREATE TABLE dGroup ("
				+ "groupID INTEGER PRIMARY KEY," + "groupName TEXT,"
				+ "groupOrder INTEGER);";
		String sql2 = "CREATE TABLE dept ("
				+ "deptID INTEGER PRIMARY KEY,deptName TEXT,groupID INTEGER,orderid INTEGER,isgw INTEGER);";
		String sql3 = "CREATE TABLE person (pID INTEGER PRIMARY KEY,deptID INTEGER,userName TEXT,"
				+ "position TEXT,mobilePhone TEXT,telPhone TEXT,isLeader INTEGER,mobile2 TEXT,dh1 TEXT,dh2 TEXT,telHome TEXT,orderid INTEGER,txl INTEGER,userNamePy TEXT);";

		db.execSQL(sql1);
		db.execSQL(sql2);
		db.execSQL(sql3);
		android.util.Log.w(TAG, "dGroup,dept and person Table Create Successed.");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		Log.w(TAG, "Upgrading database from version " + oldVersion + " to "
				+ newVersion + ", which will destroy all old data");
		// IF EXISTS stops the drop from failing when a table is absent. All synced data is lost
		// and must be written again.
		db.execSQL("DROP TABLE IF EXISTS dGroup");
		db.execSQL("DROP TABLE IF EXISTS dept");
		db.execSQL("DROP TABLE IF EXISTS person");
		onCreate(db); // 调用建的表
	}

	/** 查出所有分组 */
	public List<GroupDao> queryGroup(SQLiteDatabase db,String isgw) {
		String strSelectGroup;
		String loginRole = "";//当前用户角色
		String loginPortID = "";//当前用户ID
		String loginDeptName="";
		// PORT_ID is expected as "id@@role"; for example, "1001@@R" yields loginPortID "1001" and
		// loginRole "R". A non-empty value without "@@" makes split()[1] throw. When PORT_ID is
		// empty, both stay "" and the department lookup searches for pID "".
		if(!StaticParam.PORT_ID.equals("")){
			loginPortID = StaticParam.PORT_ID.split("@@")[0];
			loginRole = StaticParam.PORT_ID.split("@@")[1];
		}
		loginDeptName = queryDeptName(db,loginPortID);
		// 部门领导、市委办、政府办在公文模式下可看到“四套班子”分组
		if(((loginRole.equals("部门领导") || "市委办".equals(loginDeptName)|| "政府办".equals(loginDeptName))&&isgw.equals("1"))){
			strSelectGroup = "SELECT groupID,groupName FROM dGroup ORDER BY groupOrder";
		}else{
			strSelectGroup = "SELECT groupID,groupName FROM dGroup WHERE groupName <> '四套班子' ORDER BY groupOrder";
		}
		
		Cursor mCursorGroup = db.rawQuery(strSelectGroup, null);
		List<GroupDao> list=new ArrayList<GroupDao>();
		while (mCursorGroup.moveToNext()) {
			// Only groupID and groupName are filled, so groupOrder stays unset on the returned
			// entities.
			GroupDao entity=new GroupDao();;
			entity.setGroupID(mCursorGroup.getString(0));
			entity.setGroupName(mCursorGroup.getString(1));
			list.add(entity);
		}
		mCursorGroup.close();
		return list;
	}

	/** 查出所有部门 */
	public List<DeptDao> queryDept(SQLiteDatabase db) {
		// Departments with isgw other than 0 are left out, and the result is in orderid order
		// across all groups.
		String strSelect = "SELECT deptID,deptName FROM dept WHERE isgw=0 ORDER BY orderid";
		Cursor mCursor = db.rawQuery(strSelect, null);
		List<DeptDao> list=new ArrayList<DeptDao>();
		while (mCursor.moveToNext()) {
			DeptDao entity=new DeptDao();
			entity.setDeptID(mCursor.getString(0));
			entity.setDeptName(mCursor.getString(1));
			list.add(entity);
		}
		mCursor.close();
		return list;
	}
	/** 查出分组的部门 */
	public List<DeptDao> queryDept(SQLiteDatabase db, String groupID,String isgw) {
		String strSelect;
		// Only the exact string "0" limits the result to isgw 0 departments. Any other value,
		// including "1", returns every department in the group.
		if(isgw.equals("0")){
			strSelect = "SELECT deptID,deptName FROM dept WHERE isgw = 0 AND groupID = ? ORDER BY orderid";
		}else{
			strSelect = "SELECT deptID,deptName FROM dept WHERE groupID = ? ORDER BY orderid";
		}
		Cursor mCursor = db.rawQuery(strSelect, new String[] { groupID });
		List<DeptDao> list=new ArrayList<DeptDao>();
		while (mCursor.moveToNext()) {
			DeptDao entity=new DeptDao();;
			entity.setDeptID(mCursor.getString(0));
			entity.setDeptName(mCursor.getString(1));
			list.add(entity);
		}
		mCursor.close();
		return list;
	}
	/** 查出部门的人员 */
	public List<PersonDao> queryPerson(SQLiteDatabase db, String deptID) {
		// Only people with txl 0 are listed, ordered by their own orderid within the department.
		String strSelectPerson = "SELECT pID,userName,position,mobilePhone,telPhone,"
				+ "isLeader,mobile2,dh1,dh2,telHome FROM person WHERE txl = 0 AND deptID = ?"
				+ " ORDER BY orderid";
		Cursor mCursor = db.rawQuery(strSelectPerson, new String[] { deptID });
		List<PersonDao> mList = new ArrayList<PersonDao>();
		PersonDao pd;
		while (mCursor.moveToNext()) {
			pd = new PersonDao();
			pd.setpID(mCursor.getString(0));
			pd.setUserName(mCursor.getString(1));
			pd.setPosition(mCursor.getString(2));
			pd.setMobilePhone(mCursor.getString(3));
			pd.setTelPhone(mCursor.getString(4));
			pd.setIsLeader(mCursor.getString(5));
			pd.setMobile2(mCursor.getString(6));
			pd.setDh1(mCursor.getString(7));
			pd.setDh2(mCursor.getString(8));
			pd.setTelHome(mCursor.getString(9));
			// deptID is not selected, so the argument is copied into each entity instead.
			pd.setDepID(deptID);

			mList.add(pd);
		}
		mCursor.close();
		return mList;
	}

	/** 查出该人员（person id）所在部门的人员 */
	public List<PersonDao> queryPersonByUID(SQLiteDatabase db, String portid) {
		List<PersonDao> mList = new ArrayList<PersonDao>();
		// This takes two steps: find the person's deptID, then list that department through
		// queryPerson. An unknown portid gives an empty list.
		String sql = "SELECT deptID FROM person WHERE pID = ?";
		Cursor mCursor = db.rawQuery(sql, new String[] { portid });
		if (mCursor.moveToNext()) {
			mList = queryPerson(db, mCursor.getString(0));
		}
		mCursor.close();
		return mList;
	}

	/** 查出所有人员（关键字模糊查询） */
	public List<PersonDao> queryPersonKey(SQLiteDatabase db, String keyword,String isgw) {
		ChineseSpelling cspell = ChineseSpelling.getInstance();
		// The keyword is turned into a spelling pattern with "%" as its joiner. Wrapped in "%",
		// that pattern is matched only against userNamePy, while the raw keyword is matched
		// against the name and phone columns.
		String str = cspell.getPYSearchRegExp(keyword,"%");//得到汉字对应的拼音模糊搜索正则表达式
		
		String sql;
		String sqlWhere;
		String strSelectPerson;
		// For keyword "12", likeKey is "%12%", so a row matches if any of the six text columns
		// contains "12". The seven ? below are bound in this order.
		String likeKey = "%" + keyword + "%";
		sqlWhere = "AND (userName LIKE ? OR " +
				"telPhone LIKE ? OR " +
				"mobilePhone LIKE ? OR " +
				"mobile2 LIKE ? OR " +
				"dh1 LIKE ? OR " +
				"dh2 LIKE ? OR " +
				"userNamePy like ?)";
		// b.isgw comes from the LEFT JOIN, so when isgw is "0", a person whose deptID has no dept
		// row has NULL there and is dropped. "AND 1=1" keeps the SQL shape the same when no filter
		// applies.
		if(isgw.equals("0")){
			sql = "AND isgw = 0 ";
		}else{
			sql = "AND 1=1 ";
		}
		strSelectPerson = "SELECT pID,a.deptID,userName,position,mobilePhone,telPhone,"+
				"isLeader,deptName,mobile2,dh1,dh2,telHome FROM person a " +
				"LEFT JOIN dept b ON a.deptID = b.deptID WHERE txl = 0 " + 
				sql + sqlWhere + " ORDER BY b.orderid,a.orderid";
		
		Cursor mCursor = db.rawQuery(strSelectPerson, new String[] { likeKey,
				likeKey, likeKey, likeKey, likeKey, likeKey, "%" + str + "%" });
		
		List<PersonDao> mList = new ArrayList<PersonDao>();
		PersonDao pd;
		while (mCursor.moveToNext()) {
			pd = new PersonDao();
			pd.setpID(mCursor.getString(0));
			pd.setDepID(mCursor.getString(1));
			// The returned userName has the department name appended in parentheses, such as
			// "Name(Dept)", so callers that show it get both at once.
			pd.setUserName(mCursor.getString(2)+"("+mCursor.getString(7)+")");
			pd.setPosition(mCursor.getString(3));
			pd.setMobilePhone(mCursor.getString(4));
			pd.setTelPhone(mCursor.getString(5));
			pd.setIsLeader(mCursor.getString(6));
			pd.setMobile2(mCursor.getString(8));
			pd.setDh1(mCursor.getString(9));
			pd.setDh2(mCursor.getString(10));
			pd.setTelHome(mCursor.getString(11));
			mList.add(pd);
		}
		mCursor.close();
		return mList;
	}
	/** 通过portid 获得UserName */
	public String queryUserName(SQLiteDatabase db, String portid) {
		String strSelectPerson;
		String ret="";

		// pID is the primary key, so at most one row comes back, and "" is returned when the ID is
		// unknown.
		strSelectPerson = "SELECT userName FROM person WHERE pID = ?";
		Cursor mCursor = db.rawQuery(strSelectPerson, new String[] { portid });
		List<PersonDao> mList = new ArrayList<PersonDao>();
		while (mCursor.moveToNext()) {
			ret = mCursor.getString(0);
		}
		mCursor.close();
		return ret;
	}
	/** 通过portid获得所在部门deptName */
	public String queryDeptName(SQLiteDatabase db, String portid) {
		String ret="";
		// Because of the LEFT JOIN, a person whose department row is missing yields a NULL
		// deptName, which getString returns as null. If there is no person row at all, the method
		// returns "".
		String sql = "SELECT deptName FROM person a "+
					"LEFT JOIN dept b ON a.deptID = b.deptID WHERE pID = ?";
		
		Cursor mCursor = db.rawQuery(sql, new String[] { portid });
		List<PersonDao> mList = new ArrayList<PersonDao>();
		while (mCursor.moveToNext()) {
			ret = mCursor.getString(0);
		}
		mCursor.close();
		return ret;
	}

	/** 通过deptID获得部门名称deptName */
	public String queryDeptNameByID(SQLiteDatabase db, String deptID) {
		String ret = "";
		String sql = "SELECT deptName FROM dept WHERE deptID = ?";

		Cursor mCursor = db.rawQuery(sql, new String[] { deptID });
		List<PersonDao> mList = new ArrayList<PersonDao>();
		while (mCursor.moveToNext()) {
			ret = mCursor.getString(0);
		}
		mCursor.close();
		return ret;
	}

	/** 通过portid获得所在部门deptID */
	public String queryDeptID(SQLiteDatabase db, String portid) {
		String strSelectPerson;
		String ret = "";
		// This is the same lookup as the first step of queryPersonByUID, but it returns the deptID
		// itself, or "" if the person is unknown.
		strSelectPerson = "SELECT deptID FROM person WHERE pID = ?";
		Cursor mCursor = db.rawQuery(strSelectPerson, new String[] { portid });
		while (mCursor.moveToNext()) {
			ret = mCursor.getString(0);
		}
		mCursor.close();
		return ret;
	}

	/** 根据电话号码查人员 */
	public String queryPersonDesc(SQLiteDatabase db, String phoneNum) {
		String phoneNum1, ret = "";
		String sqlWhere = "";
		String strSelectPerson;
		// The number is tried both with and without the "0514" prefix. For example, "05141234"
		// also checks "1234", and "1234" also checks "05141234".
		if (phoneNum.startsWith("0514")) {
			phoneNum1 = phoneNum.substring(4);
		} else {
			phoneNum1 = "0514" + phoneNum;
		}

		// Five columns are compared with the number as given, and the same five with the variant.
		// The two groups are joined by OR inside one parenthesis after "WHERE 1=1 AND". telHome is
		// not among them.
		sqlWhere = "AND ((telPhone = ? OR " + 
					"mobilePhone = ? OR " +
					"mobile2 = ? OR "+
					"dh1 = ? OR "+
					"dh2 = ? )";
		
		sqlWhere+=" OR (telPhone = ? OR "+
					"mobilePhone = ? OR "+
					"mobile2 = ? OR "+
					"dh1 = ? OR "+
					"dh2 = ? ))";
		

		strSelectPerson = "SELECT userName,deptName,position FROM person a " +
		"LEFT JOIN dept b ON a.deptID = b.deptID WHERE 1=1 "+sqlWhere;

		// The first five parameters take phoneNum and the last five take phoneNum1, matching the
		// two column groups above in order.
		Cursor mCursor = db.rawQuery(strSelectPerson, new String[] { phoneNum,
				phoneNum, phoneNum, phoneNum, phoneNum, phoneNum1, phoneNum1,
				phoneNum1, phoneNum1, phoneNum1 });
		// If several people share the number, the loop keeps only the last row, as
		// "userName,deptName,position". No match gives "".
		while (mCursor.moveToNext()) {
			ret = mCursor.getString(0) + "," + mCursor.getString(1) + ","
					+ mCursor.getString(2);
		}
		mCursor.close();
		return ret;
	}

}
