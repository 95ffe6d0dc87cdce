// Stand-in for the ad service's interstitial: it has no ads, so showing one shows nothing.
package com.valnorix.flydoumangguo.itl;

import android.app.Activity;

public class FlydoumangguoInterstitial {
	public void setFlydoumangguoInterstitialListener(FlydoumangguoInterstitialListener listener) {
	}

	public void changeCurrentActivity(Activity activity) {
	}

	public void interstitialShow(boolean show) {
	}

	public void closeFlydoumangguoInterstitial() {
	}
}
