/*
 * Static helpers for the component: a network check, day stamps, per-item state files, opening a
 * downloaded file and status notifications. An item's state is a file named "state_" plus its id
 * in the app's files folder. saveState writes it, and canOpen and open read it back as a path. A
 * missing or unreadable state file, or a path that names no existing file, counts as nothing to
 * open.
 */
package com.valnorix.flydoulemi.listeners;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.webkit.MimeTypeMap;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

final class FileUtil {
	static boolean isOnline(Context context) {
		NetworkInfo info = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
		// With no active network the info is null, which counts as offline.
		return info != null && info.isConnected();
	}

	static String currentStamp() {
		return stamp(Calendar.getInstance().getTime());
	}

	/**
	 * Calendar.add rolls over month and year boundaries, so on the first day of a month this gives
	 * the last day of the previous month.
	 */
	static String previousStamp() {
		Calendar calendar = Calendar.getInstance();
		calendar.add(Calendar.DAY_OF_YEAR, -1);
		return stamp(calendar.getTime());
	}

	private static String stamp(Date date) {
		// A new formatter per call keeps this usable from any thread, since SimpleDateFormat
		// instances are not thread-safe. Locale.US keeps the digits ASCII, so stamps compare equal
		// across locales.
		return new SimpleDateFormat("yyyyMMdd", Locale.US).format(date);
	}

	/** True while the saved home page is missing or was saved before today. */
	static boolean needsRefresh(Context context) {
		File file = new File(context.getCacheDir(), Constants.webPageName);
		// The comparison is by local calendar day, so a page saved just before midnight needs a
		// refresh just after it.
		return !file.exists() || !stamp(new Date(file.lastModified())).equals(currentStamp());
	}

	/** An item's state: empty, "0" while its download runs, or the path of its downloaded file. */
	static void saveState(Context context, String id, byte[] state) {
		try (FileOutputStream out = new FileOutputStream(stateFile(context, id))) {
			out.write(state);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	private static File stateFile(Context context, String id) {
		return new File(context.getFilesDir(), "state_" + id);
	}

	private static File downloaded(Context context, String id) {
		File state = stateFile(context, id);
		try (FileInputStream in = new FileInputStream(state)) {
			byte[] path = new byte[(int) state.length()];
			// The whole file is read in one call and decoded as UTF-8. The result counts only if
			// it names an existing regular file.
			File file = new File(new String(path, 0, in.read(path) > 0 ? path.length : 0, "UTF-8"));
			return file.isFile() ? file : null;
		} catch (IOException e) {
			return null;
		}
	}

	static boolean canOpen(Context context, String id) {
		return downloaded(context, id) != null;
	}

	static void open(Context context, String id) {
		context.startActivity(openIntent(downloaded(context, id)));
	}

	static boolean isValidFile(Context context, String path) {
		return new File(path).isFile() && new File(path).length() > 0;
	}

	static Intent openIntent(File file) {
		String extension = MimeTypeMap.getFileExtensionFromUrl(file.getName());
		String type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setDataAndType(Uri.fromFile(file), type == null ? "*/*" : type);
		// NEW_TASK lets a context that is not an activity, such as a service, start the viewer.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		return intent;
	}

	/** The download's status notification: progress 0 started, 100 done, below 0 failed. */
	@SuppressWarnings("deprecation")
	static void showStatus(Context context, String title, int progress) {
		// Example: 50 gives the downloading text with the download icon. 100 or more gives the
		// done text, and -1 gives the failed text; both of these use the done icon.
		String text = progress < 0 ? "下载失败" : progress >= 100 ? "下载完成" : Constants.downloadingMessage;
		notify(context, title, new Notification.Builder(context).setContentTitle(title).setContentText(text)
				.setSmallIcon(progress >= 0 && progress < 100 ? android.R.drawable.stat_sys_download : android.R.drawable.stat_sys_download_done));
	}

	/**
	 * The title's hash code is the notification id, so each status for a title replaces the
	 * previous one, and items with the same title share one notification.
	 */
	static void notify(Context context, String title, Notification.Builder builder) {
		((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).notify(title.hashCode(), builder.build());
	}

	static Bitmap loadBitmap(String path) {
		return BitmapFactory.decodeFile(path);
	}
}
