package com.telvadex.hnbus;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.widget.ImageButton;
import android.widget.ListView;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.Arrays;

/**
 * Starts MainActivity as the launcher does; the tests go on from its drawer.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestCase {
	protected MainActivity activity;

	@Before
	public void startApp() {
		activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		idle();
	}

	protected void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Taps the drawer entry with this title and returns the screen it opened. */
	protected Fragment open(String title) {
		ListView drawer = MainActivity.mDrawerList;
		drawer.performItemClick(null, Arrays.asList(MainActivity.MENU_TITLES).indexOf(title), 0);
		idle();
		return screen();
	}

	/**
	 * The first ad-gated navigation of a session (and one every 5 minutes) shows the ad and
	 * navigates 2 s later from a timer thread.
	 */
	protected void waitForAd() throws InterruptedException {
		Thread.sleep(2100);
		idle();
	}

	/** Taps the toolbar's navigation icon (menu or back). */
	protected void pressToolbarIcon() {
		for (int i = 0; i < MainActivity.toolbar.getChildCount(); i++) {
			if (MainActivity.toolbar.getChildAt(i) instanceof ImageButton) {
				MainActivity.toolbar.getChildAt(i).performClick();
				idle();
				return;
			}
		}
		throw new AssertionError("the toolbar has no navigation icon");
	}

	/** The drawer slides on frames that nothing draws here: this steps the slide to its end. */
	protected boolean drawerOpened() {
		for (int i = 0; i < 50; i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
			MainActivity.mDrawerLayout.computeScroll();
		}
		return MainActivity.mDrawerLayout.isDrawerOpen(MainActivity.mDrawerLinear);
	}

	/** Picks an item of the options menu, which the screen on show handles. */
	protected void clickMenu(int id) {
		MainActivity.toolbar.getMenu().performIdentifierAction(id, 0);
		idle();
	}

	protected Fragment screen() {
		return MainActivity.fragmentManager.findFragmentById(R.id.frame_container);
	}

	protected Intent nextStartedActivity() {
		return shadowOf(activity).getNextStartedActivity();
	}
}
