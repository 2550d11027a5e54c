/*
 * Stand-in for the InMobi Android SDK, which no registry serves; it is not rebuilt.
 * Shows no ad, and no ad is ever received.
 */
package com.inmobi.androidsdk;

import android.app.Activity;
import android.widget.RelativeLayout;

public class IMAdView extends RelativeLayout {
	public IMAdView(Activity activity, int adSize, String appId) {
		super(activity);
	}

	public void setRefreshInterval(int seconds) {
	}

	public void loadNewAd() {
	}

	public void setIMAdRequest(IMAdRequest request) {
	}
}
