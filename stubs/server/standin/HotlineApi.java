// Part of the stand-in server (see StandInServer).
package standin;

final class HotlineApi {
	/** Unread count shown at login for this person (a row of Org.persons). */
	static int unread(java.util.Map<String, String> person) {
		return 0;
	}

	static void register() {
	}
}
