/*
 * Binds DiemPhoBien favorites to rows that show only a name, with a location icon that opens the
 * item on the map. Clicking the icon logs an analytics event and replaces frame_container with a
 * ViewItemOnMapFragment built from the item's coordinates, name and description. The ad timing
 * matches the DiemGiuXe list: it reads and resets the same isFirstTime, startTime and elapsedTime
 * fields on MainActivity. One row can be highlighted through setSelectedItem.
 */
package com.telvadex.hnbus.object.diemphobien;

import android.app.Activity;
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
import com.telvadex.hnbus.slidingmenu.fragment.tracuu.ViewItemOnMapFragment;
import com.telvadex.hnbus.ulti.GoogleAnalytic;
import com.google.android.gms.analytics.Tracker;
import com.google.android.gms.maps.model.LatLng;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class DiemPhoBienFavoriteListAdapter extends BaseAdapter {
	private Activity activity;
	private LayoutInflater inflater;
	private List<DiemPhoBien> diemItems;

	/**
	 * -1 matches no position, so no row is highlighted until setSelectedItem is called.
	 */
	private int selectedItem = -1;

	ImageView imgDiem;
	ImageView imgLocation;
	TextView name;

	public Tracker mTracker;

	public DiemPhoBienFavoriteListAdapter(Activity activity,
			List<DiemPhoBien> diemItems, Tracker mTracker) {
		this.activity = activity;
		this.diemItems = diemItems;
		this.mTracker = mTracker;
	}

	@Override
	public int getCount() {
		return diemItems.size();
	}

	@Override
	public Object getItem(int location) {
		return diemItems.get(location);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		if (inflater == null)
			inflater = (LayoutInflater) activity
					.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
		// A recycled row is reused; the name, listener and background are rebound below on every
		// call.
		if (convertView == null)
			convertView = inflater.inflate(R.layout.list_diem_pho_bien_favorite, null);

		imgDiem = (ImageView) convertView
				.findViewById(R.id.diem_pho_bien_favorite_thumbnail_image);
		name = (TextView) convertView.findViewById(R.id.diem_pho_bien_favorite_name);

		imgLocation = (ImageView) convertView
				.findViewById(R.id.diem_pho_bien_favorite_location);

		// Captured by the click listener, which is replaced each time the row is rebound, so a
		// click always opens the item now shown in that row.
		final DiemPhoBien b = diemItems.get(position);

		name.setText(b.getName());

		imgLocation.setClickable(true);
		imgLocation.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				GoogleAnalytic.sendActiontracker(
						mTracker,
						"Danh sách điểm phổ biến Screen",
						"Xem Diem_Pho_Bien trên bản đồ",
						"Diem_Pho_Bien Item: " + b.getName());
				// A full-screen ad is shown on first use and then at most every 300 seconds;
				// when shown, the map opens after a short delay.
				if(((MainActivity) activity).isFirstTime) {
					((MainActivity) activity).showAdMobFull();
					// Created on the UI thread in onClick, so the posted Runnable runs the
					// fragment change on the main thread rather than on the Timer's thread.
					final Handler handle = new Handler();
					Timer timer = new Timer();
					timer.schedule(new TimerTask() 
					{ 
						@Override 
						public void run() { 
							// Cancelling here lets the Timer's thread end after this one run.
							timer.cancel();
							handle.post(new Runnable() { 
								@Override 
								public void run() { 
									// commitAllowingStateLoss avoids the IllegalStateException
									// that commit throws if this delayed call runs after the
									// activity has saved its state.
									MainActivity.fragmentManager
									.beginTransaction()
									.setCustomAnimations(
											R.animator.slide_in_from_right,
											R.animator.slide_out_to_left)
									.replace(
											R.id.frame_container,
											new ViewItemOnMapFragment(
													new LatLng(b.getLat(),
															b.getLng()), b.getName(),
															b.getDescription(),
															"DiemPhoBien", 1))
															.commitAllowingStateLoss();
								} 
							}); 
						} 
					}, 2000); 
					((MainActivity) activity).isFirstTime = false;
					((MainActivity) activity).elapsedTime = ((MainActivity) activity).startTime = System.currentTimeMillis() / 1000;
				} else {
					((MainActivity) activity).elapsedTime = System.currentTimeMillis() / 1000 - ((MainActivity) activity).startTime;
					// elapsedTime is in seconds since startTime. For example, 299 opens the map at
					// once, while 300 shows the ad and resets startTime to now.
					if(((MainActivity) activity).elapsedTime >= 300L) {
						((MainActivity) activity).showAdMobFull();
						final Handler handle = new Handler();
						Timer timer = new Timer();
						timer.schedule(new TimerTask() 
						{ 
							@Override 
							public void run() { 
								timer.cancel();
								handle.post(new Runnable() { 
									@Override 
									public void run() { 
										MainActivity.fragmentManager
										.beginTransaction()
										.setCustomAnimations(
												R.animator.slide_in_from_right,
												R.animator.slide_out_to_left)
										.replace(
												R.id.frame_container,
												new ViewItemOnMapFragment(
														new LatLng(b.getLat(),
																b.getLng()), b.getName(),
																b.getDescription(),
																"DiemPhoBien", 1))
																.commitAllowingStateLoss();
									} 
								}); 
							} 
						}, 2000); 
						((MainActivity) activity).elapsedTime = ((MainActivity) activity).startTime = System.currentTimeMillis() / 1000;
					} else {
						// This branch shows no ad and runs immediately inside the click, so a
						// plain commit is used.
						MainActivity.fragmentManager
						.beginTransaction()
						.setCustomAnimations(
								R.animator.slide_in_from_right,
								R.animator.slide_out_to_left)
						.replace(
								R.id.frame_container,
								new ViewItemOnMapFragment(
										new LatLng(b.getLat(),
												b.getLng()), b.getName(),
												b.getDescription(),
												"DiemPhoBien", 1)).commit();
					}
				}
			}
		});
		// Set on every bind because a recycled row may carry the previous row's highlight.
		if (position == selectedItem) {
			convertView
					.setBackgroundColor(Color.rgb(235, 238, 240));
		} else {
			convertView.setBackgroundColor(Color.WHITE);
		}
		return convertView;
	}

	/**
	 * Only stores the index; the highlight changes when rows are next bound, for example after
	 * notifyDataSetChanged.
	 */
	public void setSelectedItem(int position) {
		selectedItem = position;
	}
}
