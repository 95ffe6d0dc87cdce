/*
 * Photo album that reads every file in the app's external pictures subfolder once in onCreate. The
 * thumbnails go in a Gallery, and the selected picture is mirrored full size in an ImageSwitcher.
 * The files array is shared by the adapter, the selection listener and the share button. i_select
 * ties sharing to the last selected position.
 */
package com.valnorix.flydoumeishicaipu;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.TypedArray;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.Gallery;
import android.widget.ImageSwitcher;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import java.io.File;

//相册：菜谱详情中保存的图片，选中的一张放大显示，可分享；
@SuppressWarnings("deprecation")
public class fileclass extends Activity implements ViewSwitcher.ViewFactory {
	/**
	 * Starts empty, so when the folder can't be listed getCount is 0 and the title reports that no
	 * pictures are saved.
	 */
	private File[] files = new File[0];
	/**
	 * Stays at -1 until the Gallery reports a selection, and the share button does nothing while
	 * it is negative.
	 */
	private int i_select = -1;
	private ImageSwitcher switcher = null;

	/** The folder that InfoActivity saves recipe pictures into. */
	static File photoDir(Context context) {
		// The folder sits under the app-specific external pictures directory. mkdirs creates it on
		// first use and just returns false if it already exists.
		File dir = new File(context.getExternalFilesDir(Environment.DIRECTORY_PICTURES), "flydou");
		dir.mkdirs();
		return dir;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.filexml);
		// listFiles returns null when the path isn't a readable directory, so the empty default
		// array is kept in that case.
		File[] found = photoDir(this).listFiles();
		if (found != null) {
			files = found;
		}
		TextView textview_file_title = (TextView) findViewById(R.id.textview_file_title);
		// With 2 files the title reads 我的相册（2）.
		textview_file_title.setText(files.length == 0 ? "还没有保存的图片" : "我的相册（" + files.length + "）");

		switcher = (ImageSwitcher) findViewById(R.id.switcher);
		// setFactory must come before any setImageDrawable, because the switcher builds its two
		// ImageViews through makeView.
		switcher.setFactory(this);
		Gallery gallery = (Gallery) findViewById(R.id.mygallery);
		gallery.setAdapter(new ImageAdapter(this));
		gallery.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				i_select = position;
				// Position indexes files directly; it stays in range because the adapter's
				// getCount is files.length.
				switcher.setImageDrawable(new BitmapDrawable(getResources(), BitmapFactory.decodeFile(files[position].getPath())));
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});

		ButtonOnClickListener listener = new ButtonOnClickListener();
		((Button) findViewById(R.id.button_file_share)).setOnClickListener(listener);
		((Button) findViewById(R.id.button_file_back)).setOnClickListener(listener);
	}

	@Override
	public View makeView() {
		ImageView image = new ImageView(this);
		image.setScaleType(ImageView.ScaleType.FIT_CENTER);
		image.setLayoutParams(new ImageSwitcher.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		return image;
	}

	private class ButtonOnClickListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.button_file_share:
				if (i_select >= 0) {
					Intent intent = new Intent(Intent.ACTION_SEND);
					intent.setType("image/*");
					intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(files[i_select]));
					startActivity(Intent.createChooser(intent, "分享图片"));
				}
				break;
			case R.id.button_file_back:
				finish();
				break;
			}
		}
	}

	private class ImageAdapter extends BaseAdapter {
		private Context context;
		private int background;

		ImageAdapter(Context context) {
			this.context = context;
			// Reads the theme's galleryItemBackground through the Gallery styleable, or 0 if the
			// theme has none. recycle hands the TypedArray back, so it must not be read after
			// this.
			TypedArray a = obtainStyledAttributes(R.styleable.Gallery);
			background = a.getResourceId(R.styleable.Gallery_android_galleryItemBackground, 0);
			a.recycle();
		}

		@Override
		public int getCount() {
			return files.length;
		}

		@Override
		public Object getItem(int position) {
			return files[position];
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ImageView image = new ImageView(context);
			image.setImageBitmap(BitmapFactory.decodeFile(files[position].getPath()));
			image.setScaleType(ImageView.ScaleType.FIT_XY);
			// Thumbnails are fixed at 120 by 90 pixels, and FIT_XY stretches each bitmap to that
			// box whatever its shape.
			image.setLayoutParams(new Gallery.LayoutParams(120, 90));
			image.setBackgroundResource(background);
			return image;
		}
	}
}
