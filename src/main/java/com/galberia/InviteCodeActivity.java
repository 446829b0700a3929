package com.galberia;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.galberia.application.MyVolley;
import com.galberia.models.User;
import com.galberia.requests.CustomVolleyError;
import com.galberia.requests.UpdateUserRequest;

import java.util.HashMap;
import java.util.Map;

/**
 * A new user enters the invite code a friend gave; it is sent to the backend, which credits the
 * referral.
 */
public class InviteCodeActivity extends BaseActivity {

	protected EditText inviteCodeEditText;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_invite_code);
		inviteCodeEditText = (EditText) findViewById(R.id.edittext_invite_code);
	}

	public void onClickHandler(View v) {
		if (v.getId() == R.id.btn_submit) {
			startInvite();
		} else {
			moveToRewardActivity();
		}
	}

	/**
	 * Sends the typed code; home follows when the backend takes it, its message when not.
	 */
	protected void startInvite() {
		showProgressDialog(null, getString(R.string.str_Updating), false);
		Map<String, String> params = new HashMap<String, String>();
		params.put(UpdateUserRequest.UpdateUser_Param_promo_code, inviteCodeEditText.getText().toString().trim());
		MyVolley.getRequestQueue().add(new UpdateUserRequest<User>(this, params, new Response.Listener<User>() {
			@Override
			public void onResponse(User user) {
				dismissProgressDialog();
				moveToRewardActivity();
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				dismissProgressDialog();
				showInfoDialog(null, new CustomVolleyError(error).getErrorMessage());
			}
		}));
	}

	protected void moveToRewardActivity() {
		startRewardsActivity();
		finish();
	}
}
