/*
 * Turns a list of Taxi objects into rows that show each taxi's name and phone, each with a call
 * icon. Tapping the icon starts an ACTION_CALL intent for that taxi's number and logs the tap to
 * analytics. Each row view is inflated once and then reused through convertView. The widget fields
 * are reassigned on every getView, so they hold whatever row was bound most recently.
 * setSelectedItem, called from outside, gives one row a grey background and leaves the rest white.
 */
package com.telvadex.hnbus.object.taxi;

import android.app.Activity;
import android.content.ActivityNotFoundException;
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

public class TaxiFavoriteListAdapter extends BaseAdapter {
	private Activity activity;
	private LayoutInflater inflater;
	private List<Taxi> taxiItems;
	/**
	 * Reassigned by every getView call, so these refer to the last bound row's widgets rather than
	 * to any fixed row.
	 */
	ImageView imgTaxi;
	ImageView imgCall;
	TextView number;
	TextView name;
	public Tracker mTracker;

	public TaxiFavoriteListAdapter(Activity activity, List<Taxi> taxiItems, Tracker mTracker) {
		this.activity = activity;
		this.taxiItems = taxiItems;
		this.mTracker = mTracker;
	}

	@Override
	public int getCount() {
		return taxiItems.size();
	}

	@Override
	public Object getItem(int location) {
		return taxiItems.get(location);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// The inflater is fetched once, on the first row request, and kept for later rows.
		if (inflater == null) {
			inflater = (LayoutInflater) activity
					.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
		}
		// A recycled row keeps its inflated layout; only its contents are rebound below.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.list_taxi_favorite, null);
		}
		imgTaxi = (ImageView) convertView
				.findViewById(R.id.taxi_favorite_thumbnail_image);
		imgCall = (ImageView) convertView.findViewById(R.id.taxi_favorite_call);
		number = (TextView) convertView.findViewById(R.id.taxi_favorite_phone);
		name = (TextView) convertView.findViewById(R.id.taxi_favorite_name);

		// getting taxi data for the row
		Taxi taxi = taxiItems.get(position);
		name.setText(taxi.getName());
		number.setText(taxi.getPhone());
		
		imgCall.setClickable(true);
		imgCall.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				try {
					Intent my_callIntent = new Intent(Intent.ACTION_CALL);
					// position is captured per row, but the list is read at click time, so the
					// number dialed is whatever taxi sits at that index when tapped.
					my_callIntent.setData(Uri.parse("tel:"+taxiItems.get(position).getPhone()));
					activity.startActivity(my_callIntent);
				} catch (ActivityNotFoundException e) {
					// A missing call handler only produces a toast; the analytics event below sits
					// outside the try, so it is sent either way.
					Toast.makeText(
							activity.getApplicationContext(),
							"Error in your phone call"
									+ e.getMessage() , Toast.LENGTH_LONG)
							.show();
				}
				GoogleAnalytic.sendActiontracker(mTracker,"Danh sách taxi yêu thích Screen","Call Taxi","Taxi Item: "+taxiItems.get(position).getName());
				// Redraws the rows, then commits any edits pending on the static editor.
				notifyDataSetChanged();
				MySharePreferences.editor.commit();
			}
		});
		// With the default of -1 no position matches, so every row stays white until
		// setSelectedItem is called.
		if (position == selectedItem)
			convertView
					.setBackgroundColor(android.graphics.Color.rgb(235, 238, 240));
		else
			convertView.setBackgroundColor(android.graphics.Color.WHITE);
		return convertView;
	}

	/**
	 * -1 means no row is selected; any value outside 0..getCount()-1 has the same effect.
	 */
	private int selectedItem = -1;

	public void setSelectedItem(int selectedItem) {
		this.selectedItem = selectedItem;
	}
}
