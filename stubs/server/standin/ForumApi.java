// Part of the stand-in server (see StandInServer).
package standin;

final class ForumApi {
	static void register() {
	}
}
