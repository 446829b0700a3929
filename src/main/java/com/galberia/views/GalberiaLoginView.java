package com.galberia.views;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.galberia.R;
import com.galberia.application.GalberiaApplication;
import com.galberia.models.User;
import com.galberia.requests.CustomVolleyError;
import com.galberia.services.Dialogs;
import com.galberia.services.GalberiaLoginService;
import com.galberia.services.Validator;
import com.galberia.utilities.CroutonUtility;
import com.galberia.utilities.GalberiaLogin;
import com.galberia.utilities.Util;

/**
 * Sign-in form (email and password) with a forgot-password link. A failed check or sign-in is
 * shown in a dialog; on success the hosting activity finishes with RESULT_OK.
 */
public class GalberiaLoginView extends LinearLayout {

	protected EditText editTextGalberiaAccountSignInEmail;
	protected EditText editTextGalberiaAccountSignInPassword;
	protected Context mContext = null;
	protected Dialogs mDialog;
	protected Validator mValidator = null;
	protected GalberiaLogin mGalberiaLogin;

	public GalberiaLoginView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		LayoutInflater.from(context).inflate(R.layout.view_galberia_login, this);
		editTextGalberiaAccountSignInEmail = (EditText) findViewById(R.id.LoginHome_et_SignInEmail);
		editTextGalberiaAccountSignInPassword = (EditText) findViewById(R.id.LoginHome_et_SignInPassword);
		mValidator = new Validator();
		mDialog = new Dialogs(context);
		mGalberiaLogin = new GalberiaLogin(mContext);

		findViewById(R.id.LoginHome_btn_SignIn).setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Util.hideKeypad(mContext, v);
				performGalberiaLogin();
			}
		});
		findViewById(R.id.LoginHome_txt_ForgotPassword).setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				performForgotPassword();
			}
		});
	}

	/**
	 * Signs in with the form's email and password once both are given and the email is well
	 * formed.
	 */
	public void performGalberiaLogin() {
		String email = editTextGalberiaAccountSignInEmail.getText().toString().trim();
		if (mValidator.isEditTextEmpty(editTextGalberiaAccountSignInEmail, editTextGalberiaAccountSignInPassword)) {
			mDialog.showDialog(mContext.getString(R.string.info_text_enterallfld));
		} else if (!Validator.isValidEmail(email)) {
			mDialog.showDialog(mContext.getString(R.string.str_error_email));
		} else if (!Util.hasInternetAccess(mContext)) {
			CroutonUtility.showCustomCroutonView(mContext);
		} else {
			mGalberiaLogin.setOnLoginFinishListener(new GalberiaLogin.OnLoginPerformed() {

				@Override
				public void onLoginSuccess(User user) {
					galberiaLoginSuccess();
				}

				@Override
				public void onLoginFailure(String errorMsg) {
					mDialog.showDialog(errorMsg);
				}
			});
			mGalberiaLogin.performCustomerLoginGalberia(email, editTextGalberiaAccountSignInPassword.getText().toString());
		}
	}

	/**
	 * Asks the backend to send the form's email the way to reset its password, and shows the
	 * answer.
	 */
	protected void performForgotPassword() {
		String email = editTextGalberiaAccountSignInEmail.getText().toString().trim();
		if (!Validator.isValidEmail(email)) {
			mDialog.showDialog(mContext.getString(R.string.str_error_email));
		} else if (!Util.hasInternetAccess(mContext)) {
			CroutonUtility.showCustomCroutonView(mContext);
		} else {
			GalberiaLoginService.sendPassword("user[email]=" + Uri.encode(email), new Response.Listener<String>() {
				@Override
				public void onResponse(String response) {
					mDialog.showDialog(response, mContext.getString(R.string.str_forgot_password));
				}
			}, new Response.ErrorListener() {
				@Override
				public void onErrorResponse(VolleyError error) {
					mDialog.showDialog(new CustomVolleyError(error).getErrorMessage());
				}
			});
		}
	}

	/**
	 * Requires the view's context to be an Activity, which returns RESULT_OK to its caller.
	 */
	protected void galberiaLoginSuccess() {
		((Activity) mContext).setResult(Activity.RESULT_OK);
		((Activity) mContext).finish();
	}

	/**
	 * True when the signed-in user lacks a first name, last name or email.
	 */
	protected boolean isNotExistLogin() {
		User user = GalberiaApplication.getAppliation().getCurrentUser();
		return Util.isEmptyString(user.getFirstName()) || Util.isEmptyString(user.getLastName())
				|| Util.isEmptyString(user.getEmailId());
	}
}
