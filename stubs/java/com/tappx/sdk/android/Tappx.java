package com.tappx.sdk.android;

import android.content.Context;

/** Stand-in for Tappx's SDK entry. */
public class Tappx {
	public static TappxPrivacyManager getPrivacyManager(Context context) {
		return new TappxPrivacyManager();
	}
}
