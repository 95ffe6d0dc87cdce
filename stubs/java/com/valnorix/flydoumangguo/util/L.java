// Stand-in for the ad service's log helper: writes to Android's log while debug is on.
package com.valnorix.flydoumangguo.util;

import android.util.Log;

public class L {
	public static boolean debug = false;

	public static void e(String tag, String msg) {
		if (debug) Log.e(tag, msg);
	}

	public static void v(String tag, String msg) {
		if (debug) Log.v(tag, msg);
	}
}
