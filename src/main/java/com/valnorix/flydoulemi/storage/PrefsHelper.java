/*
 * Wraps the private preferences file "flydoulemi", which is looked up again on each call. Every
 * write uses commit, which stores the value synchronously before returning, so the calling thread
 * waits for the disk.
 */
package com.valnorix.flydoulemi.storage;

import android.content.Context;
import android.content.SharedPreferences;

/** The web-page component's saved values; a key never saved reads as null. */
public final class PrefsHelper {
	private static SharedPreferences prefs(Context context) {
		return context.getSharedPreferences("flydoulemi", Context.MODE_PRIVATE);
	}

	public static String getString(Context context, String key) {
		return prefs(context).getString(key, null);
	}

	public static void putString(Context context, String key, String value) {
		prefs(context).edit().putString(key, value).commit();
	}

	public static void putValue(Context context, String key, int value) {
		prefs(context).edit().putInt(key, value).commit();
	}

	public static void remove(Context context, String key) {
		prefs(context).edit().remove(key).commit();
	}
}
