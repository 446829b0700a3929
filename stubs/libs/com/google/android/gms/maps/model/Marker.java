/*
 * Stand-in for Google Play services Maps (com.google.android.gms.maps), which is not served here:
 * a marker placed on the map, made from its options.
 */
package com.google.android.gms.maps.model;

public final class Marker {

	private String mTitle;

	public Marker(MarkerOptions options) {
	}

	public String getTitle() {
		return mTitle;
	}

	public void setTitle(String title) {
		mTitle = title;
	}
}
