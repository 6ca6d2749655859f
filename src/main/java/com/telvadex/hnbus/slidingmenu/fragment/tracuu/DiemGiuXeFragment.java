/*
 * Shows the parking points held in the shared static list `MySharePreferences.diemGiuXeList`,
 * filters them as the user types, and opens a detail fragment when one is tapped. `loadData`
 * copies the shared list into `filteredList`, setting each item's favourite flag from preferences,
 * and then calls `loadState`. `loadState` restores the saved search text, which runs the text
 * watcher to refilter, and then restores the scroll position. The adapter is bound to
 * `filteredList`, so every refill happens in place and ends with `notifyDataSetChanged`. State is
 * saved when the tab is left or the fragment is destroyed, and restored when the tab becomes
 * visible.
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
import com.telvadex.hnbus.object.diemgiuxe.DiemGiuXe;
import com.telvadex.hnbus.object.diemgiuxe.DiemGiuXeListAdapter;
import com.telvadex.hnbus.ulti.AlertDialogManager;
import com.telvadex.hnbus.ulti.GoogleAnalytic;
import com.telvadex.hnbus.ulti.HandleString;
import com.telvadex.hnbus.ulti.MySharePreferences;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

public class DiemGiuXeFragment extends Fragment {
	public boolean isSearch;
	private ListView listView;
	private DiemGiuXeListAdapter adapter;
	private ProgressDialog pDialog;
	/**
	 * Static, so it is shared by every instance. It starts true, so `loadFirstTime` starts the
	 * background load only after something else sets it to false.
	 */
	static boolean _hasLoadedOnce = true;

	/**
	 * Set when the search field is touched. While it is true, an item click only closes the
	 * keyboard and clears the flag, so the first tap after typing does not navigate.
	 */
	private boolean isKeyboardOpen = false;
	/**
	 * `setUserVisibleHint` can run before `onCreateView`, when `listView` and `textSearch` are
	 * still null. This flag keeps it from touching them until the views exist.
	 */
	private boolean isFirstView = false;
	public static final String PREFS_NAME = "MyPrefsFile";
	EditText textSearch;
	ImageView btnDelete;
	/**
	 * Backing list of the adapter, which keeps this reference. It must be cleared and refilled,
	 * never reassigned, or the list view stops seeing changes.
	 */
	public ArrayList<DiemGiuXe> filteredList = new ArrayList<DiemGiuXe>();
	// Alert Dialog Manager
	AlertDialogManager alert = new AlertDialogManager();

	public DiemGiuXeFragment() {

	}

	/**
	 * `isSearch` is only passed on to each `DiemGiuXeDetailFragment` this fragment opens.
	 */
	public DiemGiuXeFragment(boolean isSearch) {
		this.isSearch = isSearch;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.activity_diem_giu_xe,
				container, false);

		setHasOptionsMenu(true);

		pDialog = new ProgressDialog(getActivity());
		pDialog.setMessage("Vui lòng đợi...");
		pDialog.setCancelable(false);

		// Sets the static preferences and editor that `loadData` and `loadState` later read from.
		MySharePreferences.preferences = getActivity().getSharedPreferences(
				PREFS_NAME, Context.MODE_PRIVATE);
		MySharePreferences.editor = MySharePreferences.preferences.edit();

		listView = (ListView) rootView.findViewById(R.id.list_result_diem_giu_xe);

		btnDelete = (ImageView) rootView.findViewById(R.id.delete_icon);
		textSearch = (EditText) rootView
				.findViewById(R.id.search_text_diem_diem_giu_xe);
		textSearch.addTextChangedListener(new TextWatcher() {
			@Override
			public void afterTextChanged(Editable s) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// Lowercased for the plain fields; the `_ko_dau` fields are compared against
				// `HandleString.removeAccent(text)` as they are stored. With empty text,
				// `contains("")` is true, so every item passes and the full list returns.
				String text = textSearch.getText().toString().toLowerCase();
				// the delete button is shown only when there is search text
				if (text.length() == 0) {
					btnDelete.setVisibility(View.GONE);
				} else {
					btnDelete.setVisibility(View.VISIBLE);
				}
				// The else-if chain adds an item at most once even if several fields match.
				// `getThong_tin_them` is checked only in its lowercased form, with no
				// accent-stripped comparison.
				filteredList.clear();
				for (int i = 0; i < MySharePreferences.diemGiuXeList.size(); i++) {
					if (MySharePreferences.diemGiuXeList.get(i).getName().toLowerCase()
							.contains(text)) {
						filteredList.add(MySharePreferences.diemGiuXeList.get(i));
					} else if (MySharePreferences.diemGiuXeList.get(i).getName_ko_dau()
							.contains(HandleString.removeAccent(text))) {
						filteredList.add(MySharePreferences.diemGiuXeList.get(i));
					} else if (MySharePreferences.diemGiuXeList.get(i).getLoai_hinh().toLowerCase()
							.contains(text)) {
						filteredList.add(MySharePreferences.diemGiuXeList.get(i));
					} else if (MySharePreferences.diemGiuXeList.get(i).getLoai_hinh_ko_dau()
							.contains(HandleString.removeAccent(text))) {
						filteredList.add(MySharePreferences.diemGiuXeList.get(i));
					} else if (MySharePreferences.diemGiuXeList.get(i).getCo_quan().toLowerCase()
							.contains(text)) {
						filteredList.add(MySharePreferences.diemGiuXeList.get(i));
					} else if (MySharePreferences.diemGiuXeList.get(i).getCo_quan_ko_dau()
							.contains(HandleString.removeAccent(text))) {
						filteredList.add(MySharePreferences.diemGiuXeList.get(i));
					} else if (MySharePreferences.diemGiuXeList.get(i).getThong_tin_them().toLowerCase()
							.contains(text)) {
						filteredList.add(MySharePreferences.diemGiuXeList.get(i));
					}
				}
				adapter.notifyDataSetChanged();
			}
		});

		// Returning false lets the EditText still handle the touch, so focus and the cursor work
		// normally.
		textSearch.setOnTouchListener(new View.OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {
				isKeyboardOpen = true;
				return false;
			}
		});
		// Consumes every event and dims the icon while pressed. On release it clears the text,
		// which runs the watcher and restores the full list.
		btnDelete.setOnTouchListener(new View.OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					v.setAlpha(0.5f);
					break;
				case MotionEvent.ACTION_UP:
					v.setAlpha(1f);
					textSearch.setText("");
					break;
				case MotionEvent.ACTION_CANCEL:
					v.setAlpha(1f);
					break;
				}
				return true;
			}
		});

		adapter = new DiemGiuXeListAdapter(getActivity(),
				filteredList, false, MainActivity.mTracker);
		listView.setAdapter(adapter);

		// listen for item clicks on the listview
		listView.setOnItemClickListener(new ListViewListener());
		// Marks the views as ready so later visibility changes may load and save state.
		isFirstView = true;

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
		// hide all action bar items in this fragment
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
		// Handle item selection
		switch (item.getItemId()) {
		default:
			break;
		}

		return super.onOptionsItemSelected(item);
	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {

		super.setUserVisibleHint(isVisibleToUser);

		// On becoming visible, it reloads data, closes the keyboard and restores the saved search
		// text and scroll position. On being hidden, it saves them.
		if (isVisibleToUser == true && isFirstView) {
			loadData();
			InputMethodManager imm = (InputMethodManager) getActivity()
					.getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(textSearch.getWindowToken(), 0);
			isKeyboardOpen = false;
			/*
			 * * Load State of LastView
			 */
			loadState();
		} else if (isFirstView) {
			// Leaving the tab keeps its search text and scroll position for loadState
			saveState();
		}
	}

	public void loadData() {
		filteredList.clear();
		for (int i = 0; i < MySharePreferences.diemGiuXeList.size(); i++) {
			// Favourites are stored per list position under "diem_giu_xe_" plus the index; only
			// the value 1 marks one. For example, "diem_giu_xe_3" = 1 marks the fourth item, and a
			// missing key reads as 0.
			int isFavorite = MySharePreferences.preferences.getInt("diem_giu_xe_" + i, 0);
			if (isFavorite == 1) {
				MySharePreferences.diemGiuXeList.get(i).setFavorite(true);
			} else {
				MySharePreferences.diemGiuXeList.get(i).setFavorite(false);
			}
			filteredList.add(MySharePreferences.diemGiuXeList.get(i));
		}
		loadState();
	}

	public void saveState() {
		if (listView != null) {
			// get current position of lsv
			int index = listView.getFirstVisiblePosition();
			View v = listView.getChildAt(0);
			// Offset of the first visible row, so a partly scrolled row comes back the same way.
			// For example, a child top of -40 with padding 0 stores -40, and
			// `setSelectionFromTop(index, -40)` reproduces it.
			int top = (v == null) ? 0 : v.getTop()
					- listView.getPaddingTop();

			MySharePreferences.preferences = getActivity().getSharedPreferences(
					PREFS_NAME, Context.MODE_PRIVATE);
			MySharePreferences.editor = MySharePreferences.preferences.edit();
			// Save state: Position of list , search text
			MySharePreferences.editor.putInt("DIEM_GIU_XE_LIST_INDEX", index);
			MySharePreferences.editor.putInt("DIEM_GIU_XE_LIST_TOP", top);
			MySharePreferences.editor.putString("DIEM_GIU_XE_LIST_SEARCH", textSearch
					.getText().toString());
			// `commit` writes synchronously, so the values are on disk before `onDestroy`
			// continues.
			MySharePreferences.editor.commit();
		}
	}

	// Load state to text search and scroll list
	public void loadState() {
		// Reads the static preferences before they are re-fetched, so it depends on `onCreateView`
		// having set them. Setting the text refilters the list first, so the restored index
		// applies to the filtered rows.
		textSearch.setText(MySharePreferences.preferences.getString("DIEM_GIU_XE_LIST_SEARCH",
				""));
		MySharePreferences.preferences = getActivity().getSharedPreferences(
				PREFS_NAME, Context.MODE_PRIVATE);
		int index = MySharePreferences.preferences.getInt("DIEM_GIU_XE_LIST_INDEX", 0);
		int top = MySharePreferences.preferences.getInt("DIEM_GIU_XE_LIST_TOP", 0);
		listView.setSelectionFromTop(index, top);
	}

	public void loadFirstTime() {
		if (_hasLoadedOnce == false) {
			new LoadDataFromDatabase().execute();
		}
	}

	/*
	 * ListView listener: opens the detail screen of the clicked item
	 */
	class ListViewListener implements AdapterView.OnItemClickListener, AbsListView.OnScrollListener {

		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {

		}

		@Override
		public void onScroll(AbsListView view, int firstVisibleItem,
				int visibleItemCount, int totalItemCount) {

		}

		@Override
		public void onItemClick(AdapterView<?> parent, View view,
				int position, long id) {

			final DiemGiuXe selectedItem = (DiemGiuXe) parent.getAdapter()
					.getItem(position);

			// A full-screen ad is shown on the first click of the session, or once 300 seconds
			// have passed since `startTime`. In those cases navigation waits 2000 ms; otherwise it
			// happens at once. For example, with `startTime` 1000, a click at 1299 navigates
			// directly and a click at 1300 shows the ad.
			if (isKeyboardOpen == false) {
				if (((MainActivity) getActivity()).isFirstTime) {
					
					((MainActivity) getActivity()).showAdMobFull();
			    	// The Handler is created on the UI thread inside the click, so posting to it
			    	// moves the fragment replacement off the Timer thread.
			    	final Handler handler = new Handler();
			    	Timer timer = new Timer();
			    	timer.schedule(new TimerTask() {
			    	    @Override
			    	    public void run() {
			    	    	// Stops the Timer's background thread once its single task has run.
			    	    	timer.cancel();
			    	    	handler.post(new Runnable() {
			    	    	    public void run() {
			    	    	    	// By the time the delay ends the activity may have saved its
			    	    	    	// state, so `commitAllowingStateLoss` avoids the exception
			    	    	    	// that `commit` would throw.
			    	    	    	MainActivity.fragmentManager
											.beginTransaction()
											.setCustomAnimations(
													R.animator.slide_in_from_right,
													R.animator.slide_out_to_left)
											.replace(R.id.frame_container,
													new DiemGiuXeDetailFragment(
														selectedItem, "DiemGiuXeList", isSearch)).commitAllowingStateLoss();
			    	    	    }
			    	    	});
			    	    }
			    	}, 2000L);
					
			    	((MainActivity) getActivity()).isFirstTime = false;
					((MainActivity) getActivity()).startTime = System
							.currentTimeMillis() / 1000;
					((MainActivity) getActivity()).elapsedTime = ((MainActivity) getActivity()).startTime;
					
				} else {
					((MainActivity) getActivity()).elapsedTime = (System
							.currentTimeMillis() / 1000)
							- ((MainActivity) getActivity()).startTime;
					// `elapsedTime` is whole seconds since `startTime`, since both come from
					// `currentTimeMillis / 1000`.
					if (((MainActivity) getActivity()).elapsedTime >= 300L) {
						
						((MainActivity) getActivity()).showAdMobFull();
						final Handler handler = new Handler();
				    	Timer timer = new Timer();
				    	timer.schedule(new TimerTask() {
				    	    @Override
				    	    public void run() {
				    	    	timer.cancel();
				    	    	handler.post(new Runnable() {
				    	    	    public void run() {
				    	    	    	MainActivity.fragmentManager
												.beginTransaction()
												.setCustomAnimations(
														R.animator.slide_in_from_right,
														R.animator.slide_out_to_left)
												.replace(R.id.frame_container,
														new DiemGiuXeDetailFragment(
															selectedItem, "DiemGiuXeList", isSearch)).commitAllowingStateLoss();
				    	    	    }
				    	    	});
				    	    }
				    	}, 2000L);
						
						
						((MainActivity) getActivity()).startTime = System
								.currentTimeMillis() / 1000;
						((MainActivity) getActivity()).elapsedTime = ((MainActivity) getActivity()).startTime;
					} else {
						MainActivity.fragmentManager
								.beginTransaction()
								.setCustomAnimations(
										R.animator.slide_in_from_right,
										R.animator.slide_out_to_left)
								.replace(R.id.frame_container,
										new DiemGiuXeDetailFragment(
												selectedItem, "DiemGiuXeList", isSearch)).commit();
					}

				}

				// Sent for every click made while the keyboard was closed, naming the chosen item.
				GoogleAnalytic.sendActiontracker(
						MainActivity.mTracker,
						"Danh sách điểm giữ xe Screen",
						"View Diem_Giu_Xe Item", "Diem_Giu_Xe Item: "
								+ selectedItem.getName());
			}
			// Runs on every click, so a click made while typing still closes the keyboard.
			InputMethodManager imm = (InputMethodManager) getActivity()
					.getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(textSearch.getWindowToken(), 0);
			isKeyboardOpen = false;

		}
	}

	/**
	 * Async task to load the data from the database...
	 **/
	private class LoadDataFromDatabase extends AsyncTask<Void, Void, Void> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// Showing progress dialog
			showpDialog();
		}

		@Override
		protected Void doInBackground(Void... arg0) {

			// Runs on a background thread and fills the shared list that `loadData` copies from.
			MySharePreferences.getDiemGiuXeData(getActivity()
					.getApplicationContext());
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);

			// Runs on the UI thread; rebuilds `filteredList` from the freshly loaded data before
			// the adapter is notified.
			loadData();
			adapter.notifyDataSetChanged();
			InputMethodManager imm = (InputMethodManager) getActivity()
					.getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(textSearch.getWindowToken(), 0);
			isKeyboardOpen = false;
			hidepDialog();

			// Later `loadFirstTime` calls from any instance skip the load.
			_hasLoadedOnce = true;
		}
	}

	/**
	 * Showing/hiding the progress dialog
	 * */
	private void showpDialog() {
		pDialog.show();
	}

	private void hidepDialog() {
		// `hide` keeps the dialog object, so `showpDialog` can show it again later.
		pDialog.hide();
	}

	@Override
	public void onDestroy() {
		// Saves before `super` so the list view and search text can still be read.
		saveState();
		super.onDestroy();
	}
}
