/*
 * A list adapter for the favourite bus routes. Each row shows a route's name and number. Its arrow
 * icon opens a BusDetailFragment in MainActivity's frame_container. Every tap goes through a gate
 * built on three fields of MainActivity: isFirstTime, startTime and elapsedTime. The first tap,
 * and any tap 300 or more seconds after the last delayed one, calls showAdMobFull and swaps the
 * fragment 2 seconds later. Other taps swap it at once. The activity passed in must be a
 * MainActivity, or every tap fails on the cast.
 */
package com.telvadex.hnbus.object.bus;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.telvadex.hnbus.MainActivity;
import com.telvadex.hnbus.R;
import com.telvadex.hnbus.slidingmenu.fragment.tracuu.BusDetailFragment;
import com.telvadex.hnbus.ulti.GoogleAnalytic;
import com.telvadex.hnbus.ulti.MySharePreferences;
import com.google.android.gms.analytics.Tracker;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class BusFavoriteListAdapter extends BaseAdapter {
	private Activity activity;
	private LayoutInflater inflater;
	private List<Bus> busItems;

	ImageView imgBus, imgNext;
	TextView number, name;

	/**
	 * -1 matches no position, so no row is highlighted until setSelectedItem is given a real
	 * index.
	 */
	private int selectedItem = -1;
	public Tracker mTracker;

	public BusFavoriteListAdapter(Activity activity, List<Bus> busItems, Tracker tracker) {
		this.activity = activity;
		this.busItems = busItems;
		this.mTracker = tracker;
	}

	@Override
	public int getCount() {
		return busItems.size();
	}

	@Override
	public Object getItem(int location) {
		return busItems.get(location);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		// The inflater is fetched on the first getView call and reused for every later row.
		if (inflater == null)
			inflater = (LayoutInflater) activity
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// A recycled row already has the list_bus_favorite layout, so it is only inflated when the
		// list has no view to reuse.
		if (convertView == null)
			convertView = inflater.inflate(R.layout.list_bus_favorite, null);

		imgBus = (ImageView) convertView.findViewById(R.id.bus_favorite_thumbnail_image);
		number = (TextView) convertView.findViewById(R.id.bus_favorite_thumbnail_text);
		name = (TextView) convertView.findViewById(R.id.bus_favorite_name);
		imgNext = (ImageView) convertView.findViewById(R.id.bus_favorite_next);

		// Final so the click listener below can capture it; each bind gives the arrow a new
		// listener tied to this row's route.
		final Bus b = busItems.get(position);

		name.setText(b.getName());
		number.setText(b.getNumber());
		imgNext.setClickable(true);
		imgNext.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Runs on every tap, before the gate chooses between delayed and immediate
				// navigation.
				MySharePreferences.getBusDataDetail(activity, b);
				// First tap since the flag was last set: navigate after a delay, then clear the
				// flag and start the 300-second window from now.
				if (((MainActivity) activity).isFirstTime) {
					((MainActivity) activity).showAdMobFull();
					// Created on the click's thread, which is the UI thread, so the delayed
					// transaction posted to it runs there and not on the Timer's own thread.
					final Handler handle = new Handler();
					Timer timer = new Timer();
					timer.schedule(new TimerTask() {

						@Override
						public void run() {
							// The Timer task fires once; cancelling ends the Timer's thread after
							// its single use.
							timer.cancel();
							handle.post(new Runnable() {

								@Override
								public void run() {
									// commitAllowingStateLoss is used because the activity may
									// have saved its state during the 2-second wait, and a plain
									// commit would throw in that case.
									MainActivity.fragmentManager
											.beginTransaction()
											.setCustomAnimations(R.animator.slide_in_from_right, R.animator.slide_out_to_left)
											.replace(R.id.frame_container,
													new BusDetailFragment(b, "Favorite", false))
											.commitAllowingStateLoss();
								}
							});
						}
					}, 2000);
					((MainActivity) activity).isFirstTime = false;
					((MainActivity) activity).startTime = System.currentTimeMillis() / 1000;
					((MainActivity) activity).elapsedTime = ((MainActivity) activity).startTime;
				} else {
					((MainActivity) activity).elapsedTime = (System.currentTimeMillis() / 1000)
							- ((MainActivity) activity).startTime;
					// Example: startTime 1000 and a tap at second 1299 gives 299, so navigation is
					// immediate; a tap at 1300 gives 300, which takes the delayed path and moves
					// startTime to 1300.
					if (((MainActivity) activity).elapsedTime >= 300) {
						((MainActivity) activity).showAdMobFull();
						final Handler handle = new Handler();
						Timer timer = new Timer();
						timer.schedule(new TimerTask() {

							@Override
							public void run() {
								timer.cancel();
								handle.post(new Runnable() {

									@Override
									public void run() {
										MainActivity.fragmentManager
												.beginTransaction()
												.setCustomAnimations(R.animator.slide_in_from_right, R.animator.slide_out_to_left)
												.replace(R.id.frame_container,
														new BusDetailFragment(b, "Favorite", false))
												.commitAllowingStateLoss();
									}
								});
							}
						}, 2000);
						((MainActivity) activity).startTime = System.currentTimeMillis() / 1000;
						((MainActivity) activity).elapsedTime = ((MainActivity) activity).startTime;
					} else {
						// Inside the window there is no delay, so a plain commit runs straight
						// away on the UI thread.
						MainActivity.fragmentManager
						.beginTransaction()
						.setCustomAnimations(R.animator.slide_in_from_right, R.animator.slide_out_to_left)
						.replace(R.id.frame_container,
								new BusDetailFragment(b, "Favorite", false))
						.commit();
					}
				}
				// Sent on every tap, whichever branch ran; in the delayed branches it goes out
				// before the fragment is actually swapped.
				GoogleAnalytic.sendActiontracker(mTracker, "Tuyến xe bus yêu thích Screen", "View Bus Item", "Bus Item: " + b.getName());
			}
		});
		

		// Rows are recycled, so both branches must set a colour; without the else, a reused
		// highlighted view would keep its grey.
		if (position == selectedItem) {
			convertView.setBackgroundColor(Color.rgb(235, 238, 240));
		} else {
			convertView.setBackgroundColor(Color.WHITE);
		}

		return convertView;
	}

	/**
	 * Only stores the index; the highlight appears once the list rebinds its rows, for example
	 * after notifyDataSetChanged.
	 */
	public void setSelectedItem(int selectedItem) {
		this.selectedItem = selectedItem;
	}
}
