/*
 * Shows one traffic-law entry's name and content, and returns to that entry's category list. The
 * constructor that takes the entry also stores it in the arguments bundle. onCreateView reads it
 * back from there, so the displayed entry survives recreation through the no-argument constructor.
 * onCreateView also takes over the activity's toolbar, whose back button calls onBack. onBack
 * shares the ad timing fields isFirstTime, startTime and elapsedTime on MainActivity with the list
 * screen's item clicks, so one ad interval covers both screens, and sharing reads back the text
 * views filled in onCreateView.
 */
package com.telvadex.hnbus.slidingmenu.fragment.luatgiaothong;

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
import android.widget.TextView;

import com.telvadex.hnbus.MainActivity;
import com.telvadex.hnbus.R;
import com.telvadex.hnbus.object.luatgiaothong.LuatGiaoThongChild;
import com.telvadex.hnbus.ulti.GoogleAnalytic;
import com.telvadex.hnbus.ulti.ShareHelper2;

import java.util.Timer;
import java.util.TimerTask;

public class LuatGiaoThongDetailFragment extends Fragment {

    /**
     * Entry being shown. onCreateView dereferences it without a null check, so it must arrive
     * through the entry constructor or through an arguments bundle that holds it under "d".
     */
    private LuatGiaoThongChild d;

    TextView luat_nameTextView, luat_descriptionTextView;
    private String luat_name, luat_description;
    private String fromParent;
    private boolean iSearch;

    public LuatGiaoThongDetailFragment(LuatGiaoThongChild d) {
        this.d = d;
        // The system hands the arguments back when it recreates the fragment
        Bundle args = new Bundle();
        args.putSerializable("d", d);
        setArguments(args);
    }

    /**
     * Used by the system when it re-creates the fragment; the entry then comes only from the
     * arguments bundle restored with it.
     */
    public LuatGiaoThongDetailFragment() {
    }

    /**
     * Stores values that are exposed only through the getters and setters below; onCreateView
     * fills the views from d, not from these fields.
     */
    public LuatGiaoThongDetailFragment(String luat_name, String luat_description, String fromParent, boolean iSearch){
        this.luat_name = luat_name;
        this.luat_description = luat_description;
        this.fromParent = fromParent;
        this.iSearch = iSearch;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(
                R.layout.activity_luat_giao_thong_detail, container, false);
        // Arguments take priority over the field, so after recreation d is restored from the
        // bundle saved by the entry constructor.
        if (getArguments() != null)
            d = (LuatGiaoThongChild) getArguments().getSerializable("d");

        ((ActionBarActivity) getActivity()).getSupportActionBar().setHomeAsUpIndicator(R.drawable.btn_back);
        setHasOptionsMenu(true);

        luat_nameTextView = (TextView) rootView
                .findViewById(R.id.luat_giao_thong_detail_name);
        luat_descriptionTextView = (TextView) rootView
                .findViewById(R.id.luat_giao_thong_detail_content);

        luat_nameTextView.setText(d.getName());
        luat_descriptionTextView.setText(d.getContent());

        // The toolbar belongs to the activity, not to this fragment's layout, so its icon and
        // title are changed for the whole activity.
        final Toolbar toolbar = (Toolbar) getActivity().findViewById(R.id.toolbar);
        toolbar.setNavigationIcon(getResources().getDrawable(R.drawable.btn_back));
        toolbar.setTitle(d.getName().toUpperCase());

        ((MainActivity) getActivity()).actionBarTitle.setText(d.getName().toUpperCase());
        ((ActionBarActivity) getActivity()).setSupportActionBar(toolbar);

        // process clicks from back menu button
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Navigation runs first; the tracking event is sent whether onBack replaces the
                // fragment now or after the ad delay.
                onBack();
                GoogleAnalytic.sendActiontracker(MainActivity.mTracker, "Luật giao thông chi tiết Screen", "Press Button", "Back Button");
            }
        });

        return rootView;
    }

    /**
     * Goes back to the LuatGiaoThongChildFragment for d's type, sliding in from the left. Times
     * are whole seconds since the epoch, and the ad path waits 2 seconds before replacing the
     * fragment. For example, with startTime 1000, a tap at 1299 gives elapsedTime 299 and replaces
     * the fragment at once. A tap at 1300 gives 300, shows the ad and resets startTime to 1300.
     */
    public void onBack(){
        // On first use, or once five minutes have passed, show a full-screen ad and navigate after a short delay
        if (((MainActivity) getActivity()).isFirstTime) {
            ((MainActivity) getActivity()).showAdMobFull();
            // Created on the calling thread, which is the UI thread for a toolbar click, so the
            // transaction posted to it runs there rather than on the Timer's background thread.
            final Handler handle = new Handler();
            Timer timer = new Timer();
            timer.schedule(new TimerTask() {
                @Override
                public void run() {
                    // One-shot timer; cancelling it lets its background thread end once the single
                    // task has started.
                    timer.cancel();
                    handle.post(new Runnable() {
                        @Override
                        public void run() {
                            // commitAllowingStateLoss keeps the commit from throwing if the
                            // activity's state was saved during the 2-second wait.
                            MainActivity.fragmentManager.beginTransaction().setCustomAnimations(R.animator.slide_in_from_left, R.animator.slide_out_to_right).replace(R.id.frame_container, new LuatGiaoThongChildFragment(d.getType())).commitAllowingStateLoss();
                        }
                    });
                }
            }, 2 * 1000);

            ((MainActivity) getActivity()).isFirstTime = false;
            ((MainActivity) getActivity()).startTime = System.currentTimeMillis() / 1000;
            ((MainActivity) getActivity()).elapsedTime = ((MainActivity) getActivity()).startTime;
        } else {
            ((MainActivity) getActivity()).elapsedTime = System.currentTimeMillis() / 1000 - ((MainActivity) getActivity()).startTime;
            if (((MainActivity) getActivity()).elapsedTime >= 5 * 60) {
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
                                MainActivity.fragmentManager.beginTransaction().setCustomAnimations(R.animator.slide_in_from_left, R.animator.slide_out_to_right).replace(R.id.frame_container, new LuatGiaoThongChildFragment(d.getType())).commitAllowingStateLoss();
                            }
                        });
                    }
                }, 2 * 1000);

                ((MainActivity) getActivity()).elapsedTime = ((MainActivity) getActivity()).startTime = System.currentTimeMillis() / 1000;

            } else {
                // Within the five-minute interval there is no delay between click and commit, so a
                // plain commit is used immediately.
                MainActivity.fragmentManager.beginTransaction().setCustomAnimations(R.animator.slide_in_from_left, R.animator.slide_out_to_right).replace(R.id.frame_container, new LuatGiaoThongChildFragment(d.getType())).commit();
            }
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
    }

    /**
     * Leaves action_share as the only one of these menu items still visible. findItem results are
     * used directly, so each id must exist in the menu the activity inflates.
     */
    @Override
    public void onPrepareOptionsMenu(Menu menu) {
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
        // hide action_upload
        MenuItem itemUpload = menu.findItem(R.id.action_upload);
        itemUpload.setVisible(false);
        // hide setting menu item
        MenuItem itemSetting = menu.findItem(R.id.action_settings);
        itemSetting.setVisible(false);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        switch (item.getItemId()) {
            // The message is the store link, a blank line, a heading, the name, a blank line and
            // the content. Name and content are read from the text views, so they match what is on
            // screen.
            case R.id.action_share:
                String urlShare = "https://play.google.com/store/apps/details?id=com.telvadex.hnbus";
                String msgShare = urlShare + "\n\n" + "Chia sẻ thông tin luật giao thông:\n" + luat_nameTextView.getText().toString() + "\n\n" + luat_descriptionTextView.getText().toString();
                ShareHelper2.share(getActivity(), msgShare);
                GoogleAnalytic.sendActiontracker(MainActivity.mTracker, "Chi tiết luật giao thông Screen", "Press Button", "Share Button");
                break;
            default:
                break;
        }
        // The share case also falls through to the superclass, so every item returns the
        // superclass's result.
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Sent on every resume, including returns from the share chooser or from the background,
        // not only on first display.
        GoogleAnalytic.sendScreenName(MainActivity.mTracker, "Chi tiết luật giao thông Screen");
    }

    /**
     * Accessors for the fields set by the four-argument constructor; none of them changes what is
     * displayed.
     */
    public String getLuat_name() {
        return luat_name;
    }

    public void setLuat_name(String luat_name) {
        this.luat_name = luat_name;
    }

    public String getLuat_description() {
        return luat_description;
    }

    public void setLuat_description(String luat_description) {
        this.luat_description = luat_description;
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
}
