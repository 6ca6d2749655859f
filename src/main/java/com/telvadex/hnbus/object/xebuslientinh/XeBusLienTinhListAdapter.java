/*
 * Fills each row of the list_xe_bus_lien_tinh layout from one XeBusLienTinh item, showing its name
 * and number. A row view is reused when the list passes one back, and the inflater is created
 * once, from the activity. Tapping a row's arrow marks that item as favorite and shows an info
 * dialog through InfoDialogManager. It then hides the soft keyboard tied to the search field.
 */
package com.telvadex.hnbus.object.xebuslientinh;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.telvadex.hnbus.R;
import com.telvadex.hnbus.ulti.InfoDialogManager;
import com.google.android.gms.analytics.Tracker;

import java.util.List;

public class XeBusLienTinhListAdapter extends BaseAdapter {
	/**
	 * Only the arrow's click handler uses this, to show the dialog.
	 */
	InfoDialogManager info = new InfoDialogManager();
    private Activity activity;
    private LayoutInflater inflater;
    private List<XeBusLienTinh> xeItems;
    /**
     * These view fields are overwritten on every bind, so they hold the last bound row's views;
     * the click handler does not read them.
     */
    ImageView imgXe,imgNext;
    TextView name,number;
    public boolean isSearch;
    public Tracker mTracker;

    public XeBusLienTinhListAdapter(Activity activity, List<XeBusLienTinh> xeItems, boolean isSearch,Tracker mTracker) {
        this.activity = activity;
        this.xeItems = xeItems;
        this.isSearch = isSearch;    
        this.mTracker = mTracker;
    }

    @Override
    public int getCount() {
        return xeItems.size();
    }

    @Override
    public Object getItem(int location) {
        return xeItems.get(location);
    }

    @Override
    public long getItemId(int position) {
        // The id is just the position, so ids move whenever the list is changed.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // Obtained on the first bind and kept for every later row.
        if (inflater == null)
            inflater = (LayoutInflater) activity
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        
        // A recycled row already has the right layout, so inflation happens only when there is
        // none to reuse.
        if (convertView == null)
            convertView = inflater.inflate(R.layout.list_xe_bus_lien_tinh, null);

        // Lookups run on every bind because no holder is cached; a recycled row still carries the
        // same ids.
        imgXe = (ImageView) convertView.findViewById(R.id.xe_bus_lien_tinh_thumbnail_image);
        imgNext = (ImageView) convertView.findViewById(R.id.xe_bus_lien_tinh_next);
        name = (TextView) convertView.findViewById(R.id.xe_bus_lien_tinh_name);
        number = (TextView) convertView.findViewById(R.id.xe_bus_lien_tinh_thumbnail_text);

        // getting bus data for the row
        XeBusLienTinh d = xeItems.get(position);
        
        name.setText(d.getName());
        
        number.setText(d.getNumber());
        
        imgNext.setClickable(true);
        // Each bind sets a fresh listener, so a recycled row reports the position it now shows.
        imgNext.setOnClickListener(new View.OnClickListener()
        {
        	public void onClick(View v) {
        		// The item is looked up at click time through the captured position, so this flags
        		// whichever item sits there in the list.
        		xeItems.get(position).setFavorite(true);   		
        		info.showAlertDialog(activity, "Xin lỗi", 
        				"Hiện tại chưa có dữ liệu các tuyến xe bus liên tỉnh", false);
        		InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        		// The search field must be in the activity's current layout; if findViewById
        		// returns null, getWindowToken throws a NullPointerException.
        		imm.hideSoftInputFromWindow(activity.findViewById(R.id.search_text_xe_bus_lien_tinh).getWindowToken(), 0);
        	}  
        });

        return convertView;
    }

}
