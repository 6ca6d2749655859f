package com.telvadex.hnbus.ulti;

import android.app.Activity;
import android.content.Intent;

/**
 * Shares a text that is already composed, through the system chooser.
 */
public class ShareHelper2 {
	public static void share(Activity activity, String text) {
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setType("text/plain");
		intent.putExtra(Intent.EXTRA_TEXT, text);
		activity.startActivity(Intent.createChooser(intent, "Chia sẻ"));
	}
}
