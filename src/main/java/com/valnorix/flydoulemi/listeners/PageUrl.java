package com.valnorix.flydoulemi.listeners;

final class PageUrl {
	/** The recipe site's home page. */
	static final String home = "http://www.haodou.com/index.html";
}
