/*
 * Lists the operators that run to one province and lets the user share them or go back to the
 * province list. onCreateView reads the province name from the arguments, queries the xe_lien_tinh
 * table into the static MySharePreferences.xeLienTinhDetailList, and binds that list directly to
 * the adapter. The toolbar back button calls onBack. onBack either swaps back to
 * XeLienTinhFragment at once, or first calls showAdMobFull and swaps after a two-second delay. The
 * choice depends on MainActivity's isFirstTime flag and a 300-second timer kept in MainActivity's
 * startTime. The share action builds its text from the same static list.
 */
package com.telvadex.hnbus.slidingmenu.fragment.xelientinh;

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
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;

import com.telvadex.hnbus.MainActivity;
import com.telvadex.hnbus.R;
import com.telvadex.hnbus.database.DataAdapter;
import com.telvadex.hnbus.object.xelientinh.XeLienTinh;
import com.telvadex.hnbus.object.xelientinh.XeLienTinhDetailListAdapter;
import com.telvadex.hnbus.ulti.AESHelper;
import com.telvadex.hnbus.ulti.GoogleAnalytic;
import com.telvadex.hnbus.ulti.MySharePreferences;
import com.telvadex.hnbus.ulti.ShareHelper2;

import java.util.Timer;
import java.util.TimerTask;

public class XeLienTinhDetailFragment extends Fragment {
	private String name;
	private ListView listView;
	private XeLienTinhDetailListAdapter adapter;

	public XeLienTinhDetailFragment(){
        // Empty constructor required for fragment subclasses
    }
    
    /**
     * The name is stored in the arguments bundle, so a fragment rebuilt through the empty
     * constructor still knows which province to load.
     */
    public XeLienTinhDetailFragment(String name){
        this.name = name;
        // The system hands the arguments back when it recreates the fragment
        Bundle args = new Bundle();
        args.putString("name", name);
        setArguments(args);
    }
 
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.activity_xe_bus_lien_tinh_detail, container, false);
        // When there are no arguments, for example with the empty constructor plus setName, the
        // field value is kept.
        if (getArguments() != null)
            name = getArguments().getString("name");
        
        ((ActionBarActivity) getActivity()).getSupportActionBar().setHomeAsUpIndicator(R.drawable.btn_back);
       
        setHasOptionsMenu(true);
        
        // Get data from database
        getXeLienTinhDetailData(name);
        
        // The activity's toolbar is looked up and set as the support action bar again, so the back
        // icon and the "XE ĐI" title apply to this screen.
        Toolbar toolbar = (Toolbar) getActivity().findViewById(R.id.toolbar);
        toolbar.setNavigationIcon(getResources().getDrawable(R.drawable.btn_back));
        toolbar.setTitle("XE ĐI " + name.toUpperCase());
        ((MainActivity) getActivity()).actionBarTitle.setText("XE ĐI " + name.toUpperCase());
        ((ActionBarActivity) getActivity()).setSupportActionBar(toolbar);
        
        // Analytics is sent after onBack has queued the fragment swap.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
         	 	@Override
                 public void onClick(View v) {
         	 		onBack();
         	 		GoogleAnalytic.sendActiontracker(MainActivity.mTracker, "Xe bus liên tỉnh chi tiết Screen", "Press Button", "Back Button");
                 }
          	}); 
        
        listView = (ListView) rootView.findViewById(R.id.list_result_xe_lien_tinh);
		// The adapter shows the static list directly, the one getXeLienTinhDetailData has just
		// filled.
		adapter = new XeLienTinhDetailListAdapter(getActivity(), MySharePreferences.xeLienTinhDetailList, MainActivity.mTracker);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new ListViewListener());
 
        return rootView;
    }
    
    /**
     * Times are in whole seconds. On the first call, showAdMobFull runs, the swap is delayed, and
     * startTime is set to now. Later calls compare now minus startTime with 300. For example,
     * startTime 1000 and now 1250 gives 250, so the swap is immediate. At now 1300 the result is
     * 300, so the ad path runs again and startTime becomes 1300.
     */
    public void onBack() {
		if (((MainActivity) getActivity()).isFirstTime) {
			// Show AdMob Interstitial
			((MainActivity) getActivity()).showAdMobFull();
			
			// The Handler is created here on the calling thread. The TimerTask runs on the Timer's
			// own thread, so the swap is posted back through this Handler.
			final Handler handler = new Handler();
			Timer timer = new Timer();
			timer.schedule(new TimerTask() {
			    @Override
			    public void run() {
			        // Each task runs once. Cancelling stops the Timer thread after this single
			        // run.
			        timer.cancel();
			        handler.post(new Runnable() {
			            @Override
			            public void run() {
			            	MainActivity.fragmentManager.beginTransaction().setCustomAnimations(R.animator.slide_in_from_left, R.animator.slide_out_to_right)
			            		.replace(R.id.frame_container, new XeLienTinhFragment()).commitAllowingStateLoss();
			            }
			        });
			    }
			}, 2000);
			((MainActivity) getActivity()).isFirstTime = false;
			((MainActivity) getActivity()).startTime = System.currentTimeMillis() / 1000;
			((MainActivity) getActivity()).elapsedTime = ((MainActivity) getActivity()).startTime;
		} else {
			((MainActivity) getActivity()).elapsedTime = (System.currentTimeMillis()/1000 - ((MainActivity) getActivity()).startTime);
			// Show the interstitial again only after 300 seconds
			if (((MainActivity) getActivity()).elapsedTime >= 300) {
				// Show AdMob Interstitial
				((MainActivity) getActivity()).showAdMobFull();
				
				final Handler handler = new Handler();
				Timer timer = new Timer();
				// Same delayed swap as the first-time branch. Here isFirstTime is already false
				// and only the timer is reset.
				timer.schedule(new TimerTask() {
				    @Override
				    public void run() {
				        timer.cancel();
				        handler.post(new Runnable() {
				            @Override
				            public void run() {
				            	MainActivity.fragmentManager.beginTransaction().setCustomAnimations(R.animator.slide_in_from_left, R.animator.slide_out_to_right)
					        		.replace(R.id.frame_container, new XeLienTinhFragment()).commitAllowingStateLoss();
				            }
				        });
				    }
				}, 2000);
				((MainActivity) getActivity()).startTime = System.currentTimeMillis() / 1000;
				((MainActivity) getActivity()).elapsedTime = ((MainActivity) getActivity()).startTime;
			} else {
				// The immediate path uses commit(), while the two delayed paths use
				// commitAllowingStateLoss.
				MainActivity.fragmentManager.beginTransaction().setCustomAnimations(R.animator.slide_in_from_left, R.animator.slide_out_to_right)
                	.replace(R.id.frame_container, new XeLienTinhFragment()).commit();
			}
		}		
	}
 
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
    	super.onCreateOptionsMenu(menu, inflater);
    }
    
    /**
     * Seven actions are hidden. action_share is left visible for onOptionsItemSelected.
     */
    @Override
    public void onPrepareOptionsMenu(Menu menu) {
    	super.onPrepareOptionsMenu(menu);
    	
    	MenuItem item = menu.findItem(R.id.action_search);
    	item.setVisible(false);
    	
    	item = menu.findItem(R.id.action_delete);
    	item.setVisible(false);
    	
    	item = menu.findItem(R.id.action_map);
    	item.setVisible(false);
    	
    	item = menu.findItem(R.id.action_favorite_on);
    	item.setVisible(false);
    	
    	item = menu.findItem(R.id.action_favorite_off);
    	item.setVisible(false);
    	
    	item = menu.findItem(R.id.action_upload);
    	item.setVisible(false);
    	
    	item = menu.findItem(R.id.action_settings);
    	item.setVisible(false);
    }
    
    /**
     * The province name is encrypted with AESHelper before the query, so it is compared against
     * the tinh column in that form. The rows go into the static xeLienTinhDetailList while
     * bus.sqlite is open.
     */
    public void getXeLienTinhDetailData(String name) {
    	AESHelper aes = AESHelper.getInstance("YOUR_AES_KEY");
    	DataAdapter db = DataAdapter.getInstance(getActivity().getApplicationContext());
		db.open("bus.sqlite");
		
		String query = "SELECT * FROM xe_lien_tinh WHERE tinh = '" + aes.encrypt(name) + "'";
		db.getXeLienTinh(MySharePreferences.xeLienTinhDetailList, query);
		db.close("bus.sqlite");
    }
    
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        switch (id) {
	        case R.id.action_share:
	        	String shareText = "";
	        	// The header takes the province from the first row. Each row then adds its
	        	// operator name and phone line.
	        	shareText += ("Xe đi: " + MySharePreferences.xeLienTinhDetailList.get(0).getTinh() + "\n");
	        	for (int i = 0; i < MySharePreferences.xeLienTinhDetailList.size(); i++) {
	   			String name = MySharePreferences.xeLienTinhDetailList.get(i).getTen_nha_xe();
	   			String sdt = MySharePreferences.xeLienTinhDetailList.get(i).getSdt();
	   			String output = "";
	   			// Phone numbers are split on "-" and rejoined with spaces around the dash. For
	   			// example, "0123-0456" becomes "0123 - 0456".
	   			String[] sdts = sdt.split("-");
	   			for (int j = 0; j < sdts.length; j++) {
	   				output += sdts[j];
	   				if (j != sdts.length - 1) {
	   					output += " - ";
	   				}
	   			}
	   			shareText += ("Nhà xe: " + name + "\n");
	   			shareText += ("SĐT: " + output + "\n");
	   		}
	        	String url = "https://play.google.com/store/apps/details?id=com.telvadex.hnbus";
	        	// The store link is placed before the province and operator text.
	        	ShareHelper2.share(getActivity(), url + "\n\nChia sẻ thông tin xe liên tỉnh:\n" + shareText);
	        	GoogleAnalytic.sendActiontracker(MainActivity.mTracker, "Chi tiết xe bus Screen", "Press Button", "Share Button");
		        break;
            default: 
            	break;
        }
        return super.onOptionsItemSelected(item);
    }
    
    @Override
	public void onResume() {
		super.onResume();
		GoogleAnalytic.sendScreenName(MainActivity.mTracker, "Chi tiết xe bus liên tỉnh Screen");
	}
    
  
	/**
	 * Accessors for the province name. A value set after onCreateView has run is not re-queried.
	 */
	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}
	
	/**
	 * Only the click callback is registered, through setOnItemClickListener. The scroll callbacks
	 * have no body.
	 */
	class ListViewListener implements AdapterView.OnItemClickListener, AbsListView.OnScrollListener {
		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {

        }
		
		@Override
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
			
        }
		
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long viewid) {
			XeLienTinh item = (XeLienTinh) parent.getAdapter().getItem(position);
		}
	}
}
