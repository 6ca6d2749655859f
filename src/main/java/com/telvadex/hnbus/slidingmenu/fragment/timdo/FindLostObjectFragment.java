/*
 * Shows a list of lost items loaded page by page from a web service, and lets the user filter it
 * by typed text, by a date picked in a dialog, or by both. The static
 * MySharePreferences.lostObjectList holds every page loaded so far and searchDateList holds the
 * result of the last date query. showList backs the adapter and is rebuilt from one of those two
 * lists, optionally narrowed by the four-way text match. onCreateView wires the views and then
 * reads a file cache: if it has content, the cached items and page number are restored; otherwise
 * page 1 is requested, and each page request that parses in full rewrites the cache. Tapping a row
 * opens a detail fragment, sometimes after a 2000 ms delay tied to a timer kept on MainActivity.
 */
package com.telvadex.hnbus.slidingmenu.fragment.timdo;

import android.app.ProgressDialog;
import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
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
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.Request.Method;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.StringRequest;
import com.telvadex.hnbus.AnalyticsApplication;
import com.telvadex.hnbus.MainActivity;
import com.telvadex.hnbus.R;
import com.telvadex.hnbus.object.lostobject.LostObject;
import com.telvadex.hnbus.object.lostobject.LostObjectListAdapter;
import com.telvadex.hnbus.ulti.AlertDialogManager;
import com.telvadex.hnbus.ulti.GoogleAnalytic;
import com.telvadex.hnbus.ulti.HandleString;
import com.telvadex.hnbus.ulti.InfoDialogManager;
import com.telvadex.hnbus.ulti.MySharePreferences;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Fragment for browsing and searching lost items; all list state lives in the three ArrayList
 * fields and the shared static list.
 */
public class FindLostObjectFragment extends Fragment {
	
	public static final String TAG = FindLostObjectFragment.class.getSimpleName();
	private ListView listView;
	private LostObjectListAdapter adapter;
	private ProgressDialog pDialog;
	EditText searchText;
	ImageView searchButtonText;
	ImageView deleteDate;
	TextView searchDate;
	ImageView searchButtonDate;
	/**
	 * Holds 0 or 1. It is set to 1 once a date search has been sent, and reset to 0 when the
	 * picker opens or the date is cleared. While it is 0, the text search button discards the date
	 * filter before matching.
	 */
	private int searchDateClick;
	
	/**
	 * Assigned only by readCache, and both writeCache overloads write to it, so readCache has to
	 * run first. onCreateView calls it before any request is queued.
	 */
	File tempFile;
	
	/**
	 * Visible while the full paged list is on screen. Tapping it loads the next page; filtered
	 * results hide it because they are not paged.
	 */
	TextView showMoreResult;
	
	AlertDialogManager alert = new AlertDialogManager();
	
	DatePickerFragment datePicker;
	
	/**
	 * Number of the last page loaded. It is restored from the cache header, raised before each
	 * "show more" request and lowered again when that request fails or returns no data.
	 */
	private int currentPage = 1;
	
	/**
	 * Items returned by the last date query. Empty means no date filter is active, and several
	 * handlers choose their source list on that test.
	 */
	ArrayList<LostObject> searchDateList = new ArrayList<LostObject>();
	ArrayList<LostObject> searchNameList = new ArrayList<LostObject>();
	
	/**
	 * The adapter is built on this exact list instance, so every handler clears and refills it in
	 * place, then calls notifyDataSetChanged, rather than assigning a new list.
	 */
	ArrayList<LostObject> showList = new ArrayList<LostObject>();
	
	/**
	 * Cache layout: a header line "count|page", then one "id|title|date|thumb" line per item (each
	 * field Uri-encoded), for example "2|3" followed by two item lines.
	 */
	private final String TEMP_FILE_NAME = "lostObject.txt";
		
	@Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.activity_find_lost_object,
                container, false);
        
        // Without this, onPrepareOptionsMenu and onOptionsItemSelected below would not be called
        // for this fragment.
        setHasOptionsMenu(true); 
        
        // One progress dialog serves both request methods. It is not cancelable, so the screen
        // stays blocked until a callback hides it.
        pDialog = new ProgressDialog(getActivity());
		pDialog.setMessage("Vui lòng đợi...");
		pDialog.setCancelable(false);
        
        MainActivity.toolbar.setNavigationIcon(getResources().getDrawable(R.drawable.btn_menu));
		
		MainActivity.actionBar.setTitle("TÌM ĐỒ BỊ MẤT");
		
		((MainActivity)getActivity()).actionBarTitle.setText("TÌM ĐỒ BỊ MẤT");
		
		// The navigation button opens the side drawer, logs an analytics event and hides the
		// keyboard so it does not stay over the drawer.
		MainActivity.toolbar.setNavigationOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				MainActivity.mDrawerLayout.openDrawer(MainActivity.mDrawerLinear);
				
				// GoogleAnalytic received an event if press menu button
				GoogleAnalytic.sendActiontracker(MainActivity.mTracker, "Tìm Đồ Screen", "Press Button", "Menu Button");
				InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(
					      Context.INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(searchText.getWindowToken(), 0);
			}
		});
		
		listView = (ListView) rootView.findViewById(R.id.list_result_find_lost_object);
		
		// The adapter receives showList itself, which is why showList is only ever mutated and
		// never replaced.
		adapter = new LostObjectListAdapter(getActivity(), showList, false, MainActivity.mTracker);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new ListViewListener());
		listView.setOnScrollListener(new OnScrollListener() {
			private int currentVisibleItemCount;
			private int currentScrollState;

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				this.currentScrollState = scrollState;
				this.isScrollCompleted();
			}
			
			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				currentVisibleItemCount = visibleItemCount;
			}
			
			private void isScrollCompleted() {
		        // Acts only when rows are on screen, scrolling has stopped and the last adapter
		        // row is the last visible one.
		        if (currentVisibleItemCount > 0 && currentScrollState == SCROLL_STATE_IDLE && listView.getLastVisiblePosition() == listView.getAdapter().getCount() - 1 ) {
		            /*** In this way I detect if there's been a scroll which has completed ***/
		        	View child =listView.getChildAt(listView.getChildCount()-1);
		        	int childHeight = child.getBottom();
		        	int listViewHeight=listView.getHeight();
		        }
		    }
		});	        
      
        searchText = (EditText) rootView.findViewById(R.id.search_text_find_lost_object);
        // Only reacts when the field becomes empty. It then restores the unfiltered view: the date
        // results if a date filter is active, otherwise the whole paged list with "show more".
        // Typing text does not filter anything until the search button is pressed.
        searchText.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				String text = searchText.getText().toString().toLowerCase();
				
				if (text.length() == 0) {
					showList.clear();
					if (searchDateList.isEmpty()) {
						for (int i = 0; i < MySharePreferences.lostObjectList.size(); i++) {
							showList.add(MySharePreferences.lostObjectList.get(i));
						}
						adapter.notifyDataSetChanged();
						showMoreResult.setVisibility(View.VISIBLE);
					}
					else {
						for (int i = 0; i < searchDateList.size(); i++) {
							showList.add(searchDateList.get(i));
						}
						
						adapter.notifyDataSetChanged();
					}
				}
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				
			}
		});
        
        searchButtonText = (ImageView) rootView.findViewById(R.id.search_text_find_lost_object_button_search);
        searchButtonText.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				// A date picked but never searched (searchDateClick still 0) is dropped here. The
				// label and picker are reset, and the text search then runs over the full paged
				// list.
				if (searchDateClick == 0) {
					searchDate.setText("Chọn ngày tháng");
					datePicker.reset();
					searchDateList.clear();
				}
				
				InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(
					      Context.INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(searchText.getWindowToken(), 0);
				
				InfoDialogManager info = new InfoDialogManager();
				
				String text = searchText.getText().toString().toLowerCase().trim();
				
				// Empty text shows an alert and puts back the same unfiltered view that the text
				// watcher restores.
				if (text.equals("")) {
					info.showAlertDialog(getActivity(), "Rất tiếc", "Bạn chưa nhập tên đồ vật!", false);
					showList.clear();
					if (searchDateList.isEmpty()) {
						for (int i = 0; i < MySharePreferences.lostObjectList.size(); i++) {
							showList.add(MySharePreferences.lostObjectList.get(i));
						}
						
						showMoreResult.setVisibility(View.VISIBLE);
					}
					else {
						for (int i = 0; i < searchDateList.size(); i++) {
							showList.add(searchDateList.get(i));
						}
					}
					
					adapter.notifyDataSetChanged();
				}
				else {
					// A title matches if any of four containment tests passes: raw lowercase title
					// against the raw text, the removeAccent form of either one against the raw
					// form of the other, or both in removeAccent form. The else-if chain adds each
					// item at most once.
					showList.clear();
					if (searchDateList.isEmpty()) {
						for (int i = 0; i < MySharePreferences.lostObjectList.size(); i++) {
							String cf = MySharePreferences.lostObjectList.get(i).getTitle().toLowerCase();
							if (cf.contains(text)) {
								 showList.add(MySharePreferences.lostObjectList.get(i));
							 }
							 else if (HandleString.removeAccent(cf).contains(text)) {
								 showList.add(MySharePreferences.lostObjectList.get(i));
							 }
							 else if (cf.contains(HandleString.removeAccent(text))) {
								 showList.add(MySharePreferences.lostObjectList.get(i));
							 }
							 else if (HandleString.removeAccent(cf).contains(HandleString.removeAccent(text))) {
								 showList.add(MySharePreferences.lostObjectList.get(i));
							 }
						}
					}
					else {
						for (int i = 0; i < searchDateList.size(); i++) {
							String cf = searchDateList.get(i).getTitle().toLowerCase();
							if (cf.contains(text)) {
								 showList.add(searchDateList.get(i));
							 }
							 else if (HandleString.removeAccent(cf).contains(text)) {
								 showList.add(searchDateList.get(i));
							 }
							 else if (cf.contains(HandleString.removeAccent(text))) {
								 showList.add(searchDateList.get(i));
							 }
							 else if (HandleString.removeAccent(cf).contains(HandleString.removeAccent(text))) {
								 showList.add(searchDateList.get(i));
							 }
						}
					}
					// Filtered results are not paged, so "show more" is hidden whether or not
					// anything matched; only the empty case shows an alert.
					if (showList.isEmpty()) {
						info.showAlertDialog(getActivity(), "Rất tiếc", "Không tìm được đồ bị mất nào!", false);
						showMoreResult.setVisibility(View.GONE);
						adapter.notifyDataSetChanged();
					}
					else {
						showMoreResult.setVisibility(View.GONE);
						adapter.notifyDataSetChanged();
					}
				}	
			}
		});
        
        searchDate = (TextView) rootView.findViewById(R.id.search_date_find_lost_object);
        searchDate.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				showDatePickerDialog(v);
			}
		});
        
        deleteDate = (ImageView) rootView.findViewById(R.id.delete_icon);
        // ACTION_DOWN dims the icon and returns true, so that the matching ACTION_UP is delivered
        // to this listener at all.
        deleteDate.setOnTouchListener(new OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {
		        case MotionEvent.ACTION_DOWN: {
		            v.setAlpha(0.5f);
		            return true;
		        }
		        case MotionEvent.ACTION_UP: {
		        	// Clearing the date first drops the date filter; the entered text is then
		        	// re-applied to the full paged list.
		        	searchDate.setText("Chọn ngày tháng");
					datePicker.reset();
					searchDateList.clear();
					
		        	String text = searchText.getText().toString().toLowerCase().trim();
					
					if (text.equals("")) {
						showList.clear();
						showMoreResult.setVisibility(View.VISIBLE);
						for (int i = 0; i < MySharePreferences.lostObjectList.size(); i++) {
							 showList.add(MySharePreferences.lostObjectList.get(i));
						}
						adapter.notifyDataSetChanged();
					}
					else {
						showList.clear();
						for (int i = 0; i < MySharePreferences.lostObjectList.size(); i++) {
							 String cf = MySharePreferences.lostObjectList.get(i).getTitle().toLowerCase();
							 if (cf.contains(text)) {
								 showList.add(MySharePreferences.lostObjectList.get(i));
							 }
							 else if (HandleString.removeAccent(cf).contains(text)) {
								 showList.add(MySharePreferences.lostObjectList.get(i));
							 }
							 else if (cf.contains(HandleString.removeAccent(text))) {
								 showList.add(MySharePreferences.lostObjectList.get(i));
							 }
							 else if (HandleString.removeAccent(cf).contains(HandleString.removeAccent(text))) {
								 showList.add(MySharePreferences.lostObjectList.get(i));
							 }
						 }
						// When the text matches nothing here, the full list is shown with "show
						// more" instead of an empty screen, and no alert appears.
						if (showList.isEmpty()) {
							showMoreResult.setVisibility(View.VISIBLE);
							for (int i = 0; i < MySharePreferences.lostObjectList.size(); i++) {
								 showList.add(MySharePreferences.lostObjectList.get(i));
							}
						}
						else {
							showMoreResult.setVisibility(View.GONE);
						}
						adapter.notifyDataSetChanged();
					}
		            
		        	// Restores the icon, hides it until the next date search succeeds, and marks
		        	// that no date search is active.
		        	v.setAlpha(1f);
					deleteDate.setVisibility(android.view.View.GONE);
					searchDateClick = 0;
		            return true;
		        }
		        // A cancelled gesture only restores the alpha; the date filter stays as it was.
		        case MotionEvent.ACTION_CANCEL: {
		            v.setAlpha(1f);
		            return false;
		        }
		    }
			return false;
			}
		});
        
        datePicker = new DatePickerFragment(searchDate);
        
        searchButtonDate = (ImageView) rootView.findViewById(R.id.search_date_find_lost_object_button_search);
    	searchButtonDate.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(
					      Context.INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(searchText.getWindowToken(), 0);
				
				// A day, month or year of 0 is treated as no date chosen, so no request is sent.
				if (datePicker.getDay() == 0 || datePicker.getMonth() == 0 ||
						datePicker.getYear() == 0) {
					InfoDialogManager info = new InfoDialogManager();
					info.showAlertDialog(getActivity(), "Rất tiếc", "Bạn chưa chọn ngày tháng. Vui lòng chọn lại!", false);
				}
				else {
					// The request is asynchronous; searchDateClick becomes 1 as soon as it is
					// queued, before any answer arrives.
					searchLostObjectWithDate(datePicker.getDateFormat());
					searchDateClick = 1;
				}
			}
		});
    
        showMoreResult = (TextView) rootView.findViewById(R.id.showMore_findLostObject_text);
        showMoreResult.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The page is raised before the request. Both the no-data branch and the error
				// callback lower it again, so a failed page is asked for again on the next tap.
				currentPage = currentPage + 1;
				getLostObjectData(currentPage);
			}
		});
        
        // Cache restore. For a header "2|3" followed by two item lines, currentPage becomes 3 and
        // two items are decoded. The count before '|' is not read, because the number of item
        // lines decides how many items are built. Each field is Uri-decoded to undo writeCache's
        // encoding.
        try {
			String tempString = readCache();
			if (!tempString.equals("")) {
				String[] rawTempString = tempString.split("\n");
				currentPage = Integer.parseInt(rawTempString[0].replaceAll("[\n]", "").split("[|]")[1]);
				// Cached items replace whatever the shared static list held, so the screen starts
				// from the file contents.
				MySharePreferences.lostObjectList.clear();
				for (int i = 1; i < rawTempString.length; i++) {
					String[] details = rawTempString[i].replaceAll("[\n]", "").split("[|]");
					LostObject item = new LostObject();
					item.setId(Uri.decode(details[0]));
					item.setTitle(Uri.decode(details[1]));
					item.setDate(Uri.decode(details[2]));
					item.setThumb(Uri.decode(details[3]));
					MySharePreferences.lostObjectList.add(item);
				}
				showList.clear();
				for (int j = 0; j < MySharePreferences.lostObjectList.size(); j++) {
					showList.add(MySharePreferences.lostObjectList.get(j));
				}
				adapter.notifyDataSetChanged();
			}
			else {
				// An empty cache, as on first run when readCache has just created the file, loads
				// page 1 from the server instead.
				getLostObjectData(1);
			}
				
		} catch (IOException e) {
			e.printStackTrace();
		}
        
        ((MainActivity) getActivity()).destroyBusState();
        return rootView;
    }
	
	/**
	 * Appends the picker's formatted date string as the date query parameter; the response is
	 * handled by getLostObjectDate.
	 */
	public void searchLostObjectWithDate(String date) {
		getLostObjectDate("http://api.busapp.example/appbus/index.php?task=listitems&date="+date);
	}
	
	public void getLostObjectData(int currentPage) {
		// The page number is appended after "page=" inside getLostObjectFromUrl; for example page
		// 2 gives a URL ending in "&page=2".
		getLostObjectFromUrl("http://api.busapp.example/appbus/index.php?task=listitems&page=", currentPage);
	}

	/**
	 * Loads one page into the shared list and shows the full list. Page 1 clears the shared list
	 * first; every other page appends to it. The dialog is shown here and hidden on every callback
	 * path.
	 */
	private void getLostObjectFromUrl(String url, final int currentPage) {
		showpDialog();

		// Tag used to cancel the request
		String tag_string_req = "string_req";

		StringRequest strReq = new StringRequest(Method.GET,
				url + currentPage, new Response.Listener<String>() {

					@Override
					public void onResponse(String response) {
						Log.d(TAG, response.toString());
						// The server answers with this exact text instead of JSON when it has no
						// more items. The page counter goes back and the dialog is closed then.
						if (!response.equals("Không có data")) {
							try {
								JSONArray jArray = new JSONArray(response);
								// The first page starts the list again, so it is never held twice
								if (currentPage == 1)
									MySharePreferences.lostObjectList.clear();
								// Any page whose body parses as a JSON array turns "show more"
								// back on.
								showMoreResult.setVisibility(View.VISIBLE);
								for (int i = 0; i < jArray.length(); i++) {
									JSONObject jObject = jArray.getJSONObject(i);
									String id = jObject.getString("id");
									String title = jObject.getString("title");
									String date = jObject.getString("date");
									String raw = jObject.getString("thumb");
									// The thumb field may hold several comma-separated names; only
									// the first is kept, prefixed with the images base path. For
									// example "a.jpg,b.jpg" becomes ".../images/a.jpg".
									String thumb_url = raw.split(",")[0];
									thumb_url = "http://api.busapp.example/appbus/images/" + thumb_url;
									LostObject object = new LostObject();
									object.setId(id);
									object.setTitle(title);
									object.setDate(date);
									object.setThumb(thumb_url);
									MySharePreferences.lostObjectList.add(object);
								}
								// Only a page read whole is cached, with its number, so a restart
								// resumes from here.
								writeCache(MySharePreferences.lostObjectList, currentPage);
							} catch (JSONException e) {
								// Items parsed before the failing entry stay in the list and are
								// still shown, but not cached.
								e.printStackTrace();
								// A screen left before the answer came (a rotation) has no activity to show it on
								if (getActivity() != null)
									alert.showAlertDialog(getActivity(), "Rất tiếc", "Không thể lấy về dữ liệu!", false);
							}
							
							// The shown list is rebuilt from the whole shared list, even after a
							// parse error, so any text or date filter on screen is replaced by the
							// full list. The scroll then brings the newest rows into view.
							showList.clear();
							for (int j = 0; j < MySharePreferences.lostObjectList.size(); j++) {
								showList.add(MySharePreferences.lostObjectList.get(j));
							}
							adapter.notifyDataSetChanged();
							listView.smoothScrollToPosition(adapter.getCount() - 1);
							hidepDialog();
						}
						else {
							// The page never loaded, so the next "show more" asks for it again
							FindLostObjectFragment.this.currentPage = currentPage - 1;
							hidepDialog();
						}
					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						VolleyLog.d(TAG, "Error: " + error.getMessage());
						// Same rollback as the no-data case. A network failure leaves the shared
						// list and the screen as they were.
						FindLostObjectFragment.this.currentPage = currentPage - 1;
						InfoDialogManager info = new InfoDialogManager();
						if (getActivity() != null)
							info.showAlertDialog(getActivity(), "Rất tiếc", "Không thể lấy về dữ liệu!", false);
						hidepDialog();
					}
				});

		// Adding request to request queue
		AnalyticsApplication.getInstance().addToRequestQueue(strReq, tag_string_req);
	}
	
	/**
	 * Runs a date query. A parsed answer replaces both searchDateList and showList, hides "show
	 * more" and shows the clear-date icon. A "no data" answer resets the date filter and goes back
	 * to the full list.
	 */
	private void getLostObjectDate(String url) {
		showpDialog();

		// Tag used to cancel the request
		String tag_string_req = "string_req";

		StringRequest strReq = new StringRequest(Method.GET,
				url, new Response.Listener<String>() {
											
					@Override
					public void onResponse(String response) {
						Log.d(TAG, response.toString());
						if (!response.equals("Không có data")) {
							try {
								JSONArray jArray = new JSONArray(response);
								showMoreResult.setVisibility(View.GONE);
								// The old date results are cleared only after the body has parsed
								// as a JSON array. An unparsable body leaves both lists untouched,
								// though the clear-date icon is still shown below.
								searchDateList.clear();
								showList.clear();
								for (int i = 0; i < jArray.length(); i++) {
									JSONObject jObject = jArray.getJSONObject(i);
									String id = jObject.getString("id");
									String title = jObject.getString("title");
									String date = jObject.getString("date");
									String raw = jObject.getString("thumb");
									String thumb_url = raw.split(",")[0];
									thumb_url = "http://api.busapp.example/appbus/images/" + thumb_url;
									LostObject object = new LostObject();
									object.setId(id);
									object.setTitle(title);
									object.setDate(date);
									object.setThumb(thumb_url);
									searchDateList.add(object);
									showList.add(object);
								}
							} catch (JSONException e) {
								e.printStackTrace();
								if (getActivity() != null)
									alert.showAlertDialog(getActivity(), "Rất tiếc", "Không thể lấy về dữ liệu!", false);
							}
							
							deleteDate.setVisibility(android.view.View.VISIBLE);
							adapter.notifyDataSetChanged();
							// Scrolls to the last row of the new date results, before any text
							// narrowing below changes the list.
							listView.smoothScrollToPosition(adapter.getCount() - 1);
							hidepDialog();
							// Narrow the date results down to the entered text
							String text = searchText.getText().toString().toLowerCase().trim();
							
							if (!text.equals("")) {
								showList.clear();
								for (int i = 0; i < searchDateList.size(); i++) {
									String cf = searchDateList.get(i).getTitle().toLowerCase();
									if (cf.contains(text)) {
										 showList.add(searchDateList.get(i));
									 }
									 else if (HandleString.removeAccent(cf).contains(text)) {
										 showList.add(searchDateList.get(i));
									 }
									 else if (cf.contains(HandleString.removeAccent(text))) {
										 showList.add(searchDateList.get(i));
									 }
									 else if (HandleString.removeAccent(cf).contains(HandleString.removeAccent(text))) {
										 showList.add(searchDateList.get(i));
									 }
								}
								if (showList.isEmpty()) {
									showMoreResult.setVisibility(View.GONE);
								}
								else {
									showMoreResult.setVisibility(View.GONE);
								}
								adapter.notifyDataSetChanged();
							}
						}
						else {
							InfoDialogManager info = new InfoDialogManager();
							if (getActivity() != null)
								info.showAlertDialog(getActivity(), "Rất tiếc", "Không tìm được đồ bị mất vào ngày này. Vui lòng chọn ngày khác!", false);
							searchDate.setText("Chọn ngày tháng");
							deleteDate.setVisibility(android.view.View.GONE);
							datePicker.reset();
							searchDateList.clear();
							showList.clear();
							
							showMoreResult.setVisibility(View.VISIBLE);
							for (int i = 0; i < MySharePreferences.lostObjectList.size(); i++) {
								 showList.add(MySharePreferences.lostObjectList.get(i));
							}
							adapter.notifyDataSetChanged();
							hidepDialog();
							
							// If text is entered, the full list is narrowed with the same four-way
							// match, and "show more" is hidden again.
							String text = searchText.getText().toString().toLowerCase().trim();
							
							if (!text.equals("")) {
								showList.clear();
								for (int i = 0; i < MySharePreferences.lostObjectList.size(); i++) {
									 String cf = MySharePreferences.lostObjectList.get(i).getTitle().toLowerCase();
									 if (cf.contains(text)) {
										 showList.add(MySharePreferences.lostObjectList.get(i));
									 }
									 else if (HandleString.removeAccent(cf).contains(text)) {
										 showList.add(MySharePreferences.lostObjectList.get(i));
									 }
									 else if (cf.contains(HandleString.removeAccent(text))) {
										 showList.add(MySharePreferences.lostObjectList.get(i));
									 }
									 else if (HandleString.removeAccent(cf).contains(HandleString.removeAccent(text))) {
										 showList.add(MySharePreferences.lostObjectList.get(i));
									 }
								 }
								
								if (showList.isEmpty()) {
									showMoreResult.setVisibility(View.GONE);
								}
								else {
									showMoreResult.setVisibility(View.GONE);
								}
								adapter.notifyDataSetChanged();
							}
						}
					}
				}, new Response.ErrorListener() {
					
					@Override
					public void onErrorResponse(VolleyError error) {
						VolleyLog.d(TAG, "Error: " + error.getMessage());
						InfoDialogManager info = new InfoDialogManager();
						if (getActivity() != null)
							info.showAlertDialog(getActivity(), "Rất tiếc", "Không thể lấy về dữ liệu!", false);
						hidepDialog();
					}
				});

		// Adding request to request queue
		AnalyticsApplication.getInstance().addToRequestQueue(strReq, tag_string_req);
	}
	
	/**
	 * Returns the whole cache file as text, creating an empty file in the app's cache directory
	 * when none exists, so the first run returns "". Each line is re-joined with "\n", and
	 * split("\n") in onCreateView drops the trailing empty piece. A read error is printed and the
	 * text read up to that point is returned.
	 */
	public String readCache() throws IOException {
		File cDir = getActivity().getBaseContext().getCacheDir();
        // Setting tempFile here is what lets writeCache find the file later.
        tempFile = new File(cDir.getPath() + "/" + TEMP_FILE_NAME);
        if (!tempFile.exists()) {
        	tempFile.createNewFile();
        } 
        
		StringBuilder text = new StringBuilder();
		 
		try {
		    FileReader fReader = new FileReader(tempFile);
		    BufferedReader bReader = new BufferedReader(fReader);
		 
		    String strLine;
		    while ((strLine = bReader.readLine()) != null) {
		      text.append(strLine + "\n");
		    }        
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} 
		catch (IOException e) {
			e.printStackTrace();
		}
 
		return text.toString();
	}
	
	/**
	 * Rewrites the whole file rather than appending. The only call site passes the full shared
	 * list, so the file holds every page loaded so far together with the number of the last one.
	 * For example, five items after page 2 give "5|2" and five item lines.
	 */
	public void writeCache(ArrayList<LostObject> list, int currentPage) {
		FileWriter writer;
		try {
			writer = new FileWriter(tempFile, false);
			
			String output = "";
			
			output += list.size() + "|" + currentPage + "\n"; 
			
			for (int i = 0; i < list.size(); i++) {
				// Each field is encoded, so a '|' or line break in a title stays in it
				output += Uri.encode(list.get(i).getId()) + "|" + Uri.encode(list.get(i).getTitle())
						+ "|" + Uri.encode(list.get(i).getDate()) + "|" + Uri.encode(list.get(i).getThumb()) + "\n";
			}
		    writer.write(output);
		    writer.flush();
		    writer.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Replaces the file's content with the given text as is. To be restored by onCreateView, it
	 * must follow the same header-plus-encoded-lines layout.
	 */
	public void writeCache(String content) {
		FileWriter writer;
		
		try {
			writer = new FileWriter(tempFile, false);
			
		    writer.write(content);
		    writer.flush();
		    writer.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Both request methods call this before queuing, and every one of their callback paths calls
	 * hidepDialog.
	 */
	private void showpDialog() {
		pDialog.show();
	}

	private void hidepDialog() {
		pDialog.hide();
	}
	
	/**
	 * Opening the picker resets searchDateClick, so a newly picked date only filters once the date
	 * search button is pressed.
	 */
	public void showDatePickerDialog(View v) {
		datePicker.show(getActivity().getSupportFragmentManager(), "datePicker");
		searchDateClick = 0;
	}
	
	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		super.onCreateOptionsMenu(menu, inflater);
	}

	@Override
	public void onPrepareOptionsMenu(Menu menu) {
		super.onPrepareOptionsMenu(menu);
		// Hides the shared toolbar actions that do not apply here; action_upload is not among
		// them, so it stays available on this screen.
		MenuItem searchItem = menu.findItem(R.id.action_search);
		searchItem.setVisible(false);
		MenuItem deleteItem = menu.findItem(R.id.action_delete);
        deleteItem.setVisible(false);
        MenuItem mapItem = menu.findItem(R.id.action_map);
        mapItem.setVisible(false);
        MenuItem favoriteItemOn = menu.findItem(R.id.action_favorite_on);
        favoriteItemOn.setVisible(false);
        MenuItem favoriteItemOff = menu.findItem(R.id.action_favorite_off);
        favoriteItemOff.setVisible(false);
        MenuItem shareItem = menu.findItem(R.id.action_share);
        shareItem.setVisible(false);
		MenuItem settingsItem = menu.findItem(R.id.action_settings);
		settingsItem.setVisible(false);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
			// Replaces this screen with the form for sending lost-item details, closes the drawer
			// and logs the tap.
			case R.id.action_upload:
				MainActivity.fragmentManager.beginTransaction()
				.setCustomAnimations(R.animator.slide_in_from_right, R.animator.slide_out_to_left)
				.replace(R.id.frame_container, new SendLostObjectInfoFragment()).commit();
				MainActivity.mDrawerLayout.closeDrawer(MainActivity.mDrawerLinear);

				// GoogleAnalytic received an event if press upload button
				GoogleAnalytic.sendActiontracker(MainActivity.mTracker, "Tìm Đồ Screen", "Press Button", "Upload Button");
			break;
			default:
			break;
		}

		// Reached for every item, including upload, so the superclass handling still runs.
		return super.onOptionsItemSelected(item);
	}
	
	public void onResume() {

		// Sends the screen name each time the fragment resumes, not only on first creation.
		super.onResume();
		// Send screenview event to GoogleAnalytic
		GoogleAnalytic.sendScreenName(MainActivity.mTracker, "Tìm Đồ Screen");
	}

	// For view detail when click
	class ListViewListener implements OnItemClickListener, OnScrollListener {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
			// The item is read from the adapter at the tapped position, so it comes from the
			// current, possibly filtered, showList.
			final LostObject selected = (LostObject) parent.getAdapter().getItem(pos);
			// First tap since the flag was set: showAdMobFull is called, and the detail screen
			// opens 2000 ms later. The flag is cleared and the clock is started at the current
			// time in seconds.
			if (((MainActivity) getActivity()).isFirstTime) {
				((MainActivity) getActivity()).showAdMobFull();
				// The Handler is created on the calling thread, which is the UI thread, and the
				// Timer callback runs on its own thread, so the fragment transaction is posted
				// back through the Handler.
				final Handler handle = new Handler();
				Timer timer = new Timer();
				timer.schedule(
						new TimerTask() {
				      		@Override
				      		public void run() {
			      				timer.cancel();
			      				handle.post(new Runnable() {
			
				          			@Override
									public void run() {
					          			MainActivity.fragmentManager.beginTransaction()
										.setCustomAnimations(R.animator.slide_in_from_right, R.animator.slide_out_to_left)
										.replace(R.id.frame_container, new FindLostObjectDetailFragment(selected.getId())).commitAllowingStateLoss();
									}
			          			});
				      		}
				    }, 2000);
				((MainActivity) getActivity()).isFirstTime = false;
				((MainActivity) getActivity()).elapsedTime = ((MainActivity) getActivity()).startTime = System.currentTimeMillis()/1000;
			}
			else {
				((MainActivity) getActivity()).elapsedTime = System.currentTimeMillis()/1000 - ((MainActivity) getActivity()).startTime;
				// 300 seconds since the clock was last started. For example, with startTime 1000,
				// a tap at 1250 gives 250 and opens at once, while a tap at 1300 gives 300, takes
				// the delayed path and restarts the clock.
				if (((MainActivity) getActivity()).elapsedTime >= 300) {
				
					((MainActivity) getActivity()).showAdMobFull();
					final Handler handle = new Handler();
					Timer timer = new Timer();
					timer.schedule(new TimerTask()
					{
					      public void run()
					      {
					    	  timer.cancel();
					    	  // post a runnable to the handler
					    	  handle.post(new Runnable() {
	
							          @Override
							          public void run()
							          {
							        	  MainActivity.fragmentManager.beginTransaction()
							        	  .setCustomAnimations(R.animator.slide_in_from_right, R.animator.slide_out_to_left)
										  .replace(R.id.frame_container, new FindLostObjectDetailFragment(selected.getId())).commitAllowingStateLoss();
							          }
					    	  });
					      }
					 }, 2000);
					((MainActivity) getActivity()).elapsedTime = ((MainActivity) getActivity()).startTime = System.currentTimeMillis()/1000;
				}
				else {
					// Under the threshold the detail screen opens immediately with a plain commit,
					// and the clock is not restarted.
					MainActivity.fragmentManager.beginTransaction()
					.setCustomAnimations(R.animator.slide_in_from_right, R.animator.slide_out_to_left)
					.replace(R.id.frame_container, new FindLostObjectDetailFragment(selected.getId())).commit();
				}
			}
			
			// Every tap logs the item title and hides the keyboard, whichever path opened the
			// detail screen.
			GoogleAnalytic.sendActiontracker(MainActivity.mTracker, "Tìm Đồ Screen", "View Lost_Object Item", "Lost_Object Item: " + selected.getTitle());
			InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(
				      Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(searchText.getWindowToken(), 0);
		}

		/**
		 * Empty scroll callbacks; this class is registered only as the item click listener, and
		 * list scrolling is handled by the listener set in onCreateView.
		 */
		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {
		}

		@Override
		public void onScroll(AbsListView view, int firstVisibleItem,
				int visibleItemCount, int totalItemCount) {
		}
	}
}
