/*
 * Stand-in for Google Play services Maps (com.google.android.gms.maps), which is not served here:
 * a marker placed on the map, made from its options.
 */
package com.google.android.gms.maps.model;

public final class Marker {

	private final LatLng mPosition;
	private final BitmapDescriptor mIcon;
	private String mTitle;

	public Marker(MarkerOptions options) {
		mPosition = options.getPosition();
		mIcon = options.getIcon();
	}

	public String getTitle() {
		return mTitle;
	}

	public void setTitle(String title) {
		mTitle = title;
	}

	public LatLng getPosition() {
		return mPosition;
	}

	/** The icon, or null for the map's standard pin. */
	public BitmapDescriptor getIcon() {
		return mIcon;
	}
}
