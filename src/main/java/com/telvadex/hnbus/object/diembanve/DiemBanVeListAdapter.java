/*
 * Adapts a list of DiemBanVe items into rows of R.layout.list_diem_ban_ve, each showing the item's
 * name, its address and a favorite icon. Tapping a row's location icon logs an analytics event,
 * then replaces the main frame with a ViewItemOnMapFragment for that item. That switch happens
 * either at once or two seconds after a full-screen ad, depending on the ad timing kept in
 * MainActivity's isFirstTime, startTime and elapsedTime fields. Tapping the favorite icon flips
 * the item's favorite flag, stores it as 1 or 0 in shared preferences under a key built from the
 * item's index in MySharePreferences.diemBanVeList, and redraws the list.
 */
package com.telvadex.hnbus.object.diembanve;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.text.Html;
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

public class DiemBanVeListAdapter extends BaseAdapter {
	private Activity activity;
	private LayoutInflater inflater;
	private List<DiemBanVe> diemBanVeItems;
	public boolean isSearch;
	public Tracker mTracker;
	/**
	 * Row views are held in fields and reassigned on every getView call, so after binding they
	 * refer to the row bound most recently.
	 */
	ImageView imgDiemBanVe;
	TextView name, description;
	ImageView imgFavorite, imgLocation;

	/**
	 * Keeps a reference to the caller's list, so favorite flags changed here are visible to anyone
	 * else holding that list.
	 */
	public DiemBanVeListAdapter(Activity activity, List<DiemBanVe> diemItems,
			boolean isSearch, Tracker mTracker) {
		this.activity = activity;
		this.diemBanVeItems = diemItems;
		this.isSearch = isSearch;
		this.mTracker = mTracker;
	}

	@Override
	public int getCount() {
		return diemBanVeItems.size();
	}

	@Override
	public Object getItem(int location) {
		return diemBanVeItems.get(location);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		// The inflater is fetched on the first bind and reused afterwards, and a row is inflated
		// only when the ListView passes no recycled view.
		if (inflater == null)
			inflater = (LayoutInflater) activity
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		if (convertView == null)
			convertView = inflater.inflate(R.layout.list_diem_ban_ve, null);

		imgDiemBanVe = (ImageView) convertView
				.findViewById(R.id.diem_ban_ve_thumbnail_image);
		name = (TextView) convertView.findViewById(R.id.diem_ban_ve_name);
		description = (TextView) convertView
				.findViewById(R.id.diem_ban_ve_description);
		imgFavorite = (ImageView) convertView
				.findViewById(R.id.diem_ban_ve_favorite);

		final DiemBanVe diemBanVe = diemBanVeItems.get(position);
		// The name goes through Html.fromHtml so any markup in it is rendered, while the address
		// is shown as plain text.
		name.setText(Html.fromHtml(diemBanVe.getName()));
		description.setText(diemBanVe.getAddress());

		// The icon is set in both branches because a recycled row may still show the previous
		// item's icon.
		if (diemBanVe.isFavorite()) {
			imgFavorite.setImageResource(R.drawable.btn_fav_1);
		} else {
			imgFavorite.setImageResource(R.drawable.btn_fav_2);
		}

		imgLocation = (ImageView) convertView
				.findViewById(R.id.diem_ban_ve_location);

		imgLocation.setClickable(true);
		imgLocation.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				GoogleAnalytic
						.sendActiontracker(
								mTracker,
								"Danh sách điểm bán vé Screen",
								"Xem Diem_Ban_Ve trên bản đồ",
								"Diem_Ban_Ve Item: "
										+ diemBanVeItems.get(position)
												.getName());

				// On the first tap, the ad is shown, the map opens two seconds later, and the ad
				// clock starts.
				if (((MainActivity) activity).isFirstTime == true) {
					((MainActivity) activity).showAdMobFull();
					// The Timer fires on a background thread, so this Handler, created on the UI
					// thread during the click, posts the fragment swap back to it.
					// commitAllowingStateLoss avoids an exception if the activity saved its state
					// during the wait.
					final Handler handle = new Handler();
					Timer timer = new Timer();
					TimerTask task = new TimerTask() {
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
																	diemBanVeItems
																			.get(position)
																			.getLat(),
																	diemBanVeItems
																			.get(position)
																			.getLng()),
															diemBanVeItems.get(
																	position)
																	.getName(),
															diemBanVeItems.get(
																	position)
																	.getAddress(),
															"DiemBanVe", 0))
											.commitAllowingStateLoss();
								}
							});
						}
					};

					// After the 2000 ms delay is scheduled, isFirstTime is cleared and both
					// startTime and elapsedTime are set to the current time in whole seconds.
					timer.schedule(task, 2000);
					((MainActivity) activity).isFirstTime = false;
					((MainActivity) activity).startTime = ((MainActivity) activity).elapsedTime = (System
							.currentTimeMillis() / 1000);
				} else {
					((MainActivity) activity).elapsedTime = (System
							.currentTimeMillis() / 1000)
							- ((MainActivity) activity).startTime;
					// elapsedTime counts the seconds since the last ad. For example, with
					// startTime 1000, a tap at 1250 gives 250 and opens the map at once, while a
					// tap at 1300 gives 300, which shows the ad again and restarts the clock.
					if (((MainActivity) activity).elapsedTime >= 300) {
						((MainActivity) activity).showAdMobFull();
						final Handler handle = new Handler();
						Timer timer = new Timer();
						TimerTask task = new TimerTask() {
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
																		diemBanVeItems
																				.get(position)
																				.getLat(),
																		diemBanVeItems
																				.get(position)
																				.getLng()),
																diemBanVeItems
																		.get(position)
																		.getName(),
																diemBanVeItems
																		.get(position)
																		.getAddress(),
																"DiemBanVe", 0))
												.commitAllowingStateLoss();
									}
								});
							}
						};

						timer.schedule(task, 2000);
						((MainActivity) activity).startTime = ((MainActivity) activity).elapsedTime = (System
								.currentTimeMillis() / 1000);
					} else {
						// Within the 300-second interval, the swap runs immediately on the UI
						// thread with a plain commit.
						MainActivity.fragmentManager
								.beginTransaction()
								.setCustomAnimations(
										R.animator.slide_in_from_right,
										R.animator.slide_out_to_left)
								.replace(
										R.id.frame_container,
										new ViewItemOnMapFragment(
												new LatLng(diemBanVeItems.get(
														position).getLat(),
														diemBanVeItems.get(
																position)
																.getLng()),
												diemBanVeItems.get(position)
														.getName(), diemBanVeItems
														.get(position)
														.getAddress(),
												"DiemBanVe", 0)).commit();
					}
				}

				// Hides the soft keyboard tied to the search field on every path. On the delayed
				// paths this runs before the fragment swap.
				InputMethodManager imm = (InputMethodManager) activity
						.getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(
						activity.findViewById(R.id.search_text_diem_diem_ban_ve)
								.getWindowToken(), 0);
			}
		});

		imgFavorite.setClickable(true);
		imgFavorite.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// Finds the item's index in the global list by exact name match, stopping at the
				// first match. That index, not this adapter's position, forms the preference key;
				// for example, index 3 gives diem_ban_ve_3.
				int pos = 0;
				for (int i = 0; i < MySharePreferences.diemBanVeList.size(); i++)
					if (MySharePreferences.diemBanVeList.get(i).getName()
							.equals(diemBanVeItems.get(position).getName())) {
						pos = i;
						break;
					}

				// The icon and the item's flag are changed together so the row and the model agree
				// before the redraw.
				if (!diemBanVeItems.get(position).isFavorite()) {
					imgFavorite.setImageResource(R.drawable.btn_fav_1);
					diemBanVeItems.get(position).setFavorite(true);
					MySharePreferences.editor.putInt(
							"diem_ban_ve_" + pos, 1);
					Toast.makeText(activity,
							"Đã thêm điểm bán vé vào danh sách ưa thích...",
							Toast.LENGTH_SHORT).show();

					GoogleAnalytic
							.sendActiontracker(
									mTracker,
									"Danh sách điểm bán vé Screen",
									"Add Diem_Ban_Ve To Favorite",
									"Diem_Ban_Ve Item: "
											+ diemBanVeItems.get(position)
													.getName());

				} else {
					imgFavorite.setImageResource(R.drawable.btn_fav_2);
					diemBanVeItems.get(position).setFavorite(false);
					MySharePreferences.editor.putInt(
							"diem_ban_ve_" + pos, 0);
					Toast.makeText(
							activity,
							"Đã loại điểm bán vé khỏi danh sách ưa thích...",
							Toast.LENGTH_SHORT).show();

					GoogleAnalytic
							.sendActiontracker(
									mTracker,
									"Danh sách điểm bán vé Screen",
									"Remove Diem_Ban_Ve From Favorite",
									"Diem_Ban_Ve Item: "
											+ diemBanVeItems.get(position)
													.getName());
				}
				// notifyDataSetChanged rebinds the visible rows from the flags, and commit then
				// writes the staged 0 or 1 to storage synchronously.
				notifyDataSetChanged();
				MySharePreferences.editor.commit();
			}
		});

		return convertView;
	}
}
