/*
 * A list adapter for all bus routes. Each row shows the route name, its number and its direction,
 * and the name and direction are rendered as HTML. The star icon toggles a route's favourite flag.
 * The new state is written as 1 or 0 under "bus_<index>", where the index is the route's place in
 * MySharePreferences.busList, and then committed. setTextGo and resetTextGo keep a per-route
 * bolded copy of the direction in boldGo, which getView shows in place of the plain text.
 */
package com.telvadex.hnbus.object.bus;

import android.app.Activity;
import android.content.Context;
import android.text.Html;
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

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BusListAdapter extends BaseAdapter {
	private Activity activity;
	private LayoutInflater inflater;
	private List<Bus> busItems;
	public boolean isSearch;
	public Tracker mTracker;

	ImageView imgBus, imgFavorite;
	TextView number_in_image, name, wayGo;
	// The marked-up direction of each route that setTextGo bolded, shown until resetTextGo
	private Map<Bus, String> boldGo = new HashMap<Bus, String>();

	public BusListAdapter(Activity activity, List<Bus> busItems, boolean search, Tracker tracker) {
		this.activity = activity;
		this.busItems = busItems;
		this.isSearch = search;
		this.mTracker = tracker;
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
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		if (inflater == null)
			inflater = (LayoutInflater) activity
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		if (convertView == null)
			convertView = inflater.inflate(R.layout.list_bus, null);

		imgBus = (ImageView) convertView.findViewById(R.id.bus_thumbnail_image);
		name = (TextView) convertView.findViewById(R.id.bus_name);
		number_in_image = (TextView) convertView.findViewById(R.id.bus_thumbnail_text);
		wayGo = (TextView) convertView.findViewById(R.id.bus_way_go);
		imgFavorite = (ImageView) convertView.findViewById(R.id.favorite);

		Bus b = busItems.get(position);

		// Html.fromHtml lets markup in names and in boldGo entries show as formatting and not as
		// literal tags.
		name.setText(Html.fromHtml(b.getName()));
		number_in_image.setText(b.getNumber());
		// A bolded copy from setTextGo takes priority over the plain direction until resetTextGo
		// removes it.
		wayGo.setText(Html.fromHtml(boldGo.containsKey(b) ? boldGo.get(b) : b.getGo()));

		if (b.isFavorite())
			imgFavorite.setImageResource(R.drawable.btn_fav_1);
		else
			imgFavorite.setImageResource(R.drawable.btn_fav_2);
		imgFavorite.setClickable(true);
		imgFavorite.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Preferences are keyed by index in MySharePreferences.busList, so the route is
				// matched there by name; if no name matches, pos stays 0 and key "bus_0" is
				// written.
				int pos = 0;
				for (int i = 0; i < MySharePreferences.busList.size(); i++) {
					if (MySharePreferences.busList.get(i).getName()
							.equals(busItems.get(position).getName())) {
						pos = i;
						break;
					}
				}
				// Toggle: the in-memory flag, the stored value (1 on, 0 off), a toast and an
				// analytics event all change together.
				if (!busItems.get(position).isFavorite()) {
					imgFavorite.setImageResource(R.drawable.btn_fav_1);
					busItems.get(position).setFavorite(true);
					MySharePreferences.editor.putInt("bus_" + pos, 1);
					Toast.makeText(activity,
							"Đã thêm tuyến xe vào danh sách ưa thích...",
							Toast.LENGTH_SHORT).show();
					GoogleAnalytic.sendActiontracker(mTracker, "Danh sách xe bus Screen", "Add Bus To Favorite", "Bus Item: " + busItems.get(position).getName());
				} else {
					imgFavorite.setImageResource(R.drawable.btn_fav_2);
					busItems.get(position).setFavorite(false);
					MySharePreferences.editor.putInt("bus_" + pos, 0);
					Toast.makeText(activity,
							"Đã loại tuyến xe khỏi danh sách ưa thích...",
							Toast.LENGTH_SHORT).show();
					GoogleAnalytic.sendActiontracker(mTracker, "Danh sách xe bus Screen", "Remove Bus From Favorite", "Bus Item: " + busItems.get(position).getName());
				}
				// Rebinding redraws every visible row so each star icon matches its route's
				// current flag.
				BusListAdapter.this.notifyDataSetChanged();
				// Until commit, the putInt changes above are only staged in the editor.
				MySharePreferences.editor.commit();
			}
		});

		return convertView;
	}

	/**
	 * Bolds the first occurrence of text in route pos's direction and adds a space after the
	 * closing tag. Example: for a direction of "A - B - C" and text "B", start is 4 and end is 5,
	 * giving "A - <b>B</b>  - C".
	 */
	public void setTextGo(String text, int pos) {
		// text must occur in the direction; if it does not, indexOf gives -1 and the substring
		// call throws.
		int start = busItems.get(pos).getGo().indexOf(text);
		int end = start + text.length();
		String str = busItems.get(pos).getGo().substring(0, start) + "<b>"
				+ text + "</b> "
				+ busItems.get(pos).getGo().substring(end, busItems.get(pos).getGo().length());
		boldGo.put(busItems.get(pos), str);
		this.notifyDataSetChanged();
	}

	/**
	 * Shows route pos's direction as it is again.
	 */
	public void resetTextGo(int pos) {
		boldGo.remove(busItems.get(pos));
		this.notifyDataSetChanged();
	}
}
