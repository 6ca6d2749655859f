/*
 * Lists four fixed traffic-law categories and opens the tapped category's entries. onCreateView
 * refills the static MySharePreferences.luatGiaoThongList and hands it to the adapter, so the list
 * order decides which index a tap passes on. It also stores a private preferences handle and
 * editor in MySharePreferences' static fields. A tap opens LuatGiaoThongChildFragment with the
 * tapped position. That tap goes through the same ad timing on MainActivity that
 * LuatGiaoThongDetailFragment.onBack uses, so both screens count toward one five-minute interval.
 */
package com.telvadex.hnbus.slidingmenu.fragment.luatgiaothong;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;

import com.telvadex.hnbus.MainActivity;
import com.telvadex.hnbus.R;
import com.telvadex.hnbus.object.luatgiaothong.LuatGiaoThong;
import com.telvadex.hnbus.object.luatgiaothong.LuatGiaoThongListAdapter;
import com.telvadex.hnbus.ulti.AlertDialogManager;
import com.telvadex.hnbus.ulti.GoogleAnalytic;
import com.telvadex.hnbus.ulti.MySharePreferences;

import java.util.Timer;
import java.util.TimerTask;

public class LuatGiaoThongFragment extends Fragment {

    /**
     * Name of the private preferences file; its handle and editor are written into
     * MySharePreferences' static fields on every onCreateView.
     */
    public static final String PREFS_NAME = "MyPrefsFile";

    private ListView listView;
    private LuatGiaoThongListAdapter adapter;
    /**
     * Set only at the end of onCreateView, so setUserVisibleHint hides the keyboard only after the
     * view has been built. setUserVisibleHint can be called before the fragment is attached, when
     * getActivity would return null.
     */
    private boolean isFirstView = false;
    AlertDialogManager alert = new AlertDialogManager();
    public boolean isSearch;

    public LuatGiaoThongFragment(){}

    public LuatGiaoThongFragment(boolean isSearch){
        this.isSearch = isSearch;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.activity_luat_giao_thong, container,
                false);

        setHasOptionsMenu(true);

        // Filled before the adapter below is given the list, so the first display already holds
        // the four categories.
        getLuatGiaoThongData();

        MySharePreferences.preferences = getActivity().getSharedPreferences(
                PREFS_NAME, Context.MODE_PRIVATE);
        // Overwrites whatever preferences handle and editor the static fields held before.
        MySharePreferences.editor = MySharePreferences.preferences.edit();

        listView = (ListView) rootView.findViewById(R.id.list_result_luat_giao_thong);

        adapter = new LuatGiaoThongListAdapter(getActivity(),
                MySharePreferences.luatGiaoThongList, false, MainActivity.mTracker);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new ListViewListener());

        isFirstView = true;

        return rootView;
    }

    /**
     * Clears first, so rebuilding the view, for example when returning from a category, leaves
     * exactly four entries instead of appending duplicates. Entries get only a name, and their
     * order fixes positions 0 to 3, which onItemClick passes on unchanged.
     */
    public void getLuatGiaoThongData(){
        MySharePreferences.luatGiaoThongList.clear();

        LuatGiaoThong d1 = new LuatGiaoThong();
        d1.setName("Luật giao thông đường bộ");
        MySharePreferences.luatGiaoThongList.add(d1);

        LuatGiaoThong d2 = new LuatGiaoThong();
        d2.setName("Nghị định 34");
        MySharePreferences.luatGiaoThongList.add(d2);

        LuatGiaoThong d3 = new LuatGiaoThong();
        d3.setName("Nghị định 71");
        MySharePreferences.luatGiaoThongList.add(d3);

        LuatGiaoThong d4 = new LuatGiaoThong();
        d4.setName("Quy chế xử phạt");
        MySharePreferences.luatGiaoThongList.add(d4);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        // Unlike the detail screen, share is hidden here too, so none of the listed items stays
        // visible. Each id must exist in the activity's menu because findItem results are not
        // null-checked.
        super.onPrepareOptionsMenu(menu);

        // hide search menu item
        MenuItem item = menu.findItem(R.id.action_search);
        item.setVisible(false);
        // hide delete menu item
        MenuItem itemDelete = menu.findItem(R.id.action_delete);
        itemDelete.setVisible(false);
        // hide searchMapBtn
        MenuItem itemMap = menu.findItem(R.id.action_map);
        itemMap.setVisible(false);
        // hide action_favoriteOn
        MenuItem itemFavoriteOn = menu.findItem(R.id.action_favorite_on);
        itemFavoriteOn.setVisible(false);
        // hide action_favoriteOff
        MenuItem itemFavoriteOff = menu.findItem(R.id.action_favorite_off);
        itemFavoriteOff.setVisible(false);
        // hide action_share
        MenuItem itemShare = menu.findItem(R.id.action_share);
        itemShare.setVisible(false);
        // hide action_upload
        MenuItem itemUpload = menu.findItem(R.id.action_upload);
        itemUpload.setVisible(false);
        // hide setting menu item
        MenuItem itemSetting = menu.findItem(R.id.action_settings);
        itemSetting.setVisible(false);
    }

    /**
     * No item is handled here; every selection goes straight to the superclass.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        switch (item.getItemId()) {

            default:
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser && isFirstView) {
            InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
            // Uses the window token of the activity's decor view, so the keyboard is hidden for
            // the whole window rather than for one view inside this fragment.
            imm.hideSoftInputFromWindow(getActivity().getWindow().getDecorView().getRootView().getWindowToken(), 0);
        }
    }

    class ListViewListener implements AdapterView.OnItemClickListener, AbsListView.OnScrollListener {

        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {
        }

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        }

        /**
         * Opens the tapped category by position, sliding in from the right; for example, tapping
         * the third row, "Nghị định 71", passes 2. The first tap, or a tap at least 300 seconds
         * after startTime, shows the ad and delays navigation by 2 seconds. Any other tap replaces
         * the fragment at once.
         */
        @Override
        public void onItemClick(AdapterView<?> parent, View view,
                                final int position, long id) {
            // Read only for its name in the tracking event; navigation uses the position alone.
            final LuatGiaoThong d = (LuatGiaoThong) parent.getAdapter()
                    .getItem(position);
            // On first use, or once five minutes have passed, show a full-screen ad and navigate after a short delay
            if (((MainActivity)getActivity()).isFirstTime) {
                ((MainActivity)getActivity()).showAdMobFull();
                // Bound to the UI thread on which the click arrives, so the delayed transaction
                // runs there instead of on the Timer's thread.
                final Handler handle = new Handler();
                Timer timer = new Timer();
                timer.schedule(new TimerTask() {
                    @Override
                    public void run() {
                        timer.cancel();
                        handle.post(new Runnable() {
                            @Override
                            public void run() {
                                // commitAllowingStateLoss avoids the exception a plain commit
                                // throws if the activity saved its state during the 2-second wait.
                                MainActivity.fragmentManager.beginTransaction()
                                        .setCustomAnimations(R.animator.slide_in_from_right, R.animator.slide_out_to_left)
                                        .replace(R.id.frame_container, new LuatGiaoThongChildFragment(position)).commitAllowingStateLoss();
                            }
                        });
                    }
                }, 2 * 1000);

                ((MainActivity)getActivity()).isFirstTime = false;
                ((MainActivity)getActivity()).startTime = System.currentTimeMillis() / 1000;
                ((MainActivity)getActivity()).elapsedTime = ((MainActivity)getActivity()).startTime;
            } else {
                ((MainActivity)getActivity()).elapsedTime = System.currentTimeMillis() / 1000 - ((MainActivity)getActivity()).startTime;
                // elapsedTime is in seconds, so 5 * 60 is five minutes. For example, startTime
                // 2000 and a tap at 2300 reach 300, show the ad and reset startTime to 2300.
                if (((MainActivity)getActivity()).elapsedTime >= 5 * 60) {
                    ((MainActivity)getActivity()).showAdMobFull();
                    final Handler handle = new Handler();
                    Timer timer = new Timer();
                    timer.schedule(new TimerTask() {
                        @Override
                        public void run() {
                            timer.cancel();
                            handle.post(new Runnable() {
                                @Override
                                public void run() {
                                    MainActivity.fragmentManager.beginTransaction()
                                            .setCustomAnimations(R.animator.slide_in_from_right, R.animator.slide_out_to_left)
                                            .replace(R.id.frame_container, new LuatGiaoThongChildFragment(position)).commitAllowingStateLoss();
                                }
                            });
                        }
                    }, 2 * 1000);

                    ((MainActivity)getActivity()).elapsedTime = ((MainActivity)getActivity()).startTime = System.currentTimeMillis() / 1000;

                } else {
                    MainActivity.fragmentManager.beginTransaction()
                            .setCustomAnimations(R.animator.slide_in_from_right, R.animator.slide_out_to_left)
                            .replace(R.id.frame_container, new LuatGiaoThongChildFragment(position)).commit();
                }
            }
            // Sent right after the navigation is committed or scheduled, so it is recorded even
            // when the fragment change is still 2 seconds away.
            GoogleAnalytic.sendActiontracker(MainActivity.mTracker, "Luật Giao Thông Screen", "View Luat_Giao_Thong Item", "Luat_Giao_Thong Item: " + d.getName());
        }
    }
}
