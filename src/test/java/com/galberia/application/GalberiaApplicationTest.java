/*
 * Checks application-level wiring against the per-test backend. It covers which object the
 * application singleton is, loading the card, saving the user and restoring it in a second
 * application instance, sending campaign links to analytics, choosing the base API, and how failed
 * HTTP and Volley answers report their status and message. Each test reads shared preferences that
 * Backend.start has already pointed at the local server.
 */
package com.galberia.application;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.ContextWrapper;
import android.net.Uri;

import com.android.volley.VolleyError;
import com.galberia.Backend;
import com.galberia.R;
import com.galberia.config.AppSpecificConstatnts;
import com.galberia.models.Card;
import com.galberia.models.HTTPMessenger;
import com.galberia.models.User;
import com.galberia.requests.CustomVolleyError;
import com.galberia.services.HttpServiceInteractor;
import com.galberia.sfsoup.SfSoupApplication;

import java.util.ArrayList;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

public class GalberiaApplicationTest extends Backend {


	@Test
	public void appComesUpLoadsTheCardAndRestoresTheSavedUser() throws Exception {
		GalberiaApplication app = GalberiaApplication.getAppliation();
		// The singleton is the application Robolectric created, and it is the soup subclass.
		assertSame(RuntimeEnvironment.getApplication(), app);
		assertTrue(app instanceof SfSoupApplication);

		AtomicReference<ArrayList<Card>> cards = new AtomicReference<>();
		// The error callback is ignored, so a failed load shows up only as the waitFor time-out.
		Card.getCardBasedOnKey(app, cards::set, error -> {
		}, true);
		Backend.waitFor(() -> cards.get() != null);
		Card card = app.getCurrentCard();
		// The first card delivered to the callback is the same object the app keeps as its current
		// card.
		assertSame(cards.get().get(0), card);
		assertEquals("point", card.getRewardCurrency());
		assertEquals(3, card.getBusinessLocation().size());
		assertEquals("Tomato Basil", card.getMenuDetails().get("11").get("Product_name"));

		User user = new User();
		user.setUserId("7");
		user.setFirstName("Ann");
		user.setAuthToken("token-7");
		user.setFavouriteLocations("22");
		User.saveUser(user, User.LoginType.GALBERIA, null, null);
		// Saving a user whose favourites are "22" marks the second business location of the card
		// as selected.
		assertTrue(card.getBusinessLocation().get(1).isSelected());

		GalberiaApplication again = new SfSoupApplication();
		// attachBaseContext is protected on ContextWrapper, so it is called through reflection.
		// This gives the new instance the same base context and therefore the same shared
		// preferences.
		ReflectionHelpers.callInstanceMethod(ContextWrapper.class, again, "attachBaseContext",
				ClassParameter.from(Context.class, app.getBaseContext()));
		again.onCreate();
		// onCreate registers the new instance as the singleton and restores the saved user from
		// preferences.
		assertSame(again, GalberiaApplication.getAppliation());
		assertEquals("Ann", again.getCurrentUser().getFirstName());
		assertEquals(User.LoginType.GALBERIA, again.getCurrentUser().getLoginType());
		assertEquals(user.getAuthToken(), again.getAuthToken());

		// Passing null with true clears the saved user, so the current_user preference entry
		// disappears.
		again.initCurrentUser(null, true);
		assertNull(again.getDeviceResourceHandler().getDataFromSharedPref("current_user"));
	}

	@Test
	public void aCampaignLinkIsSentToTheTracker() {
		Analytic.checkForCampaigns(Uri.parse("sfsoup://open?utm_source=mail&utm_campaign=fall"));
		// The newest sent hit is checked. "&cs" and "&cn" carry the campaign source and name,
		// taken from the link's utm_source and utm_campaign.
		Map<String, String> hit = Analytic.getGaTracker().getSentHits().get(Analytic.getGaTracker().getSentHits().size() - 1);
		assertEquals("mail", hit.get("&cs"));
		assertEquals("fall", hit.get("&cn"));
	}

	@Test
	public void theBackendSettingChoosesTheServerElseProduction() {
		GalberiaApplication app = GalberiaApplication.getAppliation();
		assertEquals(server.getBaseUrl(), AppSpecificConstatnts.getBaseApi());
		app.getDeviceResourceHandler().clearSharedPref(AppSpecificConstatnts.PREF_BASE_API);
		// With the preference removed, getBaseApi falls back to the production address string
		// resource.
		assertEquals(app.getString(R.string.BASE_PRODUCTION_API), AppSpecificConstatnts.getBaseApi());
	}

	@Test
	public void errorAnswersCarryTheirStatusAndTheServersMessage() throws Exception {
		// An unknown path yields an unsuccessful answer that keeps its 404 status code.
		HTTPMessenger answer = new HttpServiceInteractor().getDataFromServer(server.getBaseUrl() + "/api/nothing");
		assertFalse(answer.getSuccessStatus());
		assertEquals(404, answer.getHttpStatusCode());
		// With the server's cutNextAnswer flag set, a request to a path that exists still comes
		// back unsuccessful.
		server.cutNextAnswer = true;
		assertFalse(new HttpServiceInteractor().getDataFromServer(server.getBaseUrl() + "/api/games/levels").getSuccessStatus());

		AtomicReference<VolleyError> error = new AtomicReference<>();
		// No user is signed in, so the balance request gets a 401. CustomVolleyError extracts the
		// server's message from that error.
		MyVolley.getRequestQueue().add(new com.galberia.requests.BalanceRequest<String>(
				GalberiaApplication.getAppliation(), String.class, response -> {
				}, error::set, com.android.volley.Request.Priority.HIGH));
		Backend.waitFor(() -> error.get() != null);
		assertEquals(401, error.get().networkResponse.statusCode);
		assertEquals("You need to sign in or sign up before continuing.", new CustomVolleyError(error.get()).getErrorMessage());
	}
}
