/*
 * Wraps the Facebook SDK for the NA activity. The constructor initializes the SDK and creates a
 * callback manager, and NA forwards its activity results, resume and pause to this object.
 * shareViaDialog shows a link share dialog; its outcome comes back through the callback manager to
 * m_FBShareCallback, which reports success and cancel as analytics events through the activity.
 * submitScore posts a score to the Graph API path "me/scores" asynchronously and only logs the
 * result. After cleanup the share callback stops sending events.
 */
package com.bridatro.fill;

import android.content.Intent;
import android.net.Uri;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookRequestError;
import com.facebook.FacebookSdk;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.appevents.AppEventsLogger;
import com.facebook.share.Sharer;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.widget.ShareDialog;

import org.json.JSONException;
import org.json.JSONObject;

class MyFacebook {

	MyFacebook(NA activity) throws Exception {
		m_activity = activity;
		try {
			NA.logd("initializing fb");
			// The SDK is initialized with the application context; a NoSuchFieldError here is
			// turned into a plain Exception, which NA.onCreate catches to treat Facebook as
			// unavailable.
			FacebookSdk.sdkInitialize(m_activity.getApplicationContext());
			NA.logd("activated in fb");

			// Share dialogs register their callback with this manager, and the result only reaches
			// that callback when onActivityResult forwards it here.
			m_FBCallbackManager = CallbackManager.Factory.create();
		} catch (NoSuchFieldError e) {
			NA.loge("can't init fb sdk: NoSuchFieldError");
			throw new Exception();
		}
	}

	public void cleanup() {
		// Share callbacks check m_activity, so after this no analytics events are sent.
		m_activity = null;
	}

	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (m_FBCallbackManager != null) m_FBCallbackManager.onActivityResult(requestCode, resultCode, data);
	}

	public void onResume() {
		AppEventsLogger.activateApp(m_activity);
	}

	public void onPause() {
		AppEventsLogger.deactivateApp(m_activity);
	}

	public boolean canShare() {
		// True only when the SDK can display a share dialog for link content; NA.FBShare checks
		// this before sharing.
		return ShareDialog.canShow(ShareLinkContent.class);
	}

	public void shareViaDialog(String title, String description, String strUrl) {
		ShareLinkContent content = new ShareLinkContent.Builder()
			.setContentTitle(title)
			.setContentDescription(description)
			.setContentUrl(Uri.parse(strUrl))
			.build();
		ShareDialog shareDialog = new ShareDialog(m_activity);

		// Registration routes the dialog's result through the callback manager, so it arrives only
		// after NA forwards onActivityResult.
		shareDialog.registerCallback(m_FBCallbackManager, m_FBShareCallback);

		shareDialog.show(content);
	}

	private NA m_activity;

	private CallbackManager m_FBCallbackManager;

	/**
	 * Success and cancel become "FaceBook" analytics events through the activity; errors are only
	 * logged.
	 */
	private FacebookCallback<Sharer.Result> m_FBShareCallback = new FacebookCallback<Sharer.Result>() {
		@Override
		public void onSuccess(Sharer.Result result) {
			NA.logd("FB Share Success");
			if ( m_activity != null ) m_activity.FireBase_sendEvent("FaceBook", "share_score_dialog", "");
		}

		@Override
		public void onCancel() {
			NA.logd("FB Share Canceled");
			if ( m_activity != null ) m_activity.FireBase_sendEvent("FaceBook", "share_score_dialog_cancel", "");
		}

		@Override
		public void onError(FacebookException error) {
			NA.loge("FB Share Error:" + error.toString() + ". Message :" + error.getMessage());
		}

		private void showResult(String title, String alertMessage) {
		}
	};

	public void submitScore(int num)
	{
		JSONObject params = new JSONObject();
		try {
			params.put("score", num); // your score value
		} catch (JSONException e) {
			NA.loge("JSONException");
		}
		// The token may be null; the request below is still built with whatever token is current.
		AccessToken accessToken = AccessToken.getCurrentAccessToken();
		if ( accessToken == null ) {
			NA.logd( "current access token: null");
		} else {
			NA.logd( "current access token: " + accessToken.toString());

		}
		GraphRequest
			.newPostRequest(accessToken, "me/scores", params, new GraphRequest.Callback() {
				@Override
				public void onCompleted(GraphResponse response) {
					// A request error is reported first; otherwise the whole response is logged.
					FacebookRequestError responseError = response.getError();
					if ( responseError != null ) {
						NA.loge("submitScore error: " + responseError.toString());
					} else if ( response != null ) {
						NA.logi("submitScore: " + response.toString());
					}  else {
						NA.loge("submitScore: response is null");
					}

				}
			}).executeAsync();
		// This logs right after the request is queued; onCompleted runs later.
		NA.logi("submitScore - executeAsync");
	}

}
