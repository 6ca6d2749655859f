/*
 * Shows one bus route's details and moves the user on from it. The Bus and a fromParent tag arrive
 * through the constructor and the fragment arguments. onCreateView fills the text views and
 * toolbar from them, and the toolbar's back arrow calls onBack, which uses fromParent to choose
 * which list screen replaces this one. The options menu hides unrelated actions, lets a route
 * reached from the bus list be marked or unmarked as favorite in MySharePreferences, shares the
 * route text and opens the route map. Going back to a list or opening the map passes through a
 * gate on MainActivity's isFirstTime, startTime and elapsedTime that may show a full-screen ad and
 * delay the fragment swap by two seconds.
 */
package com.telvadex.hnbus.slidingmenu.fragment.tracuu;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarActivity;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.telvadex.hnbus.MainActivity;
import com.telvadex.hnbus.R;
import com.telvadex.hnbus.object.bus.Bus;
import com.telvadex.hnbus.slidingmenu.fragment.tracuu.favorite.BusSearchFavoriteContainerFragment;
import com.telvadex.hnbus.slidingmenu.fragment.xebuslientinh.XeBusLienTinhFragment;
import com.telvadex.hnbus.ulti.GoogleAnalytic;
import com.telvadex.hnbus.ulti.MySharePreferences;
import com.telvadex.hnbus.ulti.ShareHelper2;

import java.util.Timer;
import java.util.TimerTask;

public class BusDetailFragment extends Fragment{
	
	/**
	 * These are filled once in onCreateView. bus_direction_go and bus_direction_back are read
	 * again when sharing, so the share text follows what is on screen.
	 */
	TextView bus_name;
	TextView bus_don_vi;
	TextView bus_time;
	TextView bus_freq;
	TextView bus_price;
	TextView bus_direction_go;
	TextView bus_direction_back;
	/**
	 * Replaced from the arguments in onCreateView whenever arguments exist.
	 */
	private Bus bus;
	/**
	 * Only "BusList", "Favorite" and "BusLienTinh" are acted on in onBack; any other value makes
	 * onBack only send the analytics event. onPrepareOptionsMenu hides both favorite items for
	 * anything but "BusList".
	 */
	private String fromParent;
	/**
	 * Not put into the arguments, so a fragment recreated by the system has it false; nothing in
	 * this class reads it except its accessors.
	 */
	private boolean iSearch;
	
	/**
	 * Captured in onPrepareOptionsMenu and toggled directly in onOptionsItemSelected, so that
	 * method relies on the menu having been prepared first.
	 */
	MenuItem favoriteItemOn,favoriteItemOff;
	
	/**
	 * The system uses this no-argument form when recreating the fragment; bus and fromParent then
	 * come only from the arguments.
	 */
	public BusDetailFragment(){}

	/**
	 * bus and fromParent are set here and kept in the arguments, from which onCreateView reads
	 * them again, also for a recreated fragment. onCreateView and onBack read both without null
	 * checks.
	 */
	@SuppressLint("ValidFragment")
	public BusDetailFragment(final Bus bus, final String fromParent, final boolean iSearch){
		this.bus = bus;
		this.fromParent = fromParent;
		this.iSearch = iSearch;
		// The system hands the arguments back when it recreates the fragment
		Bundle args = new Bundle();
		args.putSerializable("bus", bus);
		args.putString("fromParent", fromParent);
		setArguments(args);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		
		View rootView = inflater.inflate(R.layout.activity_bus_detail, container, false);
		// Arguments win over the constructor fields; without them the fields set by the
		// constructor are used as they are.
		if (getArguments() != null) {
			bus = (Bus) getArguments().getSerializable("bus");
			fromParent = getArguments().getString("fromParent");
		}
		
		// This is the action bar before the toolbar below is installed as the support action bar.
		final ActionBar actionBar = ((ActionBarActivity) getActivity()).getSupportActionBar();
		actionBar.setHomeAsUpIndicator(R.drawable.btn_back);
		
		// Without this the fragment's onPrepareOptionsMenu and onOptionsItemSelected are not
		// called.
		setHasOptionsMenu(true);
		
		//Bus detail
		bus_name = (TextView)rootView.findViewById(R.id.bus_detail_bus_name);
		bus_don_vi = (TextView)rootView.findViewById(R.id.bus_detail_donvi);
		bus_time = (TextView)rootView.findViewById(R.id.bus_detail_bus_time);
		bus_freq = (TextView)rootView.findViewById(R.id.bus_detail_bus_freq);
		bus_price = (TextView)rootView.findViewById(R.id.bus_detail_bus_price);
		bus_direction_go = (TextView)rootView.findViewById(R.id.bus_detail_directionbus_go);
		bus_direction_back = (TextView)rootView.findViewById(R.id.bus_detail_directionbus_back);
		
		bus_name.setText(getBus().getName());
		bus_don_vi.setText(getBus().getDon_vi_chu_quan());
		bus_time.setText(getBus().getStart_time());
		bus_freq.setText(getBus().getFreq());
		bus_price.setText(getBus().getPrice());
		bus_direction_go.setText(getBus().getGo());
		bus_direction_back.setText(getBus().getBack());
		

    	// The toolbar belongs to the activity layout, not to rootView, so it is looked up on the
    	// activity.
    	Toolbar toolbar = (Toolbar)getActivity().findViewById(R.id.toolbar);
    	toolbar.setNavigationIcon(getResources().getDrawable(R.drawable.btn_back));
		// For a number "32a" the title reads "TUYẾN SỐ 32A"; the same text goes to the toolbar and
		// to MainActivity's own title view.
		toolbar.setTitle("TUYẾN SỐ " + getBus().getNumber().toUpperCase());
    	((MainActivity) getActivity()).actionBarTitle.setText("TUYẾN SỐ "+ getBus().getNumber().toUpperCase());
		((ActionBarActivity) getActivity()).setSupportActionBar(toolbar);
		// The back arrow runs onBack rather than popping the back stack, so where it leads depends
		// on fromParent.
		toolbar.setNavigationOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
		    	onBack();
					
			}
		});
				
		return rootView;
	}
	
	/**
	 * Replaces the content frame with the screen named by fromParent. For "BusList" and "Favorite"
	 * the swap is gated: on the first navigation, or once 300 seconds have passed since startTime,
	 * a full-screen ad is shown, the clock is reset to now and the swap waits 2000 ms; otherwise
	 * it happens at once. "BusLienTinh" always swaps at once. The analytics event is sent before
	 * any delayed swap runs.
	 */
	public void onBack(){
		if(getFromParent().equals("BusList")){
			if(((MainActivity)getActivity()).isFirstTime){
				((MainActivity)getActivity()).showAdMobFull();
				// The Handler is bound to the thread calling onBack, the UI thread when it comes
				// from the toolbar click, so the swap is posted back there from the Timer's
				// background thread.
				Handler handle = new Handler();
				Timer timer = new Timer();
				timer.schedule(new TimerTask() {  
			            @Override  
			            public void run() {  
			            	// Cancelling inside this one-shot task ends the Timer's thread once it
			            	// has fired.
			            	timer.cancel();
			            	handle.post(new Runnable() {  
			                    @Override  
			                    public void run() {
			                    	
									// commitAllowingStateLoss because the activity may have saved
									// its state during the two-second wait, after which a plain
									// commit throws.
									MainActivity.fragmentManager.beginTransaction()
									.setCustomAnimations(R.animator.slide_in_from_left, R.animator.slide_out_to_right)
								    .replace(R.id.frame_container, new BusSearchContainerFragment(0)).commitAllowingStateLoss();
									
			                    }  
			                });  
			            }  
			        }, 2000);
				((MainActivity)getActivity()).isFirstTime=false;
				((MainActivity)getActivity()).elapsedTime = ((MainActivity)getActivity()).startTime = System.currentTimeMillis()/1000L;
			}else{
				((MainActivity)getActivity()).elapsedTime = System.currentTimeMillis()/1000L;
				((MainActivity)getActivity()).elapsedTime -= ((MainActivity)getActivity()).startTime;
					// elapsedTime now holds seconds since the last ad. With startTime 1000 and a
					// clock of 1310 it is 310, so the ad shows and both fields become 1310; at a
					// clock of 1200 it is 200 and the swap is immediate.
					if(((MainActivity)getActivity()).elapsedTime >= 300){
						((MainActivity)getActivity()).showAdMobFull();
						Handler handle = new Handler();
						Timer timer = new Timer();
						timer.schedule(new TimerTask() {  
					            @Override  
					            public void run() {  
					            	timer.cancel();
					            	handle.post(new Runnable() {  
					                    @Override  
					                    public void run() {
					                    	
											MainActivity.fragmentManager.beginTransaction()
											.setCustomAnimations(R.animator.slide_in_from_left, R.animator.slide_out_to_right)
										    .replace(R.id.frame_container, new BusSearchContainerFragment(0)).commitAllowingStateLoss();
											
					                    }  
					                });  
					            }  
					        }, 2000);
						
						((MainActivity)getActivity()).elapsedTime = ((MainActivity)getActivity()).startTime = System.currentTimeMillis()/1000L;
					}else{
						// No delay on this path, so the plain commit is used.
						MainActivity.fragmentManager.beginTransaction()
						.setCustomAnimations(R.animator.slide_in_from_left, R.animator.slide_out_to_right)
					    .replace(R.id.frame_container, new BusSearchContainerFragment(0)).commit();
					}
			}
			
		}else if(getFromParent().equals("Favorite")){
			// Same gate as the BusList branch, leading to the favorites container instead.
			if(((MainActivity)getActivity()).isFirstTime){
				((MainActivity)getActivity()).showAdMobFull();
				Handler handle = new Handler();
				Timer timer = new Timer();
				timer.schedule(new TimerTask() {  
			            @Override  
			            public void run() {  
			            	timer.cancel();
			            	handle.post(new Runnable() {  
			                    @Override  
			                    public void run() {
			                    	
									MainActivity.fragmentManager.beginTransaction()
									.setCustomAnimations(R.animator.slide_in_from_left, R.animator.slide_out_to_right)
								    .replace(R.id.frame_container, new BusSearchFavoriteContainerFragment(0)).commitAllowingStateLoss();
									
			                    }  
			                });  
			            }  
			        }, 2000);
				
				((MainActivity)getActivity()).isFirstTime=false;
				((MainActivity)getActivity()).elapsedTime = ((MainActivity)getActivity()).startTime = System.currentTimeMillis()/1000L;
			}else{
				((MainActivity)getActivity()).elapsedTime = System.currentTimeMillis()/1000L;
				((MainActivity)getActivity()).elapsedTime -= ((MainActivity)getActivity()).startTime;
					if(((MainActivity)getActivity()).elapsedTime >= 300){
						((MainActivity)getActivity()).showAdMobFull();
						Handler handle = new Handler();
						Timer timer = new Timer();
						timer.schedule(new TimerTask() {  
					            @Override  
					            public void run() {  
					            	timer.cancel();
					            	handle.post(new Runnable() {  
					                    @Override  
					                    public void run() {
					                    	
											MainActivity.fragmentManager.beginTransaction()
											.setCustomAnimations(R.animator.slide_in_from_left, R.animator.slide_out_to_right)
										    .replace(R.id.frame_container, new BusSearchFavoriteContainerFragment(0)).commitAllowingStateLoss();
											
					                    }  
					                });  
					            }  
					        }, 2000);
						
						((MainActivity)getActivity()).elapsedTime = ((MainActivity)getActivity()).startTime = System.currentTimeMillis()/1000L;
					}else{
						MainActivity.fragmentManager.beginTransaction()
						.setCustomAnimations(R.animator.slide_in_from_left, R.animator.slide_out_to_right)
					    .replace(R.id.frame_container, new BusSearchFavoriteContainerFragment(0)).commit();
					}
				
			}
			
		}else if(getFromParent().equals("BusLienTinh")){
			// This branch never shows an ad and leaves the timing fields untouched.
			MainActivity.fragmentManager.beginTransaction()
			.setCustomAnimations(R.animator.slide_in_from_left, R.animator.slide_out_to_right)
		    .replace(R.id.frame_container, new XeBusLienTinhFragment()).commit();
		}
		GoogleAnalytic.sendActiontracker(
				MainActivity.mTracker, "Chi tiết xe bus Screen",
				"Press Button", "Back Button");
	
	}
	
	/**
	 * Adds no items of its own.
	 */
	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		super.onCreateOptionsMenu(menu, inflater);
	}
	
	@Override
	public void onPrepareOptionsMenu(Menu menu) {
		super.onPrepareOptionsMenu(menu);
		
		// Each looked-up item must exist in the menu, since setVisible is called on the findItem
		// result without a null check.
		MenuItem searchItem = menu.findItem(R.id.action_search);
		searchItem.setVisible(false);
		
		MenuItem delete = menu.findItem(R.id.action_delete);
		delete.setVisible(false);
		
		MenuItem upload = menu.findItem(R.id.action_upload);
		upload.setVisible(false);
		
		favoriteItemOn = menu.findItem(R.id.action_favorite_on);
		favoriteItemOff = menu.findItem(R.id.action_favorite_off);
		
		// Favorite toggles appear only for a route opened from the bus list, and then exactly one
		// of the pair is visible, matching bus.isFavorite().
		if(fromParent.equals("BusList")){
			if(bus.isFavorite()){
				favoriteItemOn.setVisible(true);
				favoriteItemOff.setVisible(false);
			}else{
				favoriteItemOn.setVisible(false);
				favoriteItemOff.setVisible(true);
			}
		}else{
			favoriteItemOff.setVisible(false);
			favoriteItemOn.setVisible(false);
		}
		
		MenuItem settings = menu.findItem(R.id.action_settings);
		settings.setVisible(false);
			
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Handle item selection
		switch (item.getItemId()) {
		// Tapped while the route is not a favorite. The bus is found in the shared list by name,
		// taking the first match; if none matches, pos stays 0 and entry 0 is the one changed.
		case R.id.action_favorite_off:
			int pos = 0;
			for(int k = 0 ; k < MySharePreferences.busList.size(); k ++){
				if(MySharePreferences.busList.get(k).getName().equals(bus.getName()))
				{
					pos = k;
					break;
				}
						
			}
			
			MySharePreferences.busList.get(pos).setFavorite(true);
			
			// The flag is stored under "bus_" plus the list index, e.g. "bus_12" set to 1, so the
			// key depends on the list order.
			MySharePreferences.editor.putInt("bus_"+pos, 1);
			
			// The menu is not invalidated; the two stored items are swapped by hand so the icon
			// changes at once.
			favoriteItemOn.setVisible(true);
			favoriteItemOff.setVisible(false);
			
			Toast.makeText(getActivity(), "Đã thêm tuyến xe vào danh sách ưa thích...", Toast.LENGTH_SHORT).show();
			
			GoogleAnalytic.sendActiontracker(MainActivity.mTracker, "Danh sách xe bus Screen",
					"Add Bus To Favorite", "Bus Item: " + bus.getName());
			
			// The pending putInt is written only here, after the toast and analytics call, with a
			// synchronous commit.
			MySharePreferences.editor.commit();
			break;
		// Mirror of the case above: clears the favorite flag and stores 0 under the same index
		// key.
		case R.id.action_favorite_on:
			int posT = 0;
			for(int k = 0 ; k < MySharePreferences.busList.size(); k ++){
				if(MySharePreferences.busList.get(k).getName().equals(bus.getName()))
				{
					posT = k;
					break;
				}
						
			}
			MySharePreferences.busList.get(posT).setFavorite(false);
			
			MySharePreferences.editor.putInt("bus_"+posT, 0);
			
			favoriteItemOn.setVisible(false);
			favoriteItemOff.setVisible(true);
			
			Toast.makeText(getActivity(), "Đã loại tuyến xe khỏi danh sách ưa thích...", Toast.LENGTH_SHORT).show();
			
			GoogleAnalytic.sendActiontracker(MainActivity.mTracker, "Danh sách xe bus Screen",
					"Remove Bus From Favorite", "Bus Item: " + bus.getName());
			MySharePreferences.editor.commit();
			break;
		case R.id.action_share:
			// The shared text is the store link, a blank line, a heading, the route name, then the
			// go and back directions taken from the text views.
			String url = "https://play.google.com/store/apps/details?id=com.telvadex.hnbus";
			ShareHelper2.share(getActivity(),url+"\n\nChia sẻ thông tin xe bus:\n"
					+bus.getName() +"\n\n"
					+"Chiều đi: "+ bus_direction_go.getText().toString() +"\n\n"
					+"Chiều về: "
					+ bus_direction_back.getText().toString());
			
			GoogleAnalytic.sendActiontracker(MainActivity.mTracker, "Chi tiết xe bus Screen",
					"Press Button", "Share Button");
			break;
		// Opens the route map behind the same ad gate as onBack, passing bus and fromParent on.
		// The slide runs in the opposite direction to going back.
		case R.id.action_map:
			if(((MainActivity)getActivity()).isFirstTime){
				((MainActivity)getActivity()).showAdMobFull();
				Handler handle = new Handler();
				Timer timer = new Timer();
				timer.schedule(new TimerTask() {  
			            @Override  
			            public void run() {  
			            	timer.cancel();
			            	handle.post(new Runnable() {  
			                    @Override  
			                    public void run() {
			                    	
			            			MainActivity.fragmentManager.beginTransaction()
			        				.setCustomAnimations(R.animator.slide_in_from_right, R.animator.slide_out_to_left)
			        				.replace(R.id.frame_container, new BusRouteFragment(bus, fromParent)).commitAllowingStateLoss();
									
			                    }  
			                });  
			            }  
			        }, 2000);
				((MainActivity)getActivity()).isFirstTime=false;
				((MainActivity)getActivity()).elapsedTime = ((MainActivity)getActivity()).startTime = System.currentTimeMillis()/1000L;
			}else{
				((MainActivity)getActivity()).elapsedTime = System.currentTimeMillis()/1000L;
				((MainActivity)getActivity()).elapsedTime -= ((MainActivity)getActivity()).startTime;
					if(((MainActivity)getActivity()).elapsedTime >= 300){
						((MainActivity)getActivity()).showAdMobFull();
						Handler handle = new Handler();
						Timer timer = new Timer();
						timer.schedule(new TimerTask() {  
					            @Override  
					            public void run() {  
					            	timer.cancel();
					            	handle.post(new Runnable() {  
					                    @Override  
					                    public void run() {
					                    	
					            			MainActivity.fragmentManager.beginTransaction()
					        				.setCustomAnimations(R.animator.slide_in_from_right, R.animator.slide_out_to_left)
					        				.replace(R.id.frame_container, new BusRouteFragment(bus, fromParent)).commitAllowingStateLoss();
											
					                    }  
					                });  
					            }  
					        }, 2000);
						((MainActivity)getActivity()).elapsedTime = ((MainActivity)getActivity()).startTime = System.currentTimeMillis()/1000L;
					}else{
						MainActivity.fragmentManager.beginTransaction()
						.setCustomAnimations(R.animator.slide_in_from_right, R.animator.slide_out_to_left)
						.replace(R.id.frame_container, new BusRouteFragment(bus, fromParent)).commit();
					}
				
			}
			
			break;
		default:
			break;
		}
		// The superclass result is returned even after an item is handled here.
		return super.onOptionsItemSelected(item);
	}
	
	@Override
	public void onResume() {
		super.onResume();
		
		// Runs on every resume, so each return to this screen is reported again.
		GoogleAnalytic.sendScreenName(
				MainActivity.mTracker, "Chi tiết xe bus Screen");
	
	}

	/**
	 * onCreateView reads through this getter, so it sees the value restored from the arguments.
	 */
	public Bus getBus() {
		return bus;
	}

	public void setBus(Bus bus) {
		this.bus = bus;
	}

	/**
	 * onBack branches on this value.
	 */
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
