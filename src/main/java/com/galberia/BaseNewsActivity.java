package com.galberia;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Base of the news and offers screen.
 */
public class BaseNewsActivity extends BaseActivity {

	/** Reloads the list when a push arrives while the screen is shown. */
	private final BroadcastReceiver mPushReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (mAppState.getCurrentUser() != null) {
				getNewsAndOffer(false);
			}
		}
	};

	@Override
	protected void onResume() {
		super.onResume();
		registerPushReceiver(mPushReceiver);
	}

	@Override
	protected void onPause() {
		unregisterReceiver(mPushReceiver);
		super.onPause();
	}

	/**
	 * Loads the news and offers again; the screen fills its list from the answer.
	 */
	protected void getNewsAndOffer(boolean showDialog) {
	}
}
