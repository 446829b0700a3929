/*
 * Gson model of the business's loyalty card, plus the static loader that fetches the cards and
 * makes one the app's current card. getCardBasedOnKey either answers from the card the application
 * already holds or queues a CardRequest. When that request answers, the loader keeps the first
 * card, then runs the analytics and favourite-marking steps, and only then calls onSuccess. Fields
 * left out of the JSON keep Java defaults: null for objects, false and 0 for primitives.
 */
package com.galberia.models;

import android.content.Context;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.galberia.R;
import com.galberia.application.GalberiaApplication;
import com.galberia.application.MyVolley;
import com.galberia.requests.CardRequest;
import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Map;

/**
 * The business's loyalty card: its stores, menu, rewards and settings, as the backend sends it.
 */
public class Card implements Serializable {

	private static final long serialVersionUID = 2291736498710248177L;

	/**
	 * Holds a single constant.
	 */
	public enum ValidationType {
		BAR_CODE
	}

	/**
	 * Where card payments are sent.
	 */
	public static class PaymentCredential implements Serializable {
		private static final long serialVersionUID = -6176218101433140361L;

		/**
		 * Read from the nested "payment_credential" object; stays null when the card has no such
		 * object.
		 */
		@SerializedName("api_end_point")
		private String apiEndPoint;

		public String getApiEndPoint() {
			return apiEndPoint;
		}
	}

	@SerializedName("locations")
	private ArrayList<BusinessLocation> businessLocation;

	/** Menu items by id: "id", "Product_name", "selected" and, for each category id, "1" or "0". */
	@SerializedName("menu_details")
	private Map<String, Map<String, String>> menuDetails;

	@SerializedName("menu_categories")
	private ArrayList<MenuCategory> menuCategories;

	@SerializedName("redeemables")
	private ArrayList<RedeemableItem> redeemables;

	@SerializedName("marketing_message")
	private String marketingMessage;

	@SerializedName("fb_page")
	private String fbPage;

	@SerializedName("twitter_handle")
	private String twitterHandle;

	@SerializedName("external_analytics_provider")
	private String externalAnalyticsProvider;

	@SerializedName("external_analytics_android")
	private String externalAnalyticsAndroid;

	@SerializedName("ga_code")
	private String gaCode;

	@SerializedName("aws_access_key_id")
	private String awsAccessKeyId;

	@SerializedName("aws_secret_access_key")
	private String awsSecretAccessKey;

	@SerializedName("aws_bucket_name")
	private String awsBucketName;

	@SerializedName("disclaimer")
	private String declaimer;

	@SerializedName("facebook_signup")
	private String facebook_signup;

	/**
	 * Stays 0 when the backend omits the key.
	 */
	@SerializedName("fb_gift_count")
	private int fbGiftCount;

	@SerializedName("reward_currency")
	private String rewardCurrency;

	/**
	 * Stays false when the key is absent.
	 */
	@SerializedName("points_based")
	private boolean businessPointsBased;

	@SerializedName("max_redemption_amount")
	private float maxRedemptionAmount;

	@SerializedName("display_redemption_mark")
	private int displayRedemptionMark;

	@SerializedName("required_punches")
	private int requiredPunches;

	/**
	 * Stays null when the backend sends no payment credential, so callers of getPaymentCredential
	 * must check for null.
	 */
	@SerializedName("payment_credential")
	private PaymentCredential paymentCredential;

	public ArrayList<BusinessLocation> getBusinessLocation() {
		return businessLocation;
	}

	public Map<String, Map<String, String>> getMenuDetails() {
		return menuDetails;
	}

	public ArrayList<MenuCategory> getMenuCategories() {
		return menuCategories;
	}

	public ArrayList<RedeemableItem> getRedeemables() {
		return redeemables;
	}

	public String getMarketingMessage() {
		return marketingMessage;
	}

	public String getFbPage() {
		return fbPage;
	}

	public String getTwitterHandle() {
		return twitterHandle;
	}

	public String getExternalAnalyticsProvider() {
		return externalAnalyticsProvider;
	}

	public String getExternalAnalyticsAndroid() {
		return externalAnalyticsAndroid;
	}

	public String getGaCode() {
		return gaCode;
	}

	public String getAwsAccessKeyId() {
		return awsAccessKeyId;
	}

	public String getAwsSecretAccessKey() {
		return awsSecretAccessKey;
	}

	public String getAwsBucketName() {
		return awsBucketName;
	}

	public String getDeclaimer() {
		return declaimer;
	}

	public String getFacebook_signup() {
		return facebook_signup;
	}

	public int getFbGiftCount() {
		return fbGiftCount;
	}

	public String getRewardCurrency() {
		return rewardCurrency;
	}

	public boolean isBusinessPointsBased() {
		return businessPointsBased;
	}

	public float getMaxRedemptionAmount() {
		return maxRedemptionAmount;
	}

	public int getDisplayRedemptionMark() {
		return displayRedemptionMark;
	}

	public int getRequiredPunches() {
		return requiredPunches;
	}

	public PaymentCredential getPaymentCredential() {
		return paymentCredential;
	}

	/**
	 * Loads the business's cards and makes the first one the current card, with the signed-in
	 * user's favourite stores and soups marked on it. Without refresh, a card already loaded is
	 * answered at once.
	 */
	public static void getCardBasedOnKey(Context context, final Response.Listener<ArrayList<Card>> onSuccess,
			final Response.ErrorListener onError, boolean refresh) {
		final GalberiaApplication app = GalberiaApplication.getAppliation();
		// The cached path calls onSuccess at once on the caller's thread, with no network call.
		// The list holds only the current card, even if an earlier load returned several.
		if (!refresh && app.getCurrentCard() != null) {
			ArrayList<Card> cards = new ArrayList<Card>();
			cards.add(app.getCurrentCard());
			onSuccess.onResponse(cards);
			return;
		}
		Response.Listener<ArrayList<Card>> onCards = new Response.Listener<ArrayList<Card>>() {
			@Override
			public void onResponse(ArrayList<Card> cards) {
				// A null or empty answer goes to onError with the technical-issue text, and
				// onSuccess is not called. For example, [] from the backend leaves the current
				// card unchanged.
				if (cards == null || cards.isEmpty()) {
					onError.onErrorResponse(new VolleyError(app.getString(R.string.str_TechnicalIssue)));
					return;
				}
				// Only the first card becomes current. The card is stored before the analytics and
				// favourite steps below run and before onSuccess is called.
				app.setCurrentCard(cards.get(0));
				app.initAnalytics();
				// Favourite stores and menu items are marked only when the
				// enableFavroiteMenuItemSelection resource flag is true.
				if (app.getResources().getBoolean(R.bool.enableFavroiteMenuItemSelection)) {
					User.updateSelectedLocations();
					User.updateSelectedMenu();
				}
				onSuccess.onResponse(cards);
			}
		};
		// The TypeToken subclass keeps the generic type ArrayList<Card> at runtime so Gson builds
		// Card elements. HIGH priority puts this request ahead of NORMAL ones in the queue.
		MyVolley.getRequestQueue().add(new CardRequest<ArrayList<Card>>(context, new TypeToken<ArrayList<Card>>() {
		}.getType(), onCards, onError, Request.Priority.HIGH));
	}
}
