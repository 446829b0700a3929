/*
 * Turns push notifications on by registering the device with GCM or saving an existing
 * registration id, and turns them off by clearing this app's shown notifications.
 */
package com.galberia.services;

import android.app.NotificationManager;
import android.content.Context;
import android.util.Log;

import com.google.android.gcm.GCMRegistrar;
import com.galberia.R;

public class GcmPushNotification {

	public void enablePushNotification(Context context) {
	
	       GCMRegistrar.checkDevice(context);
	       GCMRegistrar.checkManifest(context);
	       
	       String regId = "";
	       if(GCMRegistrar.isRegistered(context)) {
	          regId = GCMRegistrar.getRegistrationId(context);
	       }
	       // An empty id means no registration yet, so one is requested with the sender id from
	       // resources; the id read right after is only logged.
	       if(regId.equals("")) {
				GCMRegistrar.register(context,context.getString(R.string.push_sender_id));
				String deviceRegId = GCMRegistrar.getRegistrationId(context);
				Log.d("DeviceRegId", deviceRegId);
	       } else {
	    	   // The id is saved under "GCM_TOKEN" only when the device was already registered.
	    	   new DeviceResourceHandler(context).addToSharedPref("GCM_TOKEN", regId);
	       }
	}

	public void disablePushNotification(Context context) {
		
		NotificationManager mNotificationManager = (NotificationManager) context
				.getSystemService(Context.NOTIFICATION_SERVICE);
		
		// Only removes shown notifications; the GCM registration is left in place.
		mNotificationManager.cancelAll();
	}

}
