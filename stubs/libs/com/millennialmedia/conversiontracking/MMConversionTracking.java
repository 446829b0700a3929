/*
 * Stand-in for the Millennial Media conversion tracking SDK (com.millennialmedia.conversiontracking),
 * which is not served here. An ad service is not rebuilt: this sends nothing and keeps the goal ids
 * it was given so a test can read them.
 */
package com.millennialmedia.conversiontracking;

import android.content.Context;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class MMConversionTracking {

	private static final List<String> sTrackedGoalIds = new ArrayList<String>();

	private MMConversionTracking() {
	}

	public static void trackConversion(Context context, String goalId) {
		synchronized (sTrackedGoalIds) {
			sTrackedGoalIds.add(goalId);
		}
	}

	/** The goal ids of every conversion tracked so far, oldest first. */
	public static List<String> getTrackedGoalIds() {
		synchronized (sTrackedGoalIds) {
			return Collections.unmodifiableList(new ArrayList<String>(sTrackedGoalIds));
		}
	}
}
