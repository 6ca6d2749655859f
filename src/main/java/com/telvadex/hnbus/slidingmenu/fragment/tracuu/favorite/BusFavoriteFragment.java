/*
 * Shows the buses the user has marked as favorite and lets them remove one. The list is built by
 * walking MySharePreferences.busList and keeping each bus whose preference key "bus_" plus its
 * index holds 1. This happens once in onCreateView and again through loadData each time the page
 * becomes visible. Tapping a row stores its position and sets isSelected, then invalidates the
 * options menu so onPrepareOptionsMenu shows delete. Tapping the root view or any other menu item
 * clears the selection. Deleting writes 0 to the bus's key, drops it from the local list and
 * updates the empty hint.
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
import com.telvadex.hnbus.object.bus.Bus;
import com.telvadex.hnbus.object.bus.BusFavoriteListAdapter;
import com.telvadex.hnbus.ulti.GoogleAnalytic;
import com.telvadex.hnbus.ulti.MySharePreferences;

import java.util.ArrayList;

public class BusFavoriteFragment extends Fragment {
    /**
     * Always refilled in place with clear and add, so the reference handed to the adapter in
     * onCreateView stays the same object.
     */
    private ArrayList<Bus> busFavoriteList = new ArrayList<>();

    private BusFavoriteListAdapter adapter;
    private ListView listView;

    /**
     * Position in busFavoriteList of the tapped row; only meaningful while isSelected is true.
     */
    private int selected = 0;
    private boolean isSelected = false;
    /**
     * Set once the adapter and hint view exist, so setUserVisibleHint does not touch them before
     * onCreateView has run.
     */
    private boolean isFirstView = false;

    private TextView tv;

    public BusFavoriteFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.activity_bus_favorite, container, false);

        this.setHasOptionsMenu(true);

        // Called before the loop below, which reads MySharePreferences.busList and
        // MySharePreferences.preferences.
        MySharePreferences.getBusData(getActivity().getApplicationContext());

        listView = (ListView) rootView.findViewById(R.id.list_result_bus_fav);

        busFavoriteList.clear();
        // A bus counts as a favorite when the int under "bus_" plus its index in busList is 1, and
        // a missing key reads as 0. For example, if "bus_2" and "bus_5" hold 1, the list holds
        // those two buses in that order.
        for (int i = 0; i < MySharePreferences.busList.size(); i++) {
            int isFavorite = MySharePreferences.preferences.getInt("bus_" + String.valueOf(i), 0);
            if (isFavorite == 1) {
                busFavoriteList.add(MySharePreferences.busList.get(i));
            }
        }

        adapter = new BusFavoriteListAdapter(getActivity(), busFavoriteList, MainActivity.mTracker);
        listView.setAdapter(adapter);

        isFirstView = true;

        // Hint when favorite list is empty
        tv = (TextView) rootView.findViewById(R.id.tv_bus_fav);
        if (busFavoriteList.isEmpty()) {
            tv.setVisibility(View.VISIBLE);
        } else {
            tv.setVisibility(View.GONE);
        }

        // Records the tapped row and marks it in the adapter; invalidateOptionsMenu makes
        // onPrepareOptionsMenu run again, which shows the delete item.
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                selected = position;
                isSelected = true;

                BusFavoriteListAdapter adapter = (BusFavoriteListAdapter) parent.getAdapter();
                adapter.setSelectedItem(selected);
                adapter.notifyDataSetChanged();

                getActivity().invalidateOptionsMenu();
                GoogleAnalytic.sendActiontracker(MainActivity.mTracker, "Bus yêu thích Screen", "Selected Bus Item", "Bus Item");
            }
        });

        // Taps on the root view outside the list clear the selection, using the same -1 that is
        // set after a delete and on each return to this page.
        rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isSelected = false;
                getActivity().invalidateOptionsMenu();
                adapter.setSelectedItem(-1);
                adapter.notifyDataSetChanged();
                GoogleAnalytic.sendActiontracker(MainActivity.mTracker, "Bus yêu thích Screen", "Unselected Bus Item", "Bus Item");
            }
        });

        return rootView;
    }

    /**
     * Rebuilds the favorites from the preference flags by the same rule as onCreateView. It leaves
     * the adapter and the hint alone, so the caller must refresh them.
     */
    public void loadData() {
        busFavoriteList.clear();
        for (int i = 0; i < MySharePreferences.busList.size(); i++) {
            int isFavorite = MySharePreferences.preferences.getInt("bus_" + String.valueOf(i), 0);
            if (isFavorite == 1) {
                busFavoriteList.add(MySharePreferences.busList.get(i));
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
        // Every item in the shared menu is hidden here except delete, which shows only while a row
        // is selected.
        MenuItem searchItem = menu.findItem(R.id.action_search);
        searchItem.setVisible(false);
        MenuItem deleteItem = menu.findItem(R.id.action_delete);
        deleteItem.setVisible(isSelected);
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

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {
            case R.id.action_delete:
                // Searches the full list by name because the preference key uses the bus's index
                // in busList, not its position among the favorites. Only the first match gets its
                // flag set to 0 and saved with commit.
                for (int i = 0; i < MySharePreferences.busList.size(); i++) {
                    if (MySharePreferences.busList.get(i).getName().equals(busFavoriteList.get(selected).getName())) {
                        MySharePreferences.editor = MySharePreferences.preferences.edit();
                        MySharePreferences.editor.putInt("bus_" + String.valueOf(i), 0);
                        MySharePreferences.editor.commit();
                        Toast.makeText(getActivity(), "Đã loại bus " + MySharePreferences.busList.get(i).getName() + " khỏi danh sách ưa thích...", Toast.LENGTH_SHORT).show();
                        break;
                    }
                }

                // The name is read before the remove below, which would shift selected onto
                // another bus or past the end.
                GoogleAnalytic.sendActiontracker(MainActivity.mTracker, "Bus yêu thích Screen", "Delete Bus Item", "Bus Item: " + busFavoriteList.get(selected).getName());

                busFavoriteList.remove(selected);
                adapter.setSelectedItem(-1);
                adapter.notifyDataSetChanged();
                isSelected = false;
                getActivity().invalidateOptionsMenu();

                // Hint when favorite list is empty
                if (busFavoriteList.isEmpty()) {
                    tv.setVisibility(View.VISIBLE);
                } else {
                    tv.setVisibility(View.GONE);
                }

                break;

            // Any other menu item clears the selection and hides delete before the call goes on to
            // the superclass.
            default:
                adapter.setSelectedItem(-1);
                adapter.notifyDataSetChanged();
                isSelected = false;
                getActivity().invalidateOptionsMenu();
                GoogleAnalytic.sendActiontracker(MainActivity.mTracker, "Bus yêu thích Screen", "Unselected Bus Item", "Bus Item");
                break;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Runs only after onCreateView has set adapter and tv. Each time the page becomes visible
        // the list is reloaded, any selection is cleared and the hint follows the new list.
        if (isVisibleToUser && isFirstView) {
            loadData();
            adapter.setSelectedItem(-1);
            adapter.notifyDataSetChanged();
            // Hint when favorite list is empty
            tv.setVisibility(busFavoriteList.isEmpty() ? View.VISIBLE : View.GONE);
            getActivity().invalidateOptionsMenu();
            isSelected = false;
        }
    }
}
