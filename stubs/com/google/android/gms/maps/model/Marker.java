package com.google.android.gms.maps.model;

import android.util.Log;

/**
 * Stand-in for a marker on the map.
 */
public class Marker {
	private final MarkerOptions options;

	public Marker(MarkerOptions options) {
		this.options = options;
	}

	public void showInfoWindow() {
		Log.i("Marker", options.getTitle() + ": " + options.getSnippet());
	}
}
