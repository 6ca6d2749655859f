/*
 * Shows the police hotline list. Each view creation loads rows from the CongAn table of
 * giaothong.sqlite into the list kept statically in MySharePreferences, sets each entry's favorite
 * flag from saved preferences, and binds that list to a PoliceHotLineListAdapter. All eight
 * toolbar actions are hidden, and tapping a row sends an analytics event carrying the entry's
 * name. Because the list is shared static state, the load must happen before the favorite loop and
 * the adapter read it.
 */
package com.telvadex.hnbus.slidingmenu.fragment.hotline;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;

import com.telvadex.hnbus.MainActivity;
import com.telvadex.hnbus.R;
import com.telvadex.hnbus.database.DataAdapter;
import com.telvadex.hnbus.object.hotline.PoliceHotLine;
import com.telvadex.hnbus.object.hotline.PoliceHotLineListAdapter;
import com.telvadex.hnbus.ulti.AlertDialogManager;
import com.telvadex.hnbus.ulti.GoogleAnalytic;
import com.telvadex.hnbus.ulti.MySharePreferences;

public class PoliceHotLineFragment extends Fragment {
	public static final String PREFS_NAME = "MyPrefsFile";
	private ListView listView;
	private PoliceHotLineListAdapter adapter;
	AlertDialogManager alert = new AlertDialogManager();
    public boolean isSearch;
	public PoliceHotLineFragment() {}
	/**
	 * A framework recreation goes through the no-argument constructor, which leaves isSearch
	 * false.
	 */
	public PoliceHotLineFragment(boolean isSearch) {this.isSearch=isSearch;}
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
    	View rootView = inflater.inflate(R.layout.activity_police_hot_line, container, false);
    	setHasOptionsMenu(true);
    	// Has to come first, since the favorite loop and the adapter below both read
    	// MySharePreferences.policeHotLineList, which this call passes to the data adapter.
    	getPoliceHotLineData();
    	
    	
    	// Overwrites the static preference handle and editor in MySharePreferences with ones for
    	// PREFS_NAME, so later readers of those fields use this file.
    	MySharePreferences.preferences = getActivity().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        MySharePreferences.editor = MySharePreferences.preferences.edit();
    	// The favorite key follows the list index, so index 0 reads police_hot_line_0. A stored 1
    	// sets the flag, and anything else, including a missing key that defaults to 0, clears it,
    	// so every entry is reset on each creation.
    	for(int i=0; i<MySharePreferences.policeHotLineList.size();i++){
        	int isFavorite=MySharePreferences.preferences.getInt("police_hot_line_"+i, 0);
        	if(isFavorite==1){
        		MySharePreferences.policeHotLineList.get(i).setFavorite(true);
        	}else{
        		MySharePreferences.policeHotLineList.get(i).setFavorite(false);
        	}
        }
        listView = (ListView) rootView
                .findViewById(R.id.list_result_police_hotline);
        adapter = new PoliceHotLineListAdapter(getActivity(), MySharePreferences.policeHotLineList, false, MainActivity.mTracker);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new ListViewListener());
        return rootView;
    }
    /**
     * Uses giaothong.sqlite rather than the bus database. It opens the file, passes the shared
     * list with a query for all columns of the CongAn table, and closes the file after the call
     * returns.
     */
    public void getPoliceHotLineData() {
		DataAdapter db;
		db = DataAdapter.getInstance(getActivity().getApplicationContext());
		db.open("giaothong.sqlite");
		String query;
		query = "SELECT * FROM CongAn";
		db.getCongAnHotLine(MySharePreferences.policeHotLineList, query);
		db.close("giaothong.sqlite");
	}
    @Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
	    super.onCreateOptionsMenu(menu, inflater);
	}
	@Override
	public void onPrepareOptionsMenu(Menu menu) {
	    super.onPrepareOptionsMenu(menu);
	    // Each findItem result is used without a null check, so the menu must hold all eight ids
	    // or hiding them throws.
	    MenuItem searchItem = menu. findItem(R.id.action_search);
	    searchItem.setVisible(false);
	    MenuItem deleteItem = menu.findItem(R.id.action_delete);
	    deleteItem.setVisible(false);
	    MenuItem mapItem = menu.findItem(R.id.action_map);
	    mapItem.setVisible(false);
	    MenuItem favoriteItemOn = menu.findItem(R.id.action_favorite_on);
	    favoriteItemOn.setVisible(false);
	    MenuItem favoriteItemOff = menu.findItem(R.id.action_favorite_off);
	    favoriteItemOff.setVisible(false);
	    MenuItem shareItem = menu.findItem(R.id.action_share);
	    shareItem.setVisible(false);
	    MenuItem uploadItem = menu.findItem(R.id.action_upload);
	    uploadItem.setVisible(false);
	    MenuItem settingItem = menu.findItem(R.id.action_settings);
	    settingItem.setVisible(false);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
	    switch (item.getItemId()) {
	    }

	    return super.onOptionsItemSelected(item);
	}
	/**
	 * Only ever set as the item click listener, and its two scroll callbacks have empty bodies.
	 */
	class ListViewListener implements AdapterView.OnItemClickListener, AbsListView.OnScrollListener{

		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {			
		}
		@Override
		public void onScroll(AbsListView view, int firstVisibleItem,
				int visibleItemCount, int totalItemCount) {			
		}
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			// The adapter's getItem must return PoliceHotLine objects for this cast to succeed.
			PoliceHotLine d = (PoliceHotLine) parent.getAdapter().getItem(position);
      	    GoogleAnalytic.sendActiontracker(MainActivity.mTracker , "Đường dây nóng Screen", "View Police_HotLine Item", "Police_HotLine Item: " + d.getName());
		}
	}	
}
