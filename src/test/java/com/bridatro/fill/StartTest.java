package com.bridatro.fill;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Starts NA as Android does and polls pushInitAdMob as the game does; the README's start command. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {
	@Test
	public void startsAndBringsUpTheAdService() {
		NA na = Robolectric.buildActivity(NA.class).setup().get();
		boolean ready = false;
		for (int polls = 0; !ready && polls < 20; polls++) {
			ready = na.pushInitAdMob();
			shadowOf(Looper.getMainLooper()).idle();
		}
		System.out.println("ad service: " + na.m_strAdService + ", ready: " + ready + ", consent form: " + na.EEAConsentFormStatus()
			+ ", int_int: " + na.FireBase_getConfigLong("int_int") + ", na: " + na.FireBase_getConfigBoolean("na")
			+ ", tappx: " + na.FireBase_getConfigBoolean("tappx") + ", Facebook ready: " + na.FBCanShare());
		assertEquals("AdMob", na.m_strAdService);
		assertTrue(na.FBCanShare());
	}
}
