/*
 * Lets the user browse recipes by category: a slide-in ListView of eight fixed category rows
 * chooses which list get_data returns, and a GridView shows that list's titles. Tapping a title
 * opens ContentActivity with that item's title and href, then closes this screen. onCreate calls
 * init_ad, getData and init in that order; getData must build list_type before init calls
 * view_fill, which binds it. The category list is shown or hidden by the type button or after a
 * pick, using 500 ms slide animations followed by a delayed GONE. An interstitial ad is set up at
 * start, shown with a one-in-ten chance when a category is picked, re-bound in onActivityResult
 * and removed in onDestroy.
 */
package com.valnorix.flydoumeishicaipu;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.valnorix.flydoudata.get_data;
import com.valnorix.flydoumangguo.adp.FlydoumangguoCustomEventPlatformEnum;
import com.valnorix.flydoumangguo.adp.FlydoumangguoInterstitialCustomEventPlatformAdapter;
import com.valnorix.flydoumangguo.itl.FlydoumangguoInterstitial;
import com.valnorix.flydoumangguo.itl.FlydoumangguoInterstitialListener;
import com.valnorix.flydoumangguo.itl.FlydoumangguoInterstitialManager;
import com.valnorix.flydoumangguo.util.L;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

public class TypeActivity extends Activity
{
	private Button button_activity_type_type = null;
	private ListView listview_activity_type_type = null;
	private GridView gridview_activity_type_content = null;
	private Button button_activity_type_back = null;
	
	/**
	 * The current category's items, each a map with "title" and "href"; the grid adapter reads
	 * this field on every call, so replacing it and then calling view_fill shows the new list.
	 */
	private List< Map<String, Object> > list_content = null;
	/**
	 * Built by getData; row positions 0 to 7 match the cases in the category click handler.
	 */
	private List< Map<String, Object> > list_type = null;
	
	/**
	 * Both animations are created at the end of init and are used only by click handlers, which
	 * run after init returns.
	 */
	private TranslateAnimation mShowAction = null;
	private TranslateAnimation mHiddenAction = null;
	
	/**
	 * Both adapters are created again on every view_fill call.
	 */
	private SimpleAdapter_content adapter_img = null;
	private SimpleAdapter adapter_type = null;
	
	private get_data g_d = null;
	
    @Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_type);
		init_ad();
		getData();
		init();
		System.gc();
	}
	//  ----------------------------------------广告代码
	
	
	FlydoumangguoInterstitial interstitial;
	/**
	 * Passed to the interstitial manager as its default app key in init_ad.
	 */
	private String mogoID = "YOUR_MOGO_APP_KEY";
	
	/**
	 * Sets the key and the host activity first, then attaches FlydoumangguoFullListener to the
	 * default interstitial.
	 */
	private void init_ad() {
		// 初始化设置默认interstitial能使用的appkey
		FlydoumangguoInterstitialManager.setDefaultInitAppKey(mogoID);
		FlydoumangguoInterstitialManager.setInitActivity(this);
		FlydoumangguoInterstitialManager.shareInstance().defaultInterstitial().setFlydoumangguoInterstitialListener(FlydoumangguoFullListener);

	}

	/**
	 * Most callbacks only log; the close-button callback asks the user before closing the ad.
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
		
		@Override
		public boolean onInterstitialClickCloseButton() {
			L.v("AdsMOGO SDK", "=====关闭按钮回调=====  ");
			// Choosing "是" closes the default interstitial if there is one; choosing "否" only
			// dismisses the dialog.
			AlertDialog dialog = new AlertDialog.Builder( TypeActivity.this ).create();  
			dialog.setMessage("是否关闭广告？");  
			dialog.setButton("是", new DialogInterface.OnClickListener() {					
				@Override
				public void onClick(DialogInterface dialog, int which) {					
					if(FlydoumangguoInterstitialManager.shareInstance().defaultInterstitial()!= null){
						FlydoumangguoInterstitialManager.shareInstance().defaultInterstitial().closeFlydoumangguoInterstitial();
					}
					dialog.dismiss();
				}
			});	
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
			// Logs whether the ad closed by itself or was closed by the user.
			if(isAutomaticClosing)
			{
				L.v("AdsMOGO SDK", "=====自动关闭=====  ");
			}else if(!isAutomaticClosing)
			{
				L.v("AdsMOGO SDK", "=====手动关闭=====  ");
			}
		}
		
		@Override
		public Class<? extends FlydoumangguoInterstitialCustomEventPlatformAdapter> getCustomEvemtPlatformAdapterClass(
				FlydoumangguoCustomEventPlatformEnum enumIndex) {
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
	
	//---------------------------------------广告代码
	
	private void init()
	{
		// init runs after getData, so list_type is ready when view_fill binds it below.
		g_d = new get_data();
		list_content = new ArrayList<Map<String, Object>>();
		//组件的初始化
		button_activity_type_type = (Button) findViewById(R.id.button_activity_type_type);
		listview_activity_type_type = (ListView) findViewById(R.id.listview_activity_type_type);
		gridview_activity_type_content = (GridView) findViewById(R.id.gridview_activity_type_content);
		button_activity_type_back = (Button) findViewById(R.id.button_activity_type_back);
		
		//点击事件监听器
		ButtonClickListener listener = new ButtonClickListener();
		button_activity_type_type.setOnClickListener(listener);
		button_activity_type_back.setOnClickListener(listener);
		
		//加载默认的视图
		list_content = g_d.get_rmfl();
		view_fill(list_content);
		
		//listview分类的点击事件
		listview_activity_type_type.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{

			@Override
			public void onItemClick(AdapterView<?> parent, View view,int position, long id)
			{
				//插屏广告展示
				ad_chaping_load();
				// Maps each category row to its get_data fetcher; any position past 7 falls back
				// to the same list as row 7.
				switch (position)
				{
				case 0:
					list_content = g_d.get_rmfl();
					break;

				case 1:
					list_content = g_d.get_cscp();
					break;
					
				case 2:
					list_content = g_d.get_cx();
					break;
					
				case 3:
					list_content = g_d.get_rqgx();
					break;
					
				case 4:
					list_content = g_d.get_sc();
					break;
					
				case 5:
					list_content = g_d.get_cj();
					break;
					
				case 6:
					list_content = g_d.get_prff();
					break;
					
				case 7:
					list_content = g_d.get_kw();
					break;

				default:
					list_content = g_d.get_kw();
					break;
				}
				
				// Picking a category also toggles the list: a visible list slides out and Start
				// hides it after the animation, and a hidden list is made visible and slides in.
				if(listview_activity_type_type.getVisibility() == View.VISIBLE)
				{
					listview_activity_type_type.startAnimation(mHiddenAction);
					Start();
				}
				else
				{
					listview_activity_type_type.startAnimation(mShowAction);
					listview_activity_type_type.setVisibility(View.VISIBLE);
				}
				
				// Rebinds the grid so it shows the list just chosen.
				view_fill(list_content);
				System.gc();
			}
			
		});
		
		//点击后的监听
		gridview_activity_type_content.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,long id)
			{
				Intent intent = new Intent(TypeActivity.this, ContentActivity.class);
				// Each item must have non-null "title" and "href" values, or toString throws
				// NullPointerException.
				intent.putExtra("title", list_content.get(position).get("title").toString());
				intent.putExtra("href", list_content.get(position).get("href").toString());
				startActivityForResult(intent, 0);
				//内存回收
				System.gc();
				finish();
			}
		});
		
		//listview下拉设置
		mShowAction = new TranslateAnimation(
				Animation.RELATIVE_TO_SELF, -1.0f, Animation.RELATIVE_TO_SELF,   
				0.0f, Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF,   
				0.0f   
		);   
		mShowAction.setDuration(500);

		//listview收缩设置；
		mHiddenAction = new TranslateAnimation(
				Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF,   
				-1.0f, Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF,   
				0.0f   
		);   
		mHiddenAction.setDuration(500);
	}
	
	/**
	 * The category adapter maps "title" to the text view and "img", a drawable resource id, to the
	 * image view.
	 */
	private void view_fill(List< Map<String, Object> > list_list)
	{
		adapter_img = new SimpleAdapter_content(TypeActivity.this);
		gridview_activity_type_content.setAdapter(adapter_img);
		
		adapter_type = new SimpleAdapter(TypeActivity.this, list_type, R.layout.activity_type_fill,
				new String[]{"title","img"},
				new int[]{R.id.textview_activity_type_fill,R.id.imageview_activity_type_fill});
		listview_activity_type_type.setAdapter(adapter_type);
	}
	
	private void getData()
	{
		// Row order here sets the position numbers used by the switch in the category click
		// handler.
		list_type = new ArrayList<Map<String,Object>>();
		
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("title", "热门分类");
		map.put("img", R.drawable.image_hot);
		list_type.add(map);
		
		Map<String, Object> map1 = new HashMap<String, Object>();
		map1.put("title", "菜式菜品");
		map1.put("img", R.drawable.image_type);
		list_type.add(map1);
		
		Map<String, Object> map2 = new HashMap<String, Object>();
		map2.put("title", "菜系");
		map2.put("img", R.drawable.image_cx);
		list_type.add(map2);
		
		Map<String, Object> map3 = new HashMap<String, Object>();
		map3.put("title", "人群功效");
		map3.put("img", R.drawable.image_rq);
		list_type.add(map3);
		
		Map<String, Object> map4 = new HashMap<String, Object>();
		map4.put("title", "食材");
		map4.put("img", R.drawable.image_sc);
		list_type.add(map4);
		
		Map<String, Object> map5 = new HashMap<String, Object>();
		map5.put("title", "场景");
		map5.put("img", R.drawable.image_cj);
		list_type.add(map5);
		
		Map<String, Object> map6 = new HashMap<String, Object>();
		map6.put("title", "烹饪方法");
		map6.put("img", R.drawable.image_prff);
		list_type.add(map6);
		
		Map<String, Object> map7 = new HashMap<String, Object>();
		map7.put("title", "口味");
		map7.put("img", R.drawable.image_kw);
		list_type.add(map7);
	}
	
	/**
	 * The type button shows or hides the category list in the same way as a category pick; the
	 * back button closes the screen.
	 */
	private final class ButtonClickListener implements View.OnClickListener
	{

		@Override
		public void onClick(View v)
		{
			switch (v.getId())
			{
			case R.id.button_activity_type_type:
				//listview滑动效果的展示
				if(listview_activity_type_type.getVisibility() == View.VISIBLE)
				{
					listview_activity_type_type.startAnimation(mHiddenAction);
					Start();
				}
				else
				{
					listview_activity_type_type.startAnimation(mShowAction);
					listview_activity_type_type.setVisibility(View.VISIBLE);
				}
				
				break;
				
			case R.id.button_activity_type_back:
				finish();
				break;
			}
			//内存回收
			System.gc();
		}
	}

	/**
	 * The 500 ms delay equals the slide-out animation's duration, so the list becomes GONE only
	 * after it has moved off screen; the Handler posts to the thread that calls Start.
	 */
	public void Start()
	{
		Handler handler = new Handler();
		handler.postDelayed(new Runnable() 
		{
			public void run() 
			{
				//在该方法中执行需延时的代码
				listview_activity_type_type.setVisibility(View.GONE);
			}
		},
		500);
	}
	
	//适配器
	public class SimpleAdapter_content extends BaseAdapter
    {
    	/**
    	 * Creates one grid cell per item in list_content, showing only the item's title.
    	 */
    	private LayoutInflater mInflater;//视图容器

    	public SimpleAdapter_content(Context context)
    	{
    		//根据context上下文加载布局,定义在根元素的全局变量,这样只需要实例化一次
    		this.mInflater = LayoutInflater.from(context);
    	}
		@Override
		public int getCount()
		{
			// Reads the current list_content each time it is called, so the count follows the most
			// recent category chosen.
			return list_content.size();
		}

		@Override
		public Object getItem(int position)
		{
			return null;
		}

		@Override
		public long getItemId(int position)
		{
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent)
		{
			ViewHolder holder;
			if (convertView == null)
			{   //获得容器(findviewById)
				holder = new ViewHolder();
				convertView = mInflater.inflate(R.layout.activity_type_content_fill, null);
				
				holder.textview_activity_type_content_title = (TextView) convertView.findViewById(R.id.textview_activity_type_content_title);
				
				convertView.setTag(holder);
			}
			else
			{
				holder = (ViewHolder) convertView.getTag();
			}

			// The "title" value must be a String or the cast throws ClassCastException.
			holder.textview_activity_type_content_title.setText((String) list_content.get(position).get("title"));
			
			return convertView;
		}
    }

    public final class ViewHolder
    {
    	private TextView textview_activity_type_content_title = null;
    }
    
    //回调
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    	// If a default interstitial exists, it is moved to this activity and given this screen's
    	// listener again.
    	super.onActivityResult(requestCode, resultCode, data);
    	if(FlydoumangguoInterstitialManager.shareInstance().containDefaultInterstitia()){
    		FlydoumangguoInterstitialManager.shareInstance().defaultInterstitial().changeCurrentActivity(this);
    		FlydoumangguoInterstitialManager.shareInstance().defaultInterstitial().setFlydoumangguoInterstitialListener(FlydoumangguoFullListener);
    	}
    }
    
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Removes the manager's default interstitial when this screen is destroyed.
		FlydoumangguoInterstitialManager.shareInstance().removeDefaultInterstitialInstance();
	}
	
	//十分之一的概率展示插屏广告
	private void ad_chaping_load()
	{
		Random rand = new Random();
		rand.nextInt();
		// nextInt(10) returns 0 to 9, and only 5 shows the ad, so about one pick in ten shows it
		// when an interstitial exists.
		switch (rand.nextInt(10))
		{
			case 5:
				if(FlydoumangguoInterstitialManager.shareInstance().containDefaultInterstitia()){
					FlydoumangguoInterstitialManager.shareInstance().defaultInterstitial().interstitialShow(true);//显示插屏广告
				}
				break;

			default:
				break;
		}
	}
}
