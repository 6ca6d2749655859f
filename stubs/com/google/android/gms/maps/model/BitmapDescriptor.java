package com.google.android.gms.maps.model;

/**
 * Stand-in for a marker icon: a default pin of a hue, or (hue -1) a bitmap of the app's.
 */
public class BitmapDescriptor {
	private final float hue;

	BitmapDescriptor(float hue) {
		this.hue = hue;
	}

	public float getHue() {
		return hue;
	}
}
