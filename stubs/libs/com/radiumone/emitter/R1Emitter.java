/*
 * Stand-in for the RadiumOne emitter SDK (com.radiumone.emitter), which is not served here. An
 * analytics service is not rebuilt: this takes what it is given and sends and keeps nothing.
 */
package com.radiumone.emitter;

import android.content.Context;

public class R1Emitter {

	private static R1Emitter sInstance;

	private R1Emitter() {
	}

	public static synchronized R1Emitter getInstance() {
		if (sInstance == null) {
			sInstance = new R1Emitter();
		}
		return sInstance;
	}

	public void setApplicationId(String applicationId) {
	}

	public void setApplicationUserId(String applicationUserId) {
	}

	public void connect(Context context) {
	}

	public void disableAllAdvertisingIds(boolean disable) {
	}

	public void onStart(Context context) {
	}

	public void onStop(Context context) {
	}

	public void emitEvent(String eventName) {
	}
}
