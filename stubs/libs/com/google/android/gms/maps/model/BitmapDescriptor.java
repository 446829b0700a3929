/*
 * Stand-in for Google Play services Maps (com.google.android.gms.maps), which is not served here:
 * the image of a marker (the map draws nothing, so it holds nothing).
 */
package com.google.android.gms.maps.model;

public final class BitmapDescriptor {

	BitmapDescriptor() {
	}
}
