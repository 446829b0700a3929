package com.galberia.services;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Key/value settings of the app. Every instance reads and writes the same preferences file,
 * whichever Context it is given.
 */
public class DeviceResourceHandler {

	private static final String PREFS_NAME = "galberia_prefs";

	private final SharedPreferences mPreferences;

	public DeviceResourceHandler(Context context) {
		mPreferences = context.getApplicationContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
	}

	public void addToSharedPref(String key, String value) {
		mPreferences.edit().putString(key, value).commit();
	}

	public void addToSharedPref(String key, boolean value) {
		mPreferences.edit().putBoolean(key, value).commit();
	}

	public void addToSharedPref(String key, int value) {
		mPreferences.edit().putInt(key, value).commit();
	}

	/**
	 * Null when nothing is saved under the key.
	 */
	public String getDataFromSharedPref(String key) {
		return mPreferences.getString(key, null);
	}

	public boolean getBooleanFromSharedPref(String key, boolean defaultValue) {
		return mPreferences.getBoolean(key, defaultValue);
	}

	public void clearSharedPref(String key) {
		mPreferences.edit().remove(key).commit();
	}
}
