/*
 * Stand-in for Google Play services Maps (com.google.android.gms.maps), which is not served here:
 * the image of a marker, named by its drawable resource id.
 */
package com.google.android.gms.maps.model;

public final class BitmapDescriptor {

	private final int mResourceId;

	BitmapDescriptor(int resourceId) {
		mResourceId = resourceId;
	}

	public int getResourceId() {
		return mResourceId;
	}
}
