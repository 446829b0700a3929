package com.galberia.requests;

import android.content.Context;

import com.android.volley.Response;
import com.galberia.services.ApiHandler;

/**
 * DELETE of one news message of the user; delivers the answer's text.
 */
public class NewsDeleteRequest extends GalberiaGsonRequest<String> {

	public NewsDeleteRequest(Context context, String newsId, Response.Listener<String> listener,
			Response.ErrorListener errorListener) {
		super(context, Method.DELETE, ApiHandler.getInstance().getApiUserNotifications() + "/" + newsId, String.class,
				listener, errorListener, Priority.NORMAL);
	}
}
