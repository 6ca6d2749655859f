/*
 * Binds a list of popular-place items to list rows and wires two buttons on each row. The location
 * button logs an analytics action and then swaps the main fragment container for a map fragment of
 * the item. It either does this at once, or first shows a full-screen ad and switches two seconds
 * later, using the first-time flag and start time kept on MainActivity as a five-minute throttle.
 * It then hides the keyboard of the search field. The favorite button flips the item's flag,
 * stores 1 or 0 in shared preferences under a key built from the item's index in the stored list,
 * and commits. The hosting activity must be a MainActivity, or the casts fail.
 */
package com.telvadex.hnbus.object.diemphobien;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.telvadex.hnbus.MainActivity;
import com.telvadex.hnbus.R;
import com.telvadex.hnbus.slidingmenu.fragment.tracuu.ViewItemOnMapFragment;
import com.telvadex.hnbus.ulti.GoogleAnalytic;
import com.telvadex.hnbus.ulti.MySharePreferences;
import com.google.android.gms.analytics.Tracker;
import com.google.android.gms.maps.model.LatLng;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class DiemPhoBienListAdapter extends BaseAdapter {

	private Activity activity;
	private LayoutInflater inflater;
	private List<DiemPhoBien> diemPhoBienItems;
	public boolean isSearch;
	public Tracker mTracker;
	/**
	 * These row views are looked up again on every getView call, so they always hold the views of
	 * the row bound most recently.
	 */
	ImageView imgDiemPhoBien;
	TextView name;
	TextView description;
	ImageView imgFavorite;
	ImageView imgLocation;

	public DiemPhoBienListAdapter(Activity activity,
			List<DiemPhoBien> diemItems, boolean isSearch, Tracker mTracker) {
		this.activity = activity;
		this.diemPhoBienItems = diemItems;
		this.isSearch = isSearch;
		this.mTracker = mTracker;
	}

	@Override
	public int getCount() {
		return diemPhoBienItems.size();
	}

	@Override
	public Object getItem(int location) {
		return diemPhoBienItems.get(location);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		// The inflater is fetched on the first row and then reused for all later rows.
		if (inflater == null)
			inflater = (LayoutInflater) activity
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// A recycled row is reused as it is; a new one is inflated with no parent, so it is not
		// attached here.
		if (convertView == null)
			convertView = inflater.inflate(R.layout.list_diem_pho_bien, null);

		imgDiemPhoBien = (ImageView) convertView
				.findViewById(R.id.diem_pho_bien_thumbnail_image);
		name = (TextView) convertView.findViewById(R.id.diem_pho_bien_name);
		description = (TextView) convertView
				.findViewById(R.id.diem_pho_bien_description);
		imgFavorite = (ImageView) convertView
				.findViewById(R.id.diem_pho_bien_favorite);
		imgLocation = (ImageView) convertView
				.findViewById(R.id.diem_pho_bien_location);

		// getting diem diem data for the row
		DiemPhoBien d = diemPhoBienItems.get(position);
		name.setText(d.getName());
		description.setText(d.getDescription());
		// btn_fav_1 marks a favorite and btn_fav_2 a non-favorite; the favorite click handler sets
		// the same two images.
		if (d.isFavorite())
			imgFavorite.setImageResource(R.drawable.btn_fav_1);
		else
			imgFavorite.setImageResource(R.drawable.btn_fav_2);
		imgLocation = (ImageView) convertView
				.findViewById(R.id.diem_pho_bien_location);
		imgLocation.setClickable(true);
		// The listener captures the final position and reads the item from the list at click time,
		// not at bind time.
		imgLocation.setOnClickListener(new View.OnClickListener() {

			public void onClick(final View v) {
				GoogleAnalytic.sendActiontracker(
						mTracker,
						"Danh sách điểm phổ biến Screen",
						"Xem Diem_Pho_Bien trên bản đồ",
						"Diem_Pho_Bien Item: "
								+ diemPhoBienItems.get(position).getName());

				// On the first map view, the ad is shown and navigation waits 2000 ms on a Timer
				// thread. The Handler created here on the click thread receives the posted work,
				// so the fragment transaction runs on the main thread. The flag is then cleared
				// and startTime is set to the current time in seconds.
				if (((MainActivity) activity).isFirstTime) {
					((MainActivity) activity).showAdMobFull();
					final Handler handle = new Handler();
					Timer timer = new Timer();
					timer.schedule(new TimerTask() {
						@Override
						public void run() {
							// The timer is cancelled inside its single run so its background
							// thread ends.
							timer.cancel();
							handle.post(new Runnable() {
								@Override
								public void run() {
									// commitAllowingStateLoss is used because this transaction
									// runs two seconds later, possibly after the activity has
									// saved its state, where a plain commit would throw.
									MainActivity.fragmentManager
											.beginTransaction()
											.setCustomAnimations(
													R.animator.slide_in_from_right,
													R.animator.slide_out_to_left)
											.replace(
													R.id.frame_container,
													new ViewItemOnMapFragment(
															new LatLng(
																	diemPhoBienItems
																			.get(position)
																			.getLat(),
																	diemPhoBienItems
																			.get(position)
																			.getLng()),
															diemPhoBienItems
																	.get(position)
																	.getName(),
															diemPhoBienItems
																	.get(position)
																	.getLat()
																	+ " - "
																	+ diemPhoBienItems
																			.get(position)
																			.getLng(),
															"DiemPhoBien", 0))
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
					((MainActivity) activity).elapsedTime = System
							.currentTimeMillis() / 1000
							- ((MainActivity) activity).startTime;
					// Times are in seconds. With startTime 1000 and a click at 1300, elapsed is
					// 300, which reaches 5 * 60, so the ad path runs and startTime restarts at
					// 1300. A click at 1299 gives 299 and navigates at once with a plain commit.
					if (((MainActivity) activity).elapsedTime >= 5 * 60) {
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
												.setCustomAnimations(
														R.animator.slide_in_from_right,
														R.animator.slide_out_to_left)
												.replace(
														R.id.frame_container,
														new ViewItemOnMapFragment(
																new LatLng(
																		diemPhoBienItems
																				.get(position)
																				.getLat(),
																		diemPhoBienItems
																				.get(position)
																				.getLng()),
																diemPhoBienItems
																		.get(position)
																		.getName(),
																diemPhoBienItems
																		.get(position)
																		.getLat()
																		+ " - "
																		+ diemPhoBienItems
																				.get(position)
																				.getLng(),
																"DiemPhoBien",
																0))
												.commitAllowingStateLoss();
									}
								});
							}
						}, 2000);
						((MainActivity) activity).startTime = System
								.currentTimeMillis() / 1000;
						((MainActivity) activity).elapsedTime = ((MainActivity) activity).startTime;
					} else
						MainActivity.fragmentManager
								.beginTransaction()
								.setCustomAnimations(
										R.animator.slide_in_from_right,
										R.animator.slide_out_to_left)
								.replace(
										R.id.frame_container,
										new ViewItemOnMapFragment(
												new LatLng(
														diemPhoBienItems.get(
																position)
																.getLat(),
														diemPhoBienItems
																.get(position)
																.getLng()),
												diemPhoBienItems.get(position)
														.getName(),
												diemPhoBienItems.get(position)
														.getLat()
														+ " - "
														+ diemPhoBienItems
																.get(position)
																.getLng(),
												"DiemPhoBien", 0)).commit();
				}
				// The search field with this id must exist in the activity; otherwise findViewById
				// returns null and getWindowToken throws.
				InputMethodManager imm = (InputMethodManager) activity
						.getSystemService(android.content.Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(
						activity.findViewById(R.id.search_text_diem_diem_pho_bien)
								.getWindowToken(), 0);
			}
		});

		imgFavorite.setClickable(true);
		imgFavorite.setOnClickListener(new View.OnClickListener() {

			public void onClick(final View v) {
				// Finds the first entry in the stored list with the same name. If there is no
				// match, pos stays 0 and the key diem_pho_bien_0 is written.
				int pos = 0;
				for (int i = 0; i < MySharePreferences.diemPhoBienList.size(); i++)
					if (MySharePreferences.diemPhoBienList.get(i).getName()
							.equals(diemPhoBienItems.get(position).getName())) {
						pos = i;
						break;
					}

				// The in-memory flag decides the direction: false becomes true with value 1, true
				// becomes false with value 0.
				if (!diemPhoBienItems.get(position).isFavorite()) {
					imgFavorite.setImageResource(R.drawable.btn_fav_1);
					diemPhoBienItems.get(position).setFavorite(true);
					MySharePreferences.editor
							.putInt("diem_pho_bien_" + pos, 1);
					Toast.makeText(activity,
							"Đã thêm điểm phổ biến vào danh sách ưa thích...",
							Toast.LENGTH_SHORT).show();
					GoogleAnalytic.sendActiontracker(mTracker,
							"Danh sách điểm phổ biến Screen",
							"Add Diem_Pho_Bien To Favorite",
							"Diem_Pho_Bien Item: "
									+ diemPhoBienItems.get(position).getName());
				}

				else {
					imgFavorite.setImageResource(R.drawable.btn_fav_2);
					diemPhoBienItems.get(position).setFavorite(false);
					MySharePreferences.editor
							.putInt("diem_pho_bien_" + pos, 0);
					Toast.makeText(activity,
							"Đã loại điểm phổ biến khỏi danh sách ưa thích...",
							Toast.LENGTH_SHORT).show();
					GoogleAnalytic.sendActiontracker(mTracker,
							"Danh sách điểm phổ biến Screen",
							"Remove Diem_Pho_Bien From Favorite",
							"Diem_Pho_Bien Item: "
									+ diemPhoBienItems.get(position).getName());
				}

				// The rows are redrawn so the icons follow the updated flags. The editor is then
				// committed synchronously, writing the staged value to disk.
				notifyDataSetChanged();
				MySharePreferences.editor
						.commit();
			}
		});

		return convertView;
	}
}
