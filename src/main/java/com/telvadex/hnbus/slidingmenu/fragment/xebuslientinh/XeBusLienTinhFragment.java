/*
 * Shows the list of inter-province bus routes, filters it live as the user types, and opens a
 * route's detail screen on tap. onCreateView first fills the static
 * MySharePreferences.xeBusLienTinhList from the bundled SQLite file, then copies it into
 * displayList, which the list adapter shows. The search box's watcher rebuilds displayList from
 * the static list on every edit and tells the adapter to redraw. The isKeyboardOpen flag links the
 * search box to the list: a tap on a row while the keyboard is up only closes the keyboard.
 * setUserVisibleHint resets the list and search box, but only after the views exist.
 */
package com.telvadex.hnbus.slidingmenu.fragment.xebuslientinh;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;

import com.telvadex.hnbus.MainActivity;
import com.telvadex.hnbus.R;
import com.telvadex.hnbus.database.DataAdapter;
import com.telvadex.hnbus.object.bus.Bus;
import com.telvadex.hnbus.object.xebuslientinh.XeBusLienTinh;
import com.telvadex.hnbus.object.xebuslientinh.XeBusLienTinhListAdapter;
import com.telvadex.hnbus.slidingmenu.fragment.tracuu.BusDetailFragment;
import com.telvadex.hnbus.ulti.AlertDialogManager;
import com.telvadex.hnbus.ulti.GoogleAnalytic;
import com.telvadex.hnbus.ulti.HandleString;
import com.telvadex.hnbus.ulti.InfoDialogManager;
import com.telvadex.hnbus.ulti.MySharePreferences;

import java.util.ArrayList;

public class XeBusLienTinhFragment extends Fragment {
	
	AlertDialogManager alert = new AlertDialogManager();
	
	private ListView listView;
	private XeBusLienTinhListAdapter adapter;
	DataAdapter db;
	ImageView btnDelete;
	EditText textSearch;
	/**
	 * Filtered rows shown by the adapter. The adapter holds this same list, so it is cleared and
	 * refilled in place rather than replaced, followed by notifyDataSetChanged.
	 */
	ArrayList<XeBusLienTinh> displayList = new ArrayList<XeBusLienTinh>();
	/**
	 * Set to true only at the end of onCreateView, so setUserVisibleHint never reaches adapter or
	 * textSearch while they are still null.
	 */
	private boolean isFirstView = false;
	/**
	 * Set to true when the search box is touched. A row click reads it to decide whether to
	 * navigate or only dismiss the keyboard, then clears it.
	 */
	private boolean isKeyboardOpen = false;
	
	InfoDialogManager info = new InfoDialogManager();
	
	public static final String PREFS_NAME = "MyPrefsFile";
	/**
	 * Passed unchanged to BusDetailFragment when a row is opened.
	 */
	public boolean isSearch;
	
    public XeBusLienTinhFragment(){
        // Empty constructor required for fragment subclasses
    }
    
    /**
     * The flag is also stored in the arguments bundle, so a fragment rebuilt through the empty
     * constructor gets it back in onCreateView.
     */
    public XeBusLienTinhFragment(boolean isSearch){
        this.isSearch = isSearch;
        // The system hands the arguments back when it recreates the fragment
        Bundle args = new Bundle();
        args.putBoolean("isSearch", isSearch);
        setArguments(args);
    }
 
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.activity_xe_bus_lien_tinh, container, false);
        // Arguments take precedence over the field. With the empty constructor and no bundle,
        // isSearch stays false.
        if (getArguments() != null)
            isSearch = getArguments().getBoolean("isSearch");
        
        setHasOptionsMenu(true);
        
        // Get data from database
        getXeBusLienTinhData();
        
        // Setup Toolbar
        MainActivity.toolbar.setNavigationIcon(getResources().getDrawable(R.drawable.btn_menu));
        MainActivity.actionBar.setTitle("XE BUS LIÊN TỈNH");
        ((MainActivity) getActivity()).actionBarTitle.setText("XE BUS LIÊN TỈNH");
        
        // Menu button click listener
         MainActivity.toolbar.setNavigationOnClickListener(new View.OnClickListener() {
       	 	@Override
               public void onClick(View v) {
       	 		MainActivity.mDrawerLayout.openDrawer(MainActivity.mDrawerLinear);
       	 		GoogleAnalytic.sendActiontracker(MainActivity.mTracker, "Xe Bus Liên Tỉnh Screen", "Press Button", "Menu Button");
       	 		// textSearch is assigned further down in onCreateView. This listener only reads it
       	 		// at click time, when it is already set.
       	 		InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
               	imm.hideSoftInputFromWindow(textSearch.getWindowToken(), 0);
               }
        	});
         
         // Restore preferences
 		MySharePreferences.preferences = getActivity().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
 		// Static preference handles are shared with other code through MySharePreferences. They
 		// are reassigned each time this view is created.
 		MySharePreferences.editor = MySharePreferences.preferences.edit();
        
        // Load data
        loadData();
        
        // Bind items
 		listView = (ListView) rootView.findViewById(R.id.list_result_xe_bus_lien_tinh);
 		// The adapter receives displayList itself, which loadData has just filled, so the first
 		// draw shows every route.
 		adapter = new XeBusLienTinhListAdapter(getActivity(), displayList, false, MainActivity.mTracker);
 		listView.setAdapter(adapter);
 		
 		btnDelete = (ImageView) rootView.findViewById(R.id.delete_icon);
 		textSearch = (EditText) rootView.findViewById(R.id.search_text_xe_bus_lien_tinh);
 		// The filtering lives in onTextChanged. Both other callbacks are empty.
 		textSearch.addTextChangedListener(new TextWatcher() {
 
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// Lowercased so the contains checks below ignore case on the typed side.
				String input = textSearch.getText().toString().toLowerCase();
				if (input.length() == 0) {
	               	btnDelete.setVisibility(View.GONE);
	            } else {
	               	btnDelete.setVisibility(View.VISIBLE);
	            }
	        	// Rebuilt from the full static list on every keystroke. Earlier results are never
	        	// narrowed further.
	        	displayList.clear();
	        	for (int i = 0; i < MySharePreferences.xeBusLienTinhList.size(); i++) {
	            	// A leading digit switches the search from route name to route number. The
	            	// check runs inside the loop, but it depends only on input, so every row takes
	            	// the same branch.
	            	if (input.length() > 0 && HandleString.isNumeric(String.valueOf(input.charAt(0)))) {
	            		String number = input;
	            		// One leading zero is dropped only when more follows. For example, "09"
	            		// searches for "9", while "0" on its own stays "0".
	            		if (input.length() > 1 && input.charAt(0) == '0') {
	                		number = input.substring(1, input.length());
	                	}
	                	if (MySharePreferences.xeBusLienTinhList.get(i).getNumber().toLowerCase().contains(number)) {
	                		displayList.add(MySharePreferences.xeBusLienTinhList.get(i));
	                	}
	               	} else {
	               		// Name search tries the lowercased name first, then the accent-free name
	               		// against the accent-stripped input. A row is added at most once because
	               		// of the else-if.
	               		if (MySharePreferences.xeBusLienTinhList.get(i).getName().toLowerCase().contains(input)) {
	                 		displayList.add(MySharePreferences.xeBusLienTinhList.get(i));
	                 	} else if (MySharePreferences.xeBusLienTinhList.get(i).getName_ko_dau().contains(HandleString.removeAccent(input))) {
	                 		displayList.add(MySharePreferences.xeBusLienTinhList.get(i));
	                 	}
	               	}
	            }
	        	// With empty input the name branch matches every row, since any string contains
	        	// "". Clearing the box therefore restores the full list.
	        	adapter.notifyDataSetChanged();
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				
			}

			@Override
			public void afterTextChanged(Editable s) {
				
			}
		});
 		textSearch.setOnTouchListener(new View.OnTouchListener() {
			@Override
            public boolean onTouch(View v, MotionEvent event) {
            	// Returning false lets the EditText still handle the touch, so focus and the
            	// keyboard still appear.
            	isKeyboardOpen = true;
            	return false;
            }
        });
 		
 		// A touch listener rather than a click listener, so the icon dims while pressed.
 		btnDelete.setOnTouchListener(new View.OnTouchListener() {
		    @Override
		    public boolean onTouch(View v, MotionEvent event) {
		        switch (event.getAction()) {
		            case MotionEvent.ACTION_DOWN:
		            {
		                v.setAlpha(0.5f);
		                break;
		            }
		            case MotionEvent.ACTION_UP:
		            {
		                v.setAlpha(1.0f);
		                // Clearing the text fires onTextChanged, which hides this icon and refills
		                // the whole list.
		                textSearch.setText("");
		                break;
		            }
		        	
		            case MotionEvent.ACTION_CANCEL:
		            {
		                v.setAlpha(1.0f);
		                break;
		            }
		        }

		        // Returning true consumes every touch event on the icon.
		        return true;
		    }
		});
 		
 		listView.setOnItemClickListener(new ListViewListener());
 		
 		// Raised only now that listView, adapter and textSearch are all assigned.
 		isFirstView = true;
 		
 		// Destroy bus state
 		((MainActivity) getActivity()).destroyBusState();
         
        return rootView;
    }
    
    /**
     * Opens bus.sqlite, lets DataAdapter fill the static xeBusLienTinhList, then closes the file.
     * loadData must run after this to show the rows.
     */
    public void getXeBusLienTinhData() {
    	DataAdapter db = DataAdapter.getInstance(getActivity().getApplicationContext());
		db.open("bus.sqlite");
		
		// In SQL, AND binds tighter than OR. The trailing != conditions therefore only qualify the
		// id >= "88" term, not the listed ids.
		String query = "SELECT * FROM bushn WHERE id = \"7\" OR id = \"9\" OR id = \"10\" OR id = \"11\" OR id = \"13\" OR id = \"15\" OR id = \"18\" OR id = \"21\" OR"
				+ " id = \"25\" OR id = \"27\" OR id = \"28\" OR id = \"40\" OR id = \"52\" OR id = \"56\" OR id = \"59\" OR id = \"60\" OR id = \"62\" OR id = \"68\" OR"
				+ " id = \"70\" OR id = \"73\" OR id = \"74\" OR id = \"75\" OR id = \"86\" OR id >= \"88\" AND id != \"97\" AND id != \"98\" AND id != \"99\" AND id != \"103\" AND id != \"104\"";
		db.getXeBusLienTinh(MySharePreferences.xeBusLienTinhList, query);
		db.close("bus.sqlite");
    }
 
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
    	super.onCreateOptionsMenu(menu, inflater);
    }
    
    @Override
    public void onPrepareOptionsMenu(Menu menu) {
    	super.onPrepareOptionsMenu(menu);
    	
    	// Hides eight toolbar actions that this screen does not use.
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
    	
    	item = menu.findItem(R.id.action_share);
    	item.setVisible(false);
    	
    	item = menu.findItem(R.id.action_upload);
    	item.setVisible(false);
    	
    	item = menu.findItem(R.id.action_settings);
    	item.setVisible(false);
    }
    
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        item.getItemId();
        return super.onOptionsItemSelected(item);
    }
    
    @Override
	public void onResume() {
		super.onResume();
		GoogleAnalytic.sendScreenName(MainActivity.mTracker, "Xe Bus Liên Tỉnh Screen");
	}
    
    /**
     * Copies every row of the static list into displayList one by one. The adapter still needs
     * notifyDataSetChanged afterwards.
     */
    public void loadData() {
    	displayList.clear();
		for (int i = 0; i < MySharePreferences.xeBusLienTinhList.size(); i++) {
			displayList.add(MySharePreferences.xeBusLienTinhList.get(i));
		}
    }
    
    @Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
        	// This can be called before onCreateView. The flag keeps the code from touching views
        	// that do not exist yet.
        	if (isFirstView) {
        		loadData();
        		adapter.notifyDataSetChanged();
				textSearch.setText("");
				InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(textSearch.getWindowToken(), 0);
	        	isKeyboardOpen = false;
        	}
        }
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
			// The item is read from the adapter, so position refers to the filtered displayList.
			XeBusLienTinh busInfo = (XeBusLienTinh) parent.getAdapter().getItem(position);
			// The first tap after typing only closes the keyboard. A second tap opens the route.
			if (!isKeyboardOpen) {
				textSearch.setText("");
				// Copies the route's fields into a Bus, the type BusDetailFragment takes.
				// "BusLienTinh" is passed as its source tag.
				Bus bus = new Bus();
				bus.setId(busInfo.getId());
				bus.setNumber(busInfo.getNumber());
				bus.setName(busInfo.getName());
				bus.setStart_time(busInfo.getStart_time());
				bus.setTime(busInfo.getTime());
				bus.setFreq(busInfo.getFreq());
				bus.setPrice(busInfo.getPrice());
				bus.setGo(busInfo.getChieu_di());
				bus.setBack(busInfo.getChieu_ve());
				MainActivity.fragmentManager.beginTransaction().setCustomAnimations(R.animator.slide_in_from_right, R.animator.slide_out_to_left)
					.replace(R.id.frame_container, new BusDetailFragment(bus, "BusLienTinh", isSearch)).commitAllowingStateLoss();
			}
			// Runs on both paths, so the keyboard is always closed and the flag reset after a row
			// tap.
			InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(textSearch.getWindowToken(), 0);
	        isKeyboardOpen = false;
		}
	}
}
