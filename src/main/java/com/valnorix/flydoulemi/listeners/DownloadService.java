/*
 * Handles only intents whose action extra is "download". It marks the item as downloading, then
 * fetches the file on a new thread through DownloadManager. On success it saves the file's
 * extension and path for the item. In every case it clears the mark, posts a done or failed
 * notification and stops for this start id.
 */
package com.valnorix.flydoulemi.listeners;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.valnorix.flydoulemi.storage.PrefsHelper;

import java.io.File;
import java.io.IOException;

/** Downloads an item's href into the download folder, marked downloading while it runs. */
public class DownloadService extends Service {
	private final DownloadManager downloader = new DownloadManager();

	@Override
	public int onStartCommand(Intent intent, int flags, final int startId) {
		// Any other start, including a null intent, stops this start id and does no work.
		if (intent == null || !Constants.extraActionValue.equals(intent.getStringExtra(Constants.extraActionKey))) {
			stopSelf(startId);
			return START_NOT_STICKY;
		}
		PathConfig.init(this);
		final String id = intent.getStringExtra(Constants.extraIdKey);
		final String href = intent.getStringExtra(Constants.extraHrefKey);
		final String title = intent.getStringExtra(Constants.extraTitleKey);
		// Keeps the last path segment together with its slash, so an href ending in "/files/b.pdf"
		// gives the download folder plus "/b.pdf".
		final File target = new File(PathConfig.downloadDir + href.substring(href.lastIndexOf("/")));
		PrefsHelper.putString(this, id + Constants.downloadingSuffix, "");
		new Thread(new Runnable() {
			public void run() {
				int progress = 100;
				try {
					downloader.download(href, target);
					String name = target.getName();
					// Example: "Menu.PDF" stores "pdf". A name without a dot stores the whole name
					// lower-cased, because lastIndexOf returns -1 and the substring starts at 0.
					PrefsHelper.putString(DownloadService.this, Constants.tagPrefix + id, name.substring(name.lastIndexOf('.') + 1).toLowerCase());
					FileUtil.saveState(DownloadService.this, id, target.getPath().getBytes());
				} catch (IOException e) {
					e.printStackTrace();
					progress = -1;
				}
				PrefsHelper.remove(DownloadService.this, id + Constants.downloadingSuffix);
				FileUtil.showStatus(DownloadService.this, title, progress);
				// stopSelf(startId) stops the service only when this is the most recent start, so
				// a later download that is still running keeps the service alive.
				stopSelf(startId);
			}
		}).start();
		return START_NOT_STICKY;
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
}
