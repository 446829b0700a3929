/*
 * Stand-in for android-maps-utils clustering (com.google.maps.android.clustering), which is not
 * served here. It holds the items added to it; cluster() puts a marker on the map for each item not
 * shown yet (it does not group nearby items: the map draws nothing anyway).
 */
package com.google.maps.android.clustering;

import android.content.Context;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.List;

public class ClusterManager<T extends ClusterItem> {

	private final GoogleMap mMap;
	private final List<T> mItems = new ArrayList<T>();
	private int mShownCount;

	public ClusterManager(Context context, GoogleMap map) {
		mMap = map;
	}

	public void addItem(T item) {
		mItems.add(item);
	}

	public void cluster() {
		for (; mShownCount < mItems.size(); mShownCount++) {
			mMap.addMarker(new MarkerOptions().position(mItems.get(mShownCount).getPosition()));
		}
	}
}
