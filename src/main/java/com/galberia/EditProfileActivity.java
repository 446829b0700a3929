package com.galberia;

import android.app.DatePickerDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.TextView;

import com.galberia.models.User;
import com.galberia.services.Dialogs;
import com.galberia.utilities.DateUtility;
import com.galberia.utilities.Util;

import java.text.SimpleDateFormat;
import java.util.Calendar;

/**
 * Base of the edit-profile screen: the form filled from the signed-in user, date pickers for the
 * birthday and anniversary, and Save, which sends the form when it is valid and changed. The
 * checks and the request are the subclass's.
 */
public abstract class EditProfileActivity extends BaseActivity {

	protected EditText editTxtFrstNamePunchAcnt;
	protected EditText editTxtLstNamePunchAcnt;
	protected EditText editTxtEmailPunchAcnt;
	protected EditText editTxtPhonePunchAcnt;
	protected TextView txtViewBirthDate;
	protected TextView txtViewAnniversaryDate;
	protected View viewEmailSeperator;

	protected User user;
	protected Dialogs mDialog;
	protected Context mContext;

	/**
	 * The dates picked on this screen (yyyy-MM-dd), as sent to the server; null until one is picked.
	 */
	protected String birthday;
	protected String anniversary;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = this;
		mDialog = new Dialogs(this);
		performDefaultAction();
	}

	/**
	 * Sets the layout and fills the form from the current user. A date the user already has is
	 * shown and can't be changed; an empty one opens a date picker.
	 */
	protected void performDefaultAction() {
		setContentView(R.layout.activity_edit_profile);
		user = mAppState.getCurrentUser();

		editTxtFrstNamePunchAcnt = (EditText) findViewById(R.id.EditProfile_et_FirstName);
		editTxtLstNamePunchAcnt = (EditText) findViewById(R.id.EditProfile_et_LastName);
		editTxtEmailPunchAcnt = (EditText) findViewById(R.id.EditProfile_et_Email);
		editTxtPhonePunchAcnt = (EditText) findViewById(R.id.EditProfile_et_Phone);
		txtViewBirthDate = (TextView) findViewById(R.id.EditProfile_tv_Birthdate);
		txtViewAnniversaryDate = (TextView) findViewById(R.id.EditProfile_tv_Anniversary);
		viewEmailSeperator = findViewById(R.id.EditProfile_view_EmailSeperator);

		editTxtFrstNamePunchAcnt.setText(user.getFirstName());
		editTxtLstNamePunchAcnt.setText(user.getLastName());
		editTxtEmailPunchAcnt.setText(user.getEmailId());
		editTxtPhonePunchAcnt.setText(user.getPhoneNumber());
		setUpDate(txtViewBirthDate, user.getBirthday(), true);
		setUpDate(txtViewAnniversaryDate, user.getWeddingAnniversary(), false);

		findViewById(R.id.EditProfile_btn_Save).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Util.hideKeypad(EditProfileActivity.this, v);
				if (validate() && isAnythingModified()) {
					editUserProfile();
				}
			}
		});
	}

	private void setUpDate(final TextView dateView, String storedDate, final boolean isBirthday) {
		if (storedDate != null && !storedDate.equalsIgnoreCase("null") && storedDate.trim().length() > 0) {
			dateView.setText(new DateUtility(this).convertDate(this, storedDate, getString(R.string.dateFormat5)));
			dateView.setEnabled(false);
			return;
		}
		dateView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Calendar today = Calendar.getInstance();
				new DatePickerDialog(EditProfileActivity.this, new DatePickerDialog.OnDateSetListener() {
					@Override
					public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
						Calendar date = Calendar.getInstance();
						date.set(year, monthOfYear, dayOfMonth);
						String sent = new SimpleDateFormat("yyyy-MM-dd").format(date.getTime());
						if (isBirthday) {
							birthday = sent;
						} else {
							anniversary = sent;
						}
						dateView.setText(new SimpleDateFormat(getString(R.string.dateFormat5)).format(date.getTime()));
					}
				}, today.get(Calendar.YEAR), today.get(Calendar.MONTH), today.get(Calendar.DAY_OF_MONTH)).show();
			}
		});
	}

	/**
	 * Whether the form differs from the user; an unchanged form is not sent.
	 */
	protected abstract boolean isAnythingModified();

	/**
	 * Sends the form to the server.
	 */
	protected abstract void editUserProfile();

	/**
	 * Checks the form and tells the user the first problem; true when it may be sent.
	 */
	protected abstract boolean validate();
}
