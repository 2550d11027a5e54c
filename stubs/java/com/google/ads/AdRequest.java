/*
 * Stand-in for the Google AdMob Ads SDK, which no registry serves; it is not rebuilt.
 * Shows no ad, and no ad is ever received.
 */
package com.google.ads;

public class AdRequest {
	public enum ErrorCode {
		NO_FILL
	}
}
