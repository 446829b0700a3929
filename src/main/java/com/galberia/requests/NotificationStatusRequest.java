package com.galberia.requests;

import android.content.Context;

import com.android.volley.Response;
import com.galberia.services.ApiHandler;

import java.util.HashMap;

/**
 * PUT that marks the user's news messages read: the ids joined with commas ("4,9") and how they
 * were read (R.string.str_read_via_app or str_read_via_push); delivers the answer's text.
 */
public class NotificationStatusRequest extends GalberiaGsonRequest<String> {

	/**
	 * @param authToken the session to send, or null for the signed-in user's
	 */
	public NotificationStatusRequest(Context context, String authToken, String ids, String eventType,
			Response.Listener<String> listener, Response.ErrorListener errorListener) {
		super(context, Method.PUT, ApiHandler.getInstance().getApiUserNotifications(), String.class, listener,
				errorListener, Priority.LOW);
		if (authToken != null) {
			this.authToken = authToken;
		}
		params = new HashMap<String, String>();
		params.put("ids", ids);
		params.put("event_type", eventType);
	}
}
