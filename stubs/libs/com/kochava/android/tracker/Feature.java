/*
 * Stand-in for the Kochava Android tracker SDK (com.kochava.android.tracker), which is not served
 * here. An analytics service is not rebuilt: this sends nothing and keeps the app ids it was started
 * with so a test can read them.
 */
package com.kochava.android.tracker;

import android.content.Context;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class Feature {

	private static final List<String> sStartedAppIds = new ArrayList<String>();

	private final String mAppId;

	public Feature(Context context, String appId) {
		mAppId = appId;
		synchronized (sStartedAppIds) {
			sStartedAppIds.add(appId);
		}
	}

	public String getAppId() {
		return mAppId;
	}

	/** The app ids of every Feature made so far, oldest first. */
	public static List<String> getStartedAppIds() {
		synchronized (sStartedAppIds) {
			return Collections.unmodifiableList(new ArrayList<String>(sStartedAppIds));
		}
	}
}
