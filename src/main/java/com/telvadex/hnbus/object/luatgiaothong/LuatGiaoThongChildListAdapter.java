/*
 * Backs a ListView of LuatGiaoThongChild items: each row shows the item's name, and a tap on its
 * arrow icon marks the item as favourite, sends an analytics event, and replaces MainActivity's
 * frame container with a LuatGiaoThongDetailFragment for that item. The list is then redrawn and
 * the shared MySharePreferences editor is committed. Unlike the other adapters in this package,
 * the tap opens the screen at once and never checks the ad timing.
 */
package com.telvadex.hnbus.object.luatgiaothong;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.telvadex.hnbus.MainActivity;
import com.telvadex.hnbus.R;
import com.telvadex.hnbus.slidingmenu.fragment.luatgiaothong.LuatGiaoThongDetailFragment;
import com.telvadex.hnbus.ulti.GoogleAnalytic;
import com.telvadex.hnbus.ulti.MySharePreferences;
import com.google.android.gms.analytics.Tracker;

import java.util.List;

public class LuatGiaoThongChildListAdapter extends BaseAdapter {
	private Activity activity;
	private LayoutInflater inflater;
	private List<LuatGiaoThongChild> luatItems;

	TextView name;
	ImageView imgNext;
	public boolean isSearch;
	
	public Tracker mTracker;
	public LuatGiaoThongChildListAdapter(Activity activity, List<LuatGiaoThongChild> luatItems, boolean isSearch, Tracker mTracker) {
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

		// The inflater is fetched lazily on the first bind; a recycled convertView skips
		// inflation.
		if (inflater == null)
			inflater = (LayoutInflater) activity
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		if (convertView == null)
			convertView = inflater.inflate(R.layout.list_luat_giao_thong_child, null);

		// Overwritten on every bind, so these fields point only at the last row bound.
		name = (TextView) convertView.findViewById(R.id.luat_giao_thong_child_name);
		imgNext = (ImageView) convertView.findViewById(R.id.luat_giao_thong_child_next);

		LuatGiaoThongChild d = luatItems.get(position);
		name.setText(d.getName());

		imgNext.setClickable(true);
		// Rebound on every bind, so a recycled row acts on the item at its current position.
		imgNext.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The item in the list is changed before the fragment is built, so the detail
				// fragment receives it with the favourite flag already true.
				luatItems.get(position).setFavorite(true);
				GoogleAnalytic.sendActiontracker(mTracker, "Luật Giao Thông Screen", "Xem Luật Giao Thông", "Luat_Giao_Thong Item: "+luatItems.get(position).getName());
				
				MainActivity.fragmentManager
						.beginTransaction()
						.setCustomAnimations(R.animator.slide_in_from_right,
								R.animator.slide_out_to_left)
						.replace(R.id.frame_container, new LuatGiaoThongDetailFragment(luatItems.get(position))).commit();

				// Redraws the rows so the changed favourite state can show.
				notifyDataSetChanged();
				

				// Commits whatever is pending on the shared static editor; nothing in this adapter
				// puts values into it.
				MySharePreferences.editor.commit();
			}
		});

		
		return convertView;
	}

	
}
