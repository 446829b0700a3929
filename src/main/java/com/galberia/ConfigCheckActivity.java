package com.galberia;

import android.content.Intent;
import android.os.Bundle;

/**
 * Base of the screens that need the loaded card and, unless finishOnAuthFail() says otherwise, a
 * signed-in user. When the app was restarted without them, the app starts again from its first
 * screen, which loads them.
 */
public class ConfigCheckActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (mAppState.getCurrentCard() == null || (finishOnAuthFail() && mAppState.getCurrentUser() == null)) {
			Intent restart = getPackageManager().getLaunchIntentForPackage(getPackageName());
			restart.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
			startActivity(restart);
			finish();
		}
	}
}
