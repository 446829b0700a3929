/*
 * Handles GCM callbacks for the app: registration, unregistration and incoming push messages. On
 * registration it keeps the token in shared preferences and, if a user with an auth token is
 * logged in, passes it to User.updateUser on a background thread. onMessage first stores the badge
 * count, then compares the push's "u" extra with the current user. A push for another user only
 * saves its checkin or transaction data; a push for the current user (or one with no user id) is
 * also shown as a notification, routed by the "rd" extra and the pos_checkin_enabled flag. After
 * either branch, onMessage marks checkins dirty and broadcasts
 * RECEIVER_PUSH_NOTIFICATION_INTENT_FILTER so open screens can reload.
 */
package com.galberia;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import com.google.android.gcm.GCMBaseIntentService;
import com.google.android.gcm.GCMRegistrar;
import com.galberia.application.Analytic;
import com.galberia.application.GalberiaApplication;
import com.galberia.constants.Constants;
import com.galberia.models.CheckinDetails;
import com.galberia.models.User;
import com.galberia.services.DeviceResourceHandler;
import com.galberia.services.Serializer;

public class GcmIntentService extends GCMBaseIntentService {
	private static final String TAG = "GcmIntentService";

	/**
	 * Returns the sender IDs used for push registration.
	 */
	@Override
	protected String[] getSenderIds(Context context) {
		return new String[] { context.getString(R.string.push_sender_id) };
	}

	/**
	 * Function called on error receiving from server.
	 */
	@Override
	protected void onError(Context context, String errorId) {

		Log.i(TAG, "Received error: " + errorId);
	}

	/**
	 * Function called on message received from server.
	 */
	@Override
	protected void onMessage(Context context, Intent intent) {
		Log.i(TAG, "Received message");

		// The payload text is reused as the notification body and is stored with saved checkin
		// data.
		String message = intent.getStringExtra("payload");
		fetchBadgeCount(context,intent);
		// If no user is logged in, neither branch below runs; only the badge count, the dirty flag
		// and the final broadcast take effect.
		User user = GalberiaApplication.getAppliation().getCurrentUser();
		String userId = intent.getStringExtra("u");

		// Only the push id is trimmed here, while the else-if branch trims both sides. For
		// example, "u" = " 42" with current user "42" is treated as the same user and falls to the
		// else-if branch.
		if(userId != null && user != null && !user.getUserId().equals(userId.trim())) {
			String checkinId = intent.getStringExtra("i");
			String transactionId = intent.getStringExtra("t");
			// When both "i" and "t" are present, the transaction wins and the checkin extras are
			// ignored.
			if(checkinId != null || transactionId != null){
				if(transactionId == null) {
					String points = intent.getStringExtra("p");
					String isFirstCheckinAtBusinessString = intent.getStringExtra("f");
					String checkinLocationId = intent.getStringExtra("l");
					// Boolean.valueOf gives true only for "true" in any letter case; a missing or
					// other "f" value gives false.
					Boolean isFirstCheckinAtBusiness = Boolean.valueOf(isFirstCheckinAtBusinessString);
					saveCheckinDataToSharedPreference(context, message, userId, checkinId, checkinLocationId, points, isFirstCheckinAtBusiness);

				} else {
					saveTransactionIdToSharedPreference(context, transactionId, userId);
				}
			}
		} else if (user != null && (userId == null || userId.trim().equals(user.getUserId().trim()))) {
			// Both settings send "rd" pushes to the scan-success path. They differ only for other
			// pushes: with POS checkin enabled they may save checkin or transaction data, and
			// without it they just show a plain notification.
			if (this.getResources().getBoolean(R.bool.pos_checkin_enabled)) {

				if (intent.getStringExtra("rd") != null) {
					processScanSuccessFulNotificationReceived(context, intent,
							message);
				} else {
					processNotificationReceived(context, intent, message);

				}
			} else {
				if (intent.getStringExtra("rd") != null) {
					processScanSuccessFulNotificationReceived(context, intent,
							message);
				} else {
					// generate push for non pos stores
					generateNotification(context, message);
				}

			}
		}
		GalberiaApplication.getAppliation().setCheckinDirty(true);
		Intent intentR = new Intent(Constants.RECEIVER_PUSH_NOTIFICATION_INTENT_FILTER); 
		sendBroadcast(intentR);
	}

	protected void fetchBadgeCount(Context context,Intent intent){
		// Saves the badge count from the push payload, 0 if missing or invalid
		String badge = intent.getStringExtra("badge");
		String userId = intent.getStringExtra("u");
		if(badge != null){
			try {
				// Trimming lets a value like " 5" parse. Non-numeric or out-of-int-range text
				// throws and is stored as 0 by the catch below.
				int badgeCount = Integer.parseInt(badge.trim());
				User.saveBadgeCount(context, badgeCount,userId);
			} catch (Exception e) {
				User.saveBadgeCount(context, 0,userId);
			}
		} else {
			User.saveBadgeCount(context, 0,userId);
		}
	}

	/**
	 * Function called when device get registered on Google server successfully.
	 * send registration ID to server.
	 */
	@Override
	protected void onRegistered(Context context, String registrationId) {
		// An empty or null id skips all storage and the server update, but it is still logged
		// below.
		if (registrationId != null && registrationId.length() != 0) {
			GCMRegistrar.setRegisteredOnServer(context, true);

			final DeviceResourceHandler dResourceManager = new DeviceResourceHandler(context);
			// The token is saved before the server update so the background thread can read it
			// back from preferences.
			dResourceManager.addToSharedPref("GCM_TOKEN", registrationId);

			try {
				// The cast and user lookup sit inside the try, so any failure here is printed and
				// registration still counts as done.
				final User user = ((GalberiaApplication) getApplicationContext()).getCurrentUser();

				if (user != null && user.getAuthToken() != null) {

					// User.updateUser runs on its own thread so this callback returns without
					// waiting; its exceptions are only printed.
					Thread t = new Thread(new Runnable() {
						@Override
						public void run() {
							try {
								User.updateUser(dResourceManager.getDataFromSharedPref("GCM_TOKEN"), user.getAuthToken());

							} catch (Exception e) {
								e.printStackTrace();
							}

						}
					});
					t.start();

				}
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}
		Log.i(TAG, "registration Id" + registrationId);
	}

	/**
	 * Function called when device get un-register from Google server.
	 */
	@Override
	protected void onUnregistered(Context context, String registerationId) {
		// Only clears the registered flag if it was set; repeated unregister callbacks just log.
		if (GCMRegistrar.isRegisteredOnServer(context)) {

			GCMRegistrar.setRegisteredOnServer(context, false);

		} else {
			Log.i(TAG, "Ignoring unregister callback");
		}
	}

	/**
	 * Function used to post notification in notification bar
	 */
	private void generateNotification(Context context, String message) {

		Intent intent = new Intent(context.getString(R.string.INTENT_NEWS_OFFERS)).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
				| Intent.FLAG_ACTIVITY_SINGLE_TOP);

		// Records that the message was read through a push, with its text, under the read-mark
		// preference keys.
		GalberiaApplication.getAppliation().getDeviceResourceHandler().
		addToSharedPref(Constants.SHARED_PREF_READ_MARK_EVENT_TYPE,getResources().getString(R.string.str_read_via_push));

		GalberiaApplication.getAppliation().getDeviceResourceHandler().addToSharedPref(Constants.SHARED_PREF_READ_MARK_MESSAGE, message);

		// Casting the millisecond time to int keeps its low 32 bits and may give a negative
		// number. Each call gets a different id, so every plain push adds a new notification
		// instead of replacing one.
		int notificationId = (int) System.currentTimeMillis();
		showNotification(context, message, intent, notificationId);
	}

	/**
	 * Opens the home screen rather than the news/offers screen; the id is time-based like plain
	 * pushes.
	 */
	protected void generateNotificationForScanSuccessful(Context context,
			String message) {
		Intent intent = new Intent(context.getString(R.string.INTENT_HOME))
		.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
				| Intent.FLAG_ACTIVITY_SINGLE_TOP);

		int notificationId = (int) System.currentTimeMillis();
		showNotification(context, message, intent, notificationId);

	}

	protected void generateNotificationForCheckin(Context context,
			String message, String checkinId) {
		Intent intent = new Intent(context.getString(R.string.INTENT_HOME))
		.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
				| Intent.FLAG_ACTIVITY_SINGLE_TOP);

		// A numeric checkin id becomes the notification id, so a repeated push for the same
		// checkin replaces its notification. For example "123" gives id 123, while "abc" keeps the
		// time-based id.
		int notificationId = (int) System.currentTimeMillis();
		if (checkinId != null) {
			try {
				notificationId = Integer.parseInt(checkinId);
			} catch (Exception ex) {

			}
		}

		showNotification(context, message, intent, notificationId);

	}

	@SuppressLint("NewApi")
	protected void showNotification(Context context, String message,
			Intent intent, int notificationId) {
		// On Jelly Bean and later the framework builder with BigTextStyle lets long messages
		// expand; older versions use the support builder and also set a ticker.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
			NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
			Notification.Builder builder = new Notification.Builder(this);
			builder.setWhen(System.currentTimeMillis())
			.setContentTitle(context.getString(R.string.galberia_app_name))
			.setContentText(message)
			.setSmallIcon(R.drawable.launcher)
			.setContentIntent(
					PendingIntent.getActivity(context, 0, intent, 0))
					.setAutoCancel(true);
			Notification notification = new Notification.BigTextStyle(builder)
			.bigText(message).build();

			notificationManager.notify(notificationId, notification);

		} else {
			NotificationManager notificationManager = (NotificationManager) context
					.getSystemService(Context.NOTIFICATION_SERVICE);

			Notification notification;
			notification = new NotificationCompat.Builder(context)
			.setWhen(System.currentTimeMillis())
			.setSmallIcon(R.drawable.launcher)
			.setTicker(message)
			.setContentTitle(context.getString(R.string.galberia_app_name))
			.setContentText(message)
			.setContentIntent(
					PendingIntent.getActivity(context, 0, intent, 0))
					.setAutoCancel(true).build();

			notificationManager.notify(notificationId, notification);
		}
	}

	protected void processNotificationReceived(Context context, Intent intent,
			String message) {
		String userId = intent.getStringExtra("u");
		String checkinId = intent.getStringExtra("i");
		String transactionId = intent.getStringExtra("t");
		String checkinLocationId = intent.getStringExtra("l");
		String points = intent.getStringExtra("p");
		String isFirstCheckinAtBusinessString = intent.getStringExtra("f");
		Boolean isFirstCheckinAtBusiness = Boolean
				.valueOf(isFirstCheckinAtBusinessString);

		// With neither a checkin nor a transaction id, the push is treated as a general offer
		// notification.
		if (checkinId == null && transactionId == null)
			generateNotification(context, message);
		else {
			if (transactionId == null) {
				saveCheckinDataToSharedPreference(context, message, userId,
						checkinId, checkinLocationId, points,
						isFirstCheckinAtBusiness);

				generateNotificationForCheckin(context, message, checkinId);
				// The checkin path also broadcasts RECEIVER_CHECKIN_INTENT_FILTER and logs a
				// checkin-push analytics event. onMessage still sets the dirty flag and broadcasts
				// its own action after this returns.
				GalberiaApplication.getAppliation().setCheckinDirty(true);
				Intent intentR = new Intent(
						Constants.RECEIVER_CHECKIN_INTENT_FILTER);
				sendBroadcast(intentR);
				Analytic.sendEvent(
						getString(R.string.ga_Screen_Rewards),
						getString(R.string.ga_event_CheckinPush),
						getString(R.string.ga_event_CheckinPush),
						getString(R.string.ga_action_PushNotificationSuccess),
						null);
			} else {
				// Transaction pushes reuse the plain notification, which opens the news/offers
				// screen, and broadcast the same checkin action as checkins.
				saveTransactionIdToSharedPreference(context, transactionId,
						userId);
				generateNotification(context, message);

				Intent intentR = new Intent(Constants.RECEIVER_CHECKIN_INTENT_FILTER);
				sendBroadcast(intentR);
				Analytic.sendEvent(
						getString(R.string.ga_Screen_Rewards),
						getString(R.string.ga_event_TransactionPush),
						getString(R.string.ga_event_TransactionPush),
						getString(R.string.ga_action_TransactionReceived),
						null);
			}
		}

	}

	protected void processScanSuccessFulNotificationReceived(Context context,
			Intent intent, String message) {
		// The flag is saved before the broadcast so receivers that read preferences see it set.
		saveScanSuccessfulToSharedPreference(context);
		Intent intentR = new Intent(
				Constants.RECEIVER_PUSH_NOTIFICATION_INTENT_FILTER);
		sendBroadcast(intentR);
		generateNotificationForScanSuccessful(context, message);
	}

	protected void saveScanSuccessfulToSharedPreference(Context context) {
		DeviceResourceHandler mDeviceResourceHandler = new DeviceResourceHandler(
				context);
		mDeviceResourceHandler.addToSharedPref(
				Constants.SHARED_PREF_IS_SCAN_SUCCESSFUL_PUSH_RECEIVED, true);
	}

	protected void saveTransactionIdToSharedPreference(Context context,
			String transactionId, String userId) {
		DeviceResourceHandler mDeviceResourceHandler = new DeviceResourceHandler(
				context);
		// Clearing the checkin flag means only the transaction is marked as the latest push;
		// saveCheckinDataToSharedPreference sets the checkin flag back to true.
		mDeviceResourceHandler.addToSharedPref(
				Constants.SHARED_PREF_IS_CHECKIN_PUSH_RECEIVED, false);
		mDeviceResourceHandler.addToSharedPref(
				Constants.SHARED_PREF_IS_TRANSACTION_PUSH_RECEIVED, true);
		mDeviceResourceHandler.addToSharedPref(
				Constants.SHARED_PREF_TRANSACTION_ID, transactionId);
		mDeviceResourceHandler.addToSharedPref(Constants.SHARED_PREF_USER_ID,
				userId);
	}

	protected void saveCheckinDataToSharedPreference(Context context,
			String message, String userId, String checkinId,
			String checkinLocationId, String points,
			Boolean isFirstCheckinAtBusiness) {
		// The location is stored on the application object before the model is built, even if
		// parsing points below fails.
		GalberiaApplication.getAppliation().setCheckinLocation(checkinLocationId);
		CheckinDetails mCheckinDetails = new CheckinDetails();

		mCheckinDetails.setUserId(userId);
		mCheckinDetails.setCheckinId(checkinId);
		// A missing points value leaves the model's default. A non-numeric value throws
		// NumberFormatException out of this method, and onMessage does not catch it.
		if (points != null)
			mCheckinDetails.setPointsEarned(Integer.parseInt(points));

		mCheckinDetails
		.setFirstGalberiaAtBusiness(isFirstCheckinAtBusiness);
		mCheckinDetails.setPayloadMessage(message);

		DeviceResourceHandler mDeviceResourceHandler = new DeviceResourceHandler(
				context);
		mDeviceResourceHandler.addToSharedPref(
				Constants.SHARED_PREF_IS_CHECKIN_PUSH_RECEIVED, true);
		// The whole CheckinDetails model is serialized into one preference entry next to the flag
		// that marks a checkin push as received.
		mDeviceResourceHandler.addToSharedPref(
				Constants.SHARED_PREF_CHECKIN_PUSH_MODEL,
				Serializer.serialize(mCheckinDetails));
	}
}
