/*
 * Hosts the two hotline tabs in a ViewPager with a SlidingTabLayout strip and opens on the page
 * index given to the constructor. Creating the view also retitles the shared MainActivity toolbar
 * and swaps its navigation icon. It sets a click handler that opens the drawer and logs an
 * analytics event named after the page currently shown. The options menu hides every toolbar
 * action, and each resume reports the screen name.
 */
package com.telvadex.hnbus.slidingmenu.fragment.hotline;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import com.telvadex.hnbus.MainActivity;
import com.telvadex.hnbus.R;
import com.telvadex.hnbus.slidingtab.PoliceViewPagerAdapter;
import com.telvadex.hnbus.slidingtab.SlidingTabLayout;
import com.telvadex.hnbus.ulti.GoogleAnalytic;

public class PoliceContainerFragment extends Fragment{
	CharSequence Titles[]={"Xe Bus","Công An"};
	/**
	 * Kept equal to the number of entries in Titles, and both are handed to PoliceViewPagerAdapter
	 * together.
	 */
	int Numboftabs = 2;
	ViewPager pager;
	PoliceViewPagerAdapter pagerAdapter;
	SlidingTabLayout tabs;
	/**
	 * The page shown first is 0 for the bus tab and 1 for the police tab. Only the one-argument
	 * constructor sets it, so a framework recreation through the empty constructor opens page 0.
	 */
	int selected=0;
	public PoliceContainerFragment() {}
	public PoliceContainerFragment(int selected) {this.selected=selected;}
	@Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.activity_police_container, container, false);
		MainActivity.toolbar.setNavigationIcon(this.getResources().getDrawable(R.drawable.btn_menu));
		MainActivity.toolbar.setTitle("ĐƯỜNG DÂY NÓNG");
        ((MainActivity) getActivity()).actionBarTitle.setText("ĐƯỜNG DÂY NÓNG");
        // The handler reads pager, which is assigned further down. It only runs on a tap after
        // onCreateView has returned, so pager is set by then. A page index other than 0 or 1 opens
        // the drawer without logging.
        MainActivity.toolbar.setNavigationOnClickListener(new View.OnClickListener() {
        @Override
	        public void onClick(View v) {
        	MainActivity.mDrawerLayout.openDrawer(MainActivity.mDrawerLinear);
        	if(pager.getCurrentItem()==0){
      	    GoogleAnalytic.sendActiontracker(MainActivity.mTracker , "Xe Bus Đường Dây Nóng Screen", "Press Button", "Menu Button");
        	}else if(pager.getCurrentItem()==1){
            GoogleAnalytic.sendActiontracker(MainActivity.mTracker , "Công An Đường Dây Nóng Screen", "Press Button", "Menu Button");
        	}
	        }
		});
    	setHasOptionsMenu(true);
    	pagerAdapter = new PoliceViewPagerAdapter(getChildFragmentManager(), Titles, Numboftabs);
    	pager = (ViewPager) rootView.findViewById(R.id.pager_police);
    	pager.setAdapter(pagerAdapter);
    	tabs = (SlidingTabLayout) rootView.findViewById(R.id.tabs_police);
        tabs.setDistributeEvenly(true);
        // Returns the same color for every position, so the indicator looks the same under both
        // tabs.
        tabs.setCustomTabColorizer(new SlidingTabLayout.TabColorizer(){
			@Override
			public int getIndicatorColor(int position) {
				return getResources().getColor(R.color.tabsScrollColor);
			}
        });
        tabs.setViewPager(pager);
        // Runs after the pager has its adapter and is linked to the tab strip, so the index is
        // applied to pages that already exist.
        pager.setCurrentItem(selected);
        ((MainActivity)getActivity()).destroyBusState();
        return rootView;
	}
	
	@Override
    public void onResume() {
        super.onResume();
    	// Sent on every resume, so each return to this screen is counted again, whichever tab is
    	// showing.
    	GoogleAnalytic.sendScreenName(MainActivity.mTracker, "Đường Dây Nóng Screen");
    }
	
	@Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);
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
        return super.onOptionsItemSelected(item);
    }
}
