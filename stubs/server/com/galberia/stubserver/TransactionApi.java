/*
 * Part of the stand-in loyalty backend (see StubServer): point-of-sale transactions. The till
 * checks a guest in with the receipt's bar code and may redeem at the same time; the transaction
 * groups that check-in and redemption under its id, and the guest's app fetches it by that id.
 */
package com.galberia.stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.HashMap;
import java.util.Map;

class TransactionApi {

	private final StubServer stub;
	private final Map<String, JsonObject> transactions = new HashMap<String, JsonObject>();

	private TransactionApi(StubServer stub) {
		this.stub = stub;
	}

	static void register(StubServer stub) {
		TransactionApi api = new TransactionApi(stub);
		stub.route("POST", "/api/pos/transactions", api::create);
		stub.route("GET", "/api/transactions/([^/]+)", api::show);
	}

	/**
	 * The till's call: the guest (user_id) checks in with bar_code and, with redeemed_points or
	 * redeemable_id, redeems by the same rules as in the app. A refused redemption undoes the
	 * check-in, so the transaction is made whole or not at all.
	 */
	private Object create(StubServer.Call call) {
		JsonObject user = stub.users.get(call.form.get("user_id"));
		if (user == null) {
			throw new StubServer.ApiError(404, "No guest with this id.");
		}
		JsonObject checkin = CheckinApi.checkin(stub, user, call.form.get("bar_code"));
		JsonArray redemptions = new JsonArray();
		if (call.form.get("redeemed_points") != null || call.form.get("redeemable_id") != null) {
			try {
				redemptions.add(RedemptionApi.redeem(stub, user, call.form));
			} catch (StubServer.ApiError e) {
				stub.checkins.get(user.get("id").getAsString()).remove(checkin);
				throw e;
			}
		}
		JsonObject transaction = new JsonObject();
		transaction.addProperty("id", stub.newId());
		transaction.addProperty("user_id", user.get("id").getAsString());
		JsonArray checkins = new JsonArray();
		checkins.add(checkin);
		transaction.add("checkins", checkins);
		transaction.add("redemptions", redemptions);
		transactions.put(transaction.get("id").getAsString(), transaction);
		return transaction;
	}

	/** The signed-in user's own transaction; any other id is not found. */
	private Object show(StubServer.Call call) {
		JsonObject transaction = transactions.get(call.path.group(1));
		if (transaction == null
				|| !transaction.get("user_id").getAsString().equals(stub.user(call).get("id").getAsString())) {
			throw new StubServer.ApiError(404, "Transaction not found.");
		}
		return transaction;
	}
}
