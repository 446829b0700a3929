/*
 * Models one gaming level entry from the server, with four text fields mapped by Gson, and offers
 * static calls that queue game requests on the shared Volley queue. getGamingLevelInfo fetches a
 * list of these entries, while the three achievement calls all build a GameAchievementRequest and
 * differ only in which of game and score they fill, passing null for the rest.
 */
package com.galberia.models;

import android.content.Context;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;
import com.galberia.application.MyVolley;
import com.galberia.requests.GameAchievementRequest;
import com.galberia.requests.GameLevelRequest;

import java.io.Serializable;
import java.lang.reflect.Type;
import java.util.List;

public class GamingLevel implements Serializable {
	private static final long serialVersionUID = -3295602057251900391L;
	@SerializedName("extra_punchhs")
	private String extraGalberia;
	@SerializedName("game")
	private String game;
	@SerializedName("level")
	private String level;
	@SerializedName("rewards")
	private String rewards;

	public String getGame() {
		return game;
	}

	public void setGame(String game) {
		this.game = game;
	}

	public String getLevel() {
		return level;
	}

	public void setLevel(String level) {
		this.level = level;
	}

	public String getRewards() {
		return rewards;
	}

	public void setRewards(String rewards) {
		this.rewards = rewards;
	}

	public String getExtraGalberia() {
		return extraGalberia;
	}

	public void setExtraGalberia(String extraGalberia) {
		this.extraGalberia = extraGalberia;
	}

	/**
	 * The TypeToken keeps the generic List<GamingLevel> type, which a plain class literal would
	 * lose to erasure, so the request can turn the JSON array into GamingLevel objects.
	 */
	public static void getGamingLevelInfo(Context con, Response.Listener<List<GamingLevel>> onSuccess,
			Response.ErrorListener onError) {
		RequestQueue queue = MyVolley.getRequestQueue();
		Type returnType = new TypeToken<List<GamingLevel>>() {
		}.getType();
		GameLevelRequest<List<GamingLevel>> lRequest = new GameLevelRequest<List<GamingLevel>>(con, true, returnType,
				onSuccess, onError, Request.Priority.HIGH);
		queue.add(lRequest);
	}

	/**
	 * Reports an achievement with no game and no score; the request constructor takes level before
	 * kind, the reverse of this method's parameter order.
	 */
	public static void gameAchievement(Context con, String kind, String level, String authtoken,
			Response.Listener<String> onSuccess, Response.ErrorListener onError) {
		RequestQueue queue = MyVolley.getRequestQueue();
		GameAchievementRequest<String> lRequest = new GameAchievementRequest<String>(con, null, level, kind, null,
				authtoken, onSuccess, onError);
		queue.add(lRequest);
	}

	/**
	 * Same as the three-String gameAchievement but forwards score; the result reaches onSuccess as
	 * a String.
	 */
	public static void gameAchievementRequest(Context con, String kind, String level, String score, String authtoken,
			Response.Listener<String> onSuccess, Response.ErrorListener onError) {
		RequestQueue queue = MyVolley.getRequestQueue();
		GameAchievementRequest<String> lRequest = new GameAchievementRequest<String>(con, null, level, kind, score,
				authtoken, onSuccess, onError);
		queue.add(lRequest);
	}

	/**
	 * Overload that adds game, told apart from the other gameAchievement by its four String
	 * parameters against three; score stays null, and game, level and kind reach the constructor
	 * in the order given.
	 */
	public static void gameAchievement(Context con, String game, String level, String kind, String authtoken,
			Response.Listener<String> onSuccess, Response.ErrorListener onError) {
		RequestQueue queue = MyVolley.getRequestQueue();
		GameAchievementRequest<String> lRequest = new GameAchievementRequest<String>(con, game, level, kind, null,
				authtoken, onSuccess, onError);
		queue.add(lRequest);
	}

}
