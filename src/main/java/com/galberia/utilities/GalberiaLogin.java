/*
 * Links a sign-in screen to GalberiaLoginService. Each perform call reads the GCM registration id
 * and sends it with the form data. The Volley outcome goes through two shared listeners to
 * whichever OnLoginPerformed is set when the answer arrives. The listener has to be set before
 * calling, since with none set the outcome is dropped.
 */
package com.galberia.utilities;

import android.content.Context;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.galberia.models.User;
import com.galberia.requests.CustomVolleyError;
import com.galberia.services.GalberiaLoginService;
import com.google.android.gcm.GCMRegistrar;

/**
 * Signs a user in or up by email through GalberiaLoginService, with the device's push
 * registration id, and reports the outcome to the listener set before.
 */
public class GalberiaLogin {

	public interface OnLoginPerformed {
		void onLoginSuccess(User user);

		void onLoginFailure(String errorMsg);
	}

	private final Context mContext;
	private OnLoginPerformed mOnLoginPerformed;

	/**
	 * Made once for each instance and used by both sign-in and sign-up, so answers to either reach
	 * the same callback.
	 */
	private final Response.Listener<User> onSuccess = new Response.Listener<User>() {
		@Override
		public void onResponse(User user) {
			if (mOnLoginPerformed != null) {
				mOnLoginPerformed.onLoginSuccess(user);
			}
		}
	};

	private final Response.ErrorListener onError = new Response.ErrorListener() {
		@Override
		public void onErrorResponse(VolleyError error) {
			if (mOnLoginPerformed != null) {
				// The VolleyError is turned into text through CustomVolleyError first, so
				// listeners only ever get a message.
				mOnLoginPerformed.onLoginFailure(new CustomVolleyError(error).getErrorMessage());
			}
		}
	};

	public GalberiaLogin(Context context) {
		mContext = context;
	}

	/**
	 * Both listeners read this field when the answer arrives, so replacing it while a request is
	 * under way sends that answer to the new one.
	 */
	public void setOnLoginFinishListener(OnLoginPerformed onLoginPerformed) {
		mOnLoginPerformed = onLoginPerformed;
	}

	public void performCustomerLoginGalberia(String email, String password) {
		GalberiaLoginService.performCustomerLogin(mContext, email, password,
				GCMRegistrar.getRegistrationId(mContext), onSuccess, onError);
	}

	public void performCustomerSignUpGalberia(String firstName, String lastName, String email, String password,
			String birthday, String anniversary, String phoneNumber, String cardNumber) {
		// Goes through the same two listeners as sign-in, and the push id is read at call time.
		GalberiaLoginService.performCustomerSignUp(mContext, firstName, lastName, email, password, birthday,
				anniversary, phoneNumber, null, null, null, GCMRegistrar.getRegistrationId(mContext), cardNumber,
				onSuccess, onError);
	}
}
