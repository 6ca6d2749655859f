/*
 * Binds news items to rows that show a title and a thumbnail loaded through Volley's ImageLoader.
 * Tapping a row's arrow opens a TinTucDetailFragment for that item in MainActivity's
 * frame_container. The timing state lives in MainActivity's isFirstTime, startTime and
 * elapsedTime. On the first open, or once at least five minutes have passed since startTime, a
 * full-screen ad is shown first and the fragment swap is delayed by two seconds. Otherwise the
 * swap happens at once. The hosting activity must be a MainActivity whose layout contains
 * search_text_tin_tuc.
 */
package com.telvadex.hnbus.object.tintuc;

import android.app.Activity;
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
import com.telvadex.hnbus.slidingmenu.fragment.tintuc.TinTucDetailFragment;
import com.telvadex.hnbus.ulti.GoogleAnalytic;
import com.google.android.gms.analytics.Tracker;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class TinTucListAdapter extends BaseAdapter {
	private Activity activity;
	public static final String TAG = TinTucListAdapter.class.getSimpleName();
	private LayoutInflater inflater;
	private List<TinTuc> tintucItems;
	/**
	 * getImageFromUrl reads imgTinTuc, so it must run after getView has assigned this field for
	 * the current row.
	 */
	ImageView imgTinTuc;
	ImageView imgNext;
	TextView name;
	TextView description;
	public boolean isSearch;
	public Tracker mTracker;

	public TinTucListAdapter(Activity activity, List<TinTuc> tintucItems, boolean isSearch, Tracker mTracker) {
		this.activity = activity;
		this.tintucItems = tintucItems;
		this.isSearch = isSearch;
		this.mTracker = mTracker;
	}

	@Override
	public int getCount() {
		return tintucItems.size();
	}

	@Override
	public Object getItem(int location) {
		return tintucItems.get(location);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		if (inflater == null) {
			inflater = (LayoutInflater) activity
					.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
		}
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.list_tin_tuc, null);
		}
		imgTinTuc = (ImageView) convertView
				.findViewById(R.id.tin_tuc_thumbnail_image);
		name = (TextView) convertView.findViewById(R.id.tin_tuc_name);
		description = (TextView) convertView
				.findViewById(R.id.tin_tuc_description);
		imgNext = (ImageView) convertView.findViewById(R.id.tin_tuc_next);

		// getting tin tuc data for the row
		TinTuc tinTuc = tintucItems.get(position);
		// Only the title is bound; the description view is looked up but never filled here.
		name.setText(tinTuc.getTitle());

		imgNext.setClickable(true);
		imgNext.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Marks the item as opened before navigating.
				tintucItems.get(position).setFavorite(true);
				// On the first open an ad is always shown, and the timer reference point is then
				// set to now.
				if(((MainActivity)activity).isFirstTime){
					((MainActivity)activity).showAdMobFull();
					
					// The Handler is created on the UI thread, so it posts to the main looper. The
					// Timer fires on its own thread after 2000 ms and cancels itself. It then
					// posts the fragment transaction back to the main thread.
					// commitAllowingStateLoss avoids an exception if the activity saved its state
					// during the delay.
					final Handler handle = new Handler();
					Timer timer = new Timer();
					timer.schedule(new TimerTask() {
					  @Override
					  public void run() {
					    timer.cancel();
					    handle.post(new Runnable() {
					      public void run() {
					    	  MainActivity.fragmentManager
							  	.beginTransaction()
							  	.setCustomAnimations(R.animator.slide_in_from_right,
							  			R.animator.slide_out_to_left)
							  	.replace(
							  			R.id.frame_container,
							  			new TinTucDetailFragment(tintucItems
							  					.get(position).getId()))
										.commitAllowingStateLoss();
					      }
					    });
					  }
					}, 2000);
					
					((MainActivity)activity).isFirstTime = false;
					((MainActivity)activity).elapsedTime = ((MainActivity)activity).startTime = System.currentTimeMillis() / 1000L;
				}else{
					((MainActivity)activity).elapsedTime = System.currentTimeMillis() / 1000L - ((MainActivity)activity).startTime;
					// Times are in whole seconds. For example, with startTime 1000 and now 1310,
					// elapsed is 310, which is at least 300, so an ad is shown and startTime is
					// reset to 1310. With now 1200, elapsed is 200, and navigation happens
					// immediately.
					if(((MainActivity)activity).elapsedTime >= 5 * 60){
						((MainActivity)activity).showAdMobFull();
						
						final Handler handle = new Handler();
						Timer timer = new Timer();
						timer.schedule(new TimerTask() {
						  @Override
						  public void run() {
						    timer.cancel();
						    handle.post(new Runnable() {
						      public void run() {
						    	  MainActivity.fragmentManager
								  	.beginTransaction()
								  	.setCustomAnimations(R.animator.slide_in_from_right,
								  			R.animator.slide_out_to_left)
								  	.replace(
								  			R.id.frame_container,
								  			new TinTucDetailFragment(tintucItems
								  					.get(position).getId()))
											.commitAllowingStateLoss();
						      }
						    });
						  }
						}, 2000);
						
						((MainActivity)activity).elapsedTime = ((MainActivity)activity).startTime = System.currentTimeMillis() / 1000L;
					}else{
						// With no ad there is no delay, so a plain commit happens right away.
						MainActivity.fragmentManager
						  	.beginTransaction()
						  	.setCustomAnimations(R.animator.slide_in_from_right,
						  			R.animator.slide_out_to_left)
						  	.replace(
						  			R.id.frame_container,
						  			new TinTucDetailFragment(tintucItems
						  					.get(position).getId())).commit();
					}
				}
				// Sent on every tap, whichever branch ran, labelled with the item's date.
				GoogleAnalytic.sendActiontracker(mTracker,"Tin Tức Screen","Xem Bản Tin","Ban_Tin Item: Ngày "+tintucItems.get(position).getDate());
				InputMethodManager imm = (InputMethodManager)activity.getSystemService(Activity.INPUT_METHOD_SERVICE);
				// Hides the keyboard using the search field's window token; if that view is
				// missing from the activity, findViewById returns null and this throws.
				imm.hideSoftInputFromWindow(activity.findViewById(R.id.search_text_tin_tuc).getWindowToken(), 0);
			}
		});

		// Called after imgTinTuc has been assigned above, so the request targets this row's
		// thumbnail.
		getImageFromUrl(tintucItems.get(position).getImages());

		return convertView;
	}
	
	public void getImageFromUrl(String url) {
		ImageLoader imageLoader = AnalyticsApplication
				.getInstance().getImageLoader();
		// Copied into a final local so the asynchronous callback writes to the view that was
		// current when the request was made, not to whatever the field holds later.
		final ImageView target = imgTinTuc;
		imageLoader.get(url, new ImageLoader.ImageListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						Log.e(TAG,
								"Image Load Error: " + error.getMessage());
					}

					@Override
					public void onResponse(ImageLoader.ImageContainer response,
							boolean arg1) {
						// Volley's ImageLoader can call onResponse immediately with a null bitmap
						// when the image is not cached, so only a real bitmap is applied.
						if (response.getBitmap() != null) {
							target.setImageBitmap(response.getBitmap());
							// Asks the list to rebind its rows once a bitmap has been set.
							notifyDataSetChanged();
						}
					}
				});
	}
}
