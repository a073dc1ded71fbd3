// Part of the stand-in server (see StandInServer): leave applications (请假外出) on moa/jsonV1.php.
// An application goes to the approvers picked for it; each approver's decision and opinion is kept and shown
// in the application's approval text. Seeded from stubs/server/seed/leavenotice.txt.
package standin;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

final class LeaveApi {
	static List<Map<String, String>> applies, approves;
	private static int nextId = 1000;

	static void register() {
		applies = Seed.rows("leavenotice", "apply");
		approves = Seed.rows("leavenotice", "approve");
		StandInServer.json(StandInServer.MOA_JSON, "mInsertLeaveApply", (req, p) -> {
			String who = req.optString("account");
			String[] ids = p.optString("approvePortID").split(",");
			boolean known = Org.person(who) != null && ids[0].length() > 0;
			for (String id : ids)
				known &= Org.person(id) != null;
			if (!known || p.optString("reason").isEmpty() || p.optString("leaveDate").isEmpty() || p.optString("returnDate").isEmpty())
				return new JSONObject().put("errorCode", 1);
			Map<String, String> a = new java.util.LinkedHashMap<String, String>();
			a.put("applyid", String.valueOf(++nextId));
			a.put("pID", who);
			for (String k : new String[] { "reason", "leaveDate", "returnDate", "address", "tempLeader", "tempLeaderPostion", "contact", "memo" })
				a.put(k, p.optString(k));
			applies.add(a);
			for (String id : ids) {
				Map<String, String> r = new java.util.LinkedHashMap<String, String>();
				r.put("approveid", String.valueOf(++nextId));
				r.put("applyid", a.get("applyid"));
				r.put("pID", id);
				r.put("state", "0");
				r.put("content", "");
				r.put("time", "");
				approves.add(r);
			}
			return new JSONObject().put("errorCode", 0);
		});
		StandInServer.json(StandInServer.MOA_JSON, "mGetLeaveApply", (req, p) -> {
			JSONArray out = new JSONArray();
			for (Map<String, String> a : newestFirst(applies))
				if (a.get("pID").equals(req.optString("account")))
					out.put(row(a).put("applyid", a.get("applyid")));
			return StandInServer.ok(out);
		});
		StandInServer.json(StandInServer.MOA_JSON, "mGetLeaveAll", (req, p) -> {
			JSONArray out = new JSONArray();
			for (Map<String, String> a : newestFirst(applies))
				out.put(row(a).put("applyid", a.get("applyid")));
			return StandInServer.ok(out);
		});
		StandInServer.json(StandInServer.MOA_JSON, "mGetLeaveUnapprove", (req, p) -> approvals(req, true));
		StandInServer.json(StandInServer.MOA_JSON, "mGetLeaveApproved", (req, p) -> approvals(req, false));
		StandInServer.json(StandInServer.MOA_JSON, "mUpdateApproveState", (req, p) -> {
			Map<String, String> r = Org.find(approves, "approveid", p.optString("approveid"));
			String state = p.optString("state");
			if (r == null || !r.get("pID").equals(req.optString("account")) || !"0".equals(r.get("state"))
					|| !("1".equals(state) || "2".equals(state)))
				return new JSONObject().put("errorCode", 1);
			r.put("state", state);
			r.put("content", p.optString("approveContent"));
			r.put("time", LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm")));
			return new JSONObject().put("errorCode", 0);
		});
		StandInServer.json(StandInServer.MOA_JSON, "mCancelLeave", (req, p) -> {
			Map<String, String> a = Org.find(applies, "applyid", p.optString("applyid"));
			if (a == null || !a.get("pID").equals(req.optString("account")))
				return new JSONObject().put("errorCode", 1);
			// no cancel on or after the day the leave starts
			if (LocalDate.now().toString().compareTo(a.get("leaveDate")) >= 0)
				return new JSONObject().put("errorCode", 1501);
			applies.remove(a);
			approves.removeIf(r -> r.get("applyid").equals(a.get("applyid")));
			return new JSONObject().put("errorCode", 0);
		});
	}

	/** The caller's approvals, pending or decided. */
	private static JSONObject approvals(JSONObject req, boolean pending) throws Exception {
		JSONArray out = new JSONArray();
		for (Map<String, String> a : newestFirst(applies))
			for (Map<String, String> r : approves)
				if (r.get("applyid").equals(a.get("applyid")) && r.get("pID").equals(req.optString("account"))
						&& pending == "0".equals(r.get("state"))) {
					JSONObject o = row(a).put("approveid", r.get("approveid"));
					if (!pending)
						o.put("approveStrSelf", decision(r));
					out.put(o);
				}
		return StandInServer.ok(out);
	}

	private static JSONObject row(Map<String, String> a) throws Exception {
		Map<String, String> u = Org.person(a.get("pID"));
		JSONObject o = new JSONObject().put("depName", Org.deptOf(u).get("deptName")).put("userName", u.get("userName"))
				.put("userPosition", u.get("position"));
		for (String k : new String[] { "reason", "contact", "leaveDate", "returnDate", "tempLeader", "memo" })
			o.put(k, a.get(k));
		StringBuilder multi = new StringBuilder();
		for (Map<String, String> r : approves)
			if (r.get("applyid").equals(a.get("applyid")))
				multi.append(multi.length() > 0 ? "\n" : "").append(Org.person(r.get("pID")).get("userName")).append("：")
						.append(decision(r));
		return o.put("approveStrMulti", multi.toString());
	}

	/** "同意（意见）2024-05-05 10:00", or "待审批". */
	private static String decision(Map<String, String> r) {
		if ("0".equals(r.get("state")))
			return "待审批";
		String c = r.get("content");
		return ("1".equals(r.get("state")) ? "同意" : "不同意") + (c.isEmpty() ? "" : "（" + c + "）") + " " + r.get("time");
	}

	private static List<Map<String, String>> newestFirst(List<Map<String, String>> rows) {
		List<Map<String, String>> l = new ArrayList<Map<String, String>>(rows);
		java.util.Collections.reverse(l);
		return l;
	}
}
