/*
 * Stand-in for the Google AdMob Ads SDK, which no registry serves; it is not rebuilt.
 * Shows no ad, and no ad is ever received.
 */
package com.google.ads;

public class AdSize {
	public static final AdSize BANNER = new AdSize(320, 50);

	/**
	 * Width and height are dropped here, unlike the SDK, which keeps them.
	 */
	public AdSize(int width, int height) {
	}
}
