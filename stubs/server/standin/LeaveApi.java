// Part of the stand-in server (see StandInServer).
package standin;

final class LeaveApi {
	static void register() {
	}
}
