/*
 * Shows AdMob interstitial and banner ads for the NA activity behind the EEA consent flow. The
 * constructor asks the consent SDK for the stored status. A known status calls init at once, while
 * UNKNOWN loads a consent form that pushInit or showEEAGDPRConsent shows later. The user's answer
 * then calls init unless they chose ad-free, and any failure also calls init. init starts the SDK
 * and builds the interstitial, whose listener reloads after each close and retries 30 s after a
 * failed load. The banner is a PopupWindow pinned to the screen bottom; showAdMobBanner builds it
 * once, and pause, resume and hideBanner then dismiss, reload or reshow that same view.
 */
package com.bridatro.fill;

import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.google.ads.consent.ConsentForm;
import com.google.ads.consent.ConsentFormListener;
import com.google.ads.consent.ConsentInfoUpdateListener;
import com.google.ads.consent.ConsentInformation;
import com.google.ads.consent.ConsentStatus;
import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;

import java.lang.ref.WeakReference;
import java.net.URL;
import java.util.Timer;
import java.util.TimerTask;

public class AdMob extends AdInterface {
	
	// consent form status: -1 unavailable, 0 requested, 1 loaded
	public int m_EEAConsentFormStatus = -1;
	/**
	 * Weak so this object does not keep the activity alive; entry points re-read it on each call.
	 */
	WeakReference<NA> m_wpActivity;
	/**
	 * Set by init and cleared by destroy; the banner is built only while it is true, and pushInit
	 * reports it.
	 */
	boolean m_bAdMobInitialized = false;
	/**
	 * True once the AdView and popup exist; later show requests take the resumeBanner path instead
	 * of rebuilding.
	 */
	boolean m_bBannerInited = false;
	/**
	 * Left true across pause, so resume knows to reload and reshow the banner; cleared by hiding
	 * or by a failed reshow.
	 */
	boolean m_bBannerVisible = false;
	/**
	 * Set when the consent status came back UNKNOWN and a form was requested; pushInit uses it to
	 * show that form once loaded, and init clears it.
	 */
	boolean m_bPendingInitAdMob = false;
	/**
	 * Chosen by init from the consent result; when false, every ad request carries the npa extra.
	 */
	private boolean m_bPersonalizedAds = false;
	/**
	 * Set once a consent status is known or a form has loaded; nothing clears it afterwards.
	 */
	private boolean m_bEEAConsentLoaded = false;

	/**
	 * Remembers a show request made before the form had loaded, so onConsentFormLoaded can show it
	 * then.
	 */
	private boolean m_bWantToShowConsentForm = false;
	/**
	 * Replaced by each requestConsent call; null until the first one.
	 */
	private ConsentForm m_consentForm;

	InterstitialAd mInterstitialAd;
	/**
	 * At most one pending retry timer; a new load failure cancels the previous one before
	 * scheduling another.
	 */
	Timer mInterstitialAdTimer;
	
	// AdView + popup
	PopupWindow m_popup;
	AdView m_adView;

    LinearLayout m_adLayout;
    /**
     * Anchor view for the popup; set as the activity content when the banner is first built.
     */
    LinearLayout m_mainLayout;
    
	/**
	 * Starts the asynchronous consent lookup right away; ads are initialized only from its
	 * callbacks.
	 */
	AdMob(NA activity) {
		NA.logi("initializing AdMob");
		m_wpActivity = new WeakReference<NA>(activity);
        initEEAConsent();
	}

	/**
	 * Runs from consent callbacks, possibly more than once; each call re-creates the interstitial
	 * through doInitInterstitial, replacing the earlier one.
	 */
	private void init(boolean bPersonalizedAds) {
        NA activity = m_wpActivity.get();
        if (activity == null) return;
        // Stored before doInitInterstitial issues the first request, which reads it.
        m_bPersonalizedAds = bPersonalizedAds;
		MobileAds.initialize(activity, activity.getString(R.string.AdMobAppId));
		m_bAdMobInitialized = true;
		m_bPendingInitAdMob = false;
		doInitInterstitial();
	}

	/**
	 * Cancels any pending retry and tears the banner down; clearing the banner flags makes the
	 * next showAdMobBanner build a new AdView, and ShowAdMobRunnable does nothing until init runs
	 * again.
	 */
	@Override
	public void destroy() {
		if (mInterstitialAdTimer != null) {
			mInterstitialAdTimer.cancel();
			mInterstitialAdTimer.purge();
			mInterstitialAdTimer = null;
		}
		if (m_adView != null) {
			m_adView.destroy();
			m_adView = null;
			m_adLayout = null;
			m_bBannerInited = false;
			m_bBannerVisible = false;
		}
		m_bAdMobInitialized = false;
	}

	private void doInitInterstitial() {
		final NA activity = m_wpActivity.get();
		if (activity == null) return;

		NA.logd("initializing interstitial ad");

		mInterstitialAd = new InterstitialAd(activity);
		mInterstitialAd.setAdUnitId(activity.getString(R.string.interstitial_id));
		mInterstitialAdLoaded = false;

		mInterstitialAd.setAdListener(new AdListener() {
			@Override
			public void onAdClosed() {
				// Starts loading the next ad before notifying the activity, so one is already on
				// its way.
				requestNewInterstitial();
				activity.onInterstitialAdClosed(true);
			}

			@Override
			public void onAdLoaded() {
				NA.logd("onAdLoaded");
				mInterstitialAdLoaded = true;
			}

			@Override
			public void onAdFailedToLoad(int errorCode) {
				NA.logd("onAdFailedToLoad. error: " + Integer.toString(errorCode));
				mInterstitialAdLoaded = false;

				NA.logd("pending interstitial ad request");
				// Only one retry timer may be pending, so the older one is cancelled first.
				if (mInterstitialAdTimer != null) {
					mInterstitialAdTimer.cancel();
					mInterstitialAdTimer.purge();
					mInterstitialAdTimer = null;
				}
				final Timer timer = new Timer();
				mInterstitialAdTimer = timer;
				TimerTask tt = new TimerTask() {
					public void run() {
						// One retry per timer: its thread ends here, also when the load failed
						// after destroy.
						timer.cancel();
						NA.logd("requesting interstitial after delay");
						activity.runOnUiThread(new Runnable() {
							public void run() {
								// The retry is dropped if the activity is no longer usable when
								// the delay ends.
								if (!activity.isOk()) return;
								requestNewInterstitial();
							}
						});
					}
				};
				// Each failed retry lands back here and schedules another, so loading keeps
				// retrying every 30 s until one succeeds.
				mInterstitialAdTimer.schedule(tt, 30000); //0.5 min
			}
		});

		requestNewInterstitial();
	}

    private Bundle getNonPersonalizedAdsBundle() {
        Bundle extras = new Bundle();
        // npa = "1" is the AdMob network extra that requests non-personalized ads.
        extras.putString("npa", "1");
        return extras;
    }
	
	/**
	 * Clears the loaded flag first, so interstitialLoaded reports false until onAdLoaded fires for
	 * this request; it needs mInterstitialAd, so it is only valid after doInitInterstitial.
	 */
	private void requestNewInterstitial() {
        mInterstitialAdLoaded = false;

		AdRequest.Builder builder = new AdRequest.Builder();
        if (!m_bPersonalizedAds) {
            builder.addNetworkExtrasBundle(AdMobAdapter.class, getNonPersonalizedAdsBundle());
        }
		addTestDevices(builder);
        mInterstitialAd.loadAd(builder.build());
    }

    @Override
    public int EEAConsentFormStatus() {
        return m_EEAConsentFormStatus;
    }

    @Override
    public boolean isEEAConsentLoaded() {
        return m_bEEAConsentLoaded;
    }

    private void initEEAConsent()
    {
        final NA activity = m_wpActivity.get();
        if (activity == null) return;

        ConsentInformation consentInformation = ConsentInformation.getInstance(activity);
        for (int i = 0; i < c_testDevices.length; i++) {
			consentInformation.addTestDevice(c_testDevices[i]);
        }

        String[] publisherIds = {activity.getString(R.string.AdMob_publisher_id)};
        consentInformation.requestConsentInfoUpdate(publisherIds, new ConsentInfoUpdateListener() {
            @Override
            public void onConsentInfoUpdated(ConsentStatus consentStatus) {
                // User's consent status successfully updated.
                switch (consentStatus) {
                    // A stored choice starts ads immediately; UNKNOWN defers init until the user
                    // answers the form.
                    case PERSONALIZED:
                        NA.logd("Showing Personalized ads");
                        m_bEEAConsentLoaded = true;
                        init(true);
                        break;
                    case NON_PERSONALIZED:
                        NA.logd("Showing Non-Personalized ads");
                        m_bEEAConsentLoaded = true;
                        init(false);
                        break;
                    case UNKNOWN:
                        NA.logd("Requesting Consent");
                        // Marks init as waiting on the form, which pushInit shows once it has
                        // loaded.
                        m_bPendingInitAdMob = true;
                        requestConsent();
                        break;
                }
            }

            // Without consent info, ads still start, non-personalized.
            @Override
            public void onFailedToUpdateConsentInfo(String errorDescription) {
                // User's consent status failed to update.
                init(false);
            }
        });
    }

    @Override
    public boolean isEEA()
    {
        // True when the request location is in the EEA or unknown; false once the activity is
        // gone.
        final NA activity = m_wpActivity.get();
        if (activity != null) {
            NA.logi("isEEA: " + Boolean.toString(ConsentInformation.getInstance(activity).isRequestLocationInEeaOrUnknown()));
            return ConsentInformation.getInstance(activity).isRequestLocationInEeaOrUnknown();
        } else {
            return false;
        }
    }

    @Override
    public void showEEAGDPRConsent()
    {
        // Acts on the form state on the UI thread: a loaded form (1) is shown, while unavailable
        // (-1) requests one and shows it on load; while a request is in flight (0) the call does
        // nothing.
        final NA activity = m_wpActivity.get();
        if (activity == null) return;
        activity.runOnUiThread(new Runnable() {
            public void run() {
                if (m_EEAConsentFormStatus == 1) {
                    showConsentForm();
                }
                else if (m_EEAConsentFormStatus == -1) {
                    m_bWantToShowConsentForm = true;
                    requestConsent();
                }
            }
        });
    }
	@Override
	public void dismissConsentForm() {
		// Only cancels a pending show; a form already on screen is left as it is.
		m_bWantToShowConsentForm = false;
	}

    @Override
    public boolean pushInit() {
        // Returns true once init has run. Until then a call shows the consent form only if it has
        // loaded and init is still pending; the pending flag is then cleared, so the form shows a
        // single time.
        if (m_bAdMobInitialized) return true;
        final NA activity = m_wpActivity.get();
        if (activity == null) return false;
        activity.runOnUiThread(new Runnable() {
            public void run() {
                if ((m_EEAConsentFormStatus == 1) && m_bPendingInitAdMob) {
                    m_bPendingInitAdMob = false;
                    showConsentForm();
                }
            }
        });
        return false;
    }

    private void requestConsent()
	{
        final NA activity = m_wpActivity.get();
        if (activity == null) return;

        // Marks the request in flight before building the form, so showEEAGDPRConsent does not
        // start a second one meanwhile.
        m_EEAConsentFormStatus = 0;
        try {
            // A malformed privacy URL throws here and falls to the catch, which starts ads
            // non-personalized.
            URL privacyUrl = new URL(activity.getString(R.string.privacy_policy_url));
            m_consentForm = new ConsentForm.Builder(activity, privacyUrl)
                    .withListener(new ConsentFormListener() {
                        @Override
                        public void onConsentFormLoaded() {
                            NA.logd("Requesting Consent: onConsentFormLoaded");
                            // Consent form loaded successfully.
                            m_bEEAConsentLoaded = true;
                            m_EEAConsentFormStatus = 1;
                            if (m_bWantToShowConsentForm) {
                                showConsentForm();
                            }
                        }

                        @Override
                        public void onConsentFormOpened() {
                            // Consent form was displayed.
                            NA.logd("Requesting Consent: onConsentFormOpened");
                        }

                        @Override
                        public void onConsentFormClosed(
                                ConsentStatus consentStatus, Boolean userPrefersAdFree) {
                            NA.logd("Requesting Consent: onConsentFormClosed");
                            // Consent form was closed.
                            if (userPrefersAdFree) {
                                NA.logd("Requesting Consent: User prefers AdFree");
                            } else {
                                NA.logd("Requesting Consent: Requesting consent again");
                                switch (consentStatus) {
                                    case PERSONALIZED:
                                        init(true);
                                        break;
                                    case NON_PERSONALIZED:
                                        init(false);
                                        break;
                                    case UNKNOWN:
                                        init(false);
                                        break;
                                }
                            }
                            // Reset so a later showEEAGDPRConsent builds and loads a fresh form
                            // rather than reusing this one.
                            m_EEAConsentFormStatus = -1;
                        }

                        @Override
                        public void onConsentFormError(String errorDescription) {
                            // Consent form error.
                            NA.logd("Requesting Consent: onConsentFormError. Error - " + errorDescription);
                            // On a form error the status returns to unavailable and ads start
                            // non-personalized.
                            m_EEAConsentFormStatus = -1;
                            init(false);
                        }
                    })
                    .withPersonalizedAdsOption()
                    .withNonPersonalizedAdsOption()
                    .build();

            m_consentForm.load();
        }
        catch(Exception ex) {
            ex.printStackTrace();
            m_EEAConsentFormStatus = -1;
            init(false);
        }
	}

    /**
     * Clears the pending-show wish first, so each request leads to at most one show.
     */
    private void showConsentForm() {
        m_bWantToShowConsentForm = false;
        if (m_consentForm == null) {
            NA.loge("Consent form is null");
        }
        else {
            m_consentForm.show();
        }
    }
	
	/**
	 * Tracks listener events, not the ad object: false from each request until onAdLoaded.
	 */
	public boolean interstitialLoaded() {
        return mInterstitialAdLoaded;
    }

	private void addTestDevices(AdRequest.Builder builder) {
        for (int i = 0; i < c_testDevices.length; i++) {
			builder.addTestDevice(c_testDevices[i]);
        }
	}

	/**
	 * The activity gets onInterstitialAdClosed in both cases: false at once when no loaded ad
	 * exists, and true from the listener after a shown ad closes.
	 */
	public void showInterstitial() {
		final NA activity = m_wpActivity.get();
		if (activity == null) return;
		activity.runOnUiThread(new Runnable() {
			public void run() {
				if (mInterstitialAd == null) {
					activity.onInterstitialAdClosed(false);
					return;
				}
				if (mInterstitialAd.isLoaded()) {
					mInterstitialAd.show();
				} else {
					activity.onInterstitialAdClosed(false);
				}
			}
		});
	}



	boolean mInterstitialAdLoaded = false;

	// AdMob size
	public int[] bannerSize() {
		NA activity = m_wpActivity.get();
		if ( !activity.isOk() ) return null;

		// Index 0 holds the width and index 1 the height; showAdMobPopupAtBottom reads the height.
		int size[] = new int[2];
		size[0] = AdSize.SMART_BANNER.getWidthInPixels(activity);
		size[1] = AdSize.SMART_BANNER.getHeightInPixels(activity);
		return size;
	}

	// resume: reload the AdMob View and show it again
	private void resumeBanner() {
		NA activity = m_wpActivity.get();
        if ( activity == null ) return;

		NA.logd("resuming admob");
		
		try {
			// Nothing to resume before ShowAdMobRunnable has built the banner.
			if (m_adView == null || m_popup == null) return;
			
			AdRequest.Builder builder = new AdRequest.Builder();
			if (!m_bPersonalizedAds) {
				builder.addNetworkExtrasBundle(AdMobAdapter.class, getNonPersonalizedAdsBundle());
			}
			addTestDevices(builder);
			// Each resume issues a fresh request with the current personalization setting.
			m_adView.loadAd(builder.build());
			if (showAdMobPopupAtBottom()) {
				m_popup.update();
				m_bBannerVisible = true;
			}
			
			
		} catch (WindowManager.BadTokenException bte) {
			// A failed reshow leaves the banner marked hidden, so a later resume will not retry
			// it; the failure is sent as an event through the activity.
			m_bBannerVisible = false;
			NA.loge("resumeAdMob failed with BadTokenException");
			activity.FireBase_sendEvent("resumeAdMobFail", "BadTokenException", null);
		} catch (NullPointerException npe) {
			m_bBannerVisible = false;
			NA.loge("resumeAdMob failed with NullPointerException");
			activity.FireBase_sendEvent("resumeAdMobFail", "NullPointerException", null);
		}
		
	}

	/**
	 * Builds the banner on its first run and resumes it on later runs; it does nothing until init
	 * has run. bAnimated picks the animated or static ad unit and matters only on the build path.
	 */
	final class ShowAdMobRunnable implements Runnable {
		private final WeakReference<NA> _activityWeakRef;

		private boolean m_bAnimated = true;

		ShowAdMobRunnable(WeakReference<NA> activityWeakRef, boolean bAnimated) {
			super();
			_activityWeakRef = activityWeakRef;
			m_bAnimated = bAnimated;
		}

		public void run() {
			NA.logd("showing AdMob");
			final NA activity = _activityWeakRef.get();
			if ( activity == null || ! activity.isOk()) return;
			if (!m_bAdMobInitialized) return;
			if (m_bBannerInited) {
				resumeBanner();
				return;
			}

			m_adView = new AdView(activity);
			m_adView.setAdSize(AdSize.SMART_BANNER);
			String strSlot = m_bAnimated ? activity.getString(R.string.animated_banner_id) : activity.getString(R.string.static_banner_id);
			m_adView.setAdUnitId(strSlot);

			m_popup = new PopupWindow(activity);
			// Full width and content height, unclipped so the window may extend past the screen
			// edge.
			m_popup.setWindowLayoutMode(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
			m_popup.setClippingEnabled (false);

			m_adLayout = new LinearLayout(activity);
			m_mainLayout = new LinearLayout(activity);
			m_adLayout.setPadding(-5, -5, -5, -5);

			ViewGroup.MarginLayoutParams params =
					new ViewGroup.MarginLayoutParams(
							ViewGroup.LayoutParams.WRAP_CONTENT,
							ViewGroup.LayoutParams.WRAP_CONTENT);
			params.setMargins(0, 0, 0, 0);

			m_adLayout.setOrientation(LinearLayout.VERTICAL);
			m_adLayout.addView(m_adView, params);
			m_popup.setContentView(m_adLayout);

			// Replaces whatever content view the activity had with the empty anchor layout.
			activity.setContentView(m_mainLayout, params);


			AdRequest.Builder reqBuilder = new AdRequest.Builder();
			if (!m_bPersonalizedAds) {
				reqBuilder.addNetworkExtrasBundle(AdMobAdapter.class, getNonPersonalizedAdsBundle());
			}
			addTestDevices(reqBuilder);
			m_adView.loadAd(reqBuilder.build());

			// Marked before showing, so even a failed show routes later requests to resumeBanner.
			m_bBannerInited = true;

			// now show AdMob at the bottom of the screen
			if (showAdMobPopupAtBottom()) {
				m_popup.update();
				m_bBannerVisible = true;
			}
			NA.logd("AdMob inited");
		}
	}

	// show AdMob at the bottom of the screen as a popup
	private boolean showAdMobPopupAtBottom()
	{
		NA activity = m_wpActivity.get();
		if ( !activity.isOk() ) return false;

		try {
		// From API 24 the popup is placed at an absolute y of decor height minus banner height,
		// e.g. 1920 - 150 = 1770 px; older releases use Gravity.BOTTOM instead.
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {

			int[] topLeftLocationOnScreen = new int[2];

			m_mainLayout.getLocationInWindow(topLeftLocationOnScreen);

			View mainView = activity.getWindow().getDecorView();
			int height = mainView.getHeight();

			m_popup.showAtLocation( m_mainLayout, Gravity.NO_GRAVITY, 0, height - bannerSize()[1]);
		}
		else {
			m_popup.showAtLocation(m_mainLayout, Gravity.BOTTOM, 0, 0);
		}
		} catch (WindowManager.BadTokenException bte) {
			NA.loge("showAdMobPopupAtBottom failed with BadTokenException");
			activity.FireBase_sendEvent("showAdMobPopupAtBottom", "BadTokenException", null);
			// Returning false tells callers not to mark the banner visible.
			return false;
		}
		return true;
	}

	// AdMob init&show
	public void showAdMobBanner(boolean bAnimated)
	{
		// Posted to the main looper, because the views must be created on the UI thread.
		Handler handler = new Handler(Looper.getMainLooper());
		handler.post(new ShowAdMobRunnable(m_wpActivity, bAnimated));
	}

	// AdMob hide
	public void showBanner()
	{
		Handler handler = new Handler(Looper.getMainLooper());
		handler.post(new Runnable() {
			public void run() {
				if (!m_bBannerInited) return;
				NA.logd("hiding AdMob");
				NA activity = m_wpActivity.get();
				if ( !activity.isOk() ) return;

				try {
                    m_popup.dismiss();
                } catch (Exception ignored) {}
				m_bBannerVisible = false;

			}
		});
	}

	// AdMob hide
	public void hideBanner()
	{
		// Dismissing is best effort and any exception is swallowed; the flag is cleared either
		// way, so resume leaves the banner hidden.
		Handler handler = new Handler(Looper.getMainLooper());
		handler.post(new Runnable() {
			public void run() {
				NA activity = m_wpActivity.get();
				if (activity == null) return;
				if (!m_bBannerInited) return;
				NA.logd("hiding AdMob");
				if ( !activity.isOk() ) return;

				try {
                    m_popup.dismiss();
                } catch (Exception ignored) {}
				m_bBannerVisible = false;

			}
		});
	}
	

	/**
	 * Pauses and dismisses the banner but keeps m_bBannerVisible, so resume can restore it.
	 */
	public void pause() {
		NA activity = m_wpActivity.get();
		if (activity == null) return;
		activity.runOnUiThread(new Runnable() {
			public void run() {
				if (!m_bBannerInited) return;
				m_adView.pause();
				m_popup.dismiss();
			}
		});
	}

	/**
	 * Named wrapper that lets resume post resumeBanner as a separate step.
	 */
	final class ResumeBannerRunnable implements Runnable {
		ResumeBannerRunnable() {
			super();
		}

		public void run() {
			resumeBanner();
		}
	}

	/**
	 * Only a banner that was visible before pause is restored: resume() runs on the AdView first,
	 * then a reload and reshow follow.
	 */
	public void resume() {

		final NA activity = m_wpActivity.get();
		if (activity == null) return;
		if (m_bBannerVisible) {
			Handler handler = new Handler(Looper.getMainLooper());
			handler.post(new Runnable() {
				public void run() {
					NA.logd("resuming AdMob");
					if ( !activity.isOk() ) return;
					if (m_adView == null) return;

					m_adView.resume();
					// Posted so the reload runs after resume() has taken effect. Not through the
					// AdView: detached since pause, it would hold the post until attached again.
					handler.post(new ResumeBannerRunnable());
				}
			});
		}
	}
}
