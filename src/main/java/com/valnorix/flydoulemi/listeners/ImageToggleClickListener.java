/*
 * Switches the holder's WebView between the main page and a saved alternate page, both loaded from
 * files in cacheDir. When the main page is showing, it loads the alternate page and takes that
 * page's title, id and href from preferences. Otherwise it restores the main page's name, mainId
 * and pageUrl. mode records which side is showing (1 for the alternate), and the tapped
 * ImageView's bitmap is changed to match.
 */
package com.valnorix.flydoulemi.listeners;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.valnorix.flydoulemi.storage.PrefsHelper;

import java.io.File;

final class ImageToggleClickListener implements View.OnClickListener {

	private RecipePage holder;

	ImageToggleClickListener(RecipePage holder) {
		this.holder = holder;
	}

	public final void onClick(View v) {
		if ((this.holder.overlay != null) && (this.holder.overlay.getVisibility() == View.VISIBLE)) {
			this.holder.overlay.setVisibility(View.GONE);
		}
		// Resets the pending task and the load state so that neither carries over to the page
		// being switched to.
		this.holder.pendingTask = null;
		this.holder.loadState = 0;
		// holder.id must be non-null here, because equals is called on it.
		if (this.holder.id.equals(this.holder.mainId)) {
			this.holder.mode = 1;
			// No alternate page has been saved yet while its file name is missing.
			String altFile = PrefsHelper.getString(this.holder.activity, Constants.altPagePrefix + Constants.altFileSuffix);
			String target = this.holder.cacheDir + altFile;
			File file = new File(target);
			if (altFile != null && file.exists()) {
				this.holder.title = PrefsHelper.getString(this.holder.activity, Constants.altPagePrefix + Constants.altTitleSuffix);
				this.holder.id = PrefsHelper.getString(this.holder.activity, Constants.altPagePrefix + Constants.altIdSuffix);
				this.holder.href = PrefsHelper.getString(this.holder.activity, Constants.altPagePrefix + Constants.altHrefSuffix);
				this.holder.webView.loadUrl("file://" + target);
				((ImageView) v).setImageBitmap(this.holder.placeholder);
			} else {
				Toast.makeText(this.holder.activity, "", Toast.LENGTH_SHORT).show();
			}
		} else {
			this.holder.mode = 0;
			String target = this.holder.cacheDir + this.holder.mainId;
			File file = new File(target);
			if (file.exists()) {
				this.holder.title = this.holder.name;
				this.holder.id = this.holder.mainId;
				this.holder.href = this.holder.pageUrl;
				this.holder.webView.loadUrl("file://" + target);
				// The icon path is built from the alternate page's saved file name under imageDir.
				// When no bitmap comes back, the placeholder is used instead.
				Bitmap bmp = FileUtil.loadBitmap(PathConfig.imageDir + "/" + PrefsHelper.getString(this.holder.activity, Constants.altPagePrefix + Constants.altFileSuffix));
				if (bmp == null) {
					bmp = this.holder.placeholder;
				}

				((ImageView) v).setImageBitmap(bmp);
			} else {
				Toast.makeText(this.holder.activity, "", Toast.LENGTH_SHORT).show();
			}
		}
	}
}
