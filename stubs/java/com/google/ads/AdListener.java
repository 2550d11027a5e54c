/*
 * Stand-in for the Google AdMob Ads SDK, which no registry serves; it is not rebuilt.
 * Shows no ad, and no ad is ever received.
 */
package com.google.ads;

public interface AdListener {
	void onDismissScreen(Ad ad);

	void onFailedToReceiveAd(Ad ad, AdRequest.ErrorCode error);

	void onLeaveApplication(Ad ad);

	void onPresentScreen(Ad ad);

	void onReceiveAd(Ad ad);
}
