/*
 * Checks the edit-profile screen and the communication-mode screen. Edit-profile saves only a form
 * that is valid and changed, and shows the server's error for a taken email; communication-mode
 * saves the toggles and then opens the invite-code screen. Each test loads the card, signs up
 * through Backend, then reads results both from the server, through FavouritesTest.serverUser, and
 * from the dialogs the screens show.
 */
package com.galberia.sfsoup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.widget.EditText;
import android.widget.ToggleButton;

import com.galberia.Backend;
import com.galberia.application.GalberiaApplication;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

public class ProfileTest extends Backend {


	@Before
	public void loadTheCard() throws Exception {
		Backend.loadCard();
	}

	private static String latestMessage() {
		// Reads the latest alert dialog's message, so it is called only after a dialog has been
		// shown.
		return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
	}

	@Test
	public void editProfileSendsOnlyAValidChangedForm() throws Exception {
		Backend.signUp(server, "ann@soup.test", "21");
		CustomEditProfileActivity screen = Robolectric.setupActivity(CustomEditProfileActivity.class);
		EditText lastName = (EditText) screen.findViewById(R.id.EditProfile_et_LastName);
		EditText email = (EditText) screen.findViewById(R.id.EditProfile_et_Email);
		// The form starts filled in from the signed-in user.
		assertEquals("Lee", lastName.getText().toString());
		assertEquals("ann@soup.test", email.getText().toString());

		lastName.setText("Park");
		email.setText("ann@soup");
		// A bad email stops the save with str_error_email, and the server's last name stays Lee,
		// so nothing partial is sent.
		screen.findViewById(R.id.EditProfile_btn_Save).performClick();
		assertEquals(screen.getString(R.string.str_error_email), latestMessage());
		assertEquals("Lee", FavouritesTest.serverUser(server).get("last_name").getAsString());


		email.setText("ann@soup.test");
		((EditText) screen.findViewById(R.id.EditProfile_et_Phone)).setText("415 555 0100");
		screen.findViewById(R.id.EditProfile_btn_Save).performClick();
		// Success is shown after the reply, so the test waits for the profile_updted message
		// before checking both the server and the local user.
		Backend.waitFor(() -> screen.getString(R.string.profile_updted).equals(latestMessage()));
		JsonObject saved = FavouritesTest.serverUser(server);
		assertEquals("Park", saved.get("last_name").getAsString());
		assertEquals("415 555 0100", saved.get("phone").getAsString());
		assertEquals("Park", GalberiaApplication.getAppliation().getCurrentUser().getLastName());

		CustomEditProfileActivity unchanged = Robolectric.setupActivity(CustomEditProfileActivity.class);
		// Saving a form with no changes shows no new dialog, which the test checks by the latest
		// dialog staying the same object.
		AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();
		unchanged.findViewById(R.id.EditProfile_btn_Save).performClick();
		assertSame(before, ShadowAlertDialog.getLatestAlertDialog());

		// A second user who tries the first user's email gets the server's message back in a
		// dialog.
		Backend.signUp(server, "cy@soup.test", "21");
		CustomEditProfileActivity other = Robolectric.setupActivity(CustomEditProfileActivity.class);
		((EditText) other.findViewById(R.id.EditProfile_et_Email)).setText("ann@soup.test");
		other.findViewById(R.id.EditProfile_btn_Save).performClick();
		Backend.waitFor(() -> "Email has already been taken.".equals(latestMessage()));
	}

	@Test
	public void communicationModeSavesTheTogglesAndGoesOnToTheInviteCode() throws Exception {
		Backend.signUp(server, "bo@soup.test", "21");
		SelectCommunicationModeActivity screen = Robolectric.setupActivity(SelectCommunicationModeActivity.class);
		ToggleButton email = (ToggleButton) screen.findViewById(R.id.tb_email);
		// Email is on by default. Clicking turns it off, which the server stores as
		// email_unsubscribe true, while push stays allowed.
		assertTrue(email.isChecked());
		email.performClick();
		screen.findViewById(R.id.btnContinue).performClick();
		// Continue saves first and finishes once the reply arrives, then starts the invite-code
		// screen.
		Backend.waitFor(screen::isFinishing);

		assertEquals(screen.getString(R.string.INTENT_INVITE_CODE), shadowOf(screen).getNextStartedActivity().getAction());
		JsonObject saved = FavouritesTest.serverUser(server);
		assertTrue(saved.get("email_unsubscribe").getAsBoolean());
		assertTrue(saved.get("allow_push_notifications").getAsBoolean());
	}
}
