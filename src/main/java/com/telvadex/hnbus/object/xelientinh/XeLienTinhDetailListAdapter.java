/*
 * Lists intercity bus operators (XeLienTinh), with one row each for the operator's name and phone
 * numbers. While a row is bound, the operator's getSdt string is split on "-". The parts are shown
 * joined by " - " and copied into the item's own getSdts list. The call icon works from that list,
 * so it depends on the row having been bound first. It tries an ACTION_CALL for each number in
 * order and stops at the first that starts, logging that number to analytics. A number with no
 * activity to handle it raises a toast, and the next number is tried.
 */
package com.telvadex.hnbus.object.xelientinh;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.telvadex.hnbus.R;
import com.telvadex.hnbus.ulti.GoogleAnalytic;
import com.google.android.gms.analytics.Tracker;

import java.util.List;

public class XeLienTinhDetailListAdapter extends BaseAdapter {
    private Activity activity;
    private LayoutInflater inflater;
    private List<XeLienTinh> xelientinhItems;
    ImageView imgCall;
    TextView name,description;
    /**
     * Overwritten on every bind; the click handler reads the item's getSdts list, not this array.
     */
    String[] sdts;
    public Tracker mTracker;

    public XeLienTinhDetailListAdapter(Activity activity, List<XeLienTinh> xelientinhItems, Tracker mTracker) {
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
            convertView = inflater.inflate(R.layout.list_xe_lien_tinh_detail, null);

        name = (TextView) convertView.findViewById(R.id.xe_lien_tinh_detail_name);
        description = (TextView) convertView.findViewById(R.id.xe_lien_tinh_detail_description);
        imgCall = (ImageView) convertView.findViewById(R.id.xe_lien_tinh_detail_call);

        // getting operator data for the row
        XeLienTinh d = xelientinhItems.get(position);
        // d and xelientinhItems.get(position) are the same object.
        name.setText(xelientinhItems.get(position).getTen_nha_xe());
        String sdt = xelientinhItems.get(position).getSdt();
        String output = "";
        // Example: "0241-0987" splits into ["0241","0987"] and shows "0241 - 0987"; a string with
        // no "-" gives one part; an empty string gives one empty part; a null getSdt throws a
        // NullPointerException.
        sdts = sdt.split("-");
        // A row is bound again on scrolling or refresh, so its numbers are listed anew
        d.getSdts().clear();
        for (int i=0;i<sdts.length;i++)
        {
        	output += sdts[i];
        	// The separator goes between parts only, never after the last one.
        	if (i!=sdts.length-1)
        		output+=" - ";   
        	
        	//Add array sdt
        	d.getSdts().add(sdts[i]);
        }
        
        description.setText(output);
        
        imgCall.setClickable(true);
        // Replaced on each bind, so a recycled row dials the numbers of the operator it now shows.
        imgCall.setOnClickListener(new View.OnClickListener()
        {
        	@Override
            public void onClick(View v) {
                // Try each number in turn until a call can be started
                for (int i=0;i<xelientinhItems.get(position).getSdts().size();i++)
                {
                	try {
		                	Intent my_callIntent = new Intent(Intent.ACTION_CALL);
			                // The stored number is used as given, after "tel:".
			                my_callIntent.setData(Uri.parse("tel:"+xelientinhItems.get(position).getSdts().get(i)));
			                activity.startActivity(my_callIntent);
			                
			                // This runs only when startActivity returned without an exception, so
			                // only the number actually dialed is logged.
			                GoogleAnalytic.sendActiontracker(mTracker, "Chi tiết xe liên tỉnh Screen", "Gọi nhà xe", "SĐT nhà xe: "+xelientinhItems.get(position).getSdts().get(i));
			                // Stops after the first call that starts, so later numbers are not
			                // dialed.
			                break;
			            	} catch (ActivityNotFoundException e) {
			            		// Shown once for each failing number; if all of them fail, no call
			            		// is made and one toast appears per number.
			            		Toast.makeText(activity.getApplicationContext(),"Error in your phone call"+e.getMessage(),Toast.LENGTH_LONG).show();
							}
                }                          
            }        	
        });
        

        return convertView;
    }

}
