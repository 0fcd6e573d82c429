/*
 * Implements AdInterface with the Tappx SDK, supporting only interstitials; banners, pause, resume
 * and consent calls do nothing, it reports not-EEA with status -1, and pushInit always succeeds.
 * The constructor denies personal-info consent, creates an interstitial that shows only on
 * request, installs a listener and starts the first load. A failed load is retried after 30
 * seconds by a Timer, and the reload runs on the UI thread only while the activity is still
 * usable. A dismissal loads the next ad and tells NA the ad closed. The activity is held weakly
 * and re-checked before each use.
 */
package com.bridatro.fill;

import com.tappx.sdk.android.Tappx;
import com.tappx.sdk.android.TappxAdError;
import com.tappx.sdk.android.TappxInterstitial;
import com.tappx.sdk.android.TappxInterstitialListener;

import java.lang.ref.WeakReference;
import java.util.Timer;
import java.util.TimerTask;

class tappx extends AdInterface {

	@Override public void showBanner() {
	}
	@Override public void	hideBanner() {

	}

	@Override public int[] bannerSize() {
		// Null means there is no banner.
		return null;
	}

	TappxInterstitial tappxInterstitial;
	Timer mInterstitialAdTimer;
	/**
	 * A weak reference keeps the ad objects from holding the activity alive; every use checks for
	 * null.
	 */
	WeakReference<NA> m_wpActivity;

	@Override public void pause() {

	}
	@Override public void resume() {

	}
	/**
	 * The pending retry timer is cancelled before the interstitial is destroyed, so a delayed
	 * reload can't run afterwards.
	 */
	@Override public void destroy() {
		if ( mInterstitialAdTimer != null ) {
			mInterstitialAdTimer.cancel();
			mInterstitialAdTimer.purge();
			mInterstitialAdTimer = null;
		}
		tappxInterstitial.destroy();

	}
	@Override public boolean interstitialLoaded() {
		return tappxInterstitial.isReady();
	}

	@Override public boolean isEEA() {
		return false;
	}
	@Override public int EEAConsentFormStatus() {
		return -1;
	}
	@Override public boolean isEEAConsentLoaded() {
		return false;
	}


	@Override public void showEEAGDPRConsent() {

	}
	@Override public void dismissConsentForm() {

	}
	@Override public boolean pushInit() {
		return true;
	}

	private void requestNewInterstitial() {

		tappxInterstitial.loadAd();
	}

	@Override public void showInterstitial() {
		NA act = m_wpActivity.get();
		if ( act == null ) return;
		// The show call is posted to the UI thread.
		act.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				tappxInterstitial.show();
			}
		});
	}

	public tappx(NA context) {
		NA.logi("creating tappx interface");
		m_wpActivity = new WeakReference<NA>(context);


		// Personal-info consent is denied before the interstitial is created or any ad is
		// requested.
		Tappx.getPrivacyManager(context).denyPersonalInfoConsent();

		tappxInterstitial = new TappxInterstitial(context, context.getString(R.string.tappx_id));
		// Auto-show is off so an ad appears only when showInterstitial is called.
		tappxInterstitial.setAutoShowWhenReady(false);

		tappxInterstitial.setListener(new TappxInterstitialListener() {
			@Override
			public void onInterstitialLoaded(TappxInterstitial interstitial) {
				NA.logi("Tappx: onInterstitialLoaded");
			}

			@Override
			public void onInterstitialLoadFailed(TappxInterstitial interstitial, TappxAdError error) {
				NA.logi("Tappx: onInterstitialLoadFailed: " + error.name());
				// Retry delay in milliseconds, i.e. 30 seconds.
				int wait = 30000;

				// retry loading after a delay; an earlier timer is dropped first so at most one is
				// pending
				if ( mInterstitialAdTimer != null ) {
					// An earlier retry timer is dropped first so at most one is pending.
					mInterstitialAdTimer.cancel();
					mInterstitialAdTimer.purge();
				}
				mInterstitialAdTimer = new Timer();
				TimerTask  task = new TimerTask() {
					@Override
					public void run() {
						NA.logd("Tappx: requesting interstitial after delay");
						NA act = m_wpActivity.get();
						if ( act == null ) return;
						act.runOnUiThread(new Runnable() {
							@Override
							public void run() {
								// The activity is read again after the hop from the timer thread,
								// and the reload is skipped if it was collected, is finishing or
								// is destroyed.
								NA act = m_wpActivity.get();
								if ( act == null ) return;
								if ( !act.isOk() ) return;
								requestNewInterstitial();
							}
						});
					}
				};

				mInterstitialAdTimer.schedule(task, wait);
			}

			@Override
			public void onInterstitialShown(TappxInterstitial interstitial) {
				NA.logi("Tappx: onInterstitialShown");
			}

			@Override
			public void onInterstitialClicked(TappxInterstitial interstitial) {
				NA.logi("Tappx: onInterstitialClicked");
			}

			@Override
			public void onInterstitialDismissed(TappxInterstitial interstitial) {
				NA.logi("Tappx: onInterstitialDismissed");
				// The next ad is requested right away so one can be ready for the next show;
				// native code is then told the ad closed with wasLoaded true.
				requestNewInterstitial();
				NA act = m_wpActivity.get();
				if ( act != null ) act.onInterstitialAdClosed(true);
			}
		});

		// Starts the first load as soon as the interface is constructed.
		requestNewInterstitial();

	}
}
