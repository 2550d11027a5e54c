/*
 * Stand-in for the Umeng MobclickAgent analytics and online parameters SDK, which no registry
 * serves; it is not rebuilt. Online parameters are read from the SharedPreferences file
 * "mobclick_online_params", which nothing here fetches or writes; the other calls do nothing.
 */
package com.mobclick.android;

import android.content.Context;

public class MobclickAgent {
	public static boolean mUpdateOnlyWifi = false;

	public static String getConfigParams(Context context, String key) {
		return context.getSharedPreferences("mobclick_online_params", Context.MODE_PRIVATE)
				.getString(key, "");
	}

	public static void updateOnlineConfig(Context context) {
	}

	public static void setDebugMode(boolean debug) {
	}

	public static void update(Context context) {
	}

	public static void onResume(Context context) {
	}

	public static void onPause(Context context) {
	}
}
