package com.google.android.gms.ads;

import android.content.Context;

/** Stand-in for Google Mobile Ads, which serves no ads here. */
public class MobileAds {
	/**
	 * Does nothing here, unlike Google Mobile Ads, which starts the SDK.
	 */
	public static void initialize(Context context, String applicationCode) {
	}
}
