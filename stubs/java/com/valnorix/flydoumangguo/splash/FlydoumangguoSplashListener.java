// Stand-in for the ad service's splash listener (see FlydoumangguoSplash).
package com.valnorix.flydoumangguo.splash;

public interface FlydoumangguoSplashListener {
	void onSplashError(String error);

	void onSplashClose();

	void onSplashSucceed();

	void onSplashClickAd(String adName);

	void onSplashRealClickAd(String adName);
}
