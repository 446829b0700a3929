package com.galberia.requests;

import com.android.volley.Response;
import com.galberia.application.GalberiaApplication;
import com.galberia.config.AppSpecificConstatnts;
import com.galberia.services.ApiHandler;
import com.galberia.services.CacheOnApp;
import com.galberia.services.JSONParser;

/**
 * GET of the signed-in user's check-ins. The answer is cached, and the check-ins count as fresh
 * until something changes them.
 */
public class CheckinRequest<T> extends GalberiaGsonRequest<T> {

	public CheckinRequest(Response.Listener<T> listener, Response.ErrorListener errorListener) {
		super(GalberiaApplication.getAppliation(), Method.GET, ApiHandler.getInstance().getApiUserCheckins(), null,
				listener, errorListener, Priority.NORMAL);
	}

	@SuppressWarnings("unchecked")
	@Override
	protected T parse(String json) {
		T checkins = (T) JSONParser.getCheckins(json);
		if (checkins != null) {
			CacheOnApp.getInstance().cache(json, AppSpecificConstatnts.FILE_User_Checkins);
			GalberiaApplication.getAppliation().setCheckinDirty(false);
		}
		return checkins;
	}
}
