/*
 * Lets the user choose email and push delivery, starting both toggles from the current user's
 * stored flags. Continue moves straight to the invite-code screen when nothing changed, refuses to
 * go on with both modes off, and otherwise checks network access before sending the two flags
 * through a Volley request. Success opens the invite-code screen and finishes this one; failure
 * shows the server's message in a dialog whose OK also finishes it. Back presses are ignored, so
 * Continue and that dialog are the ways out.
 */
package com.galberia.sfsoup;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ToggleButton;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.galberia.ConfigCheckActivity;
import com.galberia.application.MyVolley;
import com.galberia.application.GalberiaApplication;
import com.galberia.models.User;
import com.galberia.requests.UpdateUserRequest;
import com.galberia.requests.VolleyErrorHelper;
import com.galberia.services.Dialogs;
import com.galberia.utilities.Util;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;

public class SelectCommunicationModeActivity extends ConfigCheckActivity {

	protected ToggleButton mToggleBtnEmail;
	protected ToggleButton mToggleBtnNotifications;
	/**
	 * True when email is wanted, the inverse of the user's email_unsubscribe flag.
	 */
	private boolean isEmailSubscribed;
	private boolean isPushAllowed;
	
	protected Dialogs mDialog;

	@Override
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		setContentView(R.layout.select_communication_mode);
		((ImageView)findViewById(R.id.drawermenu)).setVisibility(View.GONE);
		mDialog = new Dialogs(SelectCommunicationModeActivity.this);
		
		mToggleBtnEmail = (ToggleButton)findViewById(R.id.tb_email);
		mToggleBtnNotifications = (ToggleButton)findViewById(R.id.tb_notifications);

		if(GalberiaApplication.getAppliation().getCurrentUser().isEmail_unsubscribe()) {
			mToggleBtnEmail.setChecked(false);
		} else {
			mToggleBtnEmail.setChecked(true);
		}
		// isEmailSubscribed holds the toggle state, which is true when subscribed.
		isEmailSubscribed = mToggleBtnEmail.isChecked();

		mToggleBtnEmail.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				// Each click flips the stored flag and sets the button from it, so the flag is
				// what Continue and the request read.
				mToggleBtnEmail.setChecked(!isEmailSubscribed);
				isEmailSubscribed = mToggleBtnEmail.isChecked();
			}


		});

		// The push toggle follows the stored flag directly.
		mToggleBtnNotifications.setChecked(GalberiaApplication.getAppliation().getCurrentUser().isPushNotificationsAllowed());
		isPushAllowed = mToggleBtnNotifications.isChecked();

		mToggleBtnNotifications.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				mToggleBtnNotifications.setChecked(!isPushAllowed);
				isPushAllowed = mToggleBtnNotifications.isChecked();
			}


		});
		findViewById(R.id.btnContinue).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				Util.hideKeypad(SelectCommunicationModeActivity.this,findViewById(R.id.btnContinue));
				// Nothing changed: skip the update request
				if(isEmailSubscribed != GalberiaApplication.getAppliation().getCurrentUser().isEmail_unsubscribe() && GalberiaApplication.getAppliation().getCurrentUser().isPushNotificationsAllowed()==isPushAllowed ) {
					// Because isEmailSubscribed inverts the unsubscribe flag, an unchanged email
					// choice shows as the two values differing, for example true against false.
					launchInviteCodeActivity();
					finish();
				} else if(!mToggleBtnNotifications.isChecked() && !mToggleBtnEmail.isChecked()){
					mDialog.showDialog("Please enable at least one mode of communication.");
				} else if(Util.hasInternetAccess(SelectCommunicationModeActivity.this)) {
					editUserProfile();
				} else{
					mDialog.showDialog(getResources().getString(R.string.no_network_access));
				}
			}
		});
		
		
	}
	
	@Override
	protected boolean finishOnAuthFail() {
		return false;
	}
	
	public void launchInviteCodeActivity(){		
		// An implicit intent whose action string comes from resources, so the target screen is
		// resolved through intent filters.
		Intent intent = new Intent(getString(R.string.INTENT_INVITE_CODE));
		startActivity(intent);
	}

	protected void editUserProfile()
	{
		showProgressDialog("", getString(R.string.updating_profile), false);

		Response.Listener<User> onSuccess = new Response.Listener<User>() {

			@Override
			public void onResponse(User response) {
				dismissProgressDialog();
				launchInviteCodeActivity();
				finish();
			}
		};

		Response.ErrorListener onError = new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error) {
				dismissProgressDialog();
				String resonseString = null;
		        try{
		        	// networkResponse is null when no response arrived, such as on a timeout; the
		        	// resulting exception is caught and the helper message below is used instead.
		        	resonseString = new String(error.networkResponse.data,"utf-8");
		        } catch(Exception e) {
		        	e.printStackTrace();
		        }

		        if(resonseString == null) {
		        	resonseString = VolleyErrorHelper.getMessage(error,SelectCommunicationModeActivity.this);
		        }

				String errorMsg = getErrorMsg(resonseString);
				showInfoDialog("Error", errorMsg);
			}
		};

		Map<String,String> params = new HashMap<String, String>();
		// The server takes an unsubscribe flag, so the choice is inverted: subscribed true is sent
		// as "false".
		UpdateUserRequest.putParamInMap("email_unsubscribe",Boolean.toString(!isEmailSubscribed),params);
		UpdateUserRequest.putParamInMap("allow_push_notifications",Boolean.toString(isPushAllowed),params);

		RequestQueue queue = MyVolley.getRequestQueue();
		UpdateUserRequest<User> lRequest = new UpdateUserRequest<User>(this,params, onSuccess,onError);
		queue.add(lRequest);
	
	}

	@Override
	protected String getErrorMsg(String msg) {

		try {
			// A JSON array body yields its first element, so ["Email in use"] becomes Email in
			// use; a non-array body or an empty array returns the text unchanged.
			JSONArray errorArr = new JSONArray(msg);
			if(errorArr!=null && errorArr.length()>0) {
				msg = errorArr.get(0).toString();
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}

		return msg;
	}

	@Override
	public void onBackPressed() {
		
	}

	@Override
	protected void showInfoDialog(String title,String messsage) {
		// OK finishes the screen without opening the invite-code screen; cancel leaves it open.
		mDialog.showDialog(title, messsage, false, new Dialogs.DialogListner() {
			@Override
			public void onOkListner(String inputValue) {
				finish();
			}

			@Override
			public void onCancelListner() {
			}
		});
	}

}
