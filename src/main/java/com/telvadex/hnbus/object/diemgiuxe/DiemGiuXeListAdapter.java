/*
 * Binds DiemGiuXe items to rows showing name, loai_hinh text and a favorite icon, and gives each
 * row two click actions. The location icon logs an analytics event and replaces frame_container
 * with a ViewItemOnMapFragment for that item. Before opening the map it may show a full-screen ad
 * and then open the map about 2 s later. The ad timing uses isFirstTime, startTime and elapsedTime
 * kept on MainActivity, and the other list adapters read and update the same fields. The favorite
 * icon flips the item's flag, writes 1 or 0 through MySharePreferences.editor and refreshes the
 * list.
 */
package com.telvadex.hnbus.object.diemgiuxe;

import android.app.Activity;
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

public class DiemGiuXeListAdapter extends BaseAdapter {
	private Activity activity;
	/**
	 * Fetched on the first getView call and reused for every later row.
	 */
	private LayoutInflater inflater;
	private List<DiemGiuXe> diemGiuXeItems;

	/**
	 * Reassigned on every getView call, so these fields point at the views of the row bound most
	 * recently.
	 */
	ImageView imgDiemGiuXe, imgFavorite, imgLocation;
	TextView name, description;
	
	public boolean isSearch;
	
	public Tracker mTracker;

	public DiemGiuXeListAdapter(Activity activity, List<DiemGiuXe> diemItems,
			boolean isSearch, Tracker mTracker) {
		this.activity = activity;
		this.diemGiuXeItems = diemItems;
		this.isSearch = isSearch;
		this.mTracker = mTracker;
	}

	@Override
	public int getCount() {
		return diemGiuXeItems.size();
	}

	@Override
	public Object getItem(int location) {
		return diemGiuXeItems.get(location);
	}

	@Override
	public long getItemId(int position) {
		// Ids are plain positions, so an id follows the slot in the list rather than the item.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		if (inflater == null)
			inflater = (LayoutInflater) activity
					.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
		// A recycled row is reused as given, so only new rows are inflated; every field below is
		// rebound on each call.
		if (convertView == null)
			convertView = inflater.inflate(R.layout.list_diem_giu_xe, null);

		imgDiemGiuXe = (ImageView) convertView
				.findViewById(R.id.diem_giu_xe_thumbnail_image);
		name = (TextView) convertView.findViewById(R.id.diem_giu_xe_name);
		description = (TextView) convertView
				.findViewById(R.id.diem_giu_xe_description);
		imgFavorite = (ImageView) convertView
				.findViewById(R.id.diem_giu_xe_favorite);

		final DiemGiuXe d = diemGiuXeItems.get(position);

		name.setText(d.getName());
		description.setText(d.getLoai_hinh());

		// The icon is set on every bind because a recycled row may still show another item's
		// state.
		if (d.isFavorite()) {
			imgFavorite.setImageResource(R.drawable.btn_fav_1);
		} else {
			imgFavorite.setImageResource(R.drawable.btn_fav_2);
		}

		imgLocation = (ImageView) convertView
				.findViewById(R.id.diem_giu_xe_location);
		imgLocation.setClickable(true);
		imgLocation.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				GoogleAnalytic.sendActiontracker(
						mTracker,
						"Danh sách điểm giữ xe Screen",
						"Xem Diem_Giu_Xe trên bản đồ",
						"Diem_Giu_Xe Item: "
								+ diemGiuXeItems.get(position).getName());
				// A full-screen ad is shown on first use and then at most every 300 seconds;
				// when shown, the map opens after a short delay.
				if (((MainActivity) activity).isFirstTime) {
					((MainActivity) activity).showAdMobFull();
					// Created on the UI thread inside onClick, so posting to it moves the fragment
					// change off the Timer's background thread and back to the main thread.
					final Handler handle = new Handler();
					Timer timer = new Timer();
					// The 2000 ms delay holds the map back while the ad starts.
					timer.schedule(new TimerTask() 
					{ 
						@Override 
						public void run() { 
							// Cancelling inside its own task ends the Timer's thread after this
							// single run.
							timer.cancel();
							handle.post(new Runnable() { 
								@Override 
								public void run() { 
									// Uses commitAllowingStateLoss because this delayed commit may
									// run after the activity has saved its state, where plain
									// commit throws IllegalStateException.
									MainActivity.fragmentManager
									.beginTransaction()
									.setCustomAnimations(
											R.animator.slide_in_from_right,
											R.animator.slide_out_to_left)
									.replace(
											R.id.frame_container,
											new ViewItemOnMapFragment(new LatLng(
													diemGiuXeItems.get(
															position)
															.getLat(),
															diemGiuXeItems
															.get(position)
															.getLng()), diemGiuXeItems
															.get(position).getName(),
															diemGiuXeItems
															.get(position).getThong_tin_them(),
															"DiemGiuXe", 0))
															.commitAllowingStateLoss();
								} 
							}); 
						} 
					}, 2000); 
					((MainActivity) activity).isFirstTime = false;
					((MainActivity) activity).elapsedTime = ((MainActivity) activity).startTime = System.currentTimeMillis() / 1000;
				} else {
					((MainActivity) activity).elapsedTime = System.currentTimeMillis() / 1000 - ((MainActivity) activity).startTime;
					// Elapsed time is in whole seconds. For example, with startTime 1000 and a
					// current time of 1299, elapsedTime is 299, so the map opens at once. At 1300
					// the ad is shown and startTime and elapsedTime are both reset to the current
					// time.
					if (((MainActivity) activity).elapsedTime >= 300L) {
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
												new ViewItemOnMapFragment(new LatLng(
														diemGiuXeItems.get(
																position)
																.getLat(),
																diemGiuXeItems
																.get(position)
																.getLng()), diemGiuXeItems
																.get(position).getName(),
																diemGiuXeItems
																.get(position).getThong_tin_them(),
																"DiemGiuXe", 0))
																.commitAllowingStateLoss();
									} 
								}); 
							} 
						}, 2000); 
						((MainActivity) activity).elapsedTime = ((MainActivity) activity).startTime = System.currentTimeMillis() / 1000;
					} else {
						// No ad is shown here, so the commit runs right away on the UI thread.
						MainActivity.fragmentManager
						.beginTransaction()
						.setCustomAnimations(
								R.animator.slide_in_from_right,
								R.animator.slide_out_to_left)
						.replace(
								R.id.frame_container,
								new ViewItemOnMapFragment(new LatLng(
										diemGiuXeItems.get(
												position)
												.getLat(),
												diemGiuXeItems
												.get(position)
												.getLng()), diemGiuXeItems
												.get(position).getName(),
												diemGiuXeItems
												.get(position).getThong_tin_them(),
												"DiemGiuXe", 0)).commit();
					}
				}

				// Hides the keyboard using the window token of the search_text_diem_diem_giu_xe
				// view, so that view must exist in the activity's current layout.
				InputMethodManager imm = (InputMethodManager) activity
						.getSystemService(Activity.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(activity.findViewById(R.id.search_text_diem_diem_giu_xe).getWindowToken(), 0);

			}
		});

		imgFavorite.setClickable(true);
		imgFavorite.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// pos is the index of the first entry in MySharePreferences.diemGiuXeList with the
				// same name. The preference key follows that shared list's order, not this
				// adapter's. For example, row 2 matching shared entry 7 writes diem_giu_xe_7. If
				// no name matches, pos stays 0.
				int pos = 0;

				for(int i=0;i<MySharePreferences.diemGiuXeList.size();i++) {
					if(MySharePreferences.diemGiuXeList.get(i).getName()
							.equals(diemGiuXeItems.get(position).getName())) {
						pos = i;
						break;
					}
				}
				// Flips the current state: the icon, the item's flag and the stored value 1 or 0
				// all change together.
				if(! diemGiuXeItems.get(position).isFavorite()) {
					imgFavorite.setImageResource(R.drawable.btn_fav_1);
					diemGiuXeItems.get(position).setFavorite(true);
					
					MySharePreferences.editor.putInt(
							"diem_giu_xe_" + pos, 1);
					
					Toast.makeText(activity,
							"Đã thêm điểm giữ xe vào danh sách ưa thích...",
							Toast.LENGTH_SHORT).show();
					GoogleAnalytic.sendActiontracker(
							mTracker,
							"Danh sách điểm giữ xe Screen",
							"Add Diem_Giu_Xe To Favorite",
							"Diem_Giu_Xe Item: "
									+ diemGiuXeItems.get(position).getName());
				} else {
					imgFavorite.setImageResource(R.drawable.btn_fav_2);
					diemGiuXeItems.get(position).setFavorite(false);
					MySharePreferences.editor.putInt(
							"diem_giu_xe_" + pos, 0);
					Toast.makeText(
							activity,
							"Đã loại điểm giữ xe khỏi danh sách ưa thích...",
							Toast.LENGTH_SHORT).show();
					GoogleAnalytic.sendActiontracker(
							mTracker,
							"Danh sách điểm giữ xe Screen",
							"Remove Diem_Giu_Xe From Favorite",
							"Diem_Giu_Xe Item: "
									+ diemGiuXeItems.get(position).getName());
				}

				// Rebinds all visible rows so each icon matches its item's updated flag.
				notifyDataSetChanged();

				// Runs after both branches, so the value stored by either putInt is committed once
				// per click.
				MySharePreferences.editor.commit();
			}
		});

		return convertView;
	}
}
