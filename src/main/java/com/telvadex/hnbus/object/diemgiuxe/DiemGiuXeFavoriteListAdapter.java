/*
 * Shows a list of DiemGiuXe favorites in rows of the list_diem_giu_xe_favorite layout, each row
 * with the item's name, a location icon and a next icon. The location icon opens a
 * ViewItemOnMapFragment for the item in MainActivity's frame_container. It uses the same
 * showAdMobFull gating as the DiemDung list adapter, driven by isFirstTime and a 300-second
 * interval kept in MainActivity fields. The next icon opens a DiemGiuXeDetailFragment for the
 * item. The one row whose index was passed to setSelectedItem is drawn on a grey background, and
 * all others on white.
 */
package com.telvadex.hnbus.object.diemgiuxe;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.telvadex.hnbus.MainActivity;
import com.telvadex.hnbus.R;
import com.telvadex.hnbus.slidingmenu.fragment.tracuu.DiemGiuXeDetailFragment;
import com.telvadex.hnbus.slidingmenu.fragment.tracuu.ViewItemOnMapFragment;
import com.telvadex.hnbus.ulti.GoogleAnalytic;
import com.google.android.gms.analytics.Tracker;
import com.google.android.gms.maps.model.LatLng;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class DiemGiuXeFavoriteListAdapter extends BaseAdapter{
    private Activity activity;
    private LayoutInflater inflater;
    private List<DiemGiuXe> diemItems;
    ImageView imgDiem, imgLocation, imgNext;
    TextView name;

    /**
     * Index of the highlighted row. The value -1 matches no position, so by default every row is
     * white.
     */
    private int selectedItem = -1;

    public Tracker mTracker;

    public DiemGiuXeFavoriteListAdapter(Activity activity, List<DiemGiuXe> diemItems, Tracker mTracker) {
        this.activity = activity;
        this.diemItems = diemItems;
        this.mTracker = mTracker;
    }

    @Override
    public int getCount() {
        return diemItems.size();
    }

    @Override
    public Object getItem(int location) {
        return diemItems.get(location);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        if (inflater == null)
            inflater = (LayoutInflater) activity
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        if (convertView == null)
            convertView = inflater.inflate(R.layout.list_diem_giu_xe_favorite, null);

        imgDiem = (ImageView) convertView.findViewById(R.id.diem_giu_xe_favorite_thumbnail_image);
        name = (TextView) convertView.findViewById(R.id.diem_giu_xe_favorite_name);

        // getting diem giu xe data for the row
        final DiemGiuXe b = diemItems.get(position);

        // Diem giu xe name
        name.setText(b.getName());

        // Diem giu xe location
        imgLocation = (ImageView) convertView.findViewById(R.id.diem_giu_xe_favorite_location);
        imgLocation.setClickable(true);
        // Listeners capture the row's DiemGiuXe object b rather than the position and are replaced
        // on each bind, so a recycled row always acts on the item it now shows.
        imgLocation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GoogleAnalytic.sendActiontracker(mTracker, "Danh sách điểm giữ xe Screen", "Xem Diem_Giu_Xe trên bản đồ", "Diem_Giu_Xe Item: " + b.getName());
                // On a first map view, showAdMobFull is called and the map opens after 2000 ms. A
                // Timer task posts back through a Handler created on the UI thread, and startTime
                // then restarts the interval in whole seconds.
                if (((MainActivity)activity).isFirstTime){
                    // show adsmob AdMobFull
                    ((MainActivity)activity).showAdMobFull();
                    final Handler handle = new Handler();
                    Timer timer = new Timer();
                    timer.schedule(new TimerTask() {
                        @Override
                        public void run() {
                            // Cancelling inside the one-shot task ends the Timer's thread.
                            timer.cancel();
                            handle.post(new Runnable() {
                                public void run() {
                                    // The map fragment receives the name, a caption built from
                                    // getLoai_hinh, the string "DiemGiuXe" and the value 1, where
                                    // the DiemDung adapter passes 0. commitAllowingStateLoss lets
                                    // the swap proceed if state was saved during the delay.
                                    MainActivity.fragmentManager.beginTransaction()
                                            .setCustomAnimations(R.animator.slide_in_from_right, R.animator.slide_out_to_left)
                                            .replace(R.id.frame_container, new ViewItemOnMapFragment(new LatLng(b.getLat(), b.getLng()), b.getName(),"Loại hình: " + b.getLoai_hinh(), "DiemGiuXe",1)).commitAllowingStateLoss();
                                }
                            });
                        }
                    }, 2000);
                    ((MainActivity)activity).isFirstTime = false;
                    ((MainActivity)activity).elapsedTime = ((MainActivity)activity).startTime = System.currentTimeMillis() / 1000;
                }else{
                    // show adsmob AdMobFull
                    ((MainActivity)activity).elapsedTime = (System.currentTimeMillis()/1000) - ((MainActivity)activity).startTime;
                    // Example: 299 seconds since startTime opens the map at once with commit. 300
                    // or more takes the ad path again and resets startTime to now.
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
                                                .replace(R.id.frame_container, new ViewItemOnMapFragment(new LatLng(b.getLat(), b.getLng()), b.getName(),"Loại hình: " + b.getLoai_hinh(), "DiemGiuXe",1)).commitAllowingStateLoss();
                                    }
                                });
                            }
                        }, 2000);
                        ((MainActivity)activity).elapsedTime = ((MainActivity)activity).startTime = System.currentTimeMillis() / 1000;
                    }else{
                        MainActivity.fragmentManager.beginTransaction()
                                .setCustomAnimations(R.animator.slide_in_from_right, R.animator.slide_out_to_left)
                                .replace(R.id.frame_container, new ViewItemOnMapFragment(new LatLng(b.getLat(), b.getLng()), b.getName(),"Loại hình: " + b.getLoai_hinh(), "DiemGiuXe",1)).commit();
                    }
                }
            }
        });


        imgNext = (ImageView) convertView.findViewById(R.id.diem_giu_xe_favorite_next);
        imgNext.setClickable(true);
        imgNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the detail fragment for b with the arguments "Favorite" and false. It then
                // logs the event on the static MainActivity.mTracker rather than on this adapter's
                // tracker field.
                MainActivity.fragmentManager.beginTransaction()
                        .setCustomAnimations(R.animator.slide_in_from_right, R.animator.slide_out_to_left)
                        .replace(R.id.frame_container, new DiemGiuXeDetailFragment(b,"Favorite",false)).commit();

                GoogleAnalytic.sendActiontracker(MainActivity.mTracker, "Danh sách điểm giữ xe Screen", "View Diem_Giu_Xe Item", "Diem_Giu_Xe Item: " + b.getName());
            }
        });

        // Changing background color of the selected item in listview
        if(position == selectedItem){
            // Both branches set a color because a recycled row keeps the background it had for its
            // previous position.
            convertView.setBackgroundColor(Color.rgb(235, 238, 240));
        }else{
            convertView.setBackgroundColor(Color.WHITE);
        }

        return convertView;
    }

    /**
     * Only stores the index. Rows change color when they are next bound, for example after the
     * caller calls notifyDataSetChanged.
     */
    public void setSelectedItem(int selectedItem) {
        this.selectedItem = selectedItem;
    }

}
