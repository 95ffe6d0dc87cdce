package com.valnorix.flydoulemi.listeners;

import android.content.Context;
import android.os.Environment;

/** The component's folders, in the app's external files; set by the host and the service. */
final class PathConfig {
	static String downloadDir;
	static String imageDir;

	static void init(Context context) {
		downloadDir = context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS).getPath();
		imageDir = context.getExternalFilesDir(Environment.DIRECTORY_PICTURES).getPath();
	}
}
