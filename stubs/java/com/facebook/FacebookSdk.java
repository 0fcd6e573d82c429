package com.facebook;

import android.content.Context;

/** Stand-in for Facebook's SDK, a sign-in service that is not reached from here. */
public class FacebookSdk {
	/**
	 * Empty in this stub, while the SDK's version reads the app id and sets itself up.
	 */
	public static void sdkInitialize(Context context) {
	}
}
