package com.tappx.sdk.android;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;

/**
 * Stand-in for Tappx's interstitial: an ad loads while the device is online and fails with
 * NO_CONNECTION otherwise; a shown ad stays on screen for five seconds, then is dismissed; a
 * destroyed one loads no more.
 */
public class TappxInterstitial {
	private final Context context;
	private final Handler main = new Handler(Looper.getMainLooper());
	private TappxInterstitialListener listener;
	private boolean autoShow = true, ready, destroyed;

	/**
	 * The app key is ignored in this stub.
	 */
	public TappxInterstitial(Context context, String appKey) {
		this.context = context;
	}

	public void setAutoShowWhenReady(boolean autoShow) {
		this.autoShow = autoShow;
	}

	public void setListener(TappxInterstitialListener listener) {
		this.listener = listener;
	}

	public void loadAd() {
		if (destroyed) return;
		ready = false;
		NetworkInfo network = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
		final boolean online = network != null && network.isConnected();
		main.post(() -> {
			if (destroyed) return;
			if (!online) {
				listener.onInterstitialLoadFailed(this, TappxAdError.NO_CONNECTION);
				return;
			}
			ready = true;
			listener.onInterstitialLoaded(this);
			if (autoShow) show();
		});
	}

	public boolean isReady() {
		return ready;
	}

	public void show() {
		if (!ready) return;
		ready = false;
		main.post(() -> listener.onInterstitialShown(this));
		// The ad dismisses itself after five seconds here, unlike Tappx, where the user closes it.
		main.postDelayed(() -> listener.onInterstitialDismissed(this), 5000);
	}

	public void destroy() {
		destroyed = true;
		ready = false;
	}
}
