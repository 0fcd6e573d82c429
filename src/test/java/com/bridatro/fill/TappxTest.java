/*
 * Checks the tappx ad path. The service is chosen by setAdService or by the tappx config flag. Its
 * interstitial close reaches the native side only after a delay, and a load that fails offline
 * leaves a retry timer that destroy clears. A launch with the Test Loop action chooses no ad
 * service at all.
 */
package com.bridatro.fill;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class TappxTest {
	@Test
	public void theServiceTheGameSetsShowsItsInterstitialThroughTheNativeSide() {
		NA na = Game.start();
		// new String makes a separate instance, so the service name must be matched by value, not
		// by reference.
		na.setAdService(new String("tappx"));
		assertTrue(Game.poll(na));
		assertTrue(na.m_adInterface instanceof tappx);
		assertTrue(na.interstitialAdLoaded());
		na.initPlatformPointer(7);
		na.showInterstitialAd();
		// Running the looper alone must not yet deliver the close.
		Game.idle();
		assertNotEquals("7 true", Game.nativeCall());
		// Advancing the clock by five seconds delivers "7 true".
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
		assertEquals("7 true", Game.nativeCall());
		// The network is still up, so a new interstitial is loaded again.
		assertTrue(na.interstitialAdLoaded());
	}

	@Test
	public void theConfigFlagChoosesTappxAndTestModeChoosesNone() throws Exception {
		Game.serveConfig("tappx=true\n");
		try {
			NA na = Game.start();
			assertTrue(Game.poll(na));
			assertEquals("tappx", na.m_strAdService);
			// A launch with the TEST_LOOP action must never become ready and must set no ad
			// service.
			NA testLoop = Robolectric.buildActivity(NA.class, new Intent("com.google.intent.action.TEST_LOOP")).setup().get();
			assertFalse(Game.poll(testLoop));
			assertNull(testLoop.m_adInterface);
		} finally {
			System.clearProperty("firebase.remoteconfig");
		}
	}

	@Test
	public void aFailedLoadRetriesUntilDestroy() {
		ActivityController<NA> controller = Game.launch();
		NA na = controller.get();
		// Going offline before the service is set makes its first load fail.
		Game.offline();
		na.setAdService("tappx");
		// Polling becomes ready even though the load failed.
		assertTrue(Game.poll(na));
		tappx ads = (tappx) na.m_adInterface;
		assertFalse(na.interstitialAdLoaded());
		assertNotNull(ads.mInterstitialAdTimer);
		controller.pause().stop().destroy();
		assertNull(ads.mInterstitialAdTimer);
	}
}
