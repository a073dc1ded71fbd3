// Part of the stand-in server (see StandInServer): the OA documents on yiapp/soapV2.php (lists, detail, receipt,
// favourites, handling opinions, search) and the downloads docdown.php / attachdown.php, kept per user in memory,
// seeded from stubs/server/seed/oa.txt.
package standin;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

final class OaApi {
	static List<Map<String, String>> docs, states, flows, attaches;
	static final Set<String> favorites = new HashSet<String>();

	/** Unread count shown at login for this person (a row of Org.persons): documents still to handle. */
	static int unread(Map<String, String> person) {
		int n = 0;
		for (Map<String, String> s : states)
			if (s.get("pID").equals(person.get("pID")) && !"4".equals(s.get("dbType")))
				n++;
		return n;
	}

	static void register() {
		docs = Seed.rows("oa", "doc");
		states = Seed.rows("oa", "state");
		flows = Seed.rows("oa", "flow");
		attaches = Seed.rows("oa", "attach");
		list("mGetDocument", "13");
		list("mGetDocumentYb", "4");
		list("mGetDocumentLz", "2");
		soap("mGetDocFavorite", (u, p) -> {
			List<Map<String, String>> r = new ArrayList<Map<String, String>>();
			for (Map<String, String> d : docs)
				if (favorites.contains(u.get("pID") + "#" + d.get("docuID")))
					r.add(d);
			return documents(u, r, 1, r.size());
		});
		soap("mGetDocSearch", (u, p) -> search(u, p, false));
		soap("mGetDocSearchYf", (u, p) -> search(u, p, true));
		soap("mGetUserID", (u, p) -> u.get("pID"));
		soap("mGetDocDetail", (u, p) -> {
			Map<String, String> d = Org.find(docs, "docuID", p.get("docuID"));
			if (d == null)
				return null;
			for (Map<String, String> f : flows)
				if (f.get("docuID").equals(d.get("docuID")) && f.get("pID").equals(u.get("pID")) && "未阅".equals(f.get("zfdesc")))
					f.put("zfdesc", "已阅");
			StringBuilder ybyj = new StringBuilder();
			for (String bllx : new String[] { "0", "1", "2" })
				for (Map<String, String> f : flows)
					if (f.get("docuID").equals(d.get("docuID")) && f.get("bllx").equals(bllx))
						ybyj.append(ybyj.length() > 0 ? "@@" : "").append(Org.person(f.get("pID")).get("userName")).append('#').append(f.get("blyj"))
								.append('#').append(f.get("bldesc")).append('#').append(f.get("zfdesc")).append('#').append(bllx);
			StringBuilder x = new StringBuilder("<docDetail><yb><dbType>").append(dbType(u, d)).append("</dbType><swTime></swTime><ybyj>")
					.append(StandInServer.xml(ybyj.toString())).append("</ybyj></yb><document>");
			item(x, u, d, favorites.contains(u.get("pID") + "#" + d.get("docuID")) ? "1" : "0");
			x.append("</document><attachment>");
			for (Map<String, String> a : attaches)
				if (a.get("docuID").equals(d.get("docuID")))
					x.append("<item>").append(StandInServer.xml(a.get("attachid") + "@@" + a.get("title") + "@@" + a.get("name"))).append("</item>");
			return x.append("</attachment></docDetail>").toString();
		});
		soap("mSetDocHZ", (u, p) -> {
			Map<String, String> s = state(u.get("pID"), p.get("docuID"));
			if (s == null || !"1".equals(s.get("dbType")))
				return "-1";
			s.put("dbType", "公文收发员".equals(u.get("docRole")) ? "2" : "3");
			return "0";
		});
		soap("mSetDocFavorite", (u, p) -> {
			if (Org.find(docs, "docuID", p.get("docuid")) == null)
				return "-1";
			String key = u.get("pID") + "#" + p.get("docuid");
			if ("1".equals(p.get("flag")))
				favorites.add(key);
			else
				favorites.remove(key);
			return "0";
		});
		soap("mSetDocYbyj", (u, p) -> {
			String docuID = p.get("docuid"), uids = p.get("uids"), yblx = p.get("mYblx");
			Map<String, String> s = state(u.get("pID"), docuID);
			if (s == null || "4".equals(s.get("dbType")))
				return "-1";
			Map<String, String> own = null;
			for (Map<String, String> f : flows)
				if (f.get("docuID").equals(docuID) && f.get("pID").equals(u.get("pID")) && f.get("bldesc").contains("进行中"))
					own = f;
			if (own == null)
				own = flow(docuID, u.get("pID"), yblx == null || yblx.isEmpty() ? "0" : yblx);
			own.put("blyj", p.get("ybyj") == null ? "" : p.get("ybyj"));
			own.put("bldesc", "已办理");
			own.put("zfdesc", uids == null || uids.isEmpty() ? "已阅" : "已转发");
			if (uids != null)
				for (String id : uids.split(","))
					if (Org.person(id) != null && !id.equals(u.get("pID"))) {
						flow(docuID, id, yblx == null || yblx.isEmpty() ? "0" : yblx);
						Map<String, String> t = state(id, docuID);
						if (t == null) {
							t = new java.util.LinkedHashMap<String, String>();
							t.put("pID", id);
							t.put("docuID", docuID);
							states.add(t);
						}
						t.put("dbType", "3");
					}
			s.put("dbType", "4");
			return "0";
		});
		StandInServer.page(":8013/yiapp/docdown.php", (q, body) -> {
			Map<String, String> d = Org.find(docs, "docuID", q.get("docuid"));
			return d == null ? null : (d.get("title") + "\n" + d.get("docNO") + "\n" + d.get("content").replaceAll("<br/?>", "\n").replaceAll("<[^>]*>", ""))
					.getBytes("UTF-8");
		});
		StandInServer.page(":8013/yiapp/attachdown.php", (q, body) -> {
			Map<String, String> a = Org.find(attaches, "attachid", q.get("attachid"));
			return a == null ? null : a.get("body").replace("\\n", "\n").getBytes("UTF-8");
		});
	}

	interface Call {
		String call(Map<String, String> user, Map<String, String> p) throws Exception;
	}

	/** A call of the user the device (meid) is bound to; "-1" for an unknown device. */
	private static void soap(String method, Call c) {
		StandInServer.soap(StandInServer.YIAPP_SOAP, method, p -> {
			Map<String, String> u = Org.find(Org.persons, "device", p.get("meid"));
			return u == null ? "-1" : c.call(u, p);
		});
	}

	/** A paged list (sRow..eRow, from 1) of the user's documents whose dbType is one of types. */
	private static void list(String method, String types) {
		soap(method, (u, p) -> {
			List<Map<String, String>> r = new ArrayList<Map<String, String>>();
			for (Map<String, String> d : docs) {
				Map<String, String> s = state(u.get("pID"), d.get("docuID"));
				if (s != null && types.contains(s.get("dbType")))
					r.add(d);
			}
			return documents(u, r, Integer.parseInt(p.get("sRow")), Integer.parseInt(p.get("eRow")));
		});
	}

	/** Searches the user's documents by number, title, issuing department (deptID), dates; yf: those to read. */
	private static String search(Map<String, String> u, Map<String, String> p, boolean yf) {
		Map<String, String> dept = Org.find(Org.depts, "deptID", p.get("pubDept"));
		String from = p.get("pubDateStart"), to = p.get("pubDateEnd");
		List<Map<String, String>> r = new ArrayList<Map<String, String>>();
		for (Map<String, String> d : docs) {
			Map<String, String> s = state(u.get("pID"), d.get("docuID"));
			String day = d.get("pubTime").substring(0, 10);
			if (s != null && (!yf || "3".equals(s.get("dbType"))) && d.get("docNO").contains(str(p.get("no"))) && d.get("title").contains(str(p.get("title")))
					&& (dept == null || dept.get("deptName").equals(d.get("pubDept"))) && (str(from).isEmpty() || day.compareTo(from) >= 0)
					&& (str(to).isEmpty() || day.compareTo(to) <= 0))
				r.add(d);
		}
		return documents(u, r, 1, r.size());
	}

	private static String str(String s) {
		return s == null ? "" : s;
	}

	/** The &lt;document&gt; list of rows from..to (1-based, inclusive), newest first. */
	private static String documents(Map<String, String> u, List<Map<String, String>> r, int from, int to) {
		r.sort((a, b) -> b.get("pubTime").compareTo(a.get("pubTime")));
		StringBuilder x = new StringBuilder("<document>");
		for (int i = Math.max(from, 1) - 1; i < Math.min(to, r.size()); i++)
			item(x, u, r.get(i), r.get(i).get("nbmd"));
		return x.append("</document>").toString();
	}

	/** title@@docNO@@pubDept@@pubTime@@docuCode@@docuID@@content@@dbType@@hasAttach@@last (nbmd in lists, favorite in the detail). */
	private static void item(StringBuilder x, Map<String, String> u, Map<String, String> d, String last) {
		String v = d.get("title") + "@@" + d.get("docNO") + "@@" + d.get("pubDept") + "@@" + d.get("pubTime") + "@@" + d.get("docuCode") + "@@"
				+ d.get("docuID") + "@@" + d.get("content") + "@@" + dbType(u, d) + "@@" + (Org.find(attaches, "docuID", d.get("docuID")) != null) + "@@" + last;
		x.append("<item>").append(StandInServer.xml(v)).append("</item>");
	}

	private static String dbType(Map<String, String> u, Map<String, String> d) {
		Map<String, String> s = state(u.get("pID"), d.get("docuID"));
		return s == null ? "4" : s.get("dbType");
	}

	private static Map<String, String> state(String pID, String docuID) {
		for (Map<String, String> s : states)
			if (s.get("pID").equals(pID) && s.get("docuID").equals(docuID))
				return s;
		return null;
	}

	private static Map<String, String> flow(String docuID, String pID, String bllx) {
		Map<String, String> f = new java.util.LinkedHashMap<String, String>();
		f.put("docuID", docuID);
		f.put("pID", pID);
		f.put("blyj", "");
		f.put("bldesc", "办理进行中");
		f.put("zfdesc", "未阅");
		f.put("bllx", bllx);
		flows.add(f);
		return f;
	}
}
