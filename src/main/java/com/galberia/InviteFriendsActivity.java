/*
 * Shows the signed-in user's referral code and, on the share button, opens the system chooser with
 * an invitation text built from that code and the referral path; with no current user it calls
 * checkLogin and returns before any view is bound.
 */
package com.galberia;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.galberia.models.User;

/**
 * Shows the signed-in user's invite code, and shares an invitation with it.
 */
public class InviteFriendsActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_invite_friends);
		final User user = mAppState.getCurrentUser();
		if (user == null) {
			checkLogin();
			return;
		}
		((TextView) findViewById(R.id.InviteFrndInviteCode)).setText(user.getReferralCode());
		findViewById(R.id.InviteFrndShare).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent share = new Intent(Intent.ACTION_SEND);
				share.setType("text/plain");
				// A null referral path is passed as an empty string, so the message never prints
				// "null".
				share.putExtra(Intent.EXTRA_TEXT, getString(R.string.str_invite_message, user.getReferralCode(),
						user.getReferralPath() == null ? "" : user.getReferralPath()));
				startActivity(Intent.createChooser(share, getString(R.string.str_invite_friends)));
			}
		});
	}
}
