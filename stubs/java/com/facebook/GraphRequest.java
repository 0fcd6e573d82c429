package com.facebook;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import org.json.JSONObject;

/**
 * Stand-in for Facebook's Graph API request. The request is written to the device log under the
 * tag "GraphRequest"; with nobody signed in and no Graph server here, it is answered with an error.
 */
public class GraphRequest {
	private final AccessToken accessToken;
	private final String graphPath;
	private final JSONObject parameters;
	private final Callback callback;

	public interface Callback {
		void onCompleted(GraphResponse response);
	}

	private GraphRequest(AccessToken accessToken, String graphPath, JSONObject parameters, Callback callback) {
		this.accessToken = accessToken;
		this.graphPath = graphPath;
		this.parameters = parameters;
		this.callback = callback;
	}

	public static GraphRequest newPostRequest(AccessToken accessToken, String graphPath, JSONObject graphObject, Callback callback) {
		return new GraphRequest(accessToken, graphPath, graphObject, callback);
	}

	/**
	 * Sends nothing, unlike the SDK, which posts to the Graph API; this stub logs the request and
	 * answers with an error on the main looper.
	 */
	public void executeAsync() {
		Log.i("GraphRequest", "POST " + graphPath + " " + parameters);
		final String error = accessToken == null ? "an active access token must be used" : "no Graph server";
		new Handler(Looper.getMainLooper()).post(() -> callback.onCompleted(new GraphResponse(new FacebookRequestError(error))));
	}
}
