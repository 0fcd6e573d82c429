package com.google.firebase.crash;

/** Stand-in for Firebase crash reporting, which sends nothing here. */
public class FirebaseCrash {
	/**
	 * The flag is ignored in this stub.
	 */
	public static void setCrashCollectionEnabled(boolean enabled) {
	}
}
