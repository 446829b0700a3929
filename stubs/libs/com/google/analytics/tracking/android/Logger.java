/*
 * Stand-in for Google Analytics for Android v3 (com.google.analytics.tracking.android), which is not
 * served here: the logger whose level the app sets.
 */
package com.google.analytics.tracking.android;

public interface Logger {

	enum LogLevel {
		INFO, ERROR
	}

	void setLogLevel(LogLevel level);
}
