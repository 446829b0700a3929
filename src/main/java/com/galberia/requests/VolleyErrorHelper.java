/*
 * Turns a Volley error into the text to show by testing its class in a fixed order, with a generic
 * technical-issue text as the fallback.
 */
package com.galberia.requests;

import android.content.Context;

import com.android.volley.AuthFailureError;
import com.android.volley.NoConnectionError;
import com.android.volley.ServerError;
import com.android.volley.TimeoutError;
import com.galberia.R;

/**
 * The message to show for a Volley error, by its kind.
 */
public class VolleyErrorHelper {

	public static String getMessage(Object error, Context context) {
		// Timeouts and lost connections share one network message.
		if (error instanceof TimeoutError || error instanceof NoConnectionError) {
			return context.getString(R.string.no_network_access);
		} else if (error instanceof AuthFailureError) {
			return context.getString(R.string.str_session_required);
		} else if (error instanceof ServerError) {
			return context.getString(R.string.generic_server_down);
		}
		// Any other error, null included since instanceof is false for null, gets this text.
		return context.getString(R.string.str_TechnicalIssue);
	}
}
