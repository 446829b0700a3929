/*
 * Part of the stand-in loyalty backend (see StubServer): sign-up, sign-in and sign-out, the user's
 * profile, and the balance worked out from the user's check-ins and redemptions.
 */
package com.galberia.stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

class UserApi {

	private static final String[] TEXT_FIELDS = { "first_name", "last_name", "email", "phone", "birthday",
			"anniversary", "gender", "zip_code", "address_line1", "secondary_email", "favourite_locations",
			"unsubscribed", "gcm_token", "fb_uid", "access_token" };
	/** A date as the app sends it ("1990/5/15" or "1990-05-15"); kept as yyyy-MM-dd. */
	private static final Pattern DATE = Pattern.compile("(\\d{4})[/-](\\d{1,2})[/-](\\d{1,2})");
	private static final String[] FLAG_FIELDS = { "wants_menu_notifications", "email_unsubscribe",
			"allow_push_notifications" };

	private final StubServer stub;
	private final Map<String, String> passwords = new HashMap<String, String>();

	UserApi(StubServer stub) {
		this.stub = stub;
	}

	static void register(StubServer stub) {
		UserApi api = new UserApi(stub);
		stub.route("POST", "/api/users/signup", api::signUp);
		stub.route("POST", "/api/users/signin", api::signIn);
		stub.route("GET", "/api/users/signin/refresh", call -> stub.user(call));
		stub.route("DELETE", "/api/users/signin", api::signOut);
		stub.route("PUT", "/api/users", call -> {
			JsonObject user = stub.user(call);
			if (field(call, "email") != null) {
				api.checkEmail(field(call, "email"), user);
			}
			return update(api.invite(user, field(call, "invite_code")), call);
		});
		stub.route("GET", "/api/users/balance", call -> balance(stub, stub.user(call)));
	}

	/** A new user with the given fields ("user[...]" or plain names) and a session. */
	JsonObject create(StubServer.Call call) {
		checkEmail(field(call, "email"), null);
		JsonObject user = new JsonObject();
		String id = stub.newId();
		user.addProperty("id", id);
		user.addProperty("referral_code", "SOUP" + id);
		user.addProperty("allow_push_notifications", true);
		user.add("preferred_menu_items", new JsonArray());
		stub.users.put(id, user);
		stub.checkins.put(id, new JsonArray());
		stub.redemptions.put(id, new JsonArray());
		update(user, call);
		return session(user);
	}

	/** Refuses an email that is malformed or belongs to another user than the given one. */
	private void checkEmail(String email, JsonObject user) {
		if (email == null || !email.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) {
			throw new StubServer.ApiError(422, "Email is invalid.");
		}
		for (JsonObject other : stub.users.values()) {
			if (other != user && email.equalsIgnoreCase(other.get("email").getAsString())) {
				throw new StubServer.ApiError(422, "Email has already been taken.");
			}
		}
	}

	private Object signUp(StubServer.Call call) {
		String password = field(call, "password");
		if (password == null || password.length() < 6) {
			throw new StubServer.ApiError(422, "Password is too short (minimum is 6 characters).");
		}
		String confirmation = field(call, "password_confirmation");
		if (confirmation != null && !confirmation.equals(password)) {
			throw new StubServer.ApiError(422, "Password confirmation doesn't match Password.");
		}
		JsonObject user = create(call);
		passwords.put(user.get("id").getAsString(), password);
		return user;
	}

	private Object signIn(StubServer.Call call) {
		String email = field(call, "email");
		for (JsonObject user : stub.users.values()) {
			String id = user.get("id").getAsString();
			if (user.get("email").getAsString().equalsIgnoreCase(email)
					&& passwords.containsKey(id) && passwords.get(id).equals(field(call, "password"))) {
				return session(user);
			}
		}
		throw new StubServer.ApiError(422, "Incorrect email or password.");
	}

	private Object signOut(StubServer.Call call) {
		stub.user(call);
		stub.sessions.remove(stub.token(call));
		return new JsonObject();
	}

	/** Starts a session for the user; its token goes out with the user. */
	JsonObject session(JsonObject user) {
		String token = UUID.randomUUID().toString();
		stub.sessions.put(token, user.get("id").getAsString());
		user.addProperty("authentication_token", token);
		return user;
	}

	/**
	 * An invite code is another user's referral code: the user is then recorded as referred by
	 * that user, once. An unknown code is refused.
	 */
	private JsonObject invite(JsonObject user, String code) {
		if (code == null) {
			return user;
		}
		if (user.has("referred_by")) {
			throw new StubServer.ApiError(422, "An invite code was already applied.");
		}
		for (JsonObject referrer : stub.users.values()) {
			if (referrer != user && referrer.get("referral_code").getAsString().equalsIgnoreCase(code.trim())) {
				user.addProperty("referred_by", referrer.get("id").getAsString());
				return user;
			}
		}
		throw new StubServer.ApiError(422, "Invite code is invalid.");
	}

	/** Copies the profile fields the call carries onto the user. */
	static JsonObject update(JsonObject user, StubServer.Call call) {
		for (String name : TEXT_FIELDS) {
			String value = field(call, name);
			Matcher date = DATE.matcher(value == null ? "" : value);
			if (date.matches()) {
				value = String.format("%s-%02d-%02d", date.group(1), Integer.parseInt(date.group(2)),
						Integer.parseInt(date.group(3)));
			}
			if (value != null) {
				user.addProperty(name, value);
			}
		}
		for (String name : FLAG_FIELDS) {
			String value = field(call, name);
			if (value != null) {
				user.addProperty(name, Boolean.parseBoolean(value));
			}
		}
		List<String> menuItems = call.formValues.get("preferred_menu_items[]");
		if (menuItems != null) {
			JsonArray items = new JsonArray();
			for (String item : menuItems) {
				items.add(item);
			}
			user.add("preferred_menu_items", items);
		}
		return user;
	}

	/** A form field sent plain or as "user[name]". */
	static String field(StubServer.Call call, String name) {
		String value = call.form.get("user[" + name + "]");
		return value != null ? value : call.form.get(name);
	}

	/**
	 * Points come in hundredths of a point. Each time the points reach the card's redemption mark
	 * they are banked as the card's reward value in dollars; redemptions spend banked dollars.
	 */
	static JsonObject balance(StubServer stub, JsonObject user) {
		String id = user.get("id").getAsString();
		long points = 0;
		for (int i = 0; i < stub.checkins.get(id).size(); i++) {
			points += stub.checkins.get(id).get(i).getAsJsonObject().get("points_earned").getAsLong();
		}
		double spent = 0;
		for (int i = 0; i < stub.redemptions.get(id).size(); i++) {
			JsonObject redemption = stub.redemptions.get(id).get(i).getAsJsonObject();
			if (redemption.get("redeemable_id") == null) {
				spent += redemption.get("points_requested").getAsDouble();
			}
		}
		long mark = stub.card().get("display_redemption_mark").getAsLong();
		double rewardValue = stub.card().get("reward_value").getAsDouble();
		JsonObject balance = new JsonObject();
		balance.addProperty("points_balance", points % mark);
		balance.addProperty("total_credits", points);
		balance.addProperty("banked_rewards", (points / mark) * rewardValue - spent);
		balance.addProperty("total_visits", stub.checkins.get(id).size());
		balance.addProperty("first_name", user.has("first_name") ? user.get("first_name").getAsString() : null);
		balance.addProperty("email", user.get("email").getAsString());
		return balance;
	}
}
