/*
 * Holds one shared instance that hands out endpoint URLs for the app's server calls. Most getters
 * join AppSpecificConstatnts.getBaseApi() with a path constant, and the base is read again on
 * every call rather than kept here. Three getters differ: the referral URL is built from the
 * check-ins URL plus a check-in id, the survey-response URL is the constant alone, and the
 * card-payment URL starts from the current card's payment credential endpoint.
 */
package com.galberia.services;

import com.galberia.application.GalberiaApplication;
import com.galberia.config.AppSpecificConstatnts;

public class ApiHandler {
	/**
	 * Null until the first getInstance call creates the instance; every later call returns that
	 * same object.
	 */
	private static ApiHandler mApiHandler = null;
	
	public static ApiHandler getInstance(){
		
		if(mApiHandler == null){
			mApiHandler = new ApiHandler();
		}
		return mApiHandler;
	}
	
	//Api to get Card Metadata
	public String getApiCardMetadata(){
		// Plain concatenation, so any separator between the base and the path has to be part of
		// one of the two constants.
		String url =  AppSpecificConstatnts.getBaseApi() + AppSpecificConstatnts.API_Card_Metadata;
		return url;
	}

	//Api's for user
	public String getApiUser(){
		String url =  AppSpecificConstatnts.getBaseApi() + AppSpecificConstatnts.API_User;
		return url;
	}

	//Api's for user
	public String getApiUserConnectWithFacebook(){
		// Same base as getApiUser, with the Facebook-connect path appended.
		String url =  AppSpecificConstatnts.getBaseApi() + AppSpecificConstatnts.API_User_ConnectWithFacebook;
		return url;
	}

	//Api's for user_signin
	public String getApiUserSignIn(){
		String url =  AppSpecificConstatnts.getBaseApi() + AppSpecificConstatnts.API_User_SignIn;
		return url;
	}

	public String getApiUserUpdate(){
		// Uses the SignIn_Update path even though the method name speaks only of update.
		String url =  AppSpecificConstatnts.getBaseApi() + AppSpecificConstatnts.API_User_SignIn_Update;
		return url;
	}

	public String getGameAchievementApi(){
		String url =  AppSpecificConstatnts.getBaseApi() + AppSpecificConstatnts.API_GameAchievement ;
		return url;
	}

	//Api's for user_signup
	public String getApiUserSighUp(){
		String url =  AppSpecificConstatnts.getBaseApi() + AppSpecificConstatnts.API_User_SignUp;
		return url;
	}

	//Api to get Forgot Password
	public String getApiUserForgotPassword(){
		String url =  AppSpecificConstatnts.getBaseApi() + AppSpecificConstatnts.API_User_ForgotPassword;
		return url;
	}

	//Api to UserCheckins
	public String getApiUserCheckins(){
		// Also serves as the prefix of the referral URL built by getApiReferFriend.
		String url =  AppSpecificConstatnts.getBaseApi() + AppSpecificConstatnts.API_User_Checkins;
		return url;
	}

	//Api to UserFeedback
	public String getApiUserFeedback(){
		String url =  AppSpecificConstatnts.getBaseApi() + AppSpecificConstatnts.API_Feedback;
		return url;
	}

	//Api to UserBalance
	public String getApiUserBalance(){
		String url =  AppSpecificConstatnts.getBaseApi() + AppSpecificConstatnts.API_User_Balance;
		return url;
	}

	//Api to StoreLocator
	public String getApiStoreLocator(){
		String url =  AppSpecificConstatnts.getBaseApi() + AppSpecificConstatnts.API_Locations_list;
		return url;
	}

	//Api to UserNotification
	public String getApiUserNotifications(){
		String url =  AppSpecificConstatnts.getBaseApi() + AppSpecificConstatnts.API_User_Notifications;
		return url;
	}

	public String getApiUserNotificationsAndRewards(){
		// A separate path from getApiUserNotifications, covering notifications together with
		// rewards.
		String url =  AppSpecificConstatnts.getBaseApi() + AppSpecificConstatnts.API_User_Notifications_And_Rewards;
		return url;
	}

	//Api to UserRedemption
	public String getApiRedemptionsCreate(){
		String url =  AppSpecificConstatnts.getBaseApi() + AppSpecificConstatnts.API_Redemptions_create;
		return url;
	}

	//Api to refer a Friend
	public String getApiReferFriend(String checkinId){
		// Inserts the check-in id as a path segment, so checkinId "42" yields the check-ins URL,
		// then "/42", then the referral suffix; a null id is concatenated as the text "null".
		String url =  getApiUserCheckins() + "/" + checkinId + AppSpecificConstatnts.API_Refferal_friends;
		return url;
	}

    /*
     *  Api to get api_version
     */

	public String getApiVersion() {
		// VersionRequest passes this URL to Util.getUrlWithParams, which adds the version, os and
		// model parameters.
		String url =  AppSpecificConstatnts.getBaseApi() + AppSpecificConstatnts.API_Get_Version;
		return url;
	}
	
	//Api to UserSurvey
	public String getApiSurvey(){
		String url =  AppSpecificConstatnts.getBaseApi() + AppSpecificConstatnts.API_Survey;
		return url;
	}
	
	//Api to surveyDetails
	public String getApiSurveyDetails(){
		String url =  AppSpecificConstatnts.getBaseApi() + AppSpecificConstatnts.API_Survey_Details;
		return url;
	}

    //Api to Migration
	public String getApiMigration(){
		String url =  AppSpecificConstatnts.getBaseApi() + AppSpecificConstatnts.API_Migration;
		return url;
	}

    //Api to Migration_Update_Account
	public String getApiMigrationUpdateAccount(){
		String url =  AppSpecificConstatnts.getBaseApi() + AppSpecificConstatnts.API_Migration_Update_Account;
		return url;
	}
	
	public String getApiSurveyResponses(){
		// Returns the constant as it stands, without prepending the base API as the other getters
		// do.
		return AppSpecificConstatnts.API_survey_response;
	}

    //Api for User profile
	public String getApiUserProfileLookup() {
        String url = AppSpecificConstatnts.getBaseApi() + AppSpecificConstatnts.API_User_Profile_Lookup;
        return url;
    }

    //Api for User migration lookup
    public String getApiUserMigrationLookup() {
        // Distinct from getApiMigrationLookup further down; each appends its own path constant.
        String url = AppSpecificConstatnts.getBaseApi() + AppSpecificConstatnts.API_User_Migration_Lookup;
        return url;
    }
	
	public String getApiBraintreeToken(){
		// Returns the token endpoint on the base API; nothing here fetches or stores the token
		// itself.
		String url =  AppSpecificConstatnts.getBaseApi() + AppSpecificConstatnts.API_Braintree_Token;
		return url;
	}

	public String getApiPaymentNonceUpdate(){
		String url =  AppSpecificConstatnts.getBaseApi() + AppSpecificConstatnts.API_Payment_Nonce;
		return url;
	}

    public String getApiMigrationLookup(){
        String url =  AppSpecificConstatnts.getBaseApi() + AppSpecificConstatnts.API_Migration_Lookup;
        return url;
    }
    
    public String getApiListGiftCards(){
		String url =  AppSpecificConstatnts.getBaseApi() + AppSpecificConstatnts.API_List_Of_Gift_Cards;
		return url;
	}
    
    public String getApiPurchaseGiftCard(){
		String url =  AppSpecificConstatnts.getBaseApi() + AppSpecificConstatnts.API_Purchase_Gift_Card;
		return url;
	}
    
    public String getApiAddExistingCard(){
		String url =  AppSpecificConstatnts.getBaseApi() + AppSpecificConstatnts.API_Add_Existing_Card;
		return url;
	}
    
    public String getApiReloadCard(){
		String url =  AppSpecificConstatnts.getBaseApi() + AppSpecificConstatnts.API_Reload_A_Card;
		return url;
	}
    
    public String getApiShareCard(){
		String url =  AppSpecificConstatnts.getBaseApi() + AppSpecificConstatnts.API_Share_A_Card;
		return url;
	}
    
    public String getApiTransferCard(){
		String url =  AppSpecificConstatnts.getBaseApi() + AppSpecificConstatnts.API_Transfer_A_Card;
		return url;
	}
    
    public String getApiRevokeCard(){
		String url =  AppSpecificConstatnts.getBaseApi() + AppSpecificConstatnts.API_Revoke_Sharing_Of_A_Card;
		return url;
	}
    
    public String getApiCardHistory(){
		String url =  AppSpecificConstatnts.getBaseApi() + AppSpecificConstatnts.API_Card_History;
		return url;
	}
    
    public String getApiBalanceGiftCard(){
		String url =  AppSpecificConstatnts.getBaseApi() + AppSpecificConstatnts.API_Balance_Gift_Card;
		return url;
	}
    
    public String getApiGiftAGiftCard(){
		String url =  AppSpecificConstatnts.getBaseApi() + AppSpecificConstatnts.API_Gift_A_Gift_Card;
		return url;
	}
    
    public String getApiAddPayeezyCard(){
		// The host comes from the current card's payment credential rather than the base API, so
		// the application must hold a current card with a credential when this is called, since
		// each link of the chain is dereferenced.
		String url =  GalberiaApplication.getAppliation().getCurrentCard().getPaymentCredential().getApiEndPoint() + AppSpecificConstatnts.API_Add_Payeezy_Card;
		return url;
	}
    
    public String getApiCouponCode(){
		String url =  AppSpecificConstatnts.getBaseApi() + AppSpecificConstatnts.API_Coupon_Code;
		return url;
	}
    
    public String getApiPasscodeGenerate(){
		// Generate and forgot passcode share the base API and differ only in the appended path
		// constant.
		String url =  AppSpecificConstatnts.getBaseApi() + AppSpecificConstatnts.API_Passcode_Generate;
		return url;
	}
    
    public String getApiPasscodeForgot(){
		String url =  AppSpecificConstatnts.getBaseApi() + AppSpecificConstatnts.API_Passcode_Forgot;
		return url;
	}
}
