package com.galberia.config;

import com.galberia.R;
import com.galberia.application.GalberiaApplication;

/**
 * The backend of this app: its base URL and the API paths joined to it. Each path starts with "/"
 * and the base has no trailing "/".
 */
public class AppSpecificConstatnts {

	/**
	 * Preference (in the app's DeviceResourceHandler file) that points the app at another backend;
	 * without it the production base URL from the resources is used.
	 */
	public static final String PREF_BASE_API = "base_api";

	/**
	 * Preference that points the S3 client at another S3 endpoint; without it the client uses the
	 * real S3.
	 */
	public static final String PREF_S3_ENDPOINT = "s3_endpoint";

	public static final String FILE_Locations_list = "locations_list.json";
	public static final String FILE_User_Checkins = "user_checkins.json";

	public static final String API_Card_Metadata = "/api/cards";
	/** Also held by R.string.API_User; both must stay equal. */
	public static final String API_User = "/api/users";
	public static final String API_User_ConnectWithFacebook = "/api/users/connect_with_facebook";
	public static final String API_User_SignIn = "/api/users/signin";
	public static final String API_User_SignIn_Update = "/api/users/signin/refresh";
	public static final String API_GameAchievement = "/api/games/achievements";
	public static final String API_GameLevels = "/api/games/levels";
	public static final String API_User_SignUp = "/api/users/signup";
	public static final String API_User_ForgotPassword = "/api/users/forgot_password";
	public static final String API_User_Checkins = "/api/checkins";
	public static final String API_Feedback = "/api/feedbacks";
	public static final String API_User_Balance = "/api/users/balance";
	public static final String API_Locations_list = "/api/locations";
	public static final String API_User_Beacon = "/api/beacons";
	public static final String API_User_Notifications = "/api/notifications";
	public static final String API_User_Notifications_And_Rewards = "/api/notifications_and_rewards";
	public static final String API_Redemptions_create = "/api/redemptions";
	public static final String API_Transactions = "/api/transactions";
	/** Appended to the check-in URL and its id. */
	public static final String API_Refferal_friends = "/referral_friends";
	public static final String API_Get_Version = "/api/versions";
	public static final String API_Survey = "/api/surveys";
	public static final String API_Survey_Details = "/api/surveys/details";
	public static final String API_Migration = "/api/migrations";
	public static final String API_Migration_Update_Account = "/api/migrations/update_account";
	/** Used as it is, without the base. */
	public static final String API_survey_response = "https://surveys.galberia.com/api/survey_responses";
	public static final String API_User_Profile_Lookup = "/api/users/profile_lookup";
	public static final String API_User_Migration_Lookup = "/api/users/migration_lookup";
	public static final String API_Braintree_Token = "/api/payments/braintree_token";
	public static final String API_Payment_Nonce = "/api/payments/nonce";
	public static final String API_Migration_Lookup = "/api/migrations/lookup";
	public static final String API_List_Of_Gift_Cards = "/api/gift_cards";
	public static final String API_Purchase_Gift_Card = "/api/gift_cards/purchase";
	public static final String API_Add_Existing_Card = "/api/gift_cards/add";
	public static final String API_Reload_A_Card = "/api/gift_cards/reload";
	public static final String API_Share_A_Card = "/api/gift_cards/share";
	public static final String API_Transfer_A_Card = "/api/gift_cards/transfer";
	public static final String API_Revoke_Sharing_Of_A_Card = "/api/gift_cards/revoke";
	public static final String API_Card_History = "/api/gift_cards/history";
	public static final String API_Balance_Gift_Card = "/api/gift_cards/balance";
	public static final String API_Gift_A_Gift_Card = "/api/gift_cards/gift";
	/** Appended to the card's payment end point. */
	public static final String API_Add_Payeezy_Card = "/cards";
	public static final String API_Coupon_Code = "/api/coupons";
	public static final String API_Passcode_Generate = "/api/passcodes";
	public static final String API_Passcode_Forgot = "/api/passcodes/forgot";

	public static String getBaseApi() {
		GalberiaApplication app = GalberiaApplication.getAppliation();
		String base = app.getDeviceResourceHandler().getDataFromSharedPref(PREF_BASE_API);
		return base != null ? base : app.getString(R.string.BASE_PRODUCTION_API);
	}

	/** The S3 endpoint the preference names, or null for the real S3. */
	public static String getS3Endpoint() {
		return GalberiaApplication.getAppliation().getDeviceResourceHandler().getDataFromSharedPref(PREF_S3_ENDPOINT);
	}

	/**
	 * Put before relative image and referral paths.
	 */
	public static String getResourcePrefix() {
		return getBaseApi();
	}
}
