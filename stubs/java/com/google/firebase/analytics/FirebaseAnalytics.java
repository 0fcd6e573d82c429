package com.google.firebase.analytics;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

/** Stand-in for Firebase Analytics: each logged event is kept in the device log under the tag "FA". */
public class FirebaseAnalytics {
	public static FirebaseAnalytics getInstance(Context context) {
		return new FirebaseAnalytics();
	}

	/**
	 * Only writes the event to the device log; Firebase Analytics uploads it.
	 */
	public void logEvent(String name, Bundle params) {
		Log.i("FA", "Logging event: " + name + " " + params);
	}
}
