/*
 * Stand-in for Google Play services Maps (com.google.android.gms.maps), which is not served here:
 * the position and icon of a marker to be placed (the map draws nothing, so it holds nothing).
 */
package com.google.android.gms.maps.model;

public final class MarkerOptions {

	public MarkerOptions position(LatLng position) {
		return this;
	}

	public MarkerOptions icon(BitmapDescriptor icon) {
		return this;
	}
}
