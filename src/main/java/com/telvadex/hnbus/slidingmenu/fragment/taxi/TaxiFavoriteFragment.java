/*
 * Shows the favorite taxis: the entries of MySharePreferences.taxiList whose preference key
 * "taxi_" plus the list index holds 1, with a no-data label when there are none. Tapping a row
 * records its position, highlights it and invalidates the options menu so that
 * onPrepareOptionsMenu reveals the delete action. Tapping the background or any other menu item
 * clears that selection. Delete writes 0 to the taxi's key and drops the taxi from the shown list.
 * Whenever the tab becomes visible after its view exists, the list is rebuilt from preferences,
 * which picks up stars changed on the taxi list tab.
 */
package com.telvadex.hnbus.slidingmenu.fragment.taxi;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.telvadex.hnbus.MainActivity;
import com.telvadex.hnbus.R;
import com.telvadex.hnbus.object.taxi.Taxi;
import com.telvadex.hnbus.object.taxi.TaxiFavoriteListAdapter;
import com.telvadex.hnbus.ulti.GoogleAnalytic;
import com.telvadex.hnbus.ulti.MySharePreferences;

import java.util.ArrayList;

public class TaxiFavoriteFragment extends Fragment {
    private TaxiFavoriteListAdapter adapter;
    private ListView listView;
    /**
     * Backing list of the adapter, holding the same Taxi objects as taxiList. It is cleared,
     * filled and trimmed in place but never reassigned, so the adapter keeps seeing every change.
     */
    private ArrayList<Taxi> taxiFavoriteList = new ArrayList<>();
    private TextView nodata;
    /**
     * Row position in taxiFavoriteList, not a taxiList index. Delete reads it only while
     * isSelected is true.
     */
    private int selected = 0;
    private boolean isSelected = false; // click vào item mới hiển thị menu delete

    // set once the view has been created
    private boolean isFirstView = false;

    public TaxiFavoriteFragment(){}

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.activity_taxi_favorite, container, false);
        setHasOptionsMenu(true);
        listView = (ListView) rootView.findViewById(R.id.list_result_taxi_fav);
        // Cleared first so a rebuilt view does not duplicate rows. A missing key reads as 0, so a
        // taxi that was never starred is skipped; for example, "taxi_3" = 1 adds taxiList.get(3).
        // This needs MySharePreferences.preferences to be assigned already, which TaxiFragment's
        // onCreateView does.
        taxiFavoriteList.clear();
        for (int i = 0; i < MySharePreferences.taxiList.size(); i++) {
            int isFavorite = MySharePreferences.preferences.getInt("taxi_" + i, 0);
            if (isFavorite == 1 ) {
                taxiFavoriteList.add(MySharePreferences.taxiList.get(i));
            }
        }
        adapter = new TaxiFavoriteListAdapter(getActivity(), taxiFavoriteList, MainActivity.mTracker);
        listView.setAdapter(adapter);
        // Marks the adapter and views as built, which lets setUserVisibleHint use them.
        isFirstView = true;
        nodata = (TextView) rootView.findViewById(R.id.nodata);
        if (taxiFavoriteList.isEmpty()){
            nodata.setVisibility(View.VISIBLE);
        }else {
            nodata.setVisibility(View.GONE);
        }
        // set listview touch event
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                selected = position;
                isSelected = true;
                TaxiFavoriteListAdapter listAdapter = (TaxiFavoriteListAdapter) parent.getAdapter();
                listAdapter.setSelectedItem(selected);
                listAdapter.notifyDataSetChanged();
                // Invalidating reruns onPrepareOptionsMenu, which now shows delete because
                // isSelected is true.
                getActivity().invalidateOptionsMenu();
                // track google analytic
                GoogleAnalytic.sendActiontracker(MainActivity.mTracker, "Taxi yêu thích Screen", "Selected Taxi Item", "Taxi Item");
            }
        });
        // set parent view touch event
        rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Fires for taps on the root outside the list rows. The value -1 leaves no row
                // highlighted.
                isSelected = false;
                getActivity().invalidateOptionsMenu();
                adapter.setSelectedItem(-1);
                adapter.notifyDataSetChanged();
                // track google analytic
                GoogleAnalytic.sendActiontracker(MainActivity.mTracker, "Taxi yêu thích Screen", "Unselected Taxi Item", "Taxi Item");
            }
        });
        return rootView;
    }
    // realtime reload listview favorite
    public void loadData(){
        // Applies the same filter as onCreateView but does not notify the adapter; the caller does
        // that. It also sets nodata, so it may run only after the view exists.
        taxiFavoriteList.clear();
        for (int i = 0; i < MySharePreferences.taxiList.size(); i++) {
            int isFavorite = MySharePreferences.preferences.getInt("taxi_" + i, 0);
            if (isFavorite == 1) {
                taxiFavoriteList.add(MySharePreferences.taxiList.get(i));
            }
        }
        if (taxiFavoriteList.isEmpty()){
            nodata.setVisibility(View.VISIBLE);
        }else {
            nodata.setVisibility(View.GONE);
        }
    }
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater){
        super.onCreateOptionsMenu(menu, inflater);
    }
    // pre-create options menu
    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);
        MenuItem itemSearch;
        itemSearch = menu.findItem(R.id.action_search);
        itemSearch.setVisible(false);
        MenuItem itemDelete;
        itemDelete = menu.findItem(R.id.action_delete);
        // Delete appears only while a row is selected, and the other seven items stay hidden. The
        // menu must hold all eight ids, or findItem returns null.
        itemDelete.setVisible(isSelected);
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
        switch (item.getItemId()) {
            case R.id.action_delete:
                // Delete taxi from list
                for (int i = 0; i < MySharePreferences.taxiList.size(); i++){
                    // Matches by name because selected indexes the filtered list. For example,
                    // with favorites at taxiList indexes 2 and 5, row 1 is found at index 5 and
                    // "taxi_5" is set to 0. commit writes at once, and break stops at the first
                    // match, so among duplicate names only the first is cleared.
                    if (MySharePreferences.taxiList.get(i).getName().equals(taxiFavoriteList.get(selected).getName())){
                        MySharePreferences.editor = MySharePreferences.preferences.edit();
                        MySharePreferences.editor.putInt("taxi_" + i, 0);
                        MySharePreferences.editor.commit();
                        Toast.makeText(
                                getActivity(),
                                "Đã loại taxi " + MySharePreferences.taxiList.get(i).getName() + " khỏi danh sách ưa thích...",
                                Toast.LENGTH_SHORT).show();
                        break;
                    }
                }
                // track google analytic
                GoogleAnalytic.sendActiontracker(MainActivity.mTracker, "Taxi yêu thích Screen", "Delete Taxi Item", "Taxi Item: " + taxiFavoriteList.get(selected).getName());
                // Removal comes after the analytics call, because that call reads the name at this
                // same position.
                taxiFavoriteList.remove(selected);
                adapter.setSelectedItem(-1);
                adapter.notifyDataSetChanged();
                isSelected = false;
                // on off text when data is null
                if (taxiFavoriteList.isEmpty()) {
                    nodata.setVisibility(View.VISIBLE);
                }else {
                    nodata.setVisibility(View.GONE);
                }
                getActivity().invalidateOptionsMenu();
                break;
            // Any other item only clears the selection. Both branches then return the superclass
            // result.
            default:
                adapter.setSelectedItem(-1);
                adapter.notifyDataSetChanged();
                isSelected = false;
                getActivity().invalidateOptionsMenu();
                // track google analytic
                GoogleAnalytic.sendActiontracker(MainActivity.mTracker, "Taxi yêu thích Screen", "Unselected Taxi Item", "Taxi Item");
                break;
        }
        return super.onOptionsItemSelected(item);
    }
    // called when the tab becomes visible or hidden
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // The pager calls this on tab changes, possibly before onCreateView, hence the isFirstView
        // guard. The window's root view token is used because this tab has no text field.
        if (isVisibleToUser && isFirstView) {
            // when in the first view
            loadData();
            adapter.setSelectedItem(-1);
            adapter.notifyDataSetChanged();
            getActivity().invalidateOptionsMenu();
            isSelected = false;
            // Hide keyboard on screen
            InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(getActivity().getWindow().getDecorView().getRootView().getWindowToken(), 0);
        }
    }
}
