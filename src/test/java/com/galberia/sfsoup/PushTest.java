/*
 * Drives push handling end to end against the stub backend: setup signs up a user, and push()
 * sends a push broadcast, runs the service it starts and waits for the app's own completion
 * broadcast. The tests read the results in the posted notifications, the saved badge count and the
 * screens a notification opens. Because push() waits on completion, each test can assert right
 * after it without polling. The transaction test also creates a till transaction on the stub
 * server over HTTP, so the push can carry a real transaction id.
 */
package com.galberia.sfsoup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.galberia.Backend;
import com.galberia.application.GalberiaApplication;
import com.galberia.constants.Constants;
import com.galberia.models.User;
import com.galberia.views.BadgeView;
import com.google.gson.JsonParser;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Push registration and messages, and the transaction details a transaction push opens.
 */
public class PushTest extends Backend {

	/**
	 * Shared by the helpers and tests; set fresh before each test.
	 */
	private GalberiaApplication app;
	/**
	 * Signed-up user whose id goes into the "u" extra; pushes with any other id count as someone
	 * else's.
	 */
	private User user;

	@Before
	public void signUp() throws Exception {
		app = GalberiaApplication.getAppliation();
		user = Backend.signUp(server, "push@example.com", "21");
	}

	/** Runs the push service with the intent it was started with. */
	private void runStartedService() {
		// Under Robolectric a started service is only recorded, not run, so the recorded intent is
		// taken and the service is built and started by hand.
		Intent started = shadowOf(app).getNextStartedService();
		assertEquals(GCMIntentService.class.getName(), started.getComponent().getClassName());
		// startCommand passes flags 0 and start id 1, as for a first start.
		Robolectric.buildService(GCMIntentService.class, started).create().startCommand(0, 1);
	}

	/** Delivers a push with the given extras, as the push service would, and waits until it is handled. */
	private void push(String... extras) throws Exception {
		// Extras come in key/value pairs, e.g. ("u", id, "badge", "2") gives i = 0 and 2; an odd
		// count makes extras[i + 1] throw ArrayIndexOutOfBoundsException.
		Intent push = new Intent("com.google.android.c2dm.intent.RECEIVE").addCategory(app.getPackageName());
		for (int i = 0; i < extras.length; i += 2) {
			push.putExtra(extras[i], extras[i + 1]);
		}
		AtomicInteger handled = new AtomicInteger();
		BroadcastReceiver done = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				handled.incrementAndGet();
			}
		};
		// Registered before sending, so a completion broadcast that comes right after the service
		// runs cannot be missed.
		app.registerReceiver(done, new IntentFilter(Constants.RECEIVER_PUSH_NOTIFICATION_INTENT_FILTER));
		app.sendBroadcast(push);
		// The push broadcast is expected to lead to a started service; the service is run only
		// once one is recorded.
		Backend.waitFor(() -> shadowOf(app).peekNextStartedService() != null);
		runStartedService();
		// Returns only after the app broadcasts on its push-notification filter, so callers can
		// read notifications and badge counts at once.
		Backend.waitFor(() -> handled.get() > 0);
		// Unregistered so a later push() counts only its own completion.
		app.unregisterReceiver(done);
	}

	private NotificationManager notifications() {
		return (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
	}

	@Test
	public void theStartRegistersAndTheTokenReachesTheServer() throws Exception {
		// Starting the splash screen is what queues the registration service run on the next line.
		Robolectric.buildActivity(SplashScreen.class).setup();
		runStartedService();
		Backend.waitFor(() -> server.findUser("push@example.com").has("gcm_token"));
		// The token kept on the device under "GCM_TOKEN" must be the one the server stored for the
		// user.
		assertEquals(app.getDeviceResourceHandler().getDataFromSharedPref("GCM_TOKEN"),
				server.findUser("push@example.com").get("gcm_token").getAsString());
	}

	@Test
	public void aPlainPushPostsANotificationThatOpensNewsAndSavesTheBadge() throws Exception {
		// The badge " 3 " has spaces around it and still saves as 3, so the count is read after
		// trimming.
		push("u", user.getUserId(), "payload", "Soup of the day: tomato", "badge", " 3 ");
		Notification notification = shadowOf(notifications()).getAllNotifications().get(0);
		assertEquals("Soup of the day: tomato", shadowOf(notification).getContentText().toString());
		assertEquals(app.getString(R.string.INTENT_NEWS_OFFERS),
				shadowOf(notification.contentIntent).getSavedIntent().getAction());
		assertEquals(3, User.fetchBadgeCount(app));

		// Cleared so the size check below counts only what the second push posts.
		notifications().cancelAll();
		// A push for another user id with a non-numeric badge posts nothing and leaves the saved
		// count at 3.
		push("u", "999999", "payload", "Not yours", "badge", "x");
		assertEquals(0, shadowOf(notifications()).size());
		assertEquals(3, User.fetchBadgeCount(app));
	}

	/** The text of the badge shown within the view, "" for none. */
	private static String shownBadge(View view) {
		// A BadgeView adds its text only while VISIBLE; a hidden or gone badge adds "".
		if (view instanceof BadgeView) {
			return view.getVisibility() == View.VISIBLE ? ((BadgeView) view).getText().toString() : "";
		}
		String shown = "";
		// Other views are walked depth first and their badge texts joined; the instanceof check in
		// the condition makes a plain leaf view give "".
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			shown += shownBadge(((ViewGroup) view).getChildAt(i));
		}
		return shown;
	}

	@Test
	public void aPushWithABadgeCountChangesTheBadgeOnTheOpenHome() throws Exception {
		Backend.loadCard();
		CustomHomeActivity home = Robolectric.buildActivity(CustomHomeActivity.class).setup().get();
		// No badge shows before the push.
		assertEquals("", shownBadge(home.findViewById(R.id.base_bottom_bar)));
		push("u", user.getUserId(), "payload", "Two new offers", "badge", "2");
		assertEquals("2", shownBadge(home.findViewById(R.id.base_bottom_bar)));
	}

	@Test
	public void aTappedCheckinPushOpensTheCheckinDetailsOnlyForItsUser() throws Exception {
		Backend.loadCard();
		// Pushed before home is built, for another user: home then opens no check-in details.
		push("u", "999999", "i", "41", "p", "500", "l", "21", "f", "false", "payload", "Not yours");
		ActivityController<CustomHomeActivity> home = Robolectric.buildActivity(CustomHomeActivity.class).setup();
		assertNull(shadowOf(home.get()).getNextStartedActivity());

		// "p" 250 shows as "2.5" points on the details screen, so the points extra is divided by
		// 100 for display.
		push("u", user.getUserId(), "i", "42", "p", "250", "l", "21", "f", "false", "payload", "You earned 2.5 points");
		Notification notification = shadowOf(notifications()).getAllNotifications().get(0);
		// Home is started with the notification's saved intent, as a tap would start it, and is
		// what opens the details screen.
		Robolectric.buildActivity(CustomHomeActivity.class, shadowOf(notification.contentIntent).getSavedIntent())
				.setup();
		Intent opened = shadowOf(app).getNextStartedActivity();
		assertEquals(app.getString(R.string.INTENT_CHECKIN_DETAILS), opened.getAction());
		Activity details = Robolectric.buildActivity(CustomCheckinDetailsActivity.class, opened).setup().get();
		assertEquals("2.5", ((TextView) details.findViewById(R.id.txtPointsUpdateMsg)).getText().toString());
	}

	@Test
	public void twoCheckinPushesPostTwoNotificationsThoughTheFirstHasNoPoints() throws Exception {
		// The first push has no "p" extra; it is still posted, and both notifications stay.
		push("u", user.getUserId(), "i", "41", "l", "21", "payload", "Thanks for checking in");
		push("u", user.getUserId(), "i", "42", "p", "250", "l", "21", "payload", "You earned 2.5 points");
		assertEquals(2, shadowOf(notifications()).size());
	}

	/** The till's transaction for the user: a receipt checked in and dollars redeemed. */
	private String tillTransaction(String barCode, String dollars) throws Exception {
		// POSTs the form to the stub server and returns the "id" field of the JSON answer, which
		// the push then carries as its "t" extra.
		HttpURLConnection connection = (HttpURLConnection) new URL(server.getBaseUrl() + "/api/pos/transactions")
				.openConnection();
		connection.setDoOutput(true);
		connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
		connection.getOutputStream().write(("user_id=" + user.getUserId() + "&bar_code=" + barCode
				+ "&redeemed_points=" + dollars).getBytes(StandardCharsets.UTF_8));
		// Reading the input stream sends the request and waits for the answer.
		String json = new String(connection.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
		return JsonParser.parseString(json).getAsJsonObject().get("id").getAsString();
	}

	@Test
	public void aTransactionPushRefreshesHomeAndOpensTheTransactionWhenHomeResumes() throws Exception {
		Backend.loadCard();
		ActivityController<CustomHomeActivity> home = Robolectric.buildActivity(CustomHomeActivity.class).setup();
		TextView credits = (TextView) home.get().findViewById(R.id.tvCredits);
		// Waits for home's first balance, so the "$0.00" check is not read before it arrives.
		Backend.waitFor(() -> app.getBalanceDetails() != null);
		assertEquals("$0.00", credits.getText().toString());

		push("u", user.getUserId(), "t", tillTransaction("RCPT1004", "2"), "payload", "Thanks for your visit");
		// The credits changing from $0.00 to $3.00 shows the push made home fetch the balance
		// again.
		Backend.waitFor(() -> "$3.00".equals(credits.getText().toString()));

		// Drops any screens home started earlier, so the next read is the one the resume opens.
		shadowOf(home.get()).clearNextStartedActivities();
		// The transaction screen is opened on resume, not when the push arrives.
		home.pause().resume();
		Intent opened = shadowOf(home.get()).getNextStartedActivity();
		assertEquals(app.getString(R.string.INTENT_TRANSACTION_DETAILS), opened.getAction());
		CustomTransactionDetailsActivity details = Robolectric
				.buildActivity(CustomTransactionDetailsActivity.class, opened).setup().get();
		TextView earned = (TextView) details.findViewById(R.id.tv_transaction_checkin);
		// The details arrive from the server after the screen is set up, so the wait is for the
		// text to be filled.
		Backend.waitFor(() -> earned.getText().length() > 0);
		assertEquals("You have earned 64.2 points.", earned.getText().toString());
		assertEquals("You have redeemed $2.0.",
				((TextView) details.findViewById(R.id.tv_transaction_redeem)).getText().toString().trim());
		// The default passed is true, so the assertion holds only if the flag was actually written
		// as false once the transaction was opened.
		assertFalse(app.getDeviceResourceHandler()
				.getBooleanFromSharedPref(Constants.SHARED_PREF_IS_TRANSACTION_PUSH_RECEIVED, true));
	}
}
