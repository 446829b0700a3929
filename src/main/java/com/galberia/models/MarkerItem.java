package com.galberia.models;

import com.google.android.gms.maps.model.LatLng;
import com.google.maps.android.clustering.ClusterItem;

/**
 * A store put on the map through the cluster manager: its position and name.
 */
public class MarkerItem implements ClusterItem {

	private final LatLng mPosition;
	private final String mTitle;

	public MarkerItem(LatLng position, String title) {
		mPosition = position;
		mTitle = title;
	}

	@Override
	public LatLng getPosition() {
		return mPosition;
	}

	public String getTitle() {
		return mTitle;
	}
}
