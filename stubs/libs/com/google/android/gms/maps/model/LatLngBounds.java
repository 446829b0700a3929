/*
 * Stand-in for Google Play services Maps (com.google.android.gms.maps), which is not served here:
 * the smallest latitude/longitude box around some points (the map draws nothing, so it holds nothing).
 */
package com.google.android.gms.maps.model;

public final class LatLngBounds {

	LatLngBounds() {
	}

	public static final class Builder {

		private boolean included;

		public Builder include(LatLng point) {
			included = true;
			return this;
		}

		/** Throws IllegalStateException when no point was included, as the library does. */
		public LatLngBounds build() {
			if (!included) {
				throw new IllegalStateException("no included points");
			}
			return new LatLngBounds();
		}
	}
}
