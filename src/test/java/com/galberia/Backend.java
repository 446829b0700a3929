package com.galberia;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.galberia.application.GalberiaApplication;
import com.galberia.config.AppSpecificConstatnts;
import com.galberia.services.DeviceResourceHandler;
import com.galberia.stubserver.StubServer;

import com.galberia.models.Card;
import com.galberia.models.User;

import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Test support: the stub backend with the app pointed at it, and waiting for answers that arrive
 * through the main looper. A test class that extends it gets a fresh backend for each test.
 */
@RunWith(RobolectricTestRunner.class)
public class Backend {

	protected StubServer server;

	@Before
	public void startBackend() throws Exception {
		server = start();
	}

	@After
	public void stopBackend() {
		server.stop();
	}

	public static StubServer start() throws Exception {
		StubServer server = StubServer.start();
		DeviceResourceHandler settings = GalberiaApplication.getAppliation().getDeviceResourceHandler();
		settings.addToSharedPref(AppSpecificConstatnts.PREF_BASE_API, server.getBaseUrl());
		settings.addToSharedPref(AppSpecificConstatnts.PREF_S3_ENDPOINT, server.getBaseUrl());
		return server;
	}

	/**
	 * Signs a new user up on the server (first and last name set, the given favourite store ids)
	 * and makes it the app's signed-in user, as a sign-up does.
	 */
	public static User signUp(StubServer server, String email, String favouriteLocations) throws Exception {
		HttpURLConnection connection = (HttpURLConnection) new URL(server.getBaseUrl() + "/api/users/signup")
				.openConnection();
		connection.setDoOutput(true);
		connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
		String form = "user[email]=" + URLEncoder.encode(email, "UTF-8") + "&user[password]=secret1"
				+ "&user[first_name]=Ann&user[last_name]=Lee&user[favourite_locations]=" + favouriteLocations;
		connection.getOutputStream().write(form.getBytes(StandardCharsets.UTF_8));
		String json = new String(connection.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
		return User.saveUser(json, User.LoginType.GALBERIA, null);
	}

	/** Loads the card from the backend, as the splash screen does. */
	public static void loadCard() throws InterruptedException {
		GalberiaApplication app = GalberiaApplication.getAppliation();
		Card.getCardBasedOnKey(app, cards -> {
		}, error -> {
		}, true);
		waitFor(() -> app.getCurrentCard() != null);
	}

	/** Runs the main looper until the condition holds, for ten seconds at most. */
	public static void waitFor(BooleanSupplier done) throws InterruptedException {
		long end = System.currentTimeMillis() + 10000;
		while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(10);
		}
		assertTrue("timed out", done.getAsBoolean());
	}
}
