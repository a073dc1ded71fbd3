// Part of the stand-in server (see StandInServer): the 12345 hotline work on JsonServlet.action (the department's
// 未答复/已答复 lists, the reply, the overdue list, the case search, m_getTableList reports) and the detail pages
// HtmlServlet.html, OverdueHtmlServlet.html, SearchHtmlServlet.html, over the cases of stubs/server/seed/hotline.txt.
package standin;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

final class HotlineApi {
	static List<Map<String, String>> cases;

	/** Unread count shown at login for this person (a row of Org.persons): the department's unanswered cases. */
	static synchronized int unread(Map<String, String> person) {
		int n = 0;
		for (Map<String, String> c : cases)
			if (c.get("deptID").equals(Org.deptOf(person).get("deptID")) && "未答复".equals(c.get("state")))
				n++;
		return n;
	}

	static void register() {
		cases = Seed.rows("hotline", "case");
		String J = StandInServer.HOTLINE_JSON;
		StandInServer.json(J, "m_getNotTransferredList", (req, p) -> list(req, p, "willHandArray", c -> "未答复".equals(c.get("state"))));
		StandInServer.json(J, "m_getTransferredList", (req, p) -> list(req, p, "hadHandArray", c -> "已答复".equals(c.get("state"))));
		StandInServer.json(J, "m_getOverdueList", (req, p) -> list(req, p, "overdoneArray", HotlineApi::overdue));
		StandInServer.json(J, "m_getSearchList", (req, p) -> page(p, "searchlistArray", c -> matches(c, p)));
		StandInServer.json(J, "m_replySubmit", HotlineApi::reply);
		StandInServer.json(J, "m_getTableList", (req, p) -> report(p));
		StandInServer.page(":8014/YiZheng12345/HtmlServlet.html", (q, body) -> detail(body));
		StandInServer.page(":8014/YiZheng12345/OverdueHtmlServlet.html", (q, body) -> detail(body));
		StandInServer.page(":8014/YiZheng12345/SearchHtmlServlet.html", (q, body) -> detail(body));
	}

	/** The department of the device's user, or null. */
	static String deptOf(JSONObject req) {
		Map<String, String> u = Org.find(Org.persons, "device", req.optString("meid"));
		return u == null ? null : Org.deptOf(u).get("deptID");
	}

	static boolean overdue(Map<String, String> c) {
		String end = c.get("answerDate").length() > 0 ? c.get("answerDate") : LocalDate.now().toString();
		return c.get("deptID").length() > 0 && c.get("QMdate").compareTo(end) < 0;
	}

	static boolean inPeriod(Map<String, String> c, JSONObject p) {
		String d = c.get("JBdate");
		return d.compareTo(p.optString("startTime")) >= 0 && (p.optString("endTime").length() == 0 || d.compareTo(p.optString("endTime")) <= 0);
	}

	static boolean matches(Map<String, String> c, JSONObject p) {
		String k = p.optString("keyword");
		return (c.get("title").contains(k) || c.get("content").contains(k)) && inPeriod(c, p)
				&& is(c, "deptID", p.optString("deptid")) && is(c, "source", p.optString("condition_1")) && is(c, "state", p.optString("condition_2"));
	}

	/** An empty condition matches every case. */
	static boolean is(Map<String, String> c, String col, String want) {
		return want.length() == 0 || want.equals(c.get(col));
	}

	static JSONObject list(JSONObject req, JSONObject p, String key, java.util.function.Predicate<Map<String, String>> f) throws Exception {
		String dept = deptOf(req);
		if (dept == null)
			return new JSONObject().put("errorCode", 1).put("result", new JSONObject());
		return page(p, key, c -> c.get("deptID").equals(dept) && f.test(c));
	}

	/** Rows srow..erow (0-based, inclusive) of the matching cases. */
	static synchronized JSONObject page(JSONObject p, String key, java.util.function.Predicate<Map<String, String>> f) throws Exception {
		JSONArray rows = new JSONArray();
		int i = 0, from = p.optInt("srow"), to = p.optInt("erow");
		for (Map<String, String> c : cases)
			if (f.test(c) && i++ >= from && i - 1 <= to)
				rows.put(new JSONObject().put("id", c.get("id")).put("Title", c.get("title")).put("JBdate", c.get("JBdate")).put("QMdate", c.get("QMdate")));
		return StandInServer.ok(new JSONObject().put(key, rows));
	}

	static synchronized JSONObject reply(JSONObject req, JSONObject p) throws Exception {
		Map<String, String> c = Org.find(cases, "id", p.optString("detailId"));
		String leader = p.optString("deptleader").trim(), answer = p.optString("answercontent").trim();
		if (c == null || !c.get("deptID").equals(deptOf(req)) || !"未答复".equals(c.get("state")) || leader.length() == 0 || answer.length() == 0)
			return StandInServer.ok(new JSONObject().put("result", "-1"));
		c.put("state", "已答复");
		c.put("leader", leader);
		c.put("answer", answer);
		c.put("answerDate", LocalDate.now().toString());
		return StandInServer.ok(new JSONObject().put("result", "1"));
	}

	/** The case's detail page on one line, its answer included once it has one; null (404) for an unknown id. */
	static synchronized String detail(String body) throws Exception {
		Map<String, String> c = Org.find(cases, "id", new JSONObject(body).optString("id"));
		if (c == null)
			return null;
		Map<String, String> d = Org.find(Org.depts, "deptID", c.get("deptID"));
		StringBuilder h = new StringBuilder("<html><head><meta charset=\"utf-8\"/></head><body><h3>").append(StandInServer.xml(c.get("title"))).append("</h3>");
		String[][] f = { { "诉求来源", "source" }, { "诉求类型", "type" }, { "诉求内容", "content" }, { "交办日期", "JBdate" }, { "期满日期", "QMdate" },
				{ "办理状态", "state" }, { "审核领导", "leader" }, { "答复内容", "answer" }, { "答复日期", "answerDate" } };
		h.append("<p>办理部门：").append(d == null ? "" : d.get("deptName")).append("</p>");
		for (String[] x : f)
			if (c.get(x[1]).length() > 0)
				h.append("<p>").append(x[0]).append("：").append(StandInServer.xml(c.get(x[1]))).append("</p>");
		return h.append("</body></html>").toString();
	}

	/** m_getTableList: counts of the cases assigned in the period, by source, type, month, hot type, or department. */
	static synchronized JSONObject report(JSONObject p) throws Exception {
		String type = p.optString("type");
		Map<String, List<Map<String, String>>> groups = new LinkedHashMap<String, List<Map<String, String>>>();
		if (type.equals("department"))
			for (Map<String, String> d : Org.depts)
				groups.put(d.get("deptID"), new ArrayList<Map<String, String>>());
		List<Map<String, String>> all = new ArrayList<Map<String, String>>();
		for (Map<String, String> c : cases)
			if (inPeriod(c, p)) {
				all.add(c);
				String g = type.equals("appealFrom") ? c.get("source") : type.equals("workload") ? c.get("JBdate").substring(0, 7)
						: type.equals("department") ? c.get("deptID") : c.get("type");
				if (groups.containsKey(g) || !type.equals("department"))
					groups.computeIfAbsent(g, k -> new ArrayList<Map<String, String>>()).add(c);
			}
		List<Map.Entry<String, List<Map<String, String>>>> order = new ArrayList<Map.Entry<String, List<Map<String, String>>>>(groups.entrySet());
		if (type.equals("hotItems"))
			order.sort((a, b) -> b.getValue().size() - a.getValue().size());
		else if (type.equals("workload"))
			order.sort(Map.Entry.comparingByKey());
		JSONArray rows = new JSONArray();
		for (Map.Entry<String, List<Map<String, String>>> e : order)
			if (type.equals("department"))
				rows.put(depRow(Org.find(Org.depts, "deptID", e.getKey()).get("deptName"), e.getValue()));
			else
				rows.put(baseRow(e.getKey(), e.getValue()));
		if (!type.equals("department"))
			rows.put(baseRow("合计", all));
		return StandInServer.ok(new JSONObject().put("tablelistArray", rows));
	}

	static int count(List<Map<String, String>> cs, java.util.function.Predicate<Map<String, String>> f) {
		int n = 0;
		for (Map<String, String> c : cs)
			if (f.test(c))
				n++;
		return n;
	}

	static JSONObject baseRow(String item, List<Map<String, String>> cs) throws Exception {
		int done = count(cs, c -> c.get("deptID").length() > 0 && "已答复".equals(c.get("state"))), direct = count(cs, c -> "直接办结".equals(c.get("state")));
		return new JSONObject().put("item", item).put("recordednumber", "" + cs.size()).put("jiaobannumber", "" + count(cs, c -> c.get("deptID").length() > 0))
				.put("undonenumber", "" + count(cs, c -> "不予受理".equals(c.get("state")))).put("donenumber", "" + done)
				.put("zhijiedonenumber", "" + direct).put("donecout", "" + (done + direct)).put("statified", "" + count(cs, c -> "1".equals(c.get("satisfied"))));
	}

	static JSONObject depRow(String item, List<Map<String, String>> cs) throws Exception {
		int answered = count(cs, c -> "已答复".equals(c.get("state")));
		return new JSONObject().put("item", item).put("jiaobancount", "" + cs.size()).put("deptanswercout", "" + answered)
				.put("overduecout", "" + count(cs, HotlineApi::overdue)).put("donecout", "" + answered)
				.put("statified", "" + count(cs, c -> "1".equals(c.get("satisfied"))));
	}
}
