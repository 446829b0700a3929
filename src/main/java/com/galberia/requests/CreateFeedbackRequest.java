/*
 * Volley string request that posts feedback on a check-in or redemption. All fields go through
 * Util.getUrlWithParams with the feedback endpoint, and the resulting URL is the POST target. The
 * static getDetailedUrl runs before the superclass constructor and reads the stored rating through
 * the static mPref. getHeaders adds the auth token to the analytic headers on each send.
 * parseNetworkResponse decodes the body with the response charset, and deliverResponse clears the
 * stored rating before handing the string on.
 */
package com.galberia.requests;

import android.content.Context;
import android.content.SharedPreferences;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.toolbox.StringRequest;
import com.galberia.R;
import com.galberia.application.GalberiaApplication;
import com.galberia.constants.Constants;
import com.galberia.services.ApiHandler;
import com.galberia.utilities.Util;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * The rating is sent only when one is stored in the ratings preferences; it
 * is cleared once the response is delivered.
 */
@SuppressWarnings("rawtypes")
public class CreateFeedbackRequest extends StringRequest {

	// API PARAMS
	private static final String Param_MESSAGE = "message";
	private static final String Param_REPUBLISHABLE = "republishable";
	private static final String Param_FB_ID = "fb_id";
	private static final String Param_RATING = "rating";
	private final String Param_Authorization = "Authorization";

	private Priority priority = Priority.HIGH;

	private static SharedPreferences mPref = null;

	private Response.Listener<String> listener;
	private Context mContext;

	public CreateFeedbackRequest(Context context, String checkinOrRedemptionId,
			String shareMsg, String republishable, String facebookPostId,
			Type responseType, Response.Listener<String> listener,
			Response.ErrorListener errorListener, Priority priority) {
		// getDetailedUrl has to be static because it runs as an argument to super, before any
		// instance field is set.
		super(Request.Method.POST, getDetailedUrl(context,
				checkinOrRedemptionId, shareMsg, republishable, facebookPostId),
				listener, errorListener);

		this.priority = priority;
		this.listener = listener;
		mContext = context;
		// Timeout and retry count come from integer resources; the backoff uses Volley's default
		// multiplier.
		setRetryPolicy(new DefaultRetryPolicy(context.getResources().getInteger(R.integer.api_timeout),
				context.getResources().getInteger(R.integer.api_max_retries),
				DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
	}

	/**
	 * Generate detailed url with request parameters
	 */
	private static String getDetailedUrl(Context context,
			String checkinOrRedemptionId, String shareMsg,
			String republishable, String facebookPostId) {
		mPref = context.getSharedPreferences(Constants.SHARED_PREFS_RATINGS,
				Context.MODE_PRIVATE);
		List<NameValuePair> listPostParams = new ArrayList<NameValuePair>();
		listPostParams
				.add(new BasicNameValuePair(
						context.getString(R.string.API_PARAM_CreateFeedback_checkinOrRedemptionId),
						checkinOrRedemptionId));
		listPostParams.add(new BasicNameValuePair(Param_MESSAGE, shareMsg));
		listPostParams.add(new BasicNameValuePair(Param_REPUBLISHABLE,
				republishable));
		// When no rating is stored, the rating pair is left out rather than sent empty.
		if (mPref.getString(Constants.SHARED_PREFS_RATINGS_VALUE, null) != null)
			listPostParams.add(new BasicNameValuePair(
					Param_RATING,
					mPref.getString(Constants.SHARED_PREFS_RATINGS_VALUE, null)));
		// Both null and an empty string leave out fb_id.
		if (facebookPostId != null && facebookPostId.length() > 0) {
			listPostParams.add(new BasicNameValuePair(Param_FB_ID,
					facebookPostId));
		}

		String url = Util.getUrlWithParams(
				ApiHandler.getInstance().getApiUserFeedback(), listPostParams);
		return url;
	}

	/**
	 * Passing some request headers
	 */
	@Override
	public Map<String, String> getHeaders() throws AuthFailureError {
		String authToken = GalberiaApplication.getAppliation().getAuthToken();
		Map<String, String> header = Util.addAnalyticHeader(null);
		// A null or whitespace-only token leaves out the Authorization header, while the analytic
		// headers are still sent.
		if (authToken != null && authToken.trim().length() != 0) {
			header.put(Param_Authorization, authToken);
		}

		return header;
	}

	@Override
	public Priority getPriority() {
		return priority;
	}

	public void setPriority(Priority priority) {
		this.priority = priority;
	}

	@Override
	protected void deliverResponse(String response) {
		// Putting null removes the key, so the next feedback omits the rating; this runs only when
		// a response is delivered, so a failed request leaves the rating stored.
		mPref = mContext.getSharedPreferences(Constants.SHARED_PREFS_RATINGS,
				Context.MODE_PRIVATE);
		SharedPreferences.Editor mEditor = mPref.edit();
		mEditor.putString(Constants.SHARED_PREFS_RATINGS_VALUE, null);
		mEditor.commit();

		// The listener is kept in a field because this override replaces the superclass delivery;
		// with a null listener the rating is still cleared.
		if (listener != null) {
			listener.onResponse(response);
		}
	}

	/**
	 * The method is used handle the response and parsing it. Done only
	 * json simple string parsing, not gson
	 */
	@SuppressWarnings("unchecked")
	@Override
	protected Response<String> parseNetworkResponse(NetworkResponse response) {
		Response resp;
		try {
			// An unsupported charset or any other failure becomes a ParseError response rather
			// than a thrown exception.
			String json = new String(response.data,
					HttpHeaderParser.parseCharset(response.headers));
			resp = Response
					.success(json, HttpHeaderParser.parseCacheHeaders(response));
		} catch (Exception e) {
			resp = Response.error(new ParseError(e));
		}
		return resp;
	}
}
