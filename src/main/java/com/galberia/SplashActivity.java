package com.galberia;

import android.content.DialogInterface;
import android.os.Bundle;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.galberia.models.Card;
import com.galberia.requests.CustomVolleyError;

import java.util.ArrayList;

/**
 * The first screen: shows the loading animation while the card loads, then opens the first
 * screen for the saved user and closes.
 */
public class SplashActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_splash);
		Card.getCardBasedOnKey(this, new Response.Listener<ArrayList<Card>>() {
			@Override
			public void onResponse(ArrayList<Card> cards) {
				if (mAppState.getCurrentUser() != null) {
					checkForVerifyDetailScreen();
				} else {
					startRewardsActivity();
				}
				finish();
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				showAlertDialog(SplashActivity.this, null, new CustomVolleyError(error).getErrorMessage(),
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								finish();
							}
						});
			}
		}, false);
	}

	/**
	 * Opens the first screen for the signed-in user.
	 */
	protected void checkForVerifyDetailScreen() {
		startRewardsActivity();
	}
}
