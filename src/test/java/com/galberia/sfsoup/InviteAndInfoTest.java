/*
 * Checks the info screen's header and menu link, then the referral code path. The code is shown,
 * copied and shared from the invite-friends screen, then entered by a second user on the
 * invite-code screen. An empty code sends nothing, an unknown code shows the server's error and
 * leaves referred_by unset, and the right code links the second user to the first.
 */
package com.galberia.sfsoup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.text.style.URLSpan;
import android.widget.EditText;
import android.widget.TextView;

import com.galberia.Backend;
import com.galberia.application.GalberiaApplication;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

public class InviteAndInfoTest extends Backend {


	@Test
	public void infoShowsItsTitleAndMenuLink() {
		CustomInfoActivity info = Robolectric.buildActivity(CustomInfoActivity.class).setup().get();
		assertEquals(info.getString(R.string.str_info), ((TextView) info.findViewById(R.id.txt_header)).getText().toString());
		TextView link = (TextView) info.findViewById(R.id.hyperlink_text);
		assertEquals(info.getString(R.string.str_hyperlink_info), link.getText().toString());
		// The link text carries a URLSpan, so the URL is read from the spans rather than from the
		// visible text.
		URLSpan[] spans = ((android.text.Spanned) link.getText()).getSpans(0, link.length(), URLSpan.class);
		assertEquals("http://restaurant.example/m/menu/index.php", spans[0].getURL());
	}

	@Test
	public void aFriendsCodeIsCopiedSharedAndCreditedOnTheBackend() throws Exception {
		Backend.signUp(server, "first@example.com", "21");
		// The code belongs to the first user, who is signed in at this point.
		String code = GalberiaApplication.getAppliation().getCurrentUser().getReferralCode();
		CustomInviteFriendsActivity friends = Robolectric.buildActivity(CustomInviteFriendsActivity.class).setup().get();
		TextView shown = (TextView) friends.findViewById(R.id.InviteFrndInviteCode);
		assertEquals(code, shown.getText().toString());
		shown.performClick();
		// Clicking the code copies it to the clipboard.
		assertEquals(code, ((ClipboardManager) friends.getSystemService(Context.CLIPBOARD_SERVICE)).getText().toString());
		friends.findViewById(R.id.InviteFrndShare).performClick();
		Intent chooser = shadowOf(friends).getNextStartedActivity();
		// Share starts a chooser, and the code sits in the text extra of the intent it wraps.
		assertTrue(((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT).contains(code));

		// Signing up the second user makes that user the one who enters the code.
		Backend.signUp(server, "second@example.com", "22");
		CustomInviteCodeActivity invite = Robolectric.buildActivity(CustomInviteCodeActivity.class).setup().get();
		EditText field = (EditText) invite.findViewById(R.id.edittext_invite_code);
		invite.findViewById(R.id.btn_submit).performClick();
		// An empty field starts nothing.
		assertNull(shadowOf(invite).getNextStartedActivity());

		field.setText("NOSUCHCODE");
		invite.findViewById(R.id.btn_submit).performClick();
		// A progress dialog shows while the code is checked; waiting until the latest dialog is
		// something else catches the error reply.
		Backend.waitFor(() -> !(ShadowAlertDialog.getLatestAlertDialog() instanceof android.app.ProgressDialog));
		assertEquals("Invite code is invalid.", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		assertNull(server.findUser("second@example.com").get("referred_by"));

		// The first user's code is recorded as referred_by on the second user's record, and the
		// second user is sent home.
		field.setText(code);
		invite.findViewById(R.id.btn_submit).performClick();
		Backend.waitFor(invite::isFinishing);
		assertEquals(server.findUser("first@example.com").get("id"), server.findUser("second@example.com").get("referred_by"));
		assertEquals(invite.getString(R.string.INTENT_HOME), shadowOf(invite).getNextStartedActivity().getAction());
	}
}
