/*
 * Binds a list of DiemDung objects to rows of the list_diem_dung layout, showing each item's name,
 * its getTuyen_di_qua text and a favorite icon chosen from isFavorite. Each bind attaches two
 * click handlers. The location icon opens a ViewItemOnMapFragment in MainActivity's
 * frame_container, sometimes after a showAdMobFull call; the isFirstTime flag and a 300-second
 * interval held in MainActivity fields decide when. The favorite icon toggles the flag on the item
 * and on its entry in MySharePreferences.diemDungList, and persists it under a key built from that
 * entry's index. The adapter keeps the caller's list by reference, so flag changes are seen by
 * anyone holding the same objects.
 */
package com.telvadex.hnbus.object.diemdung;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.os.Handler;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.telvadex.hnbus.MainActivity;
import com.telvadex.hnbus.R;
import com.telvadex.hnbus.slidingmenu.fragment.tracuu.ViewItemOnMapFragment;
import com.telvadex.hnbus.ulti.GoogleAnalytic;
import com.telvadex.hnbus.ulti.MySharePreferences;
import com.google.android.gms.analytics.Tracker;
import com.google.android.gms.maps.model.LatLng;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class DiemDungListAdapter extends BaseAdapter{
    private Activity activity;
    private LayoutInflater inflater;
    private List<DiemDung> diemDungItems;
    /**
     * Row views are fields rather than locals, so each getView call overwrites them with the views
     * of the row being bound.
     */
    TextView name,tuyen_di_qua;
    ImageView imgLocation,imgDiemDung,imgFavorite;
    public boolean isSearch;

    public Tracker mTracker;

    /**
     * The tracker given here receives the analytics events sent from the location and favorite
     * click handlers.
     */
    public DiemDungListAdapter(Activity activity, List<DiemDung> diemItems, boolean isSearch, Tracker mTracker) {
        this.activity = activity;
        this.diemDungItems = diemItems;
        this.isSearch = isSearch;
        this.mTracker = mTracker;
    }

    @Override
    public int getCount() {
        return diemDungItems.size();
    }

    @Override
    public Object getItem(int location) {
        return diemDungItems.get(location);
    }

    @Override
    public long getItemId(int position) {
        // The position itself serves as the id, so an id follows the slot, not the DiemDung object
        // in it.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        // The inflater is fetched on the first bind and reused for every later row.
        if (inflater == null)
            inflater = (LayoutInflater) activity
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // A null convertView means no recycled row is available, so a new one is inflated;
        // otherwise the old row's views are refilled below.
        if (convertView == null)
            convertView = inflater.inflate(R.layout.list_diem_dung, null);

        imgDiemDung = (ImageView) convertView.findViewById(R.id.diem_dung_thumbnail_image);
        name = (TextView) convertView.findViewById(R.id.diem_dung_name);
        tuyen_di_qua = (TextView) convertView.findViewById(R.id.diem_dung_description);
        imgFavorite = (ImageView) convertView.findViewById(R.id.diem_dung_favorite);

        // getting diem dung data for the row
        final DiemDung d = diemDungItems.get(position);

        // Diem dung name
        name.setText(d.getName());

        // Tuyen di qua
        tuyen_di_qua.setText("Tuyến đi qua: " + d.getTuyen_di_qua());

        // Diem dung favorite
        if(d.isFavorite()){
            // Both branches set an image because a recycled row may still show the previous item's
            // icon.
            imgFavorite.setImageResource(R.drawable.btn_fav_1);
        } else{
            imgFavorite.setImageResource(R.drawable.btn_fav_2);
        }

        // Diem dung location
        imgLocation = (ImageView) convertView.findViewById(R.id.diem_dung_location);
        imgLocation.setClickable(true);
        // A fresh listener is set on every bind, so a recycled row acts on its current position
        // and not the one it was first built for.
        imgLocation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GoogleAnalytic.sendActiontracker(mTracker, "Danh sách điểm dừng Screen", "Xem Diem_Dung trên bản đồ", "Diem_Dung Item: " + diemDungItems.get(position).getName());
                // On a first map view, showAdMobFull is called and the map opens 2000 ms later.
                // The moment of the click then starts a new interval, counted in whole seconds.
                if (((MainActivity)activity).isFirstTime){
                    // show adsmob AdMobFull
                    ((MainActivity)activity).showAdMobFull();
                    // The Handler is created on the thread running onClick, the UI thread, so the
                    // Timer's background task can hand the fragment swap back to it with post.
                    final Handler handle = new Handler();
                    Timer timer = new Timer();
                    timer.schedule(new TimerTask() {
                        @Override
                        public void run() {
                            // Cancelling inside the task ends the Timer's thread after this single
                            // run.
                            timer.cancel();
                            handle.post(new Runnable() {
                                public void run() {
                                    // commitAllowingStateLoss lets the delayed swap go through
                                    // even if the activity's state was saved during the wait.
                                    MainActivity.fragmentManager.beginTransaction()
                                            .setCustomAnimations(R.animator.slide_in_from_right, R.animator.slide_out_to_left)
                                            .replace(R.id.frame_container, new ViewItemOnMapFragment(new LatLng(diemDungItems.get(position).getLat(), diemDungItems.get(position).getLng()), diemDungItems.get(position).getName(),"Tuyến đi qua: " + diemDungItems.get(position).getTuyen_di_qua(), "DiemDung",0)).commitAllowingStateLoss();
                                }
                            });
                        }
                    }, 2000);
                    ((MainActivity)activity).isFirstTime = false;
                    ((MainActivity)activity).elapsedTime = ((MainActivity)activity).startTime = System.currentTimeMillis() / 1000;
                }else{
                    // show adsmob AdMobFull
                    ((MainActivity)activity).elapsedTime = (System.currentTimeMillis()/1000) - ((MainActivity)activity).startTime;
                    // Example: startTime 1000 and a current time of 1299 give 299, so the map
                    // opens at once with commit. At 1300 the value is 300, so the ad path runs and
                    // startTime is reset to 1300.
                    if(((MainActivity)activity).elapsedTime >= 300){
                        ((MainActivity)activity).showAdMobFull();
                        final Handler handle = new Handler();
                        Timer timer = new Timer();
                        timer.schedule(new TimerTask() {
                            @Override
                            public void run() {
                                timer.cancel();
                                handle.post(new Runnable() {
                                    public void run() {
                                        MainActivity.fragmentManager.beginTransaction()
                                                .setCustomAnimations(R.animator.slide_in_from_right, R.animator.slide_out_to_left)
                                                .replace(R.id.frame_container, new ViewItemOnMapFragment(new LatLng(diemDungItems.get(position).getLat(), diemDungItems.get(position).getLng()), diemDungItems.get(position).getName(),"Tuyến đi qua: " + diemDungItems.get(position).getTuyen_di_qua(), "DiemDung",0)).commitAllowingStateLoss();
                                    }
                                });
                            }
                        }, 2000);
                        ((MainActivity)activity).elapsedTime = ((MainActivity)activity).startTime = System.currentTimeMillis() / 1000;
                    }else{
                        // This swap runs straight from the click, so a plain commit is used.
                        MainActivity.fragmentManager.beginTransaction()
                                .setCustomAnimations(R.animator.slide_in_from_right, R.animator.slide_out_to_left)
                                .replace(R.id.frame_container, new ViewItemOnMapFragment(new LatLng(diemDungItems.get(position).getLat(), diemDungItems.get(position).getLng()), diemDungItems.get(position).getName(),"Tuyến đi qua: " + diemDungItems.get(position).getTuyen_di_qua(), "DiemDung",0)).commit();
                    }
                }
                // The soft keyboard tied to the activity's search_text_diem_dung view is hidden
                // whichever branch ran, even while the swap is still waiting on the timer.
                InputMethodManager imm = (InputMethodManager)activity.getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(activity.findViewById(R.id.search_text_diem_dung).getWindowToken(), 0);
            }
        });

        // Diem dung favorite
        imgFavorite.setClickable(true);
        imgFavorite.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Finds this very stop in the global MySharePreferences.diemDungList, which holds
                // the rows' own objects, so stops that share a name stay apart. The preference key
                // uses this global index, not the adapter position, because this list may be a
                // search result. For example, index 12 gives key "diem_dung_12".
                int pos = 0;
                for(int i=0;i<MySharePreferences.diemDungList.size();i++){
                    if(MySharePreferences.diemDungList.get(i) == diemDungItems.get(position)){
                        pos = i;
                        break;
                    }
                }

                // A non-favorite item becomes favorite and is stored as 1; a favorite one is
                // stored as 0. The icon changes on the spot, and the flag is set on both the row
                // item and the global entry at pos.
                if(diemDungItems.get(position).isFavorite()==false){
                    imgFavorite.setImageResource(R.drawable.btn_fav_1);
                    diemDungItems.get(position).setFavorite(true);
                    MySharePreferences.diemDungList.get(pos).setFavorite(true);
                    MySharePreferences.editor.putInt("diem_dung_" + pos, 1);
                    Toast.makeText(activity, "Đã thêm điểm dừng vào danh sách ưa thích...", Toast.LENGTH_SHORT).show();

                    GoogleAnalytic.sendActiontracker(mTracker, "Danh sách điểm dừng Screen", "Add Diem_Dung To Favorite", "Diem_Dung Item: " + diemDungItems.get(position).getName());
                } else{
                    imgFavorite.setImageResource(R.drawable.btn_fav_2);
                    diemDungItems.get(position).setFavorite(false);
                    MySharePreferences.diemDungList.get(pos).setFavorite(false);
                    MySharePreferences.editor.putInt("diem_dung_" + pos, 0);
                    Toast.makeText(activity, "Đã loại điểm dừng khỏi danh sách ưa thích...", Toast.LENGTH_SHORT).show();

                    GoogleAnalytic.sendActiontracker(mTracker, "Danh sách điểm dừng Screen", "Remove Diem_Dung From Favorite", "Diem_Dung Item: " + diemDungItems.get(position).getName());
                }
                // notifyDataSetChanged makes the list bind its rows again, so every visible icon
                // is redrawn from isFavorite. commit then writes the pending edit to storage
                // synchronously.
                notifyDataSetChanged();
                MySharePreferences.editor.commit();
            }
        });


        return convertView;
    }

    /**
     * Converts density-independent pixels to pixels using the activity's display metrics; for
     * example, 16 dp at a density of 2.0 gives 32.0.
     */
    public float getSizeInPx(int dp){
        Resources r = activity.getResources();
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp ,  r.getDisplayMetrics());
    }
}
