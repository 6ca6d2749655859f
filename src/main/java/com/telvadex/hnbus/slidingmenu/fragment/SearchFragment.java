/*
 * Searches the bus routes for the text typed into the search field, then shows the results in a
 * BusListFragment created with true. The toolbar's search item calls search, which clears and
 * refills the shared MySharePreferences.busSearchList. A numeric query keeps one route, and any
 * other query keeps every route with a matching text field. On the first search, or once the
 * stored elapsed time reaches 300 seconds, it calls the activity's showAdMobFull and switches
 * screens after a 2-second delay; otherwise it switches at once. fromParent, also kept in the
 * arguments bundle, tells onBack whether to reopen the drawer or go back to the route list or the
 * favorites screen.
 */
package com.telvadex.hnbus.slidingmenu.fragment;

import android.app.ActionBar;
import android.app.FragmentTransaction;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v7.app.ActionBarActivity;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.telvadex.hnbus.AnalyticsApplication;
import com.telvadex.hnbus.MainActivity;
import com.telvadex.hnbus.R;
import com.telvadex.hnbus.object.bus.Bus;
import com.telvadex.hnbus.slidingmenu.fragment.tracuu.BusListFragment;
import com.telvadex.hnbus.ulti.GoogleAnalytic;
import com.telvadex.hnbus.ulti.HandleString;
import com.telvadex.hnbus.ulti.MySharePreferences;
import com.google.android.gms.analytics.Tracker;

import java.util.Timer;
import java.util.TimerTask;

/**
 * Fragment cua tinh nang tim kiem
 * 
 */
public class SearchFragment extends Fragment implements ActionBar.TabListener {
	/**
	 * onBack acts on "MainActivity", "BusList" or "Favorite"; for any other value it only logs the
	 * back press.
	 */
	String fromParent;
	EditText searchText;
	private Tracker mTracker;

	/**
	 * Used when the system recreates the fragment; fromParent is then restored from the arguments
	 * in onCreateView.
	 */
	public SearchFragment() {
	}

	public SearchFragment(String fromParent) {
		this.fromParent = fromParent;
		// The system hands the arguments back when it recreates the fragment
		Bundle args = new Bundle();
		args.putString("fromParent", fromParent);
		setArguments(args);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.activity_search, container,
				false);
		// Reading from the arguments means that a fragment rebuilt through the no-argument
		// constructor still knows where to go back to.
		if (getArguments() != null)
			fromParent = getArguments().getString("fromParent");

		setHasOptionsMenu(true);
		Toolbar toolbar = (Toolbar) getActivity()
				.findViewById(R.id.toolbar);
		toolbar.setNavigationIcon(getResources().getDrawable(R.drawable.btn_back));
		toolbar.setTitle("Tìm kiếm xe bus");
		((ActionBarActivity) getActivity()).setSupportActionBar(toolbar);
		toolbar.setNavigationOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				onBack();
			}
		});
		searchText = (EditText) rootView.findViewById(R.id.search_text);
		mTracker = ((AnalyticsApplication) getActivity().getApplication())
				.getTracker(AnalyticsApplication.TrackerName.APP_TRACKER);
		return rootView;
	}

	/**
	 * Sự kiện trả về trước đó
	 * 
	 */
	public void onBack() {
		// Coming from the drawer, the drawer is reopened with its checked row cleared and its list
		// scrolled back to the top.
		if (getFromParent().equals("MainActivity")) {
			MainActivity.mDrawerLayout.openDrawer(MainActivity.mDrawerLinear);
			MainActivity.mDrawerList.clearChoices();
			MainActivity.mDrawerList.requestLayout();
			MainActivity.mDrawerList.scrollTo(0, 0);
		} else {
			// For the other two sources a new instance of the previous screen replaces this one,
			// sliding in from the left.
			if (getFromParent().equals("BusList")) {
				MainActivity.fragmentManager.beginTransaction().setCustomAnimations(R.animator.slide_in_from_left, R.animator.slide_out_to_right).replace(R.id.frame_container, new BusListFragment()).commit();
			} else {
				if (getFromParent().equals("Favorite")) {
					MainActivity.fragmentManager.beginTransaction().setCustomAnimations(R.animator.slide_in_from_left, R.animator.slide_out_to_right).replace(R.id.frame_container, new FavoriteFragment()).commit();
				}
			}
		}
		GoogleAnalytic.sendActiontracker(mTracker, "Tìm kiếm Screen",
				"Press Button", "Back Button");
	}

	/**
	 * Sự kiện tìm kiếm xe bus
	 * 
	 * @param search Chuỗi tìm kiếm
	 */
	public void search(String search) {
		// The shared result list is emptied first so that results from an earlier search do not
		// carry over.
		MySharePreferences.busSearchList.clear();
		// Both the query and every route field pass through handleInputString, so the comparisons
		// use the same normalisation on both sides.
		String searchString = HandleString.handleInputString(search);
		// Numeric queries take the route whose number is the query, leading zeros aside, or else
		// the first route in list order whose number includes it: "3" gives "03" even after "32".
		if (HandleString.isNumeric(searchString)) {
			// Chỉ lấy một tuyến: tuyến đúng số, nếu không có thì tuyến đầu tiên có số khớp
			for (Bus bus : MySharePreferences.busList) {
				String temp = HandleString.handleInputString(bus.getNumber());
				// Leading zeros are stripped from both sides, so "05" and "5" are an exact match,
				// while "15" only contains "5".
				boolean exact = temp.replaceFirst("^0+", "").equals(searchString.replaceFirst("^0+", ""));
				// The isEmpty check keeps only the first partial match, and only an exact match
				// replaces it; e.g. "5" against routes "15" then "05" first stores "15", then
				// swaps in "05" and stops.
				if (exact || (temp.contains(searchString) && MySharePreferences.busSearchList.isEmpty())) {
					MySharePreferences.busSearchList.clear();
					MySharePreferences.busSearchList.add(bus);
					if (exact)
						break;
				}
			}
		} else {
			// Fields are tried in this order: name, findname, go, back, findgo, findback, freq,
			// time. Each continue stops at the first hit, so a route is added at most once.
			for (Bus bus : MySharePreferences.busList) {
				String temp = HandleString.handleInputString(bus.getName());
				if (temp.contains(searchString)) {
					MySharePreferences.busSearchList.add(bus);
					continue;
				}
				temp = HandleString.handleInputString(bus.getFindname());
				if (temp.contains(searchString)) {
					MySharePreferences.busSearchList.add(bus);
					continue;
				}
				temp = HandleString.handleInputString(bus.getGo());
				if (temp.contains(searchString)) {
					MySharePreferences.busSearchList.add(bus);
					continue;
				}
				temp = HandleString.handleInputString(bus.getBack());
				if (temp.contains(searchString)) {
					MySharePreferences.busSearchList.add(bus);
					continue;
				}
				temp = HandleString.handleInputString(bus.getFindgo());
				if (temp.contains(searchString)) {
					MySharePreferences.busSearchList.add(bus);
					continue;
				}
				temp = HandleString.handleInputString(bus.getFindback());
				if (temp.contains(searchString)) {
					MySharePreferences.busSearchList.add(bus);
					continue;
				}
				temp = HandleString.handleInputString(bus.getFreq());
				if (temp.contains(searchString)) {
					MySharePreferences.busSearchList.add(bus);
					continue;
				}
				temp = HandleString.handleInputString(bus.getTime());
				if (temp.contains(searchString)) {
					MySharePreferences.busSearchList.add(bus);
				}
			}
		}
		// The first search in the activity always shows the full-screen ad and starts the
		// 300-second window.
		if (((MainActivity) getActivity()).isFirstTime) {
			((MainActivity) getActivity()).showAdMobFull();
			// The Handler is created on the thread that calls search, so the fragment switch
			// posted from the Timer thread runs back on that thread.
			final Handler handle = new Handler();
			Timer timer = new Timer();
			timer.schedule(new TimerTask() {
				@Override
				public void run() {
					// Cancelling the timer on its single run lets its background thread end.
					timer.cancel();
					handle.post(new Runnable() {
						@Override
						public void run() {
							// commitAllowingStateLoss is used because the activity may have saved
							// its state while the ad was showing during the 2-second delay.
							MainActivity.fragmentManager.beginTransaction().setCustomAnimations(R.animator.slide_in_from_top, R.animator.slide_out_to_bottom).replace(R.id.frame_container, new BusListFragment(true)).commitAllowingStateLoss();
						}
					});
				}
			}, 2000);
			((MainActivity) getActivity()).isFirstTime = false;
			((MainActivity) getActivity()).startTime = System.currentTimeMillis() / 1000;
			((MainActivity) getActivity()).elapsedTime = ((MainActivity) getActivity()).startTime;
		} else {
			((MainActivity) getActivity()).elapsedTime = (System.currentTimeMillis() / 1000) - ((MainActivity) getActivity()).startTime;
			// elapsedTime is in seconds; e.g. startTime 1000 and a current time of 1350 give 350,
			// which shows the ad and resets startTime, while 1200 gives 200 and switches at once.
			if (((MainActivity) getActivity()).elapsedTime >= 300) {
				((MainActivity) getActivity()).showAdMobFull();
				final Handler handle = new Handler();
				Timer timer = new Timer();
				timer.schedule(new TimerTask() {
					@Override
					public void run() {
						timer.cancel();
						handle.post(new Runnable() {
							@Override
							public void run() {
								MainActivity.fragmentManager.beginTransaction().setCustomAnimations(R.animator.slide_in_from_top, R.animator.slide_out_to_bottom).replace(R.id.frame_container, new BusListFragment(true)).commitAllowingStateLoss();
							}
						});
					}
				}, 2000);
				((MainActivity) getActivity()).startTime = System.currentTimeMillis() / 1000;
				((MainActivity) getActivity()).elapsedTime = ((MainActivity) getActivity()).startTime;
			} else {
				// Without an ad the results screen replaces this one immediately with a plain
				// commit.
				MainActivity.fragmentManager.beginTransaction().setCustomAnimations(R.animator.slide_in_from_top, R.animator.slide_out_to_bottom).replace(R.id.frame_container, new BusListFragment(true)).commit();
			}
		}

		// Marks drawer row 1 as checked and selected, so the drawer follows the switch to the
		// results screen.
		MainActivity.mDrawerList.setItemChecked(1, true);
		MainActivity.mDrawerList.setSelection(1);
	}

	public EditText getSearchText() {
		return searchText;
	}

	public void setSearchText(EditText searchText) {
		this.searchText = searchText;
	}

	@Override
	public void onTabSelected(ActionBar.Tab tab, FragmentTransaction ft) {

	}

	@Override
	public void onTabUnselected(ActionBar.Tab tab, FragmentTransaction ft) {

	}

	@Override
	public void onTabReselected(ActionBar.Tab tab, FragmentTransaction ft) {

	}

	public String getFromParent() {
		return fromParent;
	}

	public void setFromParent(String fromParent) {
		this.fromParent = fromParent;
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		super.onCreateOptionsMenu(menu, inflater);
	}

	@Override
	public void onPrepareOptionsMenu(Menu menu) {
		super.onPrepareOptionsMenu(menu);
		MenuItem deleteItem = menu.findItem(R.id.action_delete);
		// Delete, share, map and settings are hidden; the search item, handled in
		// onOptionsItemSelected, is what runs a search from this screen.
		deleteItem.setVisible(false);
		MenuItem shareItem = menu.findItem(R.id.action_share);
		shareItem.setVisible(false);
		MenuItem mapItem = menu.findItem(R.id.action_map);
		mapItem.setVisible(false);
		MenuItem settingItem = menu.findItem(R.id.action_settings);
		settingItem.setVisible(false);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {

		case R.id.action_search:
			// Passes the raw field text; search normalises it itself.
			search(searchText.getText().toString());
			GoogleAnalytic.sendActiontracker(mTracker, "Tìm kiếm Screen",
					"Press Button", "Search Button");
			break;
		default:
			break;
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onResume() {
		super.onResume();
		// Reported on every resume, not only on first creation.
		GoogleAnalytic.sendScreenName(mTracker, "Tìm kiếm Screen");
	}
}
