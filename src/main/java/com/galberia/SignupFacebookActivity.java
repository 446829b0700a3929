package com.galberia;

import android.app.DatePickerDialog;
import android.os.Bundle;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.galberia.application.MyVolley;
import com.galberia.models.User;
import com.galberia.requests.CustomVolleyError;
import com.galberia.requests.UpdateUserRequest;
import com.galberia.services.Dialogs;
import com.galberia.services.Validator;
import com.galberia.utilities.DateUtility;
import com.galberia.utilities.Util;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

/**
 * The edit-details screen: a signed-in user whose first name, last name or email is missing (a
 * Facebook sign-up, or an incomplete saved user) fills them in, with an optional birthday, and
 * the details are saved on the backend.
 */
public class SignupFacebookActivity extends BaseActivity {

	protected EditText editTxtFrstNamePunchAccnt;
	protected EditText editTxtLstNamePunchAccnt;
	protected EditText editTxtEmailPunchAccnt;
	protected TextView textViewBirthDate;
	protected Dialogs mDialog;

	/**
	 * The picked birthday (yyyy-MM-dd), as sent to the server; null until one is picked.
	 */
	private String birthday;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mDialog = new Dialogs(this);
		performDefaultAction();
	}

	/**
	 * Sets the layout and fills the form with what the current user has.
	 */
	protected void performDefaultAction() {
		setContentView(R.layout.activity_signup_facebook);
		User user = mAppState.getCurrentUser();

		editTxtFrstNamePunchAccnt = (EditText) findViewById(R.id.SignupFacebook_et_FirstName);
		editTxtLstNamePunchAccnt = (EditText) findViewById(R.id.SignupFacebook_et_LastName);
		editTxtEmailPunchAccnt = (EditText) findViewById(R.id.SignupFacebook_et_Email);
		textViewBirthDate = (TextView) findViewById(R.id.SignupFacebook_tv_Birthdate);

		editTxtFrstNamePunchAccnt.setText(user.getFirstName());
		editTxtLstNamePunchAccnt.setText(user.getLastName());
		editTxtEmailPunchAccnt.setText(User.getPresentableEmail(user));
		if (!Util.isEmptyString(user.getBirthday()) && !user.getBirthday().equalsIgnoreCase("null")) {
			textViewBirthDate.setText(new DateUtility(this).convertDate(this, user.getBirthday(),
					getString(R.string.dateFormat5)));
		}
		textViewBirthDate.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Calendar today = Calendar.getInstance();
				new DatePickerDialog(SignupFacebookActivity.this, new DatePickerDialog.OnDateSetListener() {
					@Override
					public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
						Calendar date = Calendar.getInstance();
						date.set(year, monthOfYear, dayOfMonth);
						birthday = new SimpleDateFormat("yyyy-MM-dd").format(date.getTime());
						textViewBirthDate.setText(new SimpleDateFormat(getString(R.string.dateFormat5)).format(date
								.getTime()));
					}
				}, today.get(Calendar.YEAR), today.get(Calendar.MONTH), today.get(Calendar.DAY_OF_MONTH)).show();
			}
		});

		findViewById(R.id.SignupFacebook_btn_Submit).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Util.hideKeypad(SignupFacebookActivity.this, v);
				if (validate()) {
					updateDetails();
				}
			}
		});
	}

	/**
	 * Names and email must be given and well formed; the first problem is told.
	 */
	private boolean validate() {
		String firstName = editTxtFrstNamePunchAccnt.getText().toString().trim();
		String lastName = editTxtLstNamePunchAccnt.getText().toString().trim();
		String email = editTxtEmailPunchAccnt.getText().toString().trim();
		if (firstName.length() == 0 || lastName.length() == 0 || email.length() == 0) {
			mDialog.showDialog(getString(R.string.info_text_enterallfld));
		} else if (!Validator.isValidName(firstName)) {
			mDialog.showDialog(getString(R.string.str_error_validfield, getString(R.string.str_fname_hint)));
		} else if (!Validator.isValidName(lastName)) {
			mDialog.showDialog(getString(R.string.str_error_validfield, getString(R.string.str_lname_hint)));
		} else if (!Validator.isValidEmail(email)) {
			mDialog.showDialog(getString(R.string.str_error_email));
		} else {
			return true;
		}
		return false;
	}

	/**
	 * Saves the form on the backend; the answer is the updated user, which becomes the current one.
	 */
	private void updateDetails() {
		showProgressDialog("", getString(R.string.updating_profile), false);
		Map<String, String> params = new HashMap<String, String>();
		UpdateUserRequest.putParamInMap(UpdateUserRequest.UpdateUser_Param_First_name,
				editTxtFrstNamePunchAccnt.getText().toString().trim(), params);
		UpdateUserRequest.putParamInMap(UpdateUserRequest.UpdateUser_Param_Last_name,
				editTxtLstNamePunchAccnt.getText().toString().trim(), params);
		UpdateUserRequest.putParamInMap(UpdateUserRequest.UpdateUser_Param_email,
				editTxtEmailPunchAccnt.getText().toString().trim(), params);
		UpdateUserRequest.putParamInMap(UpdateUserRequest.UpdateUser_Param_birthday, birthday, params);
		MyVolley.getRequestQueue().add(new UpdateUserRequest<User>(this, params, new Response.Listener<User>() {
			@Override
			public void onResponse(User response) {
				dismissProgressDialog();
				showResultDialog(getString(R.string.str_Message), getString(R.string.profile_updted));
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				dismissProgressDialog();
				showResultDialog("Error", new CustomVolleyError(error).getErrorMessage());
			}
		}));
	}

	/**
	 * Tells the outcome of saving; a title with "error" in it tells a failure.
	 */
	protected void showResultDialog(String title, String msg) {
		mDialog.showDialog(msg, title);
	}
}
