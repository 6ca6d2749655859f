/*
 * Lists bus stops from the shared MySharePreferences.diemDungList and narrows the list as the user
 * types. loadFirstTime starts a background load that fills the shared list. loadData then copies
 * every stop into d, the list the adapter draws, and sets each stop's favorite flag from
 * preferences. The search watcher rebuilds d in place, and saveState and loadState keep the search
 * text and scroll offset in the "MyPrefsFile" preferences when the tab is hidden, shown or
 * destroyed. onCreateView must run first, because it sets MySharePreferences.preferences and
 * creates the adapter and views that every later step uses.
 */
package com.telvadex.hnbus.slidingmenu.fragment.tracuu;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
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
import com.telvadex.hnbus.object.diemdung.DiemDung;
import com.telvadex.hnbus.object.diemdung.DiemDungListAdapter;
import com.telvadex.hnbus.ulti.AlertDialogManager;
import com.telvadex.hnbus.ulti.GoogleAnalytic;
import com.telvadex.hnbus.ulti.HandleString;
import com.telvadex.hnbus.ulti.MySharePreferences;

import java.util.ArrayList;

public class DiemDungFragment extends Fragment{
	/**
	 * Name of the SharedPreferences file that holds the per-stop favorite ints and the saved list
	 * state.
	 */
	public static final String PREFS_NAME = "MyPrefsFile";
	/**
	 * Becomes true only at the end of onCreateView, so setUserVisibleHint can tell when the
	 * adapter and views exist.
	 */
	private boolean isFirstView = false;
	/**
	 * Set on any touch of the search box and cleared whenever the keyboard is hidden; onItemClick
	 * sends its analytics event only while this is false.
	 */
	private boolean isKeyboardOpen = false;

	private ListView listView;

	private ProgressDialog pDialog;
	ImageView btnDelete;
	EditText textSearch;
	AlertDialogManager alert = new AlertDialogManager();
	private DiemDungListAdapter adapter;

	/**
	 * Backing list that the adapter was given, so it is cleared and refilled in place rather than
	 * replaced.
	 */
	public ArrayList<DiemDung> d = new ArrayList<DiemDung>();
	public boolean isSearch;
	
	public DiemDungFragment() {
		
	}	
	
	public DiemDungFragment(boolean isSearch) {
		this.isSearch = isSearch;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.activity_diem_dung, container,
				false);
		setHasOptionsMenu(true);
		pDialog = new ProgressDialog(getActivity());
		pDialog.setMessage("Vui lòng đợi...");
		pDialog.setCancelable(false);
		
		MySharePreferences.preferences = getActivity().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        MySharePreferences.editor = MySharePreferences.preferences.edit();
		
		listView = (ListView)rootView.findViewById(R.id.list_result_diem_dung);

		btnDelete = (ImageView) rootView.findViewById(R.id.delete_icon);
		textSearch = (EditText) rootView
				.findViewById(R.id.search_text_diem_dung);

		// The watcher runs on every text change, including the setText calls made by loadState and
		// the clear button.
		textSearch.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				String input = textSearch.getText().toString().toLowerCase();
				if (input.length() == 0) {
					btnDelete.setVisibility(View.GONE);
				} else {
					btnDelete.setVisibility(View.VISIBLE);

				}
				// The else-if chain adds each stop at most once. The first test that matches wins:
				// the name as typed, then the name run through removeAccent, then the passing
				// routes as typed and run through removeAccent. An empty input matches every stop,
				// because contains("") is true, so d refills with the whole list.
				d.clear();
				String input_ko_dau = HandleString.removeAccent(input);

				for (int i = 0; i < MySharePreferences.diemDungList.size();i++) {
					if (MySharePreferences.diemDungList.get(i).getName()
							.toLowerCase().contains(input)) {
						d.add(MySharePreferences.diemDungList.get(i));
					}else if(MySharePreferences.diemDungList.get(i).getName_ko_dau().toLowerCase().contains(input_ko_dau)){
						d.add(MySharePreferences.diemDungList.get(i));
					}else if(MySharePreferences.diemDungList.get(i).getTuyen_di_qua().toLowerCase().contains(input)){
						d.add(MySharePreferences.diemDungList.get(i));
					}else if(MySharePreferences.diemDungList.get(i).getTuyen_di_qua_ko_dau().toLowerCase().contains(input_ko_dau)){
						d.add(MySharePreferences.diemDungList.get(i));
					}
				}
				adapter.notifyDataSetChanged();
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				
			}
		});
		
		// Returning false leaves the touch to the EditText, so focus and the keyboard still work
		// normally.
		textSearch.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {								
				isKeyboardOpen = true;
				return false;
			}
		});
		
		// Dims the icon while it is pressed and restores it on release or cancel. Only a release
		// clears the text, and returning true keeps the rest of the gesture on this view.
		btnDelete.setOnTouchListener(new View.OnTouchListener() {			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch(event.getAction()){
				case MotionEvent.ACTION_DOWN:{
					v.setAlpha(0.5f);
					break;
				}
				case MotionEvent.ACTION_CANCEL:{
					v.setAlpha(1.0f);
					break;
				}
				case MotionEvent.ACTION_UP:{
					v.setAlpha(1.0f);
					// Clearing the text fires the watcher, which refills d with every stop.
					textSearch.setText("");
					break;
				}
				}
				return true;
			}
		});
		// The adapter has to exist before loadData, since loadData ends in loadState, whose
		// setText calls adapter.notifyDataSetChanged through the watcher.
		adapter = new DiemDungListAdapter(getActivity(), d, 
				false,MainActivity.mTracker);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new ListViewListener());
		isFirstView = true;
		
		// Loading data
		loadData();
		
		return rootView;
	}
	
	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		super.onCreateOptionsMenu(menu, inflater);
   }
	
   @Override
    public void onPrepareOptionsMenu(Menu menu) {
       super.onPrepareOptionsMenu(menu);
       MenuItem searchItem = menu.findItem(R.id.action_search);
       searchItem.setVisible(false);
       MenuItem deleteItem = menu.findItem(R.id.action_delete);
       deleteItem.setVisible(false);
       MenuItem mapItem = menu.findItem(R.id.action_map);
	   mapItem.setVisible(false);
      	
      MenuItem favoriteItemOn =  menu.findItem(R.id.action_favorite_on);
      favoriteItemOn.setVisible(false);	
      MenuItem favoriteItemOff =  menu.findItem(R.id.action_favorite_off);
      favoriteItemOff.setVisible(false);
      
      MenuItem shareItem =  menu.findItem(R.id.action_share);
      shareItem.setVisible(false);
      
      MenuItem uploadItem =  menu.findItem(R.id.action_upload);
      uploadItem.setVisible(false);
      
      MenuItem actionSettings = menu.findItem(R.id.action_settings);
		actionSettings.setVisible(false);

		
    }
   
   @Override
	public boolean onOptionsItemSelected(MenuItem item) {
		item.getItemId();

		return super.onOptionsItemSelected(item);
	}
	private void showpDialog() {
        pDialog.show();
    }

    private void hidepDialog() {
        pDialog.hide();
    }
	
    
	/**
	 * Copies every shared stop into d and marks it favorite only when the preference "diem_dung_"
	 * plus its list index holds 1. A missing key reads as 0. The closing loadState restores the
	 * saved search text, and through the watcher that replaces the full list with the matching
	 * stops.
	 */
	public void loadData(){
		d.clear();
		
			for (int i = 0; i < MySharePreferences.diemDungList.size();i++) {
				int isFavorite = MySharePreferences.preferences.getInt("diem_dung_" + i, 0);
				if(isFavorite == 1){
					MySharePreferences.diemDungList.get(i)
					.setFavorite(true);
				}else
					MySharePreferences.diemDungList.get(i)
					.setFavorite(false);
				d.add(MySharePreferences.diemDungList.get(i));
			}
		loadState();
	}
	
	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		
	    if (isVisibleToUser && isFirstView) {	     
	    	loadData();
	         adapter.notifyDataSetChanged();
	         InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(
	    	  	      Context.INPUT_METHOD_SERVICE);
	    	imm.hideSoftInputFromWindow(textSearch.getWindowToken(), 0);
	    	isKeyboardOpen = false;
	    	// loadData above already ends in loadState, so the state is restored twice.
	    	loadState();
	    } else if (isFirstView) {
	    	// Leaving the tab keeps its search text and scroll position for loadState
	    	saveState();
	    }
	}
	class ListViewListener implements AdapterView.OnItemClickListener, AbsListView.OnScrollListener {

		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {

		}

		@Override
		public void onScroll(AbsListView view, int firstVisibleItem,
				int visibleItemCount, int totalItemCount) {

		}

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {			
			// Takes the item from the adapter rather than from d by index.
			DiemDung d1 = (DiemDung) parent.getAdapter().getItem(position);
			
			if(!isKeyboardOpen){
				GoogleAnalytic.sendActiontracker(MainActivity.mTracker,
						"Danh sách điểm dừng Screen","View Diem_Dung Item", "Diem_Dung Item: "+d1.getName());
			}
			
			InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(
		    	  	      Context.INPUT_METHOD_SERVICE);
		    imm.hideSoftInputFromWindow(textSearch.getWindowToken(), 0);
		    isKeyboardOpen = false;
		}

	}

	/**
	 * Saves the first visible row and that row's top edge relative to the list padding. For
	 * example, if row 12 starts 30 px above the padding, index is 12 and top is -30.
	 * setSelectionFromTop later puts the list back at the same pixel offset.
	 */
	public void saveState(){
		if (listView != null) {
			int index = listView.getFirstVisiblePosition();
			View v = listView.getChildAt(0);
			int i = (v == null ? 0 : (v.getTop() - listView.getPaddingTop()));
			
			MySharePreferences.preferences = getActivity().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
	        MySharePreferences.editor = MySharePreferences.preferences.edit();
			
	        MySharePreferences.editor.putInt("DIEM_DUNG_LIST_INDEX", index);
	        MySharePreferences.editor.putInt("DIEM_DUNG_LIST_TOP", i);
	        MySharePreferences.editor.putString("DIEM_DUNG_LIST_SEARCH", textSearch.getText().toString());
	        MySharePreferences.editor.commit();
	        
		}
	}
	
	public void loadState(){
		// Reads through the preferences object before it is reassigned on the next line, so it
		// depends on onCreateView having set it already.
		textSearch.setText(MySharePreferences.preferences.getString("DIEM_DUNG_LIST_SEARCH", ""));
		
		MySharePreferences.preferences = getActivity().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE); 
		int index = MySharePreferences.preferences.getInt("DIEM_DUNG_LIST_INDEX", 0);
		int top = MySharePreferences.preferences.getInt("DIEM_DUNG_LIST_TOP", 0);

		listView.setSelectionFromTop(index, top);
	
	}
	/**
	 * Static, so it is shared by every instance of this fragment for as long as the class stays
	 * loaded.
	 */
	static boolean _hasLoadedOnce= false;
	public void loadFirstTime(){
		if (_hasLoadedOnce == false) {
			new LoadDataFromDatabase().execute();
		}		
	}
	/**
	 * Shows a blocking dialog on the UI thread, fills the shared stop list on a worker thread,
	 * then reloads d and hides the keyboard back on the UI thread.
	 */
	private class LoadDataFromDatabase extends  AsyncTask<Void, Void, Void>{
		 ProgressDialog progressDialog = null;
		 @Override
			protected void onPreExecute() {
				super.onPreExecute();
				progressDialog = new ProgressDialog(getActivity());	
				progressDialog.setMessage("Vui lòng đợi...");
				progressDialog.setCancelable(false);
				progressDialog.show();
			}
		@Override
		protected Void doInBackground(Void... arg0) {
			
			MySharePreferences.getDiemDungData(getActivity().getApplicationContext());
			return null;
		}
		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			loadData();
			adapter.notifyDataSetChanged();

			InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(
		    	  	      Context.INPUT_METHOD_SERVICE);
		    imm.hideSoftInputFromWindow(textSearch.getWindowToken(), 0);
		    isKeyboardOpen = false;
			progressDialog.dismiss();
			// Set only after the load finishes, so loadFirstTime starts a new load each time it is
			// called before then.
			_hasLoadedOnce = true;
		}
	}

	@Override
	public void onDestroy() {
		// Saves the state before the super call.
		saveState();
		super.onDestroy();
	}
}
