/*
 * Part of the stand-in loyalty backend (see StubServer): the card's stores, nearest first from a
 * given point, and the store a guest says they are at (as a beacon there would tell).
 */
package com.galberia.stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

class LocationApi {

	private static final double EARTH_RADIUS_MILES = 3958.8;

	static void register(StubServer stub) {
		stub.route("GET", "/api/locations", call -> locations(stub, call));
		stub.route("POST", "/api/beacons", call -> {
			JsonObject user = stub.user(call);
			JsonObject location = find(stub, call.form.get("location_id"));
			user.addProperty("beacon_location_id", location.get("id").getAsString());
			return location;
		});
	}

	/** The stores; with latitude and longitude, each with its distance in miles, nearest first. */
	private static JsonArray locations(StubServer stub, StubServer.Call call) {
		JsonArray locations = stub.card().getAsJsonArray("locations").deepCopy();
		String latitude = call.query.get("latitude");
		String longitude = call.query.get("longitude");
		if (latitude == null || longitude == null) {
			return locations;
		}
		double lat = Double.parseDouble(latitude);
		double lng = Double.parseDouble(longitude);
		List<JsonObject> sorted = new ArrayList<JsonObject>();
		for (JsonElement element : locations) {
			JsonObject location = element.getAsJsonObject();
			double miles = miles(lat, lng, location.get("latitude").getAsDouble(),
					location.get("longitude").getAsDouble());
			location.addProperty("distance", String.format(Locale.US, "%.2f", miles));
			sorted.add(location);
		}
		sorted.sort(Comparator.comparingDouble(location -> location.get("distance").getAsDouble()));
		JsonArray answer = new JsonArray();
		sorted.forEach(answer::add);
		return answer;
	}

	private static JsonObject find(StubServer stub, String id) {
		for (JsonElement location : stub.card().getAsJsonArray("locations")) {
			if (location.getAsJsonObject().get("id").getAsString().equals(id)) {
				return location.getAsJsonObject();
			}
		}
		throw new StubServer.ApiError(404, "Location not found.");
	}

	/** Great-circle distance (haversine). */
	private static double miles(double lat1, double lng1, double lat2, double lng2) {
		double dLat = Math.toRadians(lat2 - lat1);
		double dLng = Math.toRadians(lng2 - lng1);
		double a = Math.pow(Math.sin(dLat / 2), 2)
				+ Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.pow(Math.sin(dLng / 2), 2);
		return 2 * EARTH_RADIUS_MILES * Math.asin(Math.sqrt(a));
	}
}
