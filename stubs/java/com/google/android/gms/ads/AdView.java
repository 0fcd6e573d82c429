package com.google.android.gms.ads;

import android.content.Context;
import android.graphics.Color;
import android.util.Log;
import android.view.View;

/**
 * Stand-in for Google Mobile Ads' banner: a plain grey view of the banner's size. Each request is
 * written to the device log under the tag "Ads".
 */
public class AdView extends View {
	private AdSize adSize;
	private String adUnitId;

	public AdView(Context context) {
		super(context);
		setBackgroundColor(Color.GRAY);
	}

	public void setAdSize(AdSize adSize) {
		this.adSize = adSize;
	}

	public void setAdUnitId(String adUnitId) {
		this.adUnitId = adUnitId;
	}

	/**
	 * Only logs the request, unlike Google Mobile Ads, which fetches and shows a banner.
	 */
	public void loadAd(AdRequest request) {
		Log.i("Ads", "banner " + adUnitId + ": " + request);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		setMeasuredDimension(adSize.getWidthInPixels(getContext()), adSize.getHeightInPixels(getContext()));
	}

	public void pause() {
	}

	public void resume() {
	}

	public void destroy() {
	}
}
