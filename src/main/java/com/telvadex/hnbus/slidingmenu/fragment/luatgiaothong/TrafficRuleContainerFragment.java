/*
 * Hosts the traffic-rule section as a two-page ViewPager with a sliding tab strip. The pages come
 * from TrafficRuleViewPagerAdapter through the child fragment manager. Building the view also
 * resets MainActivity's shared toolbar to a menu button that opens the drawer, sets the section
 * title, and opens the page given by selected. While this screen is shown, onPrepareOptionsMenu
 * hides every action item it looks up.
 */
package com.telvadex.hnbus.slidingmenu.fragment.luatgiaothong;

import android.app.Activity;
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
import com.telvadex.hnbus.slidingtab.TrafficRuleViewPagerAdapter;
import com.telvadex.hnbus.ulti.GoogleAnalytic;

public class TrafficRuleContainerFragment extends Fragment {
    /**
     * Titles and Numboftabs are passed to the adapter separately, so the count must stay equal to
     * the array length, which is 2.
     */
    CharSequence Titles[] = { "Biển Báo", "Luật Giao Thông" };
    int Numboftabs = 2;
    ViewPager pager;
    TrafficRuleViewPagerAdapter pagerAdapter;
    SlidingTabLayout tabs;
    /**
     * Zero-based index of the page opened in onCreateView: 0 is the first title and 1 the second;
     * the empty constructor leaves it at 0.
     */
    int selected = 0;

    public TrafficRuleContainerFragment() {

    }

    public TrafficRuleContainerFragment(int selected) {
        this.selected = selected;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.activity_trafic_rule_container, container, false);
        // The icon, title and listener are reassigned every time the view is built, replacing
        // whatever the previous screen put on the static toolbar.
        MainActivity.toolbar.setNavigationIcon(getResources().getDrawable(R.drawable.btn_menu));
        MainActivity.actionBar.setTitle("LUẬT GIAO THÔNG");
        ((MainActivity) getActivity()).actionBarTitle
                .setText("LUẬT GIAO THÔNG");
        MainActivity.toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MainActivity.mDrawerLayout.openDrawer(MainActivity.mDrawerLinear);
                // Opening the drawer also hides the soft keyboard, using the decor view's window
                // token.
                InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(
                        Activity.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(getActivity().getWindow().getDecorView()
                        .getRootView().getWindowToken(), 0);
            }
        });
        setHasOptionsMenu(true);

        // The child fragment manager keeps the page fragments nested under this fragment instead
        // of in the activity's manager.
        pagerAdapter = new TrafficRuleViewPagerAdapter(getChildFragmentManager(), Titles,
                Numboftabs);

        pager = (ViewPager) rootView.findViewById(R.id.pager_traffic_rule);
        pager.setAdapter(pagerAdapter);

        tabs = (SlidingTabLayout) rootView.findViewById(R.id.tabs_traffic_rule);
        tabs.setDistributeEvenly(true);
        tabs.setCustomTabColorizer(new SlidingTabLayout.TabColorizer() {

            @Override
            public int getIndicatorColor(int position) {
                return getResources().getColor(R.color.tabsScrollColor);
            }
        });
        tabs.setViewPager(pager);
        // The initial page is chosen only after the pager has its adapter and is linked to the
        // tabs, so there are pages to select.
        pager.setCurrentItem(selected);
        
        ((MainActivity)getActivity()).destroyBusState();
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        GoogleAnalytic.sendScreenName(MainActivity.mTracker, "Luật Giao Thông Screen");
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);
        // Unlike the detail screen, this one hides share as well, so none of the looked-up items
        // stay visible; each id must exist in the menu, since findItem results are not
        // null-checked.
        MenuItem action_search = menu.findItem(R.id.action_search);
        action_search.setVisible(false);
        MenuItem action_delete = menu.findItem(R.id.action_delete);
        action_delete.setVisible(false);
        MenuItem action_map = menu.findItem(R.id.action_map);
        action_map.setVisible(false);
        MenuItem action_favorite_on = menu.findItem(R.id.action_favorite_on);
        action_favorite_on.setVisible(false);
        MenuItem action_favorite_off = menu.findItem(R.id.action_favorite_off);
        action_favorite_off.setVisible(false);
        MenuItem action_share = menu.findItem(R.id.action_share);
        action_share.setVisible(false);
        MenuItem action_upload = menu.findItem(R.id.action_upload);
        action_upload.setVisible(false);
        MenuItem action_settings = menu.findItem(R.id.action_settings);
        action_settings.setVisible(false);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // No item is handled here; every selection is left to the default handling.
        return super.onOptionsItemSelected(item);
    }
}
