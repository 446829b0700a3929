/*
 * Stand-in for the RadiumOne emitter SDK (com.radiumone.emitter), which is not served here. An
 * analytics service is not rebuilt: this sends nothing and keeps what it was given (ids, state,
 * emitted events) so a test can read it.
 */
package com.radiumone.emitter;

import android.content.Context;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class R1Emitter {

	private static R1Emitter sInstance;

	private String mApplicationId;
	private String mApplicationUserId;
	private boolean mConnected;
	private boolean mAdvertisingIdsDisabled;
	private boolean mStarted;
	private final List<String> mEmittedEvents = new ArrayList<String>();

	private R1Emitter() {
	}

	public static synchronized R1Emitter getInstance() {
		if (sInstance == null) {
			sInstance = new R1Emitter();
		}
		return sInstance;
	}

	public synchronized void setApplicationId(String applicationId) {
		mApplicationId = applicationId;
	}

	public synchronized void setApplicationUserId(String applicationUserId) {
		mApplicationUserId = applicationUserId;
	}

	public synchronized void connect(Context context) {
		mConnected = true;
	}

	public synchronized void disableAllAdvertisingIds(boolean disable) {
		mAdvertisingIdsDisabled = disable;
	}

	public synchronized void onStart(Context context) {
		mStarted = true;
	}

	public synchronized void onStop(Context context) {
		mStarted = false;
	}

	public synchronized void emitEvent(String eventName) {
		mEmittedEvents.add(eventName);
	}

	public synchronized String getApplicationId() {
		return mApplicationId;
	}

	public synchronized String getApplicationUserId() {
		return mApplicationUserId;
	}

	public synchronized boolean isConnected() {
		return mConnected;
	}

	public synchronized boolean isAdvertisingIdsDisabled() {
		return mAdvertisingIdsDisabled;
	}

	public synchronized boolean isStarted() {
		return mStarted;
	}

	public synchronized List<String> getEmittedEvents() {
		return Collections.unmodifiableList(new ArrayList<String>(mEmittedEvents));
	}
}
