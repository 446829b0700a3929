package com.galberia.utilities;

import android.app.Activity;
import android.content.Context;
import android.widget.Toast;

import com.galberia.R;

/**
 * The "no network" notice the screens show when they cannot reach the backend.
 */
public class CroutonUtility {

	private static Toast mToast;

	public static void showCustomCroutonView(Context context) {
		if (mToast != null) {
			mToast.cancel();
		}
		mToast = Toast.makeText(context, R.string.no_network_access, Toast.LENGTH_LONG);
		mToast.show();
	}

	public static void clearCroutonsForActivity(Activity activity) {
		if (mToast != null) {
			mToast.cancel();
			mToast = null;
		}
	}
}
