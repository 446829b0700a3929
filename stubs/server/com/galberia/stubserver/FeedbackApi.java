/*
 * Part of the stand-in loyalty backend (see StubServer): the feedback on a check-in (its rating,
 * message, Facebook post and the photo or video uploaded for it) and referrals, where after a
 * first check-in the guest refers one of the friends the server suggests: the other members no one
 * has referred yet.
 */
package com.galberia.stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

public class FeedbackApi {

	private final StubServer stub;

	private FeedbackApi(StubServer stub) {
		this.stub = stub;
	}

	static void register(StubServer stub) {
		FeedbackApi api = new FeedbackApi(stub);
		stub.route("POST", "/api/feedbacks", api::create);
		stub.route("PUT", "/api/feedbacks/([^/]+)", api::media);
		stub.route("GET", "/api/checkins/([^/]+)/referral_friends", api::friends);
		stub.route("PUT", "/api/checkins/([^/]+)", api::refer);
	}

	/** The server's record of the check-in with that id, or null: for tests to read what it holds. */
	public static JsonObject findCheckin(StubServer stub, String checkinId) {
		synchronized (stub) {
			for (JsonArray checkins : stub.checkins.values()) {
				for (JsonElement checkin : checkins) {
					if (checkin.getAsJsonObject().get("id").getAsString().equals(checkinId)) {
						return checkin.getAsJsonObject();
					}
				}
			}
		}
		return null;
	}

	/** The signed-in user's check-in with that id; 404 for any other. */
	private JsonObject checkin(StubServer.Call call, String checkinId) {
		JsonArray checkins = stub.checkins.get(stub.user(call).get("id").getAsString());
		for (JsonElement checkin : checkins) {
			if (checkin.getAsJsonObject().get("id").getAsString().equals(checkinId)) {
				return checkin.getAsJsonObject();
			}
		}
		throw new StubServer.ApiError(404, "Check-in not found.");
	}

	private static JsonObject feedback(JsonObject checkin) {
		if (!checkin.has("feedback")) {
			checkin.add("feedback", new JsonObject());
		}
		return checkin.getAsJsonObject("feedback");
	}

	/** The values come in the query; the rating is left out when there is none. */
	private Object create(StubServer.Call call) {
		JsonObject feedback = feedback(checkin(call, call.query.get("checkin_id")));
		feedback.addProperty("message", call.query.get("message"));
		feedback.addProperty("republishable", "1".equals(call.query.get("republishable")));
		if (call.query.containsKey("rating")) {
			feedback.addProperty("rating", Double.parseDouble(call.query.get("rating")));
		}
		if (call.query.containsKey("fb_id")) {
			feedback.addProperty("fb_id", call.query.get("fb_id"));
		}
		return feedback;
	}

	/** The URL of the uploaded photo or video; an empty one leaves the other as it was. */
	private Object media(StubServer.Call call) {
		JsonObject feedback = feedback(checkin(call, call.path.group(1)));
		for (String name : new String[] { "photo_url", "video_url" }) {
			String url = call.query.get(name);
			if (url != null && url.length() > 0) {
				feedback.addProperty(name, url);
			}
		}
		return feedback;
	}

	private Object friends(StubServer.Call call) {
		JsonObject user = stub.user(call);
		checkin(call, call.path.group(1));
		JsonArray friends = new JsonArray();
		for (JsonObject other : stub.users.values()) {
			if (other != user && !other.has("referred_by")) {
				JsonObject friend = new JsonObject();
				friend.add("id", other.get("id"));
				friend.add("first_name", other.get("first_name"));
				friend.add("last_name", other.get("last_name"));
				friends.add(friend);
			}
		}
		return friends;
	}

	/** The friend is recorded as referred by the user, and the check-in names them. */
	private Object refer(StubServer.Call call) {
		JsonObject user = stub.user(call);
		JsonObject checkin = checkin(call, call.path.group(1));
		JsonObject friend = stub.users.get(call.form.get("friend_to_refer"));
		if (friend == null || friend == user) {
			throw new StubServer.ApiError(404, "Friend not found.");
		}
		if (friend.has("referred_by")) {
			throw new StubServer.ApiError(422, "This friend has already been referred.");
		}
		friend.add("referred_by", user.get("id"));
		checkin.add("friend_to_refer", friend.get("id"));
		checkin.addProperty("for_referring_full_name",
				friend.get("first_name").getAsString() + " " + friend.get("last_name").getAsString());
		return checkin;
	}
}
