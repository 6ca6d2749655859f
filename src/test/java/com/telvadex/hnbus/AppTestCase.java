package com.telvadex.hnbus;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.widget.ListView;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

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

	protected Fragment screen() {
		return MainActivity.fragmentManager.findFragmentById(R.id.frame_container);
	}

	protected Intent nextStartedActivity() {
		return shadowOf(activity).getNextStartedActivity();
	}
}
