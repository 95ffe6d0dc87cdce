package com.valnorix.flydoumeishicaipu;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.LayoutAnimationController;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.SimpleCursorAdapter;

import com.valnorix.flydoudata.ToDoDB;
import com.valnorix.flydoumangguo.adp.FlydoumangguoCustomEventPlatformEnum;
import com.valnorix.flydoumangguo.adp.FlydoumangguoInterstitialCustomEventPlatformAdapter;
import com.valnorix.flydoumangguo.itl.FlydoumangguoInterstitial;
import com.valnorix.flydoumangguo.itl.FlydoumangguoInterstitialListener;
import com.valnorix.flydoumangguo.itl.FlydoumangguoInterstitialManager;
import com.valnorix.flydoumangguo.util.L;

//自带的查看已经收藏的页面；
public class shoucanglook extends Activity {
	private ListView listview_shoucang_look = null;
	private ToDoDB myToDoDB = null;
	/**
	 * Shared by the adapter, both item listeners, the back button and onDestroy; column 0 is read
	 * as the row id, 1 as the title and 3 as the link.
	 */
	private Cursor myCursor = null;
	/**
	 * Kept as a field because the delete dialog's confirm handler runs after onItemLongClick has
	 * returned and needs the id captured there.
	 */
	private int i_id = 0;
	private Button button_main_look_back = null;
	private Button button_main_look_photo = null;

	FlydoumangguoInterstitial interstitial;
	private String mogoID = "YOUR_MOGO_APP_KEY";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main_look);

		/**
		 * 展示插屏相关代码 ****************************start
		 */
		init_ad();
		/**
		 * 展示插屏相关代码 ****************************end
		 */

		listview_shoucang_look  = (ListView)findViewById(R.id.listview_shoucang_look);
		button_main_look_back   =(Button)findViewById(R.id.button_main_look_back);
		button_main_look_photo  =(Button)findViewById(R.id.button_main_look_photo);
		
		ButtonOnClickListener listener = new ButtonOnClickListener();
		button_main_look_back.setOnClickListener(listener);
		button_main_look_photo.setOnClickListener(listener);
		
		// SimpleCursorAdapter needs the cursor to contain a column named _id; the two named
		// columns fill the title and content views of each row.
		myToDoDB = new ToDoDB(this);
	    myCursor = myToDoDB.select();
	    
	    //将收藏的标题和内容绑定到列表项；
	    SimpleCursorAdapter adapter=new SimpleCursorAdapter(
	            this,
	            R.layout.main_lookfill,
	            myCursor,
	            new String[]{"food_title","food_content"}, 
	            new int[]{R.id.textview_main_lookfill_title,
	                R.id.textview_main_lookfill_content}
	        );
	    
	    //添加listview的ANIMATION
	    listview_shoucang_look.setLayoutAnimation(getAnimationController());

	    //将数据绑定在listview上；
	    listview_shoucang_look.setAdapter(adapter);
	    
	    //添加长按摁钮事件；
	    listview_shoucang_look.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
					@Override
					public boolean onItemLongClick(AdapterView<?> parent,View view, int position, long id) {
						    myCursor.moveToPosition(position);
					        i_id = myCursor.getInt(0);
					        // A row whose id reads as 0 gets no dialog, so nothing is deleted for
					        // it.
					        if(i_id != 0){
					        	new AlertDialog.Builder(shoucanglook.this)
					              .setTitle("删除美食")
					              .setMessage("你确定删除吗?")
					              .setNegativeButton("取消",
					                  new DialogInterface.OnClickListener() {
					                    @Override
					                    public void onClick(DialogInterface dialog,
					                        int which) {}})
					            .setPositiveButton("确定",
					                new DialogInterface.OnClickListener() {
					                    @Override
					                    public void onClick(DialogInterface dialog,
					                        int whichButton) {
					                    	
					                    	// The ad is shown only when a default interstitial
					                    	// exists; the deletion below runs either way.
					                    	if(FlydoumangguoInterstitialManager.shareInstance().containDefaultInterstitia()){
												FlydoumangguoInterstitialManager.shareInstance().defaultInterstitial().interstitialShow(true);
											}
					                    	
					                      // Deleting first and then calling requery makes the
					                      // cursor drop the removed row; invalidateViews then
					                      // redraws the visible rows from the refreshed data.
					                      myToDoDB.delete(i_id);      
					                      myCursor.requery();  
					                      listview_shoucang_look.invalidateViews();		               				        				    
					                    }
					               }).show();
					        }
	                        System.gc();
							// Returning true marks the long press handled, so the list delivers
							// no item click after it.
							return true;
					}
		});
	    //添加listview响应事件；
	    listview_shoucang_look.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent,View view, int position, long id) {
						myCursor.moveToPosition(position);
		            	String str_title= myCursor.getString(1);
		            	String str_href= myCursor.getString(3);
		            	// The detail screen opens only when both the title and the link are
		            	// non-empty; otherwise the tap does nothing.
		            	if((!(str_title.equals("")))&&(!(str_href.equals("")))){
		            		Intent intent = new Intent(shoucanglook.this,InfoActivity.class);
						    intent.putExtra("title", str_title);
						    intent.putExtra("href", str_href);
						    // Started for a result so that onActivityResult runs on return and can
						    // rebind the interstitial.
						    startActivityForResult(intent, 0);				            		
		            	}
					    System.gc();
					}
		});
	    System.gc();
	}
	
	/*********************************************/
	// 一些初始化和设置代码

	/**
	 * 展示插屏相关代码 ****************************start
	 */
	private void init_ad() {
		/**
		 * 首先需要设置接入ID、添加插屏置入对应的Activity、设置插屏监听器；只需要一次，所以放在onCreate()中；
		 */
		FlydoumangguoInterstitialManager.setDefaultInitAppKey(mogoID);
		// Order matters: the app key is set, then the host activity, then the listener is attached
		// to the default interstitial created from them.
		FlydoumangguoInterstitialManager.setInitActivity(this);
		FlydoumangguoInterstitialManager.shareInstance().defaultInterstitial()
				.setFlydoumangguoInterstitialListener(FlydoumangguoFullListener);

	}

	// 插屏监听处理事件
	FlydoumangguoInterstitialListener FlydoumangguoFullListener = new FlydoumangguoInterstitialListener() {

		@Override
		public boolean onInterstitialStaleDated(String adName) {
			// 插屏时间戳过期
			L.v("AdsMOGO SDK", "=====onInterstitialStaleDated=====");
			return false;
		}

		@Override
		public View onInterstitialGetView() {
			L.v("AdsMOGO SDK", "=====onInterstitialGetView=====");
			return null;
		}

		@Override
		public void onShowInterstitialScreen(String adName) {
			// 插屏展示时回调
			L.v("AdsMOGO SDK", "======onShowInterstitialScreen=====");
		}

		@Override
		public boolean onInterstitialClickCloseButton() {
			L.v("AdsMOGO SDK", "=====关闭按钮回调=====  ");
			// 点击插屏中的关闭按钮 关闭插屏
			AlertDialog	dialog = new AlertDialog.Builder(shoucanglook.this).create();
			dialog.setMessage("是否关闭广告？");
			dialog.setButton("是", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					if (FlydoumangguoInterstitialManager.shareInstance().defaultInterstitial() != null) {
						// 关闭指定接入码插屏广告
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
			// 插屏关闭：区分自动关闭与手动关闭
			if (isAutomaticClosing) {
				// 自动去关闭
				L.v("AdsMOGO SDK", "=====自动关闭=====  ");
			} else if (isAutomaticClosing == false) {
				// 手动关闭
				L.v("AdsMOGO SDK", "=====手动关闭=====  ");
			}

		}

		@Override
		public void onInterstitialClickAd(String adName) {
			// 点击展示的插屏时回调
			L.v("AdsMOGO SDK", "=====onInterstitialClickAd=====:" + adName);

		}

		@Override
		public void onInterstitialRealClickAd(String adName) {
			// 跳入广告详情页
			L.v("AdsMOGO SDK", "=====onInterstitialRealClickAd=====:" + adName);
		}

		@Override
		public Class<? extends FlydoumangguoInterstitialCustomEventPlatformAdapter> getCustomEvemtPlatformAdapterClass(
				FlydoumangguoCustomEventPlatformEnum enumIndex) {
			// 自定义平台请求广告
			return null;
		}

	};

	/**
	 * 展示插屏相关代码 ****************************end
	 */

	/**
	 * 列表项依次淡入并自上方滑入的动画
	 */
	protected LayoutAnimationController getAnimationController() {
		// Each item fades from transparent to opaque and slides from one own-height above into
		// place over 300 ms. The delay factor 0.5 starts each item 0.5 × 300 = 150 ms after the
		// previous one, so the third item (index 2) runs from 300 ms to 600 ms.
		int duration = 300;
		// Passing true makes both animations share the set's interpolator.
		AnimationSet set = new AnimationSet(true);
		Animation animation = new AlphaAnimation(0.0f, 1.0f);
		animation.setDuration(duration);
		set.addAnimation(animation);

		animation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f,
						Animation.RELATIVE_TO_SELF, 0.0f,
						Animation.RELATIVE_TO_SELF, -1.0f,
						Animation.RELATIVE_TO_SELF, 0.0f);
		animation.setDuration(duration);
		set.addAnimation(animation);
		LayoutAnimationController controller = new LayoutAnimationController(
				set, 0.5f);
		controller.setOrder(LayoutAnimationController.ORDER_NORMAL);
		return controller;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// 从详情页返回时 需要再次设监听
		if (FlydoumangguoInterstitialManager.shareInstance().containDefaultInterstitia()) {
			FlydoumangguoInterstitialManager.shareInstance().defaultInterstitial().changeCurrentActivity(this);
			FlydoumangguoInterstitialManager.shareInstance().defaultInterstitial()
					.setFlydoumangguoInterstitialListener(FlydoumangguoFullListener);
		}
	}

	@Override
	protected void onDestroy() {
		// The cursor is closed before teardown so it is not left open once the list is gone.
		myCursor.close();
		System.gc();
		super.onDestroy();
		// Removing the default interstitial here undoes the setup from init_ad, so the next screen
		// that calls init_ad starts with a new default instance.
		FlydoumangguoInterstitialManager.shareInstance().removeDefaultInterstitialInstance();
	}

	private class ButtonOnClickListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
				case R.id.button_main_look_back: {
					// The back button closes the shared cursor itself before finishing; the photo
					// button leaves it open, since this activity stays on the stack.
					myCursor.close();
					shoucanglook.this.finish();			
					break;
				}
				case R.id.button_main_look_photo: {
					Intent intent_photo = new Intent(shoucanglook.this, fileclass.class);
					shoucanglook.this.startActivity(intent_photo);
					break;
				}
			}
			System.gc();
		}
	}
}
