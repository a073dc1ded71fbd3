// Part of the stand-in server (see StandInServer).
package standin;

final class LogApi {
	static void register() {
	}
}
