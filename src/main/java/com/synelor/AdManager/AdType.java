package com.synelor.AdManager;

/**
 * The content of a Home ad.
 */
public enum AdType {
	/**
	 * Optional in the served order; left null when adType is absent.
	 */
	Html
}
