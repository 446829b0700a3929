/*
 * Part of the stand-in loyalty backend (see StubServer): signing up or in with a Facebook account.
 * The Facebook access token is recorded, not checked: there is no Facebook to ask.
 */
package com.galberia.stubserver;

import com.google.gson.JsonObject;

class FacebookApi {

	private final StubServer stub;
	private final UserApi userApi;

	private FacebookApi(StubServer stub) {
		this.stub = stub;
		this.userApi = new UserApi(stub);
	}

	static void register(StubServer stub) {
		FacebookApi api = new FacebookApi(stub);
		stub.route("POST", "/api/users/connect_with_facebook", api::connect);
	}

	/**
	 * The user with this Facebook id, else with this email, is signed in and linked to the Facebook
	 * account; else a new user is made from the fields sent. Without an email from Facebook the new
	 * user's address is a placeholder in the Facebook domain, which the app asks the user to replace.
	 */
	private Object connect(StubServer.Call call) {
		String fbUid = UserApi.field(call, "fb_uid");
		if (fbUid == null || fbUid.trim().length() == 0) {
			throw new StubServer.ApiError(422, "Facebook user id is missing.");
		}
		String email = UserApi.field(call, "email");
		JsonObject user = find(fbUid, email);
		if (user == null) {
			if (email == null || email.trim().length() == 0) {
				call.form.put("email", fbUid + "@facebook.com");
			}
			user = userApi.create(call);
			user.addProperty("facebook_signup", true);
		} else {
			userApi.session(user);
		}
		user.addProperty("fb_uid", fbUid);
		user.addProperty("access_token", UserApi.field(call, "access_token"));
		return user;
	}

	private JsonObject find(String fbUid, String email) {
		for (JsonObject user : stub.users.values()) {
			if (user.has("fb_uid") && fbUid.equals(user.get("fb_uid").getAsString())) {
				return user;
			}
		}
		return email == null || email.trim().length() == 0 ? null : stub.findUser(email.trim());
	}
}
