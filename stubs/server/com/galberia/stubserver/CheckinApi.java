/*
 * Part of the stand-in loyalty backend (see StubServer): check-ins. A check-in takes a receipt's
 * bar code from the seed data's receipts, each good once, and earns one point per dollar of the
 * receipt, counted in hundredths of a point.
 */
package com.galberia.stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.Instant;
import java.time.temporal.ChronoUnit;

class CheckinApi {

	private final StubServer stub;

	private CheckinApi(StubServer stub) {
		this.stub = stub;
	}

	static void register(StubServer stub) {
		CheckinApi api = new CheckinApi(stub);
		stub.route("POST", "/api/checkins", api::create);
		stub.route("GET", "/api/checkins", call -> stub.checkins.get(stub.user(call).get("id").getAsString()));
	}

	private Object create(StubServer.Call call) {
		return checkin(stub, stub.user(call), call.form.get("bar_code"));
	}

	/** Checks the user in with a receipt's bar code; a receipt some check-in holds is used. */
	static JsonObject checkin(StubServer stub, JsonObject user, String code) {
		JsonObject receipt = null;
		for (JsonElement element : stub.seed.getAsJsonArray("receipts")) {
			if (element.getAsJsonObject().get("bar_code").getAsString().equals(code)) {
				receipt = element.getAsJsonObject();
			}
		}
		if (receipt == null) {
			throw new StubServer.ApiError(406, "We could not find this receipt. Please check the code.");
		}
		for (JsonArray held : stub.checkins.values()) {
			for (JsonElement checkin : held) {
				if (checkin.getAsJsonObject().get("bar_code").getAsString().equals(code)) {
					throw new StubServer.ApiError(406, "This receipt has already been used.");
				}
			}
		}
		JsonArray userCheckins = stub.checkins.get(user.get("id").getAsString());
		JsonObject checkin = new JsonObject();
		checkin.addProperty("id", stub.newId());
		checkin.addProperty("business_id", stub.card().get("id").getAsString());
		checkin.addProperty("card_id", stub.card().get("id").getAsString());
		checkin.addProperty("location_id", receipt.get("location_id").getAsString());
		checkin.addProperty("status", "loyalty");
		checkin.addProperty("created_at", Instant.now().truncatedTo(ChronoUnit.SECONDS).toString());
		checkin.addProperty("bar_code", receipt.get("bar_code").getAsString());
		checkin.addProperty("points_earned", Math.round(receipt.get("amount").getAsDouble() * 100));
		checkin.addProperty("allows_rating", true);
		checkin.addProperty("max_rating", 5);
		checkin.addProperty("first_galberia_at_business", userCheckins.size() == 0);
		userCheckins.add(checkin);
		return checkin;
	}
}
