package com.facebook.appevents;

import android.content.Context;
import android.util.Log;

/** Stand-in for Facebook's app events: activation is written to the device log under the tag "AppEvents". */
public class AppEventsLogger {
	public static void activateApp(Context context) {
		// Nothing reaches Facebook; only a log line is written.
		Log.i("AppEvents", "activateApp");
	}

	public static void deactivateApp(Context context) {
		Log.i("AppEvents", "deactivateApp");
	}
}
