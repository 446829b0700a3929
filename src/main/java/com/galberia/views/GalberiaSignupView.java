/*
 * A sign-up form built as a LinearLayout: the constructor inflates the layout, looks up the input
 * fields, and wires the sign-up button and the birth-date label. Tapping the label opens a date
 * picker, and setDate lets the chosen date through to setBirthDate only if it is not after today.
 * Tapping sign-up hides the keyboard and runs performGalberiaSignUp, which checks the fields in a
 * fixed order and stops at the first failure with a dialog. When every check passes, it registers
 * a result listener on GalberiaLogin and starts the sign-up if the device has internet access.
 */
package com.galberia.views;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.galberia.R;
import com.galberia.facebook.FacebookUser;
import com.galberia.models.User;
import com.galberia.services.Dialogs;
import com.galberia.services.Validator;
import com.galberia.utilities.CroutonUtility;
import com.galberia.utilities.GalberiaLogin;
import com.galberia.utilities.Util;

import java.util.Calendar;

public class GalberiaSignupView extends LinearLayout {

	protected EditText editTxtFrstNamePunchAccnt;
	protected EditText editTxtLstNamePunchAccnt;
	protected EditText editTxtEmailPunchAccnt;
	protected EditText editTxtPassword;
	protected EditText editTxtConfirmPassword;
	protected EditText editTxtPhone;

	protected TextView textViewBirthDate;
	protected Context mContext = null;
	protected Dialogs mDialog;
	protected Validator mValidator = null;

	protected View mSignupButton;
	/**
	 * Stays empty until a date is accepted, and is sent to the sign-up call as it is, so an empty
	 * string goes out when no date was picked.
	 */
	protected String birthday = "";
	protected FacebookUser fbUser = null;
	protected GalberiaLogin mGalberiaLogin;

	/**
	 * monthOfYear arrives zero-based from DatePickerDialog, and setDate keeps it that way.
	 */
	protected DatePickerDialog.OnDateSetListener datelistner = new DatePickerDialog.OnDateSetListener() {

		public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
			setDate(year, monthOfYear, dayOfMonth);
		}
	};

	public GalberiaSignupView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		// The inflate into this must run before the findViewById calls below, which search only
		// the inflated children.
		LayoutInflater.from(context).inflate(R.layout.view_galberia_signup, this);
		mSignupButton = findViewById(R.id.LoginHome_btn_SignUp);
		mSignupButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				hideKeypad();
				performGalberiaSignUp();
			}
		});
		mValidator = new Validator();
		mDialog = new Dialogs(context);
		mGalberiaLogin = new GalberiaLogin(mContext);

		editTxtEmailPunchAccnt = (EditText) findViewById(R.id.LoginHome_et_EmailPunchAcnt);
		editTxtFrstNamePunchAccnt = (EditText) findViewById(R.id.LoginHome_et_FirstNamePunchAcnt);
		editTxtLstNamePunchAccnt = (EditText) findViewById(R.id.LoginHome_et_LastNamePunchAcnt);
		editTxtPassword = (EditText) findViewById(R.id.LoginHome_et_Password);
		editTxtConfirmPassword = (EditText) findViewById(R.id.LoginHome_et_ConfirmPassword);
		textViewBirthDate = (TextView) findViewById(R.id.LoginHome_et_Birthdate);
		editTxtPhone = (EditText) findViewById(R.id.LoginHome_et_Phone);

		// The click listener is attached only when the layout has this view, so without it no
		// picker opens and setBirthDate is not reached from this class.
		if (textViewBirthDate != null)
			textViewBirthDate.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					showDatePickerDialog();
				}
			});
	}

	protected void showDatePickerDialog() {
		Calendar cal = Calendar.getInstance();
		// The picker opens on today; Calendar.MONTH is zero-based, as DatePickerDialog expects.
		DatePickerDialog datedialog = new DatePickerDialog(mContext, datelistner,
				cal.get(Calendar.YEAR), cal.get(Calendar.MONTH), cal.get(Calendar.DAY_OF_MONTH));
		datedialog.show();
	}

	protected void setDate(int year, int monthOfYear, int dayOfMonth) {
		Calendar cal = Calendar.getInstance();
		int currentYear = cal.get(Calendar.YEAR);
		int currentMonth = cal.get(Calendar.MONTH);
		int currentDay = cal.get(Calendar.DAY_OF_MONTH);
		// Only dates not after today pass: a later year fails; in the current year a later month
		// fails; in the current year and month a later day fails. With today at month index 3, day
		// 10, picking month 3 day 11 of this year is rejected, while month 2 day 31 or today
		// itself is accepted.
		if (year <= currentYear && !(monthOfYear > currentMonth && year == currentYear)
				&& !(dayOfMonth > currentDay && year == currentYear && monthOfYear == currentMonth)) {
			// Set Date here
			setBirthDate(year, monthOfYear, dayOfMonth);

		} else {

			// Else show toast for valid date range
			Toast.makeText(mContext, mContext.getResources().getString(R.string.str_valid_date), Toast.LENGTH_LONG)
					.show();
		}

	}

	/**
	 * Performs the Galberia sign up
	 */
	public void performGalberiaSignUp() {

		// The checks run in order (empty fields, first name, last name, email, password length,
		// password match, phone format, phone length), and only the first failure shows. Phone is
		// not in the empty check, so it may be left blank.
		if (mValidator
				.isEditTextEmpty(editTxtEmailPunchAccnt, editTxtFrstNamePunchAccnt, editTxtLstNamePunchAccnt, editTxtPassword, editTxtConfirmPassword)) {
			mDialog.showDialog(getResources().getString(R.string.info_text_enterallfld));
		} else if (!Validator.isValidName(editTxtFrstNamePunchAccnt.getText().toString())) {
			mDialog.showDialog(mContext.getString(R.string.str_error_validfield,
					mContext.getString(R.string.str_fname_hint)));
		} else if (!Validator.isValidName(editTxtLstNamePunchAccnt.getText().toString())) {
			mDialog.showDialog(mContext.getString(R.string.str_error_validfield,
					mContext.getString(R.string.str_lname_hint)));
		} else {
			String email = editTxtEmailPunchAccnt.getText().toString();
			if (!Validator.isValidEmail(email)) {
				mDialog.showDialog(mContext.getString(R.string.str_error_email));
			} else {

				String password = editTxtPassword.getText().toString();
				String password_confirm = editTxtConfirmPassword.getText().toString();
				// Length counts spaces, but the match below compares trimmed values, so "abcdef "
				// and "abcdef" pass although the untrimmed password is sent.
				if (password.length() < 6) {
					mDialog.showDialog(getResources().getString(R.string.info_text_password_short));
				} else if (password.trim().compareTo(password_confirm.trim()) != 0) {
					mDialog.showDialog(getResources().getString(R.string.info_text_password_mismatch));
				} else if (editTxtPhone != null
						&& editTxtPhone.getText().toString().length() > 0
						&& !Validator.isValidPhoneNumber(editTxtPhone
								.getText().toString())) {
					// Both phone checks run only when the field exists and is non-empty; a number
					// that passes the format check is still rejected when shorter than the
					// Phone_Number_Length resource.
					mDialog.showDialog(getResources().getString(R.string.str_error_phone));
				} else if (editTxtPhone != null
						&& editTxtPhone.getText().toString().length() > 0
						&& editTxtPhone.getText().toString().length() < getResources()
								.getInteger(R.integer.Phone_Number_Length)) {

					mDialog.showDialog(getResources().getString(R.string.str_error_phone_invalid));
				}

				else {
					mGalberiaLogin.setOnLoginFinishListener(new GalberiaLogin.OnLoginPerformed() {

						@Override
						public void onLoginSuccess(User user) {
							galberiaSignUpSuccess();
						}

						@Override
						public void onLoginFailure(String errorMsg) {
							mDialog.showDialog(errorMsg);
						}
					});

					// Without internet no request is made and a crouton notice shows instead; a
					// blank phone is sent as null.
					if (Util.hasInternetAccess(mContext))
						mGalberiaLogin.performCustomerSignUpGalberia(editTxtFrstNamePunchAccnt
								.getText().toString(), editTxtLstNamePunchAccnt.getText()
								.toString(), email, password, birthday, null,
								(editTxtPhone != null && editTxtPhone.getText().toString()
										.length() > 0) ? editTxtPhone.getText()
										.toString() : null, null);
					else
						CroutonUtility.showCustomCroutonView(mContext);
				}
			}
		}
	}

	/**
	 * Assumes the view sits in an Activity; any other context makes the cast throw.
	 */
	protected void galberiaSignUpSuccess() {
		Intent intent = new Intent();
		intent.putExtra("EXTRA_Intent_From_Invite_Code", true);
		((Activity) mContext).setResult(Activity.RESULT_OK, intent);
		((Activity) mContext).finish();
	}

	protected void hideKeypad() {
		InputMethodManager imm = (InputMethodManager) mContext
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		// Any view in this window would do; the email field is used only for its window token.
		imm.hideSoftInputFromWindow(editTxtEmailPunchAccnt.getWindowToken(), 0);
	}

	/**
	 * Stored as year/month/day with a one-based month, but shown as month/day/year: year 2000,
	 * monthOfYear 0, day 9 gives "2000/1/9" and displays "1/9/2000".
	 */
	public void setBirthDate(int year, int monthOfYear, int dayOfMonth) {
		// Save the date
		birthday = year + "/" + (monthOfYear + 1) + "/" + dayOfMonth;
		textViewBirthDate.setText((monthOfYear + 1) + "/" + dayOfMonth + "/" + year);
	}
}
