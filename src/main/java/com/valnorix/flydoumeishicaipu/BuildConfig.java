package com.valnorix.flydoumeishicaipu;

public final class BuildConfig {
	public final static boolean DEBUG = false;
}
