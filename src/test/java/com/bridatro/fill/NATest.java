/*
 * Checks the activity's helper calls. Sharing an image writes a PNG to the external cache and
 * sends it through a chooser, and rating opens the market link or else the web page. The last test
 * covers opening a URL, the keep-screen-on flag, the locale and md5. Started intents are read back
 * from the activity's shadow.
 */
package com.bridatro.fill;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.view.WindowManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class NATest {
	@Test
	public void shareImageSendsThePngThroughTheFileProvider() {
		NA na = Game.start();
		// Width 2 and height 1, four bytes per pixel in the order red, green, blue, alpha, as the
		// colours asserted below show.
		na.share_image(2, 1, new byte[] {0x10, 0x20, 0x30, (byte) 0xFF, (byte) 0x80, (byte) 0x90, (byte) 0xA0, (byte) 0xFF}, "Share");
		// The chooser wraps the send intent in EXTRA_INTENT.
		Intent chooser = shadowOf(na).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals("image/png", send.getType());
		Uri image = send.getParcelableExtra(Intent.EXTRA_STREAM);
		// The content URI combines the provider authority, the share path and the file name.
		assertEquals("content://com.bridatro.unbend.provider/share/com.bridatro.unbend.share.png", image.toString());
		// Decoding the written file shows the input bytes 10 20 30 FF coming back as the pixel
		// 0xFF102030.
		Bitmap png = BitmapFactory.decodeFile(new File(na.getExternalCacheDir(), "com.bridatro.unbend.share.png").getPath());
		assertEquals(0xFF102030, png.getPixel(0, 0));
		assertEquals(0xFF8090A0, png.getPixel(1, 0));
	}

	@Test
	public void rateAppOpensTheMarketOrElseTheWebStore() {
		NA na = Game.start();
		// Robolectric starts any intent by default, so the market link goes through.
		na.showRateAppDialog();
		assertEquals("market://details?id=com.bridatro.fill", shadowOf(na).getNextStartedActivity().getDataString());
		String web = "http://play.google.com/store/apps/details?id=com.bridatro.fill";
		ResolveInfo browser = new ResolveInfo();
		browser.activityInfo = new ActivityInfo();
		browser.activityInfo.packageName = browser.activityInfo.name = "browser";
		shadowOf(na.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, Uri.parse(web)), browser);
		// With activity checks on, an intent that nothing resolves throws, so the market link
		// fails and the browser registered for the web link takes it.
		shadowOf(na.getApplication()).checkActivities(true);
		na.showRateAppDialog();
		assertEquals(web, shadowOf(na).getNextStartedActivity().getDataString());
	}

	@Test
	public void urlScreenLocaleAndMd5() {
		NA na = Game.start();
		na.openURL("https://example.com/fill");
		Intent view = shadowOf(na).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		assertEquals("https://example.com/fill", view.getDataString());

		na.keepScreenOn(true);
		// The flag must be set on the window's attributes, and false must clear it again.
		assertTrue((na.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) != 0);
		na.keepScreenOn(false);
		assertEquals(0, na.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

		// Robolectric's default locale has the language en.
		assertEquals("en", na.getCurrentLocale());
		// The digest of "a" as 32 lowercase hex digits, with the leading zero kept.
		assertEquals("0cc175b9c0f1b6a831c399e269772661", NA.md5("a"));
	}
}
