/*
 * Shows the home web page in the holder's WebView. It fetches the page online when a refresh is
 * due and nothing is stored for the current stamp; otherwise it prefers the cached copy in
 * cacheDir. A preference key built from the current stamp marks that the fetch has happened. The
 * key for the previous stamp is removed first, so old markers don't build up.
 */
package com.valnorix.flydoulemi.listeners;

import android.view.View;
import android.widget.Toast;

import com.valnorix.flydoulemi.storage.PrefsHelper;

import java.io.File;

final class WebLoadClickListener implements View.OnClickListener {

	private RecipePage holder;
	private String url;

	WebLoadClickListener(RecipePage holder, String url) {
		this.holder = holder;
		this.url = url;
	}

	public final void onClick(View v) {
		if (!FileUtil.isOnline(this.holder.activity)) {
			Toast.makeText(this.holder.activity, Constants.offlineMessage, Toast.LENGTH_SHORT).show();
			return;
		}

		PrefsHelper.remove(this.holder.activity, Constants.webStampPrefix + FileUtil.previousStamp());
		this.holder.loadState = 1;

		String savedToday = PrefsHelper.getString(this.holder.activity, Constants.webStampPrefix + FileUtil.currentStamp());
		if (FileUtil.needsRefresh(this.holder.activity) && (savedToday == null)) {
			this.holder.webView.loadUrl(PageUrl.home);
			this.holder.savePage(Constants.webPageName, PageUrl.home, this.url);
			PrefsHelper.putString(this.holder.activity, Constants.webStampPrefix + FileUtil.currentStamp(), "");
		} else {
			String target = this.holder.cacheDir + Constants.webPageName;
			File file = new File(target);
			if (file.exists()) {
				this.holder.webView.loadUrl("file://" + target);
			} else {
				this.holder.webView.loadUrl(PageUrl.home);
				this.holder.savePage(Constants.webPageName, PageUrl.home, this.url);
			}
		}
		// Stores an empty state for this id, unlike the one-byte state that a started download
		// saves.
		FileUtil.saveState(this.holder.activity, this.holder.id, new byte[0]);
	}
}
