// Part of the stand-in server (see StandInServer).
package standin;

final class SetupApi {
	static void register() {
	}
}
