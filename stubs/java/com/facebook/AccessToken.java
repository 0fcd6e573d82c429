package com.facebook;

/** Stand-in for Facebook's access token: nobody is signed in here. */
public class AccessToken {
	public static AccessToken getCurrentAccessToken() {
		// The SDK returns the signed-in user's token; this stub never does.
		return null;
	}
}
