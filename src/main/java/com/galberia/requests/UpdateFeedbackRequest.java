/*
 * Sends a Volley PUT to the feedback endpoint for one check-in. The check-in id and the photo and
 * video URLs travel in the URL built at construction rather than in a body. getHeaders adds the
 * auth token to the analytics headers, the reply body is decoded as plain text, and that text goes
 * to the success listener.
 */
package com.galberia.requests;

import android.content.Context;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.toolbox.StringRequest;
import com.galberia.R;
import com.galberia.application.GalberiaApplication;
import com.galberia.services.ApiHandler;
import com.galberia.utilities.Util;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class UpdateFeedbackRequest extends StringRequest {
	private final String Param_Authorization = "Authorization";
	/**
	 * Volley orders queued requests by this value; it starts at HIGH and changes only through
	 * setPriority.
	 */
	private Priority priority = Priority.HIGH;
	private Response.Listener<String> onSuccess;

	public UpdateFeedbackRequest(Context context, String checkinId, String photoUrl, String videoUrl, Type type,Response.Listener<String> listener,Response.ErrorListener errorListener, Priority priority) {
		// The URL comes from a static helper because nothing else can run before the super call.
		super(Method.PUT, getDetailedUrl(context, checkinId, photoUrl, videoUrl), listener, errorListener);
		this.onSuccess = listener;
		DefaultRetryPolicy mRetryPolicy = new DefaultRetryPolicy(context.getResources().getInteger(R.integer.api_timeout), context.getResources().getInteger(R.integer.api_max_retries), DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);
		setRetryPolicy(mRetryPolicy);
	}

	private static String getDetailedUrl(Context context, String checkinId,String photoUrl, String videoUrl) {
		List<NameValuePair> listPostParams = new ArrayList<NameValuePair>();
		listPostParams.add(new BasicNameValuePair("checkin_id", checkinId));
		listPostParams.add(new BasicNameValuePair("photo_url", photoUrl));
		listPostParams.add(new BasicNameValuePair("video_url", videoUrl));
		// The path is the feedback base plus "/" plus checkinId, and the same id is passed again
		// as the checkin_id pair.
		String detailedUrl = Util.getUrlWithParams(ApiHandler.getInstance().getApiUserFeedback() + "/" + checkinId, listPostParams);
		return detailedUrl;
	}
	
	@Override
	public Map<String, String> getHeaders() throws AuthFailureError {
		String authToken =  GalberiaApplication.getAppliation().getAuthToken();
		Map<String, String> headers = Util.addAnalyticHeader(null);
		// A null, empty or whitespace-only token leaves the Authorization header out, so the
		// request goes without it.
		if (authToken != null && authToken.trim().length() != 0) {
			headers.put(Param_Authorization, authToken);
		}
		return headers;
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
		// With no listener the decoded text is dropped.
		if(onSuccess!=null)
		{
			onSuccess.onResponse(response);
		}
	}
	@Override
	public void deliverError(VolleyError error) {
		super.deliverError(error);
	}
	
	@Override
	protected Response<String> parseNetworkResponse(NetworkResponse response) {
		Response<String> retObject;
		try {
			// The charset comes from the response headers; any decoding failure is turned into a
			// ParseError.
			String stringResponse = new String(response.data, HttpHeaderParser.parseCharset(response.headers));
			retObject = Response.success(stringResponse, HttpHeaderParser.parseCacheHeaders(response));
	
		} catch (Exception e) {
			retObject = Response.error(new ParseError(e));
		}
		return retObject;
	}
}
