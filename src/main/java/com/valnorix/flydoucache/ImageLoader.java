/*
 * A memory hit is shown at once on the calling thread. A miss goes to a pool of three worker
 * threads, which read or download the file, put the bitmap in the memory cache and post it to the
 * main thread. The memory cache and the pool are static, so every ImageLoader shares them; each
 * instance has its own folder and view map.
 */
package com.valnorix.flydoucache;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Shows pictures by URL: from a memory cache, else from a file cache under the app's cache
 * folder, else downloaded off the UI thread into the file cache.
 */
public class ImageLoader {
	/**
	 * The third argument true makes this map access-ordered, so get moves an entry to the end.
	 * removeEldestEntry then drops the least recently used bitmap once a put brings the size to
	 * 61.
	 */
	private static final Map<String, Bitmap> memoryCache = Collections.synchronizedMap(new LinkedHashMap<String, Bitmap>(32, 0.75f, true) {
		@Override
		protected boolean removeEldestEntry(Map.Entry<String, Bitmap> eldest) {
			return size() > 60;
		}
	});
	private static final ExecutorService executor = Executors.newFixedThreadPool(3);
	private final Map<ImageView, String> imageViews = Collections.synchronizedMap(new WeakHashMap<ImageView, String>());
	private final Handler handler = new Handler(Looper.getMainLooper());
	private final File cacheDir;

	public ImageLoader(Context context) {
		cacheDir = new File(context.getCacheDir(), "images");
		cacheDir.mkdirs();
	}

	/** fromCacheOnly: show the picture only when one of the caches holds it already. */
	public void DisplayImage(String url, ImageView imageView, boolean fromCacheOnly) {
		// This is recorded even on a memory hit, so a Loader still pending for an older URL on
		// this view sees the mismatch and skips its update.
		imageViews.put(imageView, url);
		Bitmap bitmap = memoryCache.get(url);
		if (bitmap != null) {
			imageView.setImageBitmap(bitmap);
		} else if (!fromCacheOnly || file(url).exists()) {
			executor.submit(new Loader(url, imageView));
		}
	}

	private File file(String url) {
		return new File(cacheDir, String.valueOf(url.hashCode()));
	}

	private Bitmap load(String url) {
		File f = file(url);
		try {
			if (!f.exists()) {
				HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
				conn.setConnectTimeout(9000);
				conn.setReadTimeout(9000);
				// The body is written to a .part file and renamed afterwards, so the exists check
				// above only ever sees finished downloads.
				File part = new File(cacheDir, f.getName() + ".part");
				InputStream in = conn.getInputStream();
				OutputStream out = new FileOutputStream(part);
				byte[] buf = new byte[8192];
				for (int n; (n = in.read(buf)) > 0;) {
					out.write(buf, 0, n);
				}
				out.close();
				in.close();
				part.renameTo(f);
			}
			return BitmapFactory.decodeFile(f.getPath());
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	private class Loader implements Runnable {
		private final String url;
		private final ImageView imageView;

		Loader(String url, ImageView imageView) {
			this.url = url;
			this.imageView = imageView;
		}

		public void run() {
			final Bitmap bitmap = load(url);
			// A failed load caches nothing, so the next DisplayImage for this URL tries again.
			if (bitmap == null) return;
			memoryCache.put(url, bitmap);
			handler.post(new Runnable() {
				public void run() {
					// A recycled view may have been given another picture meanwhile.
					if (url.equals(imageViews.get(imageView))) {
						imageView.setImageBitmap(bitmap);
					}
				}
			});
		}
	}
}
