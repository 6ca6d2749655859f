/*
 * Displays one traffic-fine record (QuyChePhat) in a set of text views and offers a share action
 * built from the text those views show. Building the view also takes over the activity toolbar: it
 * shows a back arrow and the record's name as the title. The back arrow runs onBack, which always
 * ends by replacing frame_container with LuatGiaoThongChildFragment(3). Whether a full-screen ad
 * comes first depends on timing fields (isFirstTime, startTime, elapsedTime) that live on
 * MainActivity rather than in this fragment. The four-argument constructor's fields are only
 * reached through their getters and setters; the display reads quyChePhat alone.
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
import com.telvadex.hnbus.object.luatgiaothong.QuyChePhat;
import com.telvadex.hnbus.ulti.GoogleAnalytic;
import com.telvadex.hnbus.ulti.ShareHelper2;

import java.util.Timer;
import java.util.TimerTask;

/**
 * Shows one QuyChePhat record. onCreateView reads quyChePhat directly, so the fragment must be
 * built with the QuyChePhat constructor; the system recreates it with the empty one and the record
 * comes back from the arguments.
 */
public class QuyChePhatDetailFragment extends Fragment {
    /**
     * The record being shown; it is set by the QuyChePhat constructor or restored from the
     * "quyChePhat" argument in onCreateView.
     */
    private QuyChePhat quyChePhat;
    private TextView luat_nameTextView, luat_detailTextView, luat_typeTextView, luat_groupTextView;
    private TextView luat_carTextView, luat_priceTextView, luat_pham_viTextView, luat_moreTextView;
    /**
     * Set only by the four-argument constructor and the setters below; nothing else in this class
     * reads them.
     */
    private String luat_name, luat_description, fromParent;
    private boolean iSearch;

    public QuyChePhatDetailFragment() {
    }

    /**
     * Keeps the record in the field and in the arguments under the same key that onCreateView
     * reads, so QuyChePhat has to be Serializable.
     */
    public QuyChePhatDetailFragment(QuyChePhat quyChePhat) {
        this.quyChePhat = quyChePhat;
        // The system hands the arguments back when it recreates the fragment
        Bundle args = new Bundle();
        args.putSerializable("quyChePhat", quyChePhat);
        setArguments(args);
    }

    /**
     * Sets only the four plain fields; it neither sets quyChePhat nor stores any arguments.
     */
    public QuyChePhatDetailFragment(String name, String description, String fromParent, boolean iSearch) {
        this.luat_name = name;
        this.luat_description = description;
        this.fromParent = fromParent;
        this.iSearch = iSearch;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.activity_quy_che_phat_detail, container, false);
        // When arguments exist, their record replaces whatever the constructor put in the field;
        // the key must match the one written by the QuyChePhat constructor.
        if (getArguments() != null)
            quyChePhat = (QuyChePhat) getArguments().getSerializable("quyChePhat");
        ((ActionBarActivity) getActivity()).getSupportActionBar().setHomeAsUpIndicator(
                R.drawable.btn_back);
        // Without this call the options-menu callbacks below are not invoked for this fragment.
        setHasOptionsMenu(true);

        luat_nameTextView = (TextView) rootView.findViewById(R.id.quy_che_phat_detail_name);
        luat_detailTextView = (TextView) rootView.findViewById(R.id.quy_che_phat_detail_content);
        luat_typeTextView = (TextView) rootView.findViewById(R.id.quy_che_phat_detail_type_name);
        luat_groupTextView = (TextView) rootView.findViewById(R.id.quy_che_phat_detail_group_name);
        luat_carTextView = (TextView) rootView.findViewById(R.id.quy_che_phat_detail_car_name);
        luat_priceTextView = (TextView) rootView.findViewById(R.id.quy_che_phat_detail_price_name);
        luat_pham_viTextView = (TextView) rootView
                .findViewById(R.id.quy_che_phat_detail_pham_vi_name);
        luat_moreTextView = (TextView) rootView.findViewById(R.id.quy_che_phat_detail_more_name);

        luat_nameTextView.setText(quyChePhat.getName());
        luat_detailTextView.setText(quyChePhat.getDetail());
        luat_typeTextView.setText(quyChePhat.getType());
        luat_groupTextView.setText(quyChePhat.getGroup());
        luat_carTextView.setText(quyChePhat.getCar());
        // The numbers are joined as-is into a range in dong; for example, min 800000 and max
        // 1200000 give "800000 đ - 1200000 đ", with no digit grouping.
        luat_priceTextView.setText(quyChePhat.getMin() + " đ - " + quyChePhat.getMax() + " đ");
        // Builds the legal reference from rule1, rule2 and rule3 in that order; for example, 5, 2
        // and a give "Điều 5 - Khoản 2 - Điểm a".
        luat_pham_viTextView.setText("Điều " + quyChePhat.getRule1() + " - Khoản "
                + quyChePhat.getRule2() + " - Điểm " + quyChePhat.getRule3());
        luat_moreTextView.setText(quyChePhat.getMore());

        // The toolbar belongs to the activity layout, not to rootView, so it is found through
        // getActivity(); both it and MainActivity's actionBarTitle get the upper-cased record
        // name.
        Toolbar toolbar = (Toolbar) getActivity().findViewById(R.id.toolbar);
        toolbar.setNavigationIcon(getResources().getDrawable(R.drawable.btn_back));
        toolbar.setTitle(quyChePhat.getName().toUpperCase());
        ((MainActivity) getActivity()).actionBarTitle.setText(quyChePhat.getName().toUpperCase());

        ((ActionBarActivity) getActivity()).setSupportActionBar(toolbar);
        // The press first navigates through onBack and only then logs the event to analytics.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBack();
                GoogleAnalytic.sendActiontracker(MainActivity.mTracker,
                        "Quy Chế Phạt chi tiết Screen", "Press Button", "Back Button");
            }
        });
        return rootView;
    }

    /**
     * Decides whether a full-screen ad comes before returning to the list, measuring time in whole
     * seconds. On the first call it shows the ad, returns after a delay and starts the clock.
     * Later calls compute elapsed = now - startTime. For example, startTime 1000 and now 1250 give
     * 250, so the screen returns at once. If now is 1300, elapsed is 300, so the ad is shown again
     * and the clock restarts.
     */
    public void onBack() {
        if (((MainActivity) getActivity()).isFirstTime) {
            ((MainActivity) getActivity()).showAdMobFull();
            // Timer tasks run on a background thread, so the transaction is posted through a
            // Handler created here, on the thread that called onBack; the screen changes 2000 ms
            // after the ad is requested.
            final Handler handle = new Handler();
            Timer timer = new Timer();
            timer.schedule(new TimerTask() {
                @Override
                public void run() {
                    // Cancelling stops the Timer's background thread once its single task has
                    // fired.
                    timer.cancel();
                    handle.post(new Runnable() {
                        public void run() {
                            // The transaction runs two seconds after the click, when the activity
                            // may already have saved its state, so commitAllowingStateLoss is
                            // used; a plain commit would throw in that case.
                            MainActivity.fragmentManager
                                    .beginTransaction()
                                    .setCustomAnimations(R.animator.slide_in_from_left,
                                            R.animator.slide_out_to_right)
                                    .replace(R.id.frame_container,
                                            new LuatGiaoThongChildFragment(3))
                                    .commitAllowingStateLoss();
                        }
                    });
                }
            }, 2000);

            ((MainActivity) getActivity()).isFirstTime = false;
            ((MainActivity) getActivity()).elapsedTime = ((MainActivity) getActivity()).startTime = System
                    .currentTimeMillis() / 1000;

        } else {
            ((MainActivity) getActivity()).elapsedTime = System.currentTimeMillis() / 1000
                    - ((MainActivity) getActivity()).startTime;
            // Three hundred seconds (five minutes) since the last ad or first back press is the
            // threshold for showing another one.
            if (((MainActivity) getActivity()).elapsedTime >= 300) {
                ((MainActivity) getActivity()).showAdMobFull();
                final Handler handle = new Handler();
                Timer timer = new Timer();
                timer.schedule(new TimerTask() {
                    @Override
                    public void run() {
                        timer.cancel();
                        handle.post(new Runnable() {
                            public void run() {
                                MainActivity.fragmentManager
                                        .beginTransaction()
                                        .setCustomAnimations(R.animator.slide_in_from_left,
                                                R.animator.slide_out_to_right)
                                        .replace(R.id.frame_container,
                                                new LuatGiaoThongChildFragment(3))
                                        .commitAllowingStateLoss();
                            }
                        });
                    }
                }, 2000);
                ((MainActivity) getActivity()).elapsedTime = ((MainActivity) getActivity()).startTime = System
                        .currentTimeMillis() / 1000;

            } else {
                // With no ad due, the replacement happens right inside the click, so a plain
                // commit is used.
                MainActivity.fragmentManager
                        .beginTransaction()
                        .setCustomAnimations(R.animator.slide_in_from_left,
                                R.animator.slide_out_to_right)
                        .replace(R.id.frame_container, new LuatGiaoThongChildFragment(3)).commit();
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
        // Each findItem result is used without a null check, so the activity's menu must contain
        // every one of these ids; action_share is deliberately left visible for
        // onOptionsItemSelected.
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
        MenuItem action_upload = menu.findItem(R.id.action_upload);
        action_upload.setVisible(false);
        MenuItem action_settings = menu.findItem(R.id.action_settings);
        action_settings.setVisible(false);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.action_share:
                String downloadLink = "https://play.google.com/store/apps/details?id=com.telvadex.hnbus";
                // The text is read back from the views rather than from quyChePhat, so the share
                // matches exactly what is on screen, including the formatted price and reference
                // lines.
                String shareText = "Chia sẻ thông tin quy chế phạt:\n"
                        + luat_nameTextView.getText().toString()
                        + "\n\n"
                        + luat_detailTextView.getText().toString()
                        + "\n"
                        + luat_typeTextView.getText().toString()
                        + "\n"
                        + luat_groupTextView.getText().toString()
                        + "\n"
                        + luat_carTextView.getText().toString()
                        + "\n"
                        + luat_priceTextView.getText().toString()
                        + "\n"
                        + luat_pham_viTextView.getText().toString()
                        + "\n"
                        + luat_moreTextView.getText().toString();
                // The message is the download link, a blank line, then the record text.
                ShareHelper2.share(getActivity(), downloadLink + "\n\n" + shareText);
                GoogleAnalytic.sendActiontracker(MainActivity.mTracker,
                        "Chi tiết quy chế phạt Screen", "Press Button", "Share Button");
                break;
        }
        // After sharing, the return value still comes from super rather than a fixed true.
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Logged on every resume, including a return from the background, not just on first
        // display.
        GoogleAnalytic.sendScreenName(MainActivity.mTracker, "Quy Chế Phạt Chi tiết Screen");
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
}
