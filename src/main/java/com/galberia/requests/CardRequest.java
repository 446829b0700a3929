/*
 * GET request for the business's cards. Card.getCardBasedOnKey sends it with type ArrayList<Card>
 * and HIGH priority.
 */
package com.galberia.requests;

import android.content.Context;

import com.android.volley.Response;
import com.galberia.services.ApiHandler;

import java.lang.reflect.Type;

/**
 * GET of the business's cards.
 */
public class CardRequest<T> extends GalberiaGsonRequest<T> {

	/**
	 * The URL comes from ApiHandler's card metadata endpoint.
	 */
	public CardRequest(Context context, Type type, Response.Listener<T> listener, Response.ErrorListener errorListener,
			Priority priority) {
		super(context, Method.GET, ApiHandler.getInstance().getApiCardMetadata(), type, listener, errorListener,
				priority);
	}
}
