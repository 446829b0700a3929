package com.galberia;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;

/**
 * Base of the screens that sort stores by distance: it follows the device's location while the
 * screen exists.
 */
public class BaseLocationDetectorActivity extends BaseActivity implements LocationListener {

	private LocationManager mLocationManager;
	private Location mLocation;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mLocation = mAppState.getLocation();
		mLocationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
		try {
			for (String provider : mLocationManager.getProviders(true)) {
				mLocationManager.requestLocationUpdates(provider, 60000, 100, this);
			}
		} catch (SecurityException e) {
			e.printStackTrace();
		}
	}

	/**
	 * The newest location known, or null.
	 */
	protected Location getLocation() {
		return mLocation;
	}

	@Override
	public void onLocationChanged(Location location) {
		mLocation = location;
	}

	@Override
	protected void onDestroy() {
		mLocationManager.removeUpdates(this);
		super.onDestroy();
	}
}
