/*
 * Shows the popular places (DiemPhoBien) the user has marked as favorite and lets them unmark one.
 * Favorite flags live in MySharePreferences.preferences under the key "diem_pho_bien_" plus the
 * entry's index in MySharePreferences.diemPhoBienList, where 1 means favorite; onCreateView and
 * loadData both rebuild diemFavoriteList by scanning that shared list. Tapping a row records
 * selected and isSelected, and invalidateOptionsMenu makes onPrepareOptionsMenu show the delete
 * action. Delete clears the flag, removes the row and hides the action again, and
 * setUserVisibleHint reloads the list each time the page becomes visible after its view exists.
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
import com.telvadex.hnbus.object.diemphobien.DiemPhoBien;
import com.telvadex.hnbus.object.diemphobien.DiemPhoBienFavoriteListAdapter;
import com.telvadex.hnbus.ulti.GoogleAnalytic;
import com.telvadex.hnbus.ulti.MySharePreferences;

import java.util.ArrayList;

public class DiemPhoBienFavoriteFragment extends Fragment {

    private  ListView listView;
    /**
     * The same list object is passed to the adapter, so loadData refills it in place and callers
     * then notify the adapter.
     */
    private ArrayList<DiemPhoBien> diemFavoriteList = new ArrayList<DiemPhoBien>();
    private DiemPhoBienFavoriteListAdapter adapter;
    /**
     * Position in diemFavoriteList, not in diemPhoBienList; it is read as an index by the delete
     * action.
     */
    private int selected = 0; //phần tử được chọn
    private boolean isSelected = false; //có phần tử nào được chọn hay không
    /**
     * Becomes true only once onCreateView has created adapter and tv, so setUserVisibleHint never
     * touches them before they exist.
     */
    private boolean isFirstView = false;

    private TextView tv;

    public DiemPhoBienFavoriteFragment() {

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.activity_diem_pho_bien_favorite, container, false);

        setHasOptionsMenu(true);

        //Nạp dữ liệu điểm phổ biến từ sharedpreferences
        MySharePreferences.getDiemPhoBienData(getActivity().getApplicationContext());

        listView = (ListView) rootView.findViewById(R.id.list_result_diem_pho_bien_fav);

        //Lấy danh sách điểm phổ biến được đánh dấu yêu thích
        diemFavoriteList.clear();
        // The index i is also the preference key suffix, so favorites keep diemPhoBienList order;
        // if only diem_pho_bien_0 and diem_pho_bien_4 hold 1, the list gets entries 0 and 4. A
        // missing key reads as 0 and counts as not favorite.
        for (int i = 0; i < MySharePreferences.diemPhoBienList.size(); i++){
            int isFavorite = MySharePreferences.preferences.getInt("diem_pho_bien_"+i, 0);
            if (isFavorite == 1){
                diemFavoriteList.add(MySharePreferences.diemPhoBienList.get(i));
            }
        }
        adapter = new DiemPhoBienFavoriteListAdapter(getActivity(), diemFavoriteList, MainActivity.mTracker);
        listView.setAdapter(adapter);
        isFirstView = true;

        tv = (TextView) rootView.findViewById(R.id.tv_diem_pho_bien_fav);
        // The empty-list message is shown only when no entry is flagged, and the delete action and
        // setUserVisibleHint recompute it the same way.
        if(diemFavoriteList.isEmpty()){
            tv.setVisibility(View.VISIBLE);
        } else {
            tv.setVisibility(View.GONE);
        }
        //bắt sự kiện item được chọn
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                selected = position; // phan tu duoc select
                isSelected = true; // dang o che do select item
                DiemPhoBienFavoriteListAdapter adapter = ((DiemPhoBienFavoriteListAdapter) (parent.getAdapter()));
                // The highlight is drawn by the adapter, and invalidateOptionsMenu below makes
                // onPrepareOptionsMenu rerun so delete appears now that isSelected is true.
                adapter.setSelectedItem(selected);
                adapter.notifyDataSetChanged();
                //action-Bar day len
                getActivity().invalidateOptionsMenu();
                //phat su kien cho google analytic tracker
                GoogleAnalytic.sendActiontracker(MainActivity.mTracker, "Điểm Phổ Biến yêu thích Screen", "Select Diem_Pho_Bien Item", "Diem_Pho_Bien Item");
            }
        });

        //bắt sự kiện item được bỏ chọn
        rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A tap outside the list rows lands on the root view and leaves selection mode,
                // hiding delete again.
                isSelected = false; // thoat che do select item
                //action-Bar dang xuong
                getActivity().invalidateOptionsMenu();
                //huy bo tat ca trang thai selected
                adapter.setSelectedItem(-1);
                adapter.notifyDataSetChanged();
                //phat su kien cho google analytic tracker
                GoogleAnalytic.sendActiontracker(MainActivity.mTracker, "Điểm Phổ Biến yêu thích Screen", "Unselected Diem_Pho_Bien Item", "Diem_Pho_Bien Item");
            }
        });
        return rootView;
    }

    /**
     * Runs the same scan as onCreateView but does not reload data from storage, so it relies on
     * diemPhoBienList already being filled; it neither notifies the adapter nor updates tv, which
     * setUserVisibleHint does after calling it.
     */
    public void loadData(){
        diemFavoriteList.clear();
        for (int i = 0; i < MySharePreferences.diemPhoBienList.size(); i++){
            int isFavorite = MySharePreferences.preferences.getInt("diem_pho_bien_"+i, 0);
            if (isFavorite == 1){
                diemFavoriteList.add(MySharePreferences.diemPhoBienList.get(i));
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
        // Delete is shown only while a row is selected; every other action listed here is hidden
        // on this screen.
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
            case R.id.action_delete: //nút xóa
                //Tìm điểm phổ biến được chọn trong danh sách
                for (int i = 0 ; i < MySharePreferences.diemPhoBienList.size() ; i ++){
                    // The preference index is found by comparing names because favorite positions
                    // differ from diemPhoBienList indices; only the first entry with a matching
                    // name is unmarked before the loop breaks.
                    if(MySharePreferences.diemPhoBienList.get(i).getName().equals(diemFavoriteList.get(selected).getName())){
                        //Cập nhật dataFavorite
                        MySharePreferences.editor = MySharePreferences.preferences.edit(); // lấy để edit
                        MySharePreferences.editor.putInt("diem_pho_bien_"+i, 0); // bỏ đánh dấu yêu thích điểm phổ biến được chọn
                        // commit writes the change synchronously, so the flag is already stored
                        // when setUserVisibleHint later rescans preferences.
                        MySharePreferences.editor.commit(); // lưu lại

                        Toast.makeText(getActivity(), "Đã loại Điểm Phổ Biến "+ MySharePreferences.diemPhoBienList.get(i).getName()+" khỏi danh sách ưa thích...", Toast.LENGTH_SHORT).show();
                        break;
                    }
                }
                GoogleAnalytic.sendActiontracker(MainActivity.mTracker, "Điểm Phổ Biến yêu thích Screen", "Delete Diem_Pho_Bien Item", "Diem_Pho_Bien Item: " + diemFavoriteList.get(selected).getName());
                // Removal comes after the analytics call because that call still reads the entry
                // at selected.
                diemFavoriteList.remove(selected);
                // Passing -1 clears the highlight, since no row is selected any more.
                adapter.setSelectedItem(-1);
                adapter.notifyDataSetChanged();
                isSelected = false;
                getActivity().invalidateOptionsMenu();
                if(diemFavoriteList.isEmpty()){
                    tv.setVisibility(View.VISIBLE);
                } else {
                    tv.setVisibility(View.GONE);
                }
                break;
            default:
                // Any other menu item also drops the selection and hides delete.
                adapter.setSelectedItem(-1);
                adapter.notifyDataSetChanged();
                isSelected = false;
                getActivity().invalidateOptionsMenu();
                GoogleAnalytic.sendActiontracker(MainActivity.mTracker, "Điểm Phổ Biến yêu thích Screen", "Unselected Diem_Pho_Bien Item", "Diem_Pho_Bien Item");
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        //cập nhật lại khi fragment được hiển thị
        if (isVisibleToUser && isFirstView) {
            //cap nhat lai danh sach
            loadData();
            // Reloading picks up favorites changed on other screens while this page was hidden;
            // the selection is cleared because row positions may have shifted.
            adapter.setSelectedItem(-1);
            adapter.notifyDataSetChanged();
            //action-Bar dang xuong
            getActivity().invalidateOptionsMenu();
            isSelected = false; // thoat che do select item
            tv.setVisibility(diemFavoriteList.isEmpty() ? View.VISIBLE : View.GONE);
        }
    }
}
