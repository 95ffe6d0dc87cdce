package com.valnorix.flydoulemi.listeners;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * Host of the web-page component. Its caller hands in the main item's id, title and page url as
 * the extras Constants.extraIdKey, extraTitleKey and extraHrefKey.
 */
public class RecipePageActivity extends Activity {
	/** Ids of the items whose download was asked for on this screen. */
	final ArrayList<String> tempFiles = new ArrayList<String>();
	RecipePage page;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		PathConfig.init(this);
		ImageView toggle = new ImageView(this);
		Button load = new Button(this);
		load.setText("首页");
		Button download = new Button(this);
		download.setText("下载");
		LinearLayout bar = new LinearLayout(this);
		bar.addView(toggle, 120, 120);
		bar.addView(load);
		bar.addView(download);

		WebView webView = new WebView(this);
		TextView overlay = new TextView(this);
		overlay.setText("正在保存页面...");
		overlay.setVisibility(View.GONE);
		FrameLayout frame = new FrameLayout(this);
		frame.addView(webView);
		frame.addView(overlay);

		LinearLayout root = new LinearLayout(this);
		root.setOrientation(LinearLayout.VERTICAL);
		root.addView(bar);
		root.addView(frame, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
		setContentView(root);

		Intent intent = getIntent();
		page = new RecipePage(this, webView, overlay, toggle, load, download, intent.getStringExtra(Constants.extraIdKey),
				intent.getStringExtra(Constants.extraTitleKey), intent.getStringExtra(Constants.extraHrefKey));
		page.showMain();
	}
}
