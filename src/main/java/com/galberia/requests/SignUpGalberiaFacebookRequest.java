/*
 * Volley request that connects a user with a Facebook access token and returns the saved User. The
 * constructor reads the Facebook uid into the inherited fbUserId and keeps the card number, both
 * taken from the caller's map. getParams adds fixed flags to that same map. If a card number was
 * given, parseNetworkResponse records a migration flag, then saves the user and starts beacon
 * tracking.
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
import com.galberia.services.DeviceResourceHandler;

import java.util.HashMap;
import java.util.Map;

@SuppressWarnings("rawtypes")
public class SignUpGalberiaFacebookRequest<T> extends BaseLoginSignupRequest<T> {
	// API PARAMS
	public static final String Param_CARD_NUMBER = "card_number";
	public static final String Param_EMAIL_ID = "email";
	public static final String PARAM_PHONE = "phone";
	public static final String Param_FIRST_NAME = "first_name";
	public static final String Param_LAST_NAME = "last_name";
	public static final String Param_FB_ACCESS_TOKEN = "access_token";
	public static final String Param_BIRTHDAY = "birthday";
	public static final String Param_GCM_TOKEN = "gcm_token";
	public static final String Param_FB_UID = "fb_uid";
	public static final String Param_EXCLUDE_ROOT = "exclude_root";
	public static final String Param_GCM_TOKEN_READABILITY = "gcm_token_readability";

	protected String cardNumber = null;

	public SignUpGalberiaFacebookRequest(Context context,
			Map<String, String> params, Response.Listener<T> listener,
			Response.ErrorListener errorListener) {
		super(Method.POST, ApiHandler.getInstance()
				.getApiUserConnectWithFacebook(), errorListener);
		this.context = context;
		this.params = params;
		// A null map leaves fbUserId and cardNumber null, so no migration flag is written later.
		if (params != null) {
			this.fbUserId = params.get(Param_FB_UID);
			this.cardNumber = params.get(Param_CARD_NUMBER);
		}
		this.onSuccess = listener;
		setRetryPolicy(new DefaultRetryPolicy(GalberiaApplication.getAppliation().getResources().getInteger(R.integer.api_timeout),
				GalberiaApplication.getAppliation().getResources().getInteger(R.integer.api_max_retries),
				DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
	}

	@Override
	protected Map<String, String> getParams() throws AuthFailureError {
		// The caller's map is changed in place, and exclude_root is always sent as 1.
		if (params == null) {
			params = new HashMap<String, String>();
		}
		params.put(Param_EXCLUDE_ROOT, "1");
		if (GalberiaApplication.getAppliation().getResources()
				.getBoolean(R.bool.doShowBadges)) {
			params.put(Param_GCM_TOKEN_READABILITY, "1");
		}
		return params;
	}

	@Override
	protected Response<T> parseNetworkResponse(NetworkResponse response) {
		Response resp;
		try {
			String json = new String(response.data,
					HttpHeaderParser.parseCharset(response.headers));
			// The flag is written before saveUser, so it stays set even if saving throws and the
			// result becomes a ParseError; a blank card number writes nothing.
			if(cardNumber != null && cardNumber.trim().length() != 0)
			{
				new DeviceResourceHandler(context).addToSharedPref("FLAG_MIGRATION_DONE", 1);						
			}
			// Unlike the email sign-in, no push token is sent to the server after the user is
			// saved.
			User user = saveUser(json, User.LoginType.FB);
			trackIbeacon();
				resp = Response.success(user,
						HttpHeaderParser.parseCacheHeaders(response));
		} catch (Exception e) {
			resp = Response.error(new ParseError(e));
		}
		return resp;
	}
}
