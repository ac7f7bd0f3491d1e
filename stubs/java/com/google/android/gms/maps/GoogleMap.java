/*
 * Stand-in for the Google Maps Android API, which draws through Google Play services that no
 * machine here has. Only what MapActivity calls: the map keeps its camera target and markers, and
 * MapView shows them as a plain placeholder.
 */
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.List;

public final class GoogleMap {
	private final MapView mView;
	LatLng target;
	final List<MarkerOptions> markers = new ArrayList<MarkerOptions>();

	GoogleMap(MapView view) {
		mView = view;
	}

	public void moveCamera(CameraUpdate update) {
		target = update.target;
		mView.show();
	}

	public void addMarker(MarkerOptions options) {
		markers.add(options);
		mView.show();
	}
}
