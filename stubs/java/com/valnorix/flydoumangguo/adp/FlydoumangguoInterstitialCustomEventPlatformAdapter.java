// Stand-in for the ad service's custom platform adapter type; never instantiated here.
package com.valnorix.flydoumangguo.adp;

public abstract class FlydoumangguoInterstitialCustomEventPlatformAdapter {
}
