/*
 * Part of the stand-in loyalty backend (see StubServer): the forgot-password request, which tells
 * a known user how the password is reset.
 */
package com.galberia.stubserver;

import com.google.gson.JsonObject;

class AuthApi {

	static void register(StubServer stub) {
		stub.route("POST", "/api/users/forgot_password", call -> forgotPassword(stub, call));
	}

	private static Object forgotPassword(StubServer stub, StubServer.Call call) {
		String email = UserApi.field(call, "email");
		for (JsonObject user : stub.users.values()) {
			if (user.get("email").getAsString().equalsIgnoreCase(email)) {
				return "The instructions to reset your password have been sent to " + user.get("email").getAsString() + ".";
			}
		}
		throw new StubServer.ApiError(404, "No account uses this email address.");
	}
}
