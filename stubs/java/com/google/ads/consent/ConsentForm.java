package com.google.ads.consent;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.net.URL;
import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the consent SDK's form: loading needs a network; shown, it is a dialog offering
 * the options that were asked for, and a choice stores the status and closes it.
 */
public class ConsentForm {
	private final Builder builder;

	private ConsentForm(Builder builder) {
		this.builder = builder;
	}

	public void load() {
		final boolean online = ConsentInformation.online(builder.context);
		new Handler(Looper.getMainLooper()).post(() -> {
			if (online) {
				builder.listener.onConsentFormLoaded();
			} else {
				builder.listener.onConsentFormError("no network");
			}
		});
	}

	/**
	 * Shows even if load failed or never ran, where the SDK reports an error to the listener
	 * instead.
	 */
	public void show() {
		final List<ConsentStatus> choices = new ArrayList<>();
		List<String> labels = new ArrayList<>();
		if (builder.personalized) {
			choices.add(ConsentStatus.PERSONALIZED);
			labels.add("Personalized ads");
		}
		if (builder.nonPersonalized) {
			choices.add(ConsentStatus.NON_PERSONALIZED);
			labels.add("Non-personalized ads");
		}
		new AlertDialog.Builder(builder.context)
			.setTitle("Ads and your data: " + builder.privacyUrl)
			.setCancelable(false)
			.setItems(labels.toArray(new String[0]), (dialog, which) -> {
				ConsentInformation.getInstance(builder.context).setConsentStatus(choices.get(which));
				dialog.dismiss();
				// userPrefersAdFree is always false, because this stub offers no ad-free option.
				builder.listener.onConsentFormClosed(choices.get(which), false);
			})
			.show();
		builder.listener.onConsentFormOpened();
	}

	public static class Builder {
		private final Context context;
		private final URL privacyUrl;
		private ConsentFormListener listener;
		private boolean personalized, nonPersonalized;

		public Builder(Context context, URL privacyUrl) {
			this.context = context;
			this.privacyUrl = privacyUrl;
		}

		public Builder withListener(ConsentFormListener listener) {
			this.listener = listener;
			return this;
		}

		public Builder withPersonalizedAdsOption() {
			personalized = true;
			return this;
		}

		public Builder withNonPersonalizedAdsOption() {
			nonPersonalized = true;
			return this;
		}

		public ConsentForm build() {
			return new ConsentForm(this);
		}
	}
}
