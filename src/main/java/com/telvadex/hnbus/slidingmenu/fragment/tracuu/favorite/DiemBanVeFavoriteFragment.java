/*
 * Lists the ticket-sale points the user has marked as favorite and lets them remove one. A point
 * is kept when the preference int under "diem_ban_ve_" plus its index in
 * MySharePreferences.diemBanVeList is 1. The list is built in onCreateView and rebuilt through
 * loadData whenever the page becomes visible again. A row tap records the position and brings up
 * the delete action through invalidateOptionsMenu. Delete clears that point's flag, removes it
 * from the list and switches the empty hint. Tapping the root view or any other menu item drops
 * the selection.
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
import com.telvadex.hnbus.object.diembanve.DiemBanVe;
import com.telvadex.hnbus.object.diembanve.DiemBanVeFavoriteListAdapter;
import com.telvadex.hnbus.ulti.GoogleAnalytic;
import com.telvadex.hnbus.ulti.MySharePreferences;

import java.util.ArrayList;

public class DiemBanVeFavoriteFragment extends Fragment {
    /**
     * Refilled in place so the adapter keeps working on the same list object after each reload or
     * delete.
     */
    private ArrayList<DiemBanVe> diemFavoriteList = new ArrayList<>();

    private DiemBanVeFavoriteListAdapter adapter;
    private ListView listView;

    /**
     * Index into diemFavoriteList of the tapped row; read by delete only while isSelected is true.
     */
    private int selected = 0;
    private boolean isSelected = false;
    /**
     * Guards setUserVisibleHint, which can run before onCreateView, from using adapter and tv
     * while they are still null.
     */
    private boolean isFirstView = false;

    private TextView tv;

    public DiemBanVeFavoriteFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.activity_diem_ban_ve_favorite, container, false);

        this.setHasOptionsMenu(true);

        // Must run before the loop, which reads diemBanVeList and preferences from
        // MySharePreferences.
        MySharePreferences.getDiemBanVeData(getActivity().getApplicationContext());

        listView = (ListView) rootView.findViewById(R.id.list_result_diem_ban_ve_fav);

        diemFavoriteList.clear();
        // A missing key reads as 0, so only points saved with 1 are kept. For example, flags 1, 0,
        // 1 at indices 0 to 2 give a list of points 0 and 2.
        for (int i = 0; i < MySharePreferences.diemBanVeList.size(); i++) {
            int isFavorite = MySharePreferences.preferences.getInt("diem_ban_ve_" + String.valueOf(i), 0);
            if (isFavorite == 1) {
                diemFavoriteList.add(MySharePreferences.diemBanVeList.get(i));
            }
        }

        adapter = new DiemBanVeFavoriteListAdapter(getActivity(), diemFavoriteList, MainActivity.mTracker);
        listView.setAdapter(adapter);

        isFirstView = true;

        // Hint when favorite list is empty
        tv = (TextView) rootView.findViewById(R.id.tv_diem_ban_ve_fav);
        if (diemFavoriteList.isEmpty()) {
            tv.setVisibility(View.VISIBLE);
        } else {
            tv.setVisibility(View.GONE);
        }

        // Marks the tapped row and refreshes the menu so onPrepareOptionsMenu runs with isSelected
        // true and shows delete.
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                selected = position;
                isSelected = true;

                DiemBanVeFavoriteListAdapter adapter = (DiemBanVeFavoriteListAdapter) parent.getAdapter();
                adapter.setSelectedItem(selected);
                adapter.notifyDataSetChanged();

                getActivity().invalidateOptionsMenu();
                GoogleAnalytic.sendActiontracker(MainActivity.mTracker, "Điểm Bán Vé yêu thích Screen", "Select Diem_Ban_Ve Item", "Diem_Ban_Ve Item");
            }
        });

        // A tap outside the list rows clears the selection and hides delete again.
        rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isSelected = false;
                getActivity().invalidateOptionsMenu();
                adapter.setSelectedItem(-1);
                adapter.notifyDataSetChanged();
                GoogleAnalytic.sendActiontracker(MainActivity.mTracker, "Điểm Bán Vé yêu thích Screen", "Unselected Diem_Ban_Ve Item", "Diem_Ban_Ve Item");
            }
        });

        return rootView;
    }

    /**
     * Same filtering as onCreateView; the caller must update the adapter and the hint afterwards.
     */
    public void loadData() {
        diemFavoriteList.clear();
        for (int i = 0; i < MySharePreferences.diemBanVeList.size(); i++) {
            int isFavorite = MySharePreferences.preferences.getInt("diem_ban_ve_" + String.valueOf(i), 0);
            if (isFavorite == 1) {
                diemFavoriteList.add(MySharePreferences.diemBanVeList.get(i));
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
        // Only delete can show here, and only while a row is selected; the rest of the shared menu
        // stays hidden.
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

                // Matches by name in the full list because the key holds that list's index, not
                // the favorite position. For example, favorite row 1 may be full index 7, giving
                // key "diem_ban_ve_7". The loop stops at the first match after committing 0.
                for (int i = 0; i < MySharePreferences.diemBanVeList.size(); i++) {
                    if (MySharePreferences.diemBanVeList.get(i).getName().equals(diemFavoriteList.get(selected).getName())) {
                        MySharePreferences.editor = MySharePreferences.preferences.edit();
                        MySharePreferences.editor.putInt("diem_ban_ve_" + String.valueOf(i), 0);
                        MySharePreferences.editor.commit();
                        Toast.makeText(getActivity(), "Đã loại Điểm Bán Vé " + MySharePreferences.diemBanVeList.get(i).getName() + " khỏi danh sách ưa thích...", Toast.LENGTH_SHORT).show();
                        break;
                    }
                }

                // Reads the name before removing the row, since remove would shift selected onto a
                // different point.
                GoogleAnalytic.sendActiontracker(MainActivity.mTracker, "Điểm Bán Vé yêu thích Screen", "Delete Diem_Ban_Ve Item", "Diem_Ban_Ve Item: " + diemFavoriteList.get(selected).getName());

                diemFavoriteList.remove(selected);
                adapter.setSelectedItem(-1);
                adapter.notifyDataSetChanged();
                isSelected = false;
                getActivity().invalidateOptionsMenu();

                // Hint when favorite list is empty
                if (diemFavoriteList.isEmpty()) {
                    tv.setVisibility(View.VISIBLE);
                } else {
                    tv.setVisibility(View.GONE);
                }

                break;

            // Any other item resets the selection and logs it as unselected.
            default:
                adapter.setSelectedItem(-1);
                adapter.notifyDataSetChanged();
                isSelected = false;
                getActivity().invalidateOptionsMenu();
                GoogleAnalytic.sendActiontracker(MainActivity.mTracker, "Điểm Bán Vé yêu thích Screen", "Unselected Diem_Ban_Ve Item", "Diem_Ban_Ve Item");
                break;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Runs only once onCreateView has run. Showing the page reloads the flags, clears the
        // selection and sets the hint from the fresh list.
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
