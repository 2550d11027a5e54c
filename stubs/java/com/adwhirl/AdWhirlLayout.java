/*
 * Stand-in for the AdWhirl SDK, which no registry serves; it is not rebuilt.
 * Shows no ad, and no ad is ever received.
 */
package com.adwhirl;

import android.app.Activity;
import android.widget.RelativeLayout;

public class AdWhirlLayout extends RelativeLayout {
	public AdWhirlLayout(Activity activity, String keyAdWhirl) {
		super(activity);
	}
}
