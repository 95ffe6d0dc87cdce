package com.valnorix.flydoulemi.listeners;

/** Names the service that downloads an item's file. */
final class ServiceRouter {
	Class<?> serviceClass() {
		return DownloadService.class;
	}
}
