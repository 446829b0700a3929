/*
 * Fetches the user's notifications and rewards with a Volley GET using a caller-supplied auth
 * token. The JSON reply is parsed into UserNotificationAndRewards. A non-blank pinned message in
 * it is turned into a synthetic notification and placed at the head of the notification list
 * before the result reaches the listener.
 */
package com.galberia.requests;

import android.content.Context;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;
import com.google.gson.Gson;
import com.galberia.R;
import com.galberia.models.UserNotification;
import com.galberia.models.UserNotificationAndRewards;
import com.galberia.models.UserNotificationV2;
import com.galberia.services.ApiHandler;
import com.galberia.utilities.Util;

import java.util.ArrayList;
import java.util.Map;

public class UserNotificationAndRewardRequest<T> extends Request<T> {
	protected static final String Param_Authorization = "Authorization";
	protected String authToken;
	protected Priority priority = Priority.NORMAL;
	protected Response.Listener<T> listener;
	protected final Gson mGson;
	
	public UserNotificationAndRewardRequest(Context context,boolean updateDppTimeStamp, String authToken, Response.Listener<T> listener,Response.ErrorListener errorListener, Priority priority) {
		super(Request.Method.GET, ApiHandler.getInstance().getApiUserNotificationsAndRewards(), errorListener);
		this.priority = priority;
		this.listener = listener;
		mGson = new Gson();
		this.priority = priority;
		this.authToken = authToken;
		DefaultRetryPolicy mRetryPolicy = new DefaultRetryPolicy(context.getResources().getInteger(R.integer.api_timeout), context.getResources().getInteger(R.integer.api_max_retries), DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);
		setRetryPolicy(mRetryPolicy);
	}

	@Override
	public Map<String, String> getHeaders() throws AuthFailureError {
		Map<String, String> headers = Util.addAnalyticHeader(null);
		// The token is added as given, with no blank check.
		headers.put(Param_Authorization, authToken);
		return headers;
	}

	@Override
	public Priority getPriority() {
		return priority;
	}
	public void setPriority(Priority priority) {
		this.priority = priority;
	}
	
	@Override
	protected void deliverResponse(T response) {
		if(listener!=null){
			listener.onResponse(response);
		}
	}

	@SuppressWarnings("unchecked")
	@Override
	protected Response<T> parseNetworkResponse(NetworkResponse response) {
		Response<T> retObject;
		try {
			String stringResponse = new String(response.data,HttpHeaderParser.parseCharset(response.headers));
			UserNotificationAndRewards userNotificationAndRewards = mGson.fromJson(stringResponse, UserNotificationAndRewards.class);
			// Failures inside processPinesMessage are caught there, so a bad pinned message never
			// turns a parsed reply into an error.
			processPinesMessage(userNotificationAndRewards);
			// T must be UserNotificationAndRewards or a supertype of it; if Gson yields null, as
			// for an empty body, success is delivered with null.
			retObject = (Response<T>) Response.success(userNotificationAndRewards, HttpHeaderParser.parseCacheHeaders(response));
			
		} catch (Exception e) {
			e.printStackTrace();
			retObject = Response.error(new ParseError(e));
		}
		return retObject;
	}

	private void processPinesMessage(UserNotificationAndRewards userNotificationAndRewards) {
		try {
			if(userNotificationAndRewards != null) {
				// A whitespace-only pinned message, e.g. "   ", adds nothing.
				if(userNotificationAndRewards.getPinnedMessage() != null && userNotificationAndRewards.getPinnedMessage().trim().length() > 0) {
					// A reply with no list gets an empty one so the pinned entry still has a list
					// to join.
					if(userNotificationAndRewards.getUserNotificationList() ==  null) {
						userNotificationAndRewards.setUserNotificationList(new ArrayList<UserNotification>());
					}
					UserNotification pinedMessage = new UserNotification();
					pinedMessage.setMessage(userNotificationAndRewards.getPinnedMessage());
					// The date, read and status fields are set to empty strings rather than left
					// null, and the id is always "0".
					pinedMessage.setCreatedAt("");
					pinedMessage.setId("0");
					pinedMessage.setReadAt("");
					pinedMessage.setSentAt("");
					pinedMessage.setSentAtTimeZone("");
					pinedMessage.setStatus("");
					pinedMessage.setKind(UserNotificationV2.KindString_PinnedMessage);
					// Index 0 puts the pinned entry first, ahead of every notification from the
					// reply.
					userNotificationAndRewards.getUserNotificationList().add(0, pinedMessage);
				}
			}		
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
