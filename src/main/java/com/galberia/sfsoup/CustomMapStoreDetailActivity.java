/*
 * Customises the inherited store-detail screen for one businessLocation. Stores whose brand
 * matches "Ladle Leaf", ignoring case, get a different map pin in both marker methods. setView
 * fills the name, address, distance, phone, up to four opening-hour rows and a catering label,
 * then calls checkPhoneAvailablity. Each missing value falls back to the text "Not Available!" or
 * to a hidden view.
 */
package com.galberia.sfsoup;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.galberia.MapStoreDetailActivity;
import com.galberia.models.BusinessLocation;

import java.util.ArrayList;

public class CustomMapStoreDetailActivity extends MapStoreDetailActivity {

	
	/**
	 * Views for the fourth opening-hours row. They stay null when the layout has no fourth row.
	 */
	protected TextView businessDay4;
	protected TextView businessTime4; 
	protected TextView cateringTextView;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	
	/** Set defualt marker */
	@Override
	protected MarkerOptions setDefaultMaker(boolean isDefault, LatLng latLngCurrent) {
		
		// Uses the standard pin unless the location's brand matches, ignoring case.
		int resourceID = R.drawable.map_pin_store;
		
		if(businessLocation.getLocationExtra() != null && businessLocation.getLocationExtra().getBrand() != null && businessLocation.getLocationExtra().getBrand().equalsIgnoreCase("Ladle Leaf"))
		{
			resourceID = R.drawable.ll_map_icon;
		}
		
		// When isDefault is true, the marker has no custom icon, so the map's default pin is used.
		return isDefault ? new MarkerOptions().position(latLngCurrent) :
			new MarkerOptions().position(latLngCurrent).icon(BitmapDescriptorFactory.fromResource(resourceID));
	}
	
	/** Add Marker at give lantitude and longitude */
	@Override
	protected void addMarker() {
		
		int resourceID = R.drawable.map_pin_store;
		
		if(businessLocation.getLocationExtra() != null && businessLocation.getLocationExtra().getBrand() != null && businessLocation.getLocationExtra().getBrand().equalsIgnoreCase("Ladle Leaf"))
		{
			resourceID = R.drawable.ll_map_icon;
		}
		
		// Places the pin at the location's latitude and longitude and titles it with the store
		// name.
		mGoogleMap
				.addMarker(
						new MarkerOptions().position(
								new LatLng(businessLocation.getLatitude(),
										businessLocation.getLongitude()))
								.icon(BitmapDescriptorFactory
										.fromResource(resourceID)))
				.setTitle(businessLocation.getName());
	}
	
	/** Fill data in UI */
	@Override
	protected void setView() {
		((TextView) findViewById(R.id.view_map_text_store_name))
				.setText(businessLocation.getName());
		((TextView) findViewById(R.id.view_map_detail_store_name))
				.setText(businessLocation.getName());
		((TextView) findViewById(R.id.view_map_detail_store_address))
				.setText(businessLocation.getAddress() + ","
						+ businessLocation.getCityName() + ","
						+ businessLocation.getState() + ","
						+ businessLocation.getPostalCode() + " ");

		// A null distance is shown as "0" followed by the unit string.
		if (businessLocation.getDistance() != null) {
			((TextView) findViewById(R.id.view_map_detail_store_distance))
					.setText(businessLocation.getDistance()
							+ " "
							+ getResources().getString(
									R.string.str_distance_unit) + " ");
		} else {
			((TextView) findViewById(R.id.view_map_detail_store_distance))
					.setText("0 "
							+ getResources().getString(
									R.string.str_distance_unit) + " ");
		}

		if (businessLocation.getPhoneNumber() != null) {
			((TextView) findViewById(R.id.view_map_detail_store_phone))
					.setText(businessLocation.getPhoneNumber().trim());
		}
		
		// Any missing level counts as no timing data: no extra, no list, an empty list, or a first
		// entry whose text is blank. The first day row then shows "Not Available!".
		if (businessLocation.getLocationExtra() == null
				|| businessLocation.getLocationExtra()
						.getArrStoreTiming() == null
				|| businessLocation.getLocationExtra()
						.getArrStoreTiming().size() <= 0
				|| businessLocation.getLocationExtra()
						.getArrStoreTiming().get(0).toString().trim().length() <= 0) {
			storeTimingView.setVisibility(View.VISIBLE);
			viewSeperator1.setVisibility(View.VISIBLE);
			businessDay1 = (TextView) findViewById(R.id.view_text_store_day_timing_1);
			businessDay1.setText("Not Available!");
			
		} else {
			// Rows 1 and 2 are always looked up, while rows 3 and 4 are bound only when the layout
			// has both their views.
			ArrayList<BusinessLocation.StoreTiming> arrStoreTiming = businessLocation.getLocationExtra()
					.getArrStoreTiming();
			businessDay1 = (TextView) findViewById(R.id.view_text_store_day_timing_1);
			businessDay2 = (TextView) findViewById(R.id.view_text_store_day_timing_2);
			businessTime1 = (TextView) findViewById(R.id.view_text_store_clock_timing_1);
			businessTime2 = (TextView) findViewById(R.id.view_text_store_clock_timing_2);
			
			if(findViewById(R.id.view_text_store_day_timing_3) != null && findViewById(R.id.view_text_store_clock_timing_3) != null)
			{
				businessDay3 = (TextView) findViewById(R.id.view_text_store_day_timing_3);
				businessTime3 = (TextView) findViewById(R.id.view_text_store_clock_timing_3);
			}
			
			if(findViewById(R.id.view_text_store_day_timing_4) != null && findViewById(R.id.view_text_store_clock_timing_4) != null)
			{
				businessDay4 = (TextView) findViewById(R.id.view_text_store_day_timing_4);
				businessTime4 = (TextView) findViewById(R.id.view_text_store_clock_timing_4);
			}
			
			// The time text joins start and end with no separator, so any separator must come from
			// the data. A blank start time shows "Not Available!" instead.
			if (arrStoreTiming.get(0).getStartTime() != null
					&& arrStoreTiming.get(0).getStartTime().length() > 0) {
				storeTimingView.setVisibility(View.VISIBLE);
				viewSeperator1.setVisibility(View.VISIBLE);
				
				businessTime1
						.setText(arrStoreTiming.get(0).getStartTime()
								+ arrStoreTiming.get(0).getEndTime().trim());
				businessDay1.setText(arrStoreTiming.get(0).getDay().trim() + " ");
			}

			else {
				storeTimingView.setVisibility(View.VISIBLE);
				viewSeperator1.setVisibility(View.VISIBLE);
				
				businessDay1 = (TextView) findViewById(R.id.view_text_store_day_timing_1);
				businessDay1.setText("Not Available!");
				
			}
			// Each size check keeps get() within range; for example, a list of 2 fills rows 1 and
			// 2 only.
			if (arrStoreTiming.size() > 1
					&& arrStoreTiming.get(1).getStartTime() != null
					&& arrStoreTiming.get(1).getStartTime().length() > 0) {
				businessTime2
						.setText(arrStoreTiming.get(1).getStartTime()
								+ arrStoreTiming.get(1).getEndTime().trim());
				businessDay2.setText(arrStoreTiming.get(1).getDay().trim());
			}
			
			// Rows 3 and 4 are made visible only when filled.
			if(businessTime3 != null && businessDay3 != null && arrStoreTiming.size() > 2
					&& arrStoreTiming.get(2).getStartTime() != null
					&& arrStoreTiming.get(2).getStartTime().length() > 0) {
				businessTime3
						.setText(arrStoreTiming.get(2).getStartTime()
								+ arrStoreTiming.get(2).getEndTime().trim());
				businessDay3.setText(arrStoreTiming.get(2).getDay().trim());
				businessDay3.setVisibility(View.VISIBLE);
				businessTime3.setVisibility(View.VISIBLE);
			}
			
			if(businessTime4 != null && businessDay4 != null && arrStoreTiming.size() > 3
					&& arrStoreTiming.get(3).getStartTime() != null
					&& arrStoreTiming.get(3).getStartTime().length() > 0) {
				businessTime4
						.setText(arrStoreTiming.get(3).getStartTime()
								+ arrStoreTiming.get(3).getEndTime().trim());
				businessDay4.setText(arrStoreTiming.get(3).getDay().trim());
				businessDay4.setVisibility(View.VISIBLE);
				businessTime4.setVisibility(View.VISIBLE);
			}

		}
		
		cateringTextView = (TextView) findViewById(R.id.view_map_detail_catering);
		
		// hasCatering may return null, which is treated as no catering.
		if(businessLocation.getLocationExtra() != null && businessLocation.getLocationExtra().hasCatering() != null && businessLocation.getLocationExtra().hasCatering())
		{
			cateringTextView.setVisibility(View.VISIBLE);
		}
		else
		{
			cateringTextView.setVisibility(View.GONE);
		}
		checkPhoneAvailablity();
	}
	
	/** Check phone availablity */
	@Override
	protected void checkPhoneAvailablity() {
		// A phone number that is only whitespace counts as missing. In that case the number view
		// shows "Not Available!", and the call button's visibility is left unchanged.
		if (businessLocation.getPhoneNumber() != null
				&& businessLocation.getPhoneNumber().trim().length() > 0) {
			findViewById(R.id.view_map_detail_store_phone).setVisibility(
					View.VISIBLE);
			findViewById(R.id.view_button_map_detail_call).setVisibility(
					View.VISIBLE);
			findViewById(R.id.view_map_detail_store_phone_string)
					.setVisibility(View.VISIBLE);
		} else {
			findViewById(R.id.view_map_detail_store_phone_string)
					.setVisibility(View.VISIBLE);
			findViewById(R.id.view_map_detail_store_phone).setVisibility(
					View.VISIBLE);
			((TextView) findViewById(R.id.view_map_detail_store_phone))
					.setText("Not Available!");
		}
	}
	
}
