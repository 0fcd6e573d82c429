package com.facebook.share.widget;

import android.app.Activity;
import android.content.Intent;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.share.Sharer;
import com.facebook.share.model.ShareLinkContent;

/**
 * Stand-in for Facebook's share dialog: it asks the Facebook app to share the link, started for a
 * result, and the callback manager hands that result to the registered callback.
 */
public class ShareDialog {
	private static final int REQUEST_CODE = 0xface;
	private final Activity activity;

	public ShareDialog(Activity activity) {
		this.activity = activity;
	}

	public static boolean canShow(Class<?> contentType) {
		return ShareLinkContent.class.isAssignableFrom(contentType);
	}

	public void registerCallback(CallbackManager callbackManager, final FacebookCallback<Sharer.Result> callback) {
		callbackManager.registerCallback(REQUEST_CODE, (resultCode, data) -> {
			if (resultCode == Activity.RESULT_OK) {
				callback.onSuccess(new Sharer.Result());
			} else if (resultCode == Activity.RESULT_CANCELED) {
				callback.onCancel();
			} else {
				callback.onError(new FacebookException("share failed with result " + resultCode));
			}
		});
	}

	/**
	 * Always starts an activity for a result, while the SDK can fall back to a web dialog when the
	 * Facebook app is missing.
	 */
	public void show(ShareLinkContent content) {
		Intent intent = new Intent("com.facebook.platform.PLATFORM_ACTIVITY")
			.putExtra("title", content.getContentTitle())
			.putExtra("description", content.getContentDescription())
			.putExtra("link", content.getContentUrl());
		activity.startActivityForResult(intent, REQUEST_CODE);
	}
}
