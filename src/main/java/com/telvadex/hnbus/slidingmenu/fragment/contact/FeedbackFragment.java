/*
 * Shows the feedback screen and, as soon as its view is built, opens an email chooser filled with
 * a fixed recipient, subject and body. initEmail fills the three fields that composeEmail then
 * reads. composeEmail starts the chooser with request code 1, and onActivityResult shows a
 * thank-you toast when that request comes back with RESULT_OK. The toolbar, action bar and drawer
 * are static fields of MainActivity that every screen shares, so this fragment sets the navigation
 * icon and its click handler again each time it builds its view.
 */
package com.telvadex.hnbus.slidingmenu.fragment.contact;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.ShareCompat;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Toast;

import com.telvadex.hnbus.MainActivity;
import com.telvadex.hnbus.R;
import com.telvadex.hnbus.ulti.GoogleAnalytic;

public class FeedbackFragment extends Fragment {

	ShareCompat.IntentBuilder builder;
	private EditText contentEdittext;
	private String content;
	private String emailTo;
	private String subject;
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.activity_comment, container, false);
		// Add this line in your code to set up the menu overflow
		setHasOptionsMenu(true);
		// The click handler set here replaces whatever handler the previous screen put on the
		// shared toolbar.
		MainActivity.toolbar.setNavigationIcon(getResources().getDrawable(
				R.drawable.btn_menu));
		MainActivity.actionBar.setTitle("Phản Hồi Ứng Dụng");
		MainActivity.toolbar.setNavigationOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				MainActivity.mDrawerLayout.openDrawer(MainActivity.mDrawerLinear);
				GoogleAnalytic.sendActiontracker(MainActivity.mTracker, "Phản Hồi Screen", "Press Button", "Menu Button");
			}
		});
		
		contentEdittext = (EditText) rootView.findViewById(R.id.comment_search_text);
		// initEmail must run first, since emailTo, subject and content are still null before it
		// and are passed straight to composeEmail.
		initEmail();
		// The chooser opens every time the view is created, with no button press, so coming back
		// to this screen offers it again.
		composeEmail(new String[]{emailTo}, subject, content);
		GoogleAnalytic.sendActiontracker(MainActivity.mTracker, "Phản hồi Screen", "Press Button", "Feedback Button");
		return rootView;
	}
	public void composeEmail(String[] addresses, String subject, String content) {
	    // ACTION_SENDTO with a bare mailto URI leaves the recipient to EXTRA_EMAIL, which is read
	    // as a String array and so is wrapped in one above.
	    Intent intent = new Intent(Intent.ACTION_SENDTO);
	    intent.setData(Uri.parse("mailto:")); // only email apps should handle this
	    intent.putExtra(Intent.EXTRA_EMAIL, addresses);
	    intent.putExtra(Intent.EXTRA_SUBJECT, subject);
	    intent.putExtra(Intent.EXTRA_TEXT, content);
	    // resolveActivity returns null when no installed app takes the intent; then nothing is
	    // shown and no result comes back.
	    if (intent.resolveActivity(getActivity().getPackageManager()) != null) {
	        // Request code 1 is the value onActivityResult checks for.
	        startActivityForResult(Intent.createChooser(intent, "Đang gửi email..."), 1);
	    }
	}
	public void initEmail(){
		emailTo = "support.ios@publisher.example";
		subject = "Ý kiến đóng góp về ứng dụng Xe Bus Hà Nội";
		// The body starts with the store listing link, a blank line and a prompt, so the user
		// types below them.
		content = "https://play.google.com/store/apps/details?id=com.telvadex.hnbus\n\nÝ kiến đóng góp:\n";
	}
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
	        // Check which request we're responding to
	        if (resultCode == Activity.RESULT_OK && requestCode == 1) {                   
	        	Toast.makeText(getActivity().getApplicationContext(), "Cảm ơn bạn đã đóng góp ý kiến!", Toast.LENGTH_SHORT).show();
	        }
	    }
	@Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
    }
	 @Override
	 public void onPrepareOptionsMenu(Menu menu) {
	     //Setting the icons visibility as false in options menu
	     super.onPrepareOptionsMenu(menu);

	     // Each findItem result is used with no null check, so every one of these ids must exist
	     // in the menu the activity inflates.
	     MenuItem searchItem = menu.findItem(R.id.action_search);
	     searchItem.setVisible(false);
	     
	     MenuItem deleteItem = menu.findItem(R.id.action_delete);
	     deleteItem.setVisible(false);
	     
	     MenuItem mapItem = menu.findItem(R.id.action_map);
	     mapItem.setVisible(false);
	     
	     MenuItem uploadItem = menu.findItem(R.id.action_upload);
	     uploadItem.setVisible(false);
	     
	     MenuItem favoriteItemOn = menu.findItem(R.id.action_favorite_on);
	     favoriteItemOn.setVisible(false);
	     
	     MenuItem favoriteItemOff = menu.findItem(R.id.action_favorite_off);
	     favoriteItemOff.setVisible(false);
	     
	     MenuItem settingItem = menu.findItem(R.id.action_settings);
	     settingItem.setVisible(false);
	 }
	 @Override
	 public boolean onOptionsItemSelected(MenuItem item) {
		switch(item.getItemId()){
		
		}
		return super.onOptionsItemSelected(item);
	}
	public void onResume(){
		super.onResume();
		// The screen name is sent on each resume, so every return to this screen counts again.
		GoogleAnalytic.sendScreenName(MainActivity.mTracker, "Phản hồi Screen");
	}
}
