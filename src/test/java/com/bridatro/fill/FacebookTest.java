/*
 * Checks the Facebook calls: sharing starts an activity for a result, and the tests feed results
 * back through receiveResult. Analytics events are read under the "FA" tag, Graph posts under
 * "GraphRequest" and app activation under "AppEvents".
 */
package com.bridatro.fill;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class FacebookTest {
	@Test
	public void aShareResultReachesFirebaseUntilCleanup() {
		// An activity that is only built, never created, must report that it cannot share.
		assertFalse(Robolectric.buildActivity(NA.class).get().FBCanShare());
		ActivityController<NA> controller = Game.launch();
		NA na = controller.get();
		assertTrue(na.FBCanShare());
		na.FBShare("fill", "my score", "https://example.com/fill");
		ShadowActivity.IntentForResult share = shadowOf(na).getNextStartedActivityForResult();
		// Three results for the same request: OK logs the share event, CANCELED logs the cancel
		// event, and RESULT_FIRST_USER, which the share dialog treats as an error, logs nothing.
		shadowOf(na).receiveResult(share.intent, Activity.RESULT_OK, new Intent());
		shadowOf(na).receiveResult(share.intent, Activity.RESULT_CANCELED, null);
		shadowOf(na).receiveResult(share.intent, Activity.RESULT_FIRST_USER, null);
		String events = "Logging event: FaceBook Bundle[{share_score_dialog=}]\n"
			+ "Logging event: FaceBook Bundle[{share_score_dialog_cancel=}]\n";
		assertEquals(events, Game.log("FA"));
		// After destroy, a further result must add nothing to the log.
		controller.pause().stop().destroy();
		shadowOf(na).receiveResult(share.intent, Activity.RESULT_OK, new Intent());
		assertEquals(events, Game.log("FA"));
	}

	@Test
	public void submitScorePostsTheScore() throws Exception {
		// Game.idle delivers the error answer that was posted; the logged request must hold the
		// score as JSON under me/scores.
		new MyFacebook(Game.start()).submitScore(7);
		Game.idle();
		assertEquals("POST me/scores {\"score\":7}\n", Game.log("GraphRequest"));
	}

	@Test
	public void appEventsFollowResumeAndPause() {
		// setup resumes the activity, so one pause gives exactly one activate line and one
		// deactivate line.
		Game.launch().pause();
		assertEquals("activateApp\ndeactivateApp\n", Game.log("AppEvents"));
	}
}
