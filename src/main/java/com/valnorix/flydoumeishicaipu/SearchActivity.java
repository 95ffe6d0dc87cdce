/*
 * Searches a recipe site by keyword and lists the results in three sort orders, each with its own
 * cache list. A search click clears every cache, builds the encoded search URL and calls huoqu
 * with the favourites sort. huoqu parses the page on a worker thread, then its Handler appends the
 * rows to that sort's cache and copies them into list_new, which SimpleAdapter renders. The sort
 * popup rebuilds list_new from a filled cache, or fetches that sort when its cache is empty, and
 * tapping a row opens InfoActivity with its title and href. An interstitial ad is set up in
 * onCreate, reattached after InfoActivity returns, offered on one in ten successful fetches and
 * released in onDestroy.
 */
package com.valnorix.flydoumeishicaipu;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.LayoutAnimationController;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.ant.liao.GifView;
import com.valnorix.flydoucache.ImageLoader;
import com.valnorix.flydoumangguo.adp.FlydoumangguoCustomEventPlatformEnum;
import com.valnorix.flydoumangguo.adp.FlydoumangguoInterstitialCustomEventPlatformAdapter;
import com.valnorix.flydoumangguo.itl.FlydoumangguoInterstitial;
import com.valnorix.flydoumangguo.itl.FlydoumangguoInterstitialListener;
import com.valnorix.flydoumangguo.itl.FlydoumangguoInterstitialManager;
import com.valnorix.flydoumangguo.util.L;
import com.valnorix.flydouweb.webclass;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Random;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.select.Elements;

/**
 * Activity holding the search box, the sort popup and the result list, with the caches and the
 * current Handler shared between UI callbacks and huoqu.
 */
@SuppressLint("ShowToast")
public class SearchActivity extends Activity {
	/**
	 * Worker started by the latest huoqu call; each call replaces it and none is joined or
	 * stopped.
	 */
	private Thread thread = null;
	/**
	 * Handler of the most recent huoqu call; older Handlers compare themselves to it and drop
	 * their rows when they no longer match.
	 */
	private Handler handler = null;
	/**
	 * Cache of rows fetched with sort=fav (i_pd 2, and any unknown i_pd); emptied by each new
	 * search.
	 */
	private List<HashMap<String, Object>> list_fav = null;
	/**
	 * Cache of rows fetched with sort=view (i_pd 3); emptied by each new search.
	 */
	private List<HashMap<String, Object>> list_view = null;
	/**
	 * Cache of rows fetched with sort=time (i_pd 1); emptied by each new search.
	 */
	private List<HashMap<String, Object>> list_time = null;
	/**
	 * Rows currently shown: SimpleAdapter takes its count and cell text from here, and the item
	 * click reads title and href from the same position.
	 */
	private List<HashMap<String, Object>> list_new = null;
	private Button button_activity_search_sort = null;
	private Button button_activity_search_back = null;
	private Button button_activity_search_search = null;
	private EditText edittext_activity_search_search = null;
	private ListView listview_activity_search_content = null;
	private ListView listview_type_content = null;
	private GifView image_activity_search_wait = null;
	private ArrayList<String> list_type = null;
	/**
	 * Sort popup; showwindow_type builds a new one on every call and its item click dismisses it.
	 */
	private PopupWindow pw;
	/**
	 * Popup layout, inflated only while pw is null and reused by every later popup.
	 */
	private View view;
	private ArrayAdapter<String> adapter_type = null;
	private SimpleAdapter adapter = null;
	/**
	 * Base URL plus the encoded keyword, without a sort query; it stays empty until the first
	 * search, and the sort popup checks that.
	 */
	private String str_search_href = "";
	private String str_href = "";
	/**
	 * Set by the Handler to whether the worker delivered rows; false sends the user to webclass.
	 */
	private boolean webconnect;
	/**
	 * Number of li items in the last parsed result block, written on the worker thread; the
	 * SimpleAdapter constructor takes it but does not keep it.
	 */
	private int i_count = 0;
	
	/**
	 * App key passed to the interstitial manager in init_ad.
	 */
	private String mogoID = "YOUR_MOGO_APP_KEY";//填写你的芒果专区ID在引号中
	FlydoumangguoInterstitial interstitial;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The ad manager is configured before init wires the views and listeners.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_search);
		init_ad();
		init();
		// 释放内存
		System.gc();
	}

	private void init() {
		// Prefix to which the search click appends the URL-encoded keyword; the sort query is
		// appended only when huoqu is called.
		str_href = "http://www.haodou.com/search/recipe/";
		str_search_href="";
		list_fav = new ArrayList<HashMap<String, Object>>();
		list_time = new ArrayList<HashMap<String, Object>>();
		list_view = new ArrayList<HashMap<String, Object>>();
		list_new = new ArrayList<HashMap<String, Object>>();
		listview_activity_search_content = (ListView) findViewById(R.id.listview_activity_search_content);
		button_activity_search_sort = (Button) findViewById(R.id.button_activity_search_sort);
		button_activity_search_back = (Button) findViewById(R.id.button_activity_search_back);
		button_activity_search_search = (Button) findViewById(R.id.button_activity_search_search);
		edittext_activity_search_search = (EditText) findViewById(R.id.edittext_activity_search_search);
		image_activity_search_wait = (GifView) findViewById(R.id.image_activity_search_wait);
		// The loading GIF stays hidden until huoqu starts a fetch.
		image_activity_search_wait.setGifImage(R.drawable.exp_loading);
		image_activity_search_wait.setVisibility(View.GONE);

		ButtonOnClickListener listener = new ButtonOnClickListener();
		button_activity_search_sort.setOnClickListener(listener);
		button_activity_search_back.setOnClickListener(listener);
		button_activity_search_search.setOnClickListener(listener);
		// 初始化label列表
		list_type_init();
		// 设置适配器
		adapter = new SimpleAdapter(this,i_count);
		
		// position indexes list_new directly, which lines up with the rows because getCount and
		// getView both read list_new.
		listview_activity_search_content.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent(SearchActivity.this,InfoActivity.class);
				intent.putExtra("title", list_new.get(position).get("title").toString());
				intent.putExtra("href", list_new.get(position).get("href").toString());
				// Request code 0; onActivityResult rebinds the interstitial to this activity when
				// InfoActivity returns.
				startActivityForResult(intent, 0);
			}
		});
	}
	
	/**
	 * Sets the key and the host activity, then attaches FlydoumangguoFullListener to the default
	 * interstitial.
	 */
	private void init_ad() {

		//插屏广告
		FlydoumangguoInterstitialManager.setDefaultInitAppKey(mogoID);
		FlydoumangguoInterstitialManager.setInitActivity(this);
		FlydoumangguoInterstitialManager.shareInstance().defaultInterstitial().setFlydoumangguoInterstitialListener(FlydoumangguoFullListener);
	}

	
	/**
	 * Fetches url on a worker thread and shows the results. i_pd picks the cache list: 1 is
	 * list_time, 2 is list_fav, 3 is list_view, and any other value is treated as list_fav. The
	 * Handler is built here, so this must be called on the UI thread for the results to land
	 * there. The worker hands its rows to this call's Handler, which stores them only while no
	 * later call has replaced it, so the lists are touched on the UI thread alone.
	 */
	@SuppressLint("HandlerLeak")
	public void huoqu(final String url, final int i_pd) {
		// A fresh Handler for each call; the no-argument constructor binds it to the calling
		// thread's looper, and the field is overwritten so earlier Handlers recognise themselves
		// as stale.
		handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				// A later search or sort has started: its own Handler shows its rows and hides the
				// wait image.
				if (this != handler) {
					return;
				}
				// The worker sends no rows when the page could not be fetched.
				webconnect = msg.obj != null;
				if (!webconnect) {
					Intent intent = new Intent(SearchActivity.this, webclass.class);
					startActivity(intent);
				} else {
					// The ad chance is taken only when a page was fetched.
					ad_chaping_load();
					@SuppressWarnings("unchecked")
					List<HashMap<String, Object>> list_rows = (List<HashMap<String, Object>>) msg.obj;
					// The first switch appends the new rows to the cache for this sort. For
					// example, with list_fav empty and 20 rows fetched for i_pd 2, list_fav ends
					// with 20 rows and the copy below puts 20 rows into list_new.
					switch (i_pd) {
					case 1:
						list_time.addAll(list_rows);
						break;
					case 3:
						list_view.addAll(list_rows);
						break;
					default:
						list_fav.addAll(list_rows);
						break;
					}
					// Copies every row of the chosen cache into list_new as new maps. list_new is
					// not cleared here: the search click and the sort popup clear it before
					// calling huoqu.
					switch (i_pd) {
					case 1:
						for (int i = 0; i < list_time.size(); i++) {
							HashMap<String, Object> map = new HashMap<String, Object>();
							map.put("title", list_time.get(i).get("title").toString());
							map.put("content", list_time.get(i).get("content").toString());
							map.put("bq", list_time.get(i).get("bq").toString());
							map.put("img", list_time.get(i).get("img").toString());
							map.put("href", list_time.get(i).get("href").toString());
							map.put("date", list_time.get(i).get("date").toString());
							list_new.add(map);
						}
						break;
					case 2:
						for (int i = 0; i < list_fav.size(); i++) {
							HashMap<String, Object> map = new HashMap<String, Object>();
							map.put("title", list_fav.get(i).get("title").toString());
							map.put("content", list_fav.get(i).get("content").toString());
							map.put("bq", list_fav.get(i).get("bq").toString());
							map.put("img", list_fav.get(i).get("img").toString());
							map.put("href", list_fav.get(i).get("href").toString());
							map.put("date", list_fav.get(i).get("date").toString());
							list_new.add(map);
						}
						break;
					case 3:
						for (int i = 0; i < list_view.size(); i++) {
							HashMap<String, Object> map = new HashMap<String, Object>();
							map.put("title", list_view.get(i).get("title").toString());
							map.put("content", list_view.get(i).get("content").toString());
							map.put("bq", list_view.get(i).get("bq").toString());
							map.put("img", list_view.get(i).get("img").toString());
							map.put("href", list_view.get(i).get("href").toString());
							map.put("date", list_view.get(i).get("date").toString());
							list_new.add(map);
						}
						break;
					default:
						for (int i = 0; i < list_fav.size(); i++) {
							HashMap<String, Object> map = new HashMap<String, Object>();
							map.put("title", list_fav.get(i).get("title").toString());
							map.put("content", list_fav.get(i).get("content").toString());
							map.put("bq", list_fav.get(i).get("bq").toString());
							map.put("img", list_fav.get(i).get("img").toString());
							map.put("href", list_fav.get(i).get("href").toString());
							map.put("date", list_fav.get(i).get("date").toString());
							list_new.add(map);
						}
						break;
					}
					// The animation is set before the adapter so the rows fade and slide in as the
					// list is refilled.
					listview_activity_search_content.setLayoutAnimation(getAnimationController());
					listview_activity_search_content.setAdapter(adapter);
				}
				// This runs on both paths, so the wait image is hidden whether or not rows
				// arrived.
				System.gc();
				image_activity_search_wait.setVisibility(View.GONE);
				super.handleMessage(msg);
			}
		};
		// The worker captures this call's Handler, so its message reaches it even after the field
		// points to a newer one, where the identity check discards it.
		final Handler handler_fetch = handler;
		Runnable runnable = new Runnable() {
			@Override
			public void run() {
				// This fetch's own document and rows: they stay null when the page can't be
				// fetched.
				Document doc = null;
				List<HashMap<String, Object>> list_rows = null;
				try {
					// The timeout is 9000 ms. On IOException the exception is printed.
					doc = Jsoup.connect(url).userAgent("Mozilla").timeout(9000).get();
				} catch (IOException e) {
					e.printStackTrace();
				}
				if (doc != null) {
					list_rows = new ArrayList<HashMap<String, Object>>();
					Elements elems = doc.getElementsByClass("srcResult");
					// A page with no srcResult block, as for a keyword with no matches, gives no
					// rows.
					if (elems.size() >= 1) {
						Elements elems_main = elems.get(0).getElementsByTag("li");
						// i_count counts every li, including those skipped below, so it can exceed
						// the number of rows sent.
						i_count = elems_main.size();
						// Each li yields at most one row; rows keep the page order.
						for (int i = 0; i < i_count; i++) {
							Elements elems_p = elems_main.get(i).getElementsByClass("text");
							// An li without its "text" block, its "name" element or its "img" block
							// has no title or link to show and is skipped. A missing "user" block
							// leaves the date empty.
							if (elems_p.isEmpty() || elems_p.get(0).getElementsByClass("name").isEmpty()
									|| elems_main.get(i).getElementsByClass("img").isEmpty()) {
								continue;
							}
							Elements elem_title = elems_p.get(0).getElementsByClass("name");
							// 标题
							String str_title_fill = elem_title.get(0).getElementsByTag("a").text();
							// 简介
							String str_content_fill = elems_p.get(0).getElementsByClass("info").text();
							// 标签
							String str_bq_fill = "♦" + elem_title.get(0).getElementsByClass("browse").text() + "♥"
									+ elem_title.get(0).getElementsByClass("favor").text() + "♣"
									+ elem_title.get(0).getElementsByClass("message").text();
							// 图片
							String str_img_fill = elems_main.get(i).getElementsByClass("img").get(0).getElementsByTag("img").attr("src");
							// URL
							String str_href_fill = elems_main.get(i).getElementsByClass("img").get(0).getElementsByTag("a").attr("href");
							// 日期
							String str_date_fill = elems_main.get(i).getElementsByClass("user").select("span").text();
							// Keeps only the first 10 characters of the user span text: a
							// 16-character text is cut to 10 and a 7-character text is kept whole.
							if (str_date_fill.length() >= 10)
								str_date_fill = str_date_fill.substring(0, 10);
							HashMap<String, Object> map = new HashMap<String, Object>();
							map.put("title", str_title_fill);
							map.put("content", str_content_fill);
							map.put("bq", str_bq_fill);
							map.put("img", str_img_fill);
							map.put("href", str_href_fill);
							map.put("date", str_date_fill);
							// handleMessage stores the rows in the cache list that i_pd names.
							list_rows.add(map);
						}
					}
				}
				// A message is sent even when the fetch failed, so handleMessage always runs and
				// the wait image is hidden.
				handler_fetch.obtainMessage(0, list_rows).sendToTarget();
			}
		};
		// The wait image is shown before the worker starts, and the Handler hides it when the
		// message arrives.
		image_activity_search_wait.setVisibility(View.VISIBLE);
		thread = new Thread(runnable);
		thread.start();
	}

	/**
	 * 列表初始化
	 */
	private void list_type_init() {
		// Order matters: the popup click maps position 0 to the time sort, 1 to the fav sort and 2
		// to the view sort.
		list_type = new ArrayList<String>();
		list_type.add("最新发布");
		list_type.add("喜欢数");
		list_type.add("浏览数");
	}

	/**
	 * 加载动画控制
	 * 
	 * @return
	 */
	protected LayoutAnimationController getAnimationController() {
		// Each row fades from transparent to opaque while sliding down from one own height above,
		// both over 300 ms; the 0.5 delay starts each row 150 ms (0.5 × 300) after the one before.
		int duration = 300;
		AnimationSet set = new AnimationSet(true);

		Animation animation = new AlphaAnimation(0.0f, 1.0f);
		animation.setDuration(duration);
		set.addAnimation(animation);
		animation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f,
				Animation.RELATIVE_TO_SELF, -1.0f, Animation.RELATIVE_TO_SELF, 0.0f);
		animation.setDuration(duration);
		set.addAnimation(animation);
		LayoutAnimationController controller = new LayoutAnimationController(set, 0.5f);
		controller.setOrder(LayoutAnimationController.ORDER_NORMAL);
		return controller;
	}

	/**
	 * 显示弹出窗口进行标签选择
	 * 
	 * @param parent
	 * @param list
	 */
	private void showwindow_type(View parent, ArrayList<String> list) {
		// The layout and its ListView are inflated only for the first popup; later calls reuse
		// them in a new PopupWindow.
		if (pw == null) {
			LayoutInflater lay = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			view = lay.inflate(R.layout.type, null);
			listview_type_content = (ListView) view.findViewById(R.id.listview_type_content);
		}
		// The adapter is built from the list_type field; the list parameter is not read.
		adapter_type = new ArrayAdapter<String>(this, R.layout.type_fill, R.id.textview_type_fill_title, list_type);
		listview_type_content.setAdapter(adapter_type);
		pw = new PopupWindow(view, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		pw.setFocusable(true);
		pw.setOutsideTouchable(true);
		// With a background drawable set, touches outside the popup dismiss it.
		pw.setBackgroundDrawable(new BitmapDrawable());

		// 获取屏幕宽度
		WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
		// pw.getWidth() returns the width given to the constructor, WRAP_CONTENT (-2), so the
		// second term is -1: on a 720-pixel-wide screen xPos is 360 - (-1) = 361.
		int xPos = (wm.getDefaultDisplay().getWidth() / 2) - (pw.getWidth() / 2);
		Log.i("coder", "xPos:" + xPos);
		pw.showAsDropDown(parent, xPos, 0);

		listview_type_content.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
				// Before any search str_search_href is empty, so a toast is shown instead of
				// sorting or fetching; the popup is dismissed on both paths.
				if(str_search_href.equals("")){
					Toast.makeText(SearchActivity.this, "\u7487\u950b\u60b3\u7ef1\u72b2\u6097\u9350\u5d8f\u62f7?\u93b7\u254b\u7d12", Toast.LENGTH_LONG).show();
				}else{
			        // Cleared before both branches, since the cache copy and huoqu's Handler both
			        // only append.
			        list_new.clear();
					switch (position) {
					case 0:
						// A filled cache is shown at once; an empty one triggers a fetch with the
						// matching i_pd, so a cache is fetched at most once per search unless the
						// fetch gave no rows.
						if (list_time.size() > 0) {
							for (int i = 0; i < list_time.size(); i++) {
								HashMap<String, Object> map = new HashMap<String, Object>();
								map.put("title", list_time.get(i).get("title").toString());
								map.put("content", list_time.get(i).get("content").toString());
								map.put("bq", list_time.get(i).get("bq").toString());
								map.put("img", list_time.get(i).get("img").toString());
								map.put("href", list_time.get(i).get("href").toString());
								map.put("date", list_time.get(i).get("date").toString());
								list_new.add(map);
							}
							listview_activity_search_content.setLayoutAnimation(getAnimationController());
							listview_activity_search_content.setAdapter(adapter);
						} else {
							// i_pd 1 makes the Handler store the rows in list_time.
							huoqu(str_search_href + "?sort=time&type=list",1);
						}
						break;
					case 1:
						if (list_fav.size() > 0) {
							for (int i = 0; i < list_fav.size(); i++) {
								HashMap<String, Object> map = new HashMap<String, Object>();
								map.put("title", list_fav.get(i).get("title").toString());
								map.put("content", list_fav.get(i).get("content").toString());
								map.put("bq", list_fav.get(i).get("bq").toString());
								map.put("img", list_fav.get(i).get("img").toString());
								map.put("href", list_fav.get(i).get("href").toString());
								map.put("date", list_fav.get(i).get("date").toString());
								list_new.add(map);
							}
							listview_activity_search_content.setLayoutAnimation(getAnimationController());
							listview_activity_search_content.setAdapter(adapter);
						} else {
							// i_pd 2 makes the Handler store the rows in list_fav.
							huoqu(str_search_href + "?sort=fav&type=list",2);
						}
						break;
					case 2:
						if (list_view.size() > 0) {
							for (int i = 0; i < list_view.size(); i++) {
								HashMap<String, Object> map = new HashMap<String, Object>();
								map.put("title", list_view.get(i).get("title").toString());
								map.put("content", list_view.get(i).get("content").toString());
								map.put("bq", list_view.get(i).get("bq").toString());
								map.put("img", list_view.get(i).get("img").toString());
								map.put("href", list_view.get(i).get("href").toString());
								map.put("date", list_view.get(i).get("date").toString());
								list_new.add(map);
							}
							listview_activity_search_content.setLayoutAnimation(getAnimationController());
							listview_activity_search_content.setAdapter(adapter);
						} else {
							// i_pd 3 makes the Handler store the rows in list_view.
							huoqu(str_search_href + "?sort=view&type=list",3);
						}
						break;
					default:
						break;
					}
				}
				if (pw != null) {
					pw.dismiss();
				}
				// 释放内存
				System.gc();
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// After InfoActivity returns, the default interstitial is pointed back at this activity
		// and gets this listener again, if it exists.
		if (FlydoumangguoInterstitialManager.shareInstance().containDefaultInterstitia()) {
			FlydoumangguoInterstitialManager.shareInstance().defaultInterstitial().changeCurrentActivity(this);
			FlydoumangguoInterstitialManager.shareInstance().defaultInterstitial().setFlydoumangguoInterstitialListener(FlydoumangguoFullListener);
		}
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Releases the default interstitial instance along with the activity.
		FlydoumangguoInterstitialManager.shareInstance().removeDefaultInterstitialInstance();
	}
	
	
	// 以一定机率显示插屏广告
	private void ad_chaping_load() {
		// The first nextInt() result is thrown away; nextInt(10) gives 0 to 9 and only 5 shows the
		// ad, so one fetch in ten offers it.
		Random rand = new Random();
		rand.nextInt();
		switch (rand.nextInt(10)) {
		case 5:
			if (FlydoumangguoInterstitialManager.shareInstance().containDefaultInterstitia()) {
				FlydoumangguoInterstitialManager.shareInstance().defaultInterstitial().interstitialShow(true);
			}
			break;
		default:
			break;
		}
	}
	
	
	/**
	 * Handles the sort, back and search buttons, told apart by view id.
	 */
	private class ButtonOnClickListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.button_activity_search_sort:
				// 弹出排序选择窗口
				showwindow_type(v, list_type);
				break;
			case R.id.button_activity_search_back:
				finish();
				break;
			case R.id.button_activity_search_search:
				String str_search_title = edittext_activity_search_search.getText().toString();
				// An empty keyword gets a toast and no fetch.
				if (str_search_title.equals("")) {
					Toast.makeText(SearchActivity.this, "抱歉！请输入内容后查询！", Toast.LENGTH_SHORT).show();
				} else if (str_search_title.length() < 1) {
					Toast.makeText(SearchActivity.this, "抱歉！输入内容太短！", Toast.LENGTH_SHORT).show();
				} else {
					// All three caches are emptied so every sort is fetched again for the new
					// keyword, and list_new is emptied because huoqu's Handler appends.
					list_fav.clear();
					list_view.clear();
					list_time.clear();
					list_new.clear();
			        try {
						// URLEncoder turns spaces into "+" and other non-ASCII bytes into %XX
						// escapes, so "a b" becomes "a+b"; the Java platform always supports
						// UTF-8, so the catch path leaves str_search_href unchanged only in
						// theory.
						str_search_href = str_href + URLEncoder.encode(str_search_title, "UTF-8");
					} catch (UnsupportedEncodingException e) {
						e.printStackTrace();
					}
					// A new search always starts with the favourites sort, filling list_fav
					// through i_pd 2.
					huoqu(str_search_href + "?sort=fav&type=list", 2);
				}
				break;
			default:
				break;
			}
			// 释放内存
			System.gc();
		}
	}

	/**
	 * Adapter over the outer list_new; it never holds rows of its own.
	 */
	public class SimpleAdapter extends BaseAdapter {
		private boolean mBusy = false;
		private LayoutInflater mInflater = null;
		private ImageLoader mImageLoader;

		/**
		 * Only the inflater and the image loader are kept; i_count is not stored.
		 */
		public SimpleAdapter(Context context,int i_count) {
			mInflater = LayoutInflater.from(context);
			mImageLoader = new ImageLoader(context);
		}

		/**
		 * While busy, getView fills the text fields with a loading label instead of the row's
		 * text.
		 */
		public void setFlagBusy(boolean busy) {
			this.mBusy = busy;
		}

		public ImageLoader getImageLoader() {
			return mImageLoader;
		}

		@Override
		public int getCount() {
			return list_new.size();
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			// A new cell is inflated only when there is no view to recycle; a recycled cell brings
			// its ViewHolder in its tag.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = mInflater.inflate(R.layout.activity_search_fill, null);
				// 图片
				holder.imageview_activity_search_fill = (ImageView) convertView.findViewById(R.id.imageview_activity_search_fill);
				// 标题
				holder.textview_activity_search_fill_title = (TextView) convertView.findViewById(R.id.textview_activity_search_fill_title);
				// 统计数量
				holder.textview_activity_search_fill_love = (TextView) convertView.findViewById(R.id.textview_activity_search_fill_love);
				// 简介
				holder.textview_activity_search_fill_content = (TextView) convertView.findViewById(R.id.textview_activity_search_fill_content);
				// 日期
				holder.textview_activity_search_fill_date = (TextView) convertView.findViewById(R.id.textview_activity_search_fill_date);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			String url = list_new.get(position).get("img").toString();
			// The default image is set first, so a recycled cell does not keep the previous row's
			// picture while the loader runs.
			holder.imageview_activity_search_fill.setImageResource(R.drawable.image_activity_main_daiti);
			// The image is requested in both states; only the text depends on mBusy.
			if (!mBusy) {
				mImageLoader.DisplayImage(url, holder.imageview_activity_search_fill, false);
				holder.textview_activity_search_fill_title.setText((String) list_new.get(position).get("title"));
				holder.textview_activity_search_fill_love.setText((String) list_new.get(position).get("bq"));
				holder.textview_activity_search_fill_content.setText((String) list_new.get(position).get("content"));
				holder.textview_activity_search_fill_date.setText((String) list_new.get(position).get("date"));
			} else {
				mImageLoader.DisplayImage(url, holder.imageview_activity_search_fill, false);
				holder.textview_activity_search_fill_title.setText("正在加载...");
				holder.textview_activity_search_fill_love.setText("正在加载...");
				holder.textview_activity_search_fill_content.setText("正在加载...");
				holder.textview_activity_search_fill_date.setText("正在加载...");
			}
			return convertView;
		}
	}

	/**
	 * Caches a cell's five views in its tag so recycled cells skip findViewById.
	 */
	public final class ViewHolder {
		private ImageView imageview_activity_search_fill;
		private TextView textview_activity_search_fill_title;
		private TextView textview_activity_search_fill_love;
		private TextView textview_activity_search_fill_content;
		private TextView textview_activity_search_fill_date;
	}
	
	/**
	 * Logs each interstitial event; only the close button callback does more than log.
	 */
	FlydoumangguoInterstitialListener FlydoumangguoFullListener = new FlydoumangguoInterstitialListener() {

		@Override
		public void onInterstitialClickAd(String adName) {
			L.v("AdsMOGO SDK", "=====onInterstitialClickAd=====:" + adName);
		}

		@Override
		public void onInterstitialRealClickAd(String adName) {
			L.v("AdsMOGO SDK", "=====onInterstitialRealClickAd=====:" + adName);
		}

		@Override
		public View onInterstitialGetView() {
			L.v("AdsMOGO SDK", "=====onInterstitialGetView=====");
			return null;
		}

		// Shows a confirmation dialog instead of closing the ad straight away, and returns true.
		@Override
		public boolean onInterstitialClickCloseButton() {
			L.v("AdsMOGO SDK", "=====关闭按钮回调=====  ");
							AlertDialog dialog = new AlertDialog.Builder(SearchActivity.this).create();
						    dialog.setMessage("是否关闭广告？");
						    dialog.setButton("是", new DialogInterface.OnClickListener() {
						    	
								@Override
								public void onClick(DialogInterface dialog, int which) {
									// "是" closes the default interstitial if one exists, then
									// dismisses the dialog.
									if (FlydoumangguoInterstitialManager.shareInstance().defaultInterstitial() != null) {
										FlydoumangguoInterstitialManager.shareInstance().defaultInterstitial().closeFlydoumangguoInterstitial();
									}
									dialog.dismiss();
								}
						    });
						    // "否" only dismisses the dialog and leaves the ad open.
						    dialog.setButton2("否", new DialogInterface.OnClickListener() {
							
								@Override
								public void onClick(DialogInterface dialog, int which) {
									dialog.dismiss();
								}
							});
						    dialog.show();
			
			return true;
		}

		@Override
		public void onInterstitialCloseAd(boolean isAutomaticClosing) {
			// Logs whether the ad closed automatically or by hand; the else-if branch covers every
			// false value.
			if (isAutomaticClosing) {
				L.v("AdsMOGO SDK", "=====自动关闭=====  ");

			} else if(!isAutomaticClosing){

				L.v("AdsMOGO SDK", "=====手动关闭=====  ");

			}
		}

		@Override
		public Class<? extends FlydoumangguoInterstitialCustomEventPlatformAdapter> getCustomEvemtPlatformAdapterClass(FlydoumangguoCustomEventPlatformEnum enumIndex) {
			return null;
		}

		@Override
		public void onShowInterstitialScreen(String adName) {
			L.v("AdsMOGO SDK", "======onShowInterstitialScreen=====");
		}

		@Override
		public boolean onInterstitialStaleDated(String adName) {
			L.v("AdsMOGO SDK", "=====onInterstitialStaleDated=====");
			
			return false;
		}
	};
	
}
