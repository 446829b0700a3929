package com.galberia;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.galberia.application.GalberiaApplication;
import com.galberia.config.AppSpecificConstatnts;
import com.galberia.stubserver.StubServer;

import java.util.function.BooleanSupplier;

/**
 * Test support: the stub backend with the app pointed at it, and waiting for answers that arrive
 * through the main looper.
 */
public class Backend {

	public static StubServer start() throws Exception {
		StubServer server = StubServer.start();
		GalberiaApplication.getAppliation().getDeviceResourceHandler()
				.addToSharedPref(AppSpecificConstatnts.PREF_BASE_API, server.getBaseUrl());
		return server;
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
