/*
 * Wraps the analytics Tracker: a screen view is sent after the screen name is set, and an event is
 * built from its category, action and label.
 */
package com.telvadex.hnbus.ulti;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

/**
 * Sends screen views and button events to the analytics tracker.
 */
public class GoogleAnalytic {
	public static void sendScreenName(Tracker tracker, String screenName) {
		// The name stays set on the tracker, so later hits carry it too.
		tracker.setScreenName(screenName);
		tracker.send(new HitBuilders.ScreenViewBuilder().build());
	}

	public static void sendActiontracker(Tracker tracker, String category, String action, String label) {
		tracker.send(new HitBuilders.EventBuilder().setCategory(category).setAction(action)
				.setLabel(label).build());
	}
}
