/*
 * Part of the stand-in loyalty backend (see StubServer): each user's news messages and offers.
 * A user's own copy is made from the seed's templates at the first call, dated from that moment,
 * so that deletes and read marks stick to the user.
 */
package com.galberia.stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.Instant;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.time.temporal.ChronoUnit;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

class NewsApi {

	private static final DateTimeFormatter DATE = DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss'Z'")
			.withZone(ZoneOffset.UTC);

	private final StubServer stub;
	/** Each user's news messages ("notifications") and offers ("rewards"), by user id. */
	private final Map<String, JsonObject> feeds = new HashMap<String, JsonObject>();

	private NewsApi(StubServer stub) {
		this.stub = stub;
	}

	static void register(StubServer stub) {
		NewsApi api = new NewsApi(stub);
		stub.news = api;
		stub.route("GET", "/api/notifications_and_rewards", call -> api.newsAndRewards(stub.user(call)));
		stub.route("PUT", "/api/notifications", api::markRead);
		stub.route("DELETE", "/api/notifications/([^/]+)", api::delete);
	}

	/** The user's news messages, the pinned message, and the offers not yet redeemed. */
	private JsonObject newsAndRewards(JsonObject user) {
		JsonObject feed = feed(user);
		JsonObject answer = new JsonObject();
		answer.add("pinned_message", stub.seed.getAsJsonObject("news").get("pinned_message"));
		answer.add("notifications", feed.getAsJsonArray("notifications").deepCopy());
		JsonArray rewards = new JsonArray();
		for (JsonElement reward : feed.getAsJsonArray("rewards")) {
			if (!isRedeemed(user, reward.getAsJsonObject().get("id").getAsString())) {
				rewards.add(reward.deepCopy());
			}
		}
		if (!stub.feedWithoutRewards) {
			answer.add("rewards", rewards);
		}
		answer.add("badges", new JsonArray());
		return answer;
	}

	/** Marks the listed messages ("ids" joined with commas) read; how ("event_type") is required. */
	private Object markRead(StubServer.Call call) {
		JsonObject feed = feed(stub.user(call));
		String ids = call.form.get("ids");
		String eventType = call.form.get("event_type");
		if (ids == null || eventType == null) {
			throw new StubServer.ApiError(422, "ids and event_type are required.");
		}
		List<String> read = Arrays.asList(ids.split(","));
		JsonArray marked = new JsonArray();
		for (JsonElement element : feed.getAsJsonArray("notifications")) {
			JsonObject news = element.getAsJsonObject();
			if (read.contains(news.get("id").getAsString()) && news.get("read_at").isJsonNull()) {
				news.addProperty("read_at", DATE.format(Instant.now()));
				marked.add(news);
			}
		}
		return marked;
	}

	private Object delete(StubServer.Call call) {
		JsonArray notifications = feed(stub.user(call)).getAsJsonArray("notifications");
		for (int i = 0; i < notifications.size(); i++) {
			if (notifications.get(i).getAsJsonObject().get("id").getAsString().equals(call.path.group(1))) {
				return notifications.remove(i);
			}
		}
		throw new StubServer.ApiError(404, "Notification not found.");
	}

	/** The user's own news and offers, made from the seed's templates at the first call. */
	private JsonObject feed(JsonObject user) {
		String userId = user.get("id").getAsString();
		JsonObject feed = feeds.get(userId);
		if (feed == null) {
			JsonObject templates = stub.seed.getAsJsonObject("news");
			Instant now = Instant.now();
			JsonArray notifications = new JsonArray();
			for (JsonElement element : templates.getAsJsonArray("notifications")) {
				JsonObject template = element.getAsJsonObject();
				String sentAt = DATE.format(now.minus(template.get("sent_days_ago").getAsLong(), ChronoUnit.DAYS));
				JsonObject news = new JsonObject();
				news.addProperty("id", stub.newId());
				news.add("message", template.get("message"));
				news.addProperty("created_at", sentAt);
				news.addProperty("sent_at", sentAt);
				news.addProperty("sent_at_tz", sentAt);
				news.add("read_at", null);
				news.addProperty("status", "sent");
				news.addProperty("kind", "message");
				notifications.add(news);
			}
			JsonArray rewards = new JsonArray();
			for (JsonElement element : templates.getAsJsonArray("rewards")) {
				JsonObject template = element.getAsJsonObject();
				Instant end = now.plus(template.get("ends_in_days").getAsLong(), ChronoUnit.DAYS);
				JsonObject reward = new JsonObject();
				reward.addProperty("id", Integer.parseInt(stub.newId()));
				reward.add("redeemable_id", template.get("redeemable_id"));
				reward.add("description", template.get("description"));
				reward.add("discount_amount", template.get("discount_amount"));
				reward.addProperty("start_date_tz",
						DATE.format(now.minus(template.get("starts_days_ago").getAsLong(), ChronoUnit.DAYS)));
				reward.addProperty("end_date", DATE.format(end));
				reward.addProperty("end_date_tz", DATE.format(end));
				rewards.add(reward);
			}
			feed = new JsonObject();
			feed.add("notifications", notifications);
			feed.add("rewards", rewards);
			feeds.put(userId, feed);
		}
		return feed;
	}

	/** The user's offer with that id when it is not redeemed yet, else null. */
	JsonObject heldReward(JsonObject user, String rewardId) {
		for (JsonElement reward : feed(user).getAsJsonArray("rewards")) {
			if (reward.getAsJsonObject().get("id").getAsString().equals(rewardId) && !isRedeemed(user, rewardId)) {
				return reward.getAsJsonObject();
			}
		}
		return null;
	}

	/** Whether one of the user's redemptions spent this offer. */
	private boolean isRedeemed(JsonObject user, String rewardId) {
		JsonArray redemptions = stub.redemptions.get(user.get("id").getAsString());
		for (int i = 0; redemptions != null && i < redemptions.size(); i++) {
			JsonElement spent = redemptions.get(i).getAsJsonObject().get("reward_id");
			if (spent != null && !spent.isJsonNull() && spent.getAsString().equals(rewardId)) {
				return true;
			}
		}
		return false;
	}
}
