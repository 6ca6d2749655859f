package com.google.android.gms.maps.model;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the options of a line drawn on the map.
 */
public class PolylineOptions {
	private final List<LatLng> points = new ArrayList<LatLng>();
	private int color;

	public PolylineOptions addAll(Iterable<LatLng> morePoints) {
		for (LatLng point : morePoints) {
			points.add(point);
		}
		return this;
	}

	/**
	 * Ignored here, unlike the real options, which keep the width.
	 */
	public PolylineOptions width(float width) {
		return this;
	}

	public PolylineOptions color(int color) {
		this.color = color;
		return this;
	}

	public List<LatLng> getPoints() {
		return points;
	}

	public int getColor() {
		return color;
	}
}
