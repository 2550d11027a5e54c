package com.synelor.AdManager;

/**
 * Where in the app an ad order is shown.
 */
public enum AdSite {
	/**
	 * Matched by exact name from the served adSite text; any other text fails the whole update.
	 */
	Cover, Quit
}
