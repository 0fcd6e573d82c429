package com.tappx.sdk.android;

/** Stand-in for Tappx's ad errors. */
public enum TappxAdError {
	NO_CONNECTION
}
