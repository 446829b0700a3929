/*
 * Covers the splash routing and the home screen signed out and signed in against the stub backend.
 * splash() runs the splash screen to its end and returns the screen it started for result, so one
 * test can re-run it after changing the user and check each route. The home tests look at the
 * login panel, drawer size, balance text and redeem button alpha, then drive pull-to-refresh, the
 * earn button with and without a scanner app, and a drawer item. The other tests check that the
 * point bar draws for a changed card and that a session ended on the server signs the user out of
 * home.
 */
package com.galberia.sfsoup;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.location.Location;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.galberia.Backend;
import com.galberia.BaseRewardsActivity;
import com.galberia.application.Analytic;
import com.galberia.application.GalberiaApplication;
import com.galberia.models.CheckinDetails;
import com.galberia.models.User;
import com.galberia.views.PointCardView;

import java.util.Map;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.util.ReflectionHelpers;

public class StartAndHomeTest extends Backend {


	/** Starts the splash screen and gives the screen it opens once the card is loaded. */
	private ShadowActivity.IntentForResult splash() throws Exception {
		// Each call builds a new splash screen, so a test can change the user and call again.
		SplashScreen splash = Robolectric.buildActivity(SplashScreen.class).setup().get();
		// The splash finishes only after opening its next screen, so the started intent is read
		// once it has finished.
		Backend.waitFor(splash::isFinishing);
		return shadowOf(splash).getNextStartedActivityForResult();
	}

	@Test
	public void theSplashLoadsTheCardAndOpensTheScreenTheUserNeeds() throws Exception {
		// With no user signed in, the splash opens home.
		assertEquals(GalberiaApplication.getAppliation().getString(R.string.INTENT_HOME), splash().intent.getAction());
		assertEquals("point", GalberiaApplication.getAppliation().getCurrentCard().getRewardCurrency());

		User user = Backend.signUp(server, "ann@example.com", "21");
		assertEquals(GalberiaApplication.getAppliation().getString(R.string.INTENT_HOME), splash().intent.getAction());

		// Both "" and "," count as no favourite store, so either sends the user to pick a
		// location.
		user.setFavouriteLocations("");
		assertEquals(SoupLocationSelectionActivity.class.getName(), splash().intent.getComponent().getClassName());
		user.setFavouriteLocations(",");
		assertEquals(SoupLocationSelectionActivity.class.getName(), splash().intent.getComponent().getClassName());

		// An empty last name makes the splash ask for details, started for result with request
		// code 8888.
		user.setLastName("");
		ShadowActivity.IntentForResult details = splash();
		assertEquals(GalberiaApplication.getAppliation().getString(R.string.INTENT_EDIT_FACEBOOK_DETAILS),
				details.intent.getAction());
		assertEquals(8888, details.requestCode);
	}

	@Test
	public void signedOutHomeShowsTheLogInPanelAndItsDrawerUntilASignIn() throws Exception {
		splash();
		ActivityController<CustomHomeActivity> screen = Robolectric.buildActivity(CustomHomeActivity.class).setup();
		CustomHomeActivity home = screen.get();
		assertEquals(View.VISIBLE, home.findViewById(R.id.login_view).getVisibility());
		assertEquals(View.GONE, home.findViewById(R.id.HomeScreen_B_GalberiaEarn).getVisibility());
		ListView drawer = (ListView) home.findViewById(R.id.base_drawer_list);
		// Three drawer items while signed out, seven once signed in.
		assertEquals(3, drawer.getAdapter().getCount());

		home.findViewById(R.id.LoginHome_BTN_CreateAccount).performClick();
		Intent login = shadowOf(home).getNextStartedActivity();
		assertEquals(CustomGalberiaLoginActivity.class.getName(), login.getComponent().getClassName());
		// The create-account button asks the login screen to show view 1.
		assertEquals(1, login.getIntExtra("SHOW_VIEW", 0));

		// the sign-in opens a new home over this one; back here, the drawer is the signed-in one
		screen.pause().stop();
		Backend.signUp(server, "dee@example.com", "21");
		screen.restart().resume();
		// The drawer ListView fetched before the sign-up is the one checked, so restarting the
		// screen updates the same drawer's items.
		assertEquals(7, drawer.getAdapter().getCount());
	}

	@Test
	public void signedInHomeShowsTheBalanceTheServerWorksOutAndRefreshesOnPull() throws Exception {
		splash();
		GalberiaApplication app = GalberiaApplication.getAppliation();
		Backend.signUp(server, "home@example.com", "21");
		// The first receipt earns 1250 points but the credits stay "$0.00", and the redeem button
		// is dimmed to alpha 0.5.
		CheckinDetails.addCheckins(app, 0, 0, (Location) null, null, "RCPT1001", null, false);
		ActivityController<CustomHomeActivity> controller = Robolectric.buildActivity(CustomHomeActivity.class).setup();
		CustomHomeActivity home = controller.get();
		TextView credits = (TextView) home.findViewById(R.id.tvCredits);
		Backend.waitFor(() -> app.getBalanceDetails() != null);
		assertEquals("$0.00", credits.getText().toString());
		assertEquals(1250, (int) app.getBalanceDetails().getPointsBalance());
		assertEquals(0.5f, home.findViewById(R.id.HomeScreen_B_GalberiaRedeem).getAlpha(), 0);
		assertEquals(View.GONE, home.findViewById(R.id.login_view).getVisibility());
		assertEquals(7, ((ListView) home.findViewById(R.id.base_drawer_list)).getAdapter().getCount());

		// A second receipt is checked in before the pull, so the refresh must show the new
		// balance.
		CheckinDetails.addCheckins(app, 0, 0, (Location) null, null, "RCPT1002", null, false);
		View pull = home.findViewById(R.id.HomeScreen_SV_pull_refresh);
		// Drags from y 100 to y 900 in 50-pixel steps, an 800-pixel pull, then lifts, which starts
		// the refresh.
		pull.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 100, 100, 0));
		for (int y = 150; y <= 900; y += 50) {
			pull.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, 100, y, 0));
		}
		pull.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 100, 900, 0));
		Backend.waitFor(() -> "$5.00".equals(credits.getText().toString()));
		// With $5.00 to spend the redeem button is fully opaque.
		assertEquals(1.0f, home.findViewById(R.id.HomeScreen_B_GalberiaRedeem).getAlpha(), 0);

		home.findViewById(R.id.HomeScreen_B_GalberiaEarn).performClick();
		// With no scanner app installed, the earn button falls back to the store selection screen.
		assertEquals(StoreSelectionActivity.class.getName(), shadowOf(home).getNextStartedActivityForResult().intent
				.resolveActivity(home.getPackageManager()).getClassName());
		ComponentName scanner = new ComponentName("com.google.zxing.client.android", "CaptureActivity");
		shadowOf(home.getPackageManager()).addActivityIfNotPresent(scanner);
		IntentFilter scans = new IntentFilter(BaseRewardsActivity.ACTION_SCAN);
		// An implicit activity intent resolves only to filters that carry CATEGORY_DEFAULT, so the
		// category is added for the scanner to be found.
		scans.addCategory(Intent.CATEGORY_DEFAULT);
		shadowOf(home.getPackageManager()).addIntentFilterForActivity(scanner, scans);
		home.findViewById(R.id.HomeScreen_B_GalberiaEarn).performClick();
		ShadowActivity.IntentForResult scan = shadowOf(home).getNextStartedActivityForResult();
		assertEquals(BaseRewardsActivity.ACTION_SCAN, scan.intent.getAction());
		// Handing back a scan result of "RCPT1003" opens the earn animation and keeps the scanned
		// code on the app.
		shadowOf(home).receiveResult(scan.intent, Activity.RESULT_OK, new Intent().putExtra("SCAN_RESULT", "RCPT1003"));
		assertEquals(home.getString(R.string.INTENT_GALBERIA_ANIMATION), shadowOf(home).getNextStartedActivity().getAction());
		assertEquals("RCPT1003", app.getBarCode());

		ListView drawer = (ListView) home.findViewById(R.id.base_drawer_list);
		// Drawer position 4 opens preferences and sends an analytics event first; the latest sent
		// hit is checked.
		drawer.performItemClick(null, 4, 0);
		Map<String, String> event = Analytic.getGaTracker().getSentHits()
				.get(Analytic.getGaTracker().getSentHits().size() - 1);
		assertEquals(home.getString(R.string.ga_event_EditPreferences), event.get("&ec"));
		assertEquals(home.getString(R.string.ga_action_EditPreferences), event.get("&el"));
		assertEquals(home.getString(R.string.ga_Screen_Rewards), event.get("&cd"));
		assertEquals(EditPreferencesActivity.class.getName(),
				shadowOf(home).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void aCardWhoseRewardIsUnderFivePointsStillDrawsThePointBar() throws Exception {
		Backend.loadCard();
		// Sets the card's private field by reflection; the test passes if drawing does not throw.
		ReflectionHelpers.setField(GalberiaApplication.getAppliation().getCurrentCard(), "displayRedemptionMark", 300);
		new PointCardView(GalberiaApplication.getAppliation(), 200, 1000, 200)
				.draw(new Canvas(Bitmap.createBitmap(1000, 200, Bitmap.Config.ARGB_8888)));
	}

	@Test
	public void anEndedSessionLogsTheUserOutOfHome() throws Exception {
		splash();
		Backend.signUp(server, "gone@example.com", "21");
		// Ends the session on the server before home is built, so home's own request finds it
		// ended.
		User.notifyServerForLogout(GalberiaApplication.getAppliation(), GalberiaApplication.getAppliation().getAuthToken());
		CustomHomeActivity home = Robolectric.buildActivity(CustomHomeActivity.class).setup().get();
		Backend.waitFor(() -> GalberiaApplication.getAppliation().getCurrentUser() == null);
		assertEquals(View.VISIBLE, home.findViewById(R.id.login_view).getVisibility());
		// Signed out, credits show "$0", without cents.
		assertEquals("$0", ((TextView) home.findViewById(R.id.tvCredits)).getText().toString());
	}
}
