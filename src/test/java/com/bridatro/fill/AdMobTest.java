/*
 * Checks the AdMob path from start to ads under Robolectric. Each test launches the activity,
 * polls pushInitAdMob until the consent dialog is up, answers it through the shadow dialog, and
 * then reads the ad requests written under the "Ads" log tag. The consent choice is kept in shared
 * preferences, so a second start in the same test sees the earlier answer. Calls that reach the
 * native side are read back through Game.nativeCall, and Game.offline makes every later network
 * check in the test fail.
 */
package com.bridatro.fill;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class AdMobTest {
	/**
	 * Set by startAndConsent, so a test that calls it can later pause, stop and destroy the
	 * activity through controller.
	 */
	private ActivityController<NA> controller;
	private NA na;

	/** Starts NA, polls until the consent form shows, and makes a choice in it (0 personalized, 1 not). */
	private AdMob startAndConsent(int choice) {
		controller = Game.launch();
		na = controller.get();
		// All ten polls must answer false while no choice is made, so ads wait on consent; by then
		// exactly one dialog is up.
		assertFalse(Game.poll(na));
		assertEquals(1, ShadowDialog.getShownDialogs().size());
		// Item 0 is "Personalized ads" and item 1 is "Non-personalized ads", because ConsentForm
		// lists the personalized option first when both are offered.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(choice);
		assertTrue(Game.poll(na));
		return (AdMob) na.m_adInterface;
	}

	@Test
	public void theConsentFormShowsOnceAndTheStoredChoiceInitsAdMob() {
		startAndConsent(0);
		// A personalized choice must request the interstitial with its resource id and without any
		// npa extra.
		assertTrue(Game.log("Ads").contains("interstitial " + na.getString(R.string.interstitial_id)));
		assertFalse(Game.log("Ads").contains("npa"));

		// Clearing the log lets the second start's requests be checked on their own.
		ShadowLog.clear();
		// A fresh start reads the stored choice: it becomes ready without a new dialog, so the
		// count of shown dialogs stays at one.
		assertTrue(Game.poll(Game.start()));
		assertEquals(1, ShadowDialog.getShownDialogs().size());
		assertFalse(Game.log("Ads").contains("npa"));
	}

	@Test
	public void aFailedFormOrUpdateGivesNonPersonalizedAds() {
		na = Game.start();
		// The consent update checks the network when it is requested, so this one is made while
		// online; whatever is requested while the looper runs after Game.offline finds no network.
		na.pushInitAdMob();
		Game.offline();
		Game.idle();
		// The form status reads -1 here, the same value consentCallsGoThroughNA sees before
		// showEEAGDPRConsent is called.
		assertEquals(-1, na.EEAConsentFormStatus());
		// After the failure the next push is ready at once and asks for non-personalized ads
		// through the npa=1 extra.
		assertTrue(na.pushInitAdMob());
		assertTrue(Game.log("Ads").contains("npa=1"));

		ShadowLog.clear();
		// Still offline, a second start must also become ready with npa=1.
		assertTrue(Game.poll(Game.start()));
		assertTrue(Game.log("Ads").contains("npa=1"));
	}

	@Test
	public void theInterstitialClosesThroughTheNativeSideAndAFailedLoadRetriesUntilDestroy() {
		// Choice 1 is non-personalized, so every request carries npa=1.
		AdMob admob = startAndConsent(1);
		assertTrue(Game.log("Ads").contains("npa=1"));
		// 42 comes back as the first word of Game.nativeCall.
		na.initPlatformPointer(42);
		assertTrue(na.interstitialAdLoaded());
		// Going offline before the show makes the reload that follows the close fail.
		Game.offline();
		na.showInterstitialAd();
		Game.idle();
		// The second word is wasLoaded: true, because an ad was loaded when it was shown.
		assertEquals("42 true", Game.nativeCall());
		// The reload failed, so nothing is loaded and a retry timer is pending.
		assertFalse(na.interstitialAdLoaded());
		assertNotNull(admob.mInterstitialAdTimer);

		// Showing with nothing loaded still reports to the native side, this time with false.
		na.showInterstitialAd();
		assertEquals("42 false", Game.nativeCall());
		// Destroy must cancel the retry timer and clear the field.
		controller.pause().stop().destroy();
		assertNull(admob.mInterstitialAdTimer);
	}

	@Test
	public void consentCallsGoThroughNA() {
		startAndConsent(0);
		assertTrue(na.isEEAConsentLoaded());
		// The status reads -1 before showEEAGDPRConsent has ever been called.
		assertEquals(-1, na.EEAConsentFormStatus());
		// The EEA check follows the locale's country: the default country is outside the list, and
		// de-rDE gives DE, which the list holds.
		assertFalse(na.isEEA());
		RuntimeEnvironment.setQualifiers("de-rDE");
		assertTrue(na.isEEA());

		// Right after the call the status reads 0, before the looper has loaded and shown the
		// form.
		na.showEEAGDPRConsent();
		assertEquals(0, na.EEAConsentFormStatus());
		Game.idle();
		// The form shows only once the looper runs, as a second dialog after the one from
		// startAndConsent.
		assertEquals(2, ShadowDialog.getShownDialogs().size());
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);

		// Dismissing before the looper runs must leave status 1 and keep the form from showing, so
		// the count stays at two.
		na.showEEAGDPRConsent();
		na.dismissConsentForm();
		Game.idle();
		assertEquals(1, na.EEAConsentFormStatus());
		assertEquals(2, ShadowDialog.getShownDialogs().size());
		// A later call must put up a third dialog at once, without running the looper.
		na.showEEAGDPRConsent();
		assertEquals(3, ShadowDialog.getShownDialogs().size());
	}

	@Test
	public void theBannerShowsAtTheBottomHidesAndComesBackAfterAPause() {
		AdMob admob = startAndConsent(0);
		// The smart banner spans the screen, so its width equals the display's width in pixels.
		assertEquals(na.getResources().getDisplayMetrics().widthPixels, admob.bannerSize()[0]);
		// With false the request uses the static_banner_id resource, and the popup shows only
		// after the looper runs.
		admob.showAdMobBanner(false);
		Game.idle();
		assertTrue(Game.log("Ads").contains("banner " + na.getString(R.string.static_banner_id)));
		assertTrue(admob.m_popup.isShowing());
		// Hiding also waits for the looper.
		admob.hideBanner();
		Game.idle();
		assertFalse(admob.m_popup.isShowing());

		admob.showAdMobBanner(true);
		Game.idle();
		assertTrue(admob.m_popup.isShowing());
		// Pausing hides the popup at once, without running the looper.
		controller.pause();
		assertFalse(admob.m_popup.isShowing());
		// Resuming brings back the banner that was showing before the pause.
		controller.resume();
		Game.idle();
		assertTrue(admob.m_popup.isShowing());
		admob.showBanner();
		Game.idle();
		assertFalse(admob.m_popup.isShowing());
	}
}
