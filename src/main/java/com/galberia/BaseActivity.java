/*
 * Gives each screen a shared toolkit: one tracked progress dialog, OK dialogs, handling of an
 * expired session, the navigation drawer and bottom bar, logout, and Facebook sign-up. With
 * navigation, setContentView(int, boolean) wraps the screen's layout in the drawer frame and fills
 * the drawer and bottom bar through overridable hooks such as getDrawerRecord and addBottomBar.
 * Session handling runs through isAuthorizationFailure and checkLogin, which both rely on
 * finishOnAuthFail; processLogoutClick clears the shared state in mAppState and refills the
 * drawer. Facebook sign-up goes through loginWithFacebook, fetchFacebookUser and the backend
 * sign-up, and ends in onGalberiaFBSignUpSuccess.
 */
package com.galberia;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.widget.DrawerLayout;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.facebook.Request;
import com.facebook.Session;
import com.facebook.SessionState;
import com.facebook.model.GraphUser;
import com.galberia.application.GalberiaApplication;
import com.galberia.constants.Constants;
import com.galberia.facebook.FacebookUser;
import com.galberia.models.BottomBarTab;
import com.galberia.models.DrawerRecord;
import com.galberia.models.User;
import com.galberia.requests.CustomVolleyError;
import com.galberia.services.GalberiaLoginService;
import com.galberia.services.GcmPushNotification;
import com.galberia.utilities.HelperBottomBar;
import com.galberia.utilities.Util;
import com.google.android.gcm.GCMRegistrar;

import org.json.JSONArray;

import java.util.ArrayList;

/**
 * Base of the framework's screens: progress, alert and info dialogs, the session checks, the
 * navigation drawer and the bottom bar, logout, and the ways to the shared screens.
 */
public class BaseActivity extends FragmentActivity {

	/**
	 * The application object, set in onCreate; it holds the signed-in user, the token and the
	 * cached data that screens read and that logout clears.
	 */
	protected GalberiaApplication mAppState;
	/**
	 * Set only by setContentView with navigation; the drawer entries that close it exist only
	 * then.
	 */
	protected DrawerLayout mDrawerLayout;
	/**
	 * Created by addBottomBar, so it is null on screens laid out without navigation; the badge
	 * update checks for that.
	 */
	protected HelperBottomBar helperBottomBar;
	private ListView mDrawerList;
	/**
	 * The one progress dialog this screen tracks: showProgressDialog replaces it and
	 * dismissProgressDialog clears it.
	 */
	private ProgressDialog mProgressDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mAppState = (GalberiaApplication) getApplicationContext();
	}

	/**
	 * Sets the screen's layout; with navigation, inside the drawer frame, with the drawer filled
	 * from getDrawerRecord(), the header's menu button opening it, and the bottom bar below.
	 */
	protected void setContentView(int layoutResID, boolean withNavigation) {
		if (!withNavigation) {
			setContentView(layoutResID);
			return;
		}
		// The base layout holds the drawer, the content frame and the bottom bar frame; the
		// screen's own layout is inflated into the content frame and attached at once.
		setContentView(R.layout.activity_base);
		mDrawerLayout = (DrawerLayout) findViewById(R.id.base_drawer_layout);
		mDrawerList = (ListView) findViewById(R.id.base_drawer_list);
		LayoutInflater.from(this).inflate(layoutResID, (ViewGroup) findViewById(R.id.base_content), true);
		// Not every layout has a menu button, so it is wired only when found.
		View menu = findViewById(R.id.drawermenu);
		if (menu != null) {
			menu.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					mDrawerLayout.openDrawer(Gravity.LEFT);
				}
			});
		}
		// Called after the drawer list is found; setDrawerContent does nothing while the list is
		// null.
		setDrawerContent();
		View bottomBar = addBottomBar();
		// A subclass may return null from addBottomBar to leave the bar out.
		if (bottomBar != null) {
			((FrameLayout) findViewById(R.id.base_bottom_bar)).addView(bottomBar);
		}
	}

	protected void showProgressDialog(String title, String msg, boolean cancelable) {
		// Closing the old dialog first keeps a single one tracked, so none is left showing with no
		// way to dismiss it.
		dismissProgressDialog();
		// A failure to show is only logged, and the field stays null.
		try {
			mProgressDialog = ProgressDialog.show(this, title, msg, true, cancelable);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	protected void dismissProgressDialog() {
		try {
			if (mProgressDialog != null && mProgressDialog.isShowing()) {
				mProgressDialog.dismiss();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		// The field is cleared even when dismiss threw, so a broken dialog is not dismissed again
		// and isShowingProgressDialog reports false.
		mProgressDialog = null;
	}

	protected boolean isShowingProgressDialog() {
		return mProgressDialog != null && mProgressDialog.isShowing();
	}

	protected void showAlertDialog(Context context, String title, String msg, DialogInterface.OnClickListener onOk) {
		new AlertDialog.Builder(context).setTitle(title).setMessage(msg)
				.setPositiveButton(getString(R.string.ok), onOk).show();
	}

	protected void showInfoDialog(String title, String msg) {
		// A null listener gives an OK button that only closes the dialog.
		showAlertDialog(this, title, msg, null);
	}

	/**
	 * The backend's first message when the text is a JSON list of messages, else the text.
	 */
	protected String getErrorMsg(String msg) {
		try {
			// Example: ["Email taken","Bad name"] gives Email taken; plain text such as Server
			// down fails to parse and comes back unchanged; [] also comes back as [] because the
			// list is empty.
			JSONArray errors = new JSONArray(msg);
			if (errors.length() > 0) {
				return errors.get(0).toString();
			}
		} catch (Exception e) {
			// Not a list of messages: shown as it is.
		}
		return msg;
	}

	/**
	 * An answer of 401 means the session is over: the user is logged out here and, when asked,
	 * told so; screens that need a user then close (finishOnAuthFail).
	 */
	protected boolean isAuthorizationFailure(VolleyError error, boolean showDialog) {
		// Only a 401 that has a response counts; an error without a networkResponse returns false,
		// and the caller shows its own message.
		if (error == null || error.networkResponse == null || error.networkResponse.statusCode != 401) {
			return false;
		}
		// The user is logged out before the dialog, so the state and the drawer are already signed
		// out while the message shows.
		processLogoutClick();
		if (showDialog) {
			showAlertDialog(this, null, getString(R.string.str_session_required),
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							// Closing waits for OK, so the user reads the message on this screen
							// first.
							if (finishOnAuthFail()) {
								finish();
							}
						}
					});
		} else if (finishOnAuthFail()) {
			finish();
		}
		return true;
	}

	/**
	 * Whether the screen closes when it finds no signed-in user.
	 */
	protected boolean finishOnAuthFail() {
		// Screens usable without signing in override this to return false, and then neither auth
		// path closes them.
		return true;
	}

	protected void checkLogin() {
		checkLogin(true);
	}

	/**
	 * Without a signed-in user, a screen that needs one asks to sign in or closes.
	 */
	protected void checkLogin(boolean showCreateDialog) {
		// Tests the auth token rather than the user object; with a token present, nothing is
		// shown.
		if (finishOnAuthFail() && mAppState.getAuthToken() == null) {
			// The dialog can't be cancelled, so the user must choose: sign in, which also closes
			// this screen through performLaunchOnAuthFail, or cancel, which closes it. With
			// showCreateDialog false the dialog has only its buttons.
			new AlertDialog.Builder(this)
					.setMessage(showCreateDialog ? getString(R.string.str_session_required) : null)
					.setPositiveButton(getString(R.string.str_LoginSignup), new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							performLaunchOnAuthFail();
						}
					}).setNegativeButton(getString(R.string.str_Cancel), new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							finish();
						}
					}).setCancelable(false).show();
		}
	}

	/**
	 * Opens the sign-in screen.
	 */
	protected void performLaunchOnAuthFail() {
		startActivity(new Intent(getString(R.string.INTENT_LOGIN)));
		// This screen closes, so signing in does not return to it.
		finish();
	}

	protected View addBottomBar() {
		helperBottomBar = new HelperBottomBar(this);
		// Tabs are added as store locator, rewards, news; a subclass changes a tab by overriding
		// its bottomBarRecord method.
		helperBottomBar.addTab(bottomBarRecordStoreLocator());
		helperBottomBar.addTab(bottomBarRecordRewards());
		helperBottomBar.addTab(bottomBarRecordNewsAndOffers());
		return helperBottomBar.drawBottomBar(getBarType());
	}

	protected HelperBottomBar.BarType getBarType() {
		return HelperBottomBar.BarType.Images_WithText;
	}

	protected BottomBarTab bottomBarRecordRewards() {
		return new BottomBarTab(R.drawable.tabbar_rewards, R.drawable.rewards_active,
				getString(R.string.str_bottombar_rewards), openScreen(R.string.INTENT_HOME), false);
	}

	protected BottomBarTab bottomBarRecordNewsAndOffers() {
		BottomBarTab tab = new BottomBarTab(R.drawable.tabbar_news_offers, R.drawable.offers_active,
				getString(R.string.str_bottombar_news), openScreen(R.string.INTENT_NEWS_OFFERS), false);
		tab.setNewsTab(true);
		// The badge shows the count as it is when the bar is built; BaseRewardsActivity refreshes
		// it on resume and on a push.
		tab.setBadgeCount(User.fetchBadgeCount(this));
		return tab;
	}

	protected BottomBarTab bottomBarRecordStoreLocator() {
		return new BottomBarTab(R.drawable.tabbar_store_locator, R.drawable.location_active,
				getString(R.string.str_bottombar_storelocator), openScreen(R.string.INTENT_STORE_LOCATOR), false);
	}

	private HelperBottomBar.OnBottomBarClick openScreen(final int actionResId) {
		return new HelperBottomBar.OnBottomBarClick() {
			@Override
			public void onClick() {
				Intent intent = new Intent(getString(actionResId));
				// CLEAR_TOP reuses an instance already in the stack and closes the screens above
				// it instead of stacking another copy.
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent);
			}
		};
	}

	/**
	 * The drawer's entries for this screen and the signed-in state.
	 */
	protected ArrayList<DrawerRecord> getDrawerRecord() {
		ArrayList<DrawerRecord> records = new ArrayList<DrawerRecord>();
		records.add(drawerRecordInfoScreen());
		records.add(drawerRecordNeedHelp());
		// The last entry depends on the signed-in state, so the drawer must be refilled after that
		// state changes, as processLogoutClick does.
		records.add(mAppState.getCurrentUser() == null ? drawerRecordSignupLogin() : drawerRecordLogout());
		return records;
	}

	/**
	 * Fills the drawer again, for the signed-in state as it is now.
	 */
	protected void setDrawerContent() {
		// Screens without navigation have no drawer list, and logout still calls this.
		if (mDrawerList == null) {
			return;
		}
		// The adapter and the click listener capture this same list, so a click runs the record of
		// the row that was tapped.
		final ArrayList<DrawerRecord> records = getDrawerRecord();
		mDrawerList.setAdapter(new ArrayAdapter<DrawerRecord>(this, R.layout.item_drawer, records) {
			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				// Rows are reused while the list scrolls; a new one is inflated only when none is
				// passed in.
				if (convertView == null) {
					convertView = LayoutInflater.from(getContext()).inflate(R.layout.item_drawer, parent, false);
				}
				((TextView) convertView.findViewById(R.id.drawer_item_title)).setText(records.get(position).getTitle());
				((ImageView) convertView.findViewById(R.id.drawer_item_icon))
						.setImageResource(records.get(position).getIconResId());
				return convertView;
			}
		});
		mDrawerList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				records.get(position).getOnClickListener().onClick(view);
			}
		});
	}

	private DrawerRecord drawerRecordOpening(int titleResId, int iconResId, final int actionResId) {
		return new DrawerRecord(getString(titleResId), iconResId, false, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mDrawerLayout.closeDrawer(Gravity.LEFT);
				startActivity(new Intent(getString(actionResId)));
			}
		});
	}

	protected DrawerRecord drawerRecordInviteFriends() {
		return drawerRecordOpening(R.string.str_invite_friends, R.drawable.drawer_invite, R.string.INTENT_INVITE_FRIENDS);
	}

	protected DrawerRecord drawerRecordEditProfile() {
		return drawerRecordOpening(R.string.str_edit_profile, R.drawable.drawer_profile, R.string.INTENT_EDIT_PROFILE);
	}

	protected DrawerRecord drawerRecordAccountHistory() {
		return drawerRecordOpening(R.string.str_account_history, R.drawable.drawer_history,
				R.string.INTENT_ACCOUNT_HISTORY);
	}

	protected DrawerRecord drawerRecordInfoScreen() {
		return drawerRecordOpening(R.string.str_info, R.drawable.drawer_info, R.string.INTENT_INFO);
	}

	protected DrawerRecord drawerRecordNeedHelp() {
		return new DrawerRecord(getString(R.string.str_need_help), R.drawable.drawer_help, false,
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						mDrawerLayout.closeDrawer(Gravity.LEFT);
						Util.startEmailActivity(BaseActivity.this);
					}
				});
	}

	protected DrawerRecord drawerRecordLogout() {
		return new DrawerRecord(getString(R.string.str_logout), R.drawable.login_icon, false,
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						mDrawerLayout.closeDrawer(Gravity.LEFT);
						processLogoutClick();
					}
				});
	}

	protected DrawerRecord drawerRecordSignupLogin() {
		return new DrawerRecord(getString(R.string.str_LoginSignup), R.drawable.login_icon, false,
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						mDrawerLayout.closeDrawer(Gravity.LEFT);
						performLaunchOnAuthFail();
					}
				});
	}

	/**
	 * Ends the session on the backend and here: the user, balance, check-ins and news go, and
	 * the drawer shows the signed-out entries.
	 */
	protected void processLogoutClick() {
		// The backend is told only when a token exists; the local state is cleared either way.
		String authToken = mAppState.getAuthToken();
		if (authToken != null) {
			User.notifyServerForLogout(this, authToken);
		}
		// The cached balance, check-ins and notifications go with the user, so another user
		// signing in on this device starts without them; the check-ins are also marked dirty.
		mAppState.initCurrentUser(null, true);
		mAppState.setBalanceDetails(null);
		mAppState.setCheckinDetails(null);
		mAppState.setUserNotifications(null);
		mAppState.setCheckinDirty(true);
		// Refills the drawer so that its last entry becomes sign-up/login.
		setDrawerContent();
	}

	/**
	 * True when a user is signed in whose first name, last name or email is missing.
	 */
	protected boolean isNotExist() {
		User user = mAppState.getCurrentUser();
		// A null from getPresentableEmail counts as missing even when an email id is set.
		return user != null && (Util.isEmptyString(user.getFirstName()) || Util.isEmptyString(user.getLastName())
				|| User.getPresentableEmail(user) == null || Util.isEmptyString(user.getEmailId()));
	}

	/**
	 * After a Facebook sign-up: the missing details first, else the rewards.
	 */
	protected void onGalberiaFBSignUpSuccess(User user) {
		dismissProgressDialog();
		if (isNotExist()) {
			// 8888 is the request code; the result comes back to this screen's onActivityResult.
			performEditFacebookDetailActivityLaunch(8888);
		} else {
			startRewardsActivity();
		}
	}

	protected void signupWithFB() {
		// The dialog can't be cancelled, so it stays until a success or failure path dismisses it.
		showProgressDialog(null, getString(R.string.str_FetchingData), false);
		loginWithFacebook();
	}

	/**
	 * Signs in with the device's Facebook account, then signs that user up or in on the backend;
	 * a failure on the way is shown.
	 */
	protected void loginWithFacebook() {
		// Passing true lets the Facebook login UI show; any state other than open is reported as a
		// failed login.
		Session.openActiveSession(this, true, new Session.StatusCallback() {
			@Override
			public void call(Session session, SessionState state, Exception exception) {
				if (session.isOpened()) {
					fetchFacebookUser(session);
				} else {
					onFacebookFailure(getString(R.string.str_facebook_login_failed));
				}
			}
		});
	}

	private void fetchFacebookUser(final Session session) {
		Request.newMeRequest(session, new Request.GraphUserCallback() {
			@Override
			public void onCompleted(GraphUser fbUser, com.facebook.Response response) {
				// A null user means the profile request failed.
				if (fbUser == null) {
					onFacebookFailure(getString(R.string.str_facebook_login_failed));
					return;
				}
				// The email is read from the graph user's raw properties and may be null; the
				// name, the session's access token, the Facebook id and the device's GCM
				// registration id all go to the backend.
				GalberiaLoginService.performFacebookSignUp(BaseActivity.this, fbUser.getFirstName(),
						fbUser.getLastName(), (String) fbUser.getProperty("email"), null, session.getAccessToken(),
						fbUser.getId(), GCMRegistrar.getRegistrationId(BaseActivity.this), null,
						new Response.Listener<User>() {
							@Override
							public void onResponse(User user) {
								// The dialog is dismissed here and again in
								// onGalberiaFBSignUpSuccess; the second call finds the field null
								// and does nothing.
								dismissProgressDialog();
								onGalberiaFBSignUpSuccess(user);
							}
						}, new Response.ErrorListener() {
							@Override
							public void onErrorResponse(VolleyError error) {
								onFacebookFailure(new CustomVolleyError(error).getErrorMessage());
							}
						});
			}
		}).executeAsync();
	}

	private void onFacebookFailure(String msg) {
		dismissProgressDialog();
		showAlertDialog(this, null, msg, null);
	}

	protected void connectwithfbForInvitation() {
		loginWithFacebook();
	}

	protected void updateUserForFacebookUser(FacebookUser facebookUser) {
		User.updateUserForFacebookUser(facebookUser, this);
	}

	protected void enablePushNotification() {
		new GcmPushNotification().enablePushNotification(this);
	}

	/**
	 * Registers the receiver for the refresh broadcasts the push service sends after a push
	 * (this app's own broadcasts).
	 */
	protected void registerPushReceiver(BroadcastReceiver receiver) {
		// One receiver hears both the push refresh and the check-in broadcast; the caller must
		// unregister it, as the news and rewards bases do in onPause.
		IntentFilter filter = new IntentFilter(Constants.RECEIVER_PUSH_NOTIFICATION_INTENT_FILTER);
		filter.addAction(Constants.RECEIVER_CHECKIN_INTENT_FILTER);
		registerReceiver(receiver, filter);
	}

	protected void performEditFacebookDetailActivityLaunch(int requestCode) {
		startActivityForResult(new Intent(getString(R.string.INTENT_EDIT_FACEBOOK_DETAILS)), requestCode);
	}

	protected void startRewardsActivity() {
		Intent intent = new Intent(getString(R.string.INTENT_HOME));
		// Returns to an existing home screen and closes the screens above it.
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(intent);
	}
}
