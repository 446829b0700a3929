/*
 * GET request for the signed-in user's balance, parsed into the caller's type. Headers, token and
 * retries come from GalberiaGsonRequest.
 */
package com.galberia.requests;

import android.content.Context;

import com.android.volley.Response;
import com.galberia.services.ApiHandler;

import java.lang.reflect.Type;

/**
 * GET of the signed-in user's balance.
 */
public class BalanceRequest<T> extends GalberiaGsonRequest<T> {

	/**
	 * The URL comes from ApiHandler; the caller picks the result type and priority.
	 */
	public BalanceRequest(Context context, Type type, Response.Listener<T> listener,
			Response.ErrorListener errorListener, Priority priority) {
		super(context, Method.GET, ApiHandler.getInstance().getApiUserBalance(), type, listener, errorListener,
				priority);
	}
}
