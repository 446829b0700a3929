/*
 * Stand-in for Google Play services Maps (com.google.android.gms.maps), which is not served here:
 * a move of the map's camera (the map draws nothing, so it holds nothing).
 */
package com.google.android.gms.maps;

public final class CameraUpdate {

	CameraUpdate() {
	}
}
