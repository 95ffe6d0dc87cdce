// Stand-in for the ad service's interstitial listener (see FlydoumangguoInterstitial).
package com.valnorix.flydoumangguo.itl;

import android.view.View;

import com.valnorix.flydoumangguo.adp.FlydoumangguoCustomEventPlatformEnum;
import com.valnorix.flydoumangguo.adp.FlydoumangguoInterstitialCustomEventPlatformAdapter;

public interface FlydoumangguoInterstitialListener {
	void onInterstitialClickAd(String adName);

	void onInterstitialRealClickAd(String adName);

	boolean onInterstitialStaleDated(String adName);

	View onInterstitialGetView();

	boolean onInterstitialClickCloseButton();

	void onInterstitialCloseAd(boolean isAutomaticClosing);

	Class<? extends FlydoumangguoInterstitialCustomEventPlatformAdapter> getCustomEvemtPlatformAdapterClass(FlydoumangguoCustomEventPlatformEnum enumIndex);

	void onShowInterstitialScreen(String adName);
}
