/*
 * Stand-in for the Millennial Media conversion tracking SDK (com.millennialmedia.conversiontracking),
 * which is not served here. An ad service is not rebuilt: this takes the goal id it is given and
 * sends and keeps nothing.
 */
package com.millennialmedia.conversiontracking;

import android.content.Context;

public final class MMConversionTracking {

	private MMConversionTracking() {
	}

	public static void trackConversion(Context context, String goalId) {
	}
}
