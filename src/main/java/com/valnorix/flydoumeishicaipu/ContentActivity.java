/*
 * Shows a grid of entries scraped from the page whose title and href arrive as intent extras. The
 * entries are split into a first page of up to i_num entries and a second page holding the rest.
 * huoqu fetches and parses the page on a worker thread, filling list and list_new, then posts to a
 * Handler on the main thread. That Handler opens webclass on failure or attaches the adapter on
 * success. The next button swaps the grid to list_new, and an interstitial ad is set up in
 * onCreate, shown at random on grid updates, reattached when a child activity returns and released
 * in onDestroy.
 */
package com.valnorix.flydoumeishicaipu;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.LayoutAnimationController;
import android.view.animation.TranslateAnimation;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.TextView;
import android.widget.Toast;

import com.ant.liao.GifView;
import com.valnorix.flydoumangguo.adp.FlydoumangguoCustomEventPlatformEnum;
import com.valnorix.flydoumangguo.adp.FlydoumangguoInterstitialCustomEventPlatformAdapter;
import com.valnorix.flydoumangguo.itl.FlydoumangguoInterstitial;
import com.valnorix.flydoumangguo.itl.FlydoumangguoInterstitialListener;
import com.valnorix.flydoumangguo.itl.FlydoumangguoInterstitialManager;
import com.valnorix.flydoumangguo.util.L;
import com.valnorix.flydouweb.webclass;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Random;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.select.Elements;

@SuppressLint( { "HandlerLeak", "ShowToast" })
public class ContentActivity extends Activity implements AbsListView.OnScrollListener {

	private Thread thread = null;
	private Handler handler = null;
	// Written by the worker thread in huoqu and read by the Handler after its message arrives; it
	// tells whether the page was fetched.
	private boolean webconnect;

	private LoaderAdapter adapter = null;
	// list holds the first page of entries and list_new the rest. The worker thread fills both in
	// place, so they must exist before huoqu starts it.
	private List<HashMap<String, Object>> list = null;
	private List<HashMap<String, Object>> list_new = null;

	private TextView textview_activity_content_title = null;
	private Button button_activity_content_next = null;
	private Button button_activity_content_search = null;
	private Button button_activity_content_type = null;
	private Button button_activity_content_back = null;
	private GifView image_activity_content_wait = null;
	private GridView gridview_activity_content_content = null;

	private String str_title = "";
	private String str_href = "";
	// Page size: the first grid shows at most this many entries. huoqu lowers it to the entry
	// count when fewer are found, so 5 entries make it 5.
	private int i_num = 8;
	private int i_count = 0;
	// Becomes true once the next button has put list_new in the grid, so item clicks index into
	// list_new instead of list.
	private boolean bl_click = false;
	// Set by huoqu: true when the page has at least i_num entries.
	private boolean bl_more;
	private String mogoID = "";// 对应于广告平台ID
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_content);

		// init_ad runs before any grid update, so the interstitial manager already has its
		// activity and listener when ad_chaping_load is first called.
		init_ad();
		
		init();
		list = new ArrayList<HashMap<String, Object>>();
		list_new = new ArrayList<HashMap<String, Object>>();
		// The adapter is built over the still-empty list. It is attached to the grid only in the
		// Handler, after the worker has filled list.
		adapter = new LoaderAdapter(this, list, i_num);
		huoqu(str_href);
		System.gc();
	}

	/** for init */
	private void init() {
		// Views and listeners are bound only when the intent carries extras. The "href" extra
		// becomes str_href, the page that huoqu later fetches.
		final Bundle bun = this.getIntent().getExtras();
		if (bun != null) {
			this.str_title = bun.getString("title");
			this.str_href = bun.getString("href");

			this.textview_activity_content_title = (TextView) findViewById(R.id.textview_activity_content_title);
			this.gridview_activity_content_content = (GridView) findViewById(R.id.gridview_activity_content_content);
			this.button_activity_content_next = (Button) findViewById(R.id.button_activity_content_next);
			this.button_activity_content_type = (Button) findViewById(R.id.button_activity_content_type);
			this.button_activity_content_search = (Button) findViewById(R.id.button_activity_content_search);
			this.button_activity_content_back = (Button) findViewById(R.id.button_activity_content_back);
			this.image_activity_content_wait = (GifView) findViewById(R.id.image_activity_content_wait);
			this.image_activity_content_wait.setGifImage(R.drawable.exp_loading);
			this.image_activity_content_wait.setVisibility(View.GONE);

			final ButtonOnClickListener btn_listener = new ButtonOnClickListener();
			this.button_activity_content_next.setOnClickListener(btn_listener);
			this.button_activity_content_type.setOnClickListener(btn_listener);
			this.button_activity_content_search.setOnClickListener(btn_listener);
			this.button_activity_content_back.setOnClickListener(btn_listener);
			textview_activity_content_title.setText(str_title);
			this.gridview_activity_content_content.setOnScrollListener(this);

			// 点击图片事件
			this.gridview_activity_content_content.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					String str_post_title;
					String str_post_href;
					// position indexes whichever list the grid currently shows: list before the
					// next button is used, list_new after.
					if (!bl_click) {
						str_post_title = list.get(position).get("title").toString();
						str_post_href = list.get(position).get("href").toString();
					} else {
						str_post_title = list_new.get(position).get("title").toString();
						str_post_href = list_new.get(position).get("href").toString();
					}
					final Intent intent = new Intent(ContentActivity.this, InfoActivity.class);
					intent.putExtra("title", str_post_title);
					intent.putExtra("href", str_post_href);
					// Request code 0; when this activity returns, onActivityResult reattaches the
					// ad.
					startActivityForResult(intent, 0);
				}
			});
		}
	}
	
	// Points the default interstitial at this activity and at FlydoumangguoFullListener.
	// onActivityResult repeats both steps when a child activity returns.
	private void init_ad() {
		
		//设置默认广告id
		FlydoumangguoInterstitialManager.setDefaultInitAppKey(mogoID);
		
		//设置activity
		FlydoumangguoInterstitialManager.setInitActivity(this);
		
		//设置广告监听
		FlydoumangguoInterstitialManager.shareInstance().defaultInterstitial().setFlydoumangguoInterstitialListener(FlydoumangguoFullListener);
	}
	
	/** for create handler in run */
	public void huoqu(final String str) {
		// The Handler is created here on the main thread, so handleMessage runs there and can
		// touch views once the worker thread finishes.
		this.handler = new Handler() {
			public void handleMessage(Message msg) {
				if (!webconnect) {
					final Intent intent = new Intent(ContentActivity.this, webclass.class);
					startActivity(intent);
				} else {
					ad_chaping_load();
					gridview_activity_content_content.setLayoutAnimation(getAnimationController());
					gridview_activity_content_content.setAdapter(adapter);
					button_activity_content_next.setVisibility(View.VISIBLE);

					System.gc();
				}
				image_activity_content_wait.setVisibility(View.GONE);
				super.handleMessage(msg);
			}
		};

		Runnable runnable = new Runnable() {
			public void run() {
				Document doc = null;
				try {
					// A failed fetch throws IOException. It is caught and leaves doc null, so
					// webconnect becomes false. The timeout is 9000 ms.
					doc = Jsoup.connect(str).userAgent("Mozilla").timeout(9000).get();
				} catch (IOException e) {
					e.printStackTrace();
				}
				if (doc == null) {
					webconnect = false;
				} else {
					final Elements elems = doc.getElementsByClass("list_item");
					i_count = elems.size();
					// With i_num 8 and 20 entries, bl_more is true, list gets 8 entries and
					// list_new gets 12. With 5 entries, bl_more is false and i_num becomes 5, so
					// all 5 go to list and none to list_new.
					bl_more = i_num <= i_count;
					if (!bl_more) {
						i_num = i_count;
					}
					{
						for (int i = 0; i < i_num; i++) {
							// Each list_item is read through its first bigimg element. The img's
							// "original" attribute is stored under img and its "alt" attribute
							// under title, and the link's href is made absolute with a fixed site
							// prefix. get(0) throws if an item has no bigimg.
							final Elements elem_s = elems.get(i).getElementsByClass("bigimg");
							final String str_img_fill = elem_s.get(0).getElementsByTag("img").attr("original");
							final String str_title_fill = elem_s.get(0).getElementsByTag("img").attr("alt");
							final String str_href_fill = "http://www.haodou.com" + elem_s.get(0).getElementsByTag("a").attr("href");
							final String str_num_fill = elems.get(i).getElementsByClass("num").text();
							final HashMap<String, Object> map = new HashMap<String, Object>();
							map.put("img", str_img_fill);
							map.put("title", str_title_fill);
							map.put("href", str_href_fill);
							map.put("num", str_num_fill);
							list.add(map);
						}
						// Entries from index i_num onward go to list_new with the same fields,
						// forming the second page.
						for (int i = i_num; i < i_count; i++) {
							final Elements elem_s = elems.get(i).getElementsByClass("bigimg");
							final String str_img_fill = elem_s.get(0).getElementsByTag("img").attr("original");
							final String str_title_fill = elem_s.get(0).getElementsByTag("img").attr("alt");
							final String str_href_fill = "http://www.haodou.com" + elem_s.get(0).getElementsByTag("a").attr("href");
							final String str_num_fill = elems.get(i).getElementsByClass("num").text();
							final HashMap<String, Object> map = new HashMap<String, Object>();
							map.put("img", str_img_fill);
							map.put("title", str_title_fill);
							map.put("href", str_href_fill);
							map.put("num", str_num_fill);
							list_new.add(map);
						}
					}
					webconnect = true;
				}
				// The message is sent on both the failed path and the parsed path, so the Handler
				// runs once per completed fetch.
				handler.obtainMessage(0, "").sendToTarget();
			}
		};

		image_activity_content_wait.setVisibility(View.VISIBLE);
		// The next button waits for the page: until then bl_more doesn't say whether there is more.
		button_activity_content_next.setVisibility(View.INVISIBLE);
		thread = new Thread(runnable);
		thread.start();
	}

	/** for scroll image */
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// The busy flag is true only during a fling; idle scrolling and touch scrolling both clear
		// it.
		switch (scrollState) {
		case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
			this.adapter.setFlagBusy(false);
			break;
		case AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
			this.adapter.setFlagBusy(false);
			break;
		case AbsListView.OnScrollListener.SCROLL_STATE_FLING:
			this.adapter.setFlagBusy(true);
			break;
		}

		// Every state change refreshes the adapter, so the visible cells are redrawn with the new
		// flag.
		this.adapter.notifyDataSetChanged();
	}

	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
	}

	/** for create animation in run */
	protected LayoutAnimationController getAnimationController() {
		// Each cell fades from transparent to opaque while sliding down from one cell-height above
		// its place. Both animations last 300 ms.
		final int duration = 300;

		// 动画组合，可以一起，也可以一个动画的时间完成再执行下一个动画
		final AnimationSet set = new AnimationSet(true);

		// 淡入淡出动画
		Animation animation = new AlphaAnimation(0.0f, 1.0f);
		animation.setDuration(duration);
		set.addAnimation(animation);

		// 轴移动动画
		animation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, -1.0f, Animation.RELATIVE_TO_SELF, 0.0f);
		animation.setDuration(duration);
		set.addAnimation(animation);

		// A delay of 0.5 starts each cell half an animation (150 ms) after the one before, in
		// normal child order.
		final LayoutAnimationController controller = new LayoutAnimationController(set, 0.5f);
		controller.setOrder(LayoutAnimationController.ORDER_NORMAL);
		return controller;
	}

	/** for create click event */
	private class ButtonOnClickListener implements View.OnClickListener {
		public void onClick(View v) {
			switch (v.getId()) {
			// The second page replaces the first, and its adapter count is i_count - i_num, for
			// example 20 - 8 = 12.
			case R.id.button_activity_content_next:
				ad_chaping_load();
				if (bl_more) {
					adapter = new LoaderAdapter(ContentActivity.this, list_new, i_count - i_num);
					gridview_activity_content_content.setLayoutAnimation(getAnimationController());
					gridview_activity_content_content.setAdapter(adapter);
					bl_click = true;
				} else {
					Toast.makeText(ContentActivity.this, "抱歉！没有更多内容!", Toast.LENGTH_LONG).show();
					bl_click = false;
				}
				// The button is hidden after either outcome and is made visible again only by the
				// Handler, so the second page can be shown once per loaded page.
				button_activity_content_next.setVisibility(View.INVISIBLE);
				break;
			case R.id.button_activity_content_type:
				final Intent intent_type = new Intent(ContentActivity.this, TypeActivity.class);
				// Request code 1; as with the item click, returning from this activity triggers
				// onActivityResult.
				startActivityForResult(intent_type, 1);
				break;
			case R.id.button_activity_content_back:
				System.gc();
				finish();
				break;
			case R.id.button_activity_content_search:
				final Intent intent_search = new Intent(ContentActivity.this, SearchActivity.class);
				// Started without a result, so onActivityResult does not run when it returns.
				startActivity(intent_search);
				break;
			}
			System.gc();
		}
	}
	
	// Most callbacks only log. The close button instead asks for confirmation in a dialog before
	// closing the ad.
	FlydoumangguoInterstitialListener FlydoumangguoFullListener=new FlydoumangguoInterstitialListener(){

		@Override
		public void onInterstitialClickAd(String adName) {
			L.v("AdsMOGO SDK","=====onInterstitialClickAd=====:" + adName);
			
		}

		@Override
		public void onInterstitialRealClickAd(String adName) {
			L.v("AdsMOGO SDK","=====onInterstitialRealClickAd=====:" + adName);
			
		}

		@Override
		public boolean onInterstitialStaleDated(String adName) {
			L.v("AdsMOGO SDK","=====onInterstitialStaleDated=====");
			return false;
		}

		@Override
		public View onInterstitialGetView() {
			L.v("AdsMOGO SDK","=====onInterstitialGetView=====");
			return null;
		}

		@Override
		public boolean onInterstitialClickCloseButton() {

			L.v("AdsMOGO SDK","");
				// The first dialog button closes the default interstitial when one exists; the
				// second only dismisses the dialog.
				AlertDialog dialog = new AlertDialog.Builder(ContentActivity.this).create();
				dialog.setMessage("是否关闭广告？");
				dialog.setButton("", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						if(FlydoumangguoInterstitialManager.shareInstance().defaultInterstitial()!=null){
							FlydoumangguoInterstitialManager.shareInstance().defaultInterstitial().closeFlydoumangguoInterstitial();
							}
						dialog.dismiss();
					}
				});
				dialog.setButton2("", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
				dialog.show();
				return true;
		}

		@Override
		public void onInterstitialCloseAd(boolean isAutomaticClosing) {
			if(isAutomaticClosing){
				L.v("AdsMOGO SDK","");
				}else if(!isAutomaticClosing){
					L.v("AdsMOGO SDK","");
					}
		}

		@Override
		public Class<? extends FlydoumangguoInterstitialCustomEventPlatformAdapter> getCustomEvemtPlatformAdapterClass(FlydoumangguoCustomEventPlatformEnum enumIndex) {
			return null;
		}

		@Override
		public void onShowInterstitialScreen(String adName) {
			L.v("AdsMOGO SDK","======onShowInterstitialScreen=====");
		}
		
	};
	FlydoumangguoInterstitial interstitial;
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Reattaches the default interstitial, if there is one, to this activity and its listener
		// when InfoActivity or TypeActivity returns.
		if (FlydoumangguoInterstitialManager.shareInstance().containDefaultInterstitia()) {
			FlydoumangguoInterstitialManager.shareInstance().defaultInterstitial().changeCurrentActivity(this);
			FlydoumangguoInterstitialManager.shareInstance().defaultInterstitial().setFlydoumangguoInterstitialListener(FlydoumangguoFullListener);
			}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Releases the default interstitial instance when the activity is destroyed.
		FlydoumangguoInterstitialManager.shareInstance().removeDefaultInterstitialInstance();
	}
	/** for create ad */
	private void ad_chaping_load() {
		// A fresh Random is made on each call. The first draw is discarded, and the second (0 to
		// 9) shows the ad only when it is 5, so about one call in ten shows it, and then only if a
		// default interstitial exists.
		final Random generator = new Random();
		generator.nextInt();
		final int index = generator.nextInt(10);
			switch(index){
			case 5:
				if (FlydoumangguoInterstitialManager.shareInstance().containDefaultInterstitia()) {
					FlydoumangguoInterstitialManager.shareInstance().defaultInterstitial().interstitialShow(true);
				}
				break;
			}
	}
}
