/*
 * Stand-in for Google Analytics for Android v3 (com.google.analytics.tracking.android), which is not
 * served here. It sends nothing: each hit, with the fields set on the tracker before it, is kept in a
 * list that a test can read.
 */
package com.google.analytics.tracking.android;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Tracker {

	private final Map<String, String> mFields = new HashMap<String, String>();
	private final List<Map<String, String>> mSentHits = new ArrayList<Map<String, String>>();

	Tracker() {
	}

	/** Sets a field that is kept for every later hit. */
	public synchronized void set(String key, String value) {
		mFields.put(key, value);
	}

	/** Records a hit: the tracker's fields overlaid with the hit's own. */
	public synchronized void send(Map<String, String> params) {
		Map<String, String> hit = new HashMap<String, String>(mFields);
		if (params != null) {
			hit.putAll(params);
		}
		mSentHits.add(hit);
	}

	public synchronized List<Map<String, String>> getSentHits() {
		return Collections.unmodifiableList(new ArrayList<Map<String, String>>(mSentHits));
	}
}
