/*
 * Follows the feedback that comes after a receipt check-in. The rating on the details screen
 * decides whether the feedback screen opens, and there a comment, a gallery photo and a Facebook
 * share are added before the referral screen or home. The helpers run in a fixed order: checkIn
 * records checkinId, rateAndContinue returns the next screen, commentWithPhoto feeds in the photo
 * made in @Before, and upload runs the upload service that was started. heldFeedback reads back
 * what the server stored for that check-in, so it only means something after checkIn. Failures are
 * forced through server.failNext and by deleting the photo before the upload runs.
 */
package com.galberia.sfsoup;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RatingBar;

import com.facebook.Request;
import com.facebook.Session;
import com.galberia.Backend;
import com.galberia.amazon.AmazonUploadService;
import com.galberia.application.GalberiaApplication;
import com.galberia.base.FacebookActivity;
import com.galberia.base.ReferFriendActivity;
import com.galberia.models.Card;
import com.galberia.stubserver.FeedbackApi;
import com.google.gson.JsonObject;

import java.io.File;
import java.io.FileOutputStream;
import java.net.URL;
import java.nio.file.Files;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * After a check-in the guest rates the visit, comments, attaches a photo and shares; a first
 * check-in then refers a friend.
 */
public class FeedbackTest extends Backend {

	private GalberiaApplication app;
	/**
	 * An 8 by 8 PNG written fresh before each test. It is both what the gallery returns and what
	 * the upload must reproduce byte for byte.
	 */
	private File photo;
	/**
	 * Written by checkIn and read by heldFeedback, so heldFeedback must not run before checkIn.
	 */
	private String checkinId;

	@Before
	public void loadTheCardAndMakeAPhoto() throws Exception {
		app = GalberiaApplication.getAppliation();
		Backend.loadCard();
		photo = new File(app.getCacheDir(), "soup.png");
		try (FileOutputStream out = new FileOutputStream(photo)) {
			// PNG is lossless and ignores the quality value of 100, so the file's bytes depend
			// only on the bitmap.
			Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		}
	}

	@After
	public void clearFacebookAccount() {
		Session.clearDeviceAccount();
	}

	/** Checks a scanned receipt in, as home does after the scan; the details screen it opens. */
	private CustomCheckinDetailsActivity checkIn() throws Exception {
		// Sets a scanned bar code on the app, as the home screen would, so the animation screen
		// can send the check-in without manual entry.
		app.setValidationType(Card.ValidationType.BAR_CODE);
		app.setBarCode("RCPT1001");
		Activity checking = Robolectric.buildActivity(CustomGalberiaAnimationActivity.class,
				new Intent(app.getString(R.string.INTENT_GALBERIA_ANIMATION)).putExtra("manual", false)).setup().get();
		// The check-in is sent asynchronously. The details screen is started once it has been
		// handled, and by then the current user carries the new check-in id.
		Backend.waitFor(() -> shadowOf(checking).peekNextStartedActivity() != null);
		checkinId = app.getCurrentUser().getLastCheckinDetails().getCheckinId();
		return Robolectric.buildActivity(CustomCheckinDetailsActivity.class,
				shadowOf(checking).getNextStartedActivity()).setup().get();
	}

	/** Rates the visit and continues; the screen that opens, if any. */
	private static Intent rateAndContinue(CustomCheckinDetailsActivity details, float rating) {
		((RatingBar) details.findViewById(R.id.ratingBar_survey)).setRating(rating);
		details.findViewById(R.id.btnContinue).performClick();
		// Returns null when the rating leads to no new screen, as with 0 and 3 below, and the
		// feedback screen's intent for 4.
		return shadowOf(details).getNextStartedActivity();
	}

	/** Opens the feedback screen for a rating of 4, writes the comment and picks the photo from the gallery. */
	private CustomGalberiaFeedbackActivity commentWithPhoto(String comment) throws Exception {
		Intent feedbackScreen = rateAndContinue(checkIn(), 4);
		assertEquals(app.getString(R.string.INTENT_GALBERIA_FEEDBACK), feedbackScreen.getAction());
		CustomGalberiaFeedbackActivity feedback = Robolectric
				.buildActivity(CustomGalberiaFeedbackActivity.class, feedbackScreen).setup().get();
		((EditText) feedback.findViewById(R.id.Feedback__et_ShareOnFB)).setText(comment);
		feedback.findViewById(R.id.Feedback_btn_FBShare_MediaFile).performClick();
		// The media button opens a chooser dialog, and picking gallery starts ACTION_GET_CONTENT
		// for a result.
		ShadowDialog.getLatestDialog().findViewById(R.id.Dialog_tv_gallery).performClick();
		IntentForResult gallery = shadowOf(feedback).getNextStartedActivityForResult();
		// Clearing the started activities keeps this gallery intent from being read later as the
		// share screen or the next screen.
		shadowOf(feedback).clearNextStartedActivities();
		assertEquals(Intent.ACTION_GET_CONTENT, gallery.intent.getAction());
		// Returns the photo file as the picked content, as a gallery app would.
		shadowOf(feedback).receiveResult(gallery.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
		return feedback;
	}

	/** Runs the upload the feedback started, as the system runs a started service. */
	private ServiceController<AmazonUploadService> upload() {
		// Takes only the next started service, so this must follow the feedback step that queued
		// the upload.
		Intent upload = shadowOf(app).getNextStartedService();
		assertEquals(AmazonUploadService.class.getName(), upload.getComponent().getClassName());
		// startCommand with flags 0 and start id 1 runs onStartCommand once, as for a first start.
		return Robolectric.buildService(AmazonUploadService.class, upload).create().startCommand(0, 1);
	}

	private JsonObject heldFeedback() {
		// Null when the server holds no feedback object on the check-in, which is how the tests
		// see that nothing was sent.
		return FeedbackApi.findCheckin(server, checkinId).getAsJsonObject("feedback");
	}

	@Test
	public void aRatedCommentWithAPhotoIsSharedAndAFirstCheckinRefersAFriend() throws Exception {
		// The friend signs up first and the guest last; the guest is the user who checks in, and
		// the friend is the one offered for referral.
		Backend.signUp(server, "friend@example.com", "21");
		Backend.signUp(server, "guest@example.com", "21");
		// A device account whose email matches the guest, so the share links uid fb5 to that user,
		// as checked below.
		Session.setDeviceAccount("fb5", "guest@example.com", "Ann", "Lee", "token5");
		CustomGalberiaFeedbackActivity feedback = commentWithPhoto("Great tomato soup");
		feedback.findViewById(R.id.Feedback_btn_FBShare_Done).performClick();

		// Done with a device account starts FacebookActivity for a result; it posts and finishes
		// on its own.
		IntentForResult share = shadowOf(feedback).getNextStartedActivityForResult();
		shadowOf(feedback).clearNextStartedActivities();
		Activity facebook = Robolectric.buildActivity(FacebookActivity.class, share.intent).setup().get();
		Backend.waitFor(facebook::isFinishing);
		// The last recorded post is the photo upload, with the comment as its message.
		Request post = Request.getPosts().get(Request.getPosts().size() - 1);
		assertEquals("me/photos", post.getGraphPath());
		assertEquals("Great tomato soup", post.getParameters().getString("message"));
		// Handing FacebookActivity's result back to the feedback screen lets it send the feedback
		// and then open the referral screen.
		shadowOf(feedback).receiveResult(share.intent, shadowOf(facebook).getResultCode(),
				shadowOf(facebook).getResultIntent());

		Backend.waitFor(() -> shadowOf(feedback).peekNextStartedActivity() != null);
		Intent refer = shadowOf(feedback).getNextStartedActivity();
		assertEquals(app.getString(R.string.INTENT_REFER_FRIEND), refer.getAction());
		assertEquals(4.0, heldFeedback().get("rating").getAsDouble(), 0);
		assertEquals("Great tomato soup", heldFeedback().get("message").getAsString());
		// The expected id is the uid, an underscore and the number of posts recorded so far, so
		// fb5_1 when this is the only post.
		assertEquals("fb5_" + Request.getPosts().size(), heldFeedback().get("fb_id").getAsString());
		assertEquals("fb5", server.findUser("guest@example.com").get("fb_uid").getAsString());

		// The photo goes up after the feedback is stored. photo_url appears on that feedback only
		// once the service has run, and the URL serves the same bytes as the file.
		upload();
		Backend.waitFor(() -> heldFeedback().has("photo_url"));
		assertArrayEquals(Files.readAllBytes(photo.toPath()), new URL(heldFeedback().get("photo_url").getAsString()).openStream().readAllBytes());

		ReferFriendActivity referring = Robolectric.buildActivity(ReferFriendActivity.class, refer).setup().get();
		ListView friends = (ListView) referring.findViewById(R.id.ReferFriend_lv_Friends);
		Backend.waitFor(() -> friends.getAdapter() != null);
		// The list has exactly one row, the friend.
		assertEquals(1, friends.getAdapter().getCount());
		shadowOf(friends).performItemClick(0);
		Backend.waitFor(referring::isFinishing);
		assertEquals(app.getString(R.string.INTENT_HOME), shadowOf(referring).getNextStartedActivity().getAction());
		String friendId = server.findUser("friend@example.com").get("id").getAsString();
		// Referring records the friend's id on the check-in and sets the friend's referred_by to
		// the guest's id.
		assertEquals(friendId, FeedbackApi.findCheckin(server, checkinId).get("friend_to_refer").getAsString());
		assertEquals(server.findUser("guest@example.com").get("id"),
				server.findUser("friend@example.com").get("referred_by"));
	}

	@Test
	public void withoutARatingNothingIsSentAndALowOneIsSentWithoutTheFeedbackScreen() throws Exception {
		Backend.signUp(server, "guest@example.com", "21");
		CustomCheckinDetailsActivity details = checkIn();
		// A rating of 0 opens nothing, closes the screen at once and sends no feedback.
		assertNull(rateAndContinue(details, 0));
		assertTrue(details.isFinishing());
		assertNull(heldFeedback());

		// A fresh details screen on the same intent, since the first one is finishing.
		details = Robolectric.buildActivity(CustomCheckinDetailsActivity.class, details.getIntent()).setup().get();
		// A rating of 3 also skips the feedback screen but sends the rating with an empty message.
		// The screen closes after the server replies, hence the wait.
		assertNull(rateAndContinue(details, 3));
		Backend.waitFor(details::isFinishing);
		assertEquals(3.0, heldFeedback().get("rating").getAsDouble(), 0);
		assertEquals("", heldFeedback().get("message").getAsString());
	}

	@Test
	public void aFailedUploadLeavesTheFeedbackWithoutAPhoto() throws Exception {
		Backend.signUp(server, "guest@example.com", "21");
		CustomGalberiaFeedbackActivity feedback = commentWithPhoto("Nice bread");
		// No device account is set here; after ShareFB and then Done, the next screen is home with
		// no Facebook step, and the comment is stored.
		feedback.findViewById(R.id.Feedback_btn_ShareFB).performClick();
		feedback.findViewById(R.id.Feedback_btn_FBShare_Done).performClick();
		Backend.waitFor(() -> shadowOf(feedback).peekNextStartedActivity() != null);
		assertEquals(app.getString(R.string.INTENT_HOME), shadowOf(feedback).getNextStartedActivity().getAction());
		assertEquals("Nice bread", heldFeedback().get("message").getAsString());

		// Deleting the photo after it was picked leaves the upload unable to read it, so the
		// service stops itself without setting photo_url.
		assertTrue(photo.delete());
		ServiceController<AmazonUploadService> upload = upload();
		Backend.waitFor(() -> shadowOf(upload.get()).isStoppedBySelf());
		assertFalse(heldFeedback().has("photo_url"));
	}

	@Test
	public void aFailedShareCanBeRetriedAndTheRetryTakesTheBoxAsItIsThen() throws Exception {
		Backend.signUp(server, "guest@example.com", "21");
		CustomGalberiaFeedbackActivity feedback = Robolectric.buildActivity(CustomGalberiaFeedbackActivity.class,
				rateAndContinue(checkIn(), 4)).setup().get();
		// MakePublic is clicked once before each of the two attempts, twice in all.
		feedback.findViewById(R.id.Feedback_tv_MakePublic).performClick();
		// failNext makes the next feedback request fail, and the failed Done is reported by a
		// toast.
		server.failNext = "/api/feedbacks";
		feedback.findViewById(R.id.Feedback_btn_FBShare_Done).performClick();
		Backend.waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
		feedback.findViewById(R.id.Feedback_tv_MakePublic).performClick();
		server.failNext = "/api/feedbacks";
		// Skip fails the same way; the wait shows the button is enabled again after the failure.
		feedback.findViewById(R.id.Feedback_btn_FBShare_Skip).performClick();
		Backend.waitFor(() -> feedback.findViewById(R.id.Feedback_btn_FBShare_Skip).isEnabled());
		// The retry sends the box as it stands after both clicks, stored as republishable false,
		// not as it was at the first attempt.
		feedback.findViewById(R.id.Feedback_btn_FBShare_Done).performClick();
		Backend.waitFor(() -> heldFeedback() != null);
		assertFalse(heldFeedback().get("republishable").getAsBoolean());
	}
}
