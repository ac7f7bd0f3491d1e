/*
 * Stand-in for the Google Maps Android API, which draws through Google Play services that no
 * machine here has. Only what MapActivity calls: the map keeps its camera target and markers, and
 * MapView shows them as a plain placeholder.
 */
package com.google.android.gms.maps.model;

public final class LatLng {
	public final double latitude;
	public final double longitude;

	public LatLng(double latitude, double longitude) {
		this.latitude = latitude;
		this.longitude = longitude;
	}

	@Override
	public String toString() {
		return latitude + ", " + longitude;
	}
}
