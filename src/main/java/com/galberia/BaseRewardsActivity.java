package com.galberia;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.galberia.models.Card;
import com.galberia.services.DeviceResourceHandler;
import com.galberia.constants.Constants;

/**
 * Base of the home (rewards card) screen: the refresh hooks run at each resume, and the ways to
 * sign in, scan a receipt, check in and redeem.
 */
public class BaseRewardsActivity extends BaseActivity {

	/** The barcode scanner app's scan action; it answers with the "SCAN_RESULT" extra. */
	public static final String ACTION_SCAN = "com.google.zxing.client.android.SCAN";

	/** Refetches when a push arrives while the screen is shown. */
	private final BroadcastReceiver mPushReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (mAppState.getCurrentUser() != null) {
				performFetchOperation(false);
			}
		}
	};

	@Override
	protected void onResume() {
		super.onResume();
		registerPushReceiver(mPushReceiver);
		checkForPendingCheckins();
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
	 * Whether the push that left a pending check-in or transaction was for the signed-in user.
	 */
	protected boolean checkIfUserAuthorized(DeviceResourceHandler deviceResourceHandler) {
		String userId = deviceResourceHandler.getDataFromSharedPref(Constants.SHARED_PREF_USER_ID);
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
