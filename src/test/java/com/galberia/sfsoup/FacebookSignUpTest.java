/*
 * Drives Facebook sign-up from the login screen against the `server` inherited from Backend, using
 * a device Facebook account set through Session. One test follows an account with no email through
 * the details screen, its email checks and the store picker. The other shows that with no account
 * the sign-in fails, and that an account whose email matches an existing user is attached to that
 * user. Server state is read back through FavouritesTest.serverUser, and dialog text through
 * latestMessage.
 */
package com.galberia.sfsoup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.os.Looper;
import android.widget.EditText;

import com.facebook.Session;
import com.galberia.Backend;
import com.galberia.application.GalberiaApplication;
import com.galberia.models.User;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowAlertDialog;

public class FacebookSignUpTest extends Backend {

	private final GalberiaApplication app = GalberiaApplication.getAppliation();

	@After
	public void clearFacebookAccount() {
		// Clearing the device account after each test makes every test start without one, which
		// the second test relies on for its first, failing, sign-in.
		Session.clearDeviceAccount();
	}

	@Test
	public void aFacebookUserWithoutEmailCompletesTheDetailsThenPicksStores() throws Exception {
		// Uid fb42 and token token42 are checked on the server below; the email here is null,
		// while the second test passes one and goes straight home.
		Session.setDeviceAccount("fb42", null, "Dee", "Fox", "token42");
		CustomGalberiaLoginActivity login = Robolectric.setupActivity(CustomGalberiaLoginActivity.class);
		login.findViewById(R.id.LoginHome_BTN_FBSignUp).performClick();
		// The click works asynchronously, so the test polls until the details screen has been
		// started for a result.
		Backend.waitFor(() -> shadowOf(login).peekNextStartedActivityForResult() != null);
		IntentForResult details = shadowOf(login).getNextStartedActivityForResult();
		assertEquals(login.getString(R.string.INTENT_EDIT_FACEBOOK_DETAILS), details.intent.getAction());
		assertEquals(8888, details.requestCode);
		// The user already exists, marked as a Facebook login, before the missing details are
		// filled in.
		assertEquals(User.LoginType.FB, app.getCurrentUser().getLoginType());
		JsonObject held = FavouritesTest.serverUser(server);
		assertEquals("fb42", held.get("fb_uid").getAsString());
		assertEquals("token42", held.get("access_token").getAsString());
		assertTrue(held.get("facebook_signup").getAsBoolean());

		CustomSignupFacebookActivity screen = Robolectric.buildActivity(CustomSignupFacebookActivity.class,
				details.intent).setup().get();
		EditText email = (EditText) screen.findViewById(R.id.SignupFacebook_et_Email);
		assertEquals("", email.getText().toString());
		// An empty email fails the all-fields check before any format check runs.
		screen.findViewById(R.id.SignupFacebook_btn_Submit).performClick();
		assertEquals(screen.getString(R.string.info_text_enterallfld), latestMessage());
		email.setText("dee@soup");
		screen.findViewById(R.id.SignupFacebook_btn_Submit).performClick();
		assertEquals(screen.getString(R.string.str_error_email), latestMessage());

		email.setText("dee@soup.test");
		screen.findViewById(R.id.SignupFacebook_btn_Submit).performClick();
		// The success dialog appears only after the server's reply, hence the wait; the email is
		// then checked both on the server and on the local user.
		Backend.waitFor(() -> screen.getString(R.string.profile_updted).equals(latestMessage()));
		assertEquals("dee@soup.test", FavouritesTest.serverUser(server).get("email").getAsString());
		assertEquals("dee@soup.test", User.getPresentableEmail(app.getCurrentUser()));
		// Confirming the success dialog and draining the main looper lets the screen start the
		// store picker.
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(SoupLocationSelectionActivity.class.getName(),
				shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void withoutAnAccountSignInFailsAndAnEmailUserIsLinkedNotDoubled() throws Exception {
		User existing = Backend.signUp(server, "eve@soup.test", "22");
		app.initCurrentUser(null, true);
		CustomGalberiaLoginActivity login = Robolectric.setupActivity(CustomGalberiaLoginActivity.class);
		login.findViewById(R.id.LoginHome_BTN_FBSignUp).performClick();
		// With no device account the sign-in fails with str_facebook_login_failed, and there is
		// still no current user afterwards.
		Backend.waitFor(() -> login.getString(R.string.str_facebook_login_failed).equals(latestMessage()));
		assertNull(app.getCurrentUser());

		// Same email as the user made above: the Facebook account must be attached to that user,
		// keeping its id, instead of creating a second one.
		Session.setDeviceAccount("fb7", "eve@soup.test", "Eve", "Ray", "token7");
		login.findViewById(R.id.LoginHome_BTN_FBSignUp).performClick();
		Backend.waitFor(() -> shadowOf(login).peekNextStartedActivity() != null);
		assertEquals(login.getString(R.string.INTENT_HOME), shadowOf(login).getNextStartedActivity().getAction());
		assertEquals(existing.getUserId(), app.getCurrentUser().getUserId());
		assertEquals(User.LoginType.FB, app.getCurrentUser().getLoginType());
		assertEquals("fb7", FavouritesTest.serverUser(server).get("fb_uid").getAsString());
	}

	/**
	 * Returns null when no alert dialog has been shown yet; a dialog with no message gives the
	 * string "null" through String.valueOf.
	 */
	private static String latestMessage() {
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		return dialog == null ? null : String.valueOf(shadowOf(dialog).getMessage());
	}
}
