/*
 * Parses fixed sync replies with each sync's pull parser, writes them through the matching
 * DatabaseHelper and reads them back with its queries, so one pass covers parsing, storing and the
 * queries' visibility rules. OA and LOG are the two reply bodies. Some queries read the static
 * StaticParam.PORT_ID or LogParam.ROLE_NAME, which a test sets right before the query it steers.
 * Each test builds its own helper on the Robolectric application and writes before it reads.
 */
package com.garbeno.yiapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Function;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import android.database.sqlite.SQLiteDatabase;

import com.garbeno.yiapp.common.LogParam;
import com.garbeno.yiapp.common.StaticParam;
import com.garbeno.yiapp.log.entity.BmksDao;
import com.garbeno.yiapp.log.entity.SynDataObj;

/** The two syncs of the start (OA and log) into their databases, read back through the helpers' queries. */
@RunWith(RobolectricTestRunner.class)
public class SyncTest {
	/**
	 * In this reply dept 12 has an empty group field and person 1009 has only three fields; the
	 * asserts expect both rows to be left out, while 1001 sits in dept 10 (政府办).
	 */
	static final String OA = "<synDataObj><isGW>1</isGW><unread>2,5</unread><gusture></gusture>"
			+ "<nameAndDept>1001@@一般人员@@公文收发员@@政府办@@张三</nameAndDept>"
			+ "<group><item>1,四套班子,1</item><item>2,市级机关,2</item></group>"
			+ "<dept><item>1,市领导,1,1,0</item><item>10,政府办,2,1,0</item><item>11,发改委,2,2,1</item><item>12,无组,,3,0</item></dept>"
			+ "<person><item>1001,10,张三,,13800000001,0514-83420001,0,13900000001,601,602,,科员,1,0</item>"
			+ "<item>1005,11,钱七,,13800000005,,0,,,,,科员,1,0</item><item>1009,10,短行</item></person></synDataObj>";
	/**
	 * Here bmks adds sections below departments (1101 under 11, 110101 under 1101), person rows
	 * may carry a section id as their dept, and 孙八 in 110101 has 4 as the last field.
	 */
	static final String LOG = "<synDataObj><dailyRights>1</dailyRights><gusture></gusture><nameAndDept>1001@@单位工作人员</nameAndDept>"
			+ "<relationMajorPortid></relationMajorPortid><leaveRights>1</leaveRights><agentPortid></agentPortid>"
			+ "<agentPortidDefault></agentPortidDefault><msgTipsType>1</msgTipsType><mobile>13800000001</mobile>"
			+ "<group><item>1,市领导,1</item><item>2,市级机关,2</item></group>"
			+ "<dept><item>1,市领导,1,1,0</item><item>10,政府办,2,1,0</item><item>11,发改委,2,2,0</item></dept>"
			+ "<bmks><item>1,1101,综合科,11,1</item><item>3,110101,综合一组,1101,1</item></bmks>"
			+ "<person><item>1001,10,张三,科员,13800000001,0514-83420001,13900000001,601,602,3,1</item>"
			+ "<item>1005,1101,钱七,科员,13800000005,,,,,1,1</item><item>1006,110101,孙八,组长,13800000006,,,,,1,4</item></person></synDataObj>";

	@Test
	public void oaSyncFillsTheYiappDatabase() throws Exception {
		com.garbeno.yiapp.oa.entity.SynDataObj data = com.garbeno.yiapp.oa.xml.SynchronousData.PullParseXML(OA);
		assertEquals("2,5", data.getUnread());
		com.garbeno.yiapp.oa.DatabaseHelper h = new com.garbeno.yiapp.oa.DatabaseHelper(RuntimeEnvironment.getApplication());
		SQLiteDatabase db = h.getWritableDatabase();
		h.WriteSynData(db, data);
		// 四套班子 is shown to department leaders and to 政府办, hidden from others
		StaticParam.PORT_ID = "1001@@一般人员";
		// PORT_ID is read inside queryGroup, so it must be set before each call; 1001 belongs to
		// 政府办 and sees both groups.
		assertEquals(2, h.queryGroup(db, "1").size());
		StaticParam.PORT_ID = "1005@@一般人员";
		assertEquals("[市级机关]", list(h.queryGroup(db, "1"), g -> g.getGroupName()));
		StaticParam.PORT_ID = "1005@@部门领导";
		assertEquals(2, h.queryGroup(db, "1").size());
		// With 1 both departments of group 2 come back; with 0 only the one whose last field is 0,
		// 政府办.
		assertEquals(2, h.queryDept(db, "2", "1").size());
		assertEquals(1, h.queryDept(db, "2", "0").size()); // isgw 0 only
		assertEquals("", h.queryDeptNameByID(db, "12")); // no group: not stored
		assertEquals(1, h.queryPerson(db, "10").size()); // the short row is skipped
		assertEquals("政府办", h.queryDeptName(db, "1001"));
		// The pinyin initials zs find 张三, and the name comes back with the department in brackets.
		assertEquals("张三(政府办)", h.queryPersonKey(db, "zs", "1").get(0).getUserName());
	}

	@Test
	public void logSyncFillsTheDailyworkDatabase() throws Exception {
		SynDataObj data = com.garbeno.yiapp.log.xml.SynchronousData.PullParseXML(LOG);
		assertEquals("1001@@单位工作人员", data.getNameAndDept());
		com.garbeno.yiapp.log.db.DatabaseHelper h = new com.garbeno.yiapp.log.db.DatabaseHelper(RuntimeEnvironment.getApplication());
		SQLiteDatabase db = h.getWritableDatabase();
		h.WriteSynData(db, data);
		// The second argument decides which groups show: 333 gets only 市级机关, while 1 gets both.
		assertEquals("[市级机关]", list(h.queryGroup(db, "333"), g -> g.getGroupName()));
		assertEquals(2, h.queryGroup(db, "1").size());
		List<BmksDao> sections = h.queryBmks(db, "11");
		assertEquals("综合科", sections.get(0).getKsname());
		assertEquals("综合一组", h.queryBmksiD(db, "1101").get(0).getKsname());
		// queryBmksdepID goes from a section back up to its department id.
		assertEquals("11", h.queryBmksdepID(db, "1101"));
		assertEquals("钱七", h.queryPerson(db, "1101").get(0).getUserName());
		// a city leader does not see people of roleid 4 in other sections
		LogParam.ROLE_NAME = "市领导";
		assertEquals(0, h.queryPersonByRole(db, "110101").size());
		LogParam.ROLE_NAME = "单位工作人员";
		assertEquals(1, h.queryPersonByRole(db, "110101").size());
	}

	@Test
	public void oneBadRowRollsTheWholeLogSyncBack() throws Exception {
		// Only the last field of one bmks row becomes non-numeric, and the asserts below show that
		// nothing of the reply is stored, not even groups or users.
		SynDataObj data = com.garbeno.yiapp.log.xml.SynchronousData.PullParseXML(LOG.replace("综合一组,1101,1", "综合一组,1101,x"));
		com.garbeno.yiapp.log.db.DatabaseHelper h = new com.garbeno.yiapp.log.db.DatabaseHelper(RuntimeEnvironment.getApplication());
		SQLiteDatabase db = h.getWritableDatabase();
		h.WriteSynData(db, data);
		assertEquals(0, h.queryGroup(db, "1").size());
		// A user who was never stored comes back as an empty string.
		assertEquals("", h.queryUserName(db, "1001"));
	}

	@Test
	public void personSearchMatchesNamesNumbersAndPinyin() throws Exception {
		com.garbeno.yiapp.log.db.DatabaseHelper h = new com.garbeno.yiapp.log.db.DatabaseHelper(RuntimeEnvironment.getApplication());
		SQLiteDatabase db = h.getWritableDatabase();
		h.WriteSynData(db, com.garbeno.yiapp.log.xml.SynchronousData.PullParseXML(LOG));
		assertEquals("[张三(政府办)]", list(h.queryPersonKey(db, "张", "1"), p -> p.getUserName()));
		assertEquals("[张三(政府办)]", list(h.queryPersonKey(db, "601", "1"), p -> p.getUserName()));
		assertEquals("[张三(政府办)]", list(h.queryPersonKey(db, "zhangs", "1"), p -> p.getUserName()));
		// Someone placed in a section shows both the department and the section in the brackets.
		assertEquals("[钱七(发改委,综合科)]", list(h.queryPersonKey(db, "qq", "1"), p -> p.getUserName()));
		assertTrue(h.queryPersonKey(db, "钱q", "1").isEmpty()); // only typed letters are initials: 钱 stays as typed
		assertTrue(h.queryPersonKey(db, "sz", "1").isEmpty()); // initials keep their order
		assertTrue(h.queryPersonKey(db, "王", "1").isEmpty());
	}

	/**
	 * Maps the results to strings and prints them in List.toString form, such as [市级机关], so one
	 * equals check covers both order and content.
	 */
	private static <T> String list(List<T> items, Function<T, String> f) {
		List<String> out = new ArrayList<String>();
		for (T t : items)
			out.add(f.apply(t));
		return out.toString();
	}
}
