/*
 * Keeps only network extras, keyed by adapter simple name, and test devices; Google's builder has
 * more.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** Stand-in for Google Mobile Ads' request: it keeps its network extras and test devices. */
public class AdRequest {
	public static final int ERROR_CODE_NETWORK_ERROR = 2;
	private final Map<String, Bundle> extras;
	private final List<String> testDevices;

	private AdRequest(Builder builder) {
		extras = builder.extras;
		testDevices = builder.testDevices;
	}

	/**
	 * Helper absent from Google's class.
	 */
	static boolean online(Context context) {
		NetworkInfo network = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
		return network != null && network.isConnected();
	}

	@Override
	public String toString() {
		return "extras " + extras + ", test devices " + testDevices;
	}

	public static class Builder {
		private final Map<String, Bundle> extras = new HashMap<>();
		private final List<String> testDevices = new ArrayList<>();

		public Builder addNetworkExtrasBundle(Class<?> adapter, Bundle networkExtras) {
			extras.put(adapter.getSimpleName(), networkExtras);
			return this;
		}

		public Builder addTestDevice(String deviceId) {
			testDevices.add(deviceId);
			return this;
		}

		public AdRequest build() {
			return new AdRequest(this);
		}
	}
}
