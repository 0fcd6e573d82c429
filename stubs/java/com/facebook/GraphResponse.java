package com.facebook;

/** Stand-in for Facebook's Graph API response. */
public class GraphResponse {
	private final FacebookRequestError error;

	GraphResponse(FacebookRequestError error) {
		this.error = error;
	}

	public FacebookRequestError getError() {
		return error;
	}
}
