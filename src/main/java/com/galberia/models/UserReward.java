/*
 * Gson model of an offer the user holds. The name and thumbnail can be replaced after parsing:
 * UserNotificationV2.setOffers looks up redeemableId among the card's redeemables and, on a match,
 * copies that item's name and image here. When there is no match, the values Gson parsed stay.
 */
package com.galberia.models;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * An offer the user holds: a card redeemable, with its discount and validity dates. The name,
 * description and picture come from the redeemable.
 */
public class UserReward implements Serializable {

	private static final long serialVersionUID = 5304591713574306281L;

	@SerializedName("id")
	private int id;

	/**
	 * The key used to find the card's RedeemableItem; an id with no match leaves the name and
	 * thumbnail as parsed.
	 */
	@SerializedName("redeemable_id")
	private String redeemableId;

	@SerializedName("name")
	private String name;

	@SerializedName("description")
	private String description;

	@SerializedName("thumbnail")
	private String thumbnail;

	@SerializedName("discount_amount")
	private String discountAmount;

	@SerializedName("end_date")
	private String endDate;

	@SerializedName("end_date_tz")
	private String endDateTZ;

	@SerializedName("start_date_tz")
	private String startDateTZ;

	public int getId() {
		return id;
	}

	public String getRedeemableId() {
		return redeemableId;
	}

	public String getName() {
		return name;
	}

	/**
	 * Called from UserNotificationV2.setOffers with the matching redeemable's name.
	 */
	public void setName(String name) {
		this.name = name;
	}

	public String getDescription() {
		return description;
	}

	public String getThumbnail() {
		return thumbnail;
	}

	/**
	 * Receives the matching redeemable's image.
	 */
	public void setThumbnail(String thumbnail) {
		this.thumbnail = thumbnail;
	}

	public String getDiscountAmount() {
		return discountAmount;
	}

	public String getEndDate() {
		return endDate;
	}

	public String getEndDateTZ() {
		return endDateTZ;
	}

	public String getStartDateTZ() {
		return startDateTZ;
	}
}
