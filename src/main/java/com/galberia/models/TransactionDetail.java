package com.galberia.models;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * Gson model of a point-of-sale transaction: the check-ins and redemptions made in it.
 */
public class TransactionDetail extends BusinessObject {
	private static final long serialVersionUID = 1L;

	@SerializedName("checkins")
	private ArrayList<CheckinDetails> checkins = new ArrayList<CheckinDetails>();
	@SerializedName("redemptions")
	private ArrayList<RedeemInfo> redemptions = new ArrayList<RedeemInfo>();

	public ArrayList<CheckinDetails> getCheckins() {
		return checkins;
	}

	public ArrayList<RedeemInfo> getRedemptions() {
		return redemptions;
	}
}
