/*
 * Binds a list of BusHotLine entries to list rows, showing each entry's name and phone number and
 * turning the row's phone icon into a call button. A click on that icon marks the entry as
 * favorite, starts a phone call to its number, reports the call to analytics through the supplied
 * tracker, redraws the list and commits the shared preferences editor. Only the list reference is
 * stored, so getCount and getItem follow any later changes the caller makes to it.
 */
package com.telvadex.hnbus.object.hotline;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.telvadex.hnbus.R;
import com.telvadex.hnbus.ulti.GoogleAnalytic;
import com.telvadex.hnbus.ulti.MySharePreferences;
import com.google.android.gms.analytics.Tracker;

import java.util.List;

public class BusHotLineListAdapter extends BaseAdapter {
	private Activity activity;
	private LayoutInflater inflater;
	public Tracker mTracker;
	/**
	 * These view fields are reassigned on every getView call, so between calls they point at the
	 * row bound most recently.
	 */
	TextView name, description;
	ImageView imgBus, imgPhone;
	public boolean isSearch;
	private List<BusHotLine> busItems;

	public BusHotLineListAdapter(Activity activity, List<BusHotLine> busList, boolean isSearch, Tracker mTracker) {
		this.activity = activity;
		this.busItems = busList;
		this.isSearch = isSearch;
		this.mTracker = mTracker;
	}

	@Override
	public int getCount() {
		return busItems.size();
	}

	@Override
	public Object getItem(int location) {
		return busItems.get(location);
	}

	@Override
	public long getItemId(int position) {
		// Ids are the positions themselves, so an item's id changes if the list is reordered.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		// The inflater is fetched once on the first call; a recycled convertView skips inflation
		// and is only rebound below.
		if (inflater == null)
			inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		if (convertView == null)
			convertView = inflater.inflate(R.layout.list_bus_hotline, null);
		imgBus = (ImageView) convertView.findViewById(R.id.but_hotline_thumbnail_image);
		name = (TextView) convertView.findViewById(R.id.but_hotline_name);
		description = (TextView) convertView.findViewById(R.id.but_hotline_number);
		imgPhone = (ImageView) convertView.findViewById(R.id.but_hotline_phone);

		final BusHotLine d = busItems.get(position);
		name.setText(d.getName());

		description.setText(d.getPhone());
		imgPhone.setClickable(true);
		imgPhone.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// The entry is looked up again by the captured position at click time, so it is
				// whatever sits at that index when the icon is tapped.
				busItems.get(position).setFavorite(true);

				try {
					Intent my_callIntent = new Intent(Intent.ACTION_CALL);
					my_callIntent.setData(Uri.parse("tel:" + busItems.get(position).getPhone()));
					// here the word 'tel' is important for making a call...
					activity.startActivity(my_callIntent);
				} catch (ActivityNotFoundException e) {
					// Reached when no app handles the tel: URI; the exception message is appended
					// straight after the text with no separator.
					Toast.makeText(activity.getApplicationContext(), "Error in your phone call" + e.getMessage(),
							Toast.LENGTH_LONG).show();
				}
				GoogleAnalytic.sendActiontracker(mTracker, "Đường dây nóng Screen", "Gọi Điện Thoại",
						"SĐT Hotline: " + busItems.get(position).getName());
				// Redraws the rows after the favorite flag changed, then commits the static editor
				// held by MySharePreferences.
				notifyDataSetChanged();
				MySharePreferences.editor.commit();
			}
		});

		return convertView;
	}
}
