/*
 * Places store markers on a Google map and opens a store detail screen when a marker's info window
 * is tapped. A boolean resource chooses the path: with clustering on, each location becomes a
 * MarkerItem in the inherited cluster manager; otherwise each gets its own marker with a chosen
 * pin, also kept in markerHashMap by trimmed name. After either path the map moves to show all
 * locations, and an info-window listener is installed that finds the tapped marker's location by
 * matching names.
 */
package com.galberia.sfsoup.fragments;

import android.content.Intent;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.galberia.fragment.GalberiaMapFragment;
import com.galberia.models.BusinessLocation;
import com.galberia.models.MarkerItem;
import com.galberia.sfsoup.R;
import com.galberia.utilities.Util;

public class CustomGalberiaFragmentMap extends GalberiaMapFragment {
	public static CustomGalberiaFragmentMap newInstance() {
		CustomGalberiaFragmentMap myFragment = new CustomGalberiaFragmentMap();
		return myFragment;
	}

	@Override
	protected void setMarkersOnMap() {
		// The clustering path uses no custom pin and leaves markerHashMap untouched.
		if (getResources().getBoolean(R.bool.doShowMapClustering)) {
			for (int i = 0; i < mLocations.size(); i++) {
				final BusinessLocation businessLocation = mLocations.get(i);
				mClusterManager.addItem(new MarkerItem(new LatLng(businessLocation.getLatitude(), businessLocation
																					.getLongitude()),
														businessLocation.getName()));
			}
		} else {
			for (int i = 0; i < mLocations.size(); i++) {
				final BusinessLocation businessLocation = mLocations.get(i);
				// The default pin for every location that is not matched below.
				int resourceID = R.drawable.map_pin_store;
				// The extra data and brand are null-checked before the case-insensitive match; only
				// "Ladle Leaf" locations get the alternate pin.
				if (mLocations.get(i).getLocationExtra() != null && mLocations.get(i).getLocationExtra().getBrand() != null && mLocations.get(i).getLocationExtra().getBrand().equalsIgnoreCase("Ladle Leaf")) {
					resourceID = R.drawable.ll_map_icon;
				}
				Marker marker = mGoogleMap.addMarker(new MarkerOptions()
						.position(new LatLng(businessLocation.getLatitude(), businessLocation.getLongitude())).icon(
								BitmapDescriptorFactory.fromResource(resourceID)));
				marker.setTitle(businessLocation.getName());
				// The key is the trimmed name while the title stays untrimmed, so two locations
				// whose trimmed names match leave only the later marker in the map.
				markerHashMap.put(businessLocation.getName().trim(), marker);
			}
		}

		// This runs after the markers are added, whichever path was taken.
		moveToShowAllLocations(false);

		mGoogleMap.setOnInfoWindowClickListener(new GoogleMap.OnInfoWindowClickListener() {
			@Override
			public void onInfoWindowClick(Marker marker) {
				Util.hideKeypad(act, view);
				// This is a linear search on exact name equality, so the first location whose name
				// equals the marker title is opened, and a title with no match starts nothing.
				for (int i = 0; i < mLocations.size(); i++) {
					if (mLocations.get(i).getName().equals(marker.getTitle())) {
						// The intent action comes from a string resource, and the whole matching
						// BusinessLocation is passed as the extra.
						startActivity(new Intent(getString(R.string.INTENT_STORE_DETAIL)).putExtra(
								"EXTRA_MAP_BUSINESS_LOCATION", mLocations.get(i)));
						break;
					}
				}
			}
		});
	}
}
