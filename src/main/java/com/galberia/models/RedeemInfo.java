/*
 * Models the result of a redemption as Gson maps it from the server, and forwards new redemption
 * requests to RedeemCardRequest. The two background URL getters turn relative paths into full URLs
 * with the application's resource prefix, leaving http and https URLs as they are. Both redeemCard
 * overloads end in RedeemCardRequest.redeemCard, the shorter one passing a null location id, and
 * return its RedeemInfo unchanged.
 */
package com.galberia.models;

import android.content.Context;
import android.location.Location;
import android.webkit.URLUtil;

import com.google.gson.annotations.SerializedName;
import com.galberia.config.AppSpecificConstatnts;
import com.galberia.requests.RedeemCardRequest;

public class RedeemInfo extends BusinessObject {
	private static final long serialVersionUID = -3812140524860426082L;
	@SerializedName("internal_tracking_code")
	private String trackingCode;
	@SerializedName("redemption_bg_url")
	private String bgURL;
	@SerializedName("id")
	private String id;
	@SerializedName("created_at")
	private String createdAt;
	/**
	 * Gson writes this field directly from the response, so it holds the server's raw number; only
	 * setExpiryTime scales its input to milliseconds, and getExpiryTime returns whichever value
	 * was stored last.
	 */
	@SerializedName("redemption_expiry")
	private int expiryTime = 0;
	@SerializedName("updated_at")
	private String updatedAt;
	/**
	 * Points are doubles, so fractional amounts survive parsing.
	 */
	@SerializedName("points_requested")
	private double pointsRequested;
	@SerializedName("redeemed_points")
	private double redeemedPoints;
	@SerializedName("code_status")
	private String codeStatus;
	@SerializedName("expiring_on")
	private String expiringOn;
	@SerializedName("redeemable_id")
	private String redeemableId;
	@SerializedName("redemption_bg_original_url")
	private String redemptionBgOriginalUrl;
	@SerializedName("redeemed_item")
	private String redeemedRewardName;
	@SerializedName("redemption_message")
	private String redemptionMsg;

	public String getRedemptionBgOriginalUrl() {
		return URLUtil.isNetworkUrl(redemptionBgOriginalUrl) ? redemptionBgOriginalUrl
				: AppSpecificConstatnts.getResourcePrefix() + redemptionBgOriginalUrl;

	}

	public void setRedemptionBgOriginalUrl(String redemptionBgOriginalUrl) {
		this.redemptionBgOriginalUrl = redemptionBgOriginalUrl;
	}

	public String getRedeemableId() {
		return redeemableId;
	}

	public void setRedeemableId(String redeemableId) {
		this.redeemableId = redeemableId;
	}

	private HTTPMessenger httpMessanger;

	public HTTPMessenger getHttpMessanger() {
		return httpMessanger;
	}

	public void setHttpMessanger(HTTPMessenger httpMessanger) {
		this.httpMessanger = httpMessanger;
	}

	public String getCreatedAt() {
		return createdAt;
	}

	public void setCreatedAt(String createdAt) {
		this.createdAt = createdAt;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getTrackingCode() {
		return trackingCode;
	}

	public void setTrackingCode(String trackingCode) {
		this.trackingCode = trackingCode;
	}

	/**
	 * Applies the same rule to bgURL as getRedemptionBgOriginalUrl does to its own field.
	 */
	public String getBgURL() {
		return URLUtil.isNetworkUrl(bgURL) ? bgURL : AppSpecificConstatnts.getResourcePrefix() + bgURL;
	}

	public void setBgURL(String bgURL) {
		this.bgURL = bgURL;
	}

	public int getExpiryTime() {
		return expiryTime;
	}

	/**
	 * Treats its input as minutes: 5 becomes 5 * 60 * 1000 = 300000 milliseconds. The int product
	 * overflows above 35791 minutes, since 35792 * 60000 exceeds Integer.MAX_VALUE.
	 */
	public void setExpiryTime(int expiryTime) {
		this.expiryTime = expiryTime * 60 * 1000;
	}

	public String getRedemptionMsg() {
		return redemptionMsg;
	}

	public void setRedemptionMsg(String redemptionMsg) {
		this.redemptionMsg = redemptionMsg;
	}

	public String getUpdatedAt() {
		return updatedAt;
	}

	public void setUpdatedAt(String updatedAt) {
		this.updatedAt = updatedAt;
	}

	public double getPointsRequested() {
		return pointsRequested;
	}

	public void setPointsRequested(double pointsRequested) {
		this.pointsRequested = pointsRequested;
	}

	public double getRedeemedPoints() {
		return redeemedPoints;
	}

	public void setRedeemedPoints(double redeemedPoints) {
		this.redeemedPoints = redeemedPoints;
	}

	public String getCodeStatus() {
		return codeStatus;
	}

	public void setCodeStatus(String codeStatus) {
		this.codeStatus = codeStatus;
	}

	public String getExpiringOn() {
		return expiringOn;
	}

	public void setExpiringOn(String expiringOn) {
		this.expiringOn = expiringOn;
	}

	public String getRedeemedRewardName() {
		return redeemedRewardName;
	}

	public void setRedeemedRewardName(String redeemedRewardName) {
		this.redeemedRewardName = redeemedRewardName;
	}

	/**
	 * Redeems without a location id by delegating to the full overload with null in that place.
	 */
	public static RedeemInfo redeemCard(Context con, int businessId, Location location, double pointsRequested,
			int redeemableId, int rewardId) {
		return redeemCard(con, null, businessId, location, pointsRequested, redeemableId, rewardId);
	}

	public static RedeemInfo redeemCard(Context con, String locationId, int businessId, Location location,
			double pointsRequested, int redeemableId, int rewardId) {
		return RedeemCardRequest.redeemCard(con, locationId, businessId, location, pointsRequested, redeemableId,
				rewardId);
	}

}
