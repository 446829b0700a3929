/*
 * Drives the login and sign-up activity under Robolectric against the backend that Backend starts
 * for each test. The tests cover sign-up form checks, signing in again after a logout, routing
 * when the user has no favourite store, and the forgot-password answers. The launch helper picks
 * the panel through the SHOW_VIEW extra, and type fills fields by id. dialogMessage reads the
 * newest alert, requestsInFlight counts queued Volley requests, and status makes a raw GET so
 * server state can be checked outside the app.
 */
package com.galberia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.galberia.application.GalberiaApplication;
import com.galberia.application.MyVolley;
import com.galberia.models.User;
import com.galberia.sfsoup.CustomGalberiaLoginActivity;
import com.galberia.sfsoup.R;
import com.galberia.sfsoup.SoupLocationSelectionActivity;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

public class AuthenticationActivityTest extends Backend {

	/**
	 * This is read when the test instance is built, and the tests check the signed-in user through
	 * it.
	 */
	private final GalberiaApplication app = GalberiaApplication.getAppliation();

	@Test
	public void signUpSendsOnlyAGoodFormAndMakesTheNewUserCurrent() throws Exception {
		// Value 1 opens the sign-up panel, as the next line asserts.
		CustomGalberiaLoginActivity activity = launch(1);
		assertEquals(View.VISIBLE, activity.findViewById(R.id.LoginSignup_VIEW_SignUp).getVisibility());
		type(activity, R.id.LoginHome_et_FirstNamePunchAcnt, "Ann");
		type(activity, R.id.LoginHome_et_LastNamePunchAcnt, "Lee");
		type(activity, R.id.LoginHome_et_Password, "secret1");
		type(activity, R.id.LoginHome_et_ConfirmPassword, "secret1");
		// The email is still empty here, so the form must be refused with the enter-all-fields
		// message and must queue no request.
		activity.findViewById(R.id.LoginHome_btn_SignUp).performClick();
		assertEquals(activity.getString(R.string.info_text_enterallfld), dialogMessage());
		assertEquals(0, requestsInFlight());

		type(activity, R.id.LoginHome_et_EmailPunchAcnt, "ann@example.com");
		type(activity, R.id.LoginHome_et_Password, "abc");
		type(activity, R.id.LoginHome_et_ConfirmPassword, "abc");
		// "abc" has only three characters, so the short-password message appears and nothing is
		// sent.
		activity.findViewById(R.id.LoginHome_btn_SignUp).performClick();
		assertEquals(activity.getString(R.string.info_text_password_short), dialogMessage());
		assertEquals(0, requestsInFlight());

		type(activity, R.id.LoginHome_et_Password, "secret1");
		type(activity, R.id.LoginHome_et_ConfirmPassword, "secret1");
		activity.findViewById(R.id.LoginHome_btn_SignUp).performClick();
		// The activity finishes only after the server's sign-up answer has been handled, so the
		// test polls while idling the main looper.
		Backend.waitFor(activity::isFinishing);
		User user = app.getCurrentUser();
		assertEquals("ann@example.com", user.getEmailId());
		assertEquals(SoupLocationSelectionActivity.class.getName(),
				shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
		// The server accepts the token the app saved at its refresh endpoint.
		assertEquals(200, status("/api/users/signin/refresh", user.getAuthToken()));
	}

	@Test
	public void afterLogOutSignInNeedsTheRightPassword() throws Exception {
		// The favourite store ids "22" lead sign-in to the home intent, which is checked at the
		// end of this test.
		User before = Backend.signUp(server, "bo@example.com", "22");
		CustomGalberiaLoginActivity activity = launch(2);
		assertEquals(View.VISIBLE, activity.findViewById(R.id.LoginSignup_VIEW_Login).getVisibility());
		activity.processLogoutClick();
		assertNull(app.getCurrentUser());
		// Logout clears the local user at once. The server may see the token revoked later, so the
		// test polls until the old token gets a 401.
		Backend.waitFor(() -> status("/api/users/signin/refresh", before.getAuthToken()) == 401);

		type(activity, R.id.LoginHome_et_SignInEmail, "bo@example.com");
		type(activity, R.id.LoginHome_et_SignInPassword, "wrong12");
		activity.findViewById(R.id.LoginHome_btn_SignIn).performClick();
		Backend.waitFor(() -> "Incorrect email or password.".equals(dialogMessage()));
		assertNull(app.getCurrentUser());

		type(activity, R.id.LoginHome_et_SignInPassword, "secret1");
		activity.findViewById(R.id.LoginHome_btn_SignIn).performClick();
		Backend.waitFor(activity::isFinishing);
		assertEquals("bo@example.com", app.getCurrentUser().getEmailId());
		// Each sign-in yields a new token, different from the one that was revoked.
		assertNotEquals(before.getAuthToken(), app.getAuthToken());
		assertEquals(activity.getString(R.string.INTENT_HOME), shadowOf(activity).getNextStartedActivity().getAction());
	}

	@Test
	public void signingInWithNoFavouriteStoreOpensStoreSelection() throws Exception {
		// The favourites string "," holds no store id, so sign-in must open store selection
		// instead of home.
		Backend.signUp(server, "di@example.com", ",");
		CustomGalberiaLoginActivity activity = launch(2);
		type(activity, R.id.LoginHome_et_SignInEmail, "di@example.com");
		type(activity, R.id.LoginHome_et_SignInPassword, "secret1");
		activity.findViewById(R.id.LoginHome_btn_SignIn).performClick();
		Backend.waitFor(activity::isFinishing);
		assertEquals(SoupLocationSelectionActivity.class.getName(),
				shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void forgotPasswordShowsTheServersAnswer() throws Exception {
		Backend.signUp(server, "cy@example.com", "22");
		CustomGalberiaLoginActivity activity = launch(2);
		type(activity, R.id.LoginHome_et_SignInEmail, "cy@example.com");
		activity.findViewById(R.id.LoginHome_txt_ForgotPassword).performClick();
		// String.valueOf turns a missing message into "null", so the check returns false rather
		// than throwing while no dialog has appeared yet.
		Backend.waitFor(() -> String.valueOf(dialogMessage()).endsWith("sent to cy@example.com."));

		type(activity, R.id.LoginHome_et_SignInEmail, "nobody@example.com");
		activity.findViewById(R.id.LoginHome_txt_ForgotPassword).performClick();
		Backend.waitFor(() -> "No account uses this email address.".equals(dialogMessage()));
	}

	private static CustomGalberiaLoginActivity launch(int showView) {
		Intent intent = new Intent().putExtra("SHOW_VIEW", showView);
		// setup() takes the activity through create, start and resume, so its views are ready for
		// clicks.
		return Robolectric.buildActivity(CustomGalberiaLoginActivity.class, intent).setup().get();
	}

	private static void type(CustomGalberiaLoginActivity activity, int id, String text) {
		((TextView) activity.findViewById(id)).setText(text);
	}

	private static String dialogMessage() {
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		return dialog == null ? null : String.valueOf(shadowOf(dialog).getMessage());
	}

	private static int requestsInFlight() {
		AtomicInteger count = new AtomicInteger();
		// cancelAll with a filter passes every queued request to the predicate. The predicate
		// counts each one and returns false, because the count never goes below zero, so nothing
		// is cancelled.
		MyVolley.getRequestQueue().cancelAll(request -> count.incrementAndGet() < 0);
		return count.get();
	}

	/** The status of a GET on the stub server with the given Authorization header. */
	private int status(String path, String authorization) {
		try {
			HttpURLConnection connection = (HttpURLConnection) new URL(server.getBaseUrl() + path).openConnection();
			connection.setRequestProperty("Authorization", authorization);
			int status = connection.getResponseCode();
			(status < 400 ? connection.getInputStream() : connection.getErrorStream()).readAllBytes();
			return status;
		} catch (Exception e) {
			// Checked exceptions are wrapped so this method can be called inside the
			// BooleanSupplier lambdas given to waitFor.
			throw new RuntimeException(e);
		}
	}
}
