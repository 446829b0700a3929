/*
 * Part of the stand-in loyalty backend (see StubServer): the app version notes, the game levels,
 * and the achievements users post.
 */
package com.galberia.stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

class GameApi {

	static void register(StubServer stub) {
		stub.route("GET", "/api/versions", call -> {
			for (JsonElement version : stub.seed.getAsJsonArray("versions")) {
				if (version.getAsJsonObject().get("version").getAsString().equals(call.query.get("version"))) {
					return version;
				}
			}
			throw new StubServer.ApiError(404, "Unknown version.");
		});
		stub.route("GET", "/api/games/levels", call -> stub.seed.getAsJsonArray("game_levels"));
		stub.route("POST", "/api/games/achievements", call -> {
			JsonObject user = stub.user(call);
			JsonObject achievement = new JsonObject();
			for (String name : new String[] { "game", "level", "kind", "score" }) {
				if (call.form.containsKey(name)) {
					achievement.addProperty(name, call.form.get(name));
				}
			}
			if (!user.has("achievements")) {
				user.add("achievements", new JsonArray());
			}
			user.getAsJsonArray("achievements").add(achievement);
			return achievement;
		});
	}
}
