/*
 * Stand-in for the Google AdMob Ads SDK, which no registry serves; it is not rebuilt.
 * Shows no ad, and no ad is ever received.
 */
package com.google.ads;

import android.app.Activity;
import android.widget.RelativeLayout;

public class AdView extends RelativeLayout implements Ad {
	public AdView(Activity activity, AdSize adSize, String adUnitId) {
		super(activity);
	}

	public void loadAd(AdRequest request) {
	}
}
