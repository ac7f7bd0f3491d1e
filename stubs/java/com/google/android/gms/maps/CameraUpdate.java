/*
 * Stand-in for the Google Maps Android API, which draws through Google Play services that no
 * machine here has. Only what MapActivity calls: the map keeps its camera target and markers, and
 * MapView shows them as a plain placeholder.
 */
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.LatLng;

public final class CameraUpdate {
	final LatLng target;

	CameraUpdate(LatLng target) {
		this.target = target;
	}
}
