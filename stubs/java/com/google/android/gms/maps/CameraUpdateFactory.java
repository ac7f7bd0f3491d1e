/*
 * Stand-in for the Google Maps Android API, which draws through Google Play services that no
 * machine here has. Only what MapActivity calls: the map keeps its camera target and markers, and
 * MapView shows them as a plain placeholder.
 */
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.LatLng;

public final class CameraUpdateFactory {
	/** The placeholder shows no zoom level. */
	public static CameraUpdate newLatLngZoom(LatLng latLng, float zoom) {
		return new CameraUpdate(latLng);
	}
}
