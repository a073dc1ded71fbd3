// Part of the stand-in server (see StandInServer).
package standin;

final class WebApi {
	static void register() {
	}
}
