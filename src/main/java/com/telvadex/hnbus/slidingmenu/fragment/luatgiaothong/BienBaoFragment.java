/*
 * Lists the signs read from the giaothong.sqlite database, narrows the list as the user types, and
 * opens a sign's detail when tapped. Rows are read into the static MySharePreferences.bienBaoList,
 * which stays the full source, and copied into tempsBienBaos, the list handed to the adapter. The
 * text watcher rebuilds tempsBienBaos from the source and notifies the adapter. isKeyboardOpen
 * links the search box to the list: a tap made while it is set only closes the keyboard. Item taps
 * pace full-screen ads with the same MainActivity timer fields used by the detail screen's back
 * action.
 */
package com.telvadex.hnbus.slidingmenu.fragment.luatgiaothong;

import android.content.Context;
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
import com.telvadex.hnbus.database.DataAdapter;
import com.telvadex.hnbus.object.bienbao.BienBao;
import com.telvadex.hnbus.object.bienbao.BienBaoListAdapter;
import com.telvadex.hnbus.ulti.AlertDialogManager;
import com.telvadex.hnbus.ulti.GoogleAnalytic;
import com.telvadex.hnbus.ulti.HandleString;
import com.telvadex.hnbus.ulti.MySharePreferences;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

public class BienBaoFragment extends Fragment {
	/**
	 * This preferences file is opened in onCreateView, and the preferences and editor are stored
	 * in static fields of MySharePreferences.
	 */
	public static final String PREFS_NAME = "MyPrefsFile";

	private ListView listView;

	ImageView btnDelete;
	EditText textSearch;
	/**
	 * Set by touching the search box and cleared wherever this class hides the keyboard. While it
	 * is true, an item tap only closes the keyboard.
	 */
	public boolean isKeyboardOpen = false;
	public boolean isSearch;
	/**
	 * Set at the end of onCreateView, so setUserVisibleHint leaves textSearch alone until the view
	 * exists.
	 */
	private boolean isFirstView = false;

	/**
	 * These are the rows the list shows. The list is only cleared and refilled in place from the
	 * full source, never reassigned.
	 */
	ArrayList<BienBao> tempsBienBaos = new ArrayList<BienBao>();
	private BienBaoListAdapter adapter;
	AlertDialogManager alert = new AlertDialogManager();


	public BienBaoFragment(boolean isSearch) {
		this.isSearch = isSearch;
	}

	public BienBaoFragment() {
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.activity_bien_bao, container,
				false);
	
		setHasOptionsMenu(true);
		// The data loads before the adapter is built, so the first display already holds every
		// row.
		getBienBaoData();

		MySharePreferences.preferences = getActivity().getSharedPreferences(
				PREFS_NAME, Context.MODE_PRIVATE);
		MySharePreferences.editor = MySharePreferences.preferences.edit();

		listView = (ListView) rootView
				.findViewById(R.id.list_result_bien_bao);
		adapter = new BienBaoListAdapter(getActivity(), tempsBienBaos, false, MainActivity.mTracker);
		
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new ListViewListener());
		
		
		btnDelete = (ImageView) rootView.findViewById(R.id.delete_icon);
		textSearch = (EditText) rootView
				.findViewById(R.id.search_text_group_bien_bao);

		textSearch.addTextChangedListener(new TextWatcher() {

			// Rebuilds the shown rows from the full source on each change. Empty input restores
			// every sign and hides the clear icon. Otherwise a sign matches when its lower-cased
			// name contains the lower-cased input or, failing that, when both still match with
			// accents removed, so a query typed without accents still finds accented names. The
			// else-if adds each match only once.
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				String input = textSearch.getText().toString().toLowerCase();
				tempsBienBaos.clear();
				if (input.length() == 0) {
					btnDelete.setVisibility(View.GONE);
					for (int i = 0; i < MySharePreferences.bienBaoList.size(); i++) {
						tempsBienBaos.add(MySharePreferences.bienBaoList.get(i));
					}
					adapter.notifyDataSetChanged();
				} else {
					btnDelete.setVisibility(View.VISIBLE);
					String input_ko_dau = HandleString.removeAccent(input);
					for (int i = 0; i < MySharePreferences.bienBaoList.size(); i++) {
						if (MySharePreferences.bienBaoList.get(i).getName()
								.toLowerCase().contains(input)) {
							tempsBienBaos.add(MySharePreferences.bienBaoList
									.get(i));
						} else if (HandleString
								.removeAccent(
										MySharePreferences.bienBaoList.get(i)
												.getName()).toLowerCase()
								.contains(input_ko_dau)) {
							tempsBienBaos.add(MySharePreferences.bienBaoList
									.get(i));
						}
					}
					adapter.notifyDataSetChanged();
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});

		textSearch.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				isKeyboardOpen = true;
				// Returning false leaves the touch to the EditText, so it still takes focus and
				// opens the keyboard.
				return false;
			}
		});

		// Consumes every touch on the clear icon: it dims the icon while pressed and clears the
		// text on release. Clearing fires onTextChanged, which restores the full list. A cancelled
		// gesture only restores the alpha.
		btnDelete.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {

				switch (event.getAction()) {

				case MotionEvent.ACTION_DOWN: {
					v.setAlpha(0.5f);
					break;
				}
				case MotionEvent.ACTION_UP: {
					v.setAlpha(1.0f);
					textSearch.setText("");
					break;
				}
				case MotionEvent.ACTION_CANCEL: {
					v.setAlpha(1.0f);
					break;
				}

				}
				return true;
			}
		});

		isFirstView = true;
		return rootView;
	}

	/**
	 * Reads every row of the sign table into the static source list through DataAdapter and closes
	 * the database before copying. The copy appends, so tempsBienBaos must be empty here for it to
	 * mirror the source.
	 */
	public void getBienBaoData() {
		DataAdapter db = DataAdapter.getInstance(getActivity()
				.getApplicationContext());
		db.open("giaothong.sqlite");
		String query = "SELECT * FROM Bienbaogiaothong";
		db.getBienBaoWithCondition(MySharePreferences.bienBaoList, query);
		db.close("giaothong.sqlite");

		for (int i = 0; i < MySharePreferences.bienBaoList.size(); i++) {
			tempsBienBaos.add(MySharePreferences.bienBaoList.get(i));
		}
	}

	// Close keyboard when exit
	@Override
	public void onDestroy() {
		// textSearch supplies the window token, so this relies on onCreateView having run. The
		// flag is reset, as in every other place that hides the keyboard.
		InputMethodManager imm = (InputMethodManager) getActivity()
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(textSearch.getWindowToken(), 0);
		isKeyboardOpen = false;
		super.onDestroy();
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		super.onCreateOptionsMenu(menu, inflater);
	}

	@Override
	public void onPrepareOptionsMenu(Menu menu) {
		super.onPrepareOptionsMenu(menu);
		// Hides these actions and leaves the favorite items as the host menu sets them. Each id
		// must exist there, because the item found is used directly.
		MenuItem searchItem = menu.findItem(R.id.action_search);
		searchItem.setVisible(false);

		MenuItem deleteItem = menu.findItem(R.id.action_delete);
		deleteItem.setVisible(false);

		MenuItem itemShare = menu.findItem(R.id.action_share);
		itemShare.setVisible(false);

		MenuItem itemMap = menu.findItem(R.id.action_map);
		itemMap.setVisible(false);

		MenuItem itemUpload = menu.findItem(R.id.action_upload);
		itemUpload.setVisible(false);
		
		MenuItem itemSetting = menu.findItem(R.id.action_settings);
		itemSetting.setVisible(false);

	}

	/**
	 * No item is handled here: the search case is empty and every selection goes to the
	 * superclass.
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Handle item selection
		switch (item.getItemId()) {
		case R.id.action_search:

			break;
		default:
			break;
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		// On becoming visible after the view exists, clearing the text fires the watcher, which
		// restores the full list. The keyboard is then hidden and the flag reset.
		if (isVisibleToUser && isFirstView){
			textSearch.setText("");
			InputMethodManager imm = (InputMethodManager) getActivity()
					.getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(textSearch.getWindowToken(), 0);
			isKeyboardOpen = false;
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
		
			// With the keyboard flagged open, the tap opens nothing and only reaches the
			// keyboard-hiding lines at the end, so the first tap after typing closes the keyboard
			// instead.
			if(isKeyboardOpen==true);
			else {
			BienBao bienBao = (BienBao) parent.getAdapter().getItem(
					position);
			// Uses the same ad pacing as the detail screen's onBack, with the same MainActivity
			// fields. The first tap while isFirstTime is set calls showAdMobFull and opens the
			// detail 2000 ms later. Later taps open it at once unless 300 or more seconds have
			// passed since startTime. For example, startTime 500 and now 830 give 330, so the ad
			// path runs and startTime becomes 830.
			if (((MainActivity) getActivity()).isFirstTime == true) {
				((MainActivity) getActivity()).showAdMobFull();
				final Handler handle = new Handler();
				Timer timer = new Timer();
				timer.schedule(new TimerTask() {
					@Override
					public void run() {
						timer.cancel();
						handle.post(new Runnable() {
							@Override
							public void run() {
								// The detail receives the sign's image URL as its drawable name,
								// its number as the rule text and its detail as the meaning.
								MainActivity.fragmentManager
								.beginTransaction()
								.setCustomAnimations(R.animator.slide_in_from_right, 
										R.animator.slide_out_to_left)
								.replace(R.id.frame_container,
										new BienBaoDetailFragment(bienBao
												.getName(), bienBao.getImageUrl(),
												bienBao.getNumber(), bienBao.getDetail(),
												"BienBao", false))
								.commitAllowingStateLoss();
							}
						});
					}
				}, 2000);
	 	(((MainActivity) getActivity())).isFirstTime = false;
				((MainActivity) getActivity()).elapsedTime = (((MainActivity) getActivity()).startTime = (System
						.currentTimeMillis() / 1000l));				
			} else {
				(((MainActivity) getActivity())).elapsedTime = System
						.currentTimeMillis() / 1000l
						- (((MainActivity) getActivity())).startTime;
				if((((MainActivity)getActivity()).elapsedTime >= 300)){
					((MainActivity) getActivity()).showAdMobFull();
					final Handler handle = new Handler();
					Timer timer = new Timer();
					// As in the first-tap branch, the delayed transaction is posted through the
					// Handler to the thread that handled the tap.
					timer.schedule(new TimerTask() {
						@Override
						public void run() {
							timer.cancel();
							handle.post(new Runnable() {
								@Override
								public void run() {
									MainActivity.fragmentManager
									.beginTransaction()
									.setCustomAnimations(R.animator.slide_in_from_right, 
											R.animator.slide_out_to_left)
									.replace(R.id.frame_container,
											new BienBaoDetailFragment(bienBao
													.getName(), bienBao.getImageUrl(),
													bienBao.getNumber(), bienBao.getDetail(),
													"BienBao", false))
									.commitAllowingStateLoss();
								}
							});
						}
					}, 2000);
					((MainActivity) getActivity()).elapsedTime = (((MainActivity) getActivity()).startTime = (System
							.currentTimeMillis() / 1000l));
				} else
					MainActivity.fragmentManager
					.beginTransaction()
					.setCustomAnimations(R.animator.slide_in_from_right,
							R.animator.slide_out_to_left)
					.replace(
							R.id.frame_container,
							new BienBaoDetailFragment(bienBao
									.getName(), bienBao.getImageUrl(),
									bienBao.getNumber(), bienBao.getDetail(),
									"BienBao", false)).commit();
			}
			
			// Logged at tap time for every tap that navigates, even when the detail opens 2000 ms
			// later.
			GoogleAnalytic.sendActiontracker(MainActivity.mTracker,
					"Biển Báo Screen", "View Bien_Bao Item", 
					"Bien_Bao Item: " + bienBao.getName());
			}
			
			// Runs for every tap, whether it navigates or not, and clears the flag so the next tap
			// opens a sign.
			InputMethodManager imm = (InputMethodManager) getActivity()
					.getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(textSearch.getWindowToken(), 0);
			isKeyboardOpen = false;
		}
	}
}
