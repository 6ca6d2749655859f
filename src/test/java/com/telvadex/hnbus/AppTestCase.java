package com.telvadex.hnbus;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Starts MainActivity as the launcher does; the tests go on from its drawer.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestCase {
	protected static final String STORE = "https://play.google.com/store/apps/details?id=com.telvadex.hnbus";
	protected ActivityController<MainActivity> controller;
	protected MainActivity activity;

	@Before
	public void startApp() {
		controller = Robolectric.buildActivity(MainActivity.class).setup();
		activity = controller.get();
		idle();
	}

	/** Recreates the activity, as a rotation does: the screen on show comes back from its saved state. */
	protected void recreate() {
		Bundle state = new Bundle();
		controller.pause().stop().saveInstanceState(state).destroy();
		controller = Robolectric.buildActivity(MainActivity.class).setup(state);
		activity = controller.get();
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

	/** The intent a chooser offers. */
	protected static Intent chosen(Intent chooser) {
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		return chooser.getParcelableExtra(Intent.EXTRA_INTENT);
	}

	/** The text of the share chooser started last. */
	protected String sharedText() {
		return chosen(nextStartedActivity()).getStringExtra(Intent.EXTRA_TEXT);
	}

	/** The page on show of the ViewPager with this id. */
	protected int currentTab(int pagerId) {
		return ((ViewPager) activity.findViewById(pagerId)).getCurrentItem();
	}

	protected String title() {
		return activity.actionBarTitle.getText().toString();
	}

	protected ListView list(int id) {
		return (ListView) activity.findViewById(id);
	}

	/** A row of the list, as its adapter builds it. */
	protected static View row(ListView list, int position) {
		return list.getAdapter().getView(position, null, list);
	}

	/** The texts of the view with this id in each row. */
	protected static List<String> texts(ListView list, int id) {
		List<String> texts = new ArrayList<String>();
		for (int i = 0; i < list.getCount(); i++) {
			texts.add(text(row(list, i), id));
		}
		return texts;
	}

	protected void tapRow(ListView list, int position) {
		list.performItemClick(row(list, position), position, position);
		idle();
	}

	/** Taps a view of a row: its arrow, star or icon. */
	protected void tapInRow(ListView list, int position, int id) {
		row(list, position).findViewById(id).performClick();
		idle();
	}

	protected static String text(View view, int id) {
		return ((TextView) view.findViewById(id)).getText().toString();
	}

	protected String text(int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	protected void type(int id, String text) {
		((EditText) activity.findViewById(id)).setText(text);
		idle();
	}

	/** Touches the view with this id, a finger down and up, as its touch listener wants. */
	protected void tap(int id) {
		View view = activity.findViewById(id);
		long now = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 0, 0, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 0, 0, 0));
	}

	/** Taps a tab of the SlidingTabLayout with this id. */
	protected void tab(int tabsId, int position) {
		((ViewGroup) ((ViewGroup) activity.findViewById(tabsId)).getChildAt(0)).getChildAt(position).performClick();
		idle();
	}

	/** Taps a tab of the Tra cứu screen; the stops load on a background task the first time. */
	protected void tab(int position) throws InterruptedException {
		tab(R.id.tabs, position);
		for (int i = 0; i < 200 && position == 1 && list(R.id.list_result_diem_dung).getCount() == 0; i++) {
			Thread.sleep(10);
			idle();
		}
	}

	/** A flag of MyPrefsFile, 0 if unset. */
	protected int pref(String key) {
		return activity.getSharedPreferences("MyPrefsFile", 0).getInt(key, 0);
	}

	/** The resource the drawable of the ImageView with this id was made from. */
	protected static int imageRes(View view, int id) {
		return shadowOf(((ImageView) view.findViewById(id)).getDrawable()).getCreatedFromResId();
	}

	protected void assertCalled(String number) {
		Intent call = nextStartedActivity();
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals("tel:" + number, call.getDataString());
	}

	/** The stand-in map that the screen on show drew on, in its map fragment with this id. */
	protected GoogleMap map(int id) {
		SupportMapFragment fragment = (SupportMapFragment) screen().getChildFragmentManager().findFragmentById(id);
		final GoogleMap[] map = new GoogleMap[1];
		fragment.getMapAsync(new OnMapReadyCallback() {
			@Override
			public void onMapReady(GoogleMap googleMap) {
				map[0] = googleMap;
			}
		});
		idle();
		return map[0];
	}
}
