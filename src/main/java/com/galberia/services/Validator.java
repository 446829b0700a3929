package com.galberia.services;

import android.content.Context;
import android.util.Patterns;
import android.widget.EditText;

import java.text.SimpleDateFormat;

/**
 * The form checks of the sign-up and profile screens.
 */
public class Validator {

	/**
	 * True when any of the fields is empty or blank.
	 */
	public boolean isEditTextEmpty(EditText... fields) {
		for (EditText field : fields) {
			if (field.getText().toString().trim().length() == 0) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Letters, with single spaces, apostrophes, dots or hyphens between them.
	 */
	public static boolean isValidName(String name) {
		return name != null && name.trim().matches("\\p{L}+([ '.\\-]\\p{L}+)*\\.?");
	}

	public static boolean isValidEmail(String email) {
		return email != null && Patterns.EMAIL_ADDRESS.matcher(email.trim()).matches();
	}

	/**
	 * Digits, with an optional leading "+" and spaces, hyphens, dots or brackets between them.
	 */
	public static boolean isValidPhoneNumber(String phone) {
		return phone != null && phone.trim().matches("\\+?[0-9 ()\\-.]*[0-9][0-9 ()\\-.]*");
	}

	/**
	 * False when both dates are given in the pattern and the anniversary is not after the
	 * birthday; a missing date passes.
	 */
	public static boolean isAnniversaryGreaterThanBirthday(Context context, String anniversary, String birthday,
			String dateFormat) {
		if (anniversary == null || birthday == null || anniversary.trim().length() == 0
				|| birthday.trim().length() == 0) {
			return true;
		}
		try {
			SimpleDateFormat format = new SimpleDateFormat(dateFormat);
			return format.parse(anniversary).after(format.parse(birthday));
		} catch (Exception e) {
			return false;
		}
	}
}
