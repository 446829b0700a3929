package com.galberia.requests;

import android.content.Context;

import com.android.volley.Response;
import com.galberia.config.AppSpecificConstatnts;

import java.util.HashMap;

/**
 * POST telling the backend which store the signed-in guest is at, as a beacon there would; delivers
 * the answer's text.
 */
public class BeaconRequest extends GalberiaGsonRequest<String> {

	public BeaconRequest(Context context, String locationId, Response.Listener<String> listener,
			Response.ErrorListener errorListener) {
		super(context, Method.POST, AppSpecificConstatnts.getBaseApi() + AppSpecificConstatnts.API_User_Beacon,
				String.class, listener, errorListener, Priority.NORMAL);
		params = new HashMap<String, String>();
		params.put("location_id", locationId);
	}
}
