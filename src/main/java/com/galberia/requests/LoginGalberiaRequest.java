/*
 * Volley request that signs a user in with email and password on top of BaseLoginSignupRequest.
 * getParams completes the caller's form and remembers the push token it holds.
 * parseNetworkResponse then saves the returned user, registers that token with the server and
 * starts beacon tracking. It therefore relies on getParams having run first, which Volley does
 * when it builds the request body.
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

import java.util.HashMap;
import java.util.Map;

@SuppressWarnings("rawtypes")
public class LoginGalberiaRequest<T> extends BaseLoginSignupRequest<T> {

	// API PARAMS
	public static final String Param_EMAIL_ID_LOGIN = "user[email]";

	public static final String Param_PASSWORD_LOGIN = "user[password]";
	public static final String Param_GCM_TOKEN = "user[gcm_token]";
	public static final String Param_EXCLUDE_ROOT = "user[exclude_root]";
	public static final String Param_GCM_TOKEN_READABILITY = "user[gcm_token_readability]";

	protected String gcmRegId = null;

	public LoginGalberiaRequest(Context context, Map<String, String> params,
			Response.Listener<T> listener, Response.ErrorListener errorListener) {
		super(Method.POST, ApiHandler.getInstance().getApiUserSignIn(),
				errorListener);
		this.context = context;
		this.params = params;
		this.onSuccess = listener;
		setRetryPolicy(new DefaultRetryPolicy(context.getResources().getInteger(R.integer.api_timeout),
				context.getResources().getInteger(R.integer.api_max_retries),
				DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
	}

	@Override
	protected Map<String, String> getParams() throws AuthFailureError {
		if (params == null) {
			// The caller's map is changed in place; with no map, gcmRegId stays null and only the
			// fixed flags are sent.
			params = new HashMap<String, String>();
		} else {

			gcmRegId = params.get(Param_GCM_TOKEN);
		}
		params.put(Param_EXCLUDE_ROOT, "1");
		if (GalberiaApplication.getAppliation().getResources()
				.getBoolean(R.bool.doShowBadges)) {
			params.put(Param_GCM_TOKEN_READABILITY, "1");
		}
		return params;
	}

	/**
	 * Save user in the post method attempt to login
	 */
	@Override
	protected Response<T> parseNetworkResponse(NetworkResponse response) {
		Response resp;
		try {
			String json = new String(response.data,
					HttpHeaderParser.parseCharset(response.headers));
			User user = saveUser(json, User.LoginType.GALBERIA);
			// An exception from saving, the token update or tracking turns the whole result into a
			// ParseError, even if the user was already saved.
			updateGcmTokenOnGalberiaServer(gcmRegId, user);
			trackIbeacon();
			resp = Response
					.success(user, HttpHeaderParser.parseCacheHeaders(response));
		} catch (Exception e) {
			resp = Response.error(new ParseError(e));
		}
		return resp;
	}
}
