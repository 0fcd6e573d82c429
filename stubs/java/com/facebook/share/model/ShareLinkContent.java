/*
 * Unlike Facebook's class, which extends ShareContent and is Parcelable, this is a plain holder.
 */
package com.facebook.share.model;

import android.net.Uri;

/** Stand-in for Facebook's link content. */
public class ShareLinkContent {
	private final String title, description;
	private final Uri url;

	private ShareLinkContent(Builder builder) {
		title = builder.title;
		description = builder.description;
		url = builder.url;
	}

	public String getContentTitle() {
		return title;
	}

	public String getContentDescription() {
		return description;
	}

	public Uri getContentUrl() {
		return url;
	}

	public static class Builder {
		private String title, description;
		private Uri url;

		public Builder setContentTitle(String title) {
			this.title = title;
			return this;
		}

		public Builder setContentDescription(String description) {
			this.description = description;
			return this;
		}

		public Builder setContentUrl(Uri url) {
			this.url = url;
			return this;
		}

		public ShareLinkContent build() {
			return new ShareLinkContent(this);
		}
	}
}
