// Part of the stand-in server (see StandInServer): the forum (论坛) on FORUM_JSON - boards, threads, replies and
// forum accounts, seeded from stubs/server/seed/forum.txt; what users post and reply is stored and listed.
package standin;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

final class ForumApi {
	static List<Map<String, String>> boards, threads, posts, accounts;
	private static final long DAY = 24L * 3600 * 1000;

	static void register() {
		boards = Seed.rows("forum", "board");
		threads = Seed.rows("forum", "thread");
		posts = Seed.rows("forum", "post");
		accounts = Seed.rows("forum", "account");
		for (Map<String, String> b : boards)
			b.put("TotalCategorys", b.get("TotalCategorys").replace('/', '|'));
		for (Map<String, String> p : posts)
			p.put("time", String.valueOf(System.currentTimeMillis() - Long.parseLong(p.remove("daysAgo")) * DAY));
		String f = StandInServer.FORUM_JSON;
		StandInServer.json(f, "m_getGroupsList", (req, p) -> groups());
		StandInServer.json(f, "m_getPostsList", (req, p) -> list(p));
		StandInServer.json(f, "m_getPostsInfo", (req, p) -> info(p));
		StandInServer.json(f, "m_bbsLogin", (req, p) -> login(p));
		StandInServer.json(f, "m_addPost", (req, p) -> add(p));
		StandInServer.json(f, "m_bbsReply", (req, p) -> reply(p));
	}

	/** meunList names the groups; result[group] holds that group's boards. */
	static synchronized JSONObject groups() throws Exception {
		JSONObject result = new JSONObject();
		JSONArray names = new JSONArray();
		for (Map<String, String> b : boards) {
			String g = b.get("groupName");
			if (!result.has(g)) {
				names.put(g);
				result.put(g, new JSONArray());
			}
			int threadCount = 0, postCount = 0;
			for (Map<String, String> t : threads)
				if (t.get("ForumID").equals(b.get("ForumID"))) {
					threadCount++;
					postCount += postsOf(t.get("ThreadID")).size();
				}
			JSONObject o = new JSONObject();
			for (String k : new String[] { "ForumID", "ForumName", "ForumDescription", "TotalCategorys", "IsModerated", "PermissionView" })
				o.put(k, b.get(k));
			result.getJSONArray(g).put(o.put("TotalThreads", threadCount).put("TotalPosts", postCount));
		}
		return StandInServer.ok(result.put("meunList", names));
	}

	/** A board's threads: category, time limit in days, order and direction, rows sRow..eRow (1-based). */
	static synchronized JSONObject list(JSONObject p) throws Exception {
		String category = p.optString("category", "全部"), order = p.optString("order");
		int days = Integer.parseInt(p.optString("timeLimit", "-1"));
		List<JSONObject> rows = new ArrayList<JSONObject>();
		for (Map<String, String> t : threads) {
			List<Map<String, String>> tp = postsOf(t.get("ThreadID"));
			long last = Long.parseLong(tp.get(tp.size() - 1).get("time"));
			if (!t.get("ForumID").equals(p.optString("ForumID")) || !("全部".equals(category) || category.equals(t.get("Category")))
					|| days >= 0 && last < System.currentTimeMillis() - days * DAY)
				continue;
			JSONObject o = new JSONObject();
			for (String k : new String[] { "ThreadID", "Topic", "Category", "TotalViews", "IsVote", "IsGood", "IsLocked", "imgType", "PostsTableName" })
				o.put(k, t.get(k));
			o.put("PostAuthor", tp.get(0).get("PostAuthor")).put("TotalReplies", String.valueOf(tp.size() - 1));
			rows.add(o.put("last", last).put("LastTime", new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date(last))));
		}
		final String key = order.length() == 0 ? "last" : order;
		Comparator<JSONObject> c = new Comparator<JSONObject>() {
			public int compare(JSONObject a, JSONObject b) {
				String x = a.optString(key), y = b.optString(key);
				return x.matches("\\d+") && y.matches("\\d+") ? Long.compare(Long.parseLong(x), Long.parseLong(y)) : x.compareTo(y);
			}
		};
		Collections.sort(rows, "1".equals(p.optString("SortOrder")) ? c : Collections.reverseOrder(c));
		JSONArray page = new JSONArray();
		for (int i = Math.max(p.optInt("sRow", 1), 1) - 1; i < Math.min(p.optInt("eRow", rows.size()), rows.size()); i++)
			page.put(rows.get(i));
		return StandInServer.ok(new JSONObject().put("postsArray", page));
	}

	/** The thread as one HTML page: topic, then every floor with author, time, body and a reply link. */
	static synchronized JSONObject info(JSONObject p) throws Exception {
		Map<String, String> t = Org.find(threads, "ThreadID", p.optString("ThreadID"));
		if (t == null)
			return new JSONObject().put("errorCode", 1);
		t.put("TotalViews", String.valueOf(Integer.parseInt(t.get("TotalViews")) + 1));
		List<Map<String, String>> tp = postsOf(t.get("ThreadID"));
		StringBuilder h = new StringBuilder("<html><body><h3>[" + StandInServer.xml(t.get("Category")) + "]" + StandInServer.xml(t.get("Topic")) + "</h3>");
		for (int i = 0; i < tp.size(); i++) {
			Map<String, String> r = tp.get(i);
			h.append("<div><p>").append(i + 1).append("楼 ").append(StandInServer.xml(r.get("PostAuthor"))).append(' ')
					.append(new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date(Long.parseLong(r.get("time"))))).append("</p><p>");
			for (int j = 0; j < i; j++)
				if (tp.get(j).get("PostID").equals(r.get("ReplyTo")))
					h.append("回复").append(j + 1).append("楼：");
			h.append(StandInServer.xml(r.get("body"))).append("</p><a href=\"javascript:bbs.replyFloorPost('").append(r.get("PostID"))
					.append("')\">回复</a></div>");
		}
		return StandInServer.ok(new JSONObject().put("html", h.append("</body></html>").toString()));
	}

	static synchronized JSONObject login(JSONObject p) throws Exception {
		Map<String, String> a = Org.find(accounts, "userName", p.optString("userName"));
		boolean ok = a != null && a.get("pwd").equals(p.optString("pwd"));
		return StandInServer.ok(new JSONObject().put("IsUserExist", ok ? "1" : "0").put("UserName", ok ? a.get("UserName") : "")
				.put("IsPrison", ok ? a.get("IsPrison") : "0").put("PrisonDate", ok ? a.get("PrisonDate") : "0"));
	}

	/** A new thread in ForumID, its body the first post. */
	static synchronized JSONObject add(JSONObject p) throws Exception {
		if (Org.find(boards, "ForumID", p.optString("ForumID")) == null)
			return StandInServer.ok(new JSONObject().put("insertCount", "0"));
		String id = String.valueOf(threads.size() + 1);
		Map<String, String> t = new java.util.LinkedHashMap<String, String>();
		t.put("ThreadID", id);
		t.put("ForumID", p.getString("ForumID"));
		t.put("Topic", p.optString("Topic"));
		t.put("Category", p.optString("Category"));
		for (String k : new String[] { "IsVote", "IsGood", "IsLocked", "TotalViews" })
			t.put(k, "0");
		t.put("imgType", "topic");
		t.put("PostsTableName", "posts1");
		threads.add(t);
		store(id, p, "");
		return StandInServer.ok(new JSONObject().put("insertCount", "1"));
	}

	/** A reply to ThreadID, or to one floor of it when PostID is given. */
	static synchronized JSONObject reply(JSONObject p) throws Exception {
		if (Org.find(threads, "ThreadID", p.optString("ThreadID")) == null)
			return StandInServer.ok(new JSONObject().put("insertCount", "0"));
		store(p.getString("ThreadID"), p, p.optString("PostID"));
		return StandInServer.ok(new JSONObject().put("insertCount", "1"));
	}

	private static void store(String threadID, JSONObject p, String replyTo) {
		Map<String, String> r = new java.util.LinkedHashMap<String, String>();
		r.put("PostID", String.valueOf(posts.size() + 1));
		r.put("ThreadID", threadID);
		r.put("PostAuthor", p.optString("PostAuthor"));
		r.put("body", p.optString("body"));
		r.put("ReplyTo", replyTo);
		r.put("time", String.valueOf(System.currentTimeMillis()));
		posts.add(r);
	}

	private static List<Map<String, String>> postsOf(String threadID) {
		List<Map<String, String>> l = new ArrayList<Map<String, String>>();
		for (Map<String, String> r : posts)
			if (r.get("ThreadID").equals(threadID))
				l.add(r);
		return l;
	}
}
