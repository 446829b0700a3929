/*
 * Stand-in for Google Analytics for Android v3 (com.google.analytics.tracking.android), which is not
 * served here. An analytics service is not rebuilt: this hands out trackers that keep their hits in
 * memory and send nothing anywhere.
 */
package com.google.analytics.tracking.android;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

public final class GoogleAnalytics {

	private static GoogleAnalytics sInstance;

	private final Map<String, Tracker> mTrackers = new HashMap<String, Tracker>();
	private final Logger mLogger = new Logger() {
		@Override
		public void setLogLevel(LogLevel level) {
		}
	};

	private GoogleAnalytics() {
	}

	public static synchronized GoogleAnalytics getInstance(Context context) {
		if (sInstance == null) {
			sInstance = new GoogleAnalytics();
		}
		return sInstance;
	}

	/** The tracker for a property id (null is allowed); the same id gives the same tracker. */
	public synchronized Tracker getTracker(String trackingId) {
		Tracker tracker = mTrackers.get(trackingId);
		if (tracker == null) {
			tracker = new Tracker();
			mTrackers.put(trackingId, tracker);
		}
		return tracker;
	}

	public Logger getLogger() {
		return mLogger;
	}
}
