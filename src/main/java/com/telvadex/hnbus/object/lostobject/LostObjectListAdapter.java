/*
 * Shows each LostObject's title and date in a list row and opens its detail fragment when the
 * row's arrow icon is clicked. The click handler reads and writes the ad-timing fields
 * isFirstTime, startTime and elapsedTime on the hosting MainActivity, so the activity passed in
 * must be a MainActivity. When a full-screen ad is due, the detail fragment is swapped into
 * frame_container two seconds later through a Timer and a main-thread Handler; otherwise it is
 * swapped in at once. Every click, on any branch, also sends an analytics event.
 */
package com.telvadex.hnbus.object.lostobject;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.telvadex.hnbus.MainActivity;
import com.telvadex.hnbus.R;
import com.telvadex.hnbus.slidingmenu.fragment.timdo.FindLostObjectDetailFragment;
import com.telvadex.hnbus.ulti.GoogleAnalytic;
import com.telvadex.hnbus.ulti.MySharePreferences;
import com.google.android.gms.analytics.Tracker;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class LostObjectListAdapter extends BaseAdapter {
	private Activity activity;
	private LayoutInflater inflater;
	public Tracker mTracker;
	/**
	 * Rebound on each getView call, so these fields refer to whichever row was bound last.
	 */
	TextView title, date;
	ImageView imgNext;
	public boolean isSearch;
	private List<LostObject> lostObjectItems;

	public LostObjectListAdapter(Activity activity, List<LostObject> lostObjectItems, boolean isSearch, Tracker mTracker) {
		this.activity = activity;
		this.lostObjectItems = lostObjectItems;
		this.isSearch = isSearch;
		this.mTracker = mTracker;
	}

	@Override
	public int getCount() {
		return lostObjectItems.size();
	}

	@Override
	public Object getItem(int location) {
		return lostObjectItems.get(location);
	}

	@Override
	public long getItemId(int position) {
		// Row position serves as the id, so ids shift if the list changes order.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		if (inflater == null)
			inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// A new row is inflated only when there is no recycled view to reuse.
		if (convertView == null)
			convertView = inflater.inflate(R.layout.list_lost_object, null);
		title = (TextView) convertView.findViewById(R.id.lost_object_title);
		date = (TextView) convertView.findViewById(R.id.lost_object_time);
		imgNext = (ImageView) convertView.findViewById(R.id.lost_object_next);
		// Captured as final so the click handler opens the detail for this row's id even after the
		// row is recycled.
		final LostObject d = lostObjectItems.get(position);
		title.setText(d.getTitle());

		date.setText(d.getDate());
		imgNext.setClickable(true);
		imgNext.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// A full-screen ad is shown on the first open and then at most every 300 seconds;
				// in that case the detail screen opens after a short delay.
				if (((MainActivity) activity).isFirstTime) {

					((MainActivity) activity).showAdMobFull();
					// The Handler is created on the UI thread running onClick, so the Timer's
					// background thread can post the fragment swap back to it.
					final Handler handle = new Handler();
					final Timer timer = new Timer();
					timer.schedule(new TimerTask() {

						@Override
						public void run() {
							// The Timer is cancelled right after its single run so its background
							// thread ends.
							timer.cancel();
							handle.post(new Runnable() {

								@Override
								public void run() {
									// commitAllowingStateLoss lets the swap go through even if the
									// activity saved its state during the two-second wait, where
									// commit would throw.
									MainActivity.fragmentManager
											.beginTransaction()
											.setCustomAnimations(R.animator.slide_in_from_right,
													R.animator.slide_out_to_left)
											.replace(R.id.frame_container,
													new FindLostObjectDetailFragment(d.getId())).commitAllowingStateLoss();

								}
							});
						}

					}, 2000);
					((MainActivity) activity).isFirstTime = false;
					((MainActivity) activity).elapsedTime = ((MainActivity) activity).startTime = System
							.currentTimeMillis() / 1000;
				} else {
					((MainActivity) activity).elapsedTime = System.currentTimeMillis() / 1000
							- ((MainActivity) activity).startTime;
					// Times are in whole seconds: with startTime 1000, a click at 1250 gives 250
					// and opens the detail at once, while a click at 1300 gives 300, shows the ad
					// and resets startTime to 1300.
					if (((MainActivity) activity).elapsedTime >= 300) {
						((MainActivity) activity).showAdMobFull();
						final Handler handle = new Handler();
						final Timer timer = new Timer();
						timer.schedule(new TimerTask() {

							@Override
							public void run() {
								timer.cancel();
								handle.post(new Runnable() {

									@Override
									public void run() {
										MainActivity.fragmentManager
												.beginTransaction()
												.setCustomAnimations(R.animator.slide_in_from_right,
														R.animator.slide_out_to_left)
												.replace(
														R.id.frame_container,
														new FindLostObjectDetailFragment(
																d
																		.getId())).commitAllowingStateLoss();

									}
								});
							}

						}, 2000);

						((MainActivity) activity).elapsedTime = ((MainActivity) activity).startTime = System
								.currentTimeMillis() / 1000;
					} else {
						// No delay on this path, so a plain commit runs while the activity is in
						// the foreground.
						MainActivity.fragmentManager
								.beginTransaction()
								.setCustomAnimations(R.animator.slide_in_from_right, R.animator.slide_out_to_left)
								.replace(R.id.frame_container,
										new FindLostObjectDetailFragment(d
												.getId())).commit();
					}

				}
				// Uses the static tracker on MainActivity, not this adapter's mTracker field.
				GoogleAnalytic.sendActiontracker(MainActivity.mTracker, "Tìm Đồ Screen", "View Lost_Object Item",
						"Lost_Object Item: " + d.getTitle());
			}
		});

		return convertView;
	}
}
