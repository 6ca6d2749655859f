/*
 * Robolectric tests of MainActivity as it starts. They check its drawer entries and toolbar menu,
 * the pacing of full-screen ads, and which stored preferences survive a switch to another drawer
 * screen.
 */
package com.telvadex.hnbus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.Menu;

import org.junit.Test;
import android.os.Looper;

import java.time.Duration;

public class MainActivityTest extends AppTestCase {
	@Test
	public void startsWithItsDrawerAndMenu() {
		assertEquals(MainActivity.MENU_TITLES.length, MainActivity.mDrawerList.getCount());
		// The feedback entry sits third from the end of MENU_TITLES.
		assertEquals("Phản hồi", MainActivity.mDrawerList.getItemAtPosition(MainActivity.MENU_TITLES.length - 3));
		assertEquals("TRA CỨU XE BUS", title());
		pressToolbarIcon();
		assertTrue(drawerOpened());
		Menu menu = MainActivity.toolbar.getMenu();
		for (int id : new int[] { R.id.action_search, R.id.action_delete, R.id.action_map,
				R.id.action_favorite_on, R.id.action_favorite_off, R.id.action_share,
				R.id.action_upload, R.id.action_settings }) {
			assertTrue(menu.findItem(id) != null);
		}
	}

	@Test
	public void adsArePacedByTheAdmobTimer() {
		activity.showAdMobFull();
		// This second call comes inside the pacing window, so the shown count stays at 1.
		activity.showAdMobFull();
		assertEquals(1, activity.interstitial.getShownCount());
		// Idling 11 seconds of main-looper time moves past the timer, so the next call shows a
		// second ad.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(11));
		activity.showAdMobFull();
		assertEquals(2, activity.interstitial.getShownCount());
	}

	@Test
	public void anotherScreenForgetsTheTraCuuStateButKeepsFavourites() {
		activity.getSharedPreferences("MyPrefsFile", 0).edit().putString("BUS_LIST_SEARCH", "32")
				.putInt("DIEM_GIU_XE_LIST_INDEX", 4).putInt("bus_3", 1).commit();
		open("Thông tin ứng dụng");
		// Opening another drawer screen clears the search text and the stored list index, while
		// the bus_3 favourite flag stays at 1.
		assertEquals("", activity.getSharedPreferences("MyPrefsFile", 0).getString("BUS_LIST_SEARCH", ""));
		assertEquals(0, pref("DIEM_GIU_XE_LIST_INDEX"));
		assertEquals(1, pref("bus_3"));
	}
}
