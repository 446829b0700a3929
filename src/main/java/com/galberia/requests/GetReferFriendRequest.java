package com.galberia.requests;

import android.content.Context;

import com.android.volley.Response;
import com.galberia.services.ApiHandler;

import java.lang.reflect.Type;

/**
 * GET of the friends the user may refer for a check-in; delivers the answer's text.
 */
public class GetReferFriendRequest extends GalberiaGsonRequest<String> {

	public GetReferFriendRequest(Context context, boolean authorized, String checkinId, Type type,
			Response.Listener<String> listener, Response.ErrorListener errorListener, Priority priority) {
		super(context, Method.GET, ApiHandler.getInstance().getApiReferFriend(checkinId), String.class, listener,
				errorListener, priority);
	}
}
