/*
 * Stand-in for the Kochava Android tracker SDK (com.kochava.android.tracker), which is not served
 * here. An analytics service is not rebuilt: this takes the app id it is started with and sends and
 * keeps nothing.
 */
package com.kochava.android.tracker;

import android.content.Context;

public class Feature {

	public Feature(Context context, String appId) {
	}
}
