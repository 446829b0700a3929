/*
 * Stand-in for the loyalty backend, which can't be had here: a small working replacement built on
 * the JDK's HttpServer and Gson. It keeps its state in memory, starts from the seed data in
 * seed.json, and answers the endpoints the app calls; each area of the API registers its routes
 * from its own class (CardApi, ...).
 */
package com.galberia.stubserver;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class StubServer {

	/** Answers one call; returns a JsonElement, a String or raw bytes to send with status 200. */
	public interface Handler {
		Object handle(Call call) throws Exception;
	}

	/** An answer with another status than 200; its message goes out as a one-entry JSON array. */
	public static class ApiError extends RuntimeException {
		private static final long serialVersionUID = 1L;
		final int status;

		public ApiError(int status, String message) {
			super(message);
			this.status = status;
		}
	}

	/** One request: its path groups, query and form parameters, headers and body. */
	public static class Call {
		public final Matcher path;
		public final Map<String, String> query;
		public final Map<String, String> form;
		/** Every value of each form parameter, in order (keys such as "a[]" repeat). */
		public final Map<String, List<String>> formValues = new LinkedHashMap<String, List<String>>();
		public final byte[] body;
		final HttpExchange exchange;

		Call(HttpExchange exchange, Matcher path, byte[] body) {
			this.exchange = exchange;
			this.path = path;
			this.body = body;
			this.query = new LinkedHashMap<String, String>();
			parsePairs(exchange.getRequestURI().getRawQuery(), query, new LinkedHashMap<String, List<String>>());
			this.form = new LinkedHashMap<String, String>();
			String type = exchange.getRequestHeaders().getFirst("Content-Type");
			if (type != null && type.startsWith("application/x-www-form-urlencoded")) {
				parsePairs(new String(body, StandardCharsets.UTF_8), form, formValues);
			}
		}

		public String header(String name) {
			return exchange.getRequestHeaders().getFirst(name);
		}
	}

	private static class Route {
		final String method;
		final Pattern path;
		final Handler handler;

		Route(String method, Pattern path, Handler handler) {
			this.method = method;
			this.path = path;
			this.handler = handler;
		}
	}

	final Gson gson = new Gson();
	final JsonObject seed;
	private final HttpServer server;
	private final List<Route> routes = new ArrayList<Route>();

	/** Users by id, the id behind each session token, and each user's check-ins and redemptions. */
	final Map<String, JsonObject> users = new LinkedHashMap<String, JsonObject>();
	final Map<String, String> sessions = new HashMap<String, String>();
	final Map<String, JsonArray> checkins = new HashMap<String, JsonArray>();
	final Map<String, JsonArray> redemptions = new HashMap<String, JsonArray>();
	/** The news and offers, which the redemptions check offers against. */
	NewsApi news;
	/** Set by a test: the news feed leaves its "rewards" key out, as a backend may. */
	public volatile boolean feedWithoutRewards;
	private int nextId = 1000;
	/** Set by a test: the next call whose path starts with it fails with a 500, as a broken server's would. */
	public volatile String failNext;
	/** Set by a test: the next answer announces one byte more than it sends, as a dropped connection does. */
	public volatile boolean cutNextAnswer;

	private StubServer() throws Exception {
		try (InputStream in = StubServer.class.getResourceAsStream("/seed.json")) {
			seed = JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
		}
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", this::serve);
		CardApi.register(this);
		UserApi.register(this);
		GameApi.register(this);
		AuthApi.register(this);
		NewsApi.register(this);
		CheckinApi.register(this);
		RedemptionApi.register(this);
		FacebookApi.register(this);
		LocationApi.register(this);
		TransactionApi.register(this);
		FeedbackApi.register(this);
		S3Api.register(this);
	}

	/** Starts a server with a fresh state on a free port of 127.0.0.1. */
	public static StubServer start() throws Exception {
		StubServer stub = new StubServer();
		stub.server.start();
		return stub;
	}

	public String getBaseUrl() {
		return "http://127.0.0.1:" + server.getAddress().getPort();
	}

	public void stop() {
		server.stop(0);
	}

	/** The server's record of the user with that email, or null: for tests to read what it holds. */
	public synchronized JsonObject findUser(String email) {
		for (JsonObject user : users.values()) {
			if (user.get("email").getAsString().equalsIgnoreCase(email)) {
				return user;
			}
		}
		return null;
	}

	void route(String method, String pathRegex, Handler handler) {
		routes.add(new Route(method, Pattern.compile(pathRegex), handler));
	}

	synchronized String newId() {
		return String.valueOf(nextId++);
	}

	JsonObject card() {
		return seed.getAsJsonArray("cards").get(0).getAsJsonObject();
	}

	/** The session token of the call's "Basic base64(token:X)" header, or null. */
	String token(Call call) {
		String header = call.header("Authorization");
		if (header == null || !header.startsWith("Basic ")) {
			return null;
		}
		String pair = new String(Base64.getUrlDecoder().decode(header.substring(6).trim()), StandardCharsets.UTF_8);
		return pair.substring(0, pair.lastIndexOf(':'));
	}

	/** The user the call's session token belongs to; 401 without one. */
	JsonObject user(Call call) {
		String userId = sessions.get(token(call));
		if (userId == null) {
			throw new ApiError(401, "You need to sign in or sign up before continuing.");
		}
		return users.get(userId);
	}

	private void serve(HttpExchange exchange) {
		int status = 200;
		String body;
		byte[] raw = null;
		try {
			byte[] request = readAll(exchange.getRequestBody());
			String path = exchange.getRequestURI().getPath();
			Object answer = null;
			boolean found = false;
			if (failNext != null && path.startsWith(failNext)) {
				failNext = null;
				throw new ApiError(500, "Internal server error");
			}
			synchronized (this) {
				for (Route route : routes) {
					Matcher matcher = route.path.matcher(path);
					if (route.method.equals(exchange.getRequestMethod()) && matcher.matches()) {
						found = true;
						answer = route.handler.handle(new Call(exchange, matcher, request));
						break;
					}
				}
			}
			if (!found) {
				throw new ApiError(404, "Not found: " + exchange.getRequestMethod() + " " + path);
			}
			body = answer instanceof JsonElement ? gson.toJson((JsonElement) answer) : String.valueOf(answer);
			raw = answer instanceof byte[] ? (byte[]) answer : null;
		} catch (ApiError e) {
			status = e.status;
			JsonArray errors = new JsonArray();
			errors.add(e.getMessage());
			body = errors.toString();
		} catch (Exception e) {
			e.printStackTrace();
			status = 500;
			body = "[\"" + e + "\"]";
		}
		try {
			byte[] bytes = raw != null ? raw : body.getBytes(StandardCharsets.UTF_8);
			exchange.getResponseHeaders().set("Content-Type",
					raw != null ? "application/octet-stream" : "application/json; charset=utf-8");
			exchange.sendResponseHeaders(status, bytes.length + (cutNextAnswer ? 1 : 0));
			cutNextAnswer = false;
			exchange.getResponseBody().write(bytes);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			exchange.close();
		}
	}

	static byte[] readAll(InputStream in) throws Exception {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[8192];
		for (int n; (n = in.read(buffer)) > 0;) {
			out.write(buffer, 0, n);
		}
		return out.toByteArray();
	}

	/** Reads "a=1&b=2" pairs into the last value of each key and into all of them. */
	static void parsePairs(String text, Map<String, String> last, Map<String, List<String>> all) {
		if (text == null || text.isEmpty()) {
			return;
		}
		for (String pair : text.split("&")) {
			int eq = pair.indexOf('=');
			String key = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), StandardCharsets.UTF_8);
			String value = eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8);
			last.put(key, value);
			all.computeIfAbsent(key, k -> new ArrayList<String>()).add(value);
		}
	}
}
