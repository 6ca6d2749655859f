/*
 * Binds a list of BienBao items to rows that show a drawable, a name and a next arrow, and opens a
 * BienBaoDetailFragment when the arrow is tapped. A tap marks the item as favorite, then uses
 * timing state kept on MainActivity to decide whether a full-screen ad comes first. The first tap,
 * or any tap at least 300 seconds after the last ad, shows the ad and navigates 2000 ms later
 * through a Timer and a main-thread Handler; other taps navigate at once. The view fields are
 * shared by all rows, so getImageFromUrl writes into whichever row getView bound last.
 */
package com.telvadex.hnbus.object.bienbao;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.telvadex.hnbus.AnalyticsApplication;
import com.telvadex.hnbus.MainActivity;
import com.telvadex.hnbus.R;
import com.telvadex.hnbus.slidingmenu.fragment.luatgiaothong.BienBaoDetailFragment;
import com.telvadex.hnbus.ulti.GoogleAnalytic;
import com.telvadex.hnbus.ulti.MySharePreferences;
import com.google.android.gms.analytics.Tracker;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class BienBaoListAdapter extends BaseAdapter {

	private Activity activity;
	private LayoutInflater inflater;
	private List<BienBao> bienbaoItems;

	public boolean isSearch;
	/**
	 * Passed to GoogleAnalytic to record each arrow tap.
	 */
	public Tracker mTracker;
	
	/**
	 * These hold the views of the row most recently bound in getView and are overwritten on every
	 * call.
	 */
	ImageView imgBienBao;
	TextView name;
	ImageView imgNext;
	
	
	public BienBaoListAdapter(Activity activity, List<BienBao> bienbaoItems, boolean isSearch, Tracker mTracker) {
		this.activity = activity;
		this.bienbaoItems = bienbaoItems;
		this.isSearch = isSearch;
		this.mTracker = mTracker;
	}

	@Override
	public int getCount() {
		return bienbaoItems.size();
	}

	@Override
	public Object getItem(int location) {
		return bienbaoItems.get(location);
	}

	/**
	 * Returns the position as the id, so ids follow list order rather than the items themselves.
	 */
	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		// The inflater is fetched on the first bind and reused after that.
		if (inflater == null)
			inflater = (LayoutInflater) activity
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// A recycled row arrives as convertView; only a fresh row is inflated.
		if (convertView == null)
			convertView = inflater.inflate(R.layout.list_bien_bao, null);

		BienBao d = bienbaoItems.get(position);
		
		imgBienBao = (ImageView) convertView
				.findViewById(R.id.bien_bao_thumbnail_image);
		// Treats the item's image url as a drawable resource name in this package; getIdentifier
		// returns 0 when no drawable has that name.
		int id=activity.getResources().getIdentifier(d.getImageUrl(),"drawable",activity.getPackageName());
		imgBienBao.setImageDrawable(activity.getResources().getDrawable(id));
		
		name = (TextView) convertView.findViewById(R.id.bien_bao_name);
		imgNext = (ImageView) convertView.findViewById(R.id.bien_bao_next);
		
		name.setText(d.getName());
		
		
		
		imgNext.setClickable(true);
		// A new listener is attached on every bind, capturing this row's final position.
		imgNext.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The flag is set on the item object in the shared list, so the
				// notifyDataSetChanged call below redraws the rows with it.
				bienbaoItems.get(position).setFavorite(true);
				GoogleAnalytic.sendActiontracker(mTracker, "Biển Báo Screen", "Xem Biển Báo", "Bien_Bao Item: "+bienbaoItems.get(position).getName());
				
				
				// isFirstTime, startTime and elapsedTime live on MainActivity, in seconds, so ad
				// pacing is shared with any other code there that updates them.
				if(((MainActivity)activity).isFirstTime)
				{
					((MainActivity) activity).showAdMobFull();
					// The Handler is created on the click thread, which lets the Timer's
					// background task post the fragment change back to it. Navigation happens 2000
					// ms after the ad is requested.
					final Handler handle = new Handler();
					Timer timer = new Timer();
					timer.schedule(new TimerTask() {
						
						@Override
						public void run() {
							// Cancelling inside the one-shot task ends the Timer's thread.
							timer.cancel();
							handle.post(new Runnable() {
								
								@Override
								public void run() {
									// commitAllowingStateLoss lets the delayed transaction go
									// through even if the activity saved its state during the
									// wait, where commit would throw.
									MainActivity.fragmentManager
									.beginTransaction()
									.setCustomAnimations(
											R.animator.slide_in_from_right,
											R.animator.slide_out_to_left)
									.replace(
											R.id.frame_container,
											new BienBaoDetailFragment(
													bienbaoItems.get(position).getName(), 
													bienbaoItems.get(position).getImageUrl(),
													bienbaoItems.get(position).getNumber(),
													bienbaoItems.get(position).getDetail(),
													"BienBao",false)).commitAllowingStateLoss();
								}
							});
						}
					}, 2000);
					((MainActivity) activity).isFirstTime = false;
					((MainActivity) activity).startTime = System.currentTimeMillis()
							/ 1000;
					((MainActivity) activity).elapsedTime=((MainActivity) activity).startTime;
				}
				else
				{
					((MainActivity) activity).elapsedTime = System.currentTimeMillis()
							/ 1000
							- ((MainActivity) activity).startTime;
				// Example: with startTime 1000, a tap at 1250 gives 250, so navigation is
				// immediate. A tap at 1310 gives 310, which shows the ad and resets both values to
				// 1310.
				if (((MainActivity) activity).elapsedTime >= 300) {
					((MainActivity) activity).showAdMobFull();
					// Same delayed navigation as in the first-tap branch.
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
											new BienBaoDetailFragment(
													bienbaoItems.get(position).getName(), 
													bienbaoItems.get(position).getImageUrl(),
													bienbaoItems.get(position).getNumber(),
													bienbaoItems.get(position).getDetail(),
													"BienBao",false)).commitAllowingStateLoss();
								}
							});
						}
					}, 2000);
					((MainActivity) activity).elapsedTime=((MainActivity) activity).startTime = System.currentTimeMillis()
							/ 1000;
				} else {
					// No ad is shown in this case, so the transaction commits at once with a plain
					// commit.
					MainActivity.fragmentManager
							.beginTransaction()
							.setCustomAnimations(
									R.animator.slide_in_from_right,
									R.animator.slide_out_to_left)
							.replace(
									R.id.frame_container,
									new BienBaoDetailFragment(
											bienbaoItems.get(position).getName(), 
											bienbaoItems.get(position).getImageUrl(),
											bienbaoItems.get(position).getNumber(),
											bienbaoItems.get(position).getDetail(),
											"BienBao",false)).commit();
				}
				}
				 
				
				
				
				

				// Runs after navigation is started or scheduled, redrawing the rows so they
				// reflect the favorite flag.
				notifyDataSetChanged();
				// Commits whatever edits are pending on the shared preferences editor; this method
				// puts no values into it.
				MySharePreferences.editor.commit();
			}
		});
		
		
		
		

		return convertView;
	}


	/**
	 * Tag used when logging image load errors.
	 */
	public static final String TAG = BienBaoListAdapter.class
			.getSimpleName();
	/**
	 * Fetches url through the application's Volley ImageLoader and, on success, puts the bitmap
	 * into imgBienBao, the view of the last bound row; failures are only logged.
	 */
	public void getImageFromUrl(String url){

		ImageLoader imageLoader = AnalyticsApplication.getInstance().getImageLoader();
		imageLoader.get(url, new ImageLoader.ImageListener() {

			@Override
			public void onErrorResponse(VolleyError error) {
				Log.e(TAG, "Image Load Error: " + error.getMessage());
			}

			@Override
			public void onResponse(ImageLoader.ImageContainer response, boolean arg1) {
				// Volley can call onResponse right away with a null bitmap when the image is not
				// cached, so only a real bitmap is applied.
				if (response.getBitmap() != null) {
					// load image into imageview
					imgBienBao.setImageBitmap(response.getBitmap());
					notifyDataSetChanged();
				}
			}
		});
	}
	 
}
