package com.synelor.AdManager;

/**
 * A banner in the ad layer, or a full-screen ad.
 */
public enum AdSize {
	/**
	 * Parsed by exact name; an unknown size makes the whole config update fail.
	 */
	Banner, Interstitial
}
