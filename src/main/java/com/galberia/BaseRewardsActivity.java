package com.galberia;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.galberia.models.Card;
import com.galberia.models.CheckinDetails;
import com.galberia.models.User;
import com.galberia.services.DeviceResourceHandler;
import com.galberia.services.Serializer;
import com.galberia.constants.Constants;

/**
 * Base of the home (rewards card) screen: the refresh hooks run at each resume, and the ways to
 * sign in, scan a receipt, check in and redeem.
 */
public class BaseRewardsActivity extends BaseActivity {

	/** The barcode scanner app's scan action; it answers with the "SCAN_RESULT" extra. */
	public static final String ACTION_SCAN = "com.google.zxing.client.android.SCAN";

	/** The id of the signed-in user the screen was last set up for, null for none. */
	private String mShownUserId;

	/** Refetches and shows the stored news count when a push arrives while the screen is shown. */
	private final BroadcastReceiver mPushReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			showBadgeCount();
			if (mAppState.getCurrentUser() != null) {
				performFetchOperation(false);
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mShownUserId = currentUserId();
	}

	@Override
	protected void onResume() {
		super.onResume();
		registerPushReceiver(mPushReceiver);
		if (!TextUtils.equals(mShownUserId, currentUserId())) {
			reSetView();
		}
		showBadgeCount();
		checkForPendingCheckins();
	}

	private String currentUserId() {
		return mAppState.getCurrentUser() == null ? null : mAppState.getCurrentUser().getUserId();
	}

	private void showBadgeCount() {
		if (helperBottomBar != null) {
			helperBottomBar.setBadgeCount(User.fetchBadgeCount(this));
		}
	}

	@Override
	protected void onPause() {
		unregisterReceiver(mPushReceiver);
		super.onPause();
	}

	/**
	 * Runs at each resume, before the screen refreshes; a screen may open a pending check-in or
	 * transaction first.
	 */
	protected void checkForPendingCheckins() {
		performResumeAction();
	}

	protected void performResumeAction() {
	}

	/**
	 * Shows the screen again for the signed-in state as it is now.
	 */
	protected void reSetView() {
		mShownUserId = currentUserId();
		setDrawerContent();
	}

	protected void setFontFamily() {
	}

	protected void performFetchOperation(boolean showLoader) {
	}

	@Override
	protected void processLogoutClick() {
		super.processLogoutClick();
		reSetView();
	}

	/**
	 * Whether the push that left a pending check-in (its user is in the stored check-in), else a
	 * pending transaction, was for the signed-in user.
	 */
	protected boolean checkIfUserAuthorized(DeviceResourceHandler deviceResourceHandler) {
		String userId = deviceResourceHandler.getDataFromSharedPref(Constants.SHARED_PREF_USER_ID);
		if (deviceResourceHandler.getBooleanFromSharedPref(Constants.SHARED_PREF_IS_CHECKIN_PUSH_RECEIVED, false)) {
			CheckinDetails checkin = (CheckinDetails) Serializer
					.deserialize(deviceResourceHandler.getDataFromSharedPref(Constants.SHARED_PREF_CHECKIN_PUSH_MODEL));
			userId = checkin == null ? null : checkin.getUserId();
		}
		return mAppState.getCurrentUser() != null && userId != null
				&& userId.equals(mAppState.getCurrentUser().getUserId());
	}

	protected void startLoginActivity() {
		startActivityForResult(new Intent(getString(R.string.INTENT_LOGIN)), 7001);
	}

	/**
	 * Asks the barcode scanner app for the receipt's code; without one, the guest picks the store
	 * from the list instead, which answers the same request.
	 */
	protected void startScan(Card.ValidationType validationType, int requestCode) {
		Intent scan = new Intent(ACTION_SCAN);
		if (scan.resolveActivity(getPackageManager()) == null) {
			scan = new Intent(getString(R.string.INTENT_STORE_LIST));
		}
		startActivityForResult(scan, requestCode);
	}

	protected void startGalberiaAnimationActivity() {
		Intent intent = new Intent(getString(R.string.INTENT_GALBERIA_ANIMATION));
		intent.putExtra("manual", false);
		startActivity(intent);
	}

	protected void startRedeemAnimationActivity(int points, int redeemableId, String discountAmount,
			int storeLocationId) {
		Intent intent = new Intent(getString(R.string.INTENT_REDEEM_ANIMATION));
		intent.putExtra("PointsToRedeem", (double) points);
		intent.putExtra("RedeemableId", redeemableId);
		startActivity(intent);
	}
}
