// Part of the stand-in server (see StandInServer): the organisation (groups, departments, sections, people,
// devices bound to accounts, members) and the calls of the app's start: mLoginValidFirst, the OA and the log
// mSyncData, and the member site's phone/doLoginByImi.
package standin;

import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public final class Org {
	public static List<Map<String, String>> groups, depts, sections, persons, members;
	/** Sync versions the login reports; a change makes the app sync again. */
	public static int oaVersion = 1, logVersion = 1;
	/** When set, the OA mSyncData answers this instead of the data ("" stands for no answer): a failing server. */
	public static String syncFault;
	/** How many OA and log syncs the server has answered. */
	public static int syncs;

	static void load() {
		groups = Seed.rows("org", "group");
		depts = Seed.rows("org", "dept");
		sections = Seed.rows("org", "bmks");
		persons = Seed.rows("org", "person");
		members = Seed.rows("org", "member");
		for (Map<String, String> p : persons)
			p.put("gusture", "");
	}

	public static Map<String, String> find(List<Map<String, String>> rows, String col, String value) {
		if (value != null && value.length() > 0)
			for (Map<String, String> r : rows)
				if (value.equals(r.get(col)))
					return r;
		return null;
	}

	public static Map<String, String> person(String pID) {
		return find(persons, "pID", pID);
	}

	/** The department a person belongs to, through up to two levels of sections. */
	public static Map<String, String> deptOf(Map<String, String> person) {
		String id = person.get("deptID");
		for (int i = 0; i < 3; i++) {
			Map<String, String> d = find(depts, "deptID", id);
			if (d != null)
				return d;
			Map<String, String> s = find(sections, "ksbm", id);
			if (s == null)
				return null;
			id = s.get("parent_depid");
		}
		return null;
	}

	/** pID@@role@@docRole@@deptName@@displayName, as the OA server gives it (StaticParam.PORT_ID). */
	public static String oaNameAndDept(Map<String, String> p) {
		String dept = deptOf(p).get("deptName");
		return p.get("pID") + "@@" + p.get("oaRole") + "@@" + p.get("docRole") + "@@" + dept + "@@" + p.get("userName") + "（" + dept + "）";
	}

	static String isGW(Map<String, String> p) {
		return "部门领导".equals(p.get("oaRole")) || "公文收发员".equals(p.get("docRole")) ? "1" : "0";
	}

	static void register() {
		StandInServer.soap(StandInServer.YIAPP_SOAP, "mLoginValidFirst", p -> {
			Map<String, String> u = find(persons, "device", p.get("meid"));
			if (u == null)
				return new JSONObject().put("errorCode", 1).put("result", "").toString();
			JSONObject r = new JSONObject();
			r.put("oa_unread", HotlineApi.unread(u) + "," + OaApi.unread(u));
			r.put("oa_nameAndDept", oaNameAndDept(u));
			r.put("oa_isGW", isGW(u));
			r.put("oa_sync_version", String.valueOf(oaVersion));
			r.put("rz_nameAndDept", u.get("pID") + "@@" + u.get("role"));
			r.put("rz_dailyRights", "1");
			r.put("rz_leaveRights", "1");
			r.put("rz_agentPortid", u.get("agents"));
			r.put("rz_agentPortidDefault", u.get("agentDefault"));
			r.put("rz_sync_version", String.valueOf(logVersion));
			return StandInServer.ok(r).toString();
		});
		StandInServer.soap(StandInServer.YIAPP_SOAP, "mSyncData", p -> {
			Map<String, String> u = find(persons, "device", p.get("meid"));
			syncs++;
			if (syncFault != null)
				return syncFault.length() == 0 ? null : syncFault;
			return u == null ? "-1" : oaSync(u);
		});
		StandInServer.soap(StandInServer.MOA_SOAP, "mSyncData", p -> {
			Map<String, String> u = person(p.get("account"));
			syncs++;
			return u == null ? "-1" : logSync(u);
		});
		StandInServer.page(":18081/dyjsq/phone/doLoginByImi", (q, body) -> {
			Map<String, String> m = find(members, "device", q.get("imsi"));
			if (m == null)
				return new JSONObject().put("code", 1).put("msg", "未注册").toString();
			return new JSONObject().put("code", 0).put("user", new JSONObject().put("area_p_name", m.get("area_p_name")).put("userName", m.get("userName"))).toString();
		});
	}

	static String oaSync(Map<String, String> u) {
		StringBuilder x = new StringBuilder("<synDataObj>");
		tag(x, "isGW", isGW(u));
		tag(x, "unread", HotlineApi.unread(u) + "," + OaApi.unread(u));
		tag(x, "gusture", u.get("gusture"));
		tag(x, "nameAndDept", oaNameAndDept(u));
		x.append("<group>");
		for (Map<String, String> g : groups)
			item(x, g.get("groupID"), g.get("oaName"), g.get("groupOrder"));
		x.append("</group><dept>");
		for (Map<String, String> d : depts)
			item(x, d.get("deptID"), d.get("deptName"), d.get("groupID"), d.get("orderid"), d.get("isgw"));
		x.append("</dept><person>");
		for (Map<String, String> p : persons)
			item(x, p.get("pID"), deptOf(p).get("deptID"), p.get("userName"), "", p.get("mobilePhone"), p.get("telPhone"),
					"部门领导".equals(p.get("oaRole")) ? "1" : "0", p.get("mobile2"), p.get("dh1"), p.get("dh2"), p.get("telHome"),
					p.get("position"), p.get("orderid"), "0");
		return x.append("</person></synDataObj>").toString();
	}

	static String logSync(Map<String, String> u) {
		StringBuilder x = new StringBuilder("<synDataObj>");
		tag(x, "dailyRights", "1");
		tag(x, "gusture", u.get("gusture"));
		tag(x, "nameAndDept", u.get("pID") + "@@" + u.get("role"));
		tag(x, "relationMajorPortid", "");
		tag(x, "leaveRights", "1");
		tag(x, "agentPortid", u.get("agents"));
		tag(x, "agentPortidDefault", u.get("agentDefault"));
		tag(x, "msgTipsType", "1");
		tag(x, "mobile", u.get("mobilePhone"));
		x.append("<group>");
		for (Map<String, String> g : groups)
			item(x, g.get("groupID"), g.get("logName"), g.get("groupOrder"));
		x.append("</group><dept>");
		for (Map<String, String> d : depts)
			item(x, d.get("deptID"), d.get("deptName"), d.get("groupID"), d.get("orderid"), d.get("isgw"));
		x.append("</dept><bmks>");
		for (Map<String, String> s : sections)
			item(x, s.get("ksid"), s.get("ksbm"), s.get("ksname"), s.get("parent_depid"), s.get("px"));
		x.append("</bmks><person>");
		for (Map<String, String> p : persons)
			item(x, p.get("pID"), p.get("deptID"), p.get("userName"), p.get("position"), p.get("mobilePhone"), p.get("telPhone"),
					p.get("mobile2"), p.get("dh1"), p.get("dh2"), p.get("orderid"), p.get("roleid"));
		return x.append("</person></synDataObj>").toString();
	}

	private static void tag(StringBuilder x, String name, String value) {
		x.append('<').append(name).append('>').append(StandInServer.xml(value == null ? "" : value)).append("</").append(name).append('>');
	}

	private static void item(StringBuilder x, String... values) {
		tag(x, "item", String.join(",", values));
	}
}
