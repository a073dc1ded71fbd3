// Part of the stand-in server (see StandInServer): the update check (mUpdateSoftware), the background service's
// pushed messages (mGetPushMsg, each pushed once) and unread counts (mGetUnRead), and the gesture password
// (mSaveGusturePwd into the person's "gusture" field, which the OA and log syncs send), on yiapp/soapV2.php.
package standin;

import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class SetupApi {
	/** The released version; null when the update service does not answer. */
	public static Map<String, String> release;
	static List<Map<String, String>> push;
	private static int pushId;

	/** Holds a message for a person until the person's device fetches it. */
	public static synchronized void push(String pID, String title, String content, String sender) {
		Map<String, String> m = new LinkedHashMap<String, String>();
		m.put("pID", pID);
		m.put("title", title);
		m.put("content", content);
		m.put("time", LocalDateTime.now().withNano(0).toString().replace('T', ' '));
		m.put("sender", sender);
		push.add(m);
	}

	private static synchronized String takePush(String pID) {
		StringBuilder x = new StringBuilder();
		for (Iterator<Map<String, String>> it = push.iterator(); it.hasNext();) {
			Map<String, String> m = it.next();
			if (m.get("pID").equals(pID)) {
				x.append("<item>").append(StandInServer.xml(m.get("title") + "@@" + m.get("content") + "@@" + m.get("time")
						+ "@@0@@" + (++pushId) + "@@1@@" + m.get("sender"))).append("</item>");
				it.remove();
			}
		}
		return x.length() == 0 ? null : "<notice>" + x + "</notice>";
	}

	static void register() {
		release = Seed.rows("setup", "release").get(0);
		push = new ArrayList<Map<String, String>>(Seed.rows("setup", "push"));
		StandInServer.soap(StandInServer.YIAPP_SOAP, "mUpdateSoftware", p -> release == null ? null : release.get("versionCode") + "@@" + release.get("url"));
		StandInServer.soap(StandInServer.YIAPP_SOAP, "mGetPushMsg", p -> {
			Map<String, String> u = Org.find(Org.persons, "device", p.get("meid"));
			return u == null ? null : takePush(u.get("pID"));
		});
		StandInServer.soap(StandInServer.YIAPP_SOAP, "mGetUnRead", p -> {
			Map<String, String> u = Org.find(Org.persons, "device", p.get("meid"));
			return u == null ? null : HotlineApi.unread(u) + "," + OaApi.unread(u);
		});
		StandInServer.soap(StandInServer.YIAPP_SOAP, "mSaveGusturePwd", p -> {
			Map<String, String> u = Org.find(Org.persons, "device", p.get("meid"));
			if (u == null)
				return "-1";
			u.put("gusture", p.get("gusture") == null ? "" : p.get("gusture"));
			return "0";
		});
	}
}
