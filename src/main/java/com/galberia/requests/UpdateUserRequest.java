/*
 * Volley version of the user update: a PUT of a caller-built parameter map to the user endpoint,
 * with auth and analytics headers. The reply is parsed into a User and saved while Volley parses
 * the response. Only afterwards, on delivery, is a server-updated flag cached and the listener
 * called. The static helpers let callers build the map: putParamInMap skips null values, and
 * getFavLocationsArray makes the comma-joined id list.
 */
package com.galberia.requests;

import android.content.Context;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;
import com.google.gson.Gson;
import com.galberia.R;
import com.galberia.application.GalberiaApplication;
import com.galberia.config.AppSpecificConstatnts;
import com.galberia.models.User;
import com.galberia.services.CacheOnApp;
import com.galberia.utilities.Util;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class UpdateUserRequest<T> extends Request<T> {

	/**
	 * Form keys for callers filling the params map; the request sends whatever map it is given,
	 * whether its keys are these constants or other strings.
	 */
	public static final String UpdateUser_Param_allow_push_notifications = "allow_push_notifications";
	public static final String UpdateUser_Param_First_name = "first_name";
	public static final String UpdateUser_Param_Last_name = "last_name";
	public static final String UpdateUser_Param_email = "email";
	public static final String UpdateUser_Param_phone = "phone";

	public static final String UpdateUser_UNSUBSCRIBE_EXTRA_OFFERS = "unsubscribed";// Offers notification
	public static final String UpdateUser_Param_email_unsubscribe = "email_unsubscribe";

	public static final String UpdateUser_Param_gender = "gender";
	public static final String UpdateUser_Param_birthday = "birthday";
	public static final String UpdateUser_Param_anniversary = "anniversary";
	public static final String UpdateUser_Param_address = "address_line1";
	public static final String UpdateUser_Param_preferred_menu_items = "preferred_menu_items";
	public static final String UpdateUser_Param_favourite_locations = "favourite_locations";
	public static final String UpdateUser_Param_Profile_Field_Answer = "profile_field_answers";
	public static final String UpdateUser_Param_Secondary_email = "secondary_email";

	public static final String UpdateUser_Param_currentPassword = "current_password";
	public static final String UpdateUser_Param_newPassword = "password";
	public static final String UpdateUser_Param_confirmPassword = "password_confirmation";

	public static final String UpdateUser_Param_Param_preferred_menu_items = "preferred_menu_items[]";

	public static final String UpdateUser_Param_wants_menu_notifications = "wants_menu_notifications";
	public static final String UpdateUser_Param_Android_token = "gcm_token";
	public static final String UpdateUser_Param_GCM_TOKEN_READABILITY = "gcm_token_readability";
	public static final String UpdateUser_Param_Authorization = "Authorization";

	public static final String UpdateUser_Param_promo_code = "invite_code";

	public static final String UpdateUser_Param_zip_code = "zip_code";
	public static final String UpdateUser_Param_work_zip_code = "work_zipcode";
	public static final String UpdateUser_Param_card_number = "card_number";

	protected Context context = null;
	private Response.Listener<T> listener;
	/**
	 * LOW by default, so Volley serves higher-priority queued requests first; setPriority changes
	 * it.
	 */
	private Priority priority = Priority.LOW;
	protected Map<String, String> params = null;

	public UpdateUserRequest(Context context, Map<String, String> params, Response.Listener<T> listener, Response.ErrorListener errorListener) {
		super(Method.PUT, AppSpecificConstatnts.getBaseApi() + context.getString(R.string.API_User), errorListener);
		this.context = context;
		this.params = params;
		this.listener = listener;
		DefaultRetryPolicy mRetryPolicy = new DefaultRetryPolicy(context.getResources().getInteger(R.integer.api_timeout), context.getResources().getInteger(R.integer.api_max_retries),
				DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);
		setRetryPolicy(mRetryPolicy);
	}

	@Override
	public Map<String, String> getHeaders() throws AuthFailureError {
		Map<String, String> headers = Util.addAnalyticHeader(null);
		// Only a null token is skipped; an empty token is still sent as the header value.
		if (GalberiaApplication.getAppliation().getAuthToken() != null) {
			headers.put(UpdateUser_Param_Authorization, GalberiaApplication.getAppliation().getAuthToken());
		}
		return headers;
	}

	/**
	 * A null value leaves the key absent rather than mapping it to null; the map itself must not
	 * be null.
	 */
	public static void putParamInMap(String key, String value, Map<String, String> params) {
		if (value != null) {
			params.put(key, value);
		}
	}

	/**
	 * Joins ids with commas and no spaces, e.g. [5, 9] gives "5,9". The list must hold at least
	 * one element, since the first is read before the try block.
	 */
	public static String getFavLocationsArray(ArrayList<Integer> favourite_locations) {
		String fav_locations = favourite_locations.get(0).toString();
		try {
			for (int i = 1; i < favourite_locations.size(); i++) {
				fav_locations = fav_locations + "," + String.valueOf(favourite_locations.get(i));

			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return fav_locations;
	}

	@Override
	protected Map<String, String> getParams() throws AuthFailureError {
		// With no map the PUT goes out with an empty form.
		if (params == null) {
			params = new HashMap<String, String>();
		}

		return params;
	}

	@Override
	protected Response<T> parseNetworkResponse(NetworkResponse response) {

		Response<T> retObject;
		try {
			String json = new String(response.data, HttpHeaderParser.parseCharset(response.headers));
			Gson gson = new Gson();
			// Saving happens here, before delivery, so the saved user is updated even when Volley
			// later drops the response because the request was cancelled.
			User user = gson.fromJson(json, User.class);
			User.saveUpdatedUser(user);
			// T must be User or a supertype of it for this unchecked cast to hold at the listener.
			retObject = (Response<T>) Response.success(user, HttpHeaderParser.parseCacheHeaders(response));
		} catch (Exception e) {
			retObject = Response.error(new ParseError(e));
		}

		return retObject;
	}

	@Override
	protected void deliverResponse(T response) {
		// Runs only for successful responses, since errors go through deliverError; the flag is
		// set even when no listener is attached.
		CacheOnApp.getInstance().cache(true, "IS_SERVER_UPDATED");

		if (listener != null) {
			listener.onResponse(response);
		}
	}

	@Override
	public Priority getPriority() {
		return priority;
	}

	public void setPriority(Priority priority) {
		this.priority = priority;
	}
}
