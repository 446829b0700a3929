/*
 * Models one loyalty check-in as Gson maps it from the server's JSON, and gathers the static calls
 * that fetch, create and follow up check-ins. Reads go through getCheckins, which serves a cached
 * JSON list when the application does not mark check-ins dirty and otherwise queues a
 * CheckinRequest on the shared Volley queue. The addCheckins overloads each build a string map of
 * form parameters, dropping null values through putParamInMap, and pass it to
 * CreateCheckinRequest.addCheckins, whose result they return. Feedback, referral and
 * referral-update calls hand their arguments to their own request classes, and results reach the
 * caller's listeners.
 */
package com.galberia.models;

import android.annotation.SuppressLint;
import android.content.Context;
import android.location.Location;
import android.util.Log;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;
import com.galberia.application.MyVolley;
import com.galberia.application.GalberiaApplication;
import com.galberia.config.AppSpecificConstatnts;
import com.galberia.requests.CheckinRequest;
import com.galberia.requests.CreateCheckinRequest;
import com.galberia.requests.CreateFeedbackRequest;
import com.galberia.requests.GetReferFriendRequest;
import com.galberia.requests.UpdateCheckinReferralsRequest;
import com.galberia.requests.UpdateFeedbackRequest;
import com.galberia.services.CacheOnApp;
import com.galberia.services.JSONParser;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class CheckinDetails extends BusinessObject {
	private static final long serialVersionUID = -3059253392760618781L;

	@SerializedName("business_id")
	private String businessId;
	@SerializedName("id")
	private String chekinId;
	@SerializedName("status")
	private String chekinStatus;
	@SerializedName("card_id")
	private String cardId;
	@SerializedName("location_id")
	private String locationId;
	@SerializedName("location_name")
	private String locationName;
	@SerializedName("created_at")
	private String createdAt;
	@SerializedName("for_referring_full_name")
	private String referralName;
	/**
	 * Read from pending_refresh and exposed through isCheckinAmountPending; as a primitive boolean
	 * it also reads false when the key is absent from the response.
	 */
	@SerializedName("pending_refresh")
	private boolean isCheckinAmountPending;
	@SerializedName("receipt_picture_url")
	private String reciptPictureUrl;
	/**
	 * Primitive ints, so a missing points key leaves 0 rather than null.
	 */
	@SerializedName("points_available")
	private int pointsAvailable;
	@SerializedName("points_earned")
	private int pointsEarned;
	@SerializedName("allows_rating")
	private boolean isRatingAllowed;
	@SerializedName("max_rating")
	private int maxRating;
	@SerializedName("current_membership_level")
	private String currentMembershipLevel;
	@SerializedName("share_message")
	private String sharingMsg;
	@SerializedName("first_checkin_message")
	private String firstCheckinMsg;
	/**
	 * Has no SerializedName, so Gson matches it against a JSON key spelled exactly payloadMessage,
	 * the field name.
	 */
	private String payloadMessage;

	/**
	 * This is boxed, so it stays null when the key is missing from the response. Callers of
	 * isFirstGalberia that unbox it will throw in that case.
	 */
	@SerializedName("first_galberia_at_business")
	private Boolean first_galberia_at_business;
	@SerializedName("scheduled_expiry_on")
	private String scheduled_expiry_on;
	@SerializedName("survey_url")
	private String surveyUrl;

	public int getMaxRating() {
		return maxRating;
	}

	public void setMaxRating(int maxRating) {
		this.maxRating = maxRating;
	}

	public boolean isRatingAllowed() {
		return isRatingAllowed;
	}

	public void setRatingAllowed(boolean isRatingAllowed) {
		this.isRatingAllowed = isRatingAllowed;
	}

	public String getCurrentMembershipLevel() {
		return currentMembershipLevel;
	}

	public void setCurrentMembershipLevel(String currentMembershipLevel) {
		this.currentMembershipLevel = currentMembershipLevel;
	}

	private HTTPMessenger httpMessanger;

	public HTTPMessenger getHttpMessanger() {
		return httpMessanger;
	}

	public void setHttpMessanger(HTTPMessenger httpMessanger) {
		this.httpMessanger = httpMessanger;
	}

	public String getBusinessId() {
		return businessId;
	}

	public void setBusinessId(String businessId) {
		this.businessId = businessId;
	}

	public String getCardId() {
		return cardId;
	}

	public void setCardId(String cardId) {
		this.cardId = cardId;
	}

	public String getCreatedAt() {
		return createdAt;
	}

	public void setCreatedAt(String createdAt) {
		this.createdAt = createdAt;
	}

	public String getReferralName() {
		return referralName;
	}

	public void setReferralName(String referralName) {
		this.referralName = referralName;
	}

	public String getCheckinId() {
		return chekinId;
	}

	public void setCheckinId(String chekinId) {
		this.chekinId = chekinId;
	}

	public String getLocationId() {
		return locationId;
	}

	public void setLocationId(String locationId) {
		this.locationId = locationId;
	}

	public String getSharingMsg() {
		return sharingMsg;
	}

	public void setSharingMsg(String sharingMsg) {
		this.sharingMsg = sharingMsg;
	}

	public boolean isCheckinAmountPending() {
		return isCheckinAmountPending;
	}

	public void setCheckinAmountPending(boolean isCheckinAmountPending) {
		this.isCheckinAmountPending = isCheckinAmountPending;
	}

	/**
	 * The three kinds that getChekinStatus maps the raw status text onto; the server value itself
	 * stays a String in chekinStatus.
	 */
	public enum CheckinStatus {
		REFERRAL, GIFT, LOYALTY
	};

	private String userId;

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	/**
	 * Compares the raw status case-insensitively: Referral or REFERRAL gives REFERRAL, gift gives
	 * GIFT, and anything else, including null or an unknown word such as bonus, falls through to
	 * LOYALTY. The null checks come first so toLowerCase is never called on null; the lint
	 * suppression covers toLowerCase using the default locale.
	 */
	@SuppressLint("DefaultLocale")
	public CheckinStatus getChekinStatus() {

		return (chekinStatus != null && (chekinStatus.toLowerCase()).compareTo("referral") == 0)
				? CheckinStatus.REFERRAL
				: (chekinStatus != null && (chekinStatus.toLowerCase()).compareTo("gift") == 0)
						? CheckinStatus.GIFT
						: CheckinStatus.LOYALTY;
	}

	public void setChekinStatus(String chekinStatus) {
		this.chekinStatus = chekinStatus;
	}

	public String getLocationName() {
		return locationName;
	}

	public void setLocationName(String locationName) {
		this.locationName = locationName;
	}

	public String getReciptPictureUrl() {
		return reciptPictureUrl;
	}

	public void setReciptPictureUrl(String reciptPictureUrl) {
		this.reciptPictureUrl = reciptPictureUrl;
	}

	public int getPointsAvailable() {
		return pointsAvailable;
	}

	public void setPointsAvailable(int pointsAvailable) {
		this.pointsAvailable = pointsAvailable;
	}

	public int getPointsEarned() {
		return pointsEarned;
	}

	public void setPointsEarned(int pointsEarned) {
		this.pointsEarned = pointsEarned;
	}

	public Boolean isFirstGalberia() {
		return first_galberia_at_business;
	}

	public void setFirstGalberiaAtBusiness(Boolean isFirstGalberiaAtBusiness) {
		first_galberia_at_business = isFirstGalberiaAtBusiness;
	}

	public String getFirstCheckinMsg() {
		return firstCheckinMsg;
	}

	public void setFirstCheckinMsg(String firstCheckinMsg) {
		this.firstCheckinMsg = firstCheckinMsg;
	}

	public String getPayloadMessage() {
		return payloadMessage;
	}

	public void setPayloadMessage(String payloadMessage) {
		this.payloadMessage = payloadMessage;
	}

	/**
	 * Delivers the user's check-in list to onSuccess by one of three paths, tried in the order
	 * below. The cache path calls onSuccess synchronously, before this method returns, while the
	 * network path calls back later through Volley, so callers must handle both timings.
	 */
	public static void getCheckins(Context context, Response.Listener<ArrayList<CheckinDetails>> onSuccess,
			Response.ErrorListener onError) {
		Log.e("Checkin Details", "Checkin Details");
		GalberiaApplication mApp = (GalberiaApplication) context.getApplicationContext();
		String authToken = mApp.getAuthToken();
		// Without an auth token no request is sent; onSuccess receives null rather than onError
		// being called, so a listener must treat null as no data.
		if (authToken == null) {

			onSuccess.onResponse(null);

		} else {
			// The cached copy is used only when the application's dirty flag is clear and the
			// stored text is non-empty; a missing or empty cache falls through to the network even
			// when the flag is clear.
			if (GalberiaApplication.getAppliation().isCheckinDirty() == false) {
				String jsonData = CacheOnApp.getInstance().fetch(AppSpecificConstatnts.FILE_User_Checkins);
				if (jsonData != null && jsonData.length() > 0) {
					onSuccess.onResponse(JSONParser.getCheckins(jsonData));
					return;
				}
			}

			// The queued request parses the response and calls onSuccess or onError; this method
			// neither writes the cache nor clears the dirty flag itself.
			RequestQueue queue = MyVolley.getRequestQueue();

			CheckinRequest<ArrayList<CheckinDetails>> lRequest = new CheckinRequest<ArrayList<CheckinDetails>>(
					onSuccess, onError);
			queue.add(lRequest);
		}
	}

	/**
	 * Beacon check-in that sends the beacon identifiers and puts beaconAccuracy under the
	 * gps_accuracy key. Null strings are omitted from the map, while the int ids are always sent
	 * as decimal text, so 42 becomes "42".
	 */
	public static CheckinDetails addCheckins(Context context, int businessId, int cardId, String beaconUdid,
			String beaconMajor, String beaconMinor, String beaconAccuracy) {
		Map<String, String> params = new HashMap<String, String>();
		putParamInMap("business_id", Integer.toString(businessId), params);
		putParamInMap("card_id", Integer.toString(cardId), params);
		putParamInMap("beacon_uuid", beaconUdid, params);
		putParamInMap("beacon_major", beaconMajor, params);
		putParamInMap("beacon_minor", beaconMinor, params);
		putParamInMap("gps_accuracy", beaconAccuracy, params);
		return CreateCheckinRequest.addCheckins(context, params);
	}

	/**
	 * Receipt check-in by image URL and amount with no position; location_id, receipt_url and
	 * receipt_amount are each left out when null.
	 */
	public static CheckinDetails addCheckins(Context context, int businessId, int cardId, String locationId,
			String imageurl, String price) {
		Map<String, String> params = new HashMap<String, String>();
		putParamInMap("business_id", Integer.toString(businessId), params);
		putParamInMap("card_id", Integer.toString(cardId), params);
		putParamInMap("location_id", locationId, params);
		putParamInMap("receipt_url", imageurl, params);
		putParamInMap("receipt_amount", price, params);
		return CreateCheckinRequest.addCheckins(context, params);
	}

	/**
	 * Same receipt parameters as the overload above, plus position data when location is non-null;
	 * a null location sends no latitude, longitude or gps_accuracy and does not fall back to the
	 * application's location.
	 */
	public static CheckinDetails addCheckins(Context context, int businessId, int cardId, String locationId,
			Location location, String imageurl, String price) {
		Map<String, String> params = new HashMap<String, String>();
		putParamInMap("business_id", Integer.toString(businessId), params);
		putParamInMap("card_id", Integer.toString(cardId), params);
		putParamInMap("location_id", locationId, params);
		putParamInMap("receipt_url", imageurl, params);
		putParamInMap("receipt_amount", price, params);
		if (location != null) {
			// Accuracy is scaled by 1.09 and truncated toward zero: 10 metres gives 10.9, sent as
			// 10; 50 metres gives 54.5, sent as 54.
			int accuracyLevel = (int) (location.getAccuracy() * 1.09f);
			putParamInMap("latitude", String.valueOf(location.getLatitude()), params);
			putParamInMap("longitude", String.valueOf(location.getLongitude()), params);
			putParamInMap("gps_accuracy", String.valueOf(accuracyLevel), params);
		}
		return CreateCheckinRequest.addCheckins(context, params);
	}

	/**
	 * Scan check-in carrying the decoded QR text and bar code; manual is always sent, as true or
	 * false, since String.valueOf of a primitive boolean is never null.
	 */
	public static CheckinDetails addCheckins(Context context, int businessId, int cardId, String locationId,
			String qr_decoded, String bar_code, String receipt_amount, boolean isManualFlag) {
		Map<String, String> params = new HashMap<String, String>();
		putParamInMap("business_id", Integer.toString(businessId), params);
		putParamInMap("card_id", Integer.toString(cardId), params);
		putParamInMap("location_id", locationId, params);
		putParamInMap("qr_decoded", qr_decoded, params);
		putParamInMap("bar_code", bar_code, params);
		putParamInMap("receipt_amount", receipt_amount, params);
		putParamInMap("manual", String.valueOf(isManualFlag), params);
		return CreateCheckinRequest.addCheckins(context, params);
	}

	/**
	 * Scan check-in with optional position; it sends the same map as the overload above when
	 * location is null.
	 */
	public static CheckinDetails addCheckins(Context context, int businessId, int cardId, String locationId,
			Location location, String qr_decoded, String bar_code, String receipt_amount, boolean isManualFlag) {
		Map<String, String> params = new HashMap<String, String>();
		putParamInMap("business_id", Integer.toString(businessId), params);
		putParamInMap("card_id", Integer.toString(cardId), params);
		putParamInMap("location_id", locationId, params);
		putParamInMap("qr_decoded", qr_decoded, params);
		putParamInMap("bar_code", bar_code, params);
		putParamInMap("receipt_amount", receipt_amount, params);
		putParamInMap("manual", String.valueOf(isManualFlag), params);
		if (location != null) {
			int accuracyLevel = (int) (location.getAccuracy() * 1.09f);
			putParamInMap("latitude", String.valueOf(location.getLatitude()), params);
			putParamInMap("longitude", String.valueOf(location.getLongitude()), params);
			putParamInMap("gps_accuracy", String.valueOf(accuracyLevel), params);
		}
		return CreateCheckinRequest.addCheckins(context, params);
	}

	/**
	 * Scan check-in that, unlike the other overloads, fills a null location from the application's
	 * stored location and sends no location_id. manual is a boxed Boolean, so String.valueOf takes
	 * its Object form and a null manual is sent as the text null instead of being omitted.
	 */
	public static CheckinDetails addCheckins(Context context, int businessId, int cardId, Location location,
			String qr_decoded, String bar_code, String receipt_amount, Boolean manual) {

		if (location == null) {
			location = GalberiaApplication.getAppliation().getLocation();
		}

		Map<String, String> params = new HashMap<String, String>();

		// Both the caller's location and the fallback may be null, in which case only the three
		// position keys are skipped.
		if (location != null) {
			int accuracyLevel = (int) (location.getAccuracy() * 1.09f);
			putParamInMap("latitude", String.valueOf(location.getLatitude()), params);
			putParamInMap("longitude", String.valueOf(location.getLongitude()), params);
			putParamInMap("gps_accuracy", String.valueOf(accuracyLevel), params);
		}

		putParamInMap("business_id", Integer.toString(businessId), params);
		putParamInMap("card_id", Integer.toString(cardId), params);
		putParamInMap("qr_decoded", qr_decoded, params);
		putParamInMap("bar_code", bar_code, params);
		putParamInMap("qr_decoded", qr_decoded, params);
		putParamInMap("bar_code", bar_code, params);
		putParamInMap("receipt_amount", receipt_amount, params);
		putParamInMap("manual", String.valueOf(manual), params);
		return CreateCheckinRequest.addCheckins(context, params);
	}

	/**
	 * Skips null values so that an absent argument leaves its key out of the request instead of
	 * sending null; empty strings are not filtered and go through as they are. A later call with
	 * the same key replaces the earlier value.
	 */
	private static void putParamInMap(String key, String value, Map<String, String> map) {
		if (value != null) {
			map.put(key, value);
		}

	}

	/**
	 * Builds the same CreateFeedbackRequest, with the same arguments and high priority, as
	 * updateFeedbackRequest; both send sharingMsg, isRepublishable and pic_facebook for one
	 * check-in and deliver a String result to onSuccess.
	 */
	public static void updateCheckins(Context con, String checkinId, String sharingMsg, String isRepublishable,
			String pic_facebook, Response.Listener<String> onSuccess, Response.ErrorListener onError) {

		RequestQueue queue = MyVolley.getRequestQueue();
		// The TypeToken's anonymous subclass captures the result type, here plain String, for the
		// request to convert its response into.
		Type returnType = new TypeToken<String>() {
		}.getType();
		CreateFeedbackRequest checkinsRequest = new CreateFeedbackRequest(con, checkinId, sharingMsg, isRepublishable,
				pic_facebook, returnType, onSuccess, onError, Request.Priority.HIGH);
		queue.add(checkinsRequest);
	}

	public static void updateFeedbackRequest(Context con, String checkinId, String sharingMsg, String isRepublishable,
			String pic_facebook, Response.Listener<String> onSuccess, Response.ErrorListener onError) {

		RequestQueue queue = MyVolley.getRequestQueue();
		Type returnType = new TypeToken<String>() {
		}.getType();
		CreateFeedbackRequest checkinsRequest = new CreateFeedbackRequest(con, checkinId, sharingMsg, isRepublishable,
				pic_facebook, returnType, onSuccess, onError, Request.Priority.HIGH);
		queue.add(checkinsRequest);
	}

	/**
	 * Sends photo and video URLs for one check-in through UpdateFeedbackRequest rather than
	 * CreateFeedbackRequest, also at high priority.
	 */
	public static void updateFeedbackRequestAmazon(Context con, String checkinId, String photoUrl, String videoUrl,
			Response.Listener<String> onSuccess, Response.ErrorListener onError) {

		RequestQueue queue = MyVolley.getRequestQueue();
		Type returnType = new TypeToken<String>() {
		}.getType();
		UpdateFeedbackRequest checkinsRequest = new UpdateFeedbackRequest(con, checkinId, photoUrl, videoUrl,
				returnType, onSuccess, onError, Request.Priority.HIGH);
		queue.add(checkinsRequest);
	}

	/**
	 * Queues a GetReferFriendRequest for the given check-in at high priority; the result reaches
	 * onSuccess as a String, and the boolean argument is passed to the request unchanged.
	 */
	public static void getRefferalFriends(Context con, String checkinId, Response.Listener<String> onSuccess,
			Response.ErrorListener onError) {
		RequestQueue queue = MyVolley.getRequestQueue();

		Type returnType = new TypeToken<String>() {
		}.getType();
		GetReferFriendRequest lRequest = new GetReferFriendRequest(con, true, checkinId, returnType, onSuccess, onError,
				Request.Priority.HIGH);
		queue.add(lRequest);
	}

	/**
	 * Unlike the listener-based calls above, returns the HTTPMessenger that
	 * UpdateCheckinReferralsRequest.UpdateCheckinReferrals produces, so the caller reads the
	 * outcome from that object.
	 */
	public static HTTPMessenger updateCheckinsReferrals(Context con, String checkinId, String recipientId) {

		return UpdateCheckinReferralsRequest.UpdateCheckinReferrals(con, checkinId, recipientId);
	}

	public String getSurveyUrl() {
		return surveyUrl;
	}

	public void setSurveyUrl(String surveyUrl) {
		this.surveyUrl = surveyUrl;
	}

	/**
	 * Kept as the raw server text; no date parsing happens in this class.
	 */
	public String getScheduled_expiry_on() {
		return scheduled_expiry_on;
	}

	public void setScheduled_expiry_on(String scheduled_expiry_on) {
		this.scheduled_expiry_on = scheduled_expiry_on;
	}
}
