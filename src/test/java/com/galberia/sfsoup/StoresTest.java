/*
 * Tests the store locator and the store picker against the stub backend's three stores. The
 * locator test fixes the device location, waits for the map's markers, then goes from list to
 * search, store detail, call button and map markers, and ends with a store that has no extra
 * details. The picker test loads the cards first, checks that an offline tap sends nothing, and
 * then that an online tap stores the chosen location on the user at the server. The helpers at the
 * end read the list fragment's ListView, open the detail screen a screen started and read text
 * views.
 */
package com.galberia.sfsoup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Filterable;
import android.widget.ListView;
import android.widget.TextView;

import com.galberia.Backend;
import com.galberia.application.GalberiaApplication;
import com.galberia.models.BusinessLocation;
import com.galberia.models.Card;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.Marker;

import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

public class StoresTest extends Backend {


	/** List nearest first, search, store detail, map markers and their info windows. */
	@Test
	public void storeLocatorListsSearchesMapsAndShowsDetails() throws Exception {
		LocationManager locationManager = (LocationManager) GalberiaApplication.getAppliation()
				.getSystemService(Context.LOCATION_SERVICE);
		Location here = new Location(LocationManager.GPS_PROVIDER);
		here.setLatitude(37.80);
		here.setLongitude(-122.27);
		here.setTime(System.currentTimeMillis());
		shadowOf(locationManager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
		// A fixed last known GPS location makes the distance in the first row come out as 0.69
		// miles.
		shadowOf(locationManager).setLastKnownLocation(LocationManager.GPS_PROVIDER, here);

		CustomMapActivity screen = Robolectric.buildActivity(CustomMapActivity.class).setup().get();
		GoogleMap map = screen.getGalberiaMapFragmentInstance().getMap();
		// Waiting for all three markers means the stores have arrived before the list is shown.
		Backend.waitFor(() -> map.getMarkers().size() == 3);

		screen.findViewById(R.id.view_map_button_list).performClick();
		ListView list = listOf(screen);
		assertEquals(3, list.getAdapter().getCount());
		// The first row is built by the adapter itself; the list is sorted nearest first.
		View row = list.getAdapter().getView(0, null, list);
		assertEquals("Ladle Leaf Oakland ", text(row, R.id.view_text_item_location_name));
		assertEquals("1 Kaiser Plaza, Oakland, CA, USA, 94612", text(row, R.id.view_text_item_location_address));
		assertEquals("0.69 miles", text(row, R.id.view_text_item_location_distance));
		// The first store's opening time is "", not null.
		assertEquals("", ((BusinessLocation) list.getAdapter().getItem(0)).getLocationExtra().getOpeningTime());

		EditText search = (EditText) screen.findViewById(R.id.view_map_edit_search);
		// "94111" matches one store, "pizza" none, and "UNION" matches the Union Square store, so
		// the search covers zip and name without regard to case.
		search.setText("94111");
		Backend.waitFor(() -> list.getAdapter().getCount() == 1);
		assertEquals("SF Soup Embarcadero", ((BusinessLocation) list.getAdapter().getItem(0)).getName());
		search.setText("pizza");
		Backend.waitFor(() -> list.getAdapter().getCount() == 0);
		search.setText("UNION");
		Backend.waitFor(() -> list.getAdapter().getCount() == 1);
		// a cleared search, filtered off the main thread, leaves the shown rows until its result is published
		ReflectionHelpers.callInstanceMethod(((Filterable) list.getAdapter()).getFilter(), "performFiltering",
				ClassParameter.from(CharSequence.class, ""));
		// performFiltering only works out results and does not publish them, so the adapter still
		// holds one row.
		assertEquals(1, list.getAdapter().getCount());

		list.performItemClick(null, 0, 0);
		// The list tap started the detail screen, which is built here with that intent.
		CustomMapStoreDetailActivity detail = open(screen);
		assertEquals("SF Soup Union Square", text(detail, R.id.view_map_detail_store_name));
		assertEquals("170 O'Farrell St,San Francisco,CA,94102 ", text(detail, R.id.view_map_detail_store_address));
		assertEquals("(415) 555-0122", text(detail, R.id.view_map_detail_store_phone));
		assertEquals("Every day ", text(detail, R.id.view_text_store_day_timing_1));
		assertEquals("11:00 AM- 9:00 PM", text(detail, R.id.view_text_store_clock_timing_1));
		assertEquals(View.GONE, detail.findViewById(R.id.view_map_detail_catering).getVisibility());
		detail.findViewById(R.id.view_button_map_detail_call).performClick();
		Intent dial = shadowOf(detail).getNextStartedActivity();
		assertEquals(Intent.ACTION_DIAL, dial.getAction());
		// The call button opens the dialer with the phone number, not a direct call.
		assertEquals("tel:(415) 555-0122", dial.getData().toString());

		screen.findViewById(R.id.view_map_button_map).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(R.drawable.map_selected, shadowOf(screen.findViewById(R.id.view_map_button_map).getBackground())
				.getCreatedFromResId());
		// In map mode the list fragment has no view.
		assertNull(screen.getGalberiaMapStoreListFragmentInstance().getView());
		Marker embarcadero = null;
		// Picks the marker by title; if two matched, the last one would be kept.
		for (Marker marker : map.getMarkers()) {
			if (marker.getTitle().equals("SF Soup Embarcadero")) {
				embarcadero = marker;
			}
		}
		map.performInfoWindowClick(embarcadero);
		detail = open(screen);
		assertEquals("SF Soup Embarcadero", text(detail, R.id.view_map_text_store_name));
		assertEquals("Sat", text(detail, R.id.view_text_store_day_timing_2));
		assertEquals("11:00 AM- 5:00 PM", text(detail, R.id.view_text_store_clock_timing_2));
		assertEquals(View.VISIBLE, detail.findViewById(R.id.view_map_detail_catering).getVisibility());

		// Taking the store's extra details away makes its detail screen show "Not Available!" for
		// the hours.
		BusinessLocation bare = (BusinessLocation) list.getAdapter().getItem(0);
		bare.setLocationExtra(null);
		detail = Robolectric.buildActivity(CustomMapStoreDetailActivity.class,
				new Intent().putExtra("EXTRA_MAP_BUSINESS_LOCATION", bare)).setup().get();
		assertEquals("Not Available!", text(detail, R.id.view_text_store_day_timing_1));
	}

	/** Picking a store tells the server the guest is there; offline nothing is sent. */
	@Test
	public void pickingAStoreTellsTheServerWhereTheGuestIs() throws Exception {
		AtomicReference<ArrayList<Card>> cards = new AtomicReference<>();
		// Loads the cards before the picker, which lists three stores; the error callback ignores
		// failures.
		Card.getCardBasedOnKey(GalberiaApplication.getAppliation(), cards::set, error -> {
		}, true);
		Backend.waitFor(() -> cards.get() != null);
		Backend.signUp(server, "ann@example.com", "21");

		StoreSelectionActivity screen = Robolectric.buildActivity(StoreSelectionActivity.class).setup().get();
		ListView list = (ListView) screen.findViewById(R.id.lv_store_list);
		assertEquals(3, list.getAdapter().getCount());

		ConnectivityManager connectivity = (ConnectivityManager) screen.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo online = connectivity.getActiveNetworkInfo();
		// A null active network counts as offline: a toast shows, the screen stays open and
		// nothing is sent.
		shadowOf(connectivity).setActiveNetworkInfo(null);
		// Position 1 is the store whose id, 22, the server stores on the user as
		// beacon_location_id.
		list.performItemClick(null, 1, 1);
		assertEquals(screen.getString(R.string.no_network_access), ShadowToast.getTextOfLatestToast());
		assertFalse(screen.isFinishing());

		shadowOf(connectivity).setActiveNetworkInfo(online);
		list.performItemClick(null, 1, 1);
		// The screen finishes only after the server has been told.
		Backend.waitFor(screen::isFinishing);
		assertEquals("22", server.findUser("ann@example.com").get("beacon_location_id").getAsString());
	}

	private static ListView listOf(CustomMapActivity screen) {
		// Runs pending main-looper work so the fragment has made its view before it is read; the
		// ListView is its first child.
		shadowOf(Looper.getMainLooper()).idle();
		return (ListView) ((ViewGroup) screen.getGalberiaMapStoreListFragmentInstance().getView()).getChildAt(0);
	}

	private static CustomMapStoreDetailActivity open(Activity from) {
		// Reads the screen this one started; if it started none the intent is null.
		Intent intent = shadowOf(from).getNextStartedActivity();
		return Robolectric.buildActivity(CustomMapStoreDetailActivity.class, intent).setup().get();
	}

	/**
	 * Two overloads, one searching under a view and one in an activity, both read a TextView by
	 * id.
	 */
	private static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	private static String text(Activity screen, int id) {
		return ((TextView) screen.findViewById(id)).getText().toString();
	}
}
