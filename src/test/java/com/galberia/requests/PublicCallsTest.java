/*
 * Checks the Volley calls that need no sign-in, version notes and gaming levels, and the
 * achievement post, which sends the signed-in user's token. The second test fixes the device
 * manufacturer, model and package version code. It then checks the exact version query URL and
 * that the server answers an unknown version with a 404 error.
 */
package com.galberia.requests;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.galberia.Backend;
import com.galberia.application.GalberiaApplication;
import com.galberia.application.MyVolley;
import com.galberia.models.GamingLevel;
import com.galberia.models.Version_Notes;

import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBuild;

public class PublicCallsTest extends Backend {


	@Test
	public void versionNotesGameLevelsAndAchievementsComeFromTheBackend() throws Exception {
		AtomicReference<Version_Notes> notes = new AtomicReference<>();
		MyVolley.getRequestQueue().add(new VersionRequest<Version_Notes>(GalberiaApplication.getAppliation(),
				Version_Notes.class, notes::set, null, Request.Priority.NORMAL));
		Backend.waitFor(() -> notes.get() != null);
		assertEquals("1", notes.get().getVersion());
		assertFalse(notes.get().isUpdateRequired());

		AtomicReference<List<GamingLevel>> levels = new AtomicReference<>();
		GamingLevel.getGamingLevelInfo(GalberiaApplication.getAppliation(), levels::set, null);
		Backend.waitFor(() -> levels.get() != null);
		assertEquals("25", levels.get().get(1).getRewards());

		// signUp also makes this user current, so getAuthToken below returns its token.
		Backend.signUp(server, "gamer@example.com", "21");
		AtomicReference<String> posted = new AtomicReference<>();
		GamingLevel.gameAchievement(GalberiaApplication.getAppliation(), "soup_match", "2", "level_up",
				GalberiaApplication.getAppliation().getAuthToken(), posted::set, null);
		Backend.waitFor(() -> posted.get() != null);
		// The server records the posted achievement on the user, and its kind is read back from
		// the first entry.
		assertEquals("level_up", server.findUser("gamer@example.com").getAsJsonArray("achievements").get(0)
				.getAsJsonObject().get("kind").getAsString());
	}

	@Test
	public void anUnknownVersionIsAnErrorAndTheDeviceGoesInTheQuery() throws Exception {
		ShadowBuild.setManufacturer("Acme");
		ShadowBuild.setModel("X1");
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
				.getInternalMutablePackageInfo(RuntimeEnvironment.getApplication().getPackageName()).versionCode = 7;
		AtomicReference<VolleyError> error = new AtomicReference<>();
		VersionRequest<Version_Notes> request = new VersionRequest<Version_Notes>(GalberiaApplication.getAppliation(),
				Version_Notes.class, null, error::set, Request.Priority.NORMAL);
		assertEquals(server.getBaseUrl() + "/api/versions?version=7&os=" + android.os.Build.VERSION.RELEASE
				+ "&model=Acme+X1", request.getUrl());
		MyVolley.getRequestQueue().add(request);
		Backend.waitFor(() -> error.get() != null);
		assertEquals(404, error.get().networkResponse.statusCode);
	}
}
