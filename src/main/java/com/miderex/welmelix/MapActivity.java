package com.miderex.welmelix;

import android.app.Activity;
import android.os.Bundle;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;

/**
 * The business on the map: centred on the "lat" and "lng" extras, with a marker titled with the
 * "company" extra.
 */
public class MapActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		MapView mapView = new MapView(this);
		setContentView(mapView);

		LatLng position = new LatLng(getIntent().getDoubleExtra("lat", 0),
				getIntent().getDoubleExtra("lng", 0));
		GoogleMap map = mapView.getMap();
		map.moveCamera(CameraUpdateFactory.newLatLngZoom(position, 15));
		map.addMarker(new MarkerOptions().position(position).title(getIntent().getStringExtra("company")));
	}
}
