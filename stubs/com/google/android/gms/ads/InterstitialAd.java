package com.google.android.gms.ads;

import android.content.Context;
import android.util.Log;

/**
 * Stand-in for the ad network's full-screen interstitial. Ads are not rebuilt: showing one only
 * records that it was shown.
 */
public class InterstitialAd {
	private int shownCount;

	public InterstitialAd(Context context) {
	}

	public void show() {
		shownCount++;
		Log.i("InterstitialAd", "interstitial shown " + shownCount + " time(s)");
	}

	public int getShownCount() {
		return shownCount;
	}
}
