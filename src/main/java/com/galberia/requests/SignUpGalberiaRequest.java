/*
 * Sends a sign-up form as a Volley POST to the user sign-up endpoint and turns the reply into a
 * saved User. The constructor keeps the caller's parameter map and copies out the push token and
 * card number found in it. getParams adds two fixed flags to that same map just before sending.
 * parseNetworkResponse then uses the copied token and card number once the reply has been saved.
 * The fields context, params and onSuccess, and the helpers saveUser,
 * updateGcmTokenOnGalberiaServer and trackIbeacon, come from BaseLoginSignupRequest.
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

public class SignUpGalberiaRequest<T> extends BaseLoginSignupRequest<T>{
	
	
	/**
	 * Form keys use the user[...] nesting; the spouse keys use index [0], so these constants can
	 * describe only one relation entry.
	 */
	public static final String SIGN_UP_FIRST_NAME = "user[first_name]";

	public static final String SIGN_UP_LAST_NAME = "user[last_name]";

	public static final String SIGN_UP_CARD_NUMBER = "user[card_number]";

	public static final String SIGN_UP_EMAIL_ID = "user[email]";

	public static final String SIGN_UP_PASSWORD = "user[password]";

	public static final String SIGN_UP_PASSWORD_CONFIRM = "user[password_confirmation]";
	
	public static final String SIGN_UP_GCM_TOKEN = "user[gcm_token]";

	public static final String SIGN_UP_PHONE = "user[phone]";

	public static final String SIGN_UP_ZIP_CODE = "user[zip_code]";

	public static final String SIGN_UP_ADDRESS = "user[address_line1]";

	public static final String SIGN_UP_BIRTHDAY = "user[birthday]";

	public static final String SIGN_UP_ANNIVERSARY = "user[anniversary]";

	public static final String SIGN_UP_UNSUBSCRIBE_EXTRA_OFFERS = "user[unsubscribed]";

	public static final String SIGN_UP_GENDER = "user[gender]";

	public static final String SIGN_UP_WORK_ZIP_CODE = "user[work_zipcode]";

	public static final String SIGN_UP_SPOUSE_NAME = "user[user_relations_attributes][0][name]";

	public static final String SIGN_UP_SPOUSE_BDAY = "user[user_relations_attributes][0][birthday]";

	public static final String SIGN_UP_SPOUSE_RELATION = "user[user_relations_attributes][0][relation]";

	public static final String SIGN_UP_GCM_TOKEN_READABILITY = "user[gcm_token_readability]";

	public static final String SIGN_UP_EXCLUDE_ROOT = "user[exclude_root]";
	
	protected String gcmRegId = null;
	protected String cardNumber = null;

	
	public SignUpGalberiaRequest(Context context,
			Map<String, String> params, Response.Listener<T> listener,
			Response.ErrorListener errorListener) {
		
		super(Method.POST, ApiHandler.getInstance().getApiUserSighUp(), errorListener);
		this.context = context;
		this.params = params;
		
		if (params != null) {
			// Read once here, so a token or card number put into the map after construction is not
			// seen when the reply is handled.
			gcmRegId = params.get(SIGN_UP_GCM_TOKEN);
			cardNumber = params.get(SIGN_UP_CARD_NUMBER);
		}
		this.onSuccess = listener;
		// Timeout and retry count come from integer resources; the backoff multiplier is Volley's
		// default.
		DefaultRetryPolicy mRetryPolicy = new DefaultRetryPolicy(
				context.getResources().getInteger(R.integer.api_timeout),
				context.getResources().getInteger(R.integer.api_max_retries),
				DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);
		setRetryPolicy(mRetryPolicy);
	}
	
	@Override
	protected Map<String, String> getParams() throws AuthFailureError {
		if (params == null) {
			params = new HashMap<String, String>();
		}
		// When the caller passed a map, these keys are written into that same map, so the caller
		// sees them afterwards; both flags are sent as the string "1".
		params.put(SIGN_UP_EXCLUDE_ROOT, String.valueOf(1));
		if(GalberiaApplication.getAppliation().getResources().getBoolean(R.bool.doShowBadges)) {
			params.put(SIGN_UP_GCM_TOKEN_READABILITY, String.valueOf(1));
		}
		
		return params;
	}
	
	@Override
	protected Response<T> parseNetworkResponse(NetworkResponse response) {
		Response<T> retObject;
		try {
			String json = new String(response.data,
					HttpHeaderParser.parseCharset(response.headers));
			
			// Any exception from here on, including one from saving the user or writing the
			// migration flag, becomes a ParseError and reaches the error listener instead of
			// onSuccess.
			User user = saveUser(json, User.LoginType.GALBERIA);
			
			// A null, empty or whitespace-only card number, e.g. "  ", does not set the migration
			// flag.
			if(cardNumber != null && cardNumber.trim().length() != 0) {
				DeviceResourceHandler pref = new DeviceResourceHandler(context);
				pref.addToSharedPref("FLAG_MIGRATION_DONE", 1);
			}
			updateGcmTokenOnGalberiaServer(gcmRegId, user);
			
			trackIbeacon();
			
			// The cast is unchecked, so T must be User or a supertype of it, or the listener fails
			// when it receives the value.
			retObject = (Response<T>) Response.success(user,
					HttpHeaderParser.parseCacheHeaders(response));
		} catch (Exception e) {
			retObject = Response.error(new ParseError(e));
		}

		return retObject;
	}
}
