package com.galberia.models;

import com.google.android.gms.maps.model.LatLng;
import com.google.maps.android.clustering.ClusterItem;

/**
 * A store put on the map through the cluster manager: its position.
 */
public class MarkerItem implements ClusterItem {

	private final LatLng mPosition;

	public MarkerItem(LatLng position, String title) {
		mPosition = position;
	}

	@Override
	public LatLng getPosition() {
		return mPosition;
	}
}
