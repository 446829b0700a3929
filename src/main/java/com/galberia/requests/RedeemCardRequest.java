/*
 * Posts a redemption of points or a reward to the redemptions endpoint and wraps the outcome in a
 * RedeemInfo. Each field is added behind its own guard. Zero or negative ids and points, a null
 * location and a null location id are simply omitted. Connectivity is checked before the POST.
 * Success marks check-ins dirty and parses the reply, while an HTTP failure or no network yields a
 * RedeemInfo with creation status false and an error message.
 */
package com.galberia.requests;

import android.content.Context;
import android.location.Location;

import com.galberia.R;
import com.galberia.application.GalberiaApplication;
import com.galberia.models.HTTPMessenger;
import com.galberia.models.RedeemInfo;
import com.galberia.services.ApiHandler;
import com.galberia.services.HttpServiceInteractor;
import com.galberia.services.JSONParser;
import com.galberia.utilities.Util;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class RedeemCardRequest {

	private static final String REDEEMABLE_ID = "redeemable_id";
	private static final String POINTS_TO_REDEEM = "redeemed_points";
	private static final String LATITUDE = "latitude";
	private static final String LONGITUDE = "longitude";
	private static final String LOCATION_ACCURACY = "gps_accuracy";
	private static final String LOCATION_ID = "location_id";
	private static final String REWARD_ID = "reward_id";
	private static final String BUSINESS_ID = "business_id";

	/**
	 * Posts a redemption; only positive ids/points and non-null values are
	 * sent as parameters.
	 */
	public static RedeemInfo redeemCard(Context context,
			String locationId, int businessId, Location location,
			double pointsToRedeem, int redeemableId, int rewardId) {

		RedeemInfo redeemInfo = null;
		GalberiaApplication myApplication = GalberiaApplication.getAppliation();
		String url = ApiHandler.getInstance().getApiRedemptionsCreate();
		List<NameValuePair> listPostParams = new ArrayList<NameValuePair>();

		if (location != null) {
			// Reported accuracy is scaled by 1.09 and truncated, so 20.0 becomes 21.8 and is sent
			// as 21.
			int locationAccuracyLevel = (int) (location.getAccuracy() * 1.09F);
			listPostParams
					.add(new BasicNameValuePair(LATITUDE, String
							.valueOf(location.getLatitude())));
			listPostParams.add(new BasicNameValuePair(LONGITUDE, String
					.valueOf(location.getLongitude())));
			listPostParams.add(new BasicNameValuePair(LOCATION_ACCURACY,
					String.valueOf(locationAccuracyLevel)));
		}

		if (locationId != null) {
			placeValue(LOCATION_ID, locationId, listPostParams);
		}

		if (businessId > 0) {
			placeValue(BUSINESS_ID, Integer.toString(businessId),
					listPostParams);
		}

		// Points are a double, so 50 points are sent as 50.0.
		if (pointsToRedeem > 0) {
			placeValue(POINTS_TO_REDEEM, String.valueOf(pointsToRedeem),
					listPostParams);
		}

		if (redeemableId > 0) {
			placeValue(REDEEMABLE_ID, String.valueOf(redeemableId),
					listPostParams);
		}

		if (rewardId > 0) {
			placeValue(REWARD_ID, String.valueOf(rewardId), listPostParams);
		}

		if (Util.hasInternetAccess(context)) {

			HttpServiceInteractor hhttpFeedRetriever = new HttpServiceInteractor();
			HTTPMessenger httpMessanger = hhttpFeedRetriever
					.retrieveFeedsViaPost(url, listPostParams,
							myApplication.getAuthToken());

			if (httpMessanger.getSuccessStatus()) {
				myApplication.setCheckinDirty(true);
				redeemInfo = JSONParser.getRedeemInfo(httpMessanger
						.getResponseString());
			} else {

				redeemInfo = new RedeemInfo();

				redeemInfo.setCreationStatus(false);
				redeemInfo.setErrorMsg(httpMessanger.getResponseString());
				redeemInfo.setHttpMessanger(httpMessanger);
			}
		} else {
			// Offline results carry no HTTP messenger, unlike the HTTP failure branch.
			redeemInfo = new RedeemInfo();
			redeemInfo.setCreationStatus(false);
			redeemInfo
					.setErrorMsg(context.getString(R.string.no_network_access));

		}
		return redeemInfo;
	}

	/**
	 * Overload without a location id; passing null keeps location_id out of the request.
	 */
	public static RedeemInfo redeemCard(Context context,
			int businessId, Location location, double pointsToRedeem,
			int redeemableId, int rewardId) {
		return redeemCard(context, null, businessId, location,
				pointsToRedeem, redeemableId, rewardId);
	}

	/**
	 * Adds the pair only for a non-null value; callers already filter the ids and points by sign.
	 */
	private static void placeValue(String name,String value,
			List<NameValuePair> listPostParams) {
		if (value != null) {
			listPostParams
					.add(new BasicNameValuePair(name, value));
		}
	}
}
