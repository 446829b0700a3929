/*
 * Part of the stand-in loyalty backend (see StubServer): redemptions. A dollar amount is spent
 * from the user's banked rewards, a redeemable is one of the card's; each redemption gets a code to
 * show at the till.
 */
package com.galberia.stubserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.Instant;
import java.time.temporal.ChronoUnit;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

class RedemptionApi {

	/** Minutes a redemption code stays good. */
	private static final int EXPIRY_MINUTES = 15;

	static void register(StubServer stub) {
		stub.route("POST", "/api/redemptions", call -> create(stub, call));
		stub.route("GET", "/api/redemptions", call -> stub.redemptions.get(stub.user(call).get("id").getAsString()));
	}

	private static Object create(StubServer stub, StubServer.Call call) {
		return redeem(stub, stub.user(call), call.form);
	}

	/** Redeems for the user the offer, redeemable or dollar amount the form names. */
	static JsonObject redeem(StubServer stub, JsonObject user, Map<String, String> form) {
		JsonObject redemption = new JsonObject();
		if (form.get("reward_id") != null) {
			JsonObject reward = stub.news.heldReward(user, form.get("reward_id"));
			if (reward == null) {
				throw new StubServer.ApiError(422, "You don't hold this offer.");
			}
			redemption.addProperty("reward_id", form.get("reward_id"));
			redemption.add("redeemable_id", reward.get("redeemable_id"));
			redemption.addProperty("redeemed_item",
					redeemable(stub, reward.get("redeemable_id").getAsString()).get("name").getAsString());
			redemption.add("points_requested", reward.get("discount_amount"));
			redemption.addProperty("redeemed_points", reward.get("discount_amount").getAsDouble());
		} else if (form.get("redeemable_id") != null) {
			JsonObject redeemable = redeemable(stub, form.get("redeemable_id"));
			if (redeemable == null) {
				throw new StubServer.ApiError(422, "This reward is not available.");
			}
			redemption.addProperty("redeemable_id", redeemable.get("id").getAsString());
			redemption.addProperty("redeemed_item", redeemable.get("name").getAsString());
			redemption.addProperty("points_requested", redeemable.get("points").getAsDouble());
			redemption.addProperty("redeemed_points", redeemable.get("points").getAsDouble());
		} else {
			double amount = form.get("redeemed_points") == null ? 0
					: Double.parseDouble(form.get("redeemed_points"));
			if (amount <= 0) {
				throw new StubServer.ApiError(422, "Please enter an amount more than zero.");
			}
			double banked = UserApi.balance(stub, user).get("banked_rewards").getAsDouble();
			if (amount > banked + 0.001) {
				throw new StubServer.ApiError(406, String.format(Locale.US,
						"You have $%.2f in rewards, not enough to redeem $%.2f.", banked, amount));
			}
			redemption.addProperty("points_requested", amount);
			redemption.addProperty("redeemed_points", amount);
		}
		Instant now = Instant.now().truncatedTo(ChronoUnit.SECONDS);
		redemption.addProperty("id", stub.newId());
		redemption.addProperty("internal_tracking_code",
				UUID.randomUUID().toString().substring(0, 6).toUpperCase(Locale.US));
		redemption.addProperty("code_status", "active");
		redemption.addProperty("created_at", now.toString());
		redemption.addProperty("updated_at", now.toString());
		redemption.addProperty("redemption_expiry", EXPIRY_MINUTES);
		redemption.addProperty("expiring_on", now.plus(EXPIRY_MINUTES, ChronoUnit.MINUTES).toString());
		stub.redemptions.get(user.get("id").getAsString()).add(redemption);
		return redemption;
	}

	/** The card's redeemable with that id, else null. */
	private static JsonObject redeemable(StubServer stub, String id) {
		for (JsonElement element : stub.card().getAsJsonArray("redeemables")) {
			if (element.getAsJsonObject().get("id").getAsString().equals(id)) {
				return element.getAsJsonObject();
			}
		}
		return null;
	}
}
