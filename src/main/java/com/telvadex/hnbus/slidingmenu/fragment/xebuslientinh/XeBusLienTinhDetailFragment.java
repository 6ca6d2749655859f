/*
 * Shows a detail screen and returns to XeBusLienTinhFragment when the user goes back. onCreateView
 * takes over the activity's toolbar, giving it a back icon and title and sending its navigation
 * click to onBack. onBack decides from isFirstTime, startTime and elapsedTime, kept on
 * MainActivity, whether to show a full-screen ad first; with an ad the swap back is delayed 2
 * seconds, otherwise it happens at once. onPrepareOptionsMenu hides the toolbar's actions and
 * onResume reports the screen to analytics.
 */
package com.telvadex.hnbus.slidingmenu.fragment.xebuslientinh;

import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v7.app.ActionBarActivity;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import com.telvadex.hnbus.MainActivity;
import com.telvadex.hnbus.R;
import com.telvadex.hnbus.ulti.GoogleAnalytic;

import java.util.Timer;
import java.util.TimerTask;

public class XeBusLienTinhDetailFragment extends Fragment {

    private String name;
    private String description;

    private String fromParent;
    private boolean iSearch;

    public XeBusLienTinhDetailFragment(){

    }
    public XeBusLienTinhDetailFragment(String name, String description,String fromParent, boolean iSearch){
        this.name = name;
        this.description = description;
        this.fromParent = fromParent;
        this.iSearch = iSearch;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.activity_xe_bus_lien_tinh_detail, container, false);
        ((ActionBarActivity)getActivity()).getSupportActionBar().setHomeAsUpIndicator(R.drawable.btn_back);
        setHasOptionsMenu(true);
        // The toolbar belongs to the activity layout, not rootView, so the navigation icon, title
        // and click handler set here replace the activity's own while this fragment is shown.
        Toolbar toolbar = (Toolbar) getActivity().findViewById(R.id.toolbar);
        toolbar.setNavigationIcon(getResources().getDrawable(R.drawable.btn_back));
        toolbar.setTitle("Xe Bus Liên Tỉnh Detail");
        ((ActionBarActivity)getActivity()).setSupportActionBar(toolbar);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBack();
                GoogleAnalytic.sendActiontracker(MainActivity.mTracker, "Xe bus liên tỉnh chi tiết Screen", "Press Button", "Back Button");
            }
        });
        return rootView;
    }

    /**
     * Times are kept in whole seconds; the first back press always shows the ad, and later ones
     * only once at least 300 seconds have passed since the last ad.
     */
    public void onBack() {

        //lần đầu quay lại: hiện quảng cáo toàn màn hình, 2 giây sau mới chuyển màn hình
        if (((MainActivity) getActivity()).isFirstTime) {
            ((MainActivity) getActivity()).showAdMobFull();
            // The Handler is bound to the thread that calls onBack, the UI thread when reached
            // from the toolbar click, so the Timer thread posts the fragment swap back to it
            // instead of doing it itself.
            final Handler handle = new Handler();
            Timer timer = new Timer();
            timer.schedule(new TimerTask() {
                @Override
                public void run() {
                    // Cancelling inside the task ends the Timer's background thread after its
                    // single run.
                    timer.cancel();
                    handle.post(new Runnable() {
                        @Override
                        public void run() {
                            // commitAllowingStateLoss avoids the exception a plain commit throws
                            // if the activity saved its state during the 2-second wait, for
                            // instance while the ad is in front.
                            MainActivity.fragmentManager.beginTransaction().setCustomAnimations(R.animator.slide_in_from_left, R.animator.slide_out_to_right).replace(R.id.frame_container, new XeBusLienTinhFragment()).commitAllowingStateLoss();
                        }
                    });
                }

            }, 2000);
            ((MainActivity) getActivity()).isFirstTime = false;
            ((MainActivity) getActivity()).startTime = System.currentTimeMillis() / 1000;
            ((MainActivity) getActivity()).elapsedTime = ((MainActivity) getActivity()).startTime;
        } else {
            //chỉ hiện lại quảng cáo khi đã qua ít nhất 300 giây kể từ lần trước
            ((MainActivity) getActivity()).elapsedTime = System.currentTimeMillis() / 1000 - ((MainActivity) getActivity()).startTime;
            // With startTime at 1000, a back press at second 1250 gives 250 and swaps at once
            // without an ad; one at second 1300 gives 300, shows the ad and resets startTime to
            // 1300.
            if (((MainActivity) getActivity()).elapsedTime >= 300) {
                ((MainActivity) getActivity()).showAdMobFull();
                final Handler handle = new Handler();
                Timer timer = new Timer();
                timer.schedule(new TimerTask() {
                    @Override
                    public void run() {
                        timer.cancel();
                        handle.post(new Runnable() {
                            @Override
                            public void run() {
                                MainActivity.fragmentManager.beginTransaction().setCustomAnimations(R.animator.slide_in_from_left, R.animator.slide_out_to_right).replace(R.id.frame_container, new XeBusLienTinhFragment()).commitAllowingStateLoss();
                            }
                        });
                    }
                }, 2000);
                ((MainActivity) getActivity()).startTime = System.currentTimeMillis() / 1000;
                ((MainActivity) getActivity()).elapsedTime = ((MainActivity) getActivity()).startTime;
            } else {
                // No ad is shown on this path, so the swap runs immediately on the current thread
                // with a plain commit.
                MainActivity.fragmentManager.beginTransaction().setCustomAnimations(R.animator.slide_in_from_left, R.animator.slide_out_to_right).replace(R.id.frame_container, new XeBusLienTinhFragment()).commit();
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
        // All actions listed here are hidden, since the detail screen offers none of them.
        MenuItem item = menu.findItem(R.id.action_search);
        item.setVisible(false);
        item = menu.findItem(R.id.action_delete);
        item.setVisible(false);
        item = menu.findItem(R.id.action_map);
        item.setVisible(false);
        item = menu.findItem(R.id.action_favorite_on);
        item.setVisible(false);
        item = menu.findItem(R.id.action_favorite_off);
        item.setVisible(false);
        item = menu.findItem(R.id.action_upload);
        item.setVisible(false);
        item = menu.findItem(R.id.action_settings);
        item.setVisible(false);
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reported in onResume so the screen view is sent each time the fragment returns to the
        // foreground, not only when first created.
        GoogleAnalytic.sendScreenName(MainActivity.mTracker, "Chi tiết xe bus liên tỉnh Screen");
    }

    public String getFromParent() {
        return fromParent;
    }
    public void setFromParent(String fromParent) {
        this.fromParent = fromParent;
    }
    public boolean isiSearch() {
        return iSearch;
    }
    public void setiSearch(boolean iSearch) {
        this.iSearch = iSearch;
    }
    public String getName() {
        return name;
    }
    public void setName(String name) {
        this.name = name;
    }
    public String getDescription() {
        return description;
    }
    public void setDescription(String description) {
        this.description = description;
    }
}
