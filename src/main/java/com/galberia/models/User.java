/*
 * Holds the signed-in customer's profile as Gson-mapped fields, together with the static flows
 * built around it. Those flows save a parsed user as the app's current user, push profile updates
 * and logout to the server, and keep per-user badge counts in shared preferences. saveUser and
 * saveUpdatedUser set the login type and hand the user to the application object. When
 * favourite-menu selection is enabled, they then mark the current card's locations and menu items
 * from the user's favourites. The card-marking, Facebook-update and badge helpers read the current
 * user from the application object, so they act on whatever user was set there last.
 */
package com.galberia.models;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;
import android.util.Log;
import android.webkit.URLUtil;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.annotations.SerializedName;
import com.galberia.R;
import com.galberia.application.MyVolley;
import com.galberia.application.GalberiaApplication;
import com.galberia.config.AppSpecificConstatnts;
import com.galberia.constants.Constants;
import com.galberia.facebook.FacebookUser;
import com.galberia.requests.CustomVolleyError;
import com.galberia.requests.LogoutRequest;
import com.galberia.requests.UpdateUserForFacebookRequest;
import com.galberia.services.ApiHandler;
import com.galberia.services.HttpServiceInteractor;
import com.galberia.services.JSONParser;
import com.galberia.services.Serializer;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class User extends BusinessObject {

	private static final long serialVersionUID = -5653977660142345896L;

	@SerializedName("id")
	private String userId;

	@SerializedName("secondary_email")
	private String secondaryEmail;

	@SerializedName("avatar_remote_url")
	private String profileImageUrl;

	@SerializedName("email")
	private String emailId;

	@SerializedName("first_name")
	private String firstName;

	@SerializedName("last_name")
	private String lastName;

	@SerializedName("birthday")
	private String birthday;

	@SerializedName("authentication_token")
	private String authToken;

	@SerializedName("referral_code")
	private String referralCode;

	@SerializedName("referral_path")
	private String referralPath;

	/**
	 * A primitive int, so it reads 0 whenever the value was never assigned.
	 */
	@SerializedName("membership_program_id")
	private int membershipProgramId;

	@SerializedName("user_as_barcode")
	private String barcodeValidator;

	@SerializedName("user_as_qrcode")
	private String qrcodeValidator;

	@SerializedName("facebook_signup")
	private boolean isNewFacebookSignUp;

	@SerializedName("passcode_configured")
	private boolean isPasscodeConfigured;

	@SerializedName("access_token")
	private String accessToken;

	@SerializedName("profile_field_answers")
	private HashMap<String, String> profileFieldAnswers;

	@SerializedName("user_relations")
	private ArrayList<UserRelation> userRelationList;

	@SerializedName("allow_multiple")
	private boolean allowMultiple;

	/**
	 * A boxed Boolean, unlike the other flags, so it can be null; isUserMigrated and
	 * getHasMigrated both return this same field, null included.
	 */
	@SerializedName("migrate_status")
	private Boolean hasMigrated;

	private String userName;

	/**
	 * Starts as false, so getLoginStatus returns false rather than null until setLoginStatus is
	 * called with something else.
	 */
	private Boolean isLogined = false;

	private LoginType loginType;

	private RedeemInfo redeemInfo;

	@SerializedName("allow_push_notifications")
	private boolean allow_push_notifications;

	@SerializedName("unsubscribed")
	private String unSubscribed;

	@SerializedName("fb_uid")
	private String fbUserId = null;

	/**
	 * Kept as one comma-separated string of location ids; getFavouriteLocations splits it into a
	 * list and getRawFavouriteLocations returns it unchanged.
	 */
	@SerializedName("favourite_locations")
	private String favouriteLocations = null;

	@SerializedName("preferred_menu_items")
	private String[] preferredMenuItems;

	@SerializedName("wants_menu_notifications")
	private boolean wantsMenuNotifications;

	@SerializedName("email_unsubscribe")
	private boolean email_unsubscribe;

	@SerializedName("gender")
	private String gender;

	@SerializedName("anniversary")
	private String weddingAnniversary;

	@SerializedName("address_line1")
	private String address;

	@SerializedName("zip_code")
	private String zipCode;

	@SerializedName("phone")
	private String phoneNumber;

	@SerializedName("title")
	private String title;

	private CheckinDetails lastCheckinDetails;

	private HTTPMessenger httpMessanger;

	private String fbAccessToken = null;

	public String getAccessToken() {
		return accessToken;
	}

	public void setAccessToken(String accessToken) {
		this.accessToken = accessToken;
	}

	public HashMap<String, String> getProfileFieldAnswers() {
		return profileFieldAnswers;
	}

	public void setProfileFieldAnswers(HashMap<String, String> profileFieldAnswers) {
		this.profileFieldAnswers = profileFieldAnswers;
	}

	public ArrayList<UserRelation> getUserRelationList() {
		return userRelationList;
	}

	public void setUserRelationList(ArrayList<UserRelation> userRelationList) {
		this.userRelationList = userRelationList;
	}

	public boolean isAllowMultiple() {
		return allowMultiple;
	}

	public void setAllowMultiple(boolean allowMultiple) {
		this.allowMultiple = allowMultiple;
	}

	/**
	 * isFbUser counts both FB and FB_UPGRADED as Facebook logins. saveUser sets the type only for
	 * FB, GALBERIA and FB_UPGRADED, so DEVICE and UPDATE never replace a stored type there.
	 */
	public enum LoginType {
		FB, GALBERIA, DEVICE, FB_UPGRADED, UPDATE
	}

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getEmailId() {
		return emailId;
	}

	public void setEmailId(String emailId) {
		this.emailId = emailId;
	}

	public String getFirstName() {
		return firstName;
	}

	public void setFirstName(String firstName) {
		this.firstName = firstName;
	}

	public String getLastName() {
		return lastName;
	}

	public void setLastName(String lastName) {
		this.lastName = lastName;
	}

	/**
	 * Returns a ready HTTP Basic header value, and the stored token must be non-null. A value
	 * already starting with "Basic " passes through unchanged. Otherwise the token gets ":X"
	 * appended and is Base64 encoded, URL-safe and without line breaks. Example: stored "abc"
	 * becomes "abc:X", which is returned as "Basic YWJjOlg=".
	 */
	public String getAuthToken() {
		String authToken;
		if (this.authToken.startsWith("Basic ")) {
			authToken = this.authToken;
		} else {
			String tokenStr = this.authToken + ":X";
			authToken = "Basic " + Base64.encodeToString(tokenStr.getBytes(), Base64.URL_SAFE | Base64.NO_WRAP);
		}
		return authToken;
	}

	public void setAuthToken(String authToken) {
		this.authToken = authToken;
	}

	public Boolean isUserMigrated() {
		return hasMigrated;
	}

	public void setMigrationStatus(Boolean hasMigrated) {
		this.hasMigrated = hasMigrated;
	}

	public Boolean getLoginStatus() {
		return isLogined;
	}

	public void setLoginStatus(Boolean isLogined) {
		this.isLogined = isLogined;
	}

	public LoginType getLoginType() {
		return loginType;
	}

	public void setLoginType(LoginType loginType) {
		this.loginType = loginType;
	}

	public boolean isFbUser() {
		return loginType == LoginType.FB || loginType == LoginType.FB_UPGRADED;
	}

	public boolean isUpgradedFbUser() {
		return loginType == LoginType.FB_UPGRADED;
	}

	public boolean isGalberiaUser() {
		return loginType == LoginType.GALBERIA;
	}

	public RedeemInfo getRedeemInfo() {
		return redeemInfo;
	}

	public void setRedeemInfo(RedeemInfo redeemInfo) {
		this.redeemInfo = redeemInfo;
	}

	public CheckinDetails getLastCheckinDetails() {
		return lastCheckinDetails;
	}

	public void setLastCheckinDetails(CheckinDetails lastCheckinDetails) {
		this.lastCheckinDetails = lastCheckinDetails;
		// Besides setting the field, writes the whole serialized user under the "current_user"
		// shared-preference key, so the saved copy reflects every field at the time of this call.
		GalberiaApplication.getAppliation().getDeviceResourceHandler()
				.addToSharedPref("current_user", Serializer.serialize(this));
	}

	public String getProfileImageUrl() {
		return profileImageUrl;
	}

	public void setProfileImageUrl(String profileImage) {
		this.profileImageUrl = profileImage;
	}

	public String getFbAccessToken() {
		return fbAccessToken;
	}

	public void setFbAccessToken(String fbAccessToken) {
		this.fbAccessToken = fbAccessToken;
	}

	public String getFbUserId() {
		return fbUserId;
	}

	public void setFbUserId(String fbUserId) {
		this.fbUserId = fbUserId;
	}

	public boolean isNewFacebookSignUp() {
		return isNewFacebookSignUp;
	}

	public void setNewFacebookSignUp(boolean isNewFacebookSignUp) {
		this.isNewFacebookSignUp = isNewFacebookSignUp;
	}

	public String getBarcodeValidator() {
		return barcodeValidator;
	}

	public void setBarcodeValidator(String barcodeValidator) {
		this.barcodeValidator = barcodeValidator;
	}

	public String getQrcodeValidator() {
		return qrcodeValidator;
	}

	public void setQrcodeValidator(String qrcodeValidator) {
		this.qrcodeValidator = qrcodeValidator;
	}

	/**
	 * Sends the push registration token to the user endpoint via the PUT overload below and
	 * returns that overload's result.
	 */
	public static boolean updateUser(String regId, String authToken) {
		List<NameValuePair> listPostParams = new ArrayList<NameValuePair>();
		listPostParams.add(new BasicNameValuePair("gcm_token", regId));

		// Set the gcm token readability.
		if (GalberiaApplication.getAppliation().getResources().getBoolean(R.bool.doShowBadges)) {
			listPostParams.add(new BasicNameValuePair("gcm_token_readability", "1"));
		}

		return updateUser(authToken, listPostParams);
	}

	/**
	 * PUTs the given parameters to the user endpoint with the supplied token. It returns true
	 * whenever the response string is non-null, so any body counts as success, whatever its
	 * content.
	 */
	public static boolean updateUser(String authToken, List<NameValuePair> listPostParams) {
		String url = ApiHandler.getInstance().getApiUser();
		HttpServiceInteractor httpHandler = new HttpServiceInteractor();
		String jsonData = httpHandler.retrieveFeedsViaPut(url, authToken, listPostParams).getResponseString();
		if (jsonData != null) {
			return true;
		}
		return false;
	}

	/**
	 * Queues an asynchronous Volley request that links the Facebook account to the current user,
	 * whose auth token is read at call time, so a current user must already be set. Both callbacks
	 * only log, so neither changes the stored user.
	 */
	public static void updateUserForFacebookUser(FacebookUser fbUser, final Activity activity) {

		Response.Listener<User> onSuccess = new Response.Listener<User>() {
			@Override
			public void onResponse(User response) {
				Log.v("USER UPDATE", "user updated");
			}
		};

		Response.ErrorListener onError = new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				if (error.getMessage() != null && error.getMessage().length() > 0)
					Log.v("USER UPDATE", error.getMessage());
			}
		};

		RequestQueue queue = MyVolley.getRequestQueue();

		// The push token argument is passed as null; only the Facebook email, access token and
		// Facebook user id are sent with the auth token.
		UpdateUserForFacebookRequest<User> lRequest = new UpdateUserForFacebookRequest<User>(activity,
				GalberiaApplication.getAppliation().getCurrentUser().getAuthToken(), null, // gcmToken
				fbUser.getEmail(), // email
				fbUser.getFbAccessToken(), fbUser.getUserId(), onSuccess, onError);

		queue.add(lRequest);
	}

	public String getPhoneNumber() {
		return phoneNumber;
	}

	public void setPhoneNumber(String phoneNumber) {
		this.phoneNumber = phoneNumber;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public Boolean getHasMigrated() {
		return hasMigrated;
	}

	public void setHasMigrated(Boolean hasMigrated) {
		this.hasMigrated = hasMigrated;
	}

	public List<String> getFavouriteLocations() {
		// Splits on commas with no trimming. Example: "3,7" gives ["3", "7"], and an empty string
		// gives a one-element list holding "".
		return favouriteLocations != null ? Arrays.asList(favouriteLocations.split(",")) : null;
	}

	public String getRawFavouriteLocations() {
		return favouriteLocations;
	}

	public void setFavouriteLocations(String favouriteLocations) {
		this.favouriteLocations = favouriteLocations;
	}

	public boolean isWantsMenuNotifications() {
		return wantsMenuNotifications;
	}

	public void setWantsMenuNotifications(boolean wantsMenuNotifications) {
		this.wantsMenuNotifications = wantsMenuNotifications;
	}

	public boolean isEmail_unsubscribe() {
		return email_unsubscribe;
	}

	public void setEmail_unsubscribe(boolean email_unsubscribe) {
		this.email_unsubscribe = email_unsubscribe;
	}

	public String getWeddingAnniversary() {
		return weddingAnniversary;
	}

	public void setWeddingAnniversary(String weddingAnniversary) {
		this.weddingAnniversary = weddingAnniversary;
	}

	public String getGender() {
		return gender;
	}

	public void setGender(String gender) {
		this.gender = gender;
	}

	public String getReferralCode() {
		return referralCode;
	}

	public void setReferralCode(String referralCode) {
		this.referralCode = referralCode;
	}

	public String getReferralPath() {
		// A relative path gets the app's resource prefix put in front, while an http or https URL
		// is returned as is. Example: "/r/abc" becomes the prefix followed by "/r/abc". Null stays
		// null.
		return (referralPath != null && !URLUtil.isNetworkUrl(referralPath))
				? AppSpecificConstatnts.getResourcePrefix() + referralPath
				: referralPath;
	}

	public void setReferralPath(String referralPath) {
		this.referralPath = referralPath;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public boolean isPasscodeConfigured() {
		return isPasscodeConfigured;
	}

	public void setIsPasscodeConfigured(boolean isPasscodeConfigured) {
		this.isPasscodeConfigured = isPasscodeConfigured;
	}

	public String getZipCode() {
		return zipCode;
	}

	public void setZipCode(String zipCode) {
		this.zipCode = zipCode;
	}

	public String getUnSubscribed() {
		return unSubscribed;
	}

	public void setUnSubscribed(String unSubscribed) {
		this.unSubscribed = unSubscribed;
	}

	public String[] getPreferredMenuItems() {
		return preferredMenuItems;
	}

	public void setPreferredMenuItems(String[] preferredMenuItems) {
		this.preferredMenuItems = preferredMenuItems;
	}

	public HTTPMessenger getHttpMessanger() {
		return httpMessanger;
	}

	public void setHttpMessanger(HTTPMessenger httpMessanger) {
		this.httpMessanger = httpMessanger;
	}

	public static void saveUpdatedUser(User user) {
		// Saves with LoginType.UPDATE, which saveUser's switch leaves to the default branch, so
		// the carried-over login type is kept.
		saveUpdatedUser(user, LoginType.UPDATE);
	}

	/**
	 * Does nothing unless both the new user and a current user exist. The new object replaces the
	 * current one, but first takes over the current login type, because freshly parsed data does
	 * not carry it.
	 */
	public static void saveUpdatedUser(User user, LoginType loginType) {
		User currentUser = GalberiaApplication.getAppliation().getCurrentUser();
		if (user == null || currentUser == null)
			return;

		if (currentUser != null) {
			LoginType currentLoginType = currentUser.getLoginType();
			// Just updating the content. Login type is anyway set
			currentUser = user;
			currentUser.setLoginType(currentLoginType);
		}

		// Passes the new user's own Facebook id and no Facebook access token. With FB_UPGRADED,
		// this sets the access token to null on the saved user.
		saveUser(currentUser, loginType, user.getFbUserId(), null);
	}

	public static User saveUser(String json, LoginType type, String fbUid) {
		// Parses the login response JSON into a User first; the parsed user then goes through the
		// same saving path with no Facebook access token.
		return saveUser(JSONParser.getLogindUser(json), type, fbUid, null);
	}

	/**
	 * Only FB, GALBERIA and FB_UPGRADED set the login type here. DEVICE and UPDATE fall to default
	 * and keep whatever type the user already carries. A null type throws on the switch.
	 */
	public static User saveUser(User user, LoginType type, String fbUid, String fAccessToken) {
		switch (type) {
		case FB:
			try {
				user.setLoginType(LoginType.FB);
				user.setFbUserId(fbUid);
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;

		case GALBERIA:
			try {
				user.setLoginType(LoginType.GALBERIA);
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;

		case FB_UPGRADED:
			try {
				user.setLoginType(LoginType.FB_UPGRADED);
				user.setFbAccessToken(fAccessToken);
				user.setFbUserId(fbUid);
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		default:
			break;
		}

		// The card-marking helpers below read the user through getCurrentUser() rather than this
		// argument, so this hand-off must come before them.
		GalberiaApplication.getAppliation().initCurrentUser(user, true);

		// Update menu and location selection view.
		if (GalberiaApplication.getAppliation().getResources()
				.getBoolean(R.bool.enableFavroiteMenuItemSelection)) {
			// Locations come first and menu items second. Each helper writes the card back with
			// setCurrentCard, and the menu pass starts from the card the location pass stored.
			updateSelectedLocations();
			updateSelectedMenu();
		}

		return user;
	}

	/**
	 * Marks each preferred menu item id found in the card's menu-details map by setting its
	 * "selected" entry to the string "true". It only sets marks; items marked earlier and no
	 * longer preferred keep "true" here, and are unflagged only by resetCardContentOnLogout.
	 */
	public static void updateSelectedMenu() {
		try {
			Card currentCard = GalberiaApplication.getAppliation().getCurrentCard();
			if (currentCard != null && GalberiaApplication.getAppliation().getCurrentUser() != null) {

				// Mark the user's preferred menu items as selected.
				if (GalberiaApplication.getAppliation().getCurrentUser().getPreferredMenuItems() != null
						&& GalberiaApplication.getAppliation().getCurrentUser().getPreferredMenuItems().length > 0) {
					String[] selectedSoups = GalberiaApplication.getAppliation().getCurrentUser()
							.getPreferredMenuItems();
					for (int i = 0; i < selectedSoups.length; i++) {
						// The inner try lets one failing item id be logged and skipped while the
						// remaining ids are still marked.
						try {
							if (currentCard.getMenuDetails().get(selectedSoups[i]) != null) {
								currentCard.getMenuDetails().get(selectedSoups[i]).put("selected", "true");
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}
				// Writes the card back even when the user has no preferred items, so the
				// application sees the same card object.
				GalberiaApplication.getAppliation().setCurrentCard(currentCard);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Clears every location's selection, then selects each location whose integer id equals one of
	 * the user's favourite ids. Example: favourites "3,7" against locations 3, 5 and 7 select 3
	 * and 7 and leave 5 cleared.
	 */
	public static void updateSelectedLocations() {

		try {
			Card currentCard = GalberiaApplication.getAppliation().getCurrentCard();
			if (currentCard != null && GalberiaApplication.getAppliation().getCurrentUser() != null) {

				// Reset the earlier selected locations.
				for (int j = 0; j < currentCard.getBusinessLocation().size(); j++) {
					currentCard.getBusinessLocation().get(j).setSelected(false);
				}
				if (GalberiaApplication.getAppliation().getCurrentUser().getFavouriteLocations() != null
						&& GalberiaApplication.getAppliation().getCurrentUser().getFavouriteLocations().size() > 0) {
					for (int i = 0; i < GalberiaApplication.getAppliation().getCurrentUser().getFavouriteLocations()
							.size(); i++) {

						for (int j = 0; j < currentCard.getBusinessLocation().size(); j++) {

							// Each favourite id is parsed with parseInt. A non-numeric entry
							// throws and lands in the outer catch, which ends this pass before
							// setCurrentCard runs.
							if (GalberiaApplication.getAppliation().getCurrentCard().getBusinessLocation().get(j)
									.getLocationId() == Integer
											.parseInt(GalberiaApplication.getAppliation().getCurrentUser()
													.getFavouriteLocations().get(i))) {

								currentCard.getBusinessLocation().get(j).setSelected(true);
							}
						}
					}
				}
				GalberiaApplication.getAppliation().setCurrentCard(currentCard);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Reads the current user's preferences, so it must run before the current user is cleared. A
	 * preferred id missing from the menu is skipped.
	 */
	public static void resetCardContentOnLogout() {
		// Does nothing unless favourite-menu selection is enabled, matching the condition under
		// which saveUser set the marks.
		if (GalberiaApplication.getAppliation().getResources()
				.getBoolean(R.bool.enableFavroiteMenuItemSelection)) {
			try {
				Card currentCard = GalberiaApplication.getAppliation().getCurrentCard();
				if (currentCard != null && GalberiaApplication.getAppliation().getCurrentUser() != null) {

					// Reset this to false:
					// Location item
					for (int j = 0; j < currentCard.getBusinessLocation().size(); j++) {
						// Every location is cleared, but only the user's own preferred menu items
						// are set back to "false"; other menu entries keep their flag.
						currentCard.getBusinessLocation().get(j).setSelected(false);
					}
					if (GalberiaApplication.getAppliation().getCurrentUser().getPreferredMenuItems() != null
							&& GalberiaApplication.getAppliation().getCurrentUser().getPreferredMenuItems().length > 0) {
						// Menu Item.
						String[] selectedSoups = GalberiaApplication.getAppliation().getCurrentUser()
								.getPreferredMenuItems();
						for (int i = 0; i < selectedSoups.length; i++) {
							if (selectedSoups[i] != null && currentCard.getMenuDetails().get(selectedSoups[i]) != null)
								currentCard.getMenuDetails().get(selectedSoups[i]).put("selected", "false");
						}
					}
					GalberiaApplication.getAppliation().setCurrentCard(currentCard);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Fires the logout request and returns at once; both callbacks only log. The token is a
	 * parameter rather than being read from the current user, so a token captured earlier can
	 * still be sent after the current user changes.
	 */
	public static void notifyServerForLogout(Context context, String authToken) {
		try {
			Response.Listener<String> onSuccess = new Response.Listener<String>() {
				@Override
				public void onResponse(String response) {
					Log.e("RESPONSE", "Logout Success:" + response);
				}
			};

			Response.ErrorListener onError = new Response.ErrorListener() {
				@Override
				public void onErrorResponse(VolleyError error) {
					CustomVolleyError customVolleyError = new CustomVolleyError(error);
					Log.e("RESPONSE", "Logout Error:" + customVolleyError.getErrorMessage());
				}
			};

			RequestQueue queue = MyVolley.getRequestQueue();
			LogoutRequest request = new LogoutRequest(context, authToken, onSuccess, onError);
			queue.add(request);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public String getBirthday() {
		return birthday;
	}

	public void setBirthday(String birthday) {
		this.birthday = birthday;
	}

	public String getSecondaryEmail() {
		return secondaryEmail;
	}

	public void setSecondaryEmail(String secondaryEmail) {
		this.secondaryEmail = secondaryEmail;
	}

	/*
	 * These are the set of the fields which we need to show user.
	 */

	public static String getPresentableEmail(User user) {
		// Returns the primary email unless it contains the configured Facebook email domain. In
		// that case, or when there is no primary email, it falls back to the secondary email. The
		// result may be null, and the user must not be null.
		String email = null;
		if (user.getEmailId() != null
				&& !user.getEmailId().contains(GalberiaApplication.getAppliation().getString(R.string.facebook_email_domain))) {
			email = user.getEmailId();
		} else {
			if (user.getSecondaryEmail() != null) {
				email = user.getSecondaryEmail();
			}
		}

		return email;
	}

	/**
	 * Joins the trimmed first and last names with one space. Example: first " Ann " and last "Lee
	 * " give "Ann Lee"; only a last name gives "Lee"; neither name gives null.
	 */
	public static String getCompleteUsername(User user) {
		String userName = null;
		if (user.getFirstName() != null) {
			userName = user.getFirstName().trim();
		}
		if (user.getLastName() != null) {
			userName = userName == null ? user.getLastName().trim() : userName + " " + user.getLastName().trim();
		}
		return userName;
	}

	public static void saveBadgeCount(final Context context, int badge, String userId) {
		// Writes the badge count through the same synchronized helper that fetchBadgeCount reads
		// through.
		readWriteBadge(context, false, badge, userId);
	}

	/**
	 * Reads or writes one per-user badge count in a private preferences file, keyed by user id.
	 * The method is static and synchronized, so a read and a write never overlap inside one call.
	 * A read followed by a write, as in updateBadgeCountForRewardRedemption, spans two calls.
	 */
	private static synchronized int readWriteBadge(final Context context, boolean read, int badge, String userId) {
		SharedPreferences mPref = context.getSharedPreferences(Constants.SHARED_PREF_BADGERECORD,
				Context.MODE_PRIVATE);
		if (read) {
			// When doShowBadges is false, a read skips the stored value and returns 0.
			if (context.getResources().getBoolean(R.bool.doShowBadges)) {
				return mPref.getInt(userId, 0);
			}
		} else {

			// A write with no user id falls back to the current user's id, when there is a current
			// user.
			if (userId == null) {
				if (GalberiaApplication.getAppliation().getCurrentUser() != null) {
					userId = GalberiaApplication.getAppliation().getCurrentUser().getUserId();
				}
			}

			SharedPreferences.Editor mEditor = mPref.edit();
			mEditor.putInt(userId, badge);
			// commit() writes synchronously, so a read right after this call sees the new count.
			mEditor.commit();
		}
		// Writes, and reads with badges disabled, both return 0.
		return 0;
	}

	public static int fetchBadgeCount(Context context) {
		int count = 0;
		if (GalberiaApplication.getAppliation().getCurrentUser() != null) {

			// Without a current user the count stays 0.
			String userId = GalberiaApplication.getAppliation().getCurrentUser().getUserId();

			// Read the badge count for this user.
			count = readWriteBadge(context, true, 0, userId);
		}
		return count;
	}

	/**
	 * Lowers the stored count by one, as a read followed by a separate write. Example: 3 becomes
	 * 2, and 0 stays 0.
	 */
	public static void updateBadgeCountForRewardRedemption(final Context context) {
		User user = GalberiaApplication.getAppliation().getCurrentUser();
		if (user != null && user.getUserId() != null) {
			int currentBadgeCount = fetchBadgeCount(context);
			saveBadgeCount(context, Math.max(0, currentBadgeCount - 1), user.getUserId());
		}
	}

	public boolean isPushNotificationsAllowed() {
		return allow_push_notifications;
	}

	public void setAllowPushNotifications(boolean allow_push_notifications) {
		this.allow_push_notifications = allow_push_notifications;
	}

	public int getMembershipProgramId() {
		return membershipProgramId;
	}

	public void setMembershipProgramId(int membershiProgramId) {
		this.membershipProgramId = membershiProgramId;
	}
}
