/*
 * Stand-in for the Google Maps Android API, which draws through Google Play services that no
 * machine here has. Only what MapActivity calls: the map keeps its camera target and markers, and
 * MapView shows them as a plain placeholder.
 */
package com.google.android.gms.maps;

import android.content.Context;
import android.graphics.Color;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.google.android.gms.maps.model.MarkerOptions;

public class MapView extends FrameLayout {
	private final GoogleMap mMap = new GoogleMap(this);
	private final TextView mText;

	public MapView(Context context) {
		super(context);
		setBackgroundColor(Color.rgb(0xC8, 0xE6, 0xC9));
		mText = new TextView(context);
		mText.setTextColor(Color.BLACK);
		mText.setPadding(24, 24, 24, 24);
		addView(mText);
	}

	public GoogleMap getMap() {
		return mMap;
	}

	/** Lists the camera target and each marker's title and position. */
	void show() {
		StringBuilder text = new StringBuilder("Map centred on " + mMap.target);
		for (MarkerOptions marker : mMap.markers)
			text.append("\n").append(marker.getTitle()).append(" at ").append(marker.getPosition());
		mText.setText(text);
	}
}
