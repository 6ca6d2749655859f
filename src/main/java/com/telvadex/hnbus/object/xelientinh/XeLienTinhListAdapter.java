/*
 * Shows one row per destination name, its text built as "Xe đi " plus the name. Tapping a row's
 * arrow opens a XeLienTinhDetailFragment for that name in frame_container through
 * MainActivity.fragmentManager. Before that, it decides whether to show a full-screen ad, using
 * the isFirstTime, startTime and elapsedTime fields shared on MainActivity. On the first tap, or
 * once 300 seconds have passed since the last ad, the ad is shown and the fragment swap waits 2000
 * ms. Otherwise the fragment replaces the current one at once. Each tap also logs the choice and
 * hides the keyboard, and the host activity must be a MainActivity or the casts throw a
 * ClassCastException.
 */
package com.telvadex.hnbus.object.xelientinh;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.telvadex.hnbus.MainActivity;
import com.telvadex.hnbus.R;
import com.telvadex.hnbus.slidingmenu.fragment.xelientinh.XeLienTinhDetailFragment;
import com.telvadex.hnbus.ulti.GoogleAnalytic;
import com.google.android.gms.analytics.Tracker;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class XeLienTinhListAdapter extends BaseAdapter {
    private Activity activity;
    private LayoutInflater inflater;
    /**
     * Plain name strings; a name goes unchanged into both the row text and the detail fragment.
     */
    private List<String> xelientinhItems;
    ImageView imgXeLienTinh, imgNext;
    TextView name;
    public Tracker mTracker;

    public XeLienTinhListAdapter(Activity activity, List<String> xelientinhItems, Tracker mTracker) {
        this.activity = activity;
        this.xelientinhItems = xelientinhItems;
        this.mTracker = mTracker;
    }

    @Override
    public int getCount() {
        return xelientinhItems.size();
    }

    @Override
    public Object getItem(int location) {
        return xelientinhItems.get(location);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        if (inflater == null)
            inflater = (LayoutInflater) activity
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        if (convertView == null)
            convertView = inflater.inflate(R.layout.list_xe_lien_tinh, null);

        imgXeLienTinh = (ImageView) convertView
                .findViewById(R.id.xe_lien_tinh_thumbnail_image);
        name = (TextView) convertView.findViewById(R.id.xe_lien_tinh_name);
        imgNext = (ImageView) convertView
                .findViewById(R.id.xe_lien_tinh_next);
        name.setText("Xe đi " + xelientinhItems.get(position));

        imgNext.setClickable(true);
        imgNext.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Read at click time, so the name belongs to the row's current position.
                final String tinh = xelientinhItems.get(position);
                // The Handler is created inside onClick, on the UI thread, so what it posts runs
                // there, where the fragment transaction must run.
                Handler handle;
                //If first time, must display ad to user for 2 seconds
                if (((MainActivity) activity).isFirstTime) {
                    ((MainActivity) activity).showAdMobFull();
                    //Load after 2 seconds
                    handle = new Handler();
                    // The Timer's task runs on the Timer's own background thread, so its work is
                    // handed to the Handler rather than done directly.
                    Timer timer = new Timer();
                    timer.schedule(new TimerTask() {
                        @Override
                        public void run() {
                            // Cancelling in the one run ends the Timer's thread, since the task is
                            // scheduled only once.
                            timer.cancel();
                            handle.post(new Runnable() {
                                public void run() {
                                    // The swap lands after the delay while the ad is showing, by
                                    // which time the activity may have saved its state; plain
                                    // commit would then throw an IllegalStateException.
                                    MainActivity.fragmentManager.beginTransaction()
                                            .setCustomAnimations(R.animator.slide_in_from_right, R.animator.slide_out_to_left)
                                            .replace(R.id.frame_container, new XeLienTinhDetailFragment(tinh))
                                            .commitAllowingStateLoss();
                                }
                            });
                        }
                    }, 2000L);
                    //After show ad, reset startTime to count
                    ((MainActivity) activity).isFirstTime = false;
                    ((MainActivity) activity).elapsedTime = ((MainActivity) activity).startTime = System.currentTimeMillis() / 1000L;

                } else {
                    //Check if 5 minutes have passed since the last ad
                    //If true. Will reset startTime to count again
                    ((MainActivity) activity).elapsedTime = (System.currentTimeMillis() / 1000L) - ((MainActivity) activity).startTime;
                    // Example: startTime 1000 and now 1299 gives 299, so the fragment opens at
                    // once; now 1300 gives 300, so the ad and the delayed swap run and startTime
                    // moves to 1300.
                    if (((MainActivity) activity).elapsedTime >= 300) {
                        ((MainActivity) activity).showAdMobFull();
                        //Load after 2 seconds
                        handle = new Handler();
                        // This path repeats the first-time path, keeping the same 2000 ms delay.
                        Timer timer = new Timer();
                        timer.schedule(new TimerTask() {
                            @Override
                            public void run() {
                                timer.cancel();
                                handle.post(new Runnable() {
                                    public void run() {
                                        MainActivity.fragmentManager.beginTransaction()
                                                .setCustomAnimations(R.animator.slide_in_from_right, R.animator.slide_out_to_left)
                                                .replace(R.id.frame_container, new XeLienTinhDetailFragment(tinh))
                                                .commitAllowingStateLoss();
                                    }
                                });
                            }
                        }, 2000L);
                        ((MainActivity) activity).elapsedTime = ((MainActivity) activity).startTime = System.currentTimeMillis() / 1000L;
                    } else
                        MainActivity.fragmentManager.beginTransaction()
                                .setCustomAnimations(R.animator.slide_in_from_right, R.animator.slide_out_to_left)
                                .replace(R.id.frame_container, new XeLienTinhDetailFragment(tinh))
                                .commit();
                }

                // Logged at tap time, before any delayed swap, using MainActivity's static tracker
                // rather than this adapter's mTracker field.
                GoogleAnalytic.sendActiontracker(MainActivity.mTracker, "Xe Liên Tỉnh Screen", "View Xe_Lien_Tinh Item", "Xe_Lien_Tinh Item: " + tinh);

                InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
                // The search field must be in the activity's current layout; if findViewById
                // returns null, getWindowToken throws a NullPointerException.
                imm.hideSoftInputFromWindow(activity.findViewById(R.id.search_text_xe_lien_tinh).getWindowToken(), 0);
            }
        });

        return convertView;
    }

}
