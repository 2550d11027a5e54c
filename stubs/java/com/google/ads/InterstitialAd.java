/*
 * Stand-in for the Google AdMob Ads SDK, which no registry serves; it is not rebuilt.
 * Shows no ad, and no ad is ever received.
 */
package com.google.ads;

import android.app.Activity;

public class InterstitialAd implements Ad {
	public InterstitialAd(Activity activity, String adUnitId) {
	}

	public void loadAd(AdRequest request) {
	}

	/**
	 * The listener is dropped, so no callback ever fires.
	 */
	public void setAdListener(AdListener adListener) {
	}

	public boolean isReady() {
		return false;
	}

	public void show() {
	}
}
