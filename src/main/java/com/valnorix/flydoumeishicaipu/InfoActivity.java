package com.valnorix.flydoumeishicaipu;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.ant.liao.GifView;
import com.valnorix.flydoucache.ImageLoader;
import com.valnorix.flydoudata.ToDoDB;
import com.valnorix.flydouweb.webclass;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;

//菜谱详情：图片、简介，配料和做法交给ReadyActivity与StepActivity；
@SuppressLint( { "HandlerLeak", "ShowToast" })
public class InfoActivity extends Activity {
	// ReadyActivity and StepActivity read the recipe that was opened last from these.
	public static String str_title = "";
	public static List<HashMap<String, Object>> list_ready = new ArrayList<HashMap<String, Object>>();
	public static List<HashMap<String, String>> list_step = new ArrayList<HashMap<String, String>>();

	private Handler handler = null;
	private boolean webconnect;
	private String str_href = "";
	private String str_img = "";
	private String str_content = "";
	// Filled by the worker thread, handed to the statics once the page has loaded.
	private final List<HashMap<String, Object>> ready = new ArrayList<HashMap<String, Object>>();
	private final List<HashMap<String, String>> step = new ArrayList<HashMap<String, String>>();

	private ImageView imageview_activity_detail_image = null;
	private TextView textview_activity_detail_content = null;
	private GifView image_activity_info_wait = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_info);
		str_title = getIntent().getStringExtra("title");
		str_href = getIntent().getStringExtra("href");
		// These are reset here so the ingredient and step screens never show a previous recipe's
		// rows while this one loads.
		list_ready = new ArrayList<HashMap<String, Object>>();
		list_step = new ArrayList<HashMap<String, String>>();

		((TextView) findViewById(R.id.textview_activity_detail_title)).setText(str_title);
		imageview_activity_detail_image = (ImageView) findViewById(R.id.imageview_activity_detail_image);
		textview_activity_detail_content = (TextView) findViewById(R.id.textview_activity_detail_content);
		image_activity_info_wait = (GifView) findViewById(R.id.image_activity_info_wait);
		image_activity_info_wait.setGifImage(R.drawable.exp_loading);

		ClickListener listener = new ClickListener();
		findViewById(R.id.textview_activity_info_ready).setOnClickListener(listener);
		findViewById(R.id.textview_activity_info_step).setOnClickListener(listener);
		((Button) findViewById(R.id.button_activity_detail_save)).setOnClickListener(listener);
		((Button) findViewById(R.id.button_activity_info_photo)).setOnClickListener(listener);
		((Button) findViewById(R.id.button_activity_info_close)).setOnClickListener(listener);
		huoqu(str_href);
	}

	/** Fetches the recipe page on a worker thread; the handler shows it or opens webclass. */
	public void huoqu(final String url) {
		// The Handler is made on the main thread, so handleMessage runs there and may touch views.
		// It is set before the thread starts, so the worker always finds it.
		handler = new Handler() {
			public void handleMessage(Message msg) {
				image_activity_info_wait.setVisibility(View.GONE);
				// The worker writes webconnect before sending the message, so its value is settled
				// when this runs.
				if (!webconnect) {
					startActivity(new Intent(InfoActivity.this, webclass.class));
					return;
				}
				list_ready = ready;
				list_step = step;
				textview_activity_detail_content.setText(str_content);
				new ImageLoader(InfoActivity.this).DisplayImage(str_img, imageview_activity_detail_image, false);
			}
		};
		new Thread(new Runnable() {
			public void run() {
				Document doc = null;
				try {
					// Any I/O failure, including the 9000 ms timeout, leaves doc null.
					doc = Jsoup.connect(url).userAgent("Mozilla").timeout(9000).get();
				} catch (IOException e) {
					e.printStackTrace();
				}
				webconnect = doc != null;
				if (doc != null) {
					// attr takes the value from the first matched element that has the attribute.
					// text joins the text of every element with class intro.
					str_img = doc.getElementsByClass("cover").attr("src");
					str_content = doc.getElementsByClass("intro").text();
					// Each li under an element with class ingredients becomes one row: "title"
					// from its name elements and "ready" from its amount elements.
					for (Element li : doc.select(".ingredients li")) {
						HashMap<String, Object> map = new HashMap<String, Object>();
						map.put("title", li.getElementsByClass("name").text());
						map.put("ready", li.getElementsByClass("amount").text());
						ready.add(map);
					}
					for (Element li : doc.select(".steps li")) {
						HashMap<String, String> map = new HashMap<String, String>();
						map.put("title", li.getElementsByTag("p").text());
						// The src is kept exactly as written on the page; it is not made absolute.
						map.put("img", li.getElementsByTag("img").attr("src"));
						step.add(map);
					}
				}
				// The message is sent whether or not the fetch worked, so the wait animation is
				// hidden in both cases.
				handler.obtainMessage(0, "").sendToTarget();
			}
		}).start();
		// The animation is shown after the thread starts. The handler can only hide it on the main
		// thread after this method returns, so this order cannot leave it visible.
		image_activity_info_wait.setVisibility(View.VISIBLE);
	}

	/** Copies the recipe's picture into the folder that fileclass shows. */
	private void save_photo() {
		// The title becomes the file name, so two recipes with the same title share one picture
		// file, and the later save overwrites the earlier.
		final File file = new File(fileclass.photoDir(this), str_title + ".png");
		new Thread(new Runnable() {
			public void run() {
				try {
					OutputStream out = new FileOutputStream(file);
					// ignoreContentType accepts a non-HTML image response, and maxBodySize(0)
					// removes Jsoup's body size limit.
					out.write(Jsoup.connect(str_img).ignoreContentType(true).maxBodySize(0).execute().bodyAsBytes());
					out.close();
					showTip("图片已保存到相册");
				} catch (IOException e) {
					// A failed download deletes the partly written file, so no broken picture
					// stays in the folder.
					file.delete();
					showTip("抱歉！图片保存失败！");
				}
			}
		}).start();
	}

	private void showTip(final String str) {
		runOnUiThread(new Runnable() {
			public void run() {
				Toast.makeText(InfoActivity.this, str, Toast.LENGTH_SHORT).show();
			}
		});
	}

	private class ClickListener implements View.OnClickListener {
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.textview_activity_info_ready:
				startActivity(new Intent(InfoActivity.this, ReadyActivity.class));
				break;
			case R.id.textview_activity_info_step:
				startActivity(new Intent(InfoActivity.this, StepActivity.class));
				break;
			case R.id.button_activity_detail_save:
				// Each tap inserts a new row, so saving twice stores the recipe twice.
				ToDoDB db = new ToDoDB(InfoActivity.this);
				db.insert(str_title, str_content, str_href);
				db.close();
				showTip("收藏成功");
				break;
			case R.id.button_activity_info_photo:
				save_photo();
				break;
			case R.id.button_activity_info_close:
				finish();
				break;
			}
		}
	}
}
