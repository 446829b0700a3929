/*
 * GET request for the business's game levels. The URL is built from the base API plus the
 * game-levels path, and the answer is parsed into the caller's type.
 */
package com.galberia.requests;

import android.content.Context;

import com.android.volley.Response;
import com.galberia.config.AppSpecificConstatnts;

import java.lang.reflect.Type;

/**
 * GET of the game levels of the business.
 */
public class GameLevelRequest<T> extends GalberiaGsonRequest<T> {

	/**
	 * Auth headers come from the base class; the caller picks the type and priority.
	 */
	public GameLevelRequest(Context context, boolean authorized, Type type, Response.Listener<T> listener,
			Response.ErrorListener errorListener, Priority priority) {
		super(context, Method.GET, AppSpecificConstatnts.getBaseApi() + AppSpecificConstatnts.API_GameLevels, type,
				listener, errorListener, priority);
	}
}
