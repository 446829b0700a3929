/*
 * Stand-in for the Facebook SDK 3.x (com.facebook), a sign-in service that is not served here. A
 * Graph API request does no network: "me" on an open session answers the signed-in device account
 * (see Session); a POST (a post to the wall) on an open session is recorded and answers the new
 * post's id; any other request answers no graph object, as when Facebook can't be reached.
 */
package com.facebook;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.facebook.model.GraphObject;
import com.facebook.model.GraphUser;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Request {

	public interface Callback {
		void onCompleted(Response response);
	}

	public interface GraphUserCallback {
		void onCompleted(GraphUser user, Response response);
	}

	private static final List<Request> posts = new ArrayList<Request>();

	private final Session session;
	private final String graphPath;
	private final Bundle parameters;
	private final HttpMethod httpMethod;
	private final Callback callback;

	public Request(Session session, String graphPath, Bundle parameters, HttpMethod httpMethod, Callback callback) {
		this.session = session;
		this.graphPath = graphPath;
		this.parameters = parameters == null ? new Bundle() : parameters;
		this.httpMethod = httpMethod;
		this.callback = callback;
	}

	/** Stand-in only: the posts made so far, oldest first. */
	public static List<Request> getPosts() {
		return Collections.unmodifiableList(posts);
	}

	public String getGraphPath() {
		return graphPath;
	}

	public Bundle getParameters() {
		return parameters;
	}

	public static Request newMeRequest(Session session, final GraphUserCallback callback) {
		return new Request(session, "me", null, HttpMethod.GET, new Callback() {
			@Override
			public void onCompleted(Response response) {
				callback.onCompleted((GraphUser) response.getGraphObject(), response);
			}
		});
	}

	/** The callback is told on the main thread. */
	public void executeAsync() {
		boolean opened = session != null && session.isOpened();
		GraphObject graphObject = null;
		if (opened && httpMethod == HttpMethod.POST) {
			posts.add(this);
			Map<String, Object> post = new HashMap<String, Object>();
			post.put("id", session.user.getId() + "_" + posts.size());
			graphObject = new PostObject(post);
		} else if (opened && "me".equals(graphPath)) {
			graphObject = session.user;
		}
		final GraphObject answer = graphObject;
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				callback.onCompleted(new Response(answer));
			}
		});
	}

	/** A graph object that holds its properties in a map. */
	static class PostObject implements GraphObject {
		private final Map<String, Object> properties;

		PostObject(Map<String, Object> properties) {
			this.properties = properties;
		}

		@Override
		public JSONObject getInnerJSONObject() {
			return new JSONObject(properties);
		}

		@Override
		public Object getProperty(String name) {
			return properties.get(name);
		}
	}
}
