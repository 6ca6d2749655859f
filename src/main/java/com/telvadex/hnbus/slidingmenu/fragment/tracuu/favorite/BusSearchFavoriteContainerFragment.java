/*
 * Hosts five pages of favorite lists in a ViewPager with a sliding tab strip, and opens on the
 * page index passed to the constructor. onCreateView sets the activity's toolbar title and
 * navigation icon. It makes the navigation button open the drawer and log an analytics event named
 * for the current page, then connects pager, adapter and tabs. Its options menu hides every shared
 * item.
 */
package com.telvadex.hnbus.slidingmenu.fragment.tracuu.favorite;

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
import com.telvadex.hnbus.slidingtab.SlidingTabLayout;
import com.telvadex.hnbus.slidingtab.ViewFavoritePagerAdapter;
import com.telvadex.hnbus.ulti.GoogleAnalytic;

public class BusSearchFavoriteContainerFragment extends Fragment {
    /**
     * Tab labels in page order. They are passed to the pager adapter together with Numboftabs, and
     * the click handler below logs indices 0 through 4, one per title.
     */
    CharSequence Titles[] = {"Tìm Bus", "Điểm Dừng", "Phổ Biến", "Điểm Bán Vé", "Điểm Giữ Xe"};
    int Numboftabs = 5;
    ViewFavoritePagerAdapter pagerAdapter;
    ViewPager pager;
    SlidingTabLayout tabs;
    /**
     * Index of the page shown first; 0 opens the first tab.
     */
    int selected = 0;

    public BusSearchFavoriteContainerFragment() {
    }

    /**
     * Sets the starting page. Android recreates fragments with the empty constructor, so after
     * recreation selected is back to 0.
     */
    public BusSearchFavoriteContainerFragment(int selected) {
        this.selected = selected;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.activity_bus_search_favorite_container, container, false);

        // Set actionBar
        MainActivity.toolbar.setNavigationIcon(getResources().getDrawable(R.drawable.btn_menu));
        MainActivity.actionBar.setTitle("THEO DÕI XE");

        ((MainActivity) getActivity()).actionBarTitle.setText("THEO DÕI XE");

        // Each pager index from 0 to 4 maps to its own analytics screen name. Any other index logs
        // nothing, but the drawer still opens.
        MainActivity.toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MainActivity.mDrawerLayout.openDrawer(MainActivity.mDrawerLinear);

                if (pager.getCurrentItem() == 0) {
                    GoogleAnalytic.sendActiontracker(MainActivity.mTracker, "Danh sách xe bus yêu thích Screen", "Press Button", "Menu Button");
                } else if (pager.getCurrentItem() == 1) {
                    GoogleAnalytic.sendActiontracker(MainActivity.mTracker, "Danh sách điểm dừng yêu thích Screen", "Press Button", "Menu Button");
                } else if (pager.getCurrentItem() == 2) {
                    GoogleAnalytic.sendActiontracker(MainActivity.mTracker, "Danh sách điểm phổ biến yêu thích Screen", "Press Button", "Menu Button");
                } else if (pager.getCurrentItem() == 3) {
                    GoogleAnalytic.sendActiontracker(MainActivity.mTracker, "Danh sách điểm bán vé yêu thích Screen", "Press Button", "Menu Button");
                } else if (pager.getCurrentItem() == 4) {
                    GoogleAnalytic.sendActiontracker(MainActivity.mTracker, "Danh sách điểm giữ xe yêu thích Screen", "Press Button", "Menu Button");
                }


            }
        });

        setHasOptionsMenu(true);

        // Uses the child fragment manager so the pages are nested in this fragment's lifecycle
        // rather than the activity's.
        pagerAdapter = new ViewFavoritePagerAdapter(getChildFragmentManager(), Titles, Numboftabs);

        pager = (ViewPager) rootView.findViewById(R.id.pager_favorite);
        pager.setAdapter(pagerAdapter);

        tabs = (SlidingTabLayout) rootView.findViewById(R.id.tabs_favorite);
        tabs.setDistributeEvenly(true);
        // Returns the same indicator colour for every tab, whatever the position.
        tabs.setCustomTabColorizer(new SlidingTabLayout.TabColorizer() {
            @Override
            public int getIndicatorColor(int position) {
                return getResources().getColor(R.color.tabsScrollColor);
            }
        });
        // Linked only after the pager has its adapter; setCurrentItem then jumps to the page
        // chosen in the constructor.
        tabs.setViewPager(pager);
        pager.setCurrentItem(selected);

        ((MainActivity) getActivity()).destroyBusState();

        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Logs the screen each time the fragment resumes, not just when it is first created.
        GoogleAnalytic.sendScreenName(MainActivity.mTracker, "Tra Cứu Mục Yêu Thích Screen");
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);

    }

    /**
     * Hides all eight shared menu items while this container is shown.
     */
    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);
        MenuItem searchItem = menu.findItem(R.id.action_search);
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
        MenuItem SettingItem = menu.findItem(R.id.action_settings);
        SettingItem.setVisible(false);
    }

    /**
     * Handles nothing here; every item goes to the default handling.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return super.onOptionsItemSelected(item);
    }


}
