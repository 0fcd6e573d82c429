/*
 * Shared helpers for the tests. launch and start build the activity through Robolectric's whole
 * start sequence, idle runs the work queued on the main looper, and poll alternates pushInitAdMob
 * with idle as the game's loop would. log and nativeCall read back what the ad, consent and
 * Facebook classes wrote to the device log and to system properties. offline and serveConfig
 * change the network and the remote config for the rest of the test, or until the property is
 * cleared.
 */
package com.bridatro.fill;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Looper;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

/** What the tests share: NA started as Android starts it, polled as the game polls it. */
final class Game {
	static ActivityController<NA> launch() {
		// setup runs create, start, postCreate, resume and visible, so the activity is fully up.
		return Robolectric.buildActivity(NA.class).setup();
	}

	static NA start() {
		return launch().get();
	}

	static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Polls pushInitAdMob as the game does, running the main looper between polls; its last answer. */
	static boolean poll(NA na) {
		boolean ready = false;
		// Stops at the first true; a poll that never turns true gives false after ten rounds.
		for (int polls = 0; !ready && polls < 10; polls++) {
			ready = na.pushInitAdMob();
			// Running the looper after each poll lets the callbacks posted by that poll land
			// before the next one.
			idle();
		}
		return ready;
	}

	/** What the stand-ins wrote under a tag of the device log. */
	static String log(String tag) {
		StringBuilder text = new StringBuilder();
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) text.append(item.msg).append('\n');
		return text.toString();
	}

	static void offline() {
		Context application = RuntimeEnvironment.getApplication();
		// A null active network makes every online check fail; it lasts for the rest of the test
		// on the shared application.
		shadowOf((ConnectivityManager) application.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
	}

	/** Has the remote config console serve these properties; the fetch fails again once the setting is cleared. */
	static void serveConfig(String properties) throws IOException {
		File config = File.createTempFile("remoteconfig", ".properties");
		Files.write(config.toPath(), properties.getBytes());
		System.setProperty("firebase.remoteconfig", config.toURI().toString());
	}

	/** The last call that reached the native library: "platformPointer wasLoaded". */
	static String nativeCall() {
		// The value stays from the last recorded call until the next one overwrites it, which is
		// why TappxTest first checks that it is not yet "7 true".
		return System.getProperty("fill.onInterstitialAdClosed");
	}
}
