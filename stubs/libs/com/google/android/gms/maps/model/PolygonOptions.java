/*
 * Stand-in for Google Play services Maps (com.google.android.gms.maps), which is not served here:
 * the points of a polygon to be drawn (the map draws nothing, so it holds nothing).
 */
package com.google.android.gms.maps.model;

public final class PolygonOptions {

	public PolygonOptions add(LatLng point) {
		return this;
	}
}
