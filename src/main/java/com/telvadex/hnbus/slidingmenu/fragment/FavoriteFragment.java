/*
 * Lists the bus routes the user has marked as favorites, lets the user select one and removes it
 * from the favorites. onCreateView fills the list by walking MySharePreferences.busList and
 * keeping each route whose "bus_<index>" preference is 1, then wires up the shared toolbar, row
 * taps and taps on the empty area. Tapping a row stores its position and sets isSelected, and
 * invalidateOptionsMenu makes onPrepareOptionsMenu show the delete item. Delete writes 0 back to
 * that route's preference, drops the row and clears the selection, and so does any menu item other
 * than search or delete.
 */
package com.telvadex.hnbus.slidingmenu.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.ActionBarActivity;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.telvadex.hnbus.AnalyticsApplication;
import com.telvadex.hnbus.MainActivity;
import com.telvadex.hnbus.R;
import com.telvadex.hnbus.object.bus.Bus;
import com.telvadex.hnbus.object.bus.BusFavoriteListAdapter;
import com.telvadex.hnbus.ulti.GoogleAnalytic;
import com.telvadex.hnbus.ulti.MySharePreferences;
import com.google.android.gms.analytics.Tracker;

import java.util.ArrayList;

/**
 * Fragment của tính năng xem danh sách tuyến xe bus yêu thích
 *
 */
public class FavoriteFragment extends Fragment {
    private ListView listView;
    /**
     * Entries appear in busList order, so a row position is an index into this list and not into
     * busList.
     */
    private ArrayList<Bus> busFavoriteList = new ArrayList<Bus>();
    private BusFavoriteListAdapter adapter;
    /**
     * Row position in busFavoriteList, meaningful only while isSelected is true; the delete branch
     * reads it.
     */
    private int selected = 0;// Tuyến xe đang được chọn
    /**
     * Decides whether onPrepareOptionsMenu shows the delete item.
     */
    private boolean isSelected = false;
    private Tracker mTracker;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.activity_bus_favorite, container, false);
        setHasOptionsMenu(true);
        Toolbar toolbar = (Toolbar) getActivity().findViewById(R.id.toolbar);
        // The toolbar belongs to the activity, so each fragment resets its icon, title and
        // navigation listener when it builds its view.
        toolbar.setNavigationIcon(getResources().getDrawable(R.drawable.btn_menu));
        toolbar.setTitle("Tuyến đã đánh dấu");
        ((ActionBarActivity) getActivity()).setSupportActionBar(toolbar);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MainActivity.mDrawerLayout.openDrawer(MainActivity.mDrawerLinear);
                GoogleAnalytic.sendActiontracker(mTracker, "Tuyến xe bus yêu thích Screen", "Press Button", "Menu Button");
            }

        });
        // The field list keeps its contents if the view is rebuilt on the same fragment instance,
        // so it is emptied first to avoid duplicate rows.
        busFavoriteList.clear();
        // The preference key uses the route's index in busList, and a missing key reads as 0 (not
        // marked); e.g. with bus_1 and bus_4 set to 1 the list holds busList routes 1 and 4, in
        // that order.
        for (int i = 0; i < MySharePreferences.busList.size(); i++) {
            int isFavorite = MySharePreferences.preferences.getInt("bus_" + i, 0);
            if (isFavorite == 1) {
                busFavoriteList.add(MySharePreferences.busList.get(i));
            }
        }
        // The tracker is fetched before the adapter is built, because the adapter receives it; the
        // listeners read it only when clicked.
        mTracker = ((AnalyticsApplication) getActivity().getApplication()).getTracker(AnalyticsApplication.TrackerName.APP_TRACKER);
        listView = (ListView) rootView.findViewById(R.id.list_result_bus_fav);
        adapter = new BusFavoriteListAdapter(getActivity(), busFavoriteList, mTracker);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                selected = position;
                isSelected = true;
                BusFavoriteListAdapter adapter = (BusFavoriteListAdapter) parent.getAdapter();
                adapter.setSelectedItem(selected);
                adapter.notifyDataSetChanged();

                // Forces onPrepareOptionsMenu to run again so the delete item becomes visible.
                getActivity().invalidateOptionsMenu();
                GoogleAnalytic.sendActiontracker(mTracker, "Tuyến xe bus yêu thích Screen", "Selected Bus Item", "Bus Item");
            }

        });
        // Taps outside the rows clear the selection; -1 tells the adapter to highlight no row.
        rootView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                isSelected = false;
                getActivity().invalidateOptionsMenu();
                adapter.setSelectedItem(-1);
                adapter.notifyDataSetChanged();
                GoogleAnalytic.sendActiontracker(mTracker, "Tuyến xe bus yêu thích Screen", "Unselected Bus Item", "Bus Item");
            }
        });
        return rootView;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);
        MenuItem shareItem = menu.findItem(R.id.action_share);
        shareItem.setVisible(false);
        MenuItem mapItem = menu.findItem(R.id.action_map);
        mapItem.setVisible(false);
        MenuItem deleteItem = menu.findItem(R.id.action_delete);
        // Delete is visible only while a row is selected; share, map and settings are always
        // hidden here.
        deleteItem.setVisible(isSelected);
        MenuItem settingItem = menu.findItem(R.id.action_settings);
        settingItem.setVisible(false);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {

            case R.id.action_search:
                // Passing "Favorite" makes the search screen's back action return to this
                // fragment.
                MainActivity.fragmentManager.beginTransaction().setCustomAnimations(R.animator.slide_in_from_right, R.animator.slide_out_to_left).replace(R.id.frame_container, new SearchFragment("Favorite"))
                        .commit();
                MainActivity.mDrawerLayout.closeDrawer(MainActivity.mDrawerLinear);
                GoogleAnalytic.sendActiontracker(mTracker, "Tuyến xe bus yêu thích Screen", "Press Button", "Search Button");
                break;
            case R.id.action_delete:
                // The route is matched by name because row positions differ from busList indexes;
                // e.g. row 1 holding busList route 4 is found at i = 4 and bus_4 is set to 0, and
                // the loop stops at the first name match.
                for (int i = 0; i < MySharePreferences.busList.size(); i++) {
                    if (MySharePreferences.busList.get(i).getName().equals(busFavoriteList.get(selected).getName())) {
                        MySharePreferences.editor = MySharePreferences.preferences.edit();
                        MySharePreferences.editor.putInt("bus_" + i, 0);
                        MySharePreferences.editor.commit();
                        Toast.makeText(getActivity(), "Đã loại tuyến xe khỏi danh sách ưa thích...", Toast.LENGTH_SHORT).show();
                        break;
                    }
                }
                // Logged before the removal because it reads the selected route's name.
                GoogleAnalytic.sendActiontracker(mTracker, "Tuyến xe bus yêu thích Screen", "Delete Bus Item", "Bus Item: " + busFavoriteList.get(selected).getName());
                // ArrayList.remove(int) removes by position, so later rows shift up one place,
                // which is why the selection is then reset to none.
                busFavoriteList.remove(selected);
                adapter.setSelectedItem(-1);
                adapter.notifyDataSetChanged();
                isSelected = false;
                getActivity().invalidateOptionsMenu();
                break;
            default:
                // Any other item clears the selection and hides delete again.
                adapter.setSelectedItem(-1);
                adapter.notifyDataSetChanged();
                isSelected = false;
                getActivity().invalidateOptionsMenu();
                GoogleAnalytic.sendActiontracker(mTracker, "Tuyến xe bus yêu thích Screen", "Unselected Bus Item", "Bus Item");
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reported on every resume, not only on first creation.
        GoogleAnalytic.sendScreenName(mTracker, "Tuyến xe bus yêu thích Screen");
    }

}
