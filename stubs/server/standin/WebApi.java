// Part of the stand-in server (see StandInServer): the public portal. yiapp/jsonV1.php (news, 概况 pages, the
// published 12345 cases and their statistics), the 12345 online registration (m_submitRecorder) and its online
// query page, the manuscript lists on gov.example, the 概况 portal page and the content pages, from the news, cases
// and registrations it keeps (seeded from stubs/server/seed/web.txt).
package standin;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONObject;

final class WebApi {
	static final String NEWS_URL = "http://app.example:8013/yiapp/news/", GOV = "http://gov.example/newqxApp/yizhengapp/";
	static List<Map<String, String>> news, yzgk, portal, manuscripts, cases, sources;
	/** Online registrations (m_submitRecorder): the form's fields, pwd (query password), state. */
	static final List<Map<String, String>> regs = new ArrayList<Map<String, String>>();
	private static final Random random = new Random();

	static void register() {
		news = Seed.rows("web", "news");
		yzgk = Seed.rows("web", "yzgk");
		portal = Seed.rows("web", "portal");
		manuscripts = Seed.rows("web", "manuscript");
		cases = Seed.rows("web", "case");
		sources = Seed.rows("web", "source");

		StandInServer.json(StandInServer.WEB_JSON, "wGetNewsList", (req, p) -> {
			List<Map<String, String>> list = rows(news, "listID", p.optString("listID"));
			JSONObject result = new JSONObject().put("normal", page(list, p.optInt("sRow"), p.optInt("eRow"), r -> newsRow(r)));
			JSONArray focus = new JSONArray();
			if (p.optBoolean("hasFocus"))
				for (Map<String, String> r : list)
					if ("1".equals(r.get("focus")))
						focus.put(new JSONObject().put("newsID", r.get("newsID")).put("title", r.get("title")).put("image", "")
								.put("content_url", NEWS_URL + r.get("newsID") + ".html"));
			if (focus.length() > 0)
				result.put("focus", focus);
			return StandInServer.ok(result);
		});
		StandInServer.json(StandInServer.WEB_JSON, "wGetNewsDetail", (req, p) -> {
			Map<String, String> r = Org.find(news, "newsID", p.optString("newsID"));
			if (r == null)
				return new JSONObject().put("errorCode", 1);
			click(r);
			return StandInServer.ok(new JSONObject().put("title", r.get("title")).put("source", r.get("source"))
					.put("date", r.get("pubDate")).put("detail", newsPage(r)));
		});
		StandInServer.json(StandInServer.WEB_JSON, "wGetYzgkDetail", (req, p) -> {
			Map<String, String> r = Org.find(yzgk, "detailCode", p.optString("detailCode"));
			return r == null ? new JSONObject().put("errorCode", 1) : StandInServer.ok(new JSONObject().put("detail", html(r.get("title"), r.get("detail"))));
		});
		StandInServer.json(StandInServer.WEB_JSON, "wGet12345List", (req, p) -> StandInServer.ok(page(rows(cases, "type", p.optString("type")),
				p.optInt("sRow"), p.optInt("eRow"),
				r -> new JSONObject().put("id", r.get("id")).put("title", r.get("title")).put("title_type", r.get("title_type"))
						.put("title_from", r.get("title_from")).put("reply_date", r.get("reply_date")).put("end_date", r.get("end_date"))
						.put("department_name", r.get("department_name")))));
		StandInServer.json(StandInServer.WEB_JSON, "wGet12345Detail", (req, p) -> {
			Map<String, String> r = Org.find(cases, "id", p.optString("id"));
			return r == null ? new JSONObject().put("errorCode", 1) : StandInServer.ok(new JSONObject().put("detail", html(r.get("title"),
					r.get("department_name") + " " + r.get("title_type") + " " + r.get("title_from") + "</p><p>" + r.get("content")
							+ "</p><p>答复（" + r.get("reply_date") + "）：" + r.get("reply"))));
		});
		StandInServer.json(StandInServer.WEB_JSON, "wGet12345Stat", (req, p) -> {
			JSONArray a = new JSONArray();
			for (Map<String, String> s : sources) {
				String from = s.get("titleFrom");
				int n = rows(cases, "title_from", from).size() + ("在线登记".equals(from) ? regs.size() : 0);
				a.put(new JSONObject().put("titleFrom", from).put("nums", String.valueOf(n)));
			}
			return StandInServer.ok(a);
		});

		StandInServer.json(StandInServer.HOTLINE_JSON, "m_submitRecorder", (req, p) -> {
			Map<String, String> r = new LinkedHashMap<String, String>();
			for (String k : new String[] { "name", "sex", "profession", "tel", "address", "postcode", "mail", "title", "content" })
				r.put(k, p.optString(k));
			boolean ok = r.get("name").length() > 0 && r.get("tel").length() > 0 && r.get("title").length() > 0 && r.get("content").length() > 0;
			String pwd = "";
			if (ok) {
				pwd = String.valueOf(100000 + random.nextInt(900000));
				r.put("pwd", pwd);
				r.put("date", new java.text.SimpleDateFormat("yyyy-MM-dd").format(new java.util.Date()));
				r.put("state", "已登记，待受理");
				synchronized (regs) {
					regs.add(r);
				}
			}
			return StandInServer.ok(new JSONObject().put("insertCount", ok ? "1" : "0").put("pwd", pwd));
		});
		// Body {"userName":phone,"pwd":pwd}; the caller's registrations on one line, or nothing when none matches.
		StandInServer.page(":8014/YiZheng12345/OnLineQueryServlet.html", (q, body) -> {
			JSONObject p = new JSONObject(body);
			StringBuilder b = new StringBuilder();
			synchronized (regs) {
				for (Map<String, String> r : regs)
					if (r.get("tel").equals(p.optString("userName")) && r.get("pwd").equals(p.optString("pwd")))
						b.append("<h3>").append(StandInServer.xml(r.get("title"))).append("</h3><p>登记人：").append(StandInServer.xml(r.get("name"))).append(" ")
								.append(r.get("date")).append("</p><p>").append(StandInServer.xml(r.get("content"))).append("</p><p>办理情况：")
								.append(r.get("state")).append("</p>");
			}
			return b.length() == 0 ? "" : "<html><body>" + b + "</body></html>";
		});

		StandInServer.page(":80/newqxApp/yizhengapp/manuscript_list.jsp", (q, body) -> {
			int size = Integer.parseInt(q.containsKey("pageSize") ? q.get("pageSize") : "20");
			int from = (Integer.parseInt(q.containsKey("currentPage") ? q.get("currentPage") : "1") - 1) * size + 1;
			return page(rows(manuscripts, "cname", q.get("cname")), from, from + size - 1,
					r -> new JSONObject().put("content_url", GOV + "manuscript/" + r.get("id") + ".html").put("title", r.get("title"))
							.put("published_time", r.get("published_time")).put("jsq_num", r.get("jsq_num"))).toString();
		});
		for (Map<String, String> r : manuscripts)
			StandInServer.page(":80/newqxApp/yizhengapp/manuscript/" + r.get("id") + ".html", (q, body) -> html(r.get("title"), r.get("content")));
		for (Map<String, String> r : news)
			StandInServer.page(":8013/yiapp/news/" + r.get("newsID") + ".html", (q, body) -> {
				click(r);
				return newsPage(r);
			});
		StandInServer.page(":8013/yiapp/yzgk/yzgk_main.html", (q, body) -> {
			StringBuilder b = new StringBuilder("<html><body><h3>仪征概况</h3><ul>");
			for (Map<String, String> r : portal) {
				String url = r.get("cname").length() == 0 ? "" : GOV + "manuscript_list.jsp?wname=zgyz&cname=" + r.get("cname");
				b.append("<li><a href=\"javascript:yzgk.click('").append(r.get("type")).append("','").append(r.get("code")).append("','")
						.append(r.get("title")).append("','").append(url.replace("&", "&amp;")).append("')\">").append(r.get("title")).append("</a></li>");
			}
			return b.append("</ul></body></html>").toString();
		});
	}

	interface Row {
		JSONObject json(Map<String, String> r) throws Exception;
	}

	static List<Map<String, String>> rows(List<Map<String, String>> all, String col, String value) {
		List<Map<String, String>> out = new ArrayList<Map<String, String>>();
		for (Map<String, String> r : all)
			if (r.get(col).equals(value))
				out.add(r);
		return out;
	}

	/** Rows sRow..eRow (1-based, inclusive). */
	static JSONArray page(List<Map<String, String>> list, int sRow, int eRow, Row row) throws Exception {
		JSONArray a = new JSONArray();
		for (int i = Math.max(sRow, 1); i <= Math.min(eRow, list.size()); i++)
			a.put(row.json(list.get(i - 1)));
		return a;
	}

	static JSONObject newsRow(Map<String, String> r) throws Exception {
		return new JSONObject().put("newsID", r.get("newsID")).put("title", r.get("title")).put("pubDate", r.get("pubDate"))
				.put("click", r.get("click")).put("content_url", NEWS_URL + r.get("newsID") + ".html");
	}

	static synchronized void click(Map<String, String> r) {
		r.put("click", String.valueOf(Integer.parseInt(r.get("click")) + 1));
	}

	static String newsPage(Map<String, String> r) {
		return html(r.get("title"), r.get("source") + " " + r.get("pubDate") + "</p><p>" + r.get("detail"));
	}

	/** A one-line page: the title, then the text as a paragraph. */
	static String html(String title, String text) {
		return "<html><body><h3>" + title + "</h3><p>" + text + "</p></body></html>";
	}
}
