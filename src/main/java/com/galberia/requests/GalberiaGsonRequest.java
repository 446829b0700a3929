/*
 * Base of the backend requests. It adds the analytics headers and the user's token, applies the
 * retry policy from resources, and turns each answer into the listener's value on Volley's worker
 * thread. Subclasses set params for form bodies, may replace authToken, or override parse. Any
 * failure while reading or parsing reaches the error listener as a ParseError.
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
import com.galberia.R;
import com.galberia.application.GalberiaApplication;
import com.galberia.utilities.Util;
import com.google.gson.Gson;

import java.lang.reflect.Type;
import java.util.Map;

/**
 * A Volley request to the backend that sends the app's headers and the signed-in user's token,
 * and delivers the answer parsed by Gson into the given type (the raw text for String).
 */
public class GalberiaGsonRequest<T> extends Request<T> {

	private final Type type;
	private final Response.Listener<T> listener;
	private final Priority priority;
	/**
	 * Taken from the application when the request is built, so a later sign-in or sign-out does
	 * not change a request already created. Subclasses such as LogoutRequest overwrite it with a
	 * token passed in.
	 */
	protected String authToken;
	/**
	 * Null unless a subclass fills it; Volley then sends no form body.
	 */
	protected Map<String, String> params;

	public GalberiaGsonRequest(Context context, int method, String url, Type type, Response.Listener<T> listener,
			Response.ErrorListener errorListener, Priority priority) {
		super(method, url, errorListener);
		this.type = type;
		this.listener = listener;
		this.priority = priority;
		this.authToken = GalberiaApplication.getAppliation().getAuthToken();
		// The timeout and retry count are read from the api_timeout and api_max_retries integer
		// resources. The backoff multiplier is Volley's default.
		setRetryPolicy(new DefaultRetryPolicy(context.getResources().getInteger(R.integer.api_timeout),
				context.getResources().getInteger(R.integer.api_max_retries), DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
	}

	@Override
	public Map<String, String> getHeaders() throws AuthFailureError {
		Map<String, String> headers = Util.addAnalyticHeader(null);
		// A null, empty or whitespace-only token sends no Authorization header.
		if (authToken != null && authToken.trim().length() > 0) {
			headers.put("Authorization", authToken);
		}
		return headers;
	}

	@Override
	protected Map<String, String> getParams() throws AuthFailureError {
		return params;
	}

	@Override
	public Priority getPriority() {
		return priority;
	}

	/**
	 * Turns the answer's text into the delivered value; runs on Volley's worker thread.
	 */
	@SuppressWarnings("unchecked")
	protected T parse(String json) {
		// A type of String.class passes the decoded text through unchanged; any other type goes to
		// a new Gson instance.
		return type == String.class ? (T) json : (T) new Gson().fromJson(json, type);
	}

	@Override
	protected Response<T> parseNetworkResponse(NetworkResponse response) {
		try {
			// The body is decoded with the charset named in the response headers, falling back to
			// Volley's default.
			String json = new String(response.data, HttpHeaderParser.parseCharset(response.headers));
			// parse runs inside the try, so a subclass's parse that throws becomes a ParseError.
			return Response.success(parse(json), HttpHeaderParser.parseCacheHeaders(response));
		} catch (Exception e) {
			e.printStackTrace();
			return Response.error(new ParseError(e));
		}
	}

	@Override
	protected void deliverResponse(T response) {
		// A null listener drops the result silently.
		if (listener != null) {
			listener.onResponse(response);
		}
	}
}
