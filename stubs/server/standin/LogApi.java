// Part of the stand-in server (see StandInServer): the work logs on moa/jsonV1.php. Entries (daily logs 5, weekly
// plans 3, unit weekly summaries 6, monthly plans 4) are kept in memory, seeded from stubs/server/seed/log.txt; what
// one user writes shows in the lists and the day summaries of those who read it.
package standin;

import java.time.DayOfWeek;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.time.temporal.IsoFields;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

final class LogApi {
	/** Entries: id, type, owner (pID), day (the log's day; a week's Monday; a month's first day), content, add_time, update_time, is_outside. */
	static List<Map<String, String>> entries, evaluations, charges;
	static int lastId;

	static void register() {
		entries = Seed.rows("log", "entry");
		evaluations = Seed.rows("log", "evaluate");
		charges = Seed.rows("log", "charge");
		for (Map<String, String> e : entries)
			lastId = Math.max(lastId, Integer.parseInt(e.get("id")));
		json("mInsertDWM", (u, p) -> add(p, p.getString("contentType")));
		json("mSupplyDaily", (u, p) -> add(p, "5"));
		json("mSupplyWeekly", (u, p) -> add(p, "3"));
		json("mSupplyWeeklyDep", (u, p) -> add(p, "6"));
		json("mSupplyMonthly", (u, p) -> add(p, "4"));
		json("mUpdateDWM", (u, p) -> {
			Map<String, String> e = entry(p.getString("keyid"), p.getString("contentType"));
			if (e == null)
				return fail("该记录不存在");
			if (p.getString("content1").trim().length() == 0)
				return fail("内容不能为空");
			e.put("content", p.getString("content1"));
			e.put("update_time", now());
			return StandInServer.ok("").put("errorDesc", "修改成功");
		});
		json("mGetDailyDetail", (u, p) -> {
			Map<String, String> e = entry(p.getString("dailyid"), "5");
			return e == null ? fail("该日志不存在") : StandInServer.ok(new JSONObject().put("content", e.get("content")));
		});
		json("mGetDailySelf", (u, p) -> StandInServer.ok(daily(p.getString("agentPortid"), p.getString("daily_month"))));
		json("mGetDaily", (u, p) -> StandInServer.ok(daily(p.getString("user_portid"), p.getString("query_month"))));
		json("mGetWeekly", (u, p) -> StandInServer.ok(weekly("3", p)));
		json("mGetWeeklyDep", (u, p) -> StandInServer.ok(weekly("6", p)));
		json("mGetMonthly", (u, p) -> {
			JSONArray r = new JSONArray();
			for (Map<String, String> e : of("4", p.getString("user_portid")))
				if (e.get("day").startsWith(p.getString("query_month")))
					r.put(new JSONObject().put("content", e.get("content")).put("monthlyid", e.get("id"))
							.put("add_year", e.get("day").substring(0, 4)).put("add_month", String.valueOf(LocalDate.parse(e.get("day")).getMonthValue()))
							.put("display_name", name(e)));
			return StandInServer.ok(r);
		});
		json("mGetEvaluate", (u, p) -> {
			JSONArray r = new JSONArray();
			for (Map<String, String> v : evaluations)
				if (v.get("pID").equals(p.getString("user_portid")) && v.get("year").equals(p.getString("query_year")))
					r.put(new JSONObject(v));
			return StandInServer.ok(r);
		});
		json("mGetDailyRights", LogApi::rights);
	}

	interface Call {
		JSONObject call(Map<String, String> user, JSONObject param) throws Exception;
	}

	/** A log call of the user the request's account names. */
	static void json(String method, Call c) {
		StandInServer.json(StandInServer.MOA_JSON, method, (req, p) -> {
			Map<String, String> u = Org.person(req.optString("account"));
			return u == null ? fail("用户不存在") : c.call(u, p);
		});
	}

	static JSONObject fail(String desc) throws Exception {
		return new JSONObject().put("errorCode", -1).put("errorDesc", desc);
	}

	/** Files an entry of this type for agentPortid on add_day; the day, week or month that holds add_day is its period. */
	static JSONObject add(JSONObject p, String type) throws Exception {
		if (Org.person(p.getString("agentPortid")) == null)
			return fail("填报人员不存在");
		if (p.getString("content").trim().length() == 0)
			return fail("内容不能为空");
		LocalDate d = date(p.getString("add_day"));
		d = "5".equals(type) ? d : "4".equals(type) ? d.withDayOfMonth(1) : d.with(DayOfWeek.MONDAY);
		Map<String, String> e = new LinkedHashMap<String, String>();
		e.put("id", String.valueOf(++lastId));
		e.put("type", type);
		e.put("owner", p.getString("agentPortid"));
		e.put("day", d.toString());
		e.put("content", p.getString("content"));
		e.put("add_time", now());
		e.put("update_time", now());
		e.put("is_outside", "0");
		synchronized (entries) {
			entries.add(e);
		}
		return StandInServer.ok("").put("errorDesc", "添加成功");
	}

	/** A date as the app sends it: yyyy-MM-dd, or yyyy-M-d from the date pickers. */
	static LocalDate date(String s) {
		String[] v = s.trim().split("-");
		return LocalDate.of(Integer.parseInt(v[0]), Integer.parseInt(v[1]), Integer.parseInt(v[2]));
	}

	static String now() {
		return LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss"));
	}

	static Map<String, String> entry(String id, String type) {
		for (Map<String, String> e : copy())
			if (e.get("id").equals(id) && e.get("type").equals(type))
				return e;
		return null;
	}

	static List<Map<String, String>> copy() {
		synchronized (entries) {
			return new ArrayList<Map<String, String>>(entries);
		}
	}

	/** The entries of this type and owner, newest period first. */
	static List<Map<String, String>> of(String type, String owner) {
		List<Map<String, String>> r = new ArrayList<Map<String, String>>();
		for (Map<String, String> e : copy())
			if (e.get("type").equals(type) && e.get("owner").equals(owner))
				r.add(e);
		r.sort(Comparator.comparing((Map<String, String> e) -> e.get("day")).reversed());
		return r;
	}

	static String name(Map<String, String> e) {
		return Org.person(e.get("owner")).get("userName");
	}

	/** A person's daily logs of a month (yyyy-MM). */
	static JSONArray daily(String owner, String month) throws Exception {
		JSONArray r = new JSONArray();
		for (Map<String, String> e : of("5", owner))
			if (e.get("day").startsWith(month)) {
				DayOfWeek w = LocalDate.parse(e.get("day")).getDayOfWeek();
				r.put(new JSONObject().put("add_day", e.get("day")).put("amContent", e.get("content")).put("pmContent", "")
						.put("content", e.get("content")).put("dailyid", e.get("id")).put("is_outside", e.get("is_outside"))
						.put("is_holiday", w == DayOfWeek.SATURDAY || w == DayOfWeek.SUNDAY ? "1" : "0").put("display_name", name(e)));
			}
		return r;
	}

	/** A person's weekly entries of this type whose week overlaps the month (yyyy-MM). */
	static JSONArray weekly(String type, JSONObject p) throws Exception {
		LocalDate first = date(p.getString("query_month") + "-1"), last = first.plusMonths(1).minusDays(1);
		DateTimeFormatter md = DateTimeFormatter.ofPattern("M月d日");
		JSONArray r = new JSONArray();
		for (Map<String, String> e : of(type, p.getString("user_portid"))) {
			LocalDate start = LocalDate.parse(e.get("day")), end = start.plusDays(6);
			if (!start.isAfter(last) && !end.isBefore(first))
				r.put(new JSONObject().put("add_year", String.valueOf(start.get(IsoFields.WEEK_BASED_YEAR)))
						.put("add_weeks", String.valueOf(start.get(IsoFields.WEEK_OF_WEEK_BASED_YEAR))).put("content", e.get("content"))
						.put("weeklyid", e.get("id")).put("week_startday", start.format(md)).put("week_endday", end.format(md))
						.put("add_time", e.get("add_time")).put("display_name", name(e)));
		}
		return r;
	}

	/**
	 * The day summary: the daily logs of daily_day, by department ("px_deptID") of the departments the user may read -
	 * all of them for a leader (query_type 2), one's charges (query_type 1, or one's own department), only one's own for
	 * a 单位工作人员 - or, with in_depart_person 1, by section ("px_ksbm") of the user's own department. query_key keeps
	 * the units or people whose name holds it. 1000: the user has no unit to read.
	 */
	static JSONObject rights(Map<String, String> u, JSONObject p) throws Exception {
		String day = date(p.getString("daily_day")).toString(), key = p.optString("query_key");
		boolean sections = "1".equals(p.getString("in_depart_person"));
		Map<String, String> own = Org.deptOf(u);
		List<Map<String, String>> units = new ArrayList<Map<String, String>>();
		if (sections) {
			for (Map<String, String> s : Org.sections)
				if (own == Org.deptOf(Map.of("deptID", s.get("ksbm"))))
					units.add(s);
		} else {
			for (Map<String, String> d : Org.depts)
				if ("1".equals(p.optString("query_type")) ? d == own && !charged(u) || charge(u, d) : d == own || !"单位工作人员".equals(u.get("role")))
					units.add(d);
			units.sort(Comparator.comparing((Map<String, String> d) -> Integer.parseInt(Org.find(Org.groups, "groupID", d.get("groupID")).get("groupOrder")))
					.thenComparing(d -> Integer.parseInt(d.get("orderid"))));
		}
		JSONObject r = new JSONObject();
		for (int i = 0; i < units.size(); i++) {
			Map<String, String> unit = units.get(i);
			String unitName = sections ? unit.get("ksname") : unit.get("deptName");
			JSONArray rows = new JSONArray();
			for (Map<String, String> e : copy()) {
				Map<String, String> o = Org.person(e.get("owner"));
				boolean in = sections ? unit.get("ksbm").equals(o.get("deptID")) : unit == Org.deptOf(o);
				if (in && e.get("type").equals("5") && e.get("day").equals(day) && (unitName.contains(key) || o.get("userName").contains(key)))
					rows.put(new JSONObject().put("add_time", e.get("add_time")).put("dailyid", e.get("id")).put("update_time", e.get("update_time"))
							.put("add_day", day).put("depid", sections ? "k" + unit.get("ksbm") : unit.get("deptID")).put("content", e.get("content"))
							.put("pmContent", "").put("pic", "").put("view_portid", o.get("pID")).put("display_name", o.get("userName"))
							.put("px", o.get("orderid")).put("is_outside", e.get("is_outside")).put("dep_groupID", sections ? "0" : unit.get("groupID")));
			}
			if (rows.length() > 0)
				r.put((i + 1) + "_" + (sections ? unit.get("ksbm") : unit.get("deptID")), rows);
		}
		return units.isEmpty() ? new JSONObject().put("errorCode", 1000).put("errorDesc", "无可查看的单位") : StandInServer.ok(r);
	}

	static boolean charged(Map<String, String> u) {
		return Org.find(charges, "pID", u.get("pID")) != null;
	}

	/** Whether this department is in the user's charge (分管). */
	static boolean charge(Map<String, String> u, Map<String, String> d) {
		for (Map<String, String> c : charges)
			if (c.get("pID").equals(u.get("pID")) && c.get("deptID").equals(d.get("deptID")))
				return true;
		return false;
	}
}
