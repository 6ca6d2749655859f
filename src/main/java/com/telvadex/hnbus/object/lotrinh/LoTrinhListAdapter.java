/*
 * Backs a ListView of LoTrinh entries: getView reuses or inflates a row, writes the title, asks
 * the app's shared Volley ImageLoader for the entry's images URL, and puts a tap handler on the
 * arrow icon. A tap opens LoTrinhDetailFragment in MainActivity's frame container, either at once
 * or two seconds after a full-screen ad. The choice rests on MainActivity's isFirstTime, startTime
 * and elapsedTime, which the adapters in the traffic-law package read and reset the same way, so
 * an ad shown from any of these lists restarts the five-minute window for all of them. Each tap
 * also sends an analytics event and hides the keyboard of the route search box.
 */
package com.telvadex.hnbus.object.lotrinh;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.telvadex.hnbus.AnalyticsApplication;
import com.telvadex.hnbus.MainActivity;
import com.telvadex.hnbus.R;
import com.telvadex.hnbus.slidingmenu.fragment.lotrinh.LoTrinhDetailFragment;
import com.telvadex.hnbus.ulti.GoogleAnalytic;
import com.google.android.gms.analytics.Tracker;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class LoTrinhListAdapter extends BaseAdapter {
	private Activity activity;
	private LayoutInflater inflater;
	private List<LoTrinh> lotrinhItems;

	/**
	 * These view fields hold only the row bound most recently; every getView call overwrites them,
	 * so code that runs later must copy them first, as getImageFromUrl does.
	 */
	ImageView imgLoTrinh;
	TextView name;
	TextView description;
	ImageView imgNext;
	public boolean isSearch;
	
	public Tracker mTracker;
	public LoTrinhListAdapter(Activity activity, List<LoTrinh> lotrinhItems, boolean isSearch, Tracker mTracker) {
		this.activity = activity;
		this.lotrinhItems = lotrinhItems;
		this.isSearch = isSearch;
		this.mTracker = mTracker;
	}

	@Override
	public int getCount() {
		return lotrinhItems.size();
	}

	@Override
	public Object getItem(int location) {
		return lotrinhItems.get(location);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		// The inflater is fetched once, on the first bind, and kept for all later rows.
		if (inflater == null)
			inflater = (LayoutInflater) activity
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// A recycled row from the list is reused as it is; only a null convertView leads to a new
		// inflation.
		if (convertView == null)
			convertView = inflater.inflate(R.layout.list_lo_trinh, null);

		imgLoTrinh = (ImageView) convertView.findViewById(R.id.lo_trinh_thumbnail_image);

		name = (TextView) convertView.findViewById(R.id.lo_trinh_name);
		
		description = (TextView) convertView.findViewById(R.id.lo_trinh_description);
		imgNext = (ImageView) convertView.findViewById(R.id.lo_trinh_next);

		// Only the title goes into the row's text; the image is set later by getImageFromUrl.
		LoTrinh d = lotrinhItems.get(position);
		name.setText(d.getTitle());

		imgNext.setClickable(true);
		// A new listener is attached on every bind, so a recycled row always opens the entry at
		// the position it was last bound to, which the listener captures as final.
		imgNext.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// The Handler is created on the thread running onClick, the UI thread, so
				// Runnables posted from the Timer's background thread run the fragment transaction
				// back on the UI thread.
				final Handler handle = new Handler();
				// Full-screen ad on the first tap and then at most every five minutes;
				// the detail screen opens two seconds after the ad
				if (((MainActivity)activity).isFirstTime) {
				
					((MainActivity) activity).showAdMobFull();
					
					// One-shot timer: after 2000 ms its task cancels the timer and posts the
					// screen change to the handler.
					Timer timer = new Timer();
					timer.schedule(new TimerTask() {
						@Override
						public void run() {
							// Cancelling inside the task ends the Timer's thread once the single
							// run has fired.
							timer.cancel();
							handle.post(new Runnable() {
								public void run() {
									((MainActivity) activity).fragmentManager
									.beginTransaction()
									.setCustomAnimations(
											R.animator.slide_in_from_right,
											R.animator.slide_out_to_left)
									.replace(
											R.id.frame_container,
											new LoTrinhDetailFragment(lotrinhItems
													.get(position).getId())).commitAllowingStateLoss();
								}
							});
						}
					}, 2000);
					
					
					((MainActivity) activity).isFirstTime = false;
					((MainActivity) activity).elapsedTime = ((MainActivity) activity).startTime = System.currentTimeMillis() / 1000;
				} else
				{
					((MainActivity) activity).elapsedTime = System.currentTimeMillis() / 1000 - ((MainActivity) activity).startTime;
					// Worked example: startTime 1000 s and a tap at 1250 s gives elapsedTime 250,
					// so the detail opens at once; a tap at 1300 s gives 300, shows the ad and
					// resets startTime to 1300.
					if (((MainActivity) activity).elapsedTime >= 5 * 60) {
						
						
						((MainActivity) activity).showAdMobFull();
						Timer timer = new Timer();
						timer.schedule(new TimerTask() {
							@Override
							public void run() {
								timer.cancel();
								handle.post(new Runnable() {
									public void run() {
										((MainActivity) activity).fragmentManager
												.beginTransaction()
												.setCustomAnimations(
														R.animator.slide_in_from_right,
														R.animator.slide_out_to_left)
												.replace(
														R.id.frame_container,
														new LoTrinhDetailFragment(lotrinhItems
																.get(position).getId())).commitAllowingStateLoss();
									}
								});
							}
						}, 2000);
						
						
						((MainActivity) activity).elapsedTime = ((MainActivity) activity).startTime = System.currentTimeMillis() / 1000;
					} else {
						// Inside the five-minute window no ad is shown, and a plain commit runs
						// right away on the UI thread.
						MainActivity.fragmentManager
								.beginTransaction()
								.setCustomAnimations(
										R.animator.slide_in_from_right,
										R.animator.slide_out_to_left)
								.replace(
										R.id.frame_container,
										new LoTrinhDetailFragment(
												lotrinhItems.get(position).getId())).commit();
					}
				}
				// Sent on every tap, whichever branch ran, with the entry's date in the label; in
				// the delayed branches it goes out before the detail screen appears.
				GoogleAnalytic.sendActiontracker(mTracker, "Lộ Trình Screen", "Xem Lộ Trình", "Lo_Trinh Item: "+"Ngày "+lotrinhItems.get(position).getDate());

				// Needs a view with id search_text_lo_trinh in the activity's current layout,
				// since its window token is taken here to close the keyboard.
				InputMethodManager imm = (InputMethodManager) activity.getSystemService(Activity.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(activity.findViewById(R.id.search_text_lo_trinh).getWindowToken(), 0);
			}
		});

		// Must run after imgLoTrinh has been set for this row above, because getImageFromUrl
		// captures that field to know which view to fill.
		getImageFromUrl(lotrinhItems.get(position).getImages());

		return convertView;
	}

	/**
	 * Requests the bitmap for url and, when it arrives, puts it into the ImageView that was
	 * current when this method was called, then redraws the list.
	 */
	public void getImageFromUrl(String url) {

		ImageLoader imageLoader = AnalyticsApplication.getInstance().getImageLoader();

		// Keep the row's own thumbnail; the field is overwritten when other rows are bound
		final ImageView target = imgLoTrinh;

		// Volley's ImageLoader may call onResponse straight away with a null bitmap when the image
		// is not cached yet, and again once it is loaded; the null check lets only the loaded call
		// through.
		imageLoader.get(url, new ImageLoader.ImageListener() {

			@Override
			public void onErrorResponse(VolleyError error) {
				// A failed load is only logged; the row keeps whatever image it showed before.
				Log.e(TAG, "Image Load Error: " + error.getMessage());

			}

			@Override
			public void onResponse(ImageLoader.ImageContainer response, boolean arg1) {
				if (response.getBitmap() != null) {
					target.setImageBitmap(response.getBitmap());
					// Asks the list to rebind its rows after the bitmap is set.
					notifyDataSetChanged();
				}
			}

		});

	}

	public static final String TAG = LoTrinhListAdapter.class.getSimpleName();

}
