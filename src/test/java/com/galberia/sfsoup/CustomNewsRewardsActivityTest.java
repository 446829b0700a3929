/*
 * Tests the news-and-offers screen against a seeded feed of two offers, a pinned message and three
 * news items, listed in ALL order. The tests cover: marking news read and the badge count; swipe
 * deletion in edit mode with undo and a delayed server delete; opening an offer in the detail
 * pager and redeeming it up to the post-redemption page; the birthday banner; a feed without
 * offers; pull-to-refresh, including against an unreachable server; and hiding Redeem on an offer
 * that has not started. The rows helper reads the adapter. serverFeed fetches the signed-in user's
 * feed through the app's own call and waits on the main looper.
 */
package com.galberia.sfsoup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.galberia.Backend;
import com.galberia.NewsOffersV2DetailActivity;
import com.galberia.adaptor.AdapterNewsOffersV2List;
import com.galberia.application.GalberiaApplication;
import com.galberia.config.AppSpecificConstatnts;
import com.galberia.models.User;
import com.galberia.models.UserNotification;
import com.galberia.models.UserNotificationAndRewards;
import com.galberia.models.UserNotificationV2;
import com.galberia.models.UserReward;
import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import de.timroes.swipetodismiss.SwipeDismissList;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

public class CustomNewsRewardsActivityTest extends Backend {

	/**
	 * These messages match the seeded feed text exactly, and the assertions compare them with
	 * equals.
	 */
	private static final String PINNED = "Soup of the week: Tomato Basil, in every store.";
	private static final String SQUASH = "Butternut Squash soup is back for the fall.";
	private static final String MONDAYS = "Earn double points on Mondays this month.";
	private static final String HOURS = "SF Soup Embarcadero now opens at 10:30 AM.";

	/**
	 * Expected row order: the two offer names, then the four news messages, with the pinned one
	 * first.
	 */
	private static final List<String> ALL = Arrays.asList("Free Cup of Soup", "Free Bowl of Soup", PINNED, SQUASH,
			MONDAYS, HOURS);


	@Test
	public void newsListShowsOffersAndNewsDeletesWithUndoAndOpensAnOfferToRedeem() throws Exception {
		Backend.signUp(server, "ann@example.com", "21");
		CustomNewsRewardsActivity news = Robolectric.buildActivity(CustomNewsRewardsActivity.class).setup().get();
		waitForRows(news);
		// Opening the screen marks every news item read on the server; the test polls the server's
		// feed until each has a read time.
		Backend.waitFor(() -> serverNews().stream().allMatch(n -> n.getReadAt() != null));
		assertEquals(3, User.fetchBadgeCount(news));

		// swiping is on after Edit; offers stay, a news row goes unless undone
		news.findViewById(R.id.NewsV2_edit).performClick();
		// The swipe list is private, so reflection is used to reach it.
		SwipeDismissList swipe = ReflectionHelpers.getField(news, "mSwipeList");
		// List positions run one ahead of the adapter rows. Position 1 is "Free Cup of Soup", an
		// offer, so the swipe is refused with a toast.
		swipe.dismiss(1);
		assertEquals(news.getString(R.string.str_offers_cannotdelete), ShadowToast.getTextOfLatestToast());
		// Position 5 is adapter row 4, MONDAYS, which leaves the list at once but is still
		// undoable.
		swipe.dismiss(5);
		assertTrue(!rows(news).contains(MONDAYS));
		// The undo bar is shown in the newest popup window. Clicking its second child restores the
		// row.
		LinearLayout undoBar = (LinearLayout) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
		undoBar.getChildAt(1).performClick();
		assertEquals(ALL, rows(news));
		// Position 4 is adapter row 3, SQUASH.
		swipe.dismiss(4);
		// Advancing the main looper five seconds lets the pending delete go to the server.
		// Afterwards only MONDAYS and HOURS remain besides the pinned message.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
		Backend.waitFor(() -> serverNews().size() == 2);
		assertEquals(Arrays.asList(MONDAYS, HOURS), messages(serverNews()));
		assertEquals(Arrays.asList("Free Cup of Soup", "Free Bowl of Soup", PINNED, MONDAYS, HOURS), rows(news));

		// the offer opens in the pager, next goes to the following offer, redeem starts its redemption;
		// the pager opens at the tapped offer though the birthday reward comes first in the reward list
		Collections.rotate(((UserNotificationAndRewards) ReflectionHelpers.getField(news, "notificationList")).getRewardList(), 1);
		ListView list = ((PullToRefreshListView) news.findViewById(R.id.NewsV2_lv_PullToRefresh)).getRefreshableView();
		// Position 1 is the first adapter row, the "Free Cup of Soup" offer.
		list.performItemClick(null, 1, 0);
		Intent opened = shadowOf(news).getNextStartedActivity();
		assertEquals(CustomNewsOffersV2DetailActivity.class.getName(), opened.getComponent().getClassName());
		NewsOffersV2DetailActivity detail = Robolectric.buildActivity(CustomNewsOffersV2DetailActivity.class, opened).setup().get();
		assertEquals("Free Cup of Soup", pageText(detail, R.id.fragment_newsdetailv2_title));
		assertTrue(pageText(detail, R.id.fragment_newsdetailv2_date).startsWith("Expires "));
		detail.findViewById(R.id.btnNext).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("Free Bowl of Soup", pageText(detail, R.id.fragment_newsdetailv2_title));
		page(detail).getView().findViewById(R.id.fragment_newsdetailv2_btnRedeem).performClick();
		// Redeem asks for confirmation first; the positive button accepts it.
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		Intent redeem = shadowOf(detail).getNextStartedActivity();
		assertEquals(detail.getString(R.string.INTENT_REDEEM_ANIMATION), redeem.getAction());
		assertTrue(redeem.getBooleanExtra(detail.getString(R.string.str_reward_intent), false));
		// The reward handed to the redeem animation is the one now showing, and its discount
		// amount travels as the string "7.00".
		assertEquals("7.00", ((UserReward) redeem.getSerializableExtra("reward")).getDiscountAmount());
		CustomGalberiaRedeemAnimationPointBased redeeming = Robolectric
				.buildActivity(CustomGalberiaRedeemAnimationPointBased.class, redeem).setup().get();
		// The redeeming screen starts the post-redemption page only after its request is answered,
		// so the server then lists one offer fewer.
		Backend.waitFor(() -> shadowOf(redeeming).peekNextStartedActivity() != null);
		assertEquals(2, serverOffers().size());
		Activity page = Robolectric.buildActivity(CustomGalberiaRedeemPostAnimationPage.class,
				shadowOf(redeeming).getNextStartedActivity()).setup().get();
		assertEquals("You redeemed Free Bowl of Soup", ((TextView) page.findViewById(R.id.redemptionTxt)).getText().toString());
	}

	@Test
	public void birthdayRewardInTheBirthMonthShowsTheBannerInsteadOfARow() throws Exception {
		User user = Backend.signUp(server, "bea@example.com", "21");
		// Calendar.MONTH counts from 0, so 1 is added. In March, MONTH is 2 and the birthday
		// becomes "1990-03-15".
		user.setBirthday(String.format("1990-%02d-15", Calendar.getInstance().get(Calendar.MONTH) + 1));
		CustomNewsRewardsActivity news = Robolectric.buildActivity(CustomNewsRewardsActivity.class).setup().get();
		waitForRows(news);
		assertEquals(View.VISIBLE, news.findViewById(R.id.rl_birthdayOfferAvail).getVisibility());
		Calendar now = Calendar.getInstance();
		// Days remaining are the days in this month minus today's date; on the 12th of a 30-day
		// month that gives "18".
		assertEquals(String.valueOf(now.getActualMaximum(Calendar.DAY_OF_MONTH) - now.get(Calendar.DATE)),
				((TextView) news.findViewById(R.id.tv_days_remaining)).getText().toString());
		news.findViewById(R.id.rl_birthDayOffer).performClick();
		Intent opened = shadowOf(news).getNextStartedActivity();
		// The banner opens the offer detail with the birthday reward first in the list it passes.
		ArrayList<?> offers = (ArrayList<?>) opened.getSerializableExtra(news.getString(R.string.Extra_UserReward_List));
		assertEquals("Birthday Reward - Cookie", ((UserReward) offers.get(0)).getName());
	}

	@Test
	public void aBirthdayInNoKnownFormatShowsNoBanner() throws Exception {
		// The birthday is the literal text "null", which matches no date format, so the banner
		// must stay hidden.
		Backend.signUp(server, "ned@example.com", "21").setBirthday("null");
		CustomNewsRewardsActivity news = Robolectric.buildActivity(CustomNewsRewardsActivity.class).setup().get();
		waitForRows(news);
		assertEquals(View.GONE, news.findViewById(R.id.rl_birthDayOffer).getVisibility());
	}

	@Test
	public void aFeedWithoutOffersShowsItsNewsAndAPullRefreshesItOnTheUiThreadAndEndsOnAnError() throws Exception {
		Backend.signUp(server, "cal@example.com", "21");
		// The card is loaded first, so the screen has a current card when it opens.
		Backend.loadCard();
		server.feedWithoutRewards = true;
		CustomNewsRewardsActivity news = Robolectric.buildActivity(CustomNewsRewardsActivity.class).setup().get();
		// The server's feedWithoutRewards flag leaves out the offers, so only the four news rows
		// from ALL.subList(2, 6) are expected.
		Backend.waitFor(() -> !ShadowDialog.getLatestDialog().isShowing() && rows(news).equals(ALL.subList(2, 6)));

		// the background work of a pull leaves the rows the list was told of alone
		server.feedWithoutRewards = false;
		List<Runnable> background = new ArrayList<>();
		// AsyncTask background work is collected in this list instead of being run. This lets the
		// test run it by hand and check the list at that moment.
		ShadowPausedAsyncTask.overrideExecutor(background::add);
		PullToRefreshListView pull = (PullToRefreshListView) news.findViewById(R.id.NewsV2_lv_PullToRefresh);
		pullDown(pull);
		Backend.waitFor(() -> !background.isEmpty());
		background.get(0).run();
		// Right after the background part runs, the ListView's count still matches its adapter,
		// because only the later main-thread step changes the rows.
		assertEquals(pull.getRefreshableView().getCount(), pull.getRefreshableView().getAdapter().getCount());
		// Once the main thread applies the refresh, the offers are back and the refresh indicator
		// stops.
		Backend.waitFor(() -> rows(news).equals(ALL) && !pull.isRefreshing());

		// a pull whose request finds no server ends too
		GalberiaApplication.getAppliation().getDeviceResourceHandler().addToSharedPref(AppSpecificConstatnts.PREF_BASE_API, "http://127.0.0.1:1");
		pullDown(pull);
		// The pull must stop refreshing even though its request failed.
		Backend.waitFor(() -> !pull.isRefreshing());
	}

	@Test
	public void anOfferThatHasNotStartedYetCannotBeRedeemed() {
		// The offer's start date lies far in the future, so its Redeem button must be hidden.
		UserReward later = new Gson().fromJson("{\"name\": \"Later\", \"start_date_tz\": \"2099-01-01T00:00:00Z\","
				+ " \"end_date_tz\": \"2099-02-01T00:00:00Z\"}", UserReward.class);
		Intent intent = new Intent().putExtra(RuntimeEnvironment.getApplication().getString(R.string.Extra_UserReward_List),
				new ArrayList<>(Arrays.asList(later)));
		NewsOffersV2DetailActivity detail = Robolectric.buildActivity(CustomNewsOffersV2DetailActivity.class, intent).setup().get();
		assertEquals(View.GONE, page(detail).getView().findViewById(R.id.fragment_newsdetailv2_btnRedeem).getVisibility());
	}

	/** Pulls the list down and lets go, as a finger does. */
	private static void pullDown(View pull) {
		// The finger goes down at y 100 and moves in 50 px steps up to 900, fifteen moves in all,
		// then lifts: an 800 px drag, enough to trigger a refresh.
		pull.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 100, 100, 0));
		for (int y = 150; y <= 900; y += 50) {
			pull.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, 100, y, 0));
		}
		pull.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 100, 900, 0));
	}

	/** Waits until the screen has loaded and shows the seed's offers (the birthday one aside) and news. */
	private static void waitForRows(CustomNewsRewardsActivity news) throws InterruptedException {
		// The loading dialog must be closed and every expected row present before the test goes
		// on.
		Backend.waitFor(() -> !ShadowDialog.getLatestDialog().isShowing() && rows(news).equals(ALL));
	}

	/** What the list shows: each offer's name and each news message. */
	private static List<String> rows(CustomNewsRewardsActivity news) {
		List<String> rows = new ArrayList<>();
		AdapterNewsOffersV2List adapter = news.getAdapterNewsOffersV2List();
		for (int i = 0; i < adapter.getCount(); i++) {
			UserNotificationV2 row = adapter.getItem(i);
			// Each row holds either a news notification or an offer, and the text is taken from
			// whichever it is.
			rows.add(row.isNews() ? row.getNotifications().getMessage() : row.getOffers().getName());
		}
		return rows;
	}

	/** The signed-in user's news messages as the server holds them now. */
	private static List<UserNotification> serverNews() {
		List<UserNotification> news = serverFeed().getUserNotificationList();
		news.remove(0); // the pinned message
		return news;
	}

	/** The offers the signed-in user still holds on the server. */
	private static List<UserReward> serverOffers() {
		return serverFeed().getRewardList();
	}

	private static UserNotificationAndRewards serverFeed() {
		AtomicReference<UserNotificationAndRewards> answer = new AtomicReference<>();
		// No error listener is passed, so a failed fetch shows only as a waitFor time-out.
		UserNotificationAndRewards.getNewsOffersAndRewards(GalberiaApplication.getAppliation(),
				GalberiaApplication.getAppliation().getAuthToken(), answer::set, null);
		try {
			Backend.waitFor(() -> answer.get() != null);
		} catch (InterruptedException e) {
			throw new RuntimeException(e);
		}
		return answer.get();
	}

	private static List<String> messages(List<UserNotification> news) {
		List<String> messages = new ArrayList<>();
		for (UserNotification item : news) {
			messages.add(item.getMessage());
		}
		return messages;
	}

	private static Fragment page(NewsOffersV2DetailActivity detail) {
		ViewPager pager = (ViewPager) detail.findViewById(R.id.NewsOffersV2Detail_pager);
		// Asks the pager's adapter for the item at the current page, which is cast to a Fragment
		// so its view can be searched.
		return (Fragment) pager.getAdapter().instantiateItem(pager, pager.getCurrentItem());
	}

	private static String pageText(NewsOffersV2DetailActivity detail, int id) {
		return ((TextView) page(detail).getView().findViewById(id)).getText().toString();
	}
}
