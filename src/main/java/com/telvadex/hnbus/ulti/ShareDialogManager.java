/*
 * Shows a dialog that lists the apps able to share, with each row showing an app label and icon
 * taken from its ShareObject's ResolveInfo. Tapping a row sets the text and subject on the shared
 * intent, sends it to that app's package, starts it and closes the dialog. showAlertDialog must
 * run first, because it creates the dialog that the click handler dismisses.
 */
package com.telvadex.hnbus.ulti;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.telvadex.hnbus.R;

import java.util.ArrayList;
import java.util.List;

public class ShareDialogManager {
	Activity activity;
	ArrayList<ShareObject> list = new ArrayList<ShareObject>();
	Dialog dialog;
	ListView lv;
	ShareDialogListAdapter adapter;
	Intent intent;
	String url, message1, message2;
	/**
	 * The intent is kept by reference, so the extras and package set on a click stay on the
	 * caller's object.
	 */
	public ShareDialogManager(Activity context, ArrayList<ShareObject> list, Intent intent, String url, String message1, String message2)
	{
		activity = context;
		this.list = list;
		this.intent = intent;
		this.url = url;
		this.message1 = message1;
		this.message2 = message2;
	}
		
	public void showAlertDialog() {
		View view = activity.getLayoutInflater().inflate(R.layout.share_app_info, null);
		dialog = new Dialog(activity);
		dialog.setTitle("Chia sẻ");
		dialog.setContentView(view);
		lv = (ListView) view.findViewById(R.id.share_lv);
		
		adapter = new ShareDialogListAdapter(activity, list);
		lv.setAdapter(adapter);		
		lv.setOnItemClickListener(new ListViewListener());
		dialog.show();
	}
	
	class ListViewListener implements AdapterView.OnItemClickListener{
		public ListViewListener()
		{}


		@Override
		public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
			ShareObject object = (ShareObject) parent.getAdapter().getItem(pos);
			// The Facebook and Twitter apps get only the url. Every other app gets url, message1
			// and message2 joined with no separator; for example "u", "a", "b" becomes "uab".
			if(object.getInfo().activityInfo.packageName.equals("com.facebook.katana"))
			{
				intent.putExtra(Intent.EXTRA_TEXT, url);
			}
			else if(object.getInfo().activityInfo.packageName.equals("com.twitter.android"))
			{
				intent.putExtra(Intent.EXTRA_TEXT,url);
			}
			else
			{
				intent.putExtra(Intent.EXTRA_TEXT, url + message1 + message2);
			}
			// The subject is the same for every target app.
			intent.putExtra(Intent.EXTRA_SUBJECT, "Chia sẻ ứng dụng \"Xe Bus Hà Nội\"");
			// Naming the package sends the intent straight to the chosen app instead of through a
			// system chooser.
			intent.setPackage(object.getInfo().activityInfo.packageName);
			activity.startActivity(intent);
			dialog.dismiss();
		}
		
	}
	
/**
 * Reads the same list the dialog was built with, and an item's id is its position.
 */
public class ShareDialogListAdapter extends BaseAdapter {
	 
    private Activity activity;
    private LayoutInflater inflater;
    private List<ShareObject> objectItems;
 
    public ShareDialogListAdapter(Activity activity, List<ShareObject> objectItems) {
        this.activity = activity;
        this.objectItems = objectItems;
    }
 
    @Override
    public int getCount() {
        return objectItems.size();
    }
 
    @Override
    public Object getItem(int location) {
        return objectItems.get(location);
    }
 
    @Override
    public long getItemId(int position) {
        return position;
    }
 
    private TextView name;
    private ImageView image;
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The inflater is looked up on the first getView and then reused.
        if (inflater == null)
            inflater = (LayoutInflater) activity
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // A recycled row is reused, and list_app_info is inflated only when none is passed in.
        if (convertView == null)
            convertView = inflater.inflate(R.layout.list_app_info, null);
 
        ShareObject b = objectItems.get(position);
 
        name = (TextView) convertView.findViewById(R.id.app_info_title);
        // The label and icon are loaded from the PackageManager each time a row is bound.
        name.setText(b.getInfo().loadLabel(activity.getPackageManager()));
 
        image = (ImageView) convertView
                .findViewById(R.id.app_info_image);
        image.setImageDrawable(b.getInfo().loadIcon(activity.getPackageManager()));  
 
        return convertView;
    }
 
}
	
}
