/*
 * Shows a full-screen splash ad inside the welcome layout's container. The back key is swallowed
 * while the splash is up. When the splash listener reports that the ad closed, the activity starts
 * MainActivity and finishes itself. Errors, successful loads and clicks are only logged, so an
 * error alone never leaves this screen.
 */
package com.valnorix.flydoumeishicaipu;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.widget.LinearLayout;

import com.valnorix.flydoumangguo.splash.FlydoumangguoSplash;
import com.valnorix.flydoumangguo.splash.FlydoumangguoSplashListener;
import com.valnorix.flydoumangguo.util.L;

public class WelcomeActivity extends Activity {
	FlydoumangguoSplash FlydoumangguoSplash;
	String mogoID = "YOUR_MOGO_APP_KEY";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_welcome);
		// Runs after setContentView, because init_ad looks up the ad container by id, and that
		// lookup needs the inflated layout.
		init_ad();

	}

	// 此活动中展示闪屏 *************start
	private void init_ad() {
		LinearLayout linrarLayout = (LinearLayout) findViewById(R.id.rl_activity_welcome);
		// 查看日志信息
		L.debug = true;
		// The splash is bound to this activity and draws into the container found just above.
		FlydoumangguoSplash splash = new FlydoumangguoSplash(this, mogoID, linrarLayout, 240, 320);
		splash.setFlydoumangguoSplashListener(new FlydoumangguoSplashListener() {

			@Override
			public void onSplashError(String error) {
				// 加载错误
				L.e("AdsMOGO SDK", "splash ad error: " + error);
				System.out.println("splash ad error: " + error);
			}

			@Override
			public void onSplashClose() {
				// 关闭加载闪屏广告
				System.gc();
				System.out.println("splash ad Close");
				L.e("AdsMOGO SDK", "splash ad Close");
				// The next screen is started before finish(), so closing the welcome screen leaves
				// MainActivity on top and drops this screen from the back stack.
				Intent i = new Intent(WelcomeActivity.this, MainActivity.class);
				startActivity(i);
				System.gc();
				WelcomeActivity.this.finish();
			}

			@Override
			public void onSplashSucceed() {
				// 加载闪屏广告成功
				L.e("AdsMOGO SDK", "splash ad Succeed");
				System.out.println("splash ad Succeed");
			}

			@Override
			public void onSplashClickAd(String adName) {
				// 点击了闪屏广告
				L.e("AdsMOGO SDK", "splash ad onSplashClickAd " + adName);
				System.out.println("splash ad onSplashClickAd " + adName);

			}

			@Override
			public void onSplashRealClickAd(String adName) {
				// 成功获取了点击广告信息
				L.e("AdsMOGO SDK", "splash ad onSplashRealClickAd " + adName);
			}
		});
	}

	// 此活动中展示闪屏 *************end

	// 拦截物理回退键，闪屏期间不响应回退；
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Returning true consumes the back event, so the default handling that would finish the
		// activity never runs.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
}
