package com.galberia.requests;

import android.content.Context;

import com.android.volley.Response;
import com.galberia.services.ApiHandler;

import java.util.HashMap;

/**
 * POST of an achievement the user reached in a game (game, level, kind and score, each sent when
 * given); delivers the answer's text.
 */
public class GameAchievementRequest<T> extends GalberiaGsonRequest<T> {

	public GameAchievementRequest(Context context, String game, String level, String kind, String score,
			String authToken, Response.Listener<T> listener, Response.ErrorListener errorListener) {
		super(context, Method.POST, ApiHandler.getInstance().getGameAchievementApi(), String.class, listener,
				errorListener, Priority.NORMAL);
		this.authToken = authToken;
		params = new HashMap<String, String>();
		UpdateUserRequest.putParamInMap("game", game, params);
		UpdateUserRequest.putParamInMap("level", level, params);
		UpdateUserRequest.putParamInMap("kind", kind, params);
		UpdateUserRequest.putParamInMap("score", score, params);
	}
}
