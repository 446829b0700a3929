/*
 * Hands incoming GCM broadcasts to an intent service whose class name is the app's package name
 * plus ".GCMIntentService".
 */
package com.galberia;

import android.content.Context;

import com.google.android.gcm.GCMBroadcastReceiver;

public class GcmBroadcastReciever extends GCMBroadcastReceiver {
	@Override
	protected String getGCMIntentServiceClassName(Context context) {
		return  context.getPackageName() + ".GCMIntentService";
	}
}
