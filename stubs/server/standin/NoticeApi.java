// Part of the stand-in server (see StandInServer): notices (通知公告) on moa/soapV1.php. A notice sent to people
// appears in each one's list, unread until opened; opening it records the receipt the sender then sees.
// Seeded from stubs/server/seed/leavenotice.txt.
package standin;

import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

final class NoticeApi {
	/** noticeID, sender, title, content, time, type, receivers (comma-joined pIDs). */
	static List<Map<String, String>> notices;
	/** noticeID, pID, readtime, hztype: one row per receipt. */
	static List<Map<String, String>> receipts;
	private static int nextId = 100;

	static void register() {
		notices = Seed.rows("leavenotice", "notice");
		receipts = Seed.rows("leavenotice", "receipt");
		StandInServer.soap(StandInServer.MOA_SOAP, "mGetNotice", p -> {
			String who = p.get("account"), key = p.get("key");
			List<String> items = new ArrayList<String>();
			for (Map<String, String> n : newestFirst())
				if (receivers(n).contains(who) && (key == null || n.get("title").contains(key) || n.get("content").contains(key)))
					items.add(join(n.get("title"), n.get("content"), n.get("time"), receipt(n, who) == null ? "0" : "1",
							n.get("noticeID"), n.get("type"), name(n.get("sender"))));
			return list("notice", items, p);
		});
		StandInServer.soap(StandInServer.MOA_SOAP, "mSetNoticeHZ", p -> {
			Map<String, String> n = Org.find(notices, "noticeID", p.get("noticeid"));
			String who = p.get("account");
			if (n == null || !receivers(n).contains(who))
				return "-1";
			if (receipt(n, who) == null) {
				Map<String, String> r = new java.util.LinkedHashMap<String, String>();
				r.put("noticeID", n.get("noticeID"));
				r.put("pID", who);
				r.put("readtime", now());
				r.put("hztype", "手机");
				receipts.add(r);
			}
			return "0";
		});
		StandInServer.soap(StandInServer.MOA_SOAP, "mAddNotice", p -> {
			String[] ids = p.get("receiverId") == null ? new String[0] : p.get("receiverId").split(",");
			boolean ok = Org.person(p.get("portid")) != null && ids.length > 0 && !p.get("title").isEmpty() && !p.get("content").isEmpty();
			for (String id : ids)
				ok &= Org.person(id) != null;
			if (!ok)
				return "-1";
			Map<String, String> n = new java.util.LinkedHashMap<String, String>();
			n.put("noticeID", String.valueOf(++nextId));
			n.put("sender", p.get("portid"));
			n.put("title", p.get("title"));
			n.put("content", p.get("content"));
			n.put("time", now());
			n.put("type", "3");
			n.put("receivers", String.join(",", ids));
			notices.add(n);
			if ("1".equals(p.get("mpush")))
				for (String id : ids)
					SetupApi.push(id, p.get("title"), p.get("content"), name(p.get("portid")));
			return "0";
		});
		StandInServer.soap(StandInServer.MOA_SOAP, "mGetSendedNotice", p -> {
			List<String> items = new ArrayList<String>();
			for (Map<String, String> n : newestFirst())
				if (n.get("sender").equals(p.get("portid")))
					items.add(join(n.get("title"), n.get("content"), n.get("time"), n.get("noticeID"), name(n.get("sender"))));
			return list("sendedNotice", items, p);
		});
		StandInServer.soap(StandInServer.MOA_SOAP, "mGetSendedNoticeHZ", p -> {
			Map<String, String> n = Org.find(notices, "noticeID", p.get("noticeid"));
			StringBuilder x = new StringBuilder("<sendedNoticeHZ>");
			if (n != null && n.get("sender").equals(p.get("portid")))
				for (String id : receivers(n)) {
					Map<String, String> r = receipt(n, id);
					item(x, r == null ? join(name(id), "未接收") : join(name(id), "已接收", r.get("readtime"), r.get("hztype")));
				}
			return x.append("</sendedNoticeHZ>").toString();
		});
	}

	/** Rows sRow..eRow (1-based, inclusive) of items, or all of them for sRow -1 (a search). */
	private static String list(String root, List<String> items, Map<String, String> p) {
		int s = Integer.parseInt(p.get("sRow")), e = Integer.parseInt(p.get("eRow"));
		StringBuilder x = new StringBuilder("<" + root + ">");
		for (int i = 0; i < items.size(); i++)
			if (s == -1 || (i + 1 >= s && i + 1 <= e))
				item(x, items.get(i));
		return x.append("</" + root + ">").toString();
	}

	private static void item(StringBuilder x, String text) {
		x.append("<item>").append(StandInServer.xml(text)).append("</item>");
	}

	private static List<String> receivers(Map<String, String> n) {
		return java.util.Arrays.asList(n.get("receivers").split(","));
	}

	private static Map<String, String> receipt(Map<String, String> n, String pID) {
		for (Map<String, String> r : receipts)
			if (r.get("noticeID").equals(n.get("noticeID")) && r.get("pID").equals(pID))
				return r;
		return null;
	}

	private static String name(String pID) {
		Map<String, String> u = Org.person(pID);
		return u == null ? pID : u.get("userName");
	}

	private static String join(String... fields) {
		return String.join("@@", fields);
	}

	private static String now() {
		return LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm"));
	}

	private static List<Map<String, String>> newestFirst() {
		List<Map<String, String>> l = new ArrayList<Map<String, String>>(notices);
		java.util.Collections.reverse(l); // notices sent in the same minute: the newest first
		l.sort((a, b) -> b.get("time").compareTo(a.get("time")));
		return l;
	}
}
