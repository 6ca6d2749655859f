/*
 * A list adapter for favourite ticket points (DiemBanVe). Each row shows a name and two tappable
 * icons. The location icon opens a ViewItemOnMapFragment at the point's coordinates, and the arrow
 * icon opens a BenXeFragment, both in MainActivity's frame_container. Both icons go through the
 * same gate on MainActivity's isFirstTime, startTime and elapsedTime. On the first tap, or once
 * 300 or more seconds have passed since the last delayed tap, the gate calls showAdMobFull and
 * swaps the fragment after 2 seconds; otherwise it swaps the fragment at once. Because that state
 * lives on the activity, taps on either icon, and in other adapters that use the same fields,
 * count toward one window.
 */
package com.telvadex.hnbus.object.diembanve;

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
import com.telvadex.hnbus.slidingmenu.fragment.tracuu.BenXeFragment;
import com.telvadex.hnbus.slidingmenu.fragment.tracuu.ViewItemOnMapFragment;
import com.telvadex.hnbus.ulti.GoogleAnalytic;
import com.google.android.gms.analytics.Tracker;
import com.google.android.gms.maps.model.LatLng;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class DiemBanVeFavoriteListAdapter extends BaseAdapter {
	private Activity activity;
	private LayoutInflater inflater;
	private List<DiemBanVe> diemItems;

	ImageView imgDiem, imgLocation, imgNext;
	TextView name;

	/**
	 * -1 matches no position, so no row starts highlighted.
	 */
	private int selectedItem = -1;
	public Tracker mTracker;

	public DiemBanVeFavoriteListAdapter(Activity activity, List<DiemBanVe> diemItems, Tracker tracker) {
		this.activity = activity;
		this.diemItems = diemItems;
		this.mTracker = tracker;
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
	public View getView(int position, View convertView, ViewGroup parent) {

		// The inflater is fetched once, on the first bind, then reused.
		if (inflater == null)
			inflater = (LayoutInflater) activity
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Only a fresh row needs the list_diem_ban_ve_favorite layout inflated; recycled views
		// already have it.
		if (convertView == null)
			convertView = inflater.inflate(R.layout.list_diem_ban_ve_favorite,
					null);

		imgDiem = (ImageView) convertView
				.findViewById(R.id.diem_ban_ve_favorite_thumbnail_image);
		name = (TextView) convertView
				.findViewById(R.id.diem_ban_ve_favorite_name);
		imgLocation = (ImageView) convertView
				.findViewById(R.id.diem_ban_ve_favorite_location);
		imgNext = (ImageView) convertView
				.findViewById(R.id.diem_ban_ve_favorite_next);

		// Final because both click listeners below capture it; each bind replaces the listeners
		// with ones tied to this row's point.
		final DiemBanVe b = diemItems.get(position);

		name.setText(b.getName());
		imgLocation.setClickable(true);
		// Location icon: shows the point on a map.
		imgLocation.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The map event is sent before navigation and through this adapter's tracker; the
				// arrow listener sends its event afterwards through MainActivity.mTracker.
				GoogleAnalytic.sendActiontracker(mTracker,
						"Danh sách điểm bán vé Screen",
						"Xem Diem_Ban_Ve trên bản đồ", "diem_ban_ve Item: " + b.getName());
				// First tap since the flag was set: navigate after a delay, clear the flag and
				// start a new 300-second window.
				if (((MainActivity) activity).isFirstTime) {
					((MainActivity) activity).showAdMobFull();
					// Made on the UI thread during the click, so the posted transaction runs on
					// the UI thread even though the Timer fires on its own thread.
					final Handler handle = new Handler();
					Timer timer = new Timer();
					timer.schedule(new TimerTask() {

						@Override
						public void run() {
							// One-shot: cancelling stops the Timer's thread after its single run.
							timer.cancel();
							handle.post(new Runnable() {

								@Override
								public void run() {
									// The map fragment is built from the point's latitude and
									// longitude, its name and an address line prefixed with "Địa
									// chỉ: ", along with the constants "DiemBanVe" and 1.
									MainActivity.fragmentManager
											.beginTransaction()
											.setCustomAnimations(R.animator.slide_in_from_right, R.animator.slide_out_to_left)
											.replace(
													R.id.frame_container,
													new ViewItemOnMapFragment(
															new LatLng(b
																	.getLat(), b
																	.getLng()),
															b.getName(),
															"Địa chỉ: "
																	+ b.getAddress(),
															"DiemBanVe", 1))
											.commitAllowingStateLoss();
								}
							});
						}
					}, 2000);
					((MainActivity) activity).isFirstTime = false;
					((MainActivity) activity).startTime = System
							.currentTimeMillis() / 1000;
					((MainActivity) activity).elapsedTime = ((MainActivity) activity).startTime;
				} else {
					((MainActivity) activity).elapsedTime = (System
							.currentTimeMillis() / 1000)
							- ((MainActivity) activity).startTime;
					// Example: startTime 5000 and a tap at second 5120 gives 120, so navigation is
					// immediate; a tap at 5300 gives 300, which takes the delayed path and resets
					// startTime to 5300.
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
												.replace(
														R.id.frame_container,
														new ViewItemOnMapFragment(
																new LatLng(
																		b.getLat(),
																		b.getLng()),
																b.getName(),
																"Địa chỉ: "
																		+ b.getAddress(),
																"DiemBanVe", 1))
												.commitAllowingStateLoss();
									}
								});
							}
						}, 2000);
						((MainActivity) activity).startTime = System
								.currentTimeMillis() / 1000;
						((MainActivity) activity).elapsedTime = ((MainActivity) activity).startTime;
					} else {
						// Inside the window there is no delay, so a plain commit runs straight
						// away.
						MainActivity.fragmentManager
								.beginTransaction()
								.setCustomAnimations(R.animator.slide_in_from_right, R.animator.slide_out_to_left)
								.replace(
										R.id.frame_container,
										new ViewItemOnMapFragment(new LatLng(b
												.getLat(), b.getLng()), b
																			.getName(),
																	"Địa chỉ: "
																			+ b.getAddress(),
																	"DiemBanVe", 1))
								.commit();
					}
				}
			}
		});
		imgNext.setClickable(true);
		// Arrow icon: same gate as the location icon, but it opens the point's detail fragment.
		imgNext.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (((MainActivity) activity).isFirstTime) {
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
									// BenXeFragment receives the DiemBanVe itself, the source
									// label "Favorite" and false.
									MainActivity.fragmentManager
											.beginTransaction()
											.setCustomAnimations(R.animator.slide_in_from_right, R.animator.slide_out_to_left)
											.replace(R.id.frame_container,
													new BenXeFragment(b, "Favorite", false))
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
														new BenXeFragment(b, "Favorite", false))
												.commitAllowingStateLoss();
									}
								});
							}
						}, 2000);
						((MainActivity) activity).startTime = System.currentTimeMillis() / 1000;
						((MainActivity) activity).elapsedTime = ((MainActivity) activity).startTime;
					} else {
						MainActivity.fragmentManager
						.beginTransaction()
						.setCustomAnimations(R.animator.slide_in_from_right, R.animator.slide_out_to_left)
						.replace(R.id.frame_container,
								new BenXeFragment(b, "Favorite", false))
						.commit();
					}
				}
				// Sent on every arrow tap, whichever branch ran; in the delayed branches it is
				// sent before the fragment swap happens.
				GoogleAnalytic.sendActiontracker(MainActivity.mTracker, "Danh sách điểm bán vé Screen", "View Diem_Ban_Ve Item", "Diem_Ban_Ve Item: " + b.getName());
			}
		});
		

		// Both branches set a colour because rows are recycled; otherwise a reused highlighted
		// view would stay grey.
		if (position == selectedItem) {
			convertView.setBackgroundColor(Color.rgb(235, 238, 240));
		} else {
			convertView.setBackgroundColor(Color.WHITE);
		}

		return convertView;
	}

	/**
	 * Only stores the index; the highlight shows once the list rebinds its rows.
	 */
	public void setSelectedItem(int selectedItem) {
		this.selectedItem = selectedItem;
	}
}
