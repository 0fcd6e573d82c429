/*
 * Abstract ad backend contract covering interstitials, a banner, activity lifecycle hooks and EEA
 * consent; pushInit lets callers poll whether the ads SDK has started.
 */
package com.bridatro.fill;

public abstract class AdInterface {
	/**
	 * Device IDs that AdMob registers as test devices with the consent SDK and with every ad
	 * request.
	 */
	protected static final String[] c_testDevices = { "DDAB8095F44ED3DF7190997351815520", "022775E8CD19D4384CD34C37376BD091",
			"EFB822D555CF5BF8E678BC4430086D09", "7D60F9142EBD78E76BEAD33FA6C35F08", "09803F736C711A0F22D5AEE5021AD1C2",
			"2F6F353B60D2356409CC2A28E58CB971", "BAF9F0F18D55894938A73BD443463696", "54ECE6576115E40CA58C3A3DBABA716B",
			"938FC2E04410ABE6AD49B211377C89A5", "4751E0470BBA32B751855622A2A4BB35", "40A500FD74A6C2EB33599B221DBE1FD2",
			"3E884EDA8EDCF8ED7AF405BFB6956998"};


	public abstract boolean interstitialLoaded();
	public abstract void showInterstitial();

	/**
	 * Banner size as {width, height} in pixels.
	 */
	public abstract int[] bannerSize();
	public abstract void showBanner();
	public abstract void hideBanner();
	
	public abstract void destroy();
	public abstract void pause();
	public abstract void resume();
	
	public abstract boolean isEEA();
	public abstract boolean isEEAConsentLoaded();
    public abstract int EEAConsentFormStatus();
	public abstract void showEEAGDPRConsent();
	public abstract void dismissConsentForm();
	
	public abstract boolean pushInit();
}
