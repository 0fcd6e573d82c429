package io.fabric.sdk.android;

import android.content.Context;

/** Stand-in for Fabric, which reports nothing here. */
public class Fabric {
	/**
	 * Starts no kits in this stub.
	 */
	public static void with(Context context, Kit... kits) {
	}
}
