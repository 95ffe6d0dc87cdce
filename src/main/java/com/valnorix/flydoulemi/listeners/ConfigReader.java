package com.valnorix.flydoulemi.listeners;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

/** Reads the component's configuration file, flydoulemi.properties, shipped on the class path. */
final class ConfigReader {
	/** The file types, by extension, that a finished download opens with directly. */
	static final String tagListKey = "tag_list";
	private static Properties properties;

	static synchronized String read(String key) {
		if (properties == null) {
			properties = new Properties();
			try (InputStream in = ConfigReader.class.getResourceAsStream("/flydoulemi.properties")) {
				properties.load(in);
			} catch (IOException e) {
				throw new IllegalStateException("flydoulemi.properties can't be read", e);
			}
		}
		return properties.getProperty(key, "");
	}
}
