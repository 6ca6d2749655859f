/*
 * Binds entertainment items to list rows, showing each title and a thumbnail loaded through the
 * application's Volley ImageLoader. The next button opens the item's URL. A URL containing "id="
 * is turned into a market details link first; if that cannot open, the raw URL is tried, and if
 * that also fails, a toast is shown. Each open is logged to analytics through MainActivity's
 * static tracker.
 */
package com.telvadex.hnbus.object.giaitri;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.telvadex.hnbus.AnalyticsApplication;
import com.telvadex.hnbus.MainActivity;
import com.telvadex.hnbus.R;
import com.telvadex.hnbus.ulti.GoogleAnalytic;
import com.telvadex.hnbus.ulti.MySharePreferences;
import com.google.android.gms.analytics.Tracker;

import java.util.List;

public class RelaxListAdapter extends BaseAdapter {
	public static final String TAG = RelaxListAdapter.class.getSimpleName();

	private Activity activity;
	private LayoutInflater inflater;
	private List<Relax> relaxItems;
	public boolean isSearch;
	public Tracker mTracker;
	ImageView imgRelax;
	TextView name;
	TextView description;
	ImageView imgNext;

	public RelaxListAdapter(Activity activity, List<Relax> relaxItems,
			boolean isSearch, Tracker mTracker) {
		this.activity = activity;
		this.relaxItems = relaxItems;
		this.isSearch = isSearch;
		this.mTracker = mTracker;
	}

	@Override
	public int getCount() {
		return relaxItems.size();
	}

	@Override
	public Object getItem(int location) {
		return relaxItems.get(location);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		if (inflater == null)
			inflater = (LayoutInflater) activity
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		if (convertView == null)
			convertView = inflater.inflate(R.layout.list_relax, null);

		imgRelax = (ImageView) convertView
				.findViewById(R.id.relax_thumbnail_image);
		name = (TextView) convertView.findViewById(R.id.relax_name);
		description = (TextView) convertView
				.findViewById(R.id.relax_description);
		imgNext = (ImageView) convertView.findViewById(R.id.relax_next);

		// getting relax data for the row
		Relax d = relaxItems.get(position);
		name.setText(d.getTitle());

		imgNext.setClickable(true);
		imgNext.setOnClickListener(new View.OnClickListener() {

			public void onClick(final View v) {

				Intent intent = new Intent(Intent.ACTION_VIEW);
								int index = relaxItems.get(position).getUrl().indexOf("id=");
								// A URL with no id is no store link: it opens as it is
								String idRelax = index < 0 ? "" : relaxItems.get(position).getUrl().substring(index, relaxItems.get(position).getUrl().length());
								intent.setData(Uri.parse(index < 0 ? relaxItems.get(position).getUrl() : "market://details?" + idRelax));
								// If no app handles the market link, the same intent is retried
								// with the item's original URL.
								if (!MyStartActivity(intent)) {
									intent.setData(Uri.parse(relaxItems.get(position).getUrl()));
									if (!MyStartActivity(intent)) {
										// We were not able to start the browser for some
										// reason. Popup an error.
										Toast.makeText(
												activity.getApplicationContext(),
												"Could not open Android market, please install the market app.",
												Toast.LENGTH_SHORT).show();
									}
								}
								GoogleAnalytic.sendActiontracker(MainActivity.mTracker,
										"Giải Trí Screen", "View Giai_Tri Item",
										"Giai_Tri Item: "
												+ relaxItems.get(position).getTitle());
							}

		});

		// The image URL comes from MySharePreferences.relaxList at the same position, not from
		// relaxItems. That list must therefore line up with relaxItems and hold at least
		// getCount() entries.
		getImageFromUrl(MySharePreferences.relaxList.get(position).getImage());
		return convertView;
	}

	/**
	 * Returns false only when no activity can handle the intent; any other exception still
	 * propagates.
	 */
	private boolean MyStartActivity(Intent aIntent) {
		try {
			activity.startActivity(aIntent);
			return true;
		} catch (ActivityNotFoundException e) {
			return false;
		}
	}

	public void getImageFromUrl(String url) {
		ImageLoader imageLoader = AnalyticsApplication.getInstance()
				.getImageLoader();
		// Captures the current row's ImageView before the asynchronous load, so a later getView
		// that reassigns imgRelax does not change where this image lands.
		final ImageView target = imgRelax;
		imageLoader.get(url, new ImageLoader.ImageListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				Log.e(TAG, "Image Load Error: " + error.getMessage());
			}

			@Override
			public void onResponse(ImageLoader.ImageContainer response, boolean arg1) {
				// Volley calls onResponse at once with a null bitmap when the image is not cached,
				// so only a real bitmap is applied.
				if (response.getBitmap() != null) {
					// load image into imageview
					target.setImageBitmap(response.getBitmap());
					// The refresh runs getView again, which requests the same URL; Volley then
					// answers from its cache with a bitmap.
					RelaxListAdapter.this.notifyDataSetChanged();
				}
			}
		});
	}
}
