/*
 * Holds the app-wide services the screens share. onCreate records the single Application object
 * for getInstance, which returns null until then. addToRequestQueue and getImageLoader build one
 * Volley queue on first use and share it, so image fetches go through the same queue as other
 * requests. getTracker keeps one analytics tracker per TrackerName.
 */
package com.telvadex.hnbus;

import android.app.Application;
import android.graphics.Bitmap;
import android.support.v4.util.LruCache;
import android.text.TextUtils;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.Volley;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;

import java.util.HashMap;

/**
 * The application: one Volley request queue with its image loader, and the analytics trackers.
 */
public class AnalyticsApplication extends Application {
	/**
	 * Tag given to any request added with a null or empty tag, so untagged requests still share
	 * one tag.
	 */
	public static final String TAG = AnalyticsApplication.class.getSimpleName();
	/**
	 * Property every tracker is created with.
	 */
	private static final String PROPERTY_ID = "UA-HNBUS-1";

	public enum TrackerName {
		APP_TRACKER
	}

	/**
	 * Static, so code without a Context can reach the application.
	 */
	private static AnalyticsApplication mInstance;
	private RequestQueue mRequestQueue;
	private ImageLoader mImageLoader;
	/**
	 * Filled lazily, one tracker per enum constant.
	 */
	private final HashMap<TrackerName, Tracker> mTrackers = new HashMap<TrackerName, Tracker>();

	@Override
	public void onCreate() {
		super.onCreate();
		mInstance = this;
	}

	public static synchronized AnalyticsApplication getInstance() {
		return mInstance;
	}

	/**
	 * Uses the application context, so the queue does not hold on to an activity.
	 */
	private RequestQueue getRequestQueue() {
		if (mRequestQueue == null) {
			mRequestQueue = Volley.newRequestQueue(getApplicationContext());
		}
		return mRequestQueue;
	}

	public <T> void addToRequestQueue(Request<T> req, String tag) {
		req.setTag(TextUtils.isEmpty(tag) ? TAG : tag);
		getRequestQueue().add(req);
	}

	public ImageLoader getImageLoader() {
		if (mImageLoader == null) {
			mImageLoader = new ImageLoader(getRequestQueue(), new ImageLoader.ImageCache() {
				// One eighth of the memory the VM may use, counted in kilobytes.
				private final LruCache<String, Bitmap> cache = new LruCache<String, Bitmap>(
						(int) (Runtime.getRuntime().maxMemory() / 1024 / 8)) {
					@Override
					protected int sizeOf(String key, Bitmap value) {
						// Counts each bitmap in whole kilobytes, the unit of the capacity. With a
						// 64 MB heap the capacity is 65536 / 8 = 8192 KB. Integer division rounds
						// down, so a 40,000-byte bitmap counts as 39.
						return value.getByteCount() / 1024;
					}
				};

				@Override
				public Bitmap getBitmap(String url) {
					// Returns null on a miss, and ImageLoader then fetches the image through the
					// queue.
					return cache.get(url);
				}

				@Override
				public void putBitmap(String url, Bitmap bitmap) {
					// May evict the least recently used bitmaps to stay within the capacity.
					cache.put(url, bitmap);
				}
			});
		}
		return mImageLoader;
	}

	/**
	 * The check and the put run under one lock, so two callers cannot create two trackers for the
	 * same key.
	 */
	public synchronized Tracker getTracker(TrackerName trackerId) {
		if (!mTrackers.containsKey(trackerId)) {
			mTrackers.put(trackerId, GoogleAnalytics.getInstance(this).newTracker(PROPERTY_ID));
		}
		return mTrackers.get(trackerId);
	}
}
