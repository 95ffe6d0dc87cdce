/*
 * Handles a tap on a page's download button by trying three things in order: open a file that is
 * already usable, open an earlier download, or start a download service. Each step reads or writes
 * preferences keyed by the holder's id. The first step that succeeds returns, so a later step runs
 * only when the earlier ones fail.
 */
package com.valnorix.flydoulemi.listeners;

import android.content.Intent;
import android.view.View;
import android.widget.Toast;

import com.valnorix.flydoulemi.storage.PrefsHelper;

import java.io.File;
import java.util.Arrays;

final class DownloadClickListener implements View.OnClickListener {

	private RecipePage holder;

	DownloadClickListener(RecipePage holder) {
		this.holder = holder;
	}

	@Override
	public final void onClick(View v) {
		if (this.holder.mode == 1) {
			PrefsHelper.putValue(this.holder.activity, Constants.altModeKey, 1);
		}

		// The config value is a comma-separated list. A saved tag for this id opens the file
		// directly only if the tag is in that list and FileUtil also reports that the file can be
		// opened.
		String[] tagList = ConfigReader.read(ConfigReader.tagListKey).split(",");

		String tag = PrefsHelper.getString(this.holder.activity, Constants.tagPrefix + this.holder.id);
		if ((tag != null) && Arrays.asList(tagList).contains(tag) && FileUtil.canOpen(this.holder.activity, this.holder.id)) {
			FileUtil.open(this.holder.activity, this.holder.id);
			return;
		}

		// Keeps the last path segment of href including its slash, so href ".../a/b" gives
		// downloadDir + "/b". href must contain a slash, because lastIndexOf returns -1 otherwise
		// and substring then throws.
		String target = PathConfig.downloadDir + this.holder.href.substring(this.holder.href.lastIndexOf("/"));

		File file = new File(target);
		if (file.exists() && FileUtil.isValidFile(this.holder.activity, target)) {
			PrefsHelper.putString(this.holder.activity, Constants.openedPrefix + this.holder.id, "");
			this.holder.activity.startActivity(FileUtil.openIntent(file));

			DownloadManager.reportOpened(this.holder.activity, this.holder.title, target, this.holder.id);
			return;
		}

		if (!FileUtil.isOnline(this.holder.activity)) {
			Toast.makeText(this.holder.activity, Constants.offlineMessage, Toast.LENGTH_SHORT).show();
			return;
		}

		String pending = PrefsHelper.getString(this.holder.activity, this.holder.id + Constants.downloadingSuffix);
		// The id is added to tempFiles at most once, and before the in-progress check, so it is
		// recorded even when a download is already running.
		if (!this.holder.activity.tempFiles.contains(this.holder.id)) {
			this.holder.activity.tempFiles.add(this.holder.id);
		}
		if (pending != null) {
			Toast.makeText(this.holder.activity, Constants.downloadingMessage + "...", Toast.LENGTH_SHORT).show();
			return;
		}

		Class cls = new ServiceRouter().serviceClass();
		Intent intent = new Intent(this.holder.activity, cls);
		intent.putExtra(Constants.extraActionKey, Constants.extraActionValue);
		intent.putExtra(Constants.extraIdKey, this.holder.id);
		intent.putExtra(Constants.extraHrefKey, this.holder.href);
		intent.putExtra(Constants.extraTitleKey, this.holder.title);
		intent.putExtra(Constants.extraFlagKey, 1);

		// The pending marker is written only for a page other than the main one, and only outside
		// mode 1.
		if ((this.holder.mainId != null) && !(this.holder.mainId.equals(this.holder.id)) && (this.holder.mode != 1)) {
			PrefsHelper.putString(this.holder.activity, this.holder.id + Constants.pendingSuffix, "");
		}

		this.holder.activity.startService(intent);

		FileUtil.showStatus(this.holder.activity, this.holder.title, 0);
		Toast.makeText(this.holder.activity, Constants.downloadStartedMessage + "……", Toast.LENGTH_SHORT).show();
		// Saves a one-byte state for this id, unlike the empty state that WebLoadClickListener
		// saves.
		FileUtil.saveState(this.holder.activity, this.holder.id, new byte[] { 48 });
	}
}
