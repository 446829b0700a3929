/*
 * Tests redeeming banked dollars: setup signs up, checks in one receipt and loads the card, then
 * confirms the banked amount. typeAmount drives the confirm screen, and redeem also accepts the
 * dialog and runs the redemption screen it opens. balance() fetches a fresh balance from the
 * server after each flow, so the asserted amounts come from the server, not the screens. The
 * refusal test bypasses the confirm screen to reach the server's own check.
 */
package com.galberia.sfsoup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Location;
import android.os.Looper;
import android.widget.TextView;

import com.galberia.Backend;
import com.galberia.application.GalberiaApplication;
import com.galberia.models.BalanceDetails;
import com.galberia.models.CheckinDetails;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

/**
 * A user with $5 banked (a $50 receipt checked in) redeems from the confirm screen.
 */
public class RedeemTest extends Backend {

	/**
	 * Set before each test; the helpers read it.
	 */
	private GalberiaApplication app;

	@Before
	public void bankFiveDollars() throws Exception {
		app = GalberiaApplication.getAppliation();
		Backend.signUp(server, "redeem@example.com", "21");
		// Checks in the receipt directly rather than through a screen.
		CheckinDetails.addCheckins(app, 0, 0, (Location) null, null, "RCPT1002", null, false);
		Backend.loadCard();
		assertEquals(5.0, balance().getBankedRewards(), 0);
	}

	/** The balance as home fetches and keeps it. */
	private BalanceDetails balance() throws Exception {
		// Clears the kept balance first, so the wait below can end only on a fresh answer and not
		// on an earlier value.
		app.setBalanceDetails(null);
		// The error callback ignores failures, so a failed fetch leaves the wait to give up.
		BalanceDetails.getBalance(app, app::setBalanceDetails, error -> {
		});
		Backend.waitFor(() -> app.getBalanceDetails() != null);
		return app.getBalanceDetails();
	}

	/** Types the amount on the confirm screen and presses redeem; the screen as it is then. */
	private Activity typeAmount(String amount) {
		// A new confirm screen is built on each call, so each amount is checked from a clean
		// screen.
		Activity confirm = Robolectric.buildActivity(ConfirmRedeemtionActivity.class).setup().get();
		((TextView) confirm.findViewById(R.id.editTextRedemptionAmount)).setText(amount);
		confirm.findViewById(R.id.btnRedeem).performClick();
		return confirm;
	}

	/** Confirms the amount and runs the redemption screen it opens. */
	private Activity redeem(String amount) {
		Activity confirm = typeAmount(amount);
		// Accepting the confirm dialog is what starts the redemption screen.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Runs work the click posted to the main looper before the started screen is read.
		shadowOf(Looper.getMainLooper()).idle();
		Intent redemption = shadowOf(confirm).getNextStartedActivity();
		assertEquals(app.getString(R.string.INTENT_REDEEM_ANIMATION), redemption.getAction());
		return Robolectric.buildActivity(CustomGalberiaRedeemAnimationPointBased.class, redemption).setup().get();
	}

	@Test
	public void aConfirmedAmountIsRedeemedAndItsCodeShown() throws Exception {
		// Redeems all $5 banked.
		Activity redeeming = redeem("5");
		// The redemption screen opens the post screen only after the server answers, so the wait
		// is for that start.
		Backend.waitFor(() -> shadowOf(redeeming).peekNextStartedActivity() != null);
		Intent post = shadowOf(redeeming).getNextStartedActivity();
		assertEquals(app.getString(R.string.INTENT_REDEEM_POST_ANIMATION), post.getAction());

		Activity page = Robolectric.buildActivity(CustomGalberiaRedeemPostAnimationPage.class, post).setup().get();
		assertEquals("You redeemed $5.0", ((TextView) page.findViewById(R.id.redemptionTxt)).getText().toString());
		String code = ((TextView) page.findViewById(R.id.redemptionCode)).getText().toString();
		// The code shown is the tracking code kept on the current user; it is six characters long.
		assertEquals(app.getCurrentUser().getRedeemInfo().getTrackingCode(), code);
		assertEquals(6, code.length());
		page.findViewById(R.id.skip).performClick();
		// Skip closes the page.
		assertTrue(page.isFinishing());
		// The server now reports nothing banked.
		assertEquals(0.0, balance().getBankedRewards(), 0);
	}

	@Test
	public void zeroOrMoreThanIsBankedIsRefusedOnTheScreenAndByTheServer() throws Exception {
		// An amount of zero is refused with an alert and no screen opens.
		Activity confirm = typeAmount("0");
		assertEquals(app.getString(R.string.amout_more_than_zero),
				shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		assertNull(shadowOf(confirm).getNextStartedActivity());
		confirm = typeAmount("10");
		// The alert for too large an amount is formatted with the $5.0 banked.
		assertEquals(app.getString(R.string.max_redeem_alert_msg, 5.0f),
				shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		assertNull(shadowOf(confirm).getNextStartedActivity());

		// The redemption screen is started directly with 10.0, skipping the confirm screen's
		// check, so the refusal below comes from the server.
		Activity redeeming = Robolectric.buildActivity(CustomGalberiaRedeemAnimationPointBased.class, new Intent(
				app.getString(R.string.INTENT_REDEEM_ANIMATION)).putExtra("PointsToRedeem", 10.0)).setup().get();
		// The failure dialog is shown after the server answers, so the wait is for its message
		// view.
		Backend.waitFor(() -> ShadowDialog.getLatestDialog().findViewById(R.id.redemption_tv_errormsg) != null);
		Dialog failure = ShadowDialog.getLatestDialog();
		assertEquals("You have $5.00 in rewards, not enough to redeem $10.00.",
				((TextView) failure.findViewById(R.id.redemption_tv_errormsg)).getText().toString());
		TextView help = (TextView) failure.findViewById(R.id.redemption_btn_help);
		assertEquals(app.getString(R.string.str_ViewCode), help.getText().toString());
		// Help opens account history and finishes the redemption screen.
		help.performClick();
		assertEquals(app.getString(R.string.INTENT_ACCOUNT_HISTORY), shadowOf(redeeming).getNextStartedActivity().getAction());
		assertTrue(redeeming.isFinishing());
		// The refused redemption leaves the $5 banked.
		assertEquals(5.0, balance().getBankedRewards(), 0);
	}
}
