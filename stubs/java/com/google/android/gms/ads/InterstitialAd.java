package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

/**
 * Stand-in for Google Mobile Ads' interstitial: a request loads while the device is online and
 * fails with a network error otherwise; a shown ad closes at once. Each request is written to the
 * device log under the tag "Ads".
 */
public class InterstitialAd {
	private final Context context;
	private final Handler main = new Handler(Looper.getMainLooper());
	private String adUnitId;
	private AdListener listener = new AdListener() {};
	private boolean loaded;

	public InterstitialAd(Context context) {
		this.context = context;
	}

	public void setAdUnitId(String adUnitId) {
		this.adUnitId = adUnitId;
	}

	public void setAdListener(AdListener listener) {
		this.listener = listener;
	}

	public void loadAd(AdRequest request) {
		Log.i("Ads", "interstitial " + adUnitId + ": " + request);
		loaded = false;
		final boolean online = AdRequest.online(context);
		main.post(() -> {
			if (online) {
				loaded = true;
				listener.onAdLoaded();
			} else {
				listener.onAdFailedToLoad(AdRequest.ERROR_CODE_NETWORK_ERROR);
			}
		});
	}

	public boolean isLoaded() {
		return loaded;
	}

	/**
	 * Shows nothing and reports onAdClosed at once, unlike Google Mobile Ads, which reports it
	 * only when the user closes the ad.
	 */
	public void show() {
		if (!loaded) return;
		loaded = false;
		main.post(() -> listener.onAdClosed());
	}
}
