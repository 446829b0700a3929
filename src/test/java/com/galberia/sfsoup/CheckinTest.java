/*
 * Each test signs up a fresh user in @Before and then opens the check-in animation screen as a
 * barcode scan would. The helpers wait for the screen to start its next activity, then check
 * whether that is the check-in details or the manual barcode entry. The tests cover points and
 * balance after a good receipt, the typed-code round trip after a refused code, refusal of a code
 * already used, and a server failure that ends in a toast and closes the screen.
 */
package com.galberia.sfsoup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import com.galberia.Backend;
import com.galberia.GalberiaManualBarcodeActivity;
import com.galberia.application.GalberiaApplication;
import com.galberia.models.BalanceDetails;
import com.galberia.models.Card;
import com.galberia.models.CheckinDetails;

import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

/**
 * The scanned receipt code reaches the check-in; a refused code leads to typing it.
 */
public class CheckinTest extends Backend {

	private GalberiaApplication app;

	@Before
	public void signUp() throws Exception {
		app = GalberiaApplication.getAppliation();
		Backend.signUp(server, "earn@example.com", "21");
	}

	/** Starts the check-in screen for a scanned code, as the home screen does after the scan. */
	private Activity scanned(String code) {
		// Only the manual flag travels in the intent, so the code is placed on the application
		// before the activity is built.
		app.setValidationType(Card.ValidationType.BAR_CODE);
		app.setBarCode(code);
		return Robolectric.buildActivity(CustomGalberiaAnimationActivity.class,
				new Intent(app.getString(R.string.INTENT_GALBERIA_ANIMATION)).putExtra("manual", false)).setup().get();
	}

	/** The check-in the screen hands to the check-in details screen, once the server has answered. */
	private CheckinDetails detailsOpened(Activity screen) throws Exception {
		// peekNextStartedActivity leaves the intent in place, so the getNextStartedActivity call
		// that follows still returns it.
		Backend.waitFor(() -> shadowOf(screen).peekNextStartedActivity() != null);
		Intent details = shadowOf(screen).getNextStartedActivity();
		assertEquals(app.getString(R.string.INTENT_CHECKIN_DETAILS), details.getAction());
		// The check-in screen closes itself once it hands off to the details screen.
		assertTrue(screen.isFinishing());
		return (CheckinDetails) details.getSerializableExtra("EXTRA_Checkin_Detail");
	}

	/** The manual entry the screen opens when the server refuses the code. */
	private Intent manualEntryOpened(Activity screen) throws Exception {
		Backend.waitFor(() -> shadowOf(screen).peekNextStartedActivity() != null);
		Intent manualEntry = shadowOf(screen).getNextStartedActivity();
		assertEquals(GalberiaManualBarcodeActivity.class.getName(), manualEntry.getComponent().getClassName());
		return manualEntry;
	}

	@Test
	public void aScannedReceiptEarnsItsPointsAndRaisesTheBalance() throws Exception {
		CheckinDetails checkin = detailsOpened(scanned("RCPT1001"));
		// The new user starts at zero, so the 1250 points from this receipt should equal the
		// balance checked below.
		assertEquals(1250, checkin.getPointsEarned());
		assertEquals(checkin.getCheckinId(), app.getCurrentUser().getLastCheckinDetails().getCheckinId());

		AtomicReference<BalanceDetails> balance = new AtomicReference<>();
		BalanceDetails.getBalance(app, balance::set, error -> {
		});
		Backend.waitFor(() -> balance.get() != null);
		// The balance is a double; a delta of 0 demands an exact match.
		assertEquals(1250, balance.get().getPointsBalance(), 0);
		AtomicReference<ArrayList<CheckinDetails>> checkins = new AtomicReference<>();
		CheckinDetails.getCheckins(app, checkins::set, error -> {
		});
		Backend.waitFor(() -> checkins.get() != null);
		// The first check-in in the list is the one just made, so the newest comes first.
		assertEquals(checkin.getCheckinId(), checkins.get().get(0).getCheckinId());
	}

	@Test
	public void aRefusedCodeIsTypedByHandAndAUsedOneIsRefused() throws Exception {
		Activity checkinScreen = scanned("NOT-A-RECEIPT");
		Intent manualEntry = manualEntryOpened(checkinScreen);
		Activity typing = Robolectric.buildActivity(GalberiaManualBarcodeActivity.class, manualEntry).setup().get();
		EditText code = (EditText) typing.findViewById(R.id.manualBarcode_et_code);
		// An empty submit sets an error on the field and leaves the screen open.
		typing.findViewById(R.id.manualBarcode_btn_submit).performClick();
		assertEquals(app.getString(R.string.str_enter_barcode), code.getError().toString());
		assertFalse(typing.isFinishing());
		code.setText("RCPT1003");
		typing.findViewById(R.id.manualBarcode_btn_submit).performClick();
		assertTrue(typing.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(typing).getResultCode());

		// The result goes back to the check-in screen with no data. The details then show 875
		// points for RCPT1003, so the typed code reaches the screen some way other than this
		// result intent.
		shadowOf(checkinScreen).receiveResult(manualEntry, Activity.RESULT_OK, null);
		assertEquals(875, detailsOpened(checkinScreen).getPointsEarned());

		// RCPT1003 has already been used, so scanning it again is refused and manual entry opens.
		manualEntryOpened(scanned("RCPT1003"));
	}

	@Test
	public void aServerErrorIsToldAndTheScreenCloses() throws Exception {
		// The server's failNext is set to the check-ins path, so the next check-in request fails.
		server.failNext = "/api/checkins";
		Activity checkinScreen = scanned("RCPT1001");
		Backend.waitFor(checkinScreen::isFinishing);
		assertEquals(app.getString(R.string.str_TechnicalIssue), ShadowToast.getTextOfLatestToast());
	}
}
