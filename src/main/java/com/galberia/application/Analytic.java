/*
 * Static holder for analytics setup and reporting shared across the app. initGa creates the Google
 * Analytics instance and tracker that setScreenCount, sendEvent and checkForCampaigns use; before
 * it runs those calls hit a null tracker, and the exception is printed. The current card's
 * external provider string decides which third-party tracker is active. The card's shared external
 * id is passed to that tracker's init method. Every method catches and prints its own exceptions,
 * so nothing propagates to callers.
 */
package com.galberia.application;

import android.content.Context;
import android.net.Uri;
import android.os.Build;

import com.google.analytics.tracking.android.GoogleAnalytics;
import com.google.analytics.tracking.android.Logger;
import com.google.analytics.tracking.android.MapBuilder;
import com.google.analytics.tracking.android.Tracker;
import com.kochava.android.tracker.Feature;
import com.millennialmedia.conversiontracking.MMConversionTracking;
import com.galberia.R;
import com.galberia.models.Card;
import com.radiumone.emitter.R1Emitter;

import java.util.Map;

public class Analytic {

	// google analytics parameters
	private static Tracker mTracker = null;
	/**
	 * Both GA fields are written only by initGa and returned as-is by the getters.
	 */
	private static GoogleAnalytics mGa = null;
	private final static String CAMPAIGN_SOURCE_PARAM = "utm_source";

	/**
	 * In testing builds the property id is null and logging is INFO; otherwise the id comes from
	 * getGaId and only errors are logged.
	 */
	public static void initGa(Context context) {
		try {
			boolean isStagingEnvirnment = context.getResources().getBoolean(R.bool.isTesting);
			String GA_PROPERTY_ID = isStagingEnvirnment ? null : getGaId(context);

			mGa = GoogleAnalytics.getInstance(context);
			mTracker = mGa.getTracker(GA_PROPERTY_ID);

			mGa.getLogger().setLogLevel(isStagingEnvirnment ? Logger.LogLevel.INFO : Logger.LogLevel.ERROR);

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public static void initKochavaAnalytics(Context context) {
		try {
			// The Feature is created only when the id is non-blank and a user id exists; the
			// instance is not kept.
			String trackerId = GalberiaApplication.getAppliation().getCurrentCard().getExternalAnalyticsAndroid();
			if (trackerId != null && trackerId.trim().length() > 0
					&& GalberiaApplication.getAppliation().getCurrentUser() != null
					&& GalberiaApplication.getAppliation().getCurrentUser().getUserId() != null) {
				new Feature(context, trackerId);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * The app id and user id are set only when present, but connect and
	 * disableAllAdvertisingIds(false) run even with no tracker id.
	 */
	public static void initRadiumOneAnalytics(Context context) {
		try {
			String trackerId = GalberiaApplication.getAppliation().getCurrentCard().getExternalAnalyticsAndroid();
			if (trackerId != null && trackerId.trim().length() > 0) {

				R1Emitter.getInstance().setApplicationId(trackerId.trim());
				if (GalberiaApplication.getAppliation().getCurrentUser() != null
						&& GalberiaApplication.getAppliation().getCurrentUser().getUserId() != null) {
					R1Emitter.getInstance()
							.setApplicationUserId(GalberiaApplication.getAppliation().getCurrentUser().getUserId());
				}
			}

			// Initialize the Emitter
			R1Emitter.getInstance().connect(context);
			R1Emitter.getInstance().disableAllAdvertisingIds(false);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public static void initMillennialMediaAnalytics(Context context) {
		try {
			String trackerId = GalberiaApplication.getAppliation().getCurrentCard().getExternalAnalyticsAndroid();
			if (trackerId != null && trackerId.trim().length() > 0) {
				// Conversion tracking runs only on Jelly Bean and later.
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
					MMConversionTracking.trackConversion(context, trackerId);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * A provider counts as set when non-empty and not the literal text "null"; the three provider
	 * checks below add a case-insensitive match against a resource string.
	 */
	public static boolean isExternalAnalyticsEnable() {
		boolean flag = false;
		Card card = GalberiaApplication.getAppliation().getCurrentCard();

		if (card != null && card.getExternalAnalyticsProvider() != null
				&& card.getExternalAnalyticsProvider().length() > 0
				&& !card.getExternalAnalyticsProvider().equals("null")) {
			flag = true;

		}
		return flag;
	}

	public static boolean isExternalAnalyticsRadiumOneEnable() {
		boolean flag = false;
		Card card = GalberiaApplication.getAppliation().getCurrentCard();
		if (card != null && card.getExternalAnalyticsProvider() != null
				&& card.getExternalAnalyticsProvider().length() > 0
				&& !card.getExternalAnalyticsProvider().equals("null")
				&& card.getExternalAnalyticsProvider().equalsIgnoreCase(
						GalberiaApplication.getAppliation().getString(R.string.str_analytics_radiumone))) {
			flag = true;

		}
		return flag;
	}

	public static boolean isExternalAnalyticsKochavaEnable() {
		boolean flag = false;
		Card card = GalberiaApplication.getAppliation().getCurrentCard();
		if (card != null && card.getExternalAnalyticsProvider() != null
				&& card.getExternalAnalyticsProvider().length() > 0
				&& !card.getExternalAnalyticsProvider().equals("null")
				&& card.getExternalAnalyticsProvider().equalsIgnoreCase(
						GalberiaApplication.getAppliation().getString(R.string.str_analytics_kochava))) {
			flag = true;

		}
		return flag;
	}

	public static boolean isExternalAnalyticsMillennialMediaEnable() {
		boolean flag = false;
		Card card = GalberiaApplication.getAppliation().getCurrentCard();
		if (card != null && card.getExternalAnalyticsProvider() != null
				&& card.getExternalAnalyticsProvider().length() > 0
				&& !card.getExternalAnalyticsProvider().equals("null")
				&& card.getExternalAnalyticsProvider().equalsIgnoreCase(
						GalberiaApplication.getAppliation().getString(R.string.str_analytics_millenium))) {
			flag = true;

		}
		return flag;

	}

	/**
	 * The resource tracking id is the default; the card's GA code replaces it unless it is empty
	 * or the text "null".
	 */
	private static String getGaId(Context context) {
		String gaId = context.getString(R.string.ga_trackingId);
		Card card = GalberiaApplication.getAppliation().getCurrentCard();
		if (card != null && card.getGaCode() != null && card.getGaCode().length() > 0
				&& !card.getGaCode().equals("null")) {
			gaId = card.getGaCode();
		}
		return gaId;
	}

	public static Tracker getGaTracker() {
		return mTracker;
	}

	public static GoogleAnalytics getGaInstance() {
		return mGa;
	}

	/**
	 * Sends an app-view hit named by the screen. When RadiumOne is enabled, it also starts the
	 * emitter and emits an event of the same name.
	 */
	public static void setScreenCount(String screenName) {
		try {
			mTracker.send(MapBuilder.createAppView().set("&cd", screenName).build());
			if (Analytic.isExternalAnalyticsRadiumOneEnable()) {
				radiumOneEmitterStart(GalberiaApplication.getAppliation(), screenName);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Setting &cd on the tracker persists to later hits; a null screenName keeps the previous
	 * value.
	 */
	public static void sendEvent(String screenName, String category, String action, String label, Long value) {
		try {
			if (null != screenName) {
				mTracker.set("&cd", screenName);
			}
			mTracker.send(MapBuilder.createEvent(category, action, label, value).build());

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public static void checkForCampaigns(Uri data) {
		try {
			mTracker.send(MapBuilder.createAppView().setAll(getReferrerMapFromUri(data)).build());

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public static void radiumOneEmitterStart(Context context, String screenName) {
		try {
			R1Emitter.getInstance().onStart(context);
			R1Emitter.getInstance().emitEvent(screenName);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Pairs with the start done in setScreenCount and runs only while RadiumOne is the provider.
	 */
	public static void radiumOneEmitterStop(Context context) {
		try {
			if (Analytic.isExternalAnalyticsRadiumOneEnable()) {
				R1Emitter.getInstance().onStop(context);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Builds campaign parameters from a deep link URI.
	 *
	 * @param data
	 *            The data from the incoming referral intent.
	 * @return A map from campaign parameters to their values.
	 */
	private static Map<String, String> getReferrerMapFromUri(Uri data) throws Exception {
		MapBuilder paramMap = new MapBuilder();
		// If no data is passed, we cannot retrieve anything
		// and thus return an empty map.
		if (data == null) {
			return paramMap.build();
		}
		// Determine if we have a utm_source present.
		if (data.getQueryParameter(CAMPAIGN_SOURCE_PARAM) != null) {
			// We do have at least a campaign source for this URI, get all
			// campaign data from it, e.g. campaign content, keywords, etc.
			paramMap.setCampaignParamsFromUrl(data.toString());
		} else {
			// No campaign source: fall back to the authority, if any.
			String dataString = data.getAuthority();
			if (dataString != null) {
				// Set referral campaign using getAuthority() as the referral
				// host.
				paramMap.set("&cm", "referral");
				paramMap.set("&cs", data.getAuthority());
			}
		}
		return paramMap.build();
	}

}
