// Stand-in for the ad service's custom platform list; the stand-in has no platforms.
package com.valnorix.flydoumangguo.adp;

public enum FlydoumangguoCustomEventPlatformEnum {
}
