/*
 * Robolectric tests of three information screens opened from the drawer: feedback, app info and
 * app sharing. Each test first registers a fake mailto: handler with installMailApp, so that the
 * screens' mail intents resolve. It then clicks the screen's views and checks the data or extras
 * of each started intent and the toast shown.
 */
package com.telvadex.hnbus;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class InfoScreensTest extends AppTestCase {
	/** Installs an e-mail app, so that mailto: intents resolve. */
	private void installMailApp() {
		IntentFilter filter = new IntentFilter(Intent.ACTION_SENDTO);
		filter.addDataScheme("mailto");
		// Implicit activity intents resolve only to filters that carry CATEGORY_DEFAULT, so
		// without it no mailto: intent would reach the fake app.
		filter.addCategory(Intent.CATEGORY_DEFAULT);
		ComponentName mail = new ComponentName("com.example.mail", "com.example.mail.Compose");
		// The package manager must know the activity before a filter can be attached to it.
		shadowOf(activity.getPackageManager()).addActivityIfNotPresent(mail);
		shadowOf(activity.getPackageManager()).addIntentFilterForActivity(mail, filter);
	}

	@Test
	public void feedbackComposesAnEmailAndThanksOnReturn() {
		installMailApp();
		open("Phản hồi");
		Intent chooser = nextStartedActivity();
		Intent mail = chosen(chooser);
		assertEquals(Intent.ACTION_SENDTO, mail.getAction());
		assertEquals("support.ios@publisher.example", mail.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
		assertEquals("Ý kiến đóng góp về ứng dụng Xe Bus Hà Nội", mail.getStringExtra(Intent.EXTRA_SUBJECT));
		// Answering the chooser's request with RESULT_OK stands for coming back from the mail app,
		// and the thanks toast is checked right after.
		shadowOf(activity).receiveResult(chooser, Activity.RESULT_OK, null);
		assertEquals("Cảm ơn bạn đã đóng góp ý kiến!", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void appInfoOpensTheSiteTheAppsAndTheEmail() {
		installMailApp();
		open("Thông tin ứng dụng");
		activity.findViewById(R.id.app_info_nha_phat_trien).performClick();
		assertEquals("http://www.devstudio.example", nextStartedActivity().getDataString());
		tap(R.id.icon4);
		assertEquals("https://play.google.com/store/apps/details?id=com.telvadex.boinotruoi",
				nextStartedActivity().getDataString());
		tap(R.id.app_info_xem_tat_ca);
		assertEquals("https://play.google.com/store/apps/dev?id=8414105821730633575",
				nextStartedActivity().getDataString());
		activity.findViewById(R.id.app_info_email).performClick();
		Intent mail = chosen(nextStartedActivity());
		assertEquals("support@devstudio.example", mail.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
	}

	@Test
	public void infoSharesTheAppByFacebookGmailAndTwitter() {
		installMailApp();
		open("Chia sẻ ứng dụng");
		activity.findViewById(R.id.info_share_facebook).performClick();
		assertEquals("https://www.facebook.com/sharer/sharer.php?u=" + STORE,
				nextStartedActivity().getDataString());
		activity.findViewById(R.id.info_share_gmail).performClick();
		Intent mail = chosen(nextStartedActivity());
		assertEquals("Chia sẻ ứng dụng", mail.getStringExtra(Intent.EXTRA_SUBJECT));
		// The attachment is a stream URI whose path ends with the launcher icon's file name.
		assertEquals(true, mail.getParcelableExtra(Intent.EXTRA_STREAM).toString().endsWith("/ic_launcher.png"));
		// No Twitter handler is registered, yet the tweet URL is still started and a toast is
		// expected after it.
		activity.findViewById(R.id.info_share_twitter).performClick();
		assertEquals("https://twitter.com/intent/tweet?text=message&via=profileName",
				nextStartedActivity().getDataString());
		assertEquals("Bạn chưa cài đặt ứng dụng Twitter...", ShadowToast.getTextOfLatestToast());
	}
}
