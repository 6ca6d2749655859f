/*
 * Hosts a five-tab search screen inside MainActivity. onCreateView repoints the activity's shared
 * static toolbar so its navigation button opens the drawer, then builds a ViewPager over a
 * ViewPagerAdapter made from the fixed title array and binds a SlidingTabLayout to it. A
 * page-change listener makes the newly selected tab call loadFirstTime and its neighbours call
 * saveState. Both that listener and the navigation handler assume a fixed pairing of pager
 * position to fragment type and search field. onPrepareOptionsMenu hides eight activity menu items
 * while this screen is shown.
 */
package com.telvadex.hnbus.slidingmenu.fragment.tracuu;

import android.app.ProgressDialog;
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
import com.telvadex.hnbus.slidingtab.ViewPagerAdapter;
import com.telvadex.hnbus.ulti.GoogleAnalytic;

public class BusSearchContainerFragment extends Fragment {

    /**
     * Tab order matters: the page listener casts neighbours on the assumption that positions 0 to
     * 4 hold BusListFragment, DiemDungFragment, DiemPhoBienFragment, DiemBanVeFragment and
     * DiemGiuXeFragment. Reordering titles without matching that order breaks those casts.
     */
    CharSequence Titles[] = {"Tìm Bus", "Điểm Dừng", "Phổ Biến", "Điểm Bán Vé","Điểm Giữ Xe"};
    /**
     * Passed to the adapter together with Titles, so it has to stay equal to Titles.length (5).
     */
    int Numboftabs = 5;
    ViewPager pager;
    ViewPagerAdapter pagerAdapter;
    SlidingTabLayout tabs;
    /**
     * Index of the tab the pager opens on, applied by setCurrentItem after the tabs are bound; 0
     * opens the first tab.
     */
    int selected = 0;

    private ProgressDialog pDialog;

    public BusSearchContainerFragment(){}
    /**
     * Lets a caller open the screen on a chosen tab, for example 3 to start on the ticket-sales
     * tab, instead of the first one.
     */
    public BusSearchContainerFragment(int change){
        selected = change;
    }
    @Override
    public View onCreateView(final LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View rootView = inflater.inflate(R.layout.activity_bus_search_container, container, false);

        // set icon for toolbar
        MainActivity.toolbar.setNavigationIcon(getResources().getDrawable(R.drawable.btn_menu));

        // Set title for toolbar
        MainActivity.actionBar.setTitle("TRA CỨU XE BUS");
        ((MainActivity) getActivity()).actionBarTitle.setText("TRA CỨU XE BUS");
        // set listener for navigation button event
        MainActivity.toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the drawer, then hides the keyboard of whichever tab is showing and logs a
                // menu-button event named after that tab.
                MainActivity.mDrawerLayout.openDrawer(MainActivity.mDrawerLinear);
                InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                // Each branch pairs a pager position with an analytics screen label and a
                // search-field id. The field is found through the activity's whole view hierarchy,
                // so the view with that id has to be present when the button is pressed.
                if(pager.getCurrentItem() == 0){
                    GoogleAnalytic.sendActiontracker(MainActivity.mTracker, "Danh sách xe bus Screen", "Press Button", "Menu Button");
                    imm.hideSoftInputFromWindow(getActivity().findViewById(R.id.search_text_buslist).getWindowToken(), 0);
                }
                else if (pager.getCurrentItem() == 1){
                    GoogleAnalytic.sendActiontracker(MainActivity.mTracker, "Danh sách điểm dừng Screen", "Press Button", "Menu Button");
                    imm.hideSoftInputFromWindow(getActivity().findViewById(R.id.search_text_diem_dung).getWindowToken(), 0);
                }
                else if (pager.getCurrentItem() == 2){
                    GoogleAnalytic.sendActiontracker(MainActivity.mTracker, "Danh sách điểm phổ biến Screen", "Press Button", "Menu Button");
                    imm.hideSoftInputFromWindow(getActivity().findViewById(R.id.search_text_diem_diem_pho_bien).getWindowToken(), 0);
                }
                else if (pager.getCurrentItem() == 3){
                    GoogleAnalytic.sendActiontracker(MainActivity.mTracker, "Danh sách điểm bán vé Screen", "Press Button", "Menu Button");
                    imm.hideSoftInputFromWindow(getActivity().findViewById(R.id.search_text_diem_diem_ban_ve).getWindowToken(), 0);
                }
                else if (pager.getCurrentItem() == 4){
                    GoogleAnalytic.sendActiontracker(MainActivity.mTracker, "Danh sách điểm giữ xe Screen", "Press Button", "Menu Button");
                    imm.hideSoftInputFromWindow(getActivity().findViewById(R.id.search_text_diem_diem_giu_xe).getWindowToken(), 0);
                }
            }
        });

        // Needed so the framework calls onPrepareOptionsMenu below for this fragment.
        setHasOptionsMenu(true);

        // ProgressDialog for long-running work
        pDialog = new ProgressDialog(getActivity());
        // Created here but only shown or hidden through showpDialog and hidepDialog; being
        // non-cancelable, the back key cannot dismiss it.
        pDialog.setMessage("Vui lòng đợi...");
        pDialog.setCancelable(false);

        // Creating The ViewPagerAdapter and Passing Fragment Manager,
        // Titles fot the Tabs and Number Of Tabs.
        pagerAdapter = new ViewPagerAdapter(getChildFragmentManager(), Titles, Numboftabs);

        // Assigning ViewPager View and setting the adapter
        pager = (ViewPager) rootView.findViewById(R.id.pager);
        pager.setAdapter(pagerAdapter);

        // Assiging the Sliding Tab Layout View
        tabs = (SlidingTabLayout) rootView.findViewById(R.id.tabs);
        tabs.setDistributeEvenly(true);

        tabs.setCustomTabColorizer(new SlidingTabLayout.TabColorizer() {

            @Override
            public int getIndicatorColor(int position) {
                // Returns the same indicator colour for every position, so all tabs share one
                // underline colour.
                return getResources().getColor(R.color.tabsScrollColor);
            }

        });

        tabs.setViewPager(pager);
        // The listener is only added after this call, so opening on the starting tab does not fire
        // onPageSelected; the first tab's loadFirstTime is not triggered from here.
        pager.setCurrentItem(selected);

        pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // instantiateItem is used to reach the fragment at a position. For example, a
                // swipe from tab 0 to tab 1 gives a DiemDungFragment, which calls loadFirstTime,
                // while position 0 (BusListFragment) and position 2 (DiemPhoBienFragment) call
                // saveState.
                Fragment fragment = (Fragment) pagerAdapter.instantiateItem(pager, position);
                if (fragment != null && fragment instanceof BusListFragment) {
                    // On the first tab only the following neighbour is saved, since there is no
                    // position -1.
                    Fragment fragment_next = (Fragment) pagerAdapter.instantiateItem(pager, position + 1);
                    if (fragment_next != null) {
                        // The cast depends on position + 1 holding a DiemDungFragment, per the tab
                        // order above.
                        DiemDungFragment diemDungFragment = (DiemDungFragment) fragment_next;
                        diemDungFragment.saveState();
                    }
                } else if (fragment != null && fragment instanceof DiemDungFragment) {
                    DiemDungFragment diemDungFragment = (DiemDungFragment) fragment;
                    diemDungFragment.loadFirstTime();

                    // Middle tabs save both neighbours, so leaving a tab in either direction keeps
                    // its state before the new tab loads.
                    Fragment fragment_prev = (Fragment) pagerAdapter.instantiateItem(pager, position - 1);
                    if (fragment_prev != null) {
                        BusListFragment busListFragment = (BusListFragment) fragment_prev;
                        busListFragment.saveState();
                    }
                    Fragment fragment_next = (Fragment) pagerAdapter.instantiateItem(pager, position + 1);
                    if (fragment_next != null) {
                        DiemPhoBienFragment diemPhoBienFragment = (DiemPhoBienFragment) fragment_next;
                        diemPhoBienFragment.saveState();
                    }
                } else if (fragment != null && fragment instanceof DiemPhoBienFragment) {
                    DiemPhoBienFragment diemPhoBienFragment = (DiemPhoBienFragment) fragment;
                    diemPhoBienFragment.loadFirstTime();

                    Fragment fragment_prev = (Fragment) pagerAdapter.instantiateItem(pager, position - 1);
                    if (fragment_prev != null) {
                        DiemDungFragment diemDungFragment = (DiemDungFragment) fragment_prev;
                        diemDungFragment.saveState();
                    }
                    Fragment fragment_next = (Fragment) pagerAdapter.instantiateItem(pager, position + 1);
                    if (fragment_next != null) {
                        DiemBanVeFragment diemBanVeFragment = (DiemBanVeFragment) fragment_next;
                        diemBanVeFragment.saveState();
                    }
                } else if (fragment != null && fragment instanceof DiemBanVeFragment) {
                    DiemBanVeFragment diemBanVeFragment = (DiemBanVeFragment) fragment;
                    diemBanVeFragment.loadFirstTime();

                    Fragment fragment_prev = (Fragment) pagerAdapter.instantiateItem(pager, position - 1);
                    if (fragment_prev != null) {
                        DiemPhoBienFragment diemPhoBienFragment = (DiemPhoBienFragment) fragment_prev;
                        diemPhoBienFragment.saveState();
                    }
                    Fragment fragment_next = (Fragment) pagerAdapter.instantiateItem(pager, position + 1);
                    if (fragment_next != null) {
                        DiemGiuXeFragment diemGiuXeFragment = (DiemGiuXeFragment) fragment_next;
                        diemGiuXeFragment.saveState();
                    }
                } else if (fragment != null && fragment instanceof DiemGiuXeFragment) {
                    // On the last tab only the previous neighbour is saved, since position 5 would
                    // be past the fifth tab.
                    DiemGiuXeFragment diemGiuXeFragment = (DiemGiuXeFragment) fragment;
                    diemGiuXeFragment.loadFirstTime();

                    Fragment fragment_prev = (Fragment) pagerAdapter.instantiateItem(pager, position - 1);
                    if (fragment_prev != null) {
                        DiemBanVeFragment diemBanVeFragment = (DiemBanVeFragment) fragment_prev;
                        diemBanVeFragment.saveState();
                    }
                }
            }

            // Scroll callbacks are required by the interface; only the final selection matters
            // here.
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
        return rootView;
    }

    /**
     * Both helpers act on the single dialog built in onCreateView, so they must not run before
     * that method.
     */
    private void showpDialog() {
        pDialog.show();
    }

    private void hidepDialog() {
        // hide() keeps the dialog object, so the same instance can be shown again later.
        pDialog.hide();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, so coming back to this screen from elsewhere records another
        // screen view.
        GoogleAnalytic.sendScreenName(MainActivity.mTracker, "Tra Cứu Screen");
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // No menu is inflated here; the items adjusted below come from the activity's menu.
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {

        super.onPrepareOptionsMenu(menu);

        MenuItem search = menu.findItem(R.id.action_search);
        // Each of the eight items is looked up by id and hidden, so none of these actions appear
        // while the search tabs are shown.
        search.setVisible(false);

        MenuItem delete = menu.findItem(R.id.action_delete);
        delete.setVisible(false);

        MenuItem map = menu.findItem(R.id.action_map);
        map.setVisible(false);

        MenuItem favorite_on = menu.findItem(R.id.action_favorite_on);
        favorite_on.setVisible(false);

        MenuItem favorite_off = menu.findItem(R.id.action_favorite_off);
        favorite_off.setVisible(false);

        MenuItem share = menu.findItem(R.id.action_share);
        share.setVisible(false);

        MenuItem upload = menu.findItem(R.id.action_upload);
        upload.setVisible(false);

        MenuItem action_settings = menu.findItem(R.id.action_settings);
        action_settings.setVisible(false);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // No item is handled here; selections pass straight to the default handling.
        return super.onOptionsItemSelected(item);
    }

}
