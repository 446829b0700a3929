/*
 * Sends the push token, email and Facebook credentials as form params in a PUT to the user address
 * under the given session. parse then saves the answer's User together with the uid and token this
 * request kept, so the saved user carries the same Facebook identity that was sent.
 */
package com.galberia.requests;

import android.content.Context;

import com.android.volley.Response;
import com.galberia.models.User;
import com.galberia.services.ApiHandler;
import com.google.gson.Gson;

import java.util.HashMap;

/**
 * PUT that joins a Facebook account to the signed-in user. The answer's user is saved as an
 * upgraded Facebook user before it is delivered.
 */
public class UpdateUserForFacebookRequest<T> extends GalberiaGsonRequest<T> {

	/**
	 * Kept only so parse can store them with the saved user.
	 */
	private final String fbUid;
	private final String fbAccessToken;

	public UpdateUserForFacebookRequest(Context context, String authToken, String gcmToken, String email,
			String fbAccessToken, String fbUid, Response.Listener<T> listener, Response.ErrorListener errorListener) {
		super(context, Method.PUT, ApiHandler.getInstance().getApiUser(), User.class, listener, errorListener,
				Priority.NORMAL);
		// Assigned as given, even when null, with no fallback to the signed-in user's session.
		this.authToken = authToken;
		this.fbUid = fbUid;
		this.fbAccessToken = fbAccessToken;
		params = new HashMap<String, String>();
		UpdateUserRequest.putParamInMap("gcm_token", gcmToken, params);
		UpdateUserRequest.putParamInMap("email", email, params);
		UpdateUserRequest.putParamInMap("access_token", fbAccessToken, params);
		UpdateUserRequest.putParamInMap("fb_uid", fbUid, params);
	}

	@SuppressWarnings("unchecked")
	@Override
	protected T parse(String json) {
		// The cast is unchecked, so a listener typed for anything but User fails only when it
		// receives the value.
		return (T) User.saveUser(new Gson().fromJson(json, User.class), User.LoginType.FB_UPGRADED, fbUid,
				fbAccessToken);
	}
}
