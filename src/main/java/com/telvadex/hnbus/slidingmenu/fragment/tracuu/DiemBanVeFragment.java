/*
 * Lists the DiemBanVe entries held in the static MySharePreferences.diemBanVeList, filters them as
 * the user types, and opens a BenXeFragment for a tapped entry. loadData copies every entry into
 * displayList, which the adapter renders. loadState then restores the saved search text, whose
 * TextWatcher rebuilds displayList and refreshes the adapter. Search text and scroll position are
 * written to the "MyPrefsFile" preferences when the tab is hidden or the fragment is destroyed,
 * and read back when it becomes visible. MySharePreferences.preferences must be assigned, as
 * onCreateView does, before loadData or loadState runs.
 */
package com.telvadex.hnbus.slidingmenu.fragment.tracuu;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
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
import com.telvadex.hnbus.object.diembanve.DiemBanVe;
import com.telvadex.hnbus.object.diembanve.DiemBanVeListAdapter;
import com.telvadex.hnbus.ulti.AlertDialogManager;
import com.telvadex.hnbus.ulti.GoogleAnalytic;
import com.telvadex.hnbus.ulti.HandleString;
import com.telvadex.hnbus.ulti.MySharePreferences;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

public class DiemBanVeFragment extends Fragment{

	/**
	 * True from the moment the search field is touched until the keyboard is next hidden; while
	 * true, a list tap only hides the keyboard and does not navigate.
	 */
	private boolean isKeyboardOpen = false;
	
	AlertDialogManager alert = new AlertDialogManager();
	
	// Temp variable
	private boolean isFirstView = false;
	
	// Temp variable
	static boolean _hasLoadedOnce= true;
		
	// Declare
	public static final String PREFS_NAME = "MyPrefsFile";
	
	// list view
	private ListView listView;
	
	// Display list
	public ArrayList<DiemBanVe> displayList = new ArrayList<DiemBanVe>();

	// List adapter
	private DiemBanVeListAdapter adapter;
	
	// Delete icon
	ImageView btnDelete;
	
	// search text
	EditText textSearch;
	
	// is search
	public boolean isSearch;
	
	public DiemBanVeFragment(){
		
	}
	
	/**
	 * Stores the given flag in isSearch, which the no-argument constructor leaves false.
	 */
	public DiemBanVeFragment(boolean search){
		isSearch = search;
	}
	
	// Progess dialog
	private ProgressDialog pDialog;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		
		final View rootView = inflater.inflate(R.layout.activity_diem_ban_ve, container, false);
		// setHasOptionsMenu(true) is what makes onPrepareOptionsMenu run for this fragment, so the
		// activity's menu items can be hidden there.
		setHasOptionsMenu(true);
		
		pDialog = new ProgressDialog(getActivity());
		pDialog.setMessage("Vui lòng đợi...");
		pDialog.setCancelable(false);
				
		// Assigned before loadData below because loadData and loadState read
		// MySharePreferences.preferences, a static field shared with the rest of the app.
		MySharePreferences.preferences = getActivity().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
		MySharePreferences.editor = MySharePreferences.preferences.edit();
		
		// Find list view
		listView = (ListView) rootView.findViewById(R.id.list_result_diem_ban_ve);
		
		btnDelete = (ImageView) rootView.findViewById(R.id.delete_icon);
		
		textSearch = (EditText) rootView.findViewById(R.id.search_text_diem_diem_ban_ve);
		
		// Filters on every edit, including the setText calls from loadState and the delete icon,
		// so restoring or clearing the text also rebuilds the list.
		textSearch.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// Get text for search
				String filterText = textSearch.getText().toString().toLowerCase();

				// With an empty filter every contains("") test below succeeds, so all entries are
				// shown; names are first reset to getName_origin to drop any red code suffix added
				// earlier.
				if(filterText.length() == 0){
					btnDelete.setVisibility(View.GONE);
					// Get all Name from Diem Ban Ve list
					for (int indexDiem = 0; indexDiem < MySharePreferences.diemBanVeList.size(); indexDiem++) {
						MySharePreferences.diemBanVeList.get(indexDiem).setName(MySharePreferences.diemBanVeList.get(indexDiem).getName_origin());
					}
				}else{
					btnDelete.setVisibility(View.VISIBLE);
				}

				displayList.clear();
				// Each entry is tested field by field and added on the first match: name, name
				// against HandleString.removeAccent of the filter, address, address likewise,
				// company, then code. The _ko_dau fields are compared without lowercasing.
				// displayList holds the same objects as diemBanVeList, so setName here changes
				// what every other user of that list sees.
				for (int index = 0; index < MySharePreferences.diemBanVeList.size(); index++) {

					if (MySharePreferences.diemBanVeList.get(index).getName().toLowerCase().contains(filterText)) {
						displayList.add(MySharePreferences.diemBanVeList.get(index));
					} else if (MySharePreferences.diemBanVeList.get(index).getName_ko_dau().contains(HandleString.removeAccent(filterText))) {
						displayList.add(MySharePreferences.diemBanVeList.get(index));
					} else if (MySharePreferences.diemBanVeList.get(index).getAddress().toLowerCase().contains(filterText)) {
						displayList.add(MySharePreferences.diemBanVeList.get(index));
					} else if (MySharePreferences.diemBanVeList.get(index).getAddress_ko_dau().contains(HandleString.removeAccent(filterText))) {
						displayList.add(MySharePreferences.diemBanVeList.get(index));
					} else if(MySharePreferences.diemBanVeList.get(index).getCompany().toLowerCase().contains(filterText)){
						displayList.add(MySharePreferences.diemBanVeList.get(index));
					} else if (MySharePreferences.diemBanVeList.get(index).getCode().toLowerCase().contains(filterText)) {
						displayList.add(MySharePreferences.diemBanVeList.get(index));
						MySharePreferences.diemBanVeList.get(index).setName(MySharePreferences.diemBanVeList.get(index).getName_origin() + "<font face=\"verdana\" color=\"red\">"+ " (" + MySharePreferences.diemBanVeList.get(index).getCode() + ")" + "</font>");
					} else{
						// Entries that match nothing get their plain name back, so a suffix from a
						// previous filter does not linger once they are hidden.
						MySharePreferences.diemBanVeList.get(index).setName(MySharePreferences.diemBanVeList.get(index).getName_origin());
					}
				}
				
				// The adapter was built over displayList, so mutating that list in place and
				// notifying is what refreshes the rows.
				adapter.notifyDataSetChanged();
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
			
			@Override
			public void afterTextChanged(Editable s) {}
		});
		
		textSearch.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				isKeyboardOpen = true;
				// Returning false lets the EditText still handle the touch, taking focus and
				// opening the keyboard.
				return false;
			}
		});
		
		// Behaves as a press-styled clear button: dimmed to half opacity on press, restored on
		// release or cancel, with the text cleared only on release. Returning true consumes every
		// event, so no click is raised.
		btnDelete.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View view, MotionEvent motionEvent) {
				switch (motionEvent.getAction()) {
					case MotionEvent.ACTION_DOWN:
						view.setAlpha(0.5f);
						break;
					case MotionEvent.ACTION_UP:
						view.setAlpha(1f);
						// Clearing the text fires the TextWatcher's empty-filter branch, which
						// hides this icon and restores the full list.
						textSearch.setText("");
						break;
					case MotionEvent.ACTION_MOVE:
						break;
					case MotionEvent.ACTION_CANCEL:
						view.setAlpha(1f);
						break;
				}
				return true;
			}
		});
		
		// Create an instance of the list adapter
		adapter = new DiemBanVeListAdapter(getActivity(), displayList, false, MainActivity.mTracker);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new ListViewListener());
		
		isFirstView = true;
		
		loadData();
		
		return rootView;
	}
	
	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater menuInflater) {
		super.onCreateOptionsMenu(menu, menuInflater);
	}
	
	 /**
	  * Hides each of the eight activity menu items while this list is shown; findItem returns null
	  * for a missing id, so the inflated menu must contain all of them.
	  */
	 @Override
    public void onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);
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
        MenuItem uploadItem = menu.findItem(R.id.action_upload);
        uploadItem.setVisible(false);
        MenuItem settingsItem = menu.findItem(R.id.action_settings);
        settingsItem.setVisible(false);
    }
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();

		return super.onOptionsItemSelected(item);
	}
	
	/**
	 * isFirstView guards both branches because this can be called before onCreateView, when
	 * textSearch and listView are still null.
	 */
	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		
		if (isVisibleToUser) {
			if(isFirstView){
				// loadData already ends in loadState, so on becoming visible the state is restored
				// twice; the second call comes after the keyboard is hidden.
				loadData();
				
				// Hide keyboard
				InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(textSearch.getWindowToken(), 0);

				isKeyboardOpen = false;
				
				loadState();
			}
		} else if (isFirstView) {
			// Leaving the tab keeps its search text and scroll position for loadState
			saveState();
		}
	}
	
	/**
	 * Rebuilds displayList with every entry and sets each entry's favourite flag from the key
	 * "diem_ban_ve_" plus its list position, e.g. position 3 reads "diem_ban_ve_3". Only a stored
	 * 1 counts as favourite; the default 0 does not. The adapter refresh comes from the
	 * TextWatcher when loadState sets the search text.
	 */
	public void loadData(){
		displayList.clear();
		// Get all Name from Diem Ban Ve list
		for (int indexDiem = 0; indexDiem < MySharePreferences.diemBanVeList.size(); indexDiem++) {
			int favorite = MySharePreferences.preferences.getInt("diem_ban_ve_" + indexDiem, 0);
			if(favorite == 1){
				MySharePreferences.diemBanVeList.get(indexDiem).setFavorite(true);
			} else{
				MySharePreferences.diemBanVeList.get(indexDiem).setFavorite(false);
			}
			displayList.add(MySharePreferences.diemBanVeList.get(indexDiem));
		}
		
		loadState();
	}
	
	/**
	 * Saves nothing when no view has been created. The offset is the first visible row's top minus
	 * the list's top padding: a row at top -40 with padding 8 stores -48, which
	 * setSelectionFromTop in loadState turns back into the same scroll position. commit writes
	 * synchronously, before the caller continues.
	 */
	public void saveState(){
		if(listView != null){
			int index = listView.getFirstVisiblePosition();
			View view = listView.getChildAt(0);
			int top = (view == null) ? 0 : view.getTop() - listView.getPaddingTop();
			MySharePreferences.preferences = getActivity().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
			MySharePreferences.editor = MySharePreferences.preferences.edit();
			MySharePreferences.editor.putInt("DIEM_BAN_VE_LIST_INDEX", index);
			MySharePreferences.editor.putInt("DIEM_BAN_VE_LIST_TOP", top);
			
			MySharePreferences.editor.putString("DIEM_BAN_VE_LIST_SEARCH", textSearch.getText().toString());
			MySharePreferences.editor.commit();
		}
	}
	
	public void loadState(){
		
		// The text is read through whichever preferences object is currently assigned, before the
		// reassignment below. Setting it triggers the filter, so the list reflects the saved
		// search before the scroll position is applied.
		textSearch.setText(MySharePreferences.preferences.getString("DIEM_BAN_VE_LIST_SEARCH", ""));
		
		MySharePreferences.preferences = getActivity().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
		
		int index = MySharePreferences.preferences.getInt("DIEM_BAN_VE_LIST_INDEX", 0);
		int top = MySharePreferences.preferences.getInt("DIEM_BAN_VE_LIST_TOP", 0);
		// Places row index at top pixels below the list's top padding, reversing the values
		// computed in saveState.
		listView.setSelectionFromTop(index,top);
	}
	
	/**
	 * Starts the background load only while the static _hasLoadedOnce is false; the flag is shared
	 * by all instances and is set to true when the task finishes.
	 */
	public void loadFirstTime(){
		if(!_hasLoadedOnce){
			new LoadDataFromDatabase().execute();
		}
	}

	// List view listener
	class ListViewListener implements AdapterView.OnItemClickListener, AbsListView.OnScrollListener{

		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) { 
			
		}
		@Override
		public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
			
		}

		/**
		 * A tap made while the keyboard is open only closes the keyboard; the next tap navigates.
		 */
		@Override
		public void onItemClick(AdapterView<?> parent, final View view, int position, long id) {
			final DiemBanVe selectedItem = (DiemBanVe) parent.getAdapter().getItem(position);
			
			if(isKeyboardOpen == false){
				// Ad gating uses MainActivity's isFirstTime and startTime in seconds: the first
				// tap shows an ad, and later taps show one only once 300 seconds have passed since
				// the last ad.
				if(((MainActivity) getActivity()).isFirstTime){			
					((MainActivity) getActivity()).showAdMobFull();
					
					// The Handler is created on the UI thread during the click, so posting to it
					// moves the fragment swap from the Timer's thread back to the UI thread after
					// the 2000 ms delay that lets the ad appear first.
					final Handler handler = new Handler();
					Timer timer = new Timer();
					TimerTask task = new TimerTask() {          
					    @Override
					    public void run() {
					        timer.cancel();
					        handler.post(new Runnable() {
					            public void run() {
									// Two seconds after the tap the activity may already have
									// saved its state; commitAllowingStateLoss does not throw in
									// that case, unlike commit.
									MainActivity.fragmentManager
										.beginTransaction()
										.setCustomAnimations(R.animator.slide_in_from_right, R.animator.slide_out_to_left)
										.replace(R.id.frame_container, new BenXeFragment(selectedItem, "DiemBanVe", false))
										.commitAllowingStateLoss();
					            }
					        });
					    }
					};
					timer.schedule(task, 2000);
					
					((MainActivity) getActivity()).isFirstTime = false;
					((MainActivity) getActivity()).elapsedTime = ((MainActivity) getActivity()).startTime = System.currentTimeMillis()/1000;
				}else{
					((MainActivity) getActivity()).elapsedTime = System.currentTimeMillis()/1000 - ((MainActivity) getActivity()).startTime;
					
					// Example: startTime 1000 and now 1299 give 299, so the tap navigates at once;
					// at 1300 the ad shows and startTime becomes 1300.
					if(((MainActivity) getActivity()).elapsedTime >= 300){
						((MainActivity) getActivity()).showAdMobFull();
						
						final Handler handler = new Handler();
						Timer timer = new Timer();
						TimerTask task = new TimerTask() {          
						    @Override
						    public void run() {
						        timer.cancel();
						        handler.post(new Runnable() {
						            public void run() {
										MainActivity.fragmentManager
											.beginTransaction()
											.setCustomAnimations(R.animator.slide_in_from_right, R.animator.slide_out_to_left)
											.replace(R.id.frame_container, new BenXeFragment(selectedItem, "DiemBanVe", false))
											.commitAllowingStateLoss();
						            }
						        });
						    }
						};
						timer.schedule(task, 2000);
						
						((MainActivity) getActivity()).elapsedTime = ((MainActivity) getActivity()).startTime = System.currentTimeMillis()/1000;
					} else{
						// No ad is shown on this path, so the swap happens immediately with a
						// normal commit.
						MainActivity.fragmentManager
							.beginTransaction()
							.setCustomAnimations(R.animator.slide_in_from_right, R.animator.slide_out_to_left)
							.replace(R.id.frame_container, new BenXeFragment(selectedItem, "DiemBanVe", false))
							.commit();
					}
				}
				
				// Send action to Google Analytic
				GoogleAnalytic.sendActiontracker(MainActivity.mTracker, 
						"Danh sách điểm bán vé Screen", "View Diem_Ban_Ve Item", 
						"Diem_Ban_Ve Item: " + selectedItem.getName());
				
			}
			
			// Hide keyboard
			InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(textSearch.getWindowToken(), 0);

			isKeyboardOpen = false;
		}
	}
	
	/**
	 * Runs MySharePreferences.getDiemBanVeData on a worker thread behind its own non-cancelable
	 * dialog. Then, on the UI thread, it reloads displayList, refreshes the adapter and hides the
	 * keyboard.
	 */
	private class LoadDataFromDatabase extends AsyncTask<Void, Void, Void> {
		
		// Progress dialog
		ProgressDialog progressDialog;
		
		@Override
		protected void onPreExecute() {
			super.onPreExecute();

			// Creating progress dialog
			progressDialog = new ProgressDialog(getActivity());
			progressDialog.setMessage("Vui lòng đợi...");
			progressDialog.setCancelable(false);
			progressDialog.show();
		}

		@Override
		protected Void doInBackground(Void... arg0) {
			MySharePreferences.getDiemBanVeData(getActivity().getApplicationContext());
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			
			loadData();
			
			adapter.notifyDataSetChanged();
			
			// Hide keyboard
			InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(textSearch.getWindowToken(), 0);

			isKeyboardOpen = false;

			// Dismiss the progress dialog after loading the data
			progressDialog.dismiss();
			
			// Set last, so loadFirstTime will not start another load once this one has finished.
			_hasLoadedOnce = true;
		}

	}
	
	/**
	 * pDialog exists only after onCreateView has run; hidepDialog only hides it, leaving the same
	 * instance for a later show.
	 */
	private void showpDialog() {
		pDialog.show();
	}

	private void hidepDialog() {
		pDialog.hide();
	}
	
	@Override
	public void onDestroy() {
		// Save the state before destroy activity
		saveState();		
		super.onDestroy();
	}
}
