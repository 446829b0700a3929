package com.galberia.requests;

import android.content.Context;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.galberia.models.User;
import com.galberia.utilities.Util;

import java.util.Map;

/**
 * Base of the requests that sign a user in or up: the subclass sends its form and, on Volley's
 * worker thread, saves the returned user as the current one before onSuccess gets it.
 */
public abstract class BaseLoginSignupRequest<T> extends Request<T> {

	protected Context context;
	protected Map<String, String> params;
	protected Response.Listener<T> onSuccess;
	/** The Facebook id the saved user keeps; null for an email user. */
	protected String fbUserId;

	public BaseLoginSignupRequest(int method, String url, Response.ErrorListener errorListener) {
		super(method, url, errorListener);
	}

	/**
	 * Makes the user in the answer the app's current user, stored with the given login type.
	 */
	protected User saveUser(String json, User.LoginType type) {
		return User.saveUser(json, type, fbUserId);
	}

	/**
	 * Gives the backend the device's push registration id for the user; nothing without an id.
	 * Blocks until the backend answers.
	 */
	protected void updateGcmTokenOnGalberiaServer(String gcmRegId, User user) {
		if (gcmRegId != null && gcmRegId.trim().length() != 0) {
			User.updateUser(gcmRegId, user.getAuthToken());
		}
	}

	/**
	 * Hook for an app that follows the signed-in user with beacons; this app uses none.
	 */
	protected void trackIbeacon() {
	}

	@Override
	public Map<String, String> getHeaders() throws AuthFailureError {
		return Util.addAnalyticHeader(null);
	}

	@Override
	protected void deliverResponse(T response) {
		if (onSuccess != null) {
			onSuccess.onResponse(response);
		}
	}
}
