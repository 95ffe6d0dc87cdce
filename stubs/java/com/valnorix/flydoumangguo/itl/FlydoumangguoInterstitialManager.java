// Stand-in for the ad service's interstitial manager: keeps one default interstitial, which shows
// nothing.
package com.valnorix.flydoumangguo.itl;

import android.app.Activity;

public class FlydoumangguoInterstitialManager {
	private static final FlydoumangguoInterstitialManager instance = new FlydoumangguoInterstitialManager();
	private FlydoumangguoInterstitial interstitial;

	public static void setDefaultInitAppKey(String appKey) {
	}

	public static void setInitActivity(Activity activity) {
	}

	public static FlydoumangguoInterstitialManager shareInstance() {
		return instance;
	}

	public FlydoumangguoInterstitial defaultInterstitial() {
		if (interstitial == null) {
			interstitial = new FlydoumangguoInterstitial();
		}
		return interstitial;
	}

	public boolean containDefaultInterstitia() {
		return interstitial != null;
	}

	public void removeDefaultInterstitialInstance() {
		interstitial = null;
	}
}
