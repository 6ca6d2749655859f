/*
 * Shows the DiemGiuXe entries flagged as favorites and lets the user remove one. Each favorite is
 * stored in shared preferences as an int under "diem_giu_xe_" plus the entry's index in
 * MySharePreferences.diemGiuXeList, and a value of 1 marks a favorite. onCreateView and loadData
 * filter that list into diemFavoriteList, which backs the adapter. A row tap records selected and
 * sets isSelected, and invalidateOptionsMenu then lets onPrepareOptionsMenu show the delete
 * action. Deleting writes 0 for the matched index and removes the row; tapping the background or
 * any other menu item only clears the selection.
 */
package com.telvadex.hnbus.slidingmenu.fragment.tracuu.favorite;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.telvadex.hnbus.MainActivity;
import com.telvadex.hnbus.R;
import com.telvadex.hnbus.object.diemgiuxe.DiemGiuXe;
import com.telvadex.hnbus.object.diemgiuxe.DiemGiuXeFavoriteListAdapter;
import com.telvadex.hnbus.ulti.GoogleAnalytic;
import com.telvadex.hnbus.ulti.MySharePreferences;

import java.util.ArrayList;

public class DiemGiuXeFavoriteFragment extends Fragment {
	
	private DiemGiuXeFavoriteListAdapter adapter;
	private ListView listView;
	private TextView tv;
	private ArrayList<DiemGiuXe> diemFavoriteList = new ArrayList<DiemGiuXe>();
	/**
	 * Position of the tapped row in diemFavoriteList, not in diemGiuXeList. It is read only while
	 * isSelected is true.
	 */
	private int selected = 0;
	private boolean isSelected = false;
	/**
	 * Becomes true once adapter and tv exist, which guards setUserVisibleHint against running
	 * before onCreateView.
	 */
	private boolean isFirstView = false;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
	
		View rootView = inflater.inflate(R.layout.activity_diem_giu_xe_favorite, container, false);

 	    setHasOptionsMenu(true);
 	    
 	    MySharePreferences.getDiemGiuXeData(getActivity().getApplicationContext());
 	    listView = (ListView) rootView.findViewById(R.id.list_result_diem_giu_xe_fav);
 	    
 	    diemFavoriteList.clear();
 	    // A stored value of exactly 1 counts, and a missing key reads as 0. Example: flags at
 	    // indices 1 and 4 give the two-row list [entry 1, entry 4].
 	    for (int i = 0; i < MySharePreferences.diemGiuXeList.size(); i++) {
     		int isFavorite = MySharePreferences.preferences.getInt("diem_giu_xe_"+i, 0);
     		if (isFavorite == 1) {
     			diemFavoriteList.add(MySharePreferences.diemGiuXeList.get(i));
     		}
 	    }
 	    
 	    adapter = new DiemGiuXeFavoriteListAdapter(getActivity(), diemFavoriteList, MainActivity.mTracker);
		listView.setAdapter(adapter);
		isFirstView = true;
		
		tv = (TextView) rootView.findViewById(R.id.tv_diem_giu_xe_fav);
	    if (diemFavoriteList.isEmpty()) {
	    	tv.setVisibility(View.VISIBLE);
	    }
	    else {
	    	tv.setVisibility(View.GONE);
	    }
 	    
 	    listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// Records the row and rebuilds the menu so that the delete action appears.
				selected = position;
    			isSelected = true;
    			DiemGiuXeFavoriteListAdapter adapter = (DiemGiuXeFavoriteListAdapter) parent.getAdapter();
    			adapter.setSelectedItem(selected);
    			adapter.notifyDataSetChanged();	        	
    			getActivity().invalidateOptionsMenu();	
    			
    			// Reporting selection of Item to google Analytic
    			GoogleAnalytic.sendActiontracker(MainActivity.mTracker,"Điểm Giữ Xe yêu thích Screen", 
    					"Select Diem_Giu_Xe Item", "Diem_Giu_Xe Item");
			}
 	    });
 	    
 	    rootView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				isSelected = false;
				getActivity().invalidateOptionsMenu();
				// Passing -1 clears the highlight, the same value every reset in this class uses.
				adapter.setSelectedItem(-1);
				adapter.notifyDataSetChanged();
				
				// Reporting unselection of Item to google Analytic
    			GoogleAnalytic.sendActiontracker(MainActivity.mTracker,"Điểm Giữ Xe yêu thích Screen", 
    					"Unselected Diem_Giu_Xe Item", "Diem_Giu_Xe Item");
			}
 	    });

 	    return rootView;
	}
	
	/**
	 * Applies the same filter as onCreateView to refill the list object the adapter was given. It
	 * uses diemGiuXeList as last loaded and does not call getDiemGiuXeData.
	 */
	public void loadData() {
 	    diemFavoriteList.clear();
 	    for (int i = 0; i < MySharePreferences.diemGiuXeList.size(); i++) {
     		int isFavorite = MySharePreferences.preferences.getInt("diem_giu_xe_"+i, 0);
     		if (isFavorite == 1) {
     			diemFavoriteList.add(MySharePreferences.diemGiuXeList.get(i));    			
     		}
 	    }	    
	}
	
	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
	    super.onCreateOptionsMenu(menu, inflater);
	}

	@Override
	public void onPrepareOptionsMenu(Menu menu) {
		super.onPrepareOptionsMenu(menu);
		
		MenuItem item = menu.findItem(R.id.action_search);
	    item.setVisible(false);

	    item = menu.findItem(R.id.action_delete);
	    // Delete stays the only visible action, and only while a row is selected.
	    item.setVisible(isSelected);
 	    
 	    item = menu.findItem(R.id.action_map);
	    item.setVisible(false);
	    
	    item = menu.findItem(R.id.action_favorite_on);
	    item.setVisible(false);	
	    
	    item = menu.findItem(R.id.action_favorite_off);
	    item.setVisible(false);
	    
	    item = menu.findItem(R.id.action_share);
	    item.setVisible(false);
	    
	    item = menu.findItem(R.id.action_upload);
	    item.setVisible(false);
	    
	    item = menu.findItem(R.id.action_settings);
	    item.setVisible(false);
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
	
	    switch (item.getItemId()) {
 	    
 	    	case R.id.action_delete:
 	    		for (int i = 0; i < MySharePreferences.diemGiuXeList.size(); i++) {
 		 		// Matches by name, so the key cleared belongs to the first index in diemGiuXeList
 		 		// whose name equals the selected row's name, and the loop stops there. Example:
 		 		// with favorites [entry 1, entry 4] and selected 1, this clears diem_giu_xe_4
 		 		// unless an earlier entry has the same name.
 		 		if (MySharePreferences.diemGiuXeList.get(i).getName().equals(diemFavoriteList.get(selected).getName())) {
 			 		MySharePreferences.editor = MySharePreferences.preferences.edit();
 			 		MySharePreferences.editor.putInt("diem_giu_xe_"+i, 0);
 			 		MySharePreferences.editor.commit();
 			 		Toast.makeText(getActivity(),"Đã loại Điểm Giữ Xe "+MySharePreferences.diemGiuXeList.get(i).getName()+" khỏi danh sách ưa thích...", Toast.LENGTH_SHORT).show();
 			 		break;
 		 		}
 		 	};
 		 
 		 	// Reporting deletion of Item to google Analytic
   		 	GoogleAnalytic.sendActiontracker(MainActivity.mTracker,"Điểm Giữ Xe yêu thích Screen", 
   		 			     "Delete Diem_Giu_Xe Item", "Diem_Giu_Xe Item: "+diemFavoriteList.get(selected).getName());
   		 
   		 		// The row is removed only after the analytics call above has read its name through
   		 		// selected.
   		 		diemFavoriteList.remove(selected);
	   		 	adapter.setSelectedItem(-1);
	   		 	adapter.notifyDataSetChanged();
	   		 	isSelected = false;
	   		 	getActivity().invalidateOptionsMenu();
	   		 	if (diemFavoriteList.isEmpty()) {
	   		 		tv.setVisibility(View.VISIBLE);
	   		 	}
	   		 	else {
	   		 		tv.setVisibility(View.GONE);
	   		 	}
 		        break;	
 	    
 	  	  default:
 	  		// Any other menu action drops the selection and then falls through to the default
 	  		// handling in super.
 	  		adapter.setSelectedItem(-1);
 	  		adapter.notifyDataSetChanged();  
 	  		isSelected = false;
 	  		getActivity().invalidateOptionsMenu();
 	  		// Reporting unselection of Item to google Analytic
 	  		GoogleAnalytic.sendActiontracker(MainActivity.mTracker,"Điểm Giữ Xe yêu thích Screen", 
 	  			"Unselected Diem_Giu_Xe Item", "Diem_Giu_Xe Item");
 	    }
 	    
 	    return super.onOptionsItemSelected(item);
	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
	   super.setUserVisibleHint(isVisibleToUser);
	   // Rereads the favorites whenever this page becomes visible, so flags changed elsewhere show
	   // up. isFirstView keeps this from touching adapter and tv before onCreateView.
	   if (isVisibleToUser && isFirstView) {
		   loadData();
		   adapter.setSelectedItem(-1);
		   adapter.notifyDataSetChanged();	
		   getActivity().invalidateOptionsMenu();
		   isSelected = false;
		   tv.setVisibility(diemFavoriteList.isEmpty() ? View.VISIBLE : View.GONE);
	   }
	}
}
