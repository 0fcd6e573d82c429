package com.google.firebase.remoteconfig;

import android.content.Context;

import com.google.android.gms.tasks.Task;
import com.google.firebase.FirebaseApp;

import java.io.InputStream;
import java.net.URL;
import java.util.Map;
import java.util.Properties;

/**
 * Stand-in for Firebase Remote Config. What the console serves is the properties file at the URL
 * in the system property "firebase.remoteconfig"; a fetch fails when it is unset or unreadable.
 * Fetched values are returned only after activateFetched; until then the defaults answer.
 */
public class FirebaseRemoteConfig {
	private static FirebaseRemoteConfig instance;
	private final Context application = FirebaseApp.application;
	private final Properties defaults = new Properties();
	private Properties active = new Properties();
	private Properties fetched;

	public static synchronized FirebaseRemoteConfig getInstance() {
		if (instance == null || instance.application != FirebaseApp.application) instance = new FirebaseRemoteConfig();
		return instance;
	}

	public void setDefaults(Map<String, Object> values) {
		for (Map.Entry<String, Object> value : values.entrySet()) {
			defaults.setProperty(value.getKey(), String.valueOf(value.getValue()));
		}
	}

	/**
	 * Reads everything at once and returns an already finished task, unlike Firebase, which
	 * fetches from its servers in the background and honours a cache expiration.
	 */
	public Task<Void> fetch() {
		Properties values = new Properties();
		try (InputStream in = new URL(System.getProperty("firebase.remoteconfig")).openStream()) {
			values.load(in);
		} catch (Exception e) {
			return new Task<>(false);
		}
		fetched = values;
		return new Task<>(true);
	}

	public boolean activateFetched() {
		if (fetched == null) return false;
		active = fetched;
		fetched = null;
		return true;
	}

	private String value(String key) {
		return active.getProperty(key, defaults.getProperty(key));
	}

	public long getLong(String key) {
		try {
			return Long.parseLong(value(key));
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	public boolean getBoolean(String key) {
		String value = value(key);
		return value != null && value.matches("(?i)1|true|t|yes|y|on");
	}
}
