/*
 * Backs a ListView of QuyChePhat items: each row shows a name, and a tap on its arrow icon marks
 * the item as favourite, sends an analytics event, and opens a QuyChePhatDetailFragment for that
 * item. The screen change follows the ad spacing kept in MainActivity's isFirstTime, startTime and
 * elapsedTime: the first tap, and any tap at least 300 seconds after the last ad, shows a
 * full-screen ad and opens the screen two seconds later. The same fields are read and reset by the
 * route and LuatGiaoThong adapters. The list is then redrawn and the shared preferences editor is
 * committed.
 */
package com.telvadex.hnbus.object.luatgiaothong;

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
import com.telvadex.hnbus.slidingmenu.fragment.luatgiaothong.QuyChePhatDetailFragment;
import com.telvadex.hnbus.ulti.GoogleAnalytic;
import com.telvadex.hnbus.ulti.MySharePreferences;
import com.google.android.gms.analytics.Tracker;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class QuyChePhatListAdapter extends BaseAdapter {
	private Activity activity;
	private LayoutInflater inflater;
	private List<QuyChePhat> luatItems;

	/**
	 * These fields are overwritten on each bind and refer only to the latest row.
	 */
	TextView name;
	ImageView imgNext;
	public boolean isSearch;
	
	public Tracker mTracker;
	
	public QuyChePhatListAdapter(Activity activity, List<QuyChePhat> luatItems, boolean isSearch, Tracker mTracker) {
		this.activity = activity;
		this.luatItems = luatItems;
		this.isSearch = isSearch;
		this.mTracker = mTracker;
	}

	@Override
	public int getCount() {
		return luatItems.size();
	}

	@Override
	public Object getItem(int location) {
		return luatItems.get(location);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		// The inflater is fetched once and kept; new rows are inflated only when no recycled view
		// is passed in.
		if (inflater == null)
			inflater = (LayoutInflater) activity
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		if (convertView == null)
			convertView = inflater.inflate(R.layout.list_quy_che_phat, null);

		name = (TextView) convertView.findViewById(R.id.quy_che_phat_name);
		imgNext = (ImageView) convertView.findViewById(R.id.quy_che_phat_next);

		QuyChePhat d = luatItems.get(position);
		name.setText(d.getName());

		imgNext.setClickable(true);
		// A fresh listener per bind keeps a recycled row tied to its current position.
		imgNext.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Set before the fragment is created, so the item handed to the detail screen
				// already carries the favourite flag.
				luatItems.get(position).setFavorite(true);
				
				GoogleAnalytic.sendActiontracker(mTracker, "Luật Giao Thông Screen", "Xem Quy Chế Phạt", "Quy_Che_Phat Item: "+luatItems.get(position).getName());
				
				
				
				// The Handler belongs to the UI thread, which lets the timer thread post the
				// transaction back there.
				final Handler handle = new Handler();
				// Full-screen ad on the first tap and then at most every five minutes;
				// the detail screen opens two seconds after the ad
				if (((MainActivity)activity).isFirstTime) {
					
					((MainActivity) activity).showAdMobFull();
					// Fires once after 2000 ms; cancelling the Timer inside its task ends its
					// thread.
					Timer timer = new Timer();
					timer.schedule(new TimerTask() {
						@Override
						public void run() {
							timer.cancel();
							handle.post(new Runnable() {
								public void run() {
									// Uses commitAllowingStateLoss because the activity may have
									// saved its state behind the ad by the time this runs.
									MainActivity.fragmentManager.beginTransaction()
									.setCustomAnimations(R.animator.slide_in_from_right, R.animator.slide_out_to_left)
									.replace(R.id.frame_container, new QuyChePhatDetailFragment(luatItems.get(position) )).commitAllowingStateLoss();
									
								}
							});
						}
					}, 2000);
					
					
					
					
					((MainActivity) activity).isFirstTime = false;
					((MainActivity) activity).elapsedTime = ((MainActivity) activity).startTime = System.currentTimeMillis() / 1000;
				} else
				{
					((MainActivity) activity).elapsedTime = System.currentTimeMillis() / 1000 - ((MainActivity) activity).startTime;
					// Worked example: startTime 200 s and a tap at 450 s gives 250, so no ad; a
					// tap at 500 s gives 300, shows the ad and moves startTime to 500.
					if (((MainActivity) activity).elapsedTime >= 5 * 60) {
						
						((MainActivity) activity).showAdMobFull();
						Timer timer = new Timer();
						timer.schedule(new TimerTask() {
							@Override
							public void run() {
								timer.cancel();
								handle.post(new Runnable() {
									public void run() {
										MainActivity.fragmentManager.beginTransaction()
												.setCustomAnimations(R.animator.slide_in_from_right, R.animator.slide_out_to_left)
												.replace(R.id.frame_container, new QuyChePhatDetailFragment(luatItems.get(position) )).commitAllowingStateLoss();
										
									}
								});
							}
						}, 2000);
						
						
						
						((MainActivity) activity).elapsedTime = ((MainActivity) activity).startTime = System.currentTimeMillis() / 1000;
					} else {
						// No ad in this branch, so the detail opens at once with an ordinary
						// commit.
						MainActivity.fragmentManager.beginTransaction()
								.setCustomAnimations(R.animator.slide_in_from_right, R.animator.slide_out_to_left)
								.replace(R.id.frame_container, new QuyChePhatDetailFragment(luatItems.get(position) )).commit();
					}
				}
				
				
				

				// The rows are redrawn as soon as the tap is handled, even when the detail screen
				// is still waiting on the ad delay.
				notifyDataSetChanged();
				

				// Commits pending edits on the static editor shared through MySharePreferences;
				// this class adds none.
				MySharePreferences.editor.commit();
			}
		});

		
		return convertView;
	}

	
}
