/*
 * Binds Taxi objects to rows showing name, phone, a call icon and a favorite icon. The call icon
 * starts an ACTION_CALL intent and logs to analytics. The favorite icon flips the Taxi's flag and
 * writes 1 or 0 under a "taxi_<index>" key through the static MySharePreferences editor, then
 * commits. In search mode the list is a subset, so the index in that key is found by matching
 * names against MySharePreferences.taxiList. In normal mode the row position is used as the index.
 * Every view handed out is also appended to the public views list.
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

import java.util.ArrayList;
import java.util.List;

public class TaxiListAdapter extends BaseAdapter {
	private Activity activity;
	private LayoutInflater inflater;
	private List<Taxi> taxiItems;
	ImageView imgTaxi;
	ImageView imgCall;
	ImageView imgFavorite;
	TextView phone;
	TextView name;
	/**
	 * Grows on every getView, recycled views included, so the same view can appear in it many
	 * times.
	 */
	public ArrayList<View> views = new ArrayList<View>();
	/**
	 * True when taxiItems is a filtered list whose positions do not line up with the preference
	 * keys.
	 */
	public boolean isSearch;
	public Tracker mTracker;

	public TaxiListAdapter(Activity activity, List<Taxi> taxiItems, boolean isSearch, Tracker mTracker) {
		this.activity = activity;
		this.taxiItems = taxiItems;
		this.isSearch = isSearch;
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
		if (inflater == null) {
			inflater = (LayoutInflater) activity
					.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
		}
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.list_taxi, null);
		}
		
		// Added before binding; nothing here ever removes entries.
		views.add(convertView);
		
		imgTaxi = (ImageView) convertView.findViewById(R.id.taxi_thumbnail_image);
		name = (TextView) convertView.findViewById(R.id.taxi_name);
		phone = (TextView) convertView.findViewById(R.id.taxi_phone);
		imgCall = (ImageView) convertView.findViewById(R.id.taxi_call);
		imgFavorite = (ImageView) convertView.findViewById(R.id.taxi_favorite);

		// getting taxi data for the row
		Taxi taxi = taxiItems.get(position);
		name.setText(taxi.getName());
		phone.setText(taxi.getPhone());
		
		imgCall.setClickable(true);
		imgCall.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				try {
					Intent my_callIntent = new Intent(Intent.ACTION_CALL);
					// Reads the list at click time using the captured position.
					my_callIntent.setData(Uri.parse("tel:"+taxiItems.get(position).getPhone()));
					activity.startActivity(my_callIntent);
				} catch (ActivityNotFoundException e) {
					Toast.makeText(
							activity.getApplicationContext(),
							"Error in your phone call"
									+ e.getMessage() , Toast.LENGTH_LONG)
							.show();
				}
				GoogleAnalytic.sendActiontracker(mTracker,"Danh sách taxi Screen","Call Taxi","Taxi Item: "+taxiItems.get(position).getName());
			}
		});

		// The icon reflects the model flag, so redrawing after notifyDataSetChanged restores it
		// from each Taxi's isFavorite.
		if(taxi.isFavorite()==true){
			imgFavorite.setImageResource(R.drawable.btn_fav_1);
		}else{
			imgFavorite.setImageResource(R.drawable.btn_fav_2);
		}
		
		imgFavorite.setClickable(true);
		imgFavorite.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The flag is read from the model at click time, so each tap toggles it: false
				// becomes true and true becomes false.
				if(taxiItems.get(position).isFavorite() == false){
					imgFavorite.setImageResource(R.drawable.btn_fav_1);
					taxiItems.get(position).setFavorite(true);
					if(isSearch==true){
						// The first name match wins. For example, a search row at position 0 whose
						// taxi sits at index 3 of taxiList writes "taxi_3" = 1. If no name
						// matches, no key is written.
						for (int i = 0; i < MySharePreferences.taxiList.size(); i++) {
							if(MySharePreferences.taxiList.get(i).getName().equals(taxiItems.get(position).getName())){
								MySharePreferences.editor.putInt("taxi_"+i, 1);
								break;
							}
						}
					}else{
						// Outside search mode the position is the index in the full list, so row 2
						// writes "taxi_2" = 1.
						MySharePreferences.editor.putInt("taxi_"+position, 1);
					}
					Toast.makeText(activity, "Đã thêm taxi " + taxiItems.get(position).getName()
	 						+ " vào danh sách ưa thích...", Toast.LENGTH_SHORT).show();
					GoogleAnalytic.sendActiontracker(mTracker,"Danh sách taxi Screen","Add Taxi To Favorite","Taxi Item: "+taxiItems.get(position).getName());
				}else{
					imgFavorite.setImageResource(R.drawable.btn_fav_2);
					taxiItems.get(position).setFavorite(false);
					if(isSearch==true){
						// Same name lookup as above, writing 0 to clear the stored favorite.
						for (int i = 0; i < MySharePreferences.taxiList.size(); i++) {
							if(MySharePreferences.taxiList.get(i).getName().equals(taxiItems.get(position).getName())){
								MySharePreferences.editor.putInt("taxi_"+i, 0);
								break;
							}
						}
					}else{
						MySharePreferences.editor.putInt("taxi_"+position, 0);
					}
					Toast.makeText(activity, "Đã loại taxi " + taxiItems.get(position).getName()
	 						+ " khỏi danh sách ưa thích...", Toast.LENGTH_SHORT).show();
					GoogleAnalytic.sendActiontracker(mTracker,"Danh sách taxi Screen","Remove Taxi From Favorite","Taxi Item: "+taxiItems.get(position).getName());
				}
				// Refreshes every row's icon from the model, then commits the key written above so
				// it is stored.
				notifyDataSetChanged();
				MySharePreferences.editor.commit();
			}
		});

		return convertView;
	}
}
