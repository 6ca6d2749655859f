package com.telvadex.hnbus.webapp;

import android.content.Context;

/**
 * The object the news and route-notice WebViews expose to their pages as "Android".
 */
public class WebAppInterface {
	Context mContext;

	public WebAppInterface(Context c) {
		mContext = c;
	}
}
