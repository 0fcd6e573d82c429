/*
 * Starts the activity as a real launch does, polls the ad setup and prints one status line. The
 * line shows the chosen service, the consent form status, the config values and whether Facebook
 * sharing is ready.
 */
package com.bridatro.fill;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Starts NA as Android does and polls pushInitAdMob as the game does; the README's start command. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {
	@Test
	public void startsAndBringsUpTheAdService() {
		NA na = Game.start();
		boolean ready = Game.poll(na);
		// ready is printed, not asserted: no consent choice is made here, and AdMobTest shows
		// polls stay false until one is made.
		System.out.println("ad service: " + na.m_strAdService + ", ready: " + ready + ", consent form: " + na.EEAConsentFormStatus()
			+ ", int_int: " + na.FireBase_getConfigLong("int_int") + ", na: " + na.FireBase_getConfigBoolean("na")
			+ ", tappx: " + na.FireBase_getConfigBoolean("tappx") + ", Facebook ready: " + na.FBCanShare());
		// With no config served, the fetch fails and the tappx flag stays false, so AdMob is
		// chosen.
		assertEquals("AdMob", na.m_strAdService);
		assertTrue(na.m_adInterface instanceof AdMob);
		assertTrue(na.FBCanShare());
	}
}
