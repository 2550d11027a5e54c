package com.synelor.AdManager;

/**
 * The network that serves an ad order; Home is the app's own Html ad.
 */
public enum AdPlatform {
	/**
	 * Served and saved by name, so renaming a constant breaks parsing and older adconfig.dat
	 * files.
	 */
	InMob, Admob, LeadBolt, AdWhirl, Dfp, Home
}
