/*
 * Covers how a new user's favourite stores and soups are chosen, saved on the server and shown
 * again on the preferences screen, plus sending an empty store list. Each test loads the card
 * first and signs up through Backend, then checks what the server holds through serverUser, which
 * the other test classes in this package call as well. The store picker needs a simulated
 * location, a list of stores loaded in the background, and a result from the soup picker before it
 * moves on to communication settings.
 */
package com.galberia.sfsoup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.widget.ListView;
import android.widget.TextView;

import com.galberia.Backend;
import com.galberia.application.GalberiaApplication;
import com.galberia.models.BusinessLocation;
import com.galberia.requests.UpdateUserHttpRequest;
import com.galberia.stubserver.StubServer;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

public class FavouritesTest extends Backend {


	@Before
	public void loadTheCard() throws Exception {
		Backend.loadCard();
	}

	/** The signed-in user as the server holds it now. */
	static JsonObject serverUser(StubServer server) throws Exception {
		// Calls the refresh endpoint with the app's current auth token, so the answer is whichever
		// user is signed in at the time of the call. The body is read as UTF-8 and must be a JSON
		// object. HttpURLConnection throws from getInputStream on an error status, so a failed
		// request fails the test.
		HttpURLConnection connection = (HttpURLConnection) new URL(server.getBaseUrl() + "/api/users/signin/refresh")
				.openConnection();
		connection.setRequestProperty("Authorization", GalberiaApplication.getAppliation().getAuthToken());
		return JsonParser.parseString(new String(connection.getInputStream().readAllBytes(), StandardCharsets.UTF_8))
				.getAsJsonObject();
	}

	@Test
	public void aNewUserPicksStoresNearestFirstThenSoupsAndEditPreferencesShowsThem() throws Exception {
		Backend.signUp(server, "new@soup.test", "");
		// A fix in Oakland at 37.80, -122.27 is what makes the Oakland store sort to the top of
		// the list below.
		Location oakland = new Location(LocationManager.GPS_PROVIDER);
		oakland.setLatitude(37.80);
		oakland.setLongitude(-122.27);
		oakland.setTime(System.currentTimeMillis());
		shadowOf((LocationManager) GalberiaApplication.getAppliation().getSystemService(Context.LOCATION_SERVICE))
				.simulateLocation(oakland);
		Intent start = new Intent(GalberiaApplication.getAppliation(), SoupLocationSelectionActivity.class)
				.putExtra("requestCode", 3);
		SoupLocationSelectionActivity stores = Robolectric.buildActivity(SoupLocationSelectionActivity.class, start)
				.setup().get();
		ListView storeList = (ListView) stores.findViewById(R.id.lv_SoupLOcations);
		// Stores load in the background, and the adapter is set only when they arrive.
		Backend.waitFor(() -> storeList.getAdapter() != null);
		stores.findViewById(R.id.btn_location_continue).performClick();
		// Continuing with no store picked only shows the str_no_location toast.
		assertEquals(stores.getString(R.string.str_no_location), ShadowToast.getTextOfLatestToast());

		assertEquals("Ladle Leaf Oakland", ((BusinessLocation) storeList.getAdapter().getItem(0)).getName());
		// Picks the first and third rows; their ids come back below as 23 and 22, in pick order.
		storeList.performItemClick(null, 0, 0);
		storeList.performItemClick(null, 2, 0);
		stores.findViewById(R.id.btn_location_continue).performClick();
		Intent soupsIntent = shadowOf(stores).getNextStartedActivityForResult().intent;
		SoupSelectionActivity soups = Robolectric.buildActivity(SoupSelectionActivity.class, soupsIntent).setup().get();
		ListView soupList = (ListView) soups.findViewById(R.id.lv_Soups);
		soupList.performItemClick(null, 0, 0);
		soupList.performItemClick(null, 1, 0);
		soups.findViewById(R.id.btn_soup_continue).performClick();
		// Accepting the confirm dialog finishes the soup screen. Its result must then be handed by
		// hand to the store picker, which responds by opening communication settings.
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		Backend.waitFor(soups::isFinishing);
		shadowOf(stores).receiveResult(soupsIntent, Activity.RESULT_OK, null);
		assertEquals(SelectCommunicationModeActivity.class.getName(),
				shadowOf(stores).getNextStartedActivity().getComponent().getClassName());

		JsonObject saved = serverUser(server);
		// Stores are saved as one comma-joined string of ids and soups as a JSON array of id
		// strings, and picking soups also turns on menu notifications.
		assertEquals("23,22", saved.get("favourite_locations").getAsString());
		assertEquals("[\"11\",\"12\"]", saved.get("preferred_menu_items").toString());
		assertTrue(saved.get("wants_menu_notifications").getAsBoolean());

		EditPreferencesActivity preferences = Robolectric.setupActivity(EditPreferencesActivity.class);
		ListView favStores = (ListView) preferences.findViewById(R.id.lv_fav_locs);
		Backend.waitFor(() -> favStores.getAdapter() != null);
		// The preferences screen lists the stores and soups in the same order they were saved.
		assertEquals("Ladle Leaf Oakland", itemName(favStores, 0));
		assertEquals("SF Soup Union Square", itemName(favStores, 1));
		ListView favSoups = (ListView) preferences.findViewById(R.id.lv_fav_soups);
		assertEquals(2, favSoups.getAdapter().getCount());
		assertEquals("Tomato Basil", itemName(favSoups, 0));
		assertEquals("Lentil Vegetable", itemName(favSoups, 1));
	}

	@Test
	public void clearingEveryFavouriteStoreIsSent() throws Exception {
		Backend.signUp(server, "fay@soup.test", "21");
		// Only the store list is given, as an empty list; the server then holds an empty string
		// for it.
		UpdateUserHttpRequest.updateuser(GalberiaApplication.getAppliation(), null, null, null, null, null, null,
				new ArrayList<Integer>(), null, null, null, null);
		assertEquals("", serverUser(server).get("favourite_locations").getAsString());
	}

	private static String itemName(ListView list, int position) {
		// Builds the row view straight from the adapter with no recycled view, so it works whether
		// or not the list has laid out its rows, then reads the tv_ItemName text.
		return ((TextView) list.getAdapter().getView(position, null, list).findViewById(R.id.tv_ItemName)).getText()
				.toString();
	}
}
