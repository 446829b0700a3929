/*
 * Checks the account history screen for a new user. First the empty-state view becomes visible.
 * After one check-in and one redemption made through the app's own calls, a newly built screen
 * lists two rows, newest first: the redemption, with its tracking code marked active, then the
 * earned points.
 */
package com.galberia.sfsoup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.location.Location;
import android.view.View;
import android.widget.ListView;

import com.galberia.Backend;
import com.galberia.application.GalberiaApplication;
import com.galberia.models.CheckinDetails;
import com.galberia.models.RedeemInfo;

import org.junit.Test;
import org.robolectric.Robolectric;

public class AccountHistoryTest extends Backend {


	@Test
	public void historyListsTheCheckinsAndRedemptionsNewestFirst() throws Exception {
		GalberiaApplication app = GalberiaApplication.getAppliation();
		Backend.signUp(server, "history@example.com", "21");
		Activity empty = Robolectric.buildActivity(CustomAccountHistoryActivity.class).setup().get();
		// A new user has no history, so the screen must reveal its empty view once loading ends.
		Backend.waitFor(() -> empty.findViewById(R.id.account_history_empty).getVisibility() == View.VISIBLE);

		CheckinDetails.addCheckins(app, 0, 0, (Location) null, null, "RCPT1002", null, false);
		RedeemInfo redeemed = RedeemInfo.redeemCard(app, 0, null, 5.0, 0, 0);
		// A second activity is built so the list loads after the check-in and redemption exist.
		Activity history = Robolectric.buildActivity(CustomAccountHistoryActivity.class).setup().get();
		ListView list = (ListView) history.findViewById(R.id.account_history_list);
		// The adapter is set only after the history has loaded, so the test waits for it before
		// counting rows.
		Backend.waitFor(() -> list.getAdapter() != null);
		assertEquals(2, list.getAdapter().getCount());
		String row = ((android.widget.TextView) list.getAdapter().getView(0, null, list)).getText().toString();
		assertTrue(row, row.startsWith("Redeemed $5.0") && row.contains(redeemed.getTrackingCode() + " (active)"));
		row = ((android.widget.TextView) list.getAdapter().getView(1, null, list)).getText().toString();
		assertTrue(row, row.startsWith("Earned 50.0 points"));
	}
}
