/*
 * Posts a user check-in to the check-ins endpoint and turns the outcome into a CheckinDetails.
 * addCheckins copies the caller's map into form pairs and checks connectivity. It then sends the
 * POST with the application's auth token through HttpServiceInteractor. On success it updates
 * shared application state: the cached check-in time, the dirty flag, the current location and the
 * stored check-in list. Both failure paths return a CheckinDetails with creation status false and
 * an error message.
 */
package com.galberia.requests;

import android.content.Context;

import com.galberia.R;
import com.galberia.application.GalberiaApplication;
import com.galberia.models.CheckinDetails;
import com.galberia.models.HTTPMessenger;
import com.galberia.services.ApiHandler;
import com.galberia.services.CacheOnApp;
import com.galberia.services.HttpServiceInteractor;
import com.galberia.services.JSONParser;
import com.galberia.utilities.Util;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class CreateCheckinRequest {

	// API PARAMS
	public static final String Param_price = "receipt_amount";

	public static final String Param_BAR_CODE = "bar_code";

	public static final String Param_QR_DECODED = "qr_decoded";
	public static final String Param_BUSINESS_ID = "business_id";
	public static final String Param_CARD_ID = "card_id";

	public static final String Param_Image_URL = "receipt_url";
	public static final String Param_Beacon_Major = "beacon_major";
	public static final String Param_Beacon_Minor = "beacon_minor";

	public static final String Param_Beacon_Gps_Accuracy = "gps_accuracy";
	public static final String Param_Manual = "manual";

	public static final String Param_beacon_Uuid = "beacon_uuid";


	public static final String Param_location = "location_id";
	/**
	 * Param_Beacon_Gps_Accuracy and Param_LOCATION_ACCURACY hold the same name, gps_accuracy, so a
	 * params map can carry only one value for both.
	 */
	public static final String Param_LOCATION_ACCURACY = "gps_accuracy";
	public static final String Param_LATITUDE = "latitude";
	public static final String Param_LONGITUDE = "longitude";

	public static CheckinDetails addCheckins(Context context,
			Map<String, String> params) {
		CheckinDetails checking = null;
		String url = ApiHandler.getInstance().getApiUserCheckins();
		List<NameValuePair> listPostParams = new ArrayList<NameValuePair>();
		if (params != null) {
			// Pairs follow the map's key iteration order; a null map posts an empty form.
			for (String key : params.keySet()) {
				listPostParams.add(new BasicNameValuePair(key, params.get(key)));
			}
		}
		if (Util.hasInternetAccess(context)) {
			HttpServiceInteractor hhttpFeedRetriever = new HttpServiceInteractor();
			HTTPMessenger httpMessanger = hhttpFeedRetriever
					.retrieveFeedsViaPost(
							url,
							listPostParams,
							GalberiaApplication.getAppliation().getAuthToken());

			// State changes run only on success, and the dirty flag is set even when the body then
			// parses to null.
			if (httpMessanger.getSuccessStatus()) {
				CacheOnApp.getInstance().cacheCheckinTime();
				GalberiaApplication.getAppliation().setCheckinDirty(true);
				checking = JSONParser.getCheckin(httpMessanger
						.getResponseString());
				if (checking != null) {
					GalberiaApplication.getAppliation().setCheckinLocation(
							checking.getLocationId());
					ArrayList<CheckinDetails> arrCheckin = GalberiaApplication
							.getAppliation().getCheckinDetails();
					// The application may not hold a list yet; the new check-in is appended and
					// the list is stored back.
					if(arrCheckin == null){
						arrCheckin = new ArrayList<CheckinDetails>();
					}
					arrCheckin.add(checking);
					GalberiaApplication.getAppliation().setCheckinDetails(
							arrCheckin);
				}

			} else {
				checking = new CheckinDetails();
				checking.setCreationStatus(false);
				checking.setErrorMsg(httpMessanger.getResponseString());
				checking.setHttpMessanger(httpMessanger);

			}
		} else {
			// No request is made offline, and unlike the HTTP failure branch no messenger is
			// attached.
			checking = new CheckinDetails();
			checking.setCreationStatus(false);
			checking.setErrorMsg(context
					.getString(R.string.no_network_access));
			checking.setHttpMessanger(null);
		}

		return checking;
	}

}
