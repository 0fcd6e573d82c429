package com.google.android.gms.common;

import android.content.Context;
import android.content.pm.PackageManager;

/** Stand-in for Google Play services' availability check: asks the package manager for the services package. */
public class GoogleApiAvailability {
	public static GoogleApiAvailability getInstance() {
		return new GoogleApiAvailability();
	}

	/**
	 * Only checks that the package is installed; Google Play services also reports outdated or
	 * disabled services.
	 */
	public int isGooglePlayServicesAvailable(Context context) {
		try {
			context.getPackageManager().getPackageInfo("com.google.android.gms", 0);
			return ConnectionResult.SUCCESS;
		} catch (PackageManager.NameNotFoundException e) {
			return ConnectionResult.SERVICE_MISSING;
		}
	}
}
