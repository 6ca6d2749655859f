/*
 * Binds a list of PoliceHotLine entries to list rows, showing each entry's name and phone number,
 * with the row's phone icon acting as a call button. The click handler reads the entry through the
 * position captured when the row was bound. It then sets the favorite flag, dials the number,
 * sends an analytics event through the tracker given to the constructor, calls
 * notifyDataSetChanged and commits the shared preferences editor, in that order. The list passed
 * in is kept by reference, not copied, so the row count and items track the caller's list.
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

public class PoliceHotLineListAdapter extends BaseAdapter {
	private Activity activity;
	private LayoutInflater inflater;
	public Tracker mTracker;
	/**
	 * Reassigned for each row in getView, so these fields only hold the views of the last row
	 * bound.
	 */
	TextView name, description;
	ImageView imgPolice, imgPhone;
	public boolean isSearch;
	private List<PoliceHotLine> policeItems;

	public PoliceHotLineListAdapter(Activity activity, List<PoliceHotLine> policeList, boolean isSearch, Tracker mTracker) {
		this.activity = activity;
		this.policeItems = policeList;
		this.isSearch = isSearch;
		this.mTracker = mTracker;
	}

	@Override
	public int getCount() {
		return policeItems.size();
	}

	@Override
	public Object getItem(int location) {
		return policeItems.get(location);
	}

	@Override
	public long getItemId(int position) {
		// Position doubles as the id, so ids are not stable across reordering or removal.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		// Inflation happens only for a new row; a recycled convertView keeps its layout and just
		// gets fresh text and a new click listener.
		if (inflater == null)
			inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		if (convertView == null)
			convertView = inflater.inflate(R.layout.list_police_hotline, null);
		imgPolice = (ImageView) convertView.findViewById(R.id.police_hotline_thumbnail_image);
		name = (TextView) convertView.findViewById(R.id.police_hotline_name);
		description = (TextView) convertView.findViewById(R.id.police_hotline_description);
		imgPhone = (ImageView) convertView.findViewById(R.id.police_hotline_phone);
		final PoliceHotLine d = policeItems.get(position);
		name.setText(d.getName());

		description.setText(d.getPhone());
		imgPhone.setClickable(true);
		imgPhone.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// Uses policeItems.get(position) rather than d, so a change to the list before the
				// click affects which entry is flagged and called.
				policeItems.get(position).setFavorite(true);
				if (isSearch) {

					for (int i = 0; i < MySharePreferences.policeHotLineList.size(); i++) {
						if (MySharePreferences.policeHotLineList.get(i).getName()
								.equals(policeItems.get(position).getName())) {
							break;
						}
					}

				}
				try {
					Intent my_callIntent = new Intent(Intent.ACTION_CALL);
					// The number is used as-is after the tel: scheme; a number with spaces or
					// other characters is passed unchanged to the dialer.
					my_callIntent.setData(Uri.parse("tel:" + policeItems.get(position).getPhone()));
					// here the word 'tel' is important for making a call...
					activity.startActivity(my_callIntent);
				} catch (ActivityNotFoundException e) {
					// Shown only when no activity handles the call intent; the exception message
					// follows the text directly.
					Toast.makeText(activity.getApplicationContext(), "Error in your phone call" + e.getMessage(),
							Toast.LENGTH_LONG).show();
				}
				GoogleAnalytic.sendActiontracker(mTracker, "Đường dây nóng Screen", "Gọi Điện Thoại", "SĐT Hotline: "
						+ policeItems.get(position).getName());
				// Redraws the list after the favorite change, then commits the editor kept
				// statically in MySharePreferences.
				notifyDataSetChanged();
				MySharePreferences.editor.commit();
			}
		});

		return convertView;
	}
}
