/*
 * Adapts a list of DiemDung items into rows of R.layout.list_diem_dung_favorite, each showing the
 * name and the "Tuyến đi qua: " text, and greys the row whose position equals selectedItem.
 * Tapping a row's location icon logs an analytics event and opens ViewItemOnMapFragment for that
 * item. It uses the same ad gating as the other list: a full-screen ad followed by a delayed
 * switch on the first tap or after 300 seconds, and an immediate switch otherwise. The ad timing
 * lives in MainActivity fields that this adapter reads and resets.
 */
package com.telvadex.hnbus.object.diemdung;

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
import com.telvadex.hnbus.slidingmenu.fragment.tracuu.ViewItemOnMapFragment;
import com.telvadex.hnbus.ulti.GoogleAnalytic;
import com.google.android.gms.analytics.Tracker;
import com.google.android.gms.maps.model.LatLng;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class DiemDungFavoriteListAdapter extends BaseAdapter {
	private Activity activity;
	private LayoutInflater inflater;
	private List<DiemDung> diemItems;
	public Tracker mTracker;
	ImageView imgDiem ;
	TextView name, tuyen_di_qua ;
	ImageView imgLocation ;
	/**
	 * -1 matches no position, so no row is highlighted until setSelectedItem supplies one.
	 */
	private int selectedItem = -1 ;

	public DiemDungFavoriteListAdapter(Activity activity, List<DiemDung> diemItems, Tracker mTracker) {
		this.activity = activity;
		this.diemItems = diemItems;
		this .mTracker = mTracker ;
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

		// The inflater is fetched on the first bind and reused, and a row is inflated only when no
		// recycled view is passed in.
		if (inflater == null)
			inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		if (convertView == null)
			convertView = inflater.inflate(R.layout.list_diem_dung_favorite, null);

		imgDiem = (ImageView) convertView.findViewById(R.id.diem_dung_favorite_thumbnail_image);
		name = (TextView) convertView.findViewById(R.id.diem_dung_favorite_name);
		tuyen_di_qua = (TextView) convertView.findViewById(R.id.diem_dung_favorite_description);
		
		imgLocation = (ImageView) convertView.findViewById(R.id.diem_dung_favorite_location);

		// The item is captured as a final local so the click listener opens the item that was
		// bound to this row at that moment.
		final DiemDung diem = diemItems.get(position);
		name.setText(diem.getName());
		tuyen_di_qua.setText("Tuyến đi qua: " + diem.getTuyen_di_qua());

		imgLocation.setClickable(true);
		imgLocation.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				
				// Logs the map view with the item's name before any navigation or ad.
				GoogleAnalytic.sendActiontracker(mTracker, "Danh sách điểm dừng Screen", "Xem Diem_Dung trên bản đồ", "Diem_Dung Item: " + diem.getName());

				// On the first tap, the ad is shown and the swap runs two seconds later. The Timer
				// thread hands the swap to the UI thread through the Handler, and then the clock
				// starts.
				if (((MainActivity) activity).isFirstTime == true) {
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
									.setCustomAnimations(R.animator.slide_in_from_right, R.animator.slide_out_to_left)
									.replace(R.id.frame_container, new ViewItemOnMapFragment(new LatLng(diem.getLat(), diem.getLng()),
											diem.getName(), "Tuyến đi qua: " + diem.getTuyen_di_qua(), "DiemDung", 1)).commitAllowingStateLoss();
		                     }
		                   });
		               }
		            };

		            timer.schedule(task, 2000);
					((MainActivity) activity).isFirstTime = false;
					((MainActivity) activity).startTime = ((MainActivity) activity).elapsedTime  = (System
							.currentTimeMillis() / 1000);
				} else {
					((MainActivity) activity).elapsedTime = (System.currentTimeMillis() / 1000)
							- ((MainActivity) activity).startTime;
					// Counts the seconds since the last ad. For example, startTime 500 and a tap
					// at 820 gives 320, which reaches 300, so the ad is shown again and the clock
					// restarts.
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
										.setCustomAnimations(R.animator.slide_in_from_right, R.animator.slide_out_to_left)
										.replace(R.id.frame_container, new ViewItemOnMapFragment(new LatLng(diem.getLat(), diem.getLng()),
												diem.getName(), "Tuyến đi qua: " + diem.getTuyen_di_qua(), "DiemDung", 1)).commitAllowingStateLoss();
			                     }
			                   });
			               }
			            };

			            timer.schedule(task, 2000);
						((MainActivity) activity).startTime = ((MainActivity) activity).elapsedTime = (System
								.currentTimeMillis() / 1000);
					} else {
						// Below 300 seconds the map opens immediately with a plain commit, with no
						// ad and no timer.
						MainActivity.fragmentManager
								.beginTransaction()
								.setCustomAnimations(R.animator.slide_in_from_right,
										R.animator.slide_out_to_left)
								.replace(
										R.id.frame_container,
										new ViewItemOnMapFragment(new LatLng(diem.getLat(), diem
												.getLng()), diem.getName(), "Tuyến đi qua: "
												+ diem.getTuyen_di_qua(), "DiemDung", 1)).commit();
					}
				}

			}
		});

		// Both branches set a color so that a recycled row that was highlighted goes back to
		// white.
		if (position == selectedItem)
			convertView.setBackgroundColor(Color.rgb(235, 238, 240));
		else
			convertView.setBackgroundColor(Color.WHITE);

		return convertView;
	}
	
	/**
	 * Only stores the index; the highlight shows when rows are next bound in getView.
	 */
	public void setSelectedItem(int selectedItem) {
		this.selectedItem = selectedItem;
	}
}
