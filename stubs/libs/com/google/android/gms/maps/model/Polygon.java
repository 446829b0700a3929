/*
 * Stand-in for Google Play services Maps (com.google.android.gms.maps), which is not served here:
 * a polygon drawn on the map.
 */
package com.google.android.gms.maps.model;

import java.util.ArrayList;
import java.util.List;

public final class Polygon {

	private final List<LatLng> points = new ArrayList<LatLng>();

	public List<LatLng> getPoints() {
		return points;
	}
}
