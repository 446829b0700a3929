package com.galberia.application;

import android.app.Application;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;

import com.galberia.models.BalanceDetails;
import com.galberia.models.Card;
import com.galberia.models.CheckinDetails;
import com.galberia.models.User;
import com.galberia.models.UserNotificationV2;
import com.galberia.services.DeviceResourceHandler;
import com.galberia.services.Serializer;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.util.ArrayList;

/**
 * The loyalty framework's application object: one instance per process, reached from anywhere
 * through getAppliation(). It holds the session (current user, card, balance, check-ins) and
 * restores the saved user and balance when the process starts.
 */
public class GalberiaApplication extends Application {

	private static GalberiaApplication mApplication = null;

	private DeviceResourceHandler mDeviceResourceHandler;
	private User mCurrentUser;
	private Card mCurrentCard;
	private BalanceDetails mBalanceDetails;
	private ArrayList<CheckinDetails> mCheckinDetails;
	private ArrayList<UserNotificationV2> mUserNotifications;
	/**
	 * True until a check-in list has been fetched, and again after anything changes it.
	 */
	private boolean mCheckinDirty = true;
	private String mCheckinId;
	private String mCheckinLocation;
	private Card.ValidationType mValidationType;
	private String mBarCode;

	@Override
	public void onCreate() {
		super.onCreate();
		mApplication = this;
		mDeviceResourceHandler = new DeviceResourceHandler(this);
		MyVolley.init(this);
		ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
		mCurrentUser = (User) Serializer.deserialize(mDeviceResourceHandler.getDataFromSharedPref("current_user"));
		mBalanceDetails = (BalanceDetails) Serializer.deserialize(mDeviceResourceHandler.getDataFromSharedPref("current_balance"));
		initAnalytics();
	}

	/**
	 * Starts Google Analytics with the card's tracking id (the resource's until a card is loaded)
	 * and the external provider the card names.
	 */
	public void initAnalytics() {
		Analytic.initGa(this);
		if (Analytic.isExternalAnalyticsKochavaEnable()) {
			Analytic.initKochavaAnalytics(this);
		} else if (Analytic.isExternalAnalyticsRadiumOneEnable()) {
			Analytic.initRadiumOneAnalytics(this);
		} else if (Analytic.isExternalAnalyticsMillennialMediaEnable()) {
			Analytic.initMillennialMediaAnalytics(this);
		}
	}

	public static GalberiaApplication getAppliation() {
		return mApplication;
	}

	public User getCurrentUser() {
		return mCurrentUser;
	}

	/**
	 * Makes the user current; with persist, it is also saved under "current_user" (a null user
	 * removes the saved one) so that it is restored at the next start.
	 */
	public void initCurrentUser(User user, boolean persist) {
		mCurrentUser = user;
		if (persist) {
			if (user == null) {
				mDeviceResourceHandler.clearSharedPref("current_user");
			} else {
				mDeviceResourceHandler.addToSharedPref("current_user", Serializer.serialize(user));
			}
		}
	}

	public String getAuthToken() {
		return mCurrentUser == null ? null : mCurrentUser.getAuthToken();
	}

	public Card getCurrentCard() {
		return mCurrentCard;
	}

	public void setCurrentCard(Card card) {
		mCurrentCard = card;
	}

	public BalanceDetails getBalanceDetails() {
		return mBalanceDetails;
	}

	public void setBalanceDetails(BalanceDetails balanceDetails) {
		mBalanceDetails = balanceDetails;
	}

	public ArrayList<CheckinDetails> getCheckinDetails() {
		return mCheckinDetails;
	}

	public void setCheckinDetails(ArrayList<CheckinDetails> checkinDetails) {
		mCheckinDetails = checkinDetails;
	}

	public boolean isCheckinDirty() {
		return mCheckinDirty;
	}

	public void setCheckinDirty(boolean dirty) {
		mCheckinDirty = dirty;
	}

	public ArrayList<UserNotificationV2> getUserNotifications() {
		return mUserNotifications;
	}

	public void setUserNotifications(ArrayList<UserNotificationV2> userNotifications) {
		mUserNotifications = userNotifications;
	}

	public DeviceResourceHandler getDeviceResourceHandler() {
		return mDeviceResourceHandler;
	}

	public String getCheckinId() {
		return mCheckinId;
	}

	/**
	 * The last location the device knows, from any provider; null when there is none or no
	 * permission.
	 */
	public Location getLocation() {
		LocationManager manager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
		Location best = null;
		try {
			for (String provider : manager.getProviders(true)) {
				Location location = manager.getLastKnownLocation(provider);
				if (location != null && (best == null || location.getTime() > best.getTime())) {
					best = location;
				}
			}
		} catch (SecurityException e) {
			e.printStackTrace();
		}
		return best;
	}

	public void setCheckinLocation(String locationId) {
		mCheckinLocation = locationId;
	}

	public void setValidationType(Card.ValidationType validationType) {
		mValidationType = validationType;
	}

	public String getBarCode() {
		return mBarCode;
	}

	public void setBarCode(String barCode) {
		mBarCode = barCode;
	}
}
