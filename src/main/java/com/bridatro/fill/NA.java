/*
 * Hosts the native library "fill" as a NativeActivity and gives it Java-side services. onCreate
 * starts crash reporting and Firebase, detects a test-loop launch, checks Google Play Services and
 * creates the Facebook wrapper, which stays null if the SDK fails. The ad interface is created
 * lazily: pushInitAdMob is polled, picks tappx or AdMob from m_strAdService or Firebase remote
 * config, and builds it on the UI thread. Lifecycle calls are passed on to the ad and Facebook
 * objects, and interstitial closes go back to native code with the pointer stored by
 * initPlatformPointer. Helpers cover sharing, rating, URLs, screen-on and MD5.
 */
package com.bridatro.fill;

import android.app.NativeActivity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.FileProvider;
import android.util.Log;
import android.view.WindowManager;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;

import io.fabric.sdk.android.Fabric;

import java.io.File;
import java.io.FileOutputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class NA extends NativeActivity {
	// ad service (should match the dll)
	String m_strAdService;


	static {
		// Loaded in the static initializer, so the library is present before any native method
		// such as onInterstitialAdClosed can be called.
		System.loadLibrary("fill");
	}

	// for logging
	public final static String TAG = "fillJava";
	/**
	 * Each log helper returns at once while bLog is false; when enabled, a message goes to both
	 * "fillJava" and a tag with a level suffix.
	 */
	static void logd(String msg) {
		if ( !bLog ) return;
		Log.d(TAG, msg);
		Log.d(TAG + "d", msg);
	}
	static void logi(String msg) {
		if ( !bLog ) return;
		Log.i(TAG, msg);
		Log.i(TAG + "i", msg);
	}
	static void loge(String msg) {
		if ( !bLog ) return;
		Log.e(TAG, msg);
		Log.e(TAG + "e", msg);
	}

	AdInterface m_adInterface;

	Firebase mFirebase;

	/**
	 * Receives the opaque pointer from initPlatformPointer, which is 0 until that is called.
	 */
	public static native void onInterstitialAdClosed(long platformPointer, boolean wasLoaded);


	public static final boolean bLog = false;
	public static final boolean bFinalRelease = true;
	public static final boolean s_bAmazon = false;

	boolean bGooglePlayServicesAvailable = false;

    public boolean m_bTestMode = false;

	/**
	 * "tappx" selects the tappx interface; any other non-null value selects AdMob in
	 * createAdInterface.
	 */
	public void setAdService(final String adService) {
		m_strAdService = adService;
	}

	public boolean isOk() {
		if ( isFinishing() ) return false;
		// isDestroyed exists only from API 17, so older devices check isFinishing alone.
		if ( Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 && isDestroyed() ) return false;
		return true;
	}

	// facebook
	private MyFacebook m_facebook;

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		logd("onActivityResult(" + requestCode + "," + resultCode + "," + data);
		// Forwarded so Facebook's callback manager can deliver share dialog results.
		if ( m_facebook != null ) m_facebook.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onDestroy() {
		logd("NA::onDestroy");
		// Cleared after destroy so the ad wrappers below become no-ops.
		if ( m_adInterface != null ) {
			m_adInterface.destroy();
			m_adInterface = null;
		}

		if ( m_facebook != null ) m_facebook.cleanup();
		super.onDestroy();
	}

	/**
	 * With no ad interface these report not-EEA, status -1, not loaded, and do nothing.
	 */
	public boolean isEEA() { return m_adInterface != null && m_adInterface.isEEA(); }
	public int  EEAConsentFormStatus() { return m_adInterface != null ? m_adInterface.EEAConsentFormStatus() : -1; }
	public void showEEAGDPRConsent() { if ( m_adInterface != null ) m_adInterface.showEEAGDPRConsent(); }
	public void dismissConsentForm() { if ( m_adInterface != null ) m_adInterface.dismissConsentForm(); }
	public boolean isEEAConsentLoaded() { return m_adInterface != null && m_adInterface.isEEAConsentLoaded(); }

	/**
	 * Set before posting and never reset in this class, so pushInitAdMob schedules no further
	 * creation once one is pending or done.
	 */
	boolean m_bCreatingAdInterface = false;
	private void createAdInterface() {
		m_bCreatingAdInterface = true;

		// Built on the UI thread; m_adInterface stays null until the runnable runs, so
		// pushInitAdMob keeps returning false meanwhile.
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if ( "tappx".equals(m_strAdService) ) {
					m_adInterface = new tappx(NA.this);
				} else {
					m_adInterface = new AdMob(NA.this);
				}
			}

		});
	}

	/**
	 * Meant to be called repeatedly; returns false until the ad interface exists, then delegates
	 * to its pushInit.
	 */
	public boolean pushInitAdMob() {
		if ( m_adInterface == null ) {
			if ( !m_bCreatingAdInterface ) {
				if ( m_strAdService == null ) {
					if ( mFirebase != null && mFirebase.configLoaded() ) {
						if (!m_bTestMode) {
							// For example, a false "tappx" config value gives "AdMob"; nothing is
							// chosen in test mode or before the config is loaded, so a later call
							// must retry.
							m_strAdService = (!mFirebase.getConfigBoolean("tappx")) ? "AdMob" : "tappx";
							logi("chose ad service: " + m_strAdService);
							createAdInterface();
						}
					}
				} else {
					createAdInterface();
				}
			}
			return false;
		} else {
			return m_adInterface.pushInit();
		}
	}

	/**
	 * Bridges to native code with the stored pointer; tappx calls this after an interstitial is
	 * dismissed.
	 */
	public void onInterstitialAdClosed(boolean wasLoaded) {
		onInterstitialAdClosed(mPlatformPointer, wasLoaded);
	}

	public boolean interstitialAdLoaded() {
		return m_adInterface != null && m_adInterface.interstitialLoaded();
	}
	public void showInterstitialAd() {

		if ( m_adInterface != null ) m_adInterface.showInterstitial();
	}

	@Override protected void onPause() {

		// Ads and Facebook are paused before super.onPause, and resumed before super.onResume.
		if ( m_adInterface != null ) m_adInterface.pause();
		if ( m_facebook != null ) m_facebook.onPause();
		super.onPause();
	}

	@Override protected void onResume() {

		if ( m_adInterface != null ) m_adInterface.resume();
		if ( m_facebook != null ) m_facebook.onResume();
		super.onResume();
	}

	@Override protected void onStart() {
		super.onStart();
	}

	@Override protected void onStop() {
		super.onStop();
	}

	public void showRateAppDialog() {
		Uri uri = Uri.parse("market://details?id=" + getPackageName());
		Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
		// NO_HISTORY keeps the store out of this back stack; NEW_DOCUMENT and MULTIPLE_TASK open
		// it as a separate task.
		goToMarket.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY |
			Intent.FLAG_ACTIVITY_MULTIPLE_TASK |
			Intent.FLAG_ACTIVITY_NEW_DOCUMENT);

		// If no app handles the market URI, the web store URL is opened instead.
		try {
			startActivity(goToMarket);
		} catch (ActivityNotFoundException e) {
			startActivity(new Intent(Intent.ACTION_VIEW,
				Uri.parse("http://play.google.com/store/apps/details?id=" + getPackageName())));
		}

	}

	public void initFirebase() {
		logi("initFireBase");
		// The event wrappers return silently while mFirebase is null, but the config getters below
		// dereference it, so they must only be called after this.
		mFirebase = new Firebase(this, true);
		logi("initFireBase done");
	}
	public void FireBase_sendEvent(String sEvent) {
		if ( mFirebase == null ) return;
		mFirebase.sendEvent(sEvent);
	}
	public void FireBase_sendEvent(String src,
								   String evtName,
								   String evtValue) {
		if ( mFirebase == null ) return;
		mFirebase.sendEvent(src, evtName, evtValue);
	}
	public void FireBase_sendEvent(String src,
								   String evtName,
								   int evtValue) {
		if ( mFirebase == null ) return;
		mFirebase.sendEvent(src, evtName, evtValue);
	}
	public void FireBase_sendEvent(String src,
								   String evtName,
								   double evtValue) {
		if ( mFirebase == null ) return;
		mFirebase.sendEvent(src, evtName, evtValue);
	}
	public void FireBase_sendCrash(String msg) {
		if ( mFirebase == null ) return;
		mFirebase.sendCrash(msg);
	}
	public long FireBase_getConfigLong(String key) {
		return mFirebase.getConfigLong(key);
	}
	public boolean FireBase_getConfigBoolean(String key) {
		return mFirebase.getConfigBoolean(key);
	}


	/**
	 * Hashes the default-charset bytes of s; each byte is masked with 0xFF to stop sign extension
	 * and padded to two hex digits, so 0x0A gives "0a" and the result is 32 lowercase hex
	 * characters, or "" if MD5 is unavailable.
	 */
	public final static String md5(final String s) {
		try {
			// Create MD5 Hash
			MessageDigest digest = MessageDigest.getInstance("MD5");
			digest.update(s.getBytes());
			byte messageDigest[] = digest.digest();

			// Create Hex String
			StringBuffer hexString = new StringBuffer();
			for (int i = 0; i < messageDigest.length; i++) {
				String h = Integer.toHexString(0xFF & messageDigest[i]);
				while (h.length() < 2)
					h = "0" + h;
				hexString.append(h);
			}
			return hexString.toString();

		} catch (NoSuchAlgorithmException e) {
		}
		return "";
	}

	@Override protected void onCreate(Bundle savedInstanceState) {
		logd("NA::onCreate");

		// Crash reporting, both Java and NDK kits, is started before super.onCreate.
		Fabric.with(this,
			new com.crashlytics.android.Crashlytics(),
			new com.crashlytics.android.ndk.CrashlyticsNdk());

		super.onCreate(savedInstanceState);

		initFirebase();

		Intent intent = getIntent();
		if ( intent != null ) {
			String action = intent.getAction();

			if (action != null) {
				// A test-loop launch sets m_bTestMode, which stops pushInitAdMob from choosing an
				// ad service.
				if (action.equals("com.google.intent.action.TEST_LOOP")) {

					intent.getIntExtra("scenario", 0);
                    m_bTestMode = true;
				}
			}
		}

		// Hardware volume keys then control the music stream.
		setVolumeControlStream(AudioManager.STREAM_MUSIC);

		// check Google Play Services availability
		logd("Checking google play services availability");
		GoogleApiAvailability gapi = GoogleApiAvailability.getInstance();
		// Here the ad interface is created only if a service is already set.
		int result = gapi.isGooglePlayServicesAvailable(this);
		if (result != ConnectionResult.SUCCESS) {
			logd("Google play services are unavailable");
		} else {
			bGooglePlayServicesAvailable = true;
			logd("Google play services are available");

			if ( m_strAdService != null ) {
				createAdInterface();
			}
		}
		try {
			// The constructor throws when the SDK can't initialize; m_facebook then stays null and
			// every Facebook wrapper checks for that.
			m_facebook = new MyFacebook(this);
		}
		catch (Exception e) {
			NA.loge("Facebook is unavailable");
			m_facebook = null;
		}


		logd("OnCreate finished");

	}

	private long mPlatformPointer = 0;
	public long platformPointer() { return mPlatformPointer; }
	public void initPlatformPointer(long platformPointer) { mPlatformPointer = platformPointer; }

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		// Always call the superclass so it can save the view hierarchy state
		super.onSaveInstanceState(outState);

	}

	public String getCurrentLocale() {
		// Returns only the language code of the current configuration's locale.
		return getResources().getConfiguration().locale.getLanguage();
	}

	public boolean FBCanShare() {
		return m_facebook != null && m_facebook.canShare();
	}

	public void FBShare(final String title, final String description, final String strUrl) {
		// Does nothing silently when Facebook is missing or can't show a link share dialog.
		if ( !FBCanShare() ) return;

		m_facebook.shareViaDialog(title, description, strUrl);
	}

	public void keepScreenOn(boolean value) {
		// The window is checked on the calling thread; the flag change itself is posted to the UI
		// thread.
		if ( getWindow() == null ) {
			NA.loge("have no window");
		} else {
			if (value) {
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
					}
				});
			} else {
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
					}
				});
			}
		}
	}

	/**
	 * Expects data to hold RGBA bytes, four per pixel, at least w*h*4 long. Each pixel becomes an
	 * ARGB int: R=0x10, G=0x20, B=0x30, A=0xFF gives 0xFF102030. R, G and B are masked so sign
	 * extension can't spill into higher bytes; alpha needs no mask because the shift by 24 pushes
	 * those bits out.
	 */
	public void share_image(int w, int h, byte[] data, String title) {
		logi("share_image start");
		final long startTime = System.currentTimeMillis();
		//  Make int array from byte array
		final int size = w * h;
		final int[] pixelsInt = new int[size];

		long atime = System.currentTimeMillis();
		logi("allocation time: " + Long.toString(atime - startTime));
		for(int i = 0, di = 0; i < size; ++i){
			byte A = data[di+3];
			byte R = data[di+0];
			byte G = data[di+1];
			byte B = data[di+2];

			pixelsInt[i] = (A << 24) |
				((R & 0xFF) << 16) |
				((G & 0xFF) << 8 ) |
				((B & 0xFF) << 0 );
			di+=4;
		}

		logi("convert time: " + Long.toString(System.currentTimeMillis() - atime));

		final Bitmap bm = Bitmap.createBitmap(pixelsInt, w, h, Bitmap.Config.ARGB_8888);

		// A fixed file name in the external cache is overwritten on each share; if writing fails,
		// the method returns without sharing.
		File cacheFile  = new File(getExternalCacheDir(), "com.bridatro.unbend.share.png");
		try (FileOutputStream stream = new FileOutputStream(cacheFile)) {
			bm.compress(Bitmap.CompressFormat.PNG, 100, stream);

			stream.flush();

		} catch (Exception ignored) {
			return;
		}

		cacheFile.setReadable(true, false);

		// The authority must match a FileProvider configured for this path, or getUriForFile
		// throws.
		Uri imageUri = FileProvider.getUriForFile(
			this,
			"com.bridatro.unbend.provider",
			cacheFile);

		Intent sendIntent = new Intent(Intent.ACTION_SEND);
		sendIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		sendIntent.putExtra(Intent.EXTRA_STREAM, imageUri);
		sendIntent.setType("image/png");

		// A failure to start the chooser is only logged.
		try {
			startActivity(Intent.createChooser(sendIntent, title));
		} catch ( Exception e ) {
			loge(e.getMessage());
		}


	}

	public void openURL(String url) {
		Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
		try {
			// With no app to handle the URL, the exception is only logged.
			startActivity(browserIntent);
		} catch ( ActivityNotFoundException e ) {
			loge(e.getMessage());
		}
	}
}
