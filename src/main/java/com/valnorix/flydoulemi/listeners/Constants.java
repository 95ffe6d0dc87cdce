package com.valnorix.flydoulemi.listeners;

/** Keys, names and messages of the web-page component. */
final class Constants {
	// Saved values; the item's id goes after a prefix or before a suffix.
	static final String altModeKey = "alt_mode";
	static final String tagPrefix = "tag_";
	static final String openedPrefix = "opened_";
	static final String downloadingSuffix = "_downloading";
	static final String pendingSuffix = "_pending";
	static final String webStampPrefix = "web_stamp_";
	// The alternate page: its file, title, id and href.
	static final String altPagePrefix = "alt_page";
	static final String altFileSuffix = "_file";
	static final String altTitleSuffix = "_title";
	static final String altIdSuffix = "_id";
	static final String altHrefSuffix = "_href";
	/** The file, under the cache folder, that the home page is saved in. */
	static final String webPageName = "home.html";
	// Extras of the host and of the download service.
	static final String extraActionKey = "action";
	static final String extraActionValue = "download";
	static final String extraIdKey = "id";
	static final String extraHrefKey = "href";
	static final String extraTitleKey = "title";
	static final String extraFlagKey = "flag";
	static final String offlineMessage = "网络不可用，请检查网络连接";
	static final String downloadingMessage = "正在下载";
	static final String downloadStartedMessage = "开始下载";
}
