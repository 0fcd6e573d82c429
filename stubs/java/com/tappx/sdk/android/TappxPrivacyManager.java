package com.tappx.sdk.android;

/** Stand-in for Tappx's privacy manager: no personal data is sent from here. */
public class TappxPrivacyManager {
	/**
	 * Stores nothing here, unlike Tappx, which records the denial.
	 */
	public void denyPersonalInfoConsent() {
	}
}
