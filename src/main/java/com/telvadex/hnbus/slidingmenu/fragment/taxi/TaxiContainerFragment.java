/*
 * Hosts the taxi section as a two-page ViewPager with a sliding tab strip. Page 0 is the taxi list
 * and page 1 the favorites, both supplied by TaxiViewPagerAdapter through the child fragment
 * manager. Each time its view is created, it takes over the toolbar shared through MainActivity's
 * static fields: it sets the menu icon, the title and a navigation listener that opens the drawer
 * and hides the keyboard from whichever page is showing. It hides each listed action item in the
 * options menu. On resume it asks the adapter to refresh its pages and reports the screen to
 * analytics.
 */
package com.telvadex.hnbus.slidingmenu.fragment.taxi;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;

import com.telvadex.hnbus.MainActivity;
import com.telvadex.hnbus.R;
import com.telvadex.hnbus.slidingtab.SlidingTabLayout;
import com.telvadex.hnbus.slidingtab.TaxiViewPagerAdapter;
import com.telvadex.hnbus.ulti.GoogleAnalytic;

public class TaxiContainerFragment extends Fragment {

    // Declare Variables
    CharSequence Titles[] = {"Taxi Hà Nội","Đánh dấu Taxi"};
    /**
     * Tab count handed to the adapter together with Titles, which holds the two labels in page
     * order.
     */
    int Numboftabs = 2;
    TaxiViewPagerAdapter pagerAdapter;
    ViewPager pager;
    SlidingTabLayout tabs;
    /**
     * Page opened first: 0 is the taxi list and 1 the favorites. Only the second constructor
     * changes it, and Android rebuilds fragments through the no-argument constructor, so a
     * recreated instance opens on page 0.
     */
    int selected = 0;

    public TaxiContainerFragment(){}
    public TaxiContainerFragment(int selected){
        this.selected = selected;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.activity_taxi_container, container, false);
        // toolbar and actionBar are static on MainActivity and shared by every screen, so the
        // icon, title and navigation listener are set again here each time this view is created.
        MainActivity.toolbar.setNavigationIcon(getResources().getDrawable(R.drawable.btn_menu));
        MainActivity.actionBar.setTitle("GỌI TAXI");
        ((MainActivity) getActivity()).actionBarTitle.setText("GỌI TAXI");
        // on click action bar menu
        MainActivity.toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MainActivity.mDrawerLayout.openDrawer(MainActivity.mDrawerLinear);
                // Hide keyboard on screen
                InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                // pager is read when the click happens, after onCreateView has assigned it. The
                // keyboard is hidden through a view of the visible page: the search field on page
                // 0 and the favorites list on page 1. Any other index only opens the drawer.
                if (pager.getCurrentItem() == 0){
                    GoogleAnalytic.sendActiontracker(MainActivity.mTracker, "Danh sách taxi Screen", "Press Button", "Menu Button");
                    imm.hideSoftInputFromWindow(getActivity().findViewById(R.id.search_text_taxi).getWindowToken(), 0);
                }else if (pager.getCurrentItem() == 1){
                    GoogleAnalytic.sendActiontracker(MainActivity.mTracker, "Danh sách taxi yêu thích Screen", "Press Button", "Menu Button");
                    imm.hideSoftInputFromWindow(getActivity().findViewById(R.id.list_result_taxi_fav).getWindowToken(), 0);
                }
            }
        });
        // set options menu
        setHasOptionsMenu(true);
        // set viewpager
        // Creating the TaxiViewPagerAdapter and Passing Fragment Manager, Titles for the Tabs and Number Of Tabs.
        pagerAdapter =  new TaxiViewPagerAdapter(getChildFragmentManager(), Titles, Numboftabs);
        // Assigning ViewPager View and setting the adapter
        pager = (ViewPager) rootView.findViewById(R.id.pager_taxi);
        pager.setAdapter(pagerAdapter);
        // Assiging the Sliding Tab Layout View
        tabs = (SlidingTabLayout) rootView.findViewById(R.id.tabs_taxi);
        tabs.setDistributeEvenly(true);
        // Setting Custom Color for the Scroll bar indicator of the Tab View
        tabs.setCustomTabColorizer(new SlidingTabLayout.TabColorizer() {
            @Override
            public int getIndicatorColor(int position) {
                return getResources().getColor(R.color.tabsScrollColor);
            }
        });
        // Setting the ViewPager For the SlidingTabsLayout
        tabs.setViewPager(pager);
        // The starting page is chosen after the tab strip is bound to the pager, so the strip and
        // the pager show the same page.
        pager.setCurrentItem(selected);
        ((MainActivity) getActivity()).destroyBusState();
        return rootView;
    }

    // Options Menu
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater){
        super.onCreateOptionsMenu(menu, inflater);
    }
    // pre-create options menu
    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);
        // findItem returns null for an id the menu lacks, so the activity's menu must contain all
        // eight ids hidden below, or setVisible throws.
        MenuItem itemSearch;
        itemSearch = menu.findItem(R.id.action_search);
        itemSearch.setVisible(false);
        MenuItem itemDelete;
        itemDelete = menu.findItem(R.id.action_delete);
        itemDelete.setVisible(false);
        MenuItem itemMapShow;
        itemMapShow = menu.findItem(R.id.action_map);
        itemMapShow.setVisible(false);
        MenuItem itemOnFavorite;
        itemOnFavorite = menu.findItem(R.id.action_favorite_on);
        itemOnFavorite.setVisible(false);
        MenuItem itemOffFavorite;
        itemOffFavorite = menu.findItem(R.id.action_favorite_off);
        itemOffFavorite.setVisible(false);
        MenuItem itemShare;
        itemShare = menu.findItem(R.id.action_share);
        itemShare.setVisible(false);
        MenuItem itemUpload;
        itemUpload = menu.findItem(R.id.action_upload);
        itemUpload.setVisible(false);
        final MenuItem itemSetting;
        itemSetting = menu.findItem(R.id.action_settings);
        itemSetting.setVisible(false);
    }
    
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Stays null until onCreateView has run. notifyDataSetChanged makes the ViewPager recheck
        // its pages when the user comes back to this screen.
        if (pagerAdapter != null){
            pagerAdapter.notifyDataSetChanged();
        }
        GoogleAnalytic.sendScreenName(MainActivity.mTracker, "Taxi Screen");
    }
}
