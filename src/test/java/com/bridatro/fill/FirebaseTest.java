/*
 * Checks remote config and analytics. Game.serveConfig points the config fetch at a properties
 * file; without it the fetch fails and the defaults hold. Reads return the defaults until the
 * fetch has completed on the looper. Analytics lines appear under the "FA" tag only for a started
 * activity.
 */
package com.bridatro.fill;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.pm.PackageInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class FirebaseTest {
	@Test
	public void fetchedValuesAnswerOnlyOnceTheFetchCompleted() throws Exception {
		Game.serveConfig("int_int=5\nna=true\n");
		// The property is global to the JVM, so finally clears it to keep the fetch failing in
		// later tests.
		try {
			// create only, so the fetch is queued but has not run.
			NA na = Robolectric.buildActivity(NA.class).create().get();
			assertFalse(na.mFirebase.configLoaded());
			// Before the looper runs, the defaults answer (60 for int_int and false for na) even
			// though the served values differ.
			assertEquals(60, na.FireBase_getConfigLong("int_int"));
			assertFalse(na.FireBase_getConfigBoolean("na"));
			Game.idle();
			assertTrue(na.mFirebase.configLoaded());
			// Once the fetch completes, the served values win: 5 and true.
			assertEquals(5, na.FireBase_getConfigLong("int_int"));
			assertTrue(na.FireBase_getConfigBoolean("na"));
		} finally {
			System.clearProperty("firebase.remoteconfig");
		}
	}

	@Test
	public void aFailedFetchKeepsTheDefaultsAndStillCountsAsLoaded() {
		NA na = Game.start();
		// Running the looper completes the failed fetch: configLoaded turns true while every read
		// keeps its default, tappx included.
		Game.idle();
		assertTrue(na.mFirebase.configLoaded());
		assertEquals(60, na.FireBase_getConfigLong("int_int"));
		assertFalse(na.FireBase_getConfigBoolean("na"));
		assertFalse(na.FireBase_getConfigBoolean("tappx"));
	}

	@Test
	public void eventsReachAnalyticsOnceFirebaseIsUp() {
		// Calls on an activity that was never created must log nothing, since the expected log
		// begins with the start event.
		NA early = Robolectric.buildActivity(NA.class).get();
		early.FireBase_sendEvent("early");
		early.FireBase_sendCrash("early");
		NA na = Game.start();
		// An event without parameters logs its bundle as null.
		na.FireBase_sendEvent("start");
		// Each typed overload puts its value into a one-entry bundle under the given key.
		na.FireBase_sendEvent("level", "name", "one");
		na.FireBase_sendEvent("level", "number", 2);
		na.FireBase_sendEvent("level", "time", 1.5);
		// A crash report becomes a crash_log event with the text under full_text.
		na.FireBase_sendCrash("boom");
		assertEquals("Logging event: start null\nLogging event: level Bundle[{name=one}]\n"
			+ "Logging event: level Bundle[{number=2}]\nLogging event: level Bundle[{time=1.5}]\n"
			+ "Logging event: crash_log Bundle[{full_text=boom}]\n", Game.log("FA"));
	}

	@Test
	public void playServicesCountAsAvailableOnlyWhenInstalled() {
		NA na = Game.start();
		// Robolectric has no Play services package installed by default.
		assertFalse(na.bGooglePlayServicesAvailable);
		PackageInfo services = new PackageInfo();
		services.packageName = "com.google.android.gms";
		shadowOf(na.getPackageManager()).installPackage(services);
		// The test starts the activity again to see the installed package.
		assertTrue(Game.start().bGooglePlayServicesAvailable);
	}
}
