/*
 * An edit-profile screen built on an inherited form: it hides the header image and drawer icon,
 * titles the screen, dims each empty input to half opacity, and adds two toggles for email and
 * push preferences. A toggle change that is accepted immediately sends only those two flags
 * through editUserProfileDirect. editUserProfile sends every form field plus the same flags. Both
 * build a parameter map and add an UpdateUserRequest to the shared Volley queue. The
 * isEmailSubscribed and isPushAllowed fields are shared between the toggle listeners and both
 * request builders, and they are false until performDefaultAction has run.
 */
package com.galberia.sfsoup;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.galberia.EditProfileActivity;
import com.galberia.application.MyVolley;
import com.galberia.application.GalberiaApplication;
import com.galberia.models.User;
import com.galberia.requests.UpdateUserRequest;
import com.galberia.requests.VolleyErrorHelper;
import com.galberia.services.Validator;
import com.galberia.utilities.CroutonUtility;
import com.galberia.utilities.Util;

import java.util.HashMap;
import java.util.Map;

public class CustomEditProfileActivity extends EditProfileActivity{
	
	private ImageView im_header;
	/**
	 * Mirrors of the two toggles' checked states. They are updated only after a click passes the
	 * at-least-one-channel check, and they are read when the request parameters are built.
	 */
	private boolean isEmailSubscribed,
	isPushAllowed;
	/**
	 * Looked up in performDefaultAction, so these are null until that method has run.
	 */
	protected ToggleButton 	mToggleBtnEmail,
	mToggleBtnNotifications;
	private TextView txt_header;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		// The inherited edit fields and text views are used right after this call, so they must be
		// bound by then or the lines below throw NullPointerException.
		super.onCreate(savedInstanceState);
		im_header = (ImageView) findViewById(R.id.im_header);
		im_header.setVisibility(View.GONE);
		txt_header = (TextView) findViewById(R.id.txt_header);
		txt_header.setText(getString(R.string.str_edit_profile));
		ImageView drawermenu = (ImageView)findViewById(R.id.drawermenu);
		drawermenu.setVisibility(View.GONE);
		// The watcher below fires only on later edits, so the starting opacity is set here: 1 when
		// the field has text, 0.5 when it is empty.
		if(editTxtFrstNamePunchAcnt.getText().toString().length()>0)
			setAlpha(editTxtFrstNamePunchAcnt, 1f);
		else
			setAlpha(editTxtFrstNamePunchAcnt, .5f);
		// All three callbacks run the same length check. beforeTextChanged still sees the old
		// text, but afterTextChanged runs last, so the opacity that remains matches the new text.
		editTxtFrstNamePunchAcnt.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				if(editTxtFrstNamePunchAcnt.getText().toString().length()>0)
					setAlpha(editTxtFrstNamePunchAcnt, 1f);
				else
					setAlpha(editTxtFrstNamePunchAcnt, .5f);					
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				if(editTxtFrstNamePunchAcnt.getText().toString().length()>0)
					setAlpha(editTxtFrstNamePunchAcnt, 1f);
				else
					setAlpha(editTxtFrstNamePunchAcnt, .5f);					
			}
			
			@Override
			public void afterTextChanged(Editable editable) {
				if(editTxtFrstNamePunchAcnt.getText().toString().length()>0)
					setAlpha(editTxtFrstNamePunchAcnt, 1f);
				else
					setAlpha(editTxtFrstNamePunchAcnt, .5f);					
			}
		});
		if(editTxtLstNamePunchAcnt.getText().toString().length()>0)
			setAlpha(editTxtLstNamePunchAcnt, 1f);
		else
			setAlpha(editTxtLstNamePunchAcnt, .5f);
		editTxtLstNamePunchAcnt.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				if(editTxtLstNamePunchAcnt.getText().toString().length()>0)
					setAlpha(editTxtLstNamePunchAcnt, 1f);
				else
					setAlpha(editTxtLstNamePunchAcnt, .5f);					
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				if(editTxtLstNamePunchAcnt.getText().toString().length()>0)
					setAlpha(editTxtLstNamePunchAcnt, 1f);
				else
					setAlpha(editTxtLstNamePunchAcnt, .5f);					
			}
			
			@Override
			public void afterTextChanged(Editable editable) {
				if(editTxtLstNamePunchAcnt.getText().toString().length()>0)
					setAlpha(editTxtLstNamePunchAcnt, 1f);
				else
					setAlpha(editTxtLstNamePunchAcnt, .5f);					
			}
		});
		// The birth date is a TextView that is filled in by code rather than typed, but the same
		// watcher keeps its opacity in step.
		if(txtViewBirthDate.getText().toString().length()>0)
			setAlpha(txtViewBirthDate, 1f);
		else
			setAlpha(txtViewBirthDate, .5f);
		txtViewBirthDate.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				if(txtViewBirthDate.getText().toString().length()>0)
					setAlpha(txtViewBirthDate, 1f);
				else
					setAlpha(txtViewBirthDate, .5f);					
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				if(txtViewBirthDate.getText().toString().length()>0)
					setAlpha(txtViewBirthDate, 1f);
				else
					setAlpha(txtViewBirthDate, .5f);					
			}
			
			@Override
			public void afterTextChanged(Editable editable) {
				if(txtViewBirthDate.getText().toString().length()>0)
					setAlpha(txtViewBirthDate, 1f);
				else
					setAlpha(txtViewBirthDate, .5f);					
			}
		});
		if(editTxtEmailPunchAcnt.getText().toString().length()>0)
			setAlpha(editTxtEmailPunchAcnt, 1f);
		else
			setAlpha(editTxtEmailPunchAcnt, .5f);
		editTxtEmailPunchAcnt.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				if(editTxtEmailPunchAcnt.getText().toString().length()>0)
					setAlpha(editTxtEmailPunchAcnt, 1f);
				else
					setAlpha(editTxtEmailPunchAcnt, .5f);					
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				if(editTxtEmailPunchAcnt.getText().toString().length()>0)
					setAlpha(editTxtEmailPunchAcnt, 1f);
				else
					setAlpha(editTxtEmailPunchAcnt, .5f);					
			}
			
			@Override
			public void afterTextChanged(Editable editable) {
				if(editTxtEmailPunchAcnt.getText().toString().length()>0)
					setAlpha(editTxtEmailPunchAcnt, 1f);
				else
					setAlpha(editTxtEmailPunchAcnt, .5f);					
			}
		});
		try {
			// Setting the text here fires the email watcher registered just above, so the opacity
			// follows the loaded address. Any exception is swallowed and the field keeps its
			// current text.
			editTxtEmailPunchAcnt.setText(User.getPresentableEmail(user));
		} catch (Exception e) {
		}
		if(editTxtPhonePunchAcnt.getText().toString().length()>0)
			setAlpha(editTxtPhonePunchAcnt, 1f);
		else
			setAlpha(editTxtPhonePunchAcnt, .5f);
		editTxtPhonePunchAcnt.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				if(editTxtPhonePunchAcnt.getText().toString().length()>0)
					setAlpha(editTxtPhonePunchAcnt, 1f);
				else
					setAlpha(editTxtPhonePunchAcnt, .5f);					
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				if(editTxtPhonePunchAcnt.getText().toString().length()>0)
					setAlpha(editTxtPhonePunchAcnt, 1f);
				else
					setAlpha(editTxtPhonePunchAcnt, .5f);					
			}
			
			@Override
			public void afterTextChanged(Editable editable) {
				if(editTxtPhonePunchAcnt.getText().toString().length()>0)
					setAlpha(editTxtPhonePunchAcnt, 1f);
				else
					setAlpha(editTxtPhonePunchAcnt, .5f);					
			}
		});
	}
	
	@Override
	protected void performDefaultAction() {
		// The parent's default action runs first. The toggles are then bound from the
		// application's current user, not from the inherited user field.
		super.performDefaultAction();
		mToggleBtnEmail = (ToggleButton) findViewById(R.id.tb_email);
		mToggleBtnNotifications = (ToggleButton) findViewById(R.id.tb_notifications);
		
		
		// The toggle shows the inverse of the unsubscribe flag: an unsubscribed user sees email
		// switched off.
		if (GalberiaApplication.getAppliation().getCurrentUser().isEmail_unsubscribe()) {
			mToggleBtnEmail.setChecked(false);
		} else {
			mToggleBtnEmail.setChecked(true);
		}
		// isEmailSubscribed holds the checked state, true when email is wanted.
		isEmailSubscribed = mToggleBtnEmail.isChecked();

		mToggleBtnEmail.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The button has already flipped when this runs. If both channels would now be
				// off, the email toggle is forced back on and isEmailSubscribed stays true, so
				// state and view still agree and no request is sent.
				if(!mToggleBtnNotifications.isChecked()&&!mToggleBtnEmail.isChecked()){
					mDialog.showDialog("Please enable at least one mode of commuication.");
					mToggleBtnEmail.setChecked(true);
				}else{
					// The ToggleButton has already flipped itself before this listener runs, so
					// negating the previous state re-applies the new one and keeps
					// isEmailSubscribed equal to the checked state.
					mToggleBtnEmail.setChecked(isEmailSubscribed ? false : true);
					isEmailSubscribed = mToggleBtnEmail.isChecked();
					// Each accepted toggle change is saved at once, without waiting for the main
					// save action.
					editUserProfileDirect();
				}
			}
		});
		// Unlike email, the push flag maps directly to the checked state.
		mToggleBtnNotifications.setChecked(GalberiaApplication.getAppliation().getCurrentUser().isPushNotificationsAllowed());
		isPushAllowed = mToggleBtnNotifications.isChecked();
		mToggleBtnNotifications.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The same guard as for email: turning push off while email is already off is
				// undone and reported.
				if(!mToggleBtnEmail.isChecked()&&!mToggleBtnNotifications.isChecked()){
					mDialog.showDialog("Please enable at least one mode of commuication.");
					mToggleBtnNotifications.setChecked(true);
				}else{
					mToggleBtnNotifications.setChecked(isPushAllowed ? false : true);
					isPushAllowed = mToggleBtnNotifications.isChecked();
					editUserProfileDirect();
				}
			}
		});
		
		// Native accounts and upgraded Facebook accounts may always edit the email. For other
		// users, the field is disabled and greyed only when the stored address lacks the
		// configured Facebook email domain; otherwise it stays editable.
		if (user.isGalberiaUser() || user.isUpgradedFbUser()) {
			editTxtEmailPunchAcnt.setEnabled(true);
			editTxtEmailPunchAcnt.setVisibility(View.VISIBLE);
			viewEmailSeperator.setVisibility(View.VISIBLE);
		} else {
			if (user != null && !user.getEmailId().contains(GalberiaApplication.getAppliation().
					getString(R.string.facebook_email_domain))) 
			{
				editTxtEmailPunchAcnt.setEnabled(false);
				editTxtEmailPunchAcnt.setBackgroundColor(getResources().getColor(R.color.Editprofile_disable_bg));
				editTxtEmailPunchAcnt.setTextColor(getResources().getColor(R.color.Editprofile_disable_text));
			} else {		
				editTxtEmailPunchAcnt.setEnabled(true);
			}
			editTxtEmailPunchAcnt.setVisibility(View.VISIBLE);
			viewEmailSeperator.setVisibility(View.VISIBLE);
			// This setText fires the email watcher again, so the opacity reflects the presentable
			// address.
			editTxtEmailPunchAcnt.setText(User.getPresentableEmail(user));
		}
	}

	/**
	 * View.setAlpha needs API level 11; the annotation only silences lint's API-level check for
	 * this call.
	 */
	@SuppressLint("NewApi")
	public static void setAlpha(View view, float alpha) {
		view.setAlpha(alpha);
	}
	
	@Override
	protected boolean isAnythingModified() {
		boolean isModified = false;
		// This branch reports no change only when first name, last name, email and phone each
		// match the stored value after trimming and ignoring case, and both stored dates are
		// present and not the literal string "null". For example, a stored name of "Ann" and a
		// typed " ann " count as equal. In this branch the date fields are not examined.
		if ((editTxtFrstNamePunchAcnt.getText().toString().trim().equalsIgnoreCase(user.getFirstName()) &&
						editTxtLstNamePunchAcnt.getText().toString().trim().equalsIgnoreCase(user.getLastName()) &&
						editTxtEmailPunchAcnt.getText().toString().trim().equalsIgnoreCase(user.getEmailId()) &&
						(editTxtPhonePunchAcnt == null || editTxtPhonePunchAcnt.getText().toString().trim().equalsIgnoreCase(user.getPhoneNumber())))
				&& (user.getBirthday() != null && !user.getBirthday().equalsIgnoreCase("null")) 
				&& (user.getWeddingAnniversary() != null && !user.getWeddingAnniversary().equalsIgnoreCase("null"))) {
				isModified = false;
		} else {
			// A birthday or anniversary view that is enabled and non-empty counts as modified. So
			// with the text fields matching and a stored birthday of null, an empty birthday view
			// falls through every test and the method returns false.
			if (txtViewBirthDate != null && txtViewBirthDate.isEnabled() && txtViewBirthDate.getText().toString().trim().length() > 0) {
				isModified = true;
			}
			if (txtViewAnniversaryDate != null && txtViewAnniversaryDate.isEnabled()&& txtViewAnniversaryDate.getText().toString().trim().length() > 0) {
				isModified = true;
			}
			// Any text field that differs from the stored value marks the form modified.
			if (!editTxtFrstNamePunchAcnt.getText().toString().trim().equalsIgnoreCase(user.getFirstName()) ||
					!editTxtLstNamePunchAcnt.getText().toString().trim().equalsIgnoreCase(user.getLastName()) ||
					!editTxtEmailPunchAcnt.getText().toString().trim().equalsIgnoreCase(user.getEmailId()) ||
					editTxtPhonePunchAcnt == null ||
					!editTxtPhonePunchAcnt.getText().toString().trim().equalsIgnoreCase(user.getPhoneNumber())) {
				isModified = true;
			}
		}
		return isModified;
	}
	
	@Override
	protected void editUserProfile() {
		// The progress dialog stays up until one of the two callbacks below dismisses it.
		showProgressDialog("", getString(R.string.updating_profile), false);
		Response.Listener<User> onSuccess = new Response.Listener<User>() {
			@Override
			public void onResponse(User response) {
				dismissProgressDialog();
				showInfoDialog(
						getString(R.string.str_Message),
						getString(R.string.profile_updted));
				
			}
		};

		Response.ErrorListener onError = new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				dismissProgressDialog();
				String responseBody = null;

				// When the error has no network response, reading its data throws. The exception
				// is caught, responseBody stays null, and the helper's generic message is used
				// instead.
				try {
					responseBody = new String(error.networkResponse.data,
							"utf-8");
				} catch (Exception e) {
					e.printStackTrace();
				}
				if (responseBody == null)
					responseBody = VolleyErrorHelper.getMessage(error,
							CustomEditProfileActivity.this);
				showInfoDialog("Error", getErrorMsg(responseBody));

			}
		};
		// Each field is added only when its view exists. Birthday and anniversary send the
		// inherited birthday and anniversary values, not the text shown in the views.
		Map<String, String> params = new HashMap<String, String>();
		if (editTxtFrstNamePunchAcnt != null) {
			UpdateUserRequest.putParamInMap("first_name",
					editTxtFrstNamePunchAcnt.getText().toString().trim(),
					params);
		}

		if (editTxtLstNamePunchAcnt != null) {
			UpdateUserRequest.putParamInMap("last_name",
					editTxtLstNamePunchAcnt.getText().toString().trim(),
					params);
		}
		if (editTxtEmailPunchAcnt != null)

		{
			UpdateUserRequest.putParamInMap("email",
					editTxtEmailPunchAcnt.getText().toString().trim(),
					params);
		}
		if (editTxtPhonePunchAcnt != null) {
			UpdateUserRequest.putParamInMap("phone",
					editTxtPhonePunchAcnt.getText().toString().trim(),
					params);
		}
		if (txtViewBirthDate != null) {
			UpdateUserRequest.putParamInMap("birthday",
					birthday,
					params);
		}
		if (txtViewAnniversaryDate != null) {
			UpdateUserRequest.putParamInMap("anniversary",
					anniversary,
					params);
		}

		// The server flag is the negation of the local one: a subscribed user (isEmailSubscribed
		// true) sends email_unsubscribe "false".
		UpdateUserRequest.putParamInMap("email_unsubscribe",
				Boolean.toString(!isEmailSubscribed ? true : false),
				params);
		
		UpdateUserRequest.putParamInMap("allow_push_notifications",
				Boolean.toString(isPushAllowed),
				params);
		RequestQueue queue = MyVolley.getRequestQueue();
		// The request runs asynchronously on the shared queue. The method returns at once, and the
		// result arrives only through onSuccess or onError.
		UpdateUserRequest<User> lRequest = new UpdateUserRequest<User>(this,
				params, onSuccess, onError);
		queue.add(lRequest);
	}
	
	/**
	 * Sends only the two preference flags and succeeds silently. Errors are shown the same way as
	 * in editUserProfile, which also puts the same two flags in its full update.
	 */
	protected void editUserProfileDirect() {
		showProgressDialog("", getString(R.string.updating_profile), false);
		Response.Listener<User> onSuccess = new Response.Listener<User>() {
			@Override
			public void onResponse(User response) {
				dismissProgressDialog();
				
			}
		};

		Response.ErrorListener onError = new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				// The error body is decoded as UTF-8. If there is no network response, the
				// helper's message is shown instead.
				dismissProgressDialog();
				String responseBody = null;

				try {
					responseBody = new String(error.networkResponse.data,
							"utf-8");
				} catch (Exception e) {
					e.printStackTrace();
				}
				if (responseBody == null)
					responseBody = VolleyErrorHelper.getMessage(error,
							CustomEditProfileActivity.this);
				showInfoDialog("Error", getErrorMsg(responseBody));

			}
		};
		Map<String, String> params = new HashMap<String, String>();
		UpdateUserRequest.putParamInMap("email_unsubscribe",
				Boolean.toString(!isEmailSubscribed),
				params);
		
		UpdateUserRequest.putParamInMap("allow_push_notifications",
				Boolean.toString(isPushAllowed),
				params);
		RequestQueue queue = MyVolley.getRequestQueue();
		UpdateUserRequest<User> lRequest = new UpdateUserRequest<User>(this,
				params, onSuccess, onError);
		queue.add(lRequest);
	}	
	
	@Override
	protected boolean validate() {
		boolean valid = false;
		if (editTxtFrstNamePunchAcnt.getText().toString().trim().length() != 0
				&& editTxtLstNamePunchAcnt.getText().toString().trim()
						.length() != 0
				&& editTxtEmailPunchAcnt.getText().toString().trim().length() != 0) {
			// First name, last name and email are required. If any is blank, focus goes to the
			// first-name field whichever one is empty.
			if (!Validator.isValidName(editTxtFrstNamePunchAcnt.getText()
					.toString().trim())) {
				editTxtFrstNamePunchAcnt.requestFocus();
				this.mDialog.showDialog(getResources().getString(
						R.string.str_error_validfield, getString(R.string.str_fname_hint)));
			} else if (!Validator.isValidName(editTxtLstNamePunchAcnt.getText()
					.toString().trim())) {
				editTxtLstNamePunchAcnt.requestFocus();
				this.mDialog.showDialog(getResources().getString(
						R.string.str_error_validfield,getString(R.string.str_lname_hint)));
			}
			else if (!Validator.isValidEmail(editTxtEmailPunchAcnt.getText()
					.toString().trim())) {
				editTxtEmailPunchAcnt.requestFocus();
				this.mDialog.showDialog(getResources().getString(
						R.string.str_error_email));
			} else if (editTxtPhonePunchAcnt != null
					&& editTxtPhonePunchAcnt.getText().toString().trim().length() != 0
					&& (!Validator.isValidPhoneNumber(editTxtPhonePunchAcnt
							.getText().toString().trim()) || (editTxtPhonePunchAcnt
							.getText().toString().trim()).replace(" ", "").length() < 7)) {
				editTxtPhonePunchAcnt.requestFocus();
				this.mDialog.showDialog(getResources().getString(
						R.string.str_error_phone));
			}
			else if (txtViewAnniversaryDate != null&& txtViewAnniversaryDate.isEnabled()
					&& !Validator.isAnniversaryGreaterThanBirthday(mContext,
							"" + txtViewAnniversaryDate.getText(),
							"" + txtViewBirthDate.getText(),mContext.getResources().getString(
									R.string.dateFormat5))) 
			{
				this.mDialog.showDialog(mContext.getString(R.string.str_valid_anniversary));
			}else if (!Util.hasInternetAccess(this)) {
				CroutonUtility.showCustomCroutonView(this);
			} else
				valid = true;
		} else {
			editTxtFrstNamePunchAcnt.requestFocus();
			this.mDialog.showDialog(getResources().getString(
					R.string.info_text_enterallfld));
		}
		return valid;
	}
	
}
