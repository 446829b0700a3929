/*
 * Hands the caller's Type to GalberiaGsonRequest, so one class can deliver the redemptions as
 * whatever shape the caller asks for.
 */
package com.galberia.requests;

import android.content.Context;

import com.android.volley.Response;
import com.galberia.services.ApiHandler;

import java.lang.reflect.Type;

/**
 * GET of the signed-in user's redemptions.
 */
public class RedemptionListRequest<T> extends GalberiaGsonRequest<T> {

	public RedemptionListRequest(Context context, Type type, Response.Listener<T> listener,
			Response.ErrorListener errorListener, Priority priority) {
		// The GET goes to the address getApiRedemptionsCreate gives, and the caller picks the
		// priority.
		super(context, Method.GET, ApiHandler.getInstance().getApiRedemptionsCreate(), type, listener, errorListener,
				priority);
	}
}
