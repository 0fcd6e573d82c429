package com.facebook.share;

/** Stand-in for Facebook's sharer. */
public interface Sharer {
	class Result {
	}
}
