package com.galberia;

import android.content.Intent;
import android.location.Location;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.galberia.models.BusinessLocation;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;

/**
 * One store: a map with its marker and the device's position, its name, address, distance,
 * phone with a call button, opening hours and catering. The store comes in the
 * "EXTRA_MAP_BUSINESS_LOCATION" extra.
 */
public abstract class MapStoreDetailActivity extends BaseActivity {

	protected BusinessLocation businessLocation;
	protected GoogleMap mGoogleMap;
	protected View storeTimingView, viewSeperator1;
	protected TextView businessDay1, businessDay2, businessDay3;
	protected TextView businessTime1, businessTime2, businessTime3;

	/** The marker options for a position: the map's standard pin when isDefault, else the store's. */
	protected abstract MarkerOptions setDefaultMaker(boolean isDefault, LatLng latLng);

	/** Puts the store's marker on mGoogleMap. */
	protected abstract void addMarker();

	/** Fills the store's details in. */
	protected abstract void setView();

	/** Shows the phone and the call button for a store that has a number. */
	protected abstract void checkPhoneAvailablity();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_map_store_detail);
		businessLocation = (BusinessLocation) getIntent().getSerializableExtra("EXTRA_MAP_BUSINESS_LOCATION");
		storeTimingView = findViewById(R.id.view_store_timing_layout);
		viewSeperator1 = findViewById(R.id.view_seperator_1);
		findViewById(R.id.view_button_map_detail_call).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + businessLocation.getPhoneNumber().trim())));
			}
		});
		setView();
		mGoogleMap = ((SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.view_map_detail_map))
				.getMap();
		addMarker();
		Location location = mAppState.getLocation();
		if (location != null) {
			mGoogleMap.addMarker(setDefaultMaker(true, new LatLng(location.getLatitude(), location.getLongitude())));
		}
	}
}
