package com.valnorix.flydoulemi.listeners;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;

import com.valnorix.flydoulemi.storage.PrefsHelper;
import com.valnorix.flydoumeishicaipu.R;

import java.io.FileOutputStream;
import java.io.IOException;

import org.jsoup.Connection;
import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;

/**
 * The state and views of the page that RecipePageActivity shows: the main item, or the saved
 * alternate page (mode 1) that the toggle switches to. Attaches the four listeners.
 */
final class RecipePage {
	RecipePageActivity activity;
	WebView webView;
	/** Shown while a page is being saved. */
	View overlay;
	Bitmap placeholder;
	/** The cache folder, ending in "/", that pages are saved in. */
	String cacheDir;
	// The item shown now.
	String id;
	String title;
	String href;
	// The main item: its id, title (name) and page.
	String mainId;
	String name;
	String pageUrl;
	int mode;
	int loadState;
	/** The page save still running, if any. */
	Thread pendingTask;

	RecipePage(RecipePageActivity activity, WebView webView, View overlay, ImageView toggle, Button load, Button download,
			String mainId, String name, String pageUrl) {
		this.activity = activity;
		this.webView = webView;
		this.overlay = overlay;
		this.cacheDir = activity.getCacheDir().getPath() + "/";
		this.id = this.mainId = mainId;
		this.title = this.name = name;
		this.href = this.pageUrl = pageUrl;
		this.placeholder = BitmapFactory.decodeResource(activity.getResources(), R.drawable.image_activity_main_daiti);
		toggle.setImageBitmap(placeholder);
		toggle.setOnClickListener(new ImageToggleClickListener(this));
		load.setOnClickListener(new WebLoadClickListener(this, PageUrl.home));
		download.setOnClickListener(new DownloadClickListener(this));
		Bitmap pressed = BitmapFactory.decodeResource(activity.getResources(), R.drawable.ok_p);
		Bitmap normal = BitmapFactory.decodeResource(activity.getResources(), R.drawable.ok);
		load.setOnTouchListener(new ButtonTouchListener(this, pressed, normal));
		download.setOnTouchListener(new ButtonTouchListener(this, pressed, normal));
	}

	/** Shows the main item's page and keeps it saved under its id. */
	void showMain() {
		webView.loadUrl(pageUrl);
		savePage(mainId, pageUrl, null);
	}

	/**
	 * Saves url's page as file in the cache folder in the background; with an href, records it
	 * as the alternate page and saves its first picture under the same name in the picture folder.
	 */
	void savePage(final String file, final String url, final String altHref) {
		overlay.setVisibility(View.VISIBLE);
		pendingTask = new Thread(new Runnable() {
			public void run() {
				try {
					Connection.Response response = Jsoup.connect(url).userAgent("Mozilla").timeout(9000).execute();
					try (FileOutputStream out = new FileOutputStream(cacheDir + file)) {
						out.write(response.bodyAsBytes());
					}
					if (altHref != null) {
						Document saved = response.parse();
						// The page's first picture, shown on the toggle while the main page is.
						Element img = saved.selectFirst("img[src]");
						if (img != null) {
							try (FileOutputStream out = new FileOutputStream(PathConfig.imageDir + "/" + file)) {
								out.write(Jsoup.connect(img.absUrl("src")).ignoreContentType(true).maxBodySize(0).execute().bodyAsBytes());
							}
						}
						PrefsHelper.putString(activity, Constants.altPagePrefix + Constants.altFileSuffix, file);
						PrefsHelper.putString(activity, Constants.altPagePrefix + Constants.altTitleSuffix, saved.title());
						PrefsHelper.putString(activity, Constants.altPagePrefix + Constants.altIdSuffix, file);
						PrefsHelper.putString(activity, Constants.altPagePrefix + Constants.altHrefSuffix, altHref);
					}
				} catch (IOException e) {
					e.printStackTrace();
				}
				final Thread self = Thread.currentThread();
				activity.runOnUiThread(new Runnable() {
					public void run() {
						if (pendingTask == self) {
							pendingTask = null;
							overlay.setVisibility(View.GONE);
						}
					}
				});
			}
		});
		pendingTask.start();
	}
}
