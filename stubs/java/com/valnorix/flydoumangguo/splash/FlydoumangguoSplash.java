// Stand-in for the ad service's splash (an ad service is not rebuilt here): it has no ad, so it
// reports an error and then closes, which lets the host screen move on.
package com.valnorix.flydoumangguo.splash;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.view.ViewGroup;

public class FlydoumangguoSplash {
	private final Handler handler = new Handler(Looper.getMainLooper());

	public FlydoumangguoSplash(Activity activity, String appKey, ViewGroup container, int width, int height) {
	}

	public void setFlydoumangguoSplashListener(final FlydoumangguoSplashListener listener) {
		handler.post(new Runnable() {
			public void run() {
				listener.onSplashError("no ad: stand-in ad service");
				listener.onSplashClose();
			}
		});
	}
}
