/*
 * Drives the rewards home screen. It shows either a login panel or the member's card, dollar
 * credits and points, and it dims or restores the redeem button based on the cached balance.
 * Base-class hooks overridden here (onPostCreate, reSetView, checkForPendingCheckins,
 * performResumeAction) rebuild the card view and refresh state. performFetchOperation sends a
 * Volley balance request; its success path, setPostCheckingData, caches the balance and redraws
 * through setBalanceAndPoints. Login state is re-read from the application singletons on each
 * pass, and the drawer, sign-up text and redeem dimming all branch on it, while a static
 * isFbSignUp flag carries a logged-out Facebook connect to the next resume-triggered fetch.
 */
package com.galberia.sfsoup;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.galberia.HomePointBasedActivity;
import com.galberia.application.Analytic;
import com.galberia.application.GalberiaApplication;
import com.galberia.constants.Constants;
import com.galberia.models.BalanceDetails;
import com.galberia.models.BottomBarTab;
import com.galberia.models.DrawerRecord;
import com.galberia.models.RedeemInfo;
import com.galberia.models.User;
import com.galberia.requests.BalanceRequest;
import com.galberia.requests.RedemptionListRequest;
import com.galberia.requests.VolleyErrorHelper;
import com.galberia.services.DeviceResourceHandler;
import com.galberia.services.Serializer;
import com.galberia.sfsoup.utilities.Utils;
import com.galberia.utilities.CroutonUtility;
import com.galberia.utilities.HelperBottomBar;
import com.galberia.utilities.Util;
import com.galberia.views.PointCardView;

import java.util.ArrayList;

public class CustomHomeActivity extends HomePointBasedActivity {

	public final static int REDEEM_LIMIT = 0;
	private PointCardView mPointCardView = null;
	private TextView tvCredits = null;
	private RelativeLayout mCardContentLayout;
	public static Boolean isNewRedeemDone = false;
	/**
	 * Static, so it outlives this activity instance. connectwithfbForInvitation sets it when no
	 * user is logged in, and performResumeAction clears it after running checkForLocations once.
	 */
	private static Boolean isFbSignUp = false;
	/**
	 * Kept so onDestroy can cancel a balance request still in flight; each logged-in, online fetch
	 * replaces it.
	 */
	protected BalanceRequest<BalanceDetails> mBalanceRequest;
	protected RedemptionListRequest<ArrayList<RedeemInfo>> mRedemptionLisRequest;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Both views must be bound here, before onPostCreate calls setRewardScreenContents (which
		// reads mCardContentLayout) and before any balance update writes tvCredits.
		mCardContentLayout = (RelativeLayout) findViewById(R.id.cardlayout);
		tvCredits = (TextView) findViewById(R.id.tvCredits);
		// Sets only the disclaimer's visibility in practice; its text is overwritten by
		// setFbSignUpText when onPostCreate runs.
		setFacebookGiftCount();
	}

	@Override
	protected void reSetView() {
		super.reSetView();
		setRewardScreenContents();
	}

	@Override
	public void onPostCreate(Bundle savedInstanceState) {
		super.onPostCreate(savedInstanceState);

		setRewardScreenContents();
	}

	/**
	 * Runs from onPostCreate and again from reSetView. Each call replaces the PointCardView in the
	 * card layout with a new one, sized from that layout's params.
	 */
	protected void setRewardScreenContents() {
		// Removing the old card first keeps a single PointCardView in the layout across repeated
		// calls.
		mCardContentLayout.removeView(mPointCardView);
		mPointCardView = new PointCardView(this, 0, mCardContentLayout
				.getLayoutParams().width, mCardContentLayout.getLayoutParams().height);
		((TextView) findViewById(R.id.tvSubHeader)).setText(Html
				.fromHtml(GalberiaApplication.getAppliation().getCurrentCard()
						.getDeclaimer()));
		mPointCardView.setLayoutParams(mCardContentLayout.getLayoutParams());
		mCardContentLayout.addView(mPointCardView);

		// With no user, the card is drawn with zero points; a logged-in user's points arrive later
		// through setBalanceAndPoints.
		if (GalberiaApplication.getAppliation().getCurrentUser() == null) {
			mPointCardView.clear();
			mPointCardView.initData(0);
		}
		if (SfSoupApplication.getSfSoupApplication().getCurrentUser() != null) {
			hideLoginView();
		} else {
			showLoginView();
		}
		setFbSignUpText();
	}

	private void setFacebookGiftCount() {

		TextView txt_bonusVisit = (TextView) findViewById(R.id.str_disclaimer);
		txt_bonusVisit.setVisibility(View.GONE);

		String fbGift = GalberiaApplication.getAppliation().getCurrentCard()
				.getFacebook_signup();
		// Null, the literal text "null", "0" and the empty string all count as no gift and hide
		// the line; any other value is shown as-is until setFbSignUpText rewrites it.
		if (fbGift == null || "null".equals(fbGift) || fbGift.equalsIgnoreCase("0")
				|| fbGift.equalsIgnoreCase("")) {
			txt_bonusVisit.setVisibility(View.GONE);
		} else {
			txt_bonusVisit.setVisibility(View.VISIBLE);
			txt_bonusVisit.setText(fbGift);
		}
	}

	@Override
	protected View addBottomBar() {

		// Tabs appear in the order added: store locator, rewards, then news and offers.
		helperBottomBar = new HelperBottomBar(this);
		helperBottomBar.addTab(bottomBarRecordStoreLocator());
		helperBottomBar.addTab(bottomBarRecordRewards());
		helperBottomBar.addTab(bottomBarRecordNewsAndOffers());

		return helperBottomBar.drawBottomBar(HelperBottomBar.BarType.Images_WithText);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The redeem button is dimmed to half opacity rather than disabled, so it stays clickable;
		// clickHandler repeats the same online and banked-rewards check and shows a toast instead.
		if (Util.hasInternetAccess(this)
				&& GalberiaApplication.getAppliation().getBalanceDetails() != null
				&& GalberiaApplication.getAppliation().getBalanceDetails()
						.getBankedRewards() > 0) {
			setAlpha((Button) findViewById(R.id.HomeScreen_B_GalberiaRedeem),
					1.0f);
		} else {
			setAlpha((Button) findViewById(R.id.HomeScreen_B_GalberiaRedeem),
					0.5f);
		}
	}

	@Override
	protected void performFetchOperation(boolean show_loader) {

		if (show_loader)
			showProgressDialog("", getString(R.string.fetching_details), false);

		if (Util.hasInternetAccess(this)) {
			if (SfSoupApplication.getSfSoupApplication().getCurrentUser() != null) {

				// Successful Balance Check Request's Listener
				Response.Listener<BalanceDetails> onSuccess = new Response.Listener<BalanceDetails>() {
					@Override
					public void onResponse(BalanceDetails balance) {
						dismissProgressDialog();
						setPostCheckingData(balance);
					}
				};

				// Error Listener
				Response.ErrorListener onError = new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						dismissProgressDialog();

						// On error setPostCheckingData is not reached, so the pull-to-refresh
						// spinner has to be stopped here.
						if (CustomHomeActivity.this.isPullToRefresh) {
							CustomHomeActivity.this.mPullRefreshScrollView
									.onRefreshComplete();
						}
						// Authorization failures are handed to isAuthorizationFailure (second
						// argument true); only other errors get a toast with VolleyErrorHelper's
						// message.
						if (!isAuthorizationFailure(error, true)) {
							Toast.makeText(CustomHomeActivity.this, VolleyErrorHelper.getMessage(error,
									CustomHomeActivity.this), Toast.LENGTH_SHORT).show();
						}
					}
				};

				mBalanceRequest = BalanceDetails.getBalance(
						getApplicationContext(), onSuccess, onError);
			} else {
				if (isPullToRefresh) {
					mPullRefreshScrollView.onRefreshComplete();
				}
				Toast.makeText(this, getString(R.string.not_logged_in),
						Toast.LENGTH_LONG).show();
			}
		} else {
			if (isPullToRefresh) {
				mPullRefreshScrollView.onRefreshComplete();
			}
			// Offline: show the connectivity crouton, close the loader and dim the redeem button.
			CroutonUtility.showCustomCroutonView(this);
			dismissProgressDialog();
			setAlpha((Button) findViewById(R.id.HomeScreen_B_GalberiaRedeem),
					0.5f);
		}
	}

	/**
	 * 
	 * This method set the balance text in main activity
	 */
	private void setBalanceAndPoints(String balanceText, int points) {

		// clear followed by initData redraws the card for the new point count.
		mPointCardView.clear();
		mPointCardView.initData(points);
		/* Take only 2 digit after decimal */
		try {
			// Input looks like "$12.5". The "$" is removed, the number is reformatted by
			// Utils.formatToTwoDigits, and a single "$" is put back below. If parsing fails, the
			// stripped text is shown unchanged.
			balanceText = balanceText.replace("$", "");
			balanceText = Utils
					.formatToTwoDigits(Double.parseDouble(balanceText));
		} catch (Exception ex) {

		}
		tvCredits.setText("$" + balanceText);
		try {
			// Exceptions here are swallowed, leaving the button's alpha as it was.
			if (GalberiaApplication.getAppliation().getBalanceDetails() != null
					&& GalberiaApplication.getAppliation().getBalanceDetails()
							.getBankedRewards() > 0) {
				setAlpha(
						(Button) findViewById(R.id.HomeScreen_B_GalberiaRedeem),
						1.0f);
			} else {
				setAlpha(
						(Button) findViewById(R.id.HomeScreen_B_GalberiaRedeem),
						0.5f);
			}
		} catch (Exception ex) {

		}
	}

	@Override
	protected boolean isNotExist() {
		// True only for a logged-in user whose profile lacks a first name, last name or email
		// (null or empty); with no user it returns false.
		return (GalberiaApplication.getAppliation().getCurrentUser() != null
				&& (GalberiaApplication.getAppliation().getCurrentUser()
						.getFirstName() == null
						|| GalberiaApplication.getAppliation().getCurrentUser()
								.getFirstName().isEmpty()
						|| GalberiaApplication.getAppliation().getCurrentUser()
								.getLastName() == null
						|| GalberiaApplication.getAppliation().getCurrentUser()
								.getLastName().isEmpty()
						|| User.getPresentableEmail(GalberiaApplication
								.getAppliation().getCurrentUser()) == null || GalberiaApplication
						.getAppliation().getCurrentUser().getEmailId()
						.isEmpty()));
	}

	@Override
	protected void performResumeAction() {
		if (SfSoupApplication.getSfSoupApplication().getCurrentUser() != null) {

			hideLoginView();

			// A balance fetch runs only while the application marks check-ins as dirty; otherwise
			// only the cached balance below is shown.
			if (GalberiaApplication.getAppliation().isCheckinDirty()) {

				if (SfSoupApplication.getSfSoupApplication().getCurrentUser() != null) {

					// The flag is consumed once: after a logged-out Facebook connect, the
					// favourite-location prompt runs and the flag resets.
					if (isFbSignUp) {
						checkForLocations();
						isFbSignUp = false;
					}
					performFetchOperation(true);
				} else {
					setBalanceAndPoints("$0.00", 0);
				}
			}
		} else {
			showLoginView();
		}

		// The cached balance is drawn immediately, even right after starting a fetch; the fetch's
		// response redraws it later. Without a cached balance the screen shows $0.00 and 0 points.
		if (SfSoupApplication.getSfSoupApplication().getBalanceDetails() != null) {
			setBalanceAndPoints(
					"$"
							+ Utils.formatToTwoDigits(SfSoupApplication
									.getSfSoupApplication()
									.getBalanceDetails().getBankedRewards()),
					(int) SfSoupApplication.getSfSoupApplication()
							.getBalanceDetails().getPointsBalance());
		} else {

			setBalanceAndPoints("$0.00", 0);
		}

		try {
			// Same rule as in setBalanceAndPoints: the button is fully opaque only when banked
			// rewards exceed 0.
			if (GalberiaApplication.getAppliation().getBalanceDetails() != null
					&& GalberiaApplication.getAppliation().getBalanceDetails()
							.getBankedRewards() > 0) {
				setAlpha(
						(Button) findViewById(R.id.HomeScreen_B_GalberiaRedeem),
						1.0f);
			} else {
				setAlpha(
						(Button) findViewById(R.id.HomeScreen_B_GalberiaRedeem),
						0.5f);
			}
		} catch (Exception e) {

		}
	}

	@Override
	protected void onDestroy() {
		// Cancelling keeps Volley from delivering the response to listeners of a destroyed
		// activity.
		if (mBalanceRequest != null) {
			mBalanceRequest.cancel();

		}
		super.onDestroy();
	}

	@Override
	protected void processLogoutClick() {
		// Card content is reset before the base logout runs. Afterwards the credits, card, stored
		// current-user flag and cached balance are all zeroed so no stale figures remain on
		// screen.
		User.resetCardContentOnLogout();
		super.processLogoutClick();

		tvCredits.setText("$0");
		mPointCardView.clear();
		mPointCardView.initData(0);
		GalberiaApplication
				.getAppliation()
				.getDeviceResourceHandler()
				.clearSharedPref(
						Constants.SHARED_PREF_CHECK_FOR_CURRENT_USER);
		SfSoupApplication.getSfSoupApplication().setBalanceDetails(null);
	}

	@Override
	protected boolean finishOnAuthFail() {
		return false;
	}

	@Override
	protected BottomBarTab bottomBarRecordRewards() {
		return new BottomBarTab(R.drawable.tabbar_rewards,
				R.drawable.rewards_active,
				getString(R.string.str_bottombar_rewards), null, true);
	}

	protected void setPostCheckingData(BalanceDetails balance) {

		// Ends any running pull-to-refresh and clears the flag.
		if (CustomHomeActivity.this.isPullToRefresh) {
			CustomHomeActivity.this.mPullRefreshScrollView.onRefreshComplete();
		}
		CustomHomeActivity.this.isPullToRefresh = false;

		// The cast narrows the points balance to int for the card view.
		int points = (int) balance.getPointsBalance();

		// The balance is kept both in the application object and, serialized, in shared
		// preferences under "current_balance". It is stored first, as setBalanceAndPoints dims
		// the redeem button by the stored balance.
		SfSoupApplication.getSfSoupApplication().setBalanceDetails(balance);
		setBalanceAndPoints(
				"$" + Utils.formatToTwoDigits(balance.getBankedRewards()),
				points);
		/* Save the Current Balance to Shared Preference. */
		SfSoupApplication
				.getSfSoupApplication()
				.getDeviceResourceHandler()
				.addToSharedPref("current_balance",
						Serializer.serialize(balance));

	}

	@Override
	protected void confirmRedeem() {
		// Same guard as clickHandler's redeem branch, but here any failure shows the redeem
		// warning, even when offline.
		if (Util.hasInternetAccess(getApplicationContext())
				&& GalberiaApplication.getAppliation().getBalanceDetails() != null
				&& GalberiaApplication.getAppliation().getBalanceDetails()
						.getBankedRewards() > 0) {

			startConfirmRedeemptionActivity();

		} else {
			Toast.makeText(this, getString(R.string.str_redeem_warning),
					Toast.LENGTH_SHORT).show();
		}
	}

	private void startConfirmRedeemptionActivity() {
		Intent intent = new Intent(getApplicationContext(),
				ConfirmRedeemtionActivity.class);
		startActivity(intent);
	}

	private void showLoginView() {
		// showLoginView and hideLoginView toggle the same eight views into opposite states; a view
		// added to one must be added to the other.
		findViewById(R.id.login_view).setVisibility(View.VISIBLE);
		findViewById(R.id.card_details_layout).setVisibility(View.GONE);
		findViewById(R.id.HomeScreen_B_GalberiaEarn).setVisibility(View.GONE);
		findViewById(R.id.HomeScreen_B_GalberiaRedeem).setVisibility(View.GONE);
		findViewById(R.id.im_header).setVisibility(View.VISIBLE);
		findViewById(R.id.text_alt_header).setVisibility(View.GONE);
		findViewById(R.id.txt_header).setVisibility(View.VISIBLE);
		findViewById(R.id.rewardBalLayout).setVisibility(View.GONE);

	}

	private void hideLoginView() {
		findViewById(R.id.login_view).setVisibility(View.GONE);
		findViewById(R.id.im_header).setVisibility(View.GONE);
		findViewById(R.id.card_details_layout).setVisibility(View.VISIBLE);
		findViewById(R.id.HomeScreen_B_GalberiaRedeem).setVisibility(View.VISIBLE);
		findViewById(R.id.HomeScreen_B_GalberiaEarn).setVisibility(View.VISIBLE);
		findViewById(R.id.text_alt_header).setVisibility(View.VISIBLE);
		findViewById(R.id.txt_header).setVisibility(View.GONE);
		findViewById(R.id.rewardBalLayout).setVisibility(View.VISIBLE);

	}

	private void setFbSignUpText() {
		// check signup text for connect through fb
		String facebookSignupText = mAppState.getCurrentCard()
				.getFacebook_signup();
		if (facebookSignupText != null
				&& !TextUtils.isEmpty(facebookSignupText)) {
			try {
				// Takes the first run of digits. For example, "Get 500 bonus" gives gift_value
				// "500", fbcount 5 and the shown text "Get 5 bonus". With no digits, parseInt
				// throws and the disclaimer keeps its earlier text.
				String gift_value = facebookSignupText.replaceFirst(
						".*?(\\d+).*", "$1");
				int fbcount = Integer.parseInt(gift_value) / 100;

				facebookSignupText = mAppState.getCurrentCard()
						.getFacebook_signup();
				String filterSignupText = facebookSignupText.replaceFirst(
						gift_value, String.valueOf(fbcount));

				((TextView) findViewById(R.id.str_disclaimer))
						.setText(filterSignupText);
			} catch (Exception e) {
				e.printStackTrace();
			}

		} else {
			// With no sign-up text, R.string.str_earn_points is used as a template: each "*"
			// becomes the gift count divided by 100, and each "+" becomes the reward currency.
			String earnpoints = getResources().getString(
					R.string.str_earn_points);
			if (earnpoints != null) {
				try {
					// Integer division: a gift count of 250 gives 2 and a plural currency, 150
					// gives 1 and the singular, and anything below 100 gives 0, leaving the
					// disclaimer unchanged.
					if (mAppState.getCurrentCard().getFbGiftCount() / 100 > 0) {

						// replace +,* ,int with earn text for successful
						// facebook
						// logged in.
						String rewardCurrency;
						// The currency falls back from the card's own name, to points for
						// point-based businesses, and otherwise to punches.
						if (mAppState.getCurrentCard().getRewardCurrency() != null) {
							rewardCurrency = mAppState.getCurrentCard()
									.getRewardCurrency();
						} else if (mAppState.getCurrentCard()
								.isBusinessPointsBased()) {
							rewardCurrency = getResources().getString(
									R.string.str_points);
						} else {
							rewardCurrency = getResources().getString(
									R.string.string_punch);
						}

						String s = "";

						if (mAppState.getCurrentCard().getFbGiftCount() / 100 > 1) {
							// The plural is formed by appending "s".
							s = rewardCurrency + "s";
						} else {
							s = rewardCurrency;
						}

						earnpoints = earnpoints.replaceAll("\\*",
								Integer.toString(mAppState.getCurrentCard()
										.getFbGiftCount() / 100));
						earnpoints = earnpoints.replaceAll("\\+", s);

						((TextView) findViewById(R.id.str_disclaimer))
								.setText(earnpoints);

					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}

	@Override
	public void clickHandler(View v) {

		if (v.getId() == R.id.HomeScreen_B_GalberiaEarn) {
			doPunch();

		} else if (v.getId() == R.id.LoginHome_BTN_CreateAccount) {

			Intent loginIntent = new Intent(this,
					CustomGalberiaLoginActivity.class);
			// SHOW_VIEW is 1 from the create-account button and 2 from the existing-account
			// button.
			loginIntent.putExtra("SHOW_VIEW", 1);
			startActivity(loginIntent);
		} else if (v.getId() == R.id.LoginHome_BTN_LoginExistingAccnt) {
			Intent loginIntent = new Intent(this,
					CustomGalberiaLoginActivity.class);
			loginIntent.putExtra("SHOW_VIEW", 2);
			startActivity(loginIntent);
		} else if (v.getId() == R.id.LoginHome_BTN_FBSignUp) {
			signupWithFB();
		} else if (v.getId() == R.id.HomeScreen_B_GalberiaRedeem) {
			if (Util.hasInternetAccess(getApplicationContext())
					&& GalberiaApplication.getAppliation().getBalanceDetails() != null
					&& GalberiaApplication.getAppliation().getBalanceDetails()
							.getBankedRewards() > 0) {
				confirmRedeem();
			} else {
				// If the device is online, the balance check is what failed, so the redeem warning
				// is shown; offline, the connection message is shown instead.
				String msg = getResources().getString(Util.hasInternetAccess(getApplicationContext())
						? R.string.str_redeem_warning : R.string.internet_connection_failed);
				Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
			}
		}
	}

	/**
	 * Alpha 0.5 dims the redeem button and 1.0 restores it.
	 */
	public static void setAlpha(View v, float alpha) {
		v.setAlpha(alpha);
	}

	protected void signupWithFB() {
		showProgressDialog(null, getString(R.string.str_FetchingData), false);

		loginWithFacebook();
	}

	@Override
	protected void onGalberiaFBSignUpSuccess(User user) {

		// The current user must already be set here. A favourite counts as usable when the list
		// has more than one entry or its single entry is not blank; only then does base handling
		// run, and otherwise location selection opens instead.
		if (GalberiaApplication.getAppliation().getCurrentUser()
				.getFavouriteLocations() != null
				&& !GalberiaApplication.getAppliation().getCurrentUser().getFavouriteLocations().isEmpty()
				&& (GalberiaApplication.getAppliation().getCurrentUser()
						.getFavouriteLocations().size() > 1 || GalberiaApplication
						.getAppliation().getCurrentUser()
						.getFavouriteLocations().get(0).trim().length() != 0)) {
			super.onGalberiaFBSignUpSuccess(user);
		} else {
			startSoupLocationSelection();
		}
		// The drawer is rebuilt because getDrawerRecord's entries depend on whether a user is
		// logged in.
		setDrawerContent();
	}

	private void startSoupLocationSelection() {
		Intent intent = new Intent(this, SoupLocationSelectionActivity.class);
		// requestCode 3 travels only as an intent extra; startActivity is used, so no result comes
		// back here.
		intent.putExtra("requestCode", 3);
		startActivity(intent);
	}

	@Override
	protected ArrayList<DrawerRecord> getDrawerRecord() {
		ArrayList<DrawerRecord> drawerRecords = new ArrayList<DrawerRecord>();
		// Invite friends is shown to everyone when doShowInviteCode is false, and only to
		// logged-in users when it is true. For example, logged out with both flags true gives:
		// Info, Need help, Signup/Login.
		if (getResources().getBoolean(R.bool.doShowInviteCode)) {
			if (GalberiaApplication.getAppliation().getCurrentUser() != null)
				drawerRecords.add(drawerRecordInviteFriends());
		} else {
			drawerRecords.add(drawerRecordInviteFriends());
		}

		if (GalberiaApplication.getAppliation().getCurrentUser() != null)
			drawerRecords.add(drawerRecordEditProfile());

		if (getResources().getBoolean(R.bool.doShowAccountHistory)
				&& GalberiaApplication.getAppliation().getCurrentUser() != null)
			drawerRecords.add(drawerRecordAccountHistory());

		drawerRecords.add(drawerRecordInfoScreen());

		if (GalberiaApplication.getAppliation().getCurrentUser() != null)
			drawerRecords.add(drawerRecordEditPrefrences());

		drawerRecords.add(drawerRecordNeedHelp());

		if (GalberiaApplication.getAppliation().getCurrentUser() == null) {
			drawerRecords.add(drawerRecordSignupLogin());
		} else {
			drawerRecords.add(drawerRecordLogout());
		}

		return drawerRecords;
	}

	protected DrawerRecord drawerRecordEditPrefrences() {
		return new DrawerRecord(getString(R.string.str_edit_prefrences),
				R.drawable.edit_preferences, false, new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						// Start Edit Preferences Activity
						Analytic.sendEvent(
								CustomHomeActivity.this
										.getString(R.string.ga_Screen_Rewards),
								CustomHomeActivity.this
										.getString(R.string.ga_event_EditPreferences),
								CustomHomeActivity.this
										.getString(R.string.ga_event_EditPreferences),
								CustomHomeActivity.this
										.getString(R.string.ga_action_EditPreferences),
								null);
						startEditPrefrencesActivity();
						mDrawerLayout.closeDrawer(Gravity.LEFT);
					}
				});
	}

	protected void startEditPrefrencesActivity() {
		Intent intent = new Intent(this, EditPreferencesActivity.class);
		startActivity(intent);
	}

	@Override
	protected void checkForPendingCheckins() {
		try {
			// Pending pushes are checked only when POS check-in is enabled and a user is logged
			// in. A check-in push takes priority over a transaction push; either one also needs
			// checkIfUserAuthorized, and opening a details screen skips performResumeAction for
			// this pass.
			if (getResources().getBoolean(R.bool.pos_checkin_enabled)
					&& GalberiaApplication.getAppliation().getCurrentUser() != null) {
				DeviceResourceHandler mDeviceResourceHandler = new DeviceResourceHandler(
						this);

				if (mDeviceResourceHandler.getBooleanFromSharedPref(
						Constants.SHARED_PREF_IS_CHECKIN_PUSH_RECEIVED, false)
						&& checkIfUserAuthorized(mDeviceResourceHandler)) {

					startActivity(new Intent(
							getString(R.string.INTENT_CHECKIN_DETAILS)));

				} else if (mDeviceResourceHandler.getBooleanFromSharedPref(
						Constants.SHARED_PREF_IS_TRANSACTION_PUSH_RECEIVED,
						false)
						&& checkIfUserAuthorized(mDeviceResourceHandler)) {

					startActivity(new Intent(
							getString(R.string.INTENT_TRANSACTION_DETAILS)));
				} else {
					performResumeAction();
				}
			} else {
				performResumeAction();
			}
		} catch (Exception e) {
			// Any exception here is only printed, so performResumeAction may not run.
			e.printStackTrace();
		}
	}

	@Override
	protected DrawerRecord drawerRecordSignupLogin() {
		return new DrawerRecord(getString(R.string.str_LoginSignup),
				R.drawable.login_icon, false, new View.OnClickListener() {

					@Override
					public void onClick(View view) {
						// This entry only closes the drawer; when logged out, the home screen
						// already shows the login panel.
						mDrawerLayout.closeDrawer(Gravity.LEFT);
					}
				});
	}

	protected void checkForLocations() {

		// Same test as in onGalberiaFBSignUpSuccess, inverted: location selection opens only when no
		// usable favourite is stored.
		if (GalberiaApplication.getAppliation().getCurrentUser()
				.getFavouriteLocations() == null
				|| GalberiaApplication.getAppliation().getCurrentUser().getFavouriteLocations().isEmpty()
				|| (GalberiaApplication.getAppliation().getCurrentUser()
						.getFavouriteLocations().size() <= 1 && GalberiaApplication
							.getAppliation().getCurrentUser()
							.getFavouriteLocations().get(0).trim().length() == 0)) {
			startSoupLocationSelection();
		}

	}

	@Override
	protected void connectwithfbForInvitation() {
		super.connectwithfbForInvitation();
		// Checked after the base call; isFbSignUp is set only if no user is logged in at that
		// point.
		if (GalberiaApplication.getAppliation().getCurrentUser() == null) {
			isFbSignUp = true;
		}
	}

}
