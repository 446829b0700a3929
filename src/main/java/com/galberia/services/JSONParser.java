/*
 * Wraps Gson so each getter turns one JSON answer into a model or a list of models. All of them go
 * through one private generic parse that catches any exception, prints it and gives null. Callers
 * therefore check for null instead of catching.
 */
package com.galberia.services;

import com.galberia.models.BalanceDetails;
import com.galberia.models.BusinessLocation;
import com.galberia.models.CheckinDetails;
import com.galberia.models.RedeemInfo;
import com.galberia.models.User;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;

/**
 * Parses the backend's JSON answers into the models. Each method gives null for text that does
 * not parse.
 */
public class JSONParser {

	/**
	 * T is inferred from the caller's return type, so a mismatch with the Type passed shows up
	 * only in the caller.
	 */
	private static <T> T parse(String json, Type type) {
		try {
			// A new Gson is made for each call.
			return new Gson().fromJson(json, type);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	public static User getLogindUser(String json) {
		return parse(json, User.class);
	}

	public static BalanceDetails getBalance(String json) {
		return parse(json, BalanceDetails.class);
	}

	public static ArrayList<BusinessLocation> getLocations(String json) {
		// The anonymous TypeToken subclass keeps the element type, which ArrayList.class alone
		// would lose to erasure.
		return parse(json, new TypeToken<ArrayList<BusinessLocation>>() {
		}.getType());
	}

	public static ArrayList<CheckinDetails> getCheckins(String json) {
		return parse(json, new TypeToken<ArrayList<CheckinDetails>>() {
		}.getType());
	}

	public static CheckinDetails getCheckin(String json) {
		return parse(json, CheckinDetails.class);
	}

	public static RedeemInfo getRedeemInfo(String json) {
		return parse(json, RedeemInfo.class);
	}

	public static ArrayList<User> getRefferedUsers(String json) {
		return parse(json, new TypeToken<ArrayList<User>>() {
		}.getType());
	}
}
