/*
 * Parses an address-book sync XML string into one SynDataObj. Simple setting tags are copied to
 * setters with nextText. Four flags track which of the dept, person, bmks or group sections is
 * open. Each item start tag inside an open section is split on commas into that section's record.
 * The four record lists are attached only when the synDataObj end tag is reached.
 */
package com.garbeno.yiapp.log.xml;

import android.util.Log;

import com.garbeno.yiapp.log.entity.BmksDao;
import com.garbeno.yiapp.log.entity.DeptDao;
import com.garbeno.yiapp.log.entity.GroupDao;
import com.garbeno.yiapp.log.entity.PersonDao;
import com.garbeno.yiapp.log.entity.SynDataObj;

import java.io.StringReader;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

/**
 * 解析更新通讯录的解析器类
 */
public class SynchronousData {

	public static SynDataObj PullParseXML(String xmlStr) throws Exception {
		// Created at the START_DOCUMENT event, which a fresh parser reports first, so the setters
		// below always have an object.
		SynDataObj synDataObj = null;
		List<DeptDao> deptList = new ArrayList<DeptDao>();
		List<PersonDao> personList = new ArrayList<PersonDao>();
		List<GroupDao> groupList = new ArrayList<GroupDao>();
		List<BmksDao> bmksList = new ArrayList<BmksDao>();

		// Each flag is set by its section's start tag and cleared by its end tag, and it decides
		// which record type an item tag becomes.
		boolean isDept = false;
		boolean isPerson = false;
		boolean isGroup = false;
		boolean isBmks = false;
		// 得到pull解析器
		XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
		XmlPullParser parser = factory.newPullParser();
		parser.setInput(new StringReader(xmlStr));
		Log.i("paramString", xmlStr);
		// 得到产生的 事件
		int eventType = parser.getEventType();
		Log.e("PullParseXML", "SynchronousData....start....");
		while (eventType != XmlPullParser.END_DOCUMENT) {
			String name = parser.getName();
			switch (eventType) {
			case XmlPullParser.START_DOCUMENT:// 开始解析文档
				synDataObj = new SynDataObj();
				break;
			case XmlPullParser.START_TAG:

				if ("dailyRights".equals(name)) {
					// nextText reads the element's text and moves the parser to its end tag.
					synDataObj.setDailyRights(parser.nextText());
				}
				if ("gusture".equals(name)) {
					synDataObj.setGusture(parser.nextText());
				}
				if ("nameAndDept".equals(name)) {
					synDataObj.setNameAndDept(parser.nextText());
				}
				if ("relationMajorPortid".equals(name)) {
					synDataObj.setRelationMajorPortid(parser.nextText());
				}
				if ("leaveRights".equals(name)) {
					synDataObj.setLeaveRights(parser.nextText());
				}
				if ("agentPortid".equals(name)) {
					synDataObj.setAgentPortid(parser.nextText());
				}
				if ("agentPortidDefault".equals(name)) {
					synDataObj.setAgentPortidDefault(parser.nextText());
				}
				if ("msgTipsType".equals(name)) {
					synDataObj.setMsgTipsType(parser.nextText());
				}

				if ("mobile".equals(name)) {
					synDataObj.setMobile(parser.nextText());
				}
				if ("group".equals(name)) {
					isGroup = true;
				}
				if ("dept".equals(name)) {
					isDept = true;
				}
				if ("bmks".equals(name)) {
					isBmks = true;
				}
				if ("person".equals(name)) {
					isPerson = true;
				}
				if (isDept) {
					if ("item".equals(name)) {
						DeptDao dept = new DeptDao();
						// The limit of 5 keeps any commas inside the last field. Fields are ID,
						// name, group ID, order and isgw. A non-numeric order or isgw throws out
						// of the whole method, for example "10,Office,2,x,0".
						String[] str = parser.nextText().split(",", 5);
						dept.setDeptID(str[0]);
						dept.setDeptName(str[1]);
						dept.setGroupID(str[2]);
						dept.setOrderid(Integer.parseInt(str[3]));
						dept.setIsgw(Integer.parseInt(str[4]));
						deptList.add(dept);
					}
				}
				if (isPerson) {
					if ("item".equals(name)) {
						PersonDao person = new PersonDao();
						// The limit of 14 keeps any extra commas in the last field; only the first
						// eleven fields are read, and indices 9 and 10 must be integers.
						String[] persons = parser.nextText().split(",", 14);
						// A short record or a bad number is caught and logged. That person is
						// skipped and parsing continues, unlike the other sections.
						try {
							if("12575".equals(persons[0])){
								Log.e("李华", persons[0]);
							}
							if("16457".equals(persons[0])){
								Log.e("16457", persons[2]);
							}
							person.setpID(persons[0]);
							person.setDepID(persons[1]);
							person.setUserName(persons[2]);
							person.setPosition(persons[3]);
							person.setMobilePhone(persons[4]);
							person.setTelPhone(persons[5]);
							person.setMobile2(persons[6]);
							person.setDh1(persons[7]);
							person.setDh2(persons[8]);
							person.setOrderid(Integer.parseInt(persons[9]));
							person.setRoleid(Integer.parseInt(persons[10]));
							// These three values are not in the sync data and are always set to
							// fixed defaults.
							person.setIsLeader("");
							person.setTelHome("");
							person.setTxl(0);
							personList.add(person);
						} catch (Exception e) {
							Log.i("人员", String.valueOf(persons));
							Log.e("123", "解析、插入数据失败..." + e.getLocalizedMessage());
						}
					}
				}
				if (isBmks) {
					if ("item".equals(name)) {
						BmksDao bmks = new BmksDao();
						// Fields are department ID, code, name, parent department ID and sort
						// order, all kept as strings.
						String[] str = parser.nextText().split(",", 5);
						bmks.setKsid(str[0]);
						bmks.setKsbm(str[1]);
						bmks.setKsname(str[2]);
						if (str[0].equals("10075_1527646294")) {
							Log.i("Ksname----------", str[2] + "," + str[1]
									+ "," + str[3]);
						}
						bmks.setParent_depid(str[3]);
						bmks.setPx(str[4]);
						bmksList.add(bmks);
					}
				}
				if (isGroup) {
					if ("item".equals(name)) {
						GroupDao group = new GroupDao();
						// Fields are group ID, name and order; any commas after the second one
						// stay in the order field.
						String[] str = parser.nextText().split(",", 3);
						group.setGroupID(str[0]);
						group.setGroupName(str[1]);
						group.setGroupOrder(str[2]);
						groupList.add(group);
					}
				}
				break;
			case XmlPullParser.END_TAG:
				// A flag is cleared only by its own closing tag, so items after that tag are no
				// longer read as that section.
				if (isDept) {
					if ("dept".equals(name)) {
						isDept = false;
					}
				}
				if (isPerson) {
					if ("person".equals(name)) {
						isPerson = false;
					}
				}
				if (isGroup) {
					if ("group".equals(name)) {
						isGroup = false;
					}
				}
				if (isBmks) {
					if ("bmks".equals(name)) {
						isBmks = false;
					}
				}
				// The collected lists are attached only here, so input without a closing
				// synDataObj tag returns an object without them.
				if ("synDataObj".equals(name)) {
					synDataObj.setListDept(deptList);
					synDataObj.setListPerson(personList);
					synDataObj.setListGroup(groupList);
					synDataObj.setListBmks(bmksList);
				}
				break;
			}
			eventType = parser.next();
		}
		return synDataObj;
	}

}
