/* Stand-in for the billing SDK's game interface (cn.cmgame.billing.api), which cannot be had here. */
package cn.cmgame.billing.api;

import android.content.Context;

public class GameInterface {
	public static boolean isMusicEnabled() {
		return true;
	}

	/** The SDK's game hall: there is none here, so it opens nothing. */
	public static void viewMoreGames(Context context) {
	}
}
