/*
 * Shows a searchable list of LoTrinh items that are loaded page by page from a web service and
 * kept in a local cache file. onCreateView wires the views, then calls readCache: a non-empty
 * cache is parsed into the shared MySharePreferences.lotrinhList, otherwise page 1 is requested.
 * getLoTrinhFromUrl appends each page's JSON items to that shared list, copies it into
 * displayedList and rewrites the cache through writeCache. Typing in the search field refilters
 * the shared list into displayedList, and tapping an item opens LoTrinhDetailFragment. readCache
 * must run before writeCache, because it is readCache that sets tempFile.
 */
package com.telvadex.hnbus.slidingmenu.fragment.lotrinh;

import android.app.ProgressDialog;
import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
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
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.StringRequest;
import com.telvadex.hnbus.AnalyticsApplication;
import com.telvadex.hnbus.MainActivity;
import com.telvadex.hnbus.R;
import com.telvadex.hnbus.object.lotrinh.LoTrinh;
import com.telvadex.hnbus.object.lotrinh.LoTrinhListAdapter;
import com.telvadex.hnbus.ulti.AlertDialogManager;
import com.telvadex.hnbus.ulti.GoogleAnalytic;
import com.telvadex.hnbus.ulti.HandleString;
import com.telvadex.hnbus.ulti.MySharePreferences;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LoTrinhFragment extends Fragment{
	
	public static final String PREFS_NAME = "MyPrefsFile";
	
	/**
	 * Name of the cache file, created in the app's cache directory by readCache.
	 */
	private final String TEMP_FILE_NAME = "lotrinh.txt";
	
	public static final String TAG = LoTrinhFragment.class.getSimpleName();
    private ListView listView;
    private LoTrinhListAdapter adapter;
    private ProgressDialog pDialog;
    AlertDialogManager alert = new AlertDialogManager();
    /**
     * The items the adapter shows: either all of MySharePreferences.lotrinhList or the subset that
     * matches the search text.
     */
    public ArrayList<LoTrinh> displayedList = new ArrayList<LoTrinh>();
    /**
     * Set only by readCache and then reused by writeCache; it stays null until readCache has run.
     */
    File tempFile;
    TextView noData, showMoreResult;
    EditText textSearch;
    ImageView btnDelete;
    SimpleAdapter adapter2;
    /**
     * Number of the last page requested. It is restored from the cache header, raised by "show
     * more" and rolled back when a request fails.
     */
    private int currentPage = 1;
    /**
     * Set when the search field is touched and cleared whenever the keyboard is hidden;
     * onItemClick reads it to decide whether a tap opens the detail screen.
     */
    private boolean isKeyboardOpen = false;
	
	@Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.activity_lo_trinh, container, false);
		setHasOptionsMenu(true);
		
		
		pDialog = new ProgressDialog(getActivity());
        pDialog.setMessage("Vui lòng đợi...");
        pDialog.setCancelable(false);

        MainActivity.toolbar.setNavigationIcon(getResources().getDrawable(R.drawable.btn_menu));
        MainActivity.actionBar.setTitle("XEM LỘ TRÌNH");
        ((MainActivity)getActivity()).actionBarTitle.setText("XEM LỘ TRÌNH");;
		MainActivity.toolbar.setNavigationOnClickListener(new View.OnClickListener() {

     		public void onClick(View v) {
     			MainActivity.mDrawerLayout.openDrawer(MainActivity.mDrawerLinear);
     			GoogleAnalytic.sendActiontracker(MainActivity.mTracker, "Lộ Trình Screen", "Press Button", "Menu Button");
     			
     			InputMethodManager imm = (InputMethodManager)getActivity().getSystemService(
     				      Context.INPUT_METHOD_SERVICE);
     			// The drawer opens over the search field, so the keyboard is closed and the flag
     			// reset to match.
     			imm.hideSoftInputFromWindow(textSearch.getWindowToken(), 0);
     			isKeyboardOpen = false;
     		}
        });
	
		listView = (ListView) rootView.findViewById(R.id.list_result_lo_trinh);
		// The adapter is backed by displayedList, so every change to displayedList must be
		// followed by notifyDataSetChanged.
		adapter = new LoTrinhListAdapter(getActivity(), displayedList, false, MainActivity.mTracker);
		listView.setAdapter(adapter);
		
		btnDelete = (ImageView) rootView.findViewById(R.id.delete_icon);
		textSearch = (EditText) rootView.findViewById(R.id.search_text_lo_trinh);
		noData = (TextView) rootView.findViewById(R.id.no_data);
		
		textSearch.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
				// Every keystroke rebuilds displayedList from the whole shared list with a
				// case-insensitive match; for example, input "tuyến" matches the title "Tuyến 01"
				// through the first branch.
				String input = textSearch.getText().toString().toLowerCase();
				
				if (input.length() == 0) {
					btnDelete.setVisibility(View.GONE);
				} else {
					btnDelete.setVisibility(View.VISIBLE);
				}
				
	        	displayedList.clear();

	        	// Match the title either as typed or with Vietnamese accents stripped
	        	for (int i = 0 ; i < MySharePreferences.lotrinhList.size(); i++) {
	        		if (MySharePreferences.lotrinhList.get(i).getTitle().toLowerCase().contains(input)) {
	        			displayedList.add(MySharePreferences.lotrinhList.get(i));
	        		} else if (HandleString.removeAccent(MySharePreferences.lotrinhList.get(i).getTitle().toLowerCase()).contains(HandleString.removeAccent(input))) {
	        			displayedList.add(MySharePreferences.lotrinhList.get(i));
	        		}
	        	}
	        	adapter.notifyDataSetChanged();
	        	// "Show more" is offered only when no filter is active, since a new page is added
	        	// to the full list and not to the filtered view.
	        	if (input.length() == 0) {
	        		showMoreResult.setVisibility(View.VISIBLE);
				} else {
					showMoreResult.setVisibility(View.GONE);
				}
			}
			
			@Override
			public void beforeTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {}
			
			@Override
			public void afterTextChanged(Editable arg0) {}
		});
		
		textSearch.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View arg0, MotionEvent arg1) {
				
				isKeyboardOpen = true;
				
				return false;
			}
		});
		
		// The handler dims the icon while it is pressed and clears the search text on release.
		// That fires onTextChanged with empty input, which restores the full list. Returning true
		// consumes every event on this icon.
		btnDelete.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					v.setAlpha(0.5f);
					break;
		
				case MotionEvent.ACTION_CANCEL:
					v.setAlpha(1f);
					break;
		
				case MotionEvent.ACTION_UP:
					v.setAlpha(1f);
					textSearch.setText("");
					break;
				}
				return true;
			}
		});
    	
    	listView.setOnItemClickListener(new ListViewListener());
		
		showMoreResult = (TextView) rootView.findViewById(R.id.showMore_lotrinh_text);
		showMoreResult.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The page number is raised before the request; onErrorResponse lowers it again if
				// the load fails.
				currentPage++;
				getLoTrinhData(currentPage);
				
			}
		});
		
		try {
			// readCache creates the file if it is missing, so on a first run it returns "" and the
			// else branch fetches page 1.
			String rs = readCache();
			if (!rs.equals("")) {
				// First line is "count|page", every following line is one cached route
				String[] splits = rs.split("\n");
				// Only the page number is used; the item count is ignored. For example, the header
				// "12|3" splits into "12" and "3", so currentPage becomes 3.
				currentPage = Integer.parseInt(splits[0].replaceAll("[\n]", "").split("[|]")[1]);
				
				// Clearing first keeps the shared list from holding duplicates when the view is
				// created again.
				MySharePreferences.lotrinhList.clear();
				for (int i = 1; i < splits.length; i++) {
					
					// The field order must match writeCache: id, title, alias, intro, images, each
					// Uri-encoded there so that a '|' or a line break inside one cannot split it.
					String[] contents = splits[i].replaceAll("[\n]", "").split("[|]");
					LoTrinh object = new LoTrinh();
					object.setId(Uri.decode(contents[0]));
					object.setTitle(Uri.decode(contents[1]));
					object.setAlias(Uri.decode(contents[2]));
					object.setIntro(Uri.decode(contents[3]));
					object.setImages(Uri.decode(contents[4]));
					MySharePreferences.lotrinhList.add(object);
				}
				
				displayedList.clear();
				for (int i = 0; i < MySharePreferences.lotrinhList.size(); i++) {
					displayedList.add(MySharePreferences.lotrinhList.get(i));
				}
				
				adapter.notifyDataSetChanged();
				if (displayedList.isEmpty()) {
					noData.setVisibility(View.VISIBLE);
					showMoreResult.setVisibility(View.GONE);
				} else {
					noData.setVisibility(View.GONE);
					showMoreResult.setVisibility(View.VISIBLE);
				}
				
				
			} else {
				// currentPage keeps its default of 1 here, so the next "show more" asks for page
				// 2.
				getLoTrinhData(1);
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		
		((MainActivity) getActivity()).destroyBusState();
		
		return rootView;
    }
	
	public void getLoTrinhData(int currentPage) {
		// The page number is appended in getLoTrinhFromUrl; page 2 turns this into
		// "...task=listlt&page=2".
		String url = "http://app.busdata.example/service/bus/index.php?task=listlt&page="; 
		
		getLoTrinhFromUrl(url, currentPage);
	}
	
	private void getLoTrinhFromUrl(String url, final int currentPage){
		showpDialog();
		
		String tag_string_req = "string_req";
		
		// The final currentPage parameter shadows the field, so both callbacks see the page that
		// was requested rather than a later value of the field.
		StringRequest strReq = new StringRequest(Request.Method.GET, url + currentPage, new Response.Listener<String>() {

	        @Override
	        public void onResponse(String response) {
	            Log.d(TAG, response.toString());
	            
	            // The server answers with this marker once no more pages are available
	            if (!response.equals("Ket thuc danh sach.")) {
		            try {
		                JSONArray jArray = new JSONArray(response);
		                
		                // Each item is appended to the shared list. If parsing fails partway, the
		                // items added before the failure stay, and the list, cache and views below
		                // are still updated.
		                for(int i=0; i < jArray.length(); i++){
	                    
		                    JSONObject jObject = jArray.getJSONObject(i);
		                    
		                    String id = jObject.getString("id");
	                        String title = jObject.getString("title");
	                        String alias = jObject.getString("alias");
	                        String introText = jObject.getString("introtext");
	                        String urlThumb = jObject.getString("urlThumb");
	                        
	                        
	                        LoTrinh t = new LoTrinh();
	                        t.setId(id);
	                        t.setTitle(title);
	                        t.setAlias(alias);
	                        t.setIntro(introText);
	                        // The thumbnail is stored as an absolute URL, so items reloaded from
	                        // the cache need no prefix.
	                        t.setImages("http://app.busdata.example/" + urlThumb);
	                        
		                    MySharePreferences.lotrinhList.add(t);
		                }

		            } catch (JSONException e) {
		                e.printStackTrace();
		                alert.showAlertDialog(getActivity(), "Có lỗi xảy ra", "Không thể lấy về dữ liệu!", false);
		            }
					
		            displayedList.clear();
					for (int i = 0 ; i < MySharePreferences.lotrinhList.size(); i++) {
						displayedList.add(MySharePreferences.lotrinhList.get(i));
		        	}
					
					adapter.notifyDataSetChanged();
					// The whole shared list is rewritten together with this page number, so the
					// next launch shows every loaded item and resumes paging from here.
					writeCache(MySharePreferences.lotrinhList, currentPage);
					
		            adapter.notifyDataSetChanged();
		            // Scrolls toward the end, where the newly appended page sits.
		            listView.smoothScrollToPosition(adapter.getCount());
		            
		            hidepDialog();
					
					
					if (displayedList.isEmpty()) {
						noData.setVisibility(View.VISIBLE);
						showMoreResult.setVisibility(View.GONE);
					} else {
						noData.setVisibility(View.GONE);
						showMoreResult.setVisibility(View.VISIBLE);
					}
					
		            
	            } else {
	            	
	            	// The end-of-list marker adds no items; only the progress dialog is closed.
	            	hidepDialog();
	            }
	        }
	    }, new Response.ErrorListener() {

	        @Override
	        public void onErrorResponse(VolleyError error) {
	            VolleyLog.d(TAG, "Error: " + error.getMessage());
	            // The page did not load: the next "show more" asks for it again
	            LoTrinhFragment.this.currentPage = currentPage - 1;
	            alert.showAlertDialog(getActivity(), "Có lỗi xảy ra", "Không thể lấy về dữ liệu!", false);
	            hidepDialog();
	        }
	    });
		
		// Adding request to request queue
	    AnalyticsApplication.getInstance().addToRequestQueue(strReq, tag_string_req);
	
	}
	
	private void showpDialog() {
        
        pDialog.show();
    }
	
	private void hidepDialog() {
        
        // hide() is used rather than dismiss(), so the same dialog object can be shown again for
        // later requests.
        pDialog.hide();
    }
	
	/**
	 * Reads the cache file line by line and adds "\n" after each line, so any content ends with a
	 * newline. The result is "" only when the file is empty, and that empty result is what
	 * triggers a network load. As a side effect it sets tempFile for writeCache.
	 */
	public String readCache() throws IOException {
    	File cDir = getActivity().getBaseContext().getCacheDir();
    	tempFile = new File(cDir.getPath() + "/" + TEMP_FILE_NAME);
    	
    	if (!tempFile.exists()) {
    		tempFile.createNewFile();
    	}
    	
    	StringBuilder text = new StringBuilder();
	    try {
			FileReader fReader = new FileReader(tempFile);
			BufferedReader bReader = new BufferedReader(fReader); 
			String strLine;
			while( (strLine=bReader.readLine()) != null){
		    	  text.append(strLine + "\n");
		    }
			
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}  catch (IOException e) {
			e.printStackTrace();
		}
	    
	    return text.toString();
    }
    
    /**
     * Overwrites the cache with a header line "size|page" followed by one line per item holding
     * its five Uri-encoded fields. For example, two items at page 1 give "2|1\n" followed by two
     * item lines. This is the format that onCreateView parses back.
     */
    public void writeCache(ArrayList<LoTrinh> list, int currentPage) {
    	try {
    		FileWriter writer = new FileWriter(tempFile, false);
    		
    		String output = "";
    		output += list.size() + "|" + currentPage + "\n";
    		for (int i = 0; i < list.size(); i++) {
    			output += Uri.encode(list.get(i).getId()) + "|" + Uri.encode(list.get(i).getTitle()) + "|" + Uri.encode(list.get(i).getAlias()) +
    					"|" + Uri.encode(list.get(i).getIntro()) + "|" + Uri.encode(list.get(i).getImages()) + "\n";
    		}
    		writer.write(output);
    		writer.flush();
    		writer.close();
    		
    	} catch (IOException e) {
    		e.printStackTrace();
    	}
    }
	
	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		super.onCreateOptionsMenu(menu, inflater);
	}
	
	@Override
	public void onPrepareOptionsMenu(Menu menu) {
		super.onPrepareOptionsMenu(menu);
		// Hides every listed action of the shared toolbar menu while this screen is showing.
		MenuItem item = menu.findItem(R.id.action_search);
		item.setVisible(false);
		
		MenuItem deleteItem = menu.findItem(R.id.action_delete);
		deleteItem.setVisible(false);
		
		MenuItem mapItem = menu.findItem(R.id.action_map);
		mapItem.setVisible(false);
		
		MenuItem favorite_on = menu.findItem(R.id.action_favorite_on);
		favorite_on.setVisible(false);
		
		MenuItem favorite_off = menu.findItem(R.id.action_favorite_off);
		favorite_off.setVisible(false);
		
		MenuItem shareItem = menu.findItem(R.id.action_share);
		shareItem.setVisible(false);
		
		MenuItem uploadItem = menu.findItem(R.id.action_upload);
		uploadItem.setVisible(false);
		
		MenuItem settingItem = menu.findItem(R.id.action_settings);
		settingItem.setVisible(false);
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		item.getItemId();

		return super.onOptionsItemSelected(item);
	}
	
	@Override
	public void onResume() {
		super.onResume();
		
		GoogleAnalytic.sendScreenName(MainActivity.mTracker, "Lộ Trình Screen");
	}


	/**
	 * Only onItemClick does any work; the scroll callbacks are empty, and the listener is
	 * registered only for item clicks.
	 */
	class ListViewListener implements AdapterView.OnItemClickListener, AbsListView.OnScrollListener {

		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {
			
		}

		@Override
		public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
			
		}

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			
			// parent's adapter is backed by displayedList, so the item here and
			// displayedList.get(position) are the same object.
			LoTrinh item = (LoTrinh) parent.getAdapter().getItem(position);

			// A tap while the keyboard is up only dismisses the keyboard
			if (!isKeyboardOpen) {
				MainActivity.fragmentManager.beginTransaction()
						.setCustomAnimations(R.animator.slide_in_from_right, R.animator.slide_out_to_left)
						.replace(R.id.frame_container, new LoTrinhDetailFragment(displayedList.get(position).getId())).commit();

				GoogleAnalytic.sendActiontracker(MainActivity.mTracker, "Lộ Trình Screen", "View Lo_Trinh Item", "Lo_Trinh Item: Ngày " + item.getDate());
			
				// Only the shown copy is emptied; MySharePreferences.lotrinhList keeps every
				// loaded item.
				displayedList.clear();
				adapter.notifyDataSetChanged();
			}
			
			// The keyboard is hidden on every tap, whichever branch ran, and the flag is reset to
			// match.
			InputMethodManager imm = (InputMethodManager)getActivity().getSystemService(
				      Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(textSearch.getWindowToken(), 0);
			isKeyboardOpen = false;

		}
	}
}
