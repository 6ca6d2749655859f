/*
 * Shows a searchable list of province names and opens a detail screen for the one the user taps.
 * getXeLienTinhData fills the static MySharePreferences.xeLienTinhList, loadData copies it into d,
 * and the adapter displays d. Each edit of the search box rebuilds d from that static list in
 * place, because the adapter keeps the same list object. A tap opens XeLienTinhDetailFragment
 * either at once or, when showAdMobFull is called first, after a 2-second delay; the choice
 * depends on isFirstTime and startTime, which are kept on MainActivity and shared across taps.
 */
package com.telvadex.hnbus.slidingmenu.fragment.xelientinh;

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
import com.telvadex.hnbus.object.xelientinh.XeLienTinhListAdapter;
import com.telvadex.hnbus.ulti.AlertDialogManager;
import com.telvadex.hnbus.ulti.GoogleAnalytic;
import com.telvadex.hnbus.ulti.HandleString;
import com.telvadex.hnbus.ulti.InfoDialogManager;
import com.telvadex.hnbus.ulti.MySharePreferences;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

public class XeLienTinhFragment extends Fragment {

	public static final String PREFS_NAME = "MyPrefsFile";
	// alert dialog manager
	AlertDialogManager alert = new AlertDialogManager();
	DataAdapter db;

	/**
	 * Rows currently displayed. It is handed to the adapter by reference, so it is only ever
	 * cleared and refilled, never reassigned.
	 */
	ArrayList<String> d = new ArrayList<String>();
	private ListView listView;
	private XeLienTinhListAdapter adapter;
	ImageView btnDelete;
	EditText textSearch;
	/**
	 * Set at the end of onCreateView. It keeps setUserVisibleHint from touching adapter and
	 * textSearch before they exist.
	 */
	private boolean isFirstView = false;
	/**
	 * Set when the search box is touched. While it is true, a list tap only dismisses the keyboard
	 * and clears the flag instead of opening a row.
	 */
	private boolean isKeyboardOpen = false;
	InfoDialogManager info = new InfoDialogManager();

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.activity_xe_lien_tinh,
				container, false);

		setHasOptionsMenu(true);

		// This must run before loadData below, which copies from the list filled here.
		getXeLienTinhData();

		MainActivity.toolbar.setNavigationIcon(getResources().getDrawable(
				R.drawable.btn_menu));
		MainActivity.actionBar.setTitle("XE LIÊN TỈNH");
		((MainActivity) getActivity()).actionBarTitle.setText("XE LIÊN TỈNH");
		// textSearch is assigned further down, but this listener only reads it when clicked, after
		// onCreateView has finished.
		MainActivity.toolbar.setNavigationOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				MainActivity.mDrawerLayout.openDrawer(MainActivity.mDrawerLinear);
				GoogleAnalytic.sendActiontracker(MainActivity.mTracker,
						"Xe Liên Tỉnh Screen", "Press Button", "Menu Button");
				InputMethodManager imm = (InputMethodManager) getActivity()
						.getSystemService(getActivity().INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(textSearch.getWindowToken(), 0);
			}
		});

		// set and get preferences
		MySharePreferences.preferences = getActivity().getSharedPreferences(
				PREFS_NAME, Context.MODE_PRIVATE);
		MySharePreferences.editor = MySharePreferences.preferences.edit();
		loadData();

		listView = (ListView) rootView.findViewById(R.id.list_result_xe_lien_tinh);
		adapter = new XeLienTinhListAdapter(getActivity(), d, MainActivity.mTracker);
		listView.setAdapter(adapter);
		btnDelete = (ImageView) rootView.findViewById(R.id.delete_icon);
		textSearch = (EditText) rootView.findViewById(R.id.search_text_xe_lien_tinh);
		textSearch.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
									  int count) {
				String input = textSearch.getText().toString().toLowerCase();
				// The delete icon is shown only while there is search text.
				if (input.length() == 0) {
					btnDelete.setVisibility(View.GONE);
				} else {
					btnDelete.setVisibility(View.VISIBLE);
				}
				// The filter is rebuilt from the full list on every keystroke. For input "giang",
				// the plain test alone keeps "An Giang", "Bắc Giang" and "Hà Giang". Empty input
				// matches every name, because any string contains "".
				d.clear();
				// match either the plain text or the accent-free form
				for (int i = 0; i < MySharePreferences.xeLienTinhList.size(); i++) {
					if (MySharePreferences.xeLienTinhList.get(i).toLowerCase()
							.contains(input)) {
						d.add(MySharePreferences.xeLienTinhList.get(i));
					} else if (HandleString.removeAccent( (MySharePreferences.xeLienTinhList.get(i).toLowerCase()))
							.contains(HandleString.removeAccent(input))) {
						d.add(MySharePreferences.xeLienTinhList.get(i));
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

		// Returning false lets the EditText still handle the touch (focus, cursor) after the flag
		// is set.
		textSearch.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				isKeyboardOpen = true;
				return false;
			}
		});

		// Returning true consumes every event, so the icon is driven only by these cases. Clearing
		// the text on ACTION_UP fires onTextChanged, which restores the full list and hides the
		// icon.
		btnDelete.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {

				case MotionEvent.ACTION_DOWN:
					v.setAlpha(0.5f);
					break;
				case MotionEvent.ACTION_UP:
					v.setAlpha(1.0f);
					textSearch.setText("");
					break;
				case MotionEvent.ACTION_CANCEL:
					v.setAlpha(1.0f);
					break;
				default:
					break;
				}
				return true;
			}
		});
		listView.setOnItemClickListener(new ListViewListener());

		isFirstView = true;

		((MainActivity) getActivity()).destroyBusState();

		return rootView;
	}

	/**
	 * Holds 35 names. Clearing first stops the static list from growing each time the view is
	 * recreated.
	 */
	public void getXeLienTinhData() {
		String[] listTinh = new String[] { "An Giang", "Bà Rịa – Vũng Tàu",
				"Bắc Giang", "Bắc Kạn", "Bắc Ninh", "Cần Thơ", "Cao Bằng",
				"Đà Nẵng", "Đắc Lắc (Dak Lak)", "Đắc Nông (Dak Nong)", "Điện Biên", "Đồng Nai",
				"Gia Lai", "Hà Giang", "Hà Nam", "Hà Tĩnh", "Hải Phòng",
				"Hòa Bình", "Hưng Yên", "Kon Tum", "Lai Châu", "Lạng Sơn",
				"Lào Cai", "Nam Định", "Nghệ An", "Ninh Bình", "Ninh Thuận",
				"Phú Thọ", "Phú Yên", "Quảng Bình", "Quảng Ngãi", "Quảng Ninh",
				"Quảng Trị", "Sài Gòn", "Sơn La"
		};
		MySharePreferences.xeLienTinhList.clear();
		for (int i = 0; i < listTinh.length; i++) {
			MySharePreferences.xeLienTinhList.add(listTinh[i]);
		}
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {

		super.onCreateOptionsMenu(menu, inflater);
	}

	/**
	 * findItem returns null for an id that is absent, so each id here must exist in the activity's
	 * menu.
	 */
	@Override
	public void onPrepareOptionsMenu(Menu menu) {
		super.onPrepareOptionsMenu(menu);
		MenuItem itemSearch = menu.findItem(R.id.action_search);
		itemSearch.setVisible(false);
		MenuItem itemDelete = menu.findItem(R.id.action_delete);
		itemDelete.setVisible(false);
		MenuItem itemMap = menu.findItem(R.id.action_map);
		itemMap.setVisible(false);
		MenuItem item = menu.findItem(R.id.action_favorite_on);
		item.setVisible(false);
		MenuItem itemOFF = menu.findItem(R.id.action_favorite_off);
		itemOFF.setVisible(false);
		MenuItem itemShare = menu.findItem(R.id.action_share);
		itemShare.setVisible(false);
		MenuItem itemUpload = menu.findItem(R.id.action_upload);
		itemUpload.setVisible(false);
		MenuItem itemSetting = menu.findItem(R.id.action_settings);
		itemSetting.setVisible(false);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		item.getItemId();
		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onResume() {
		super.onResume();
		GoogleAnalytic.sendScreenName(MainActivity.mTracker, "Xe Liên Tỉnh Screen");
	}

	/**
	 * Resets d to the whole unfiltered list. Callers must call adapter.notifyDataSetChanged
	 * afterwards for the change to show.
	 */
	public void loadData() {
		d.clear();
		for (int i = 0; i < MySharePreferences.xeLienTinhList.size(); i++) {
			d.add(MySharePreferences.xeLienTinhList.get(i));
		}
	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		// On becoming visible again, the list, search text and keyboard are all reset, so a stale
		// filter is not shown.
		if (isVisibleToUser && isFirstView) {
			loadData();
			adapter.notifyDataSetChanged();
			textSearch.setText("");
			InputMethodManager imm = (InputMethodManager) getActivity()
					.getSystemService(getActivity().INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(textSearch.getWindowToken(), 0);
			isKeyboardOpen = false;
		}
	}

	/**
	 * Only onItemClick has a body. The scroll callbacks are empty, and the class is registered
	 * only as the click listener.
	 */
	class ListViewListener implements AdapterView.OnItemClickListener, AbsListView.OnScrollListener {

		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {
		}

		@Override
		public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		}

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
								long id) {

			// Declared final so the delayed Runnable below can capture it.
			final String tinh = (String) parent.getAdapter().getItem(position);
			// A tap that arrives while the keyboard is marked open skips navigation entirely and
			// falls through to the keyboard dismissal at the end.
			if (!isKeyboardOpen) {
				// show a full-screen ad on the first open, or once 300 seconds have passed
				if (((MainActivity) getActivity()).isFirstTime) {
					((MainActivity) getActivity()).showAdMobFull();
					// The Handler is created on the thread running onItemClick, normally the UI
					// thread. The TimerTask runs on the Timer's own thread, so the fragment change
					// is posted back through this Handler.
					final Handler handle = new Handler();
					final Timer timer = new Timer();
					timer.schedule(new TimerTask() {
						@Override
						public void run() {
							// Cancelling ends the Timer's thread once its single task has fired.
							timer.cancel();
							handle.post(new Runnable() {
								@Override
								public void run() {
									// commitAllowingStateLoss does not throw if the activity has
									// saved its state during the 2-second wait, unlike commit.
									MainActivity.fragmentManager
											.beginTransaction()
											.setCustomAnimations(
													R.animator.slide_in_from_right,
													R.animator.slide_out_to_left)
											.replace(
													R.id.frame_container,
													new XeLienTinhDetailFragment(
															tinh))
											.commitAllowingStateLoss();
								}
							});
						}
					}, 2000);
					((MainActivity) getActivity()).isFirstTime = false;
					((MainActivity) getActivity()).startTime = ((MainActivity) getActivity()).elapsedTime = (System
							.currentTimeMillis() / 1000);
				} else {
					((MainActivity) getActivity()).elapsedTime = ((System
							.currentTimeMillis() / 1000) - ((MainActivity) getActivity()).startTime);
					// Elapsed time is counted in whole seconds since startTime. With startTime
					// 1000 and now 1250, the result is 250 and navigation is immediate. At 1300
					// the result reaches 300, so showAdMobFull runs and startTime is reset to
					// 1300.
					if (((MainActivity) getActivity()).elapsedTime >= 300) {
						((MainActivity) getActivity()).showAdMobFull();
						final Handler handle = new Handler();
						final Timer timer = new Timer();
						timer.schedule(new TimerTask() {
							@Override
							public void run() {
								timer.cancel();
								handle.post(new Runnable() {
									@Override
									public void run() {
										MainActivity.fragmentManager
												.beginTransaction()
												.setCustomAnimations(
														R.animator.slide_in_from_right,
														R.animator.slide_out_to_left)
												.replace(
														R.id.frame_container,
														new XeLienTinhDetailFragment(
																tinh))
												.commitAllowingStateLoss();
									}
								});
							}
						}, 2000);
						((MainActivity) getActivity()).startTime = ((MainActivity) getActivity()).elapsedTime = (System
								.currentTimeMillis() / 1000);
					} else {
						// When no ad is due, the plain commit runs synchronously within the click,
						// while the activity's state is not yet saved.
						MainActivity.fragmentManager
								.beginTransaction()
								.setCustomAnimations(
										R.animator.slide_in_from_right,
										R.animator.slide_out_to_left)
								.replace(R.id.frame_container,
										new XeLienTinhDetailFragment(tinh))
								.commit();
					}
				}

				GoogleAnalytic.sendActiontracker(MainActivity.mTracker,
						"Xe Liên Tỉnh Screen",
						"View Xe_Lien_Tinh Item", "Xe_Lien_Tinh Item: "
								+ tinh);

				// Clearing the text triggers the TextWatcher, which refills d with every name. The
				// notify call then refreshes the list again.
				textSearch.setText("");
				adapter.notifyDataSetChanged();
			}
			// This runs for every tap, whether or not the tap navigated, so the next tap is
			// treated as a normal selection.
			InputMethodManager imm = (InputMethodManager) getActivity()
					.getSystemService(getActivity().INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(textSearch.getWindowToken(), 0);
			isKeyboardOpen = false;

		}
	}
}
