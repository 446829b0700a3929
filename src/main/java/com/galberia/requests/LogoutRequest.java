package com.galberia.requests;

import android.content.Context;

import com.android.volley.Response;
import com.galberia.services.ApiHandler;

/**
 * DELETE of the user's session on the backend; delivers the answer's text.
 */
public class LogoutRequest extends GalberiaGsonRequest<String> {

	public LogoutRequest(Context context, String authToken, Response.Listener<String> listener,
			Response.ErrorListener errorListener) {
		super(context, Method.DELETE, ApiHandler.getInstance().getApiUserSignIn(), String.class, listener,
				errorListener, Priority.NORMAL);
		this.authToken = authToken;
	}
}
