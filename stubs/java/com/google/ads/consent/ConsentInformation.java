package com.google.ads.consent;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;

import java.util.Arrays;

/**
 * Stand-in for the consent SDK: the status is kept on the device, UNKNOWN until chosen in the
 * form; an update needs a network; the EEA is told by the device's country, an unknown one
 * counting as in it.
 */
public class ConsentInformation {
	private static final String EEA = "AT BE BG HR CY CZ DK EE FI FR DE GR HU IE IT LV LT LU MT NL PL PT RO SK SI ES SE IS LI NO";
	private final Context context;

	private ConsentInformation(Context context) {
		this.context = context;
	}

	public static ConsentInformation getInstance(Context context) {
		return new ConsentInformation(context.getApplicationContext());
	}

	static boolean online(Context context) {
		NetworkInfo network = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
		return network != null && network.isConnected();
	}

	private SharedPreferences preferences() {
		return context.getSharedPreferences("consent", Context.MODE_PRIVATE);
	}

	void setConsentStatus(ConsentStatus status) {
		preferences().edit().putString("status", status.name()).apply();
	}

	public void addTestDevice(String deviceId) {
	}

	/**
	 * publisherIds are ignored and no server is asked; the stored status is returned.
	 */
	public void requestConsentInfoUpdate(String[] publisherIds, final ConsentInfoUpdateListener listener) {
		final boolean online = online(context);
		new Handler(Looper.getMainLooper()).post(() -> {
			if (online) {
				listener.onConsentInfoUpdated(ConsentStatus.valueOf(preferences().getString("status", "UNKNOWN")));
			} else {
				listener.onFailedToUpdateConsentInfo("no network");
			}
		});
	}

	/**
	 * The SDK takes this from its last update's server answer; this stub uses the locale's country
	 * instead.
	 */
	public boolean isRequestLocationInEeaOrUnknown() {
		String country = context.getResources().getConfiguration().locale.getCountry();
		return country.isEmpty() || Arrays.asList(EEA.split(" ")).contains(country);
	}
}
