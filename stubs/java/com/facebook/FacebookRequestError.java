package com.facebook;

/** Stand-in for Facebook's request error. */
public class FacebookRequestError {
	private final String message;

	FacebookRequestError(String message) {
		this.message = message;
	}

	@Override
	public String toString() {
		// Only the message, where the SDK's text also lists the HTTP status, error code and type.
		return "FacebookRequestError: " + message;
	}
}
