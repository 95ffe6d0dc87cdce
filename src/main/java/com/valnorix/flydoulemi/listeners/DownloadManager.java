package com.valnorix.flydoulemi.listeners;

import android.app.Notification;
import android.content.Context;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;

/** Fetches an item's file into the download folder, and reports a downloaded file opened. */
final class DownloadManager {
	/** Downloads href to target through a partial file, so target exists only when complete. */
	void download(String href, File target) throws IOException {
		target.getParentFile().mkdirs();
		File part = new File(target.getPath() + ".part");
		try (InputStream in = new URL(href).openStream(); OutputStream out = new FileOutputStream(part)) {
			byte[] buf = new byte[8192];
			for (int n; (n = in.read(buf)) > 0;) {
				out.write(buf, 0, n);
			}
		}
		if (!part.renameTo(target)) {
			throw new IOException("can't write " + target);
		}
	}

	@SuppressWarnings("deprecation")
	static void reportOpened(Context context, String title, String target, String id) {
		FileUtil.notify(context, title, new Notification.Builder(context).setContentTitle(title).setContentText("已打开 " + new File(target).getName())
				.setSmallIcon(android.R.drawable.stat_sys_download_done));
	}
}
