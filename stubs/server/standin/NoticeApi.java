// Part of the stand-in server (see StandInServer).
package standin;

final class NoticeApi {
	static void register() {
	}
}
