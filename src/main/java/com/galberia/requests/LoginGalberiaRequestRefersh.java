/*
 * Refreshes the signed-in user. It GETs the user endpoint with the current user's token and, on
 * Volley's worker thread, saves the answer as the current user through User.saveUser. It keeps the
 * Facebook id the user already had and stores the login type the caller gives. Failures in reading
 * or saving reach the error listener as a ParseError.
 */
package com.galberia.requests;

import android.content.Context;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;
import com.galberia.R;
import com.galberia.application.GalberiaApplication;
import com.galberia.models.User;
import com.galberia.services.ApiHandler;

import java.util.Map;

/**
 * Fetches the signed-in user again with its token and saves the answer as the current user, with
 * the given login type and the Facebook id it had.
 */
public class LoginGalberiaRequestRefersh<T> extends BaseLoginSignupRequest<T> {

	private final User.LoginType type;
	private final String authToken;

	public LoginGalberiaRequestRefersh(Context context, Response.Listener<T> listener,
			Response.ErrorListener errorListener, User.LoginType type) {
		super(Method.GET, ApiHandler.getInstance().getApiUserUpdate(), errorListener);
		this.context = context;
		this.onSuccess = listener;
		this.type = type;
		// The token and Facebook id are read once, here. With no current user both are null, and
		// the request goes out with only the analytics headers.
		User user = GalberiaApplication.getAppliation().getCurrentUser();
		this.authToken = user == null ? null : user.getAuthToken();
		this.fbUserId = user == null ? null : user.getFbUserId();
		// Same resource-driven retry policy as GalberiaGsonRequest, applied here because this
		// class does not extend it.
		setRetryPolicy(new DefaultRetryPolicy(context.getResources().getInteger(R.integer.api_timeout),
				context.getResources().getInteger(R.integer.api_max_retries), DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
	}

	@Override
	public Map<String, String> getHeaders() throws AuthFailureError {
		Map<String, String> headers = super.getHeaders();
		// Unlike GalberiaGsonRequest, this adds any non-null token, even a blank one.
		if (authToken != null) {
			headers.put("Authorization", authToken);
		}
		return headers;
	}

	@SuppressWarnings("unchecked")
	@Override
	protected Response<T> parseNetworkResponse(NetworkResponse response) {
		try {
			String json = new String(response.data, HttpHeaderParser.parseCharset(response.headers));
			// The user is saved before Volley delivers the result, so the new user is already
			// stored when onSuccess runs. The saved User is cast to T, so callers should use T =
			// User.
			return Response.success((T) saveUser(json, type), HttpHeaderParser.parseCacheHeaders(response));
		} catch (Exception e) {
			return Response.error(new ParseError(e));
		}
	}
}
