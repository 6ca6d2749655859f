/*
 * Shows one of four traffic-law lists on a single screen, chosen by an integer type: 0, 1 and 2
 * share one item and adapter kind, and 3 uses the fine-schedule kind. On creation it loads rows
 * from a bundled SQLite file into the static lists held by MySharePreferences, copies them into
 * local lists bound to the ListView, and refilters those local copies on every keystroke in the
 * search box. Tapping an item opens its detail screen, sometimes delayed two seconds behind a
 * full-screen ad, timed with fields shared on MainActivity. The isKeyboardOpen flag links the
 * search field and the list: a tap that ends typing only hides the keyboard.
 */
package com.telvadex.hnbus.slidingmenu.fragment.luatgiaothong;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v7.app.ActionBarActivity;
import android.support.v7.widget.Toolbar;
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
import com.telvadex.hnbus.object.luatgiaothong.LuatGiaoThongChild;
import com.telvadex.hnbus.object.luatgiaothong.LuatGiaoThongChildListAdapter;
import com.telvadex.hnbus.object.luatgiaothong.QuyChePhat;
import com.telvadex.hnbus.object.luatgiaothong.QuyChePhatListAdapter;
import com.telvadex.hnbus.ulti.AlertDialogManager;
import com.telvadex.hnbus.ulti.GoogleAnalytic;
import com.telvadex.hnbus.ulti.HandleString;
import com.telvadex.hnbus.ulti.MySharePreferences;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

public class LuatGiaoThongChildFragment extends Fragment {
	private ListView listView;
	private LuatGiaoThongChildListAdapter luatAdapter;
	private QuyChePhatListAdapter quyChePhatAdapter;

	ImageView btnDelete;

	/**
	 * Set to true when the search field is touched, and cleared when a list item is clicked or the
	 * fragment is destroyed. While it is true, the next item click only hides the keyboard and
	 * does not navigate.
	 */
	public boolean isKeyboardOpen = false;

	EditText textSearch;

	/**
	 * Name of the SharedPreferences file opened in onCreateView and stored in MySharePreferences.
	 */
	public static final String PREFS_NAME = "MyPrefsFile";

	/**
	 * Rows currently shown, filled from the static MySharePreferences lists and cleared and
	 * refilled in place by the search filter, with the adapter notified after each change. Only
	 * the list that matches type is used.
	 */
	ArrayList<LuatGiaoThongChild> tempsLuatGiaoThongChilds = new ArrayList<LuatGiaoThongChild>();
	ArrayList<QuyChePhat> tempQuyChePhats = new ArrayList<QuyChePhat>();


	AlertDialogManager alert = new AlertDialogManager();

	/**
	 * 0, 1 and 2 select the law lists and 3 selects the fine schedule. It decides which table is
	 * read, which title is shown and which adapter and detail screen are used.
	 */
	private int type;
	public boolean isSearch;

	/**
	 * Leaves type at 0, so with no arguments this shows the type 0 list.
	 */
	public LuatGiaoThongChildFragment() {
	}

	public LuatGiaoThongChildFragment(int type) {
		this.type = type;
		// The system hands the arguments back when it recreates the fragment
		Bundle args = new Bundle();
		args.putInt("type", type);
		setArguments(args);
	}
	
	/**
	 * Sets only isSearch and stores no arguments, so type stays 0 and the type 0 list is shown.
	 */
	public LuatGiaoThongChildFragment(boolean isSearch) {
		this.isSearch = isSearch;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.activity_luat_giao_thong_child, container,
				false);
		setHasOptionsMenu(true);
		// Reads type back from the arguments before anything else, because the data load, the
		// title and the adapter choice below all depend on it.
		if (getArguments() != null)
			type = getArguments().getInt("type");

		// Has to run before the local lists are copied from the static lists further down, or they
		// would be copied before the load.
		getLuatGiaoThongData();

		// Setup toolbar
		Toolbar toolbar = (Toolbar) getActivity().findViewById(R.id.toolbar);
		toolbar.setNavigationIcon(getResources().getDrawable(R.drawable.btn_back));
		// Any type outside 0 to 3 leaves the toolbar title unchanged.
		if (type == 0) {
			toolbar.setTitle("Luật giao thông đường bộ".toUpperCase());
			((MainActivity) getActivity()).actionBarTitle
					.setText("Luật giao thông đường bộ".toUpperCase());
		} else if (type == 1) {
			toolbar.setTitle("Nghị định 34".toUpperCase());
			((MainActivity) getActivity()).actionBarTitle
					.setText("Nghị định 34".toUpperCase());
		} else if (type == 2) {
			toolbar.setTitle("Nghị định 71".toUpperCase());
			((MainActivity) getActivity()).actionBarTitle
					.setText("Nghị định 71".toUpperCase());
		} else if (type == 3) {
			toolbar.setTitle("Quy chế xử phạt".toUpperCase());
			((MainActivity) getActivity()).actionBarTitle
					.setText("Quy chế xử phạt".toUpperCase());
		}
		((ActionBarActivity) getActivity()).setSupportActionBar(toolbar);
		toolbar.setNavigationOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBack();
			}
		});

		// The preferences and editor are stored in static fields shared with other screens.
		MySharePreferences.preferences = getActivity().getSharedPreferences(
				PREFS_NAME, Context.MODE_PRIVATE);
		MySharePreferences.editor = MySharePreferences.preferences.edit();

		listView = (ListView) rootView
				.findViewById(R.id.list_result_luat_giao_thong_child);
		// Both adapters start over the still-empty local lists, which are filled right after.
		if (type < 3) {
			luatAdapter = new LuatGiaoThongChildListAdapter(getActivity(),
					tempsLuatGiaoThongChilds, false, MainActivity.mTracker);
			listView.setAdapter(luatAdapter);
		} else {
			quyChePhatAdapter = new QuyChePhatListAdapter(getActivity(),
					tempQuyChePhats, false, MainActivity.mTracker);
			listView.setAdapter(quyChePhatAdapter);
		}
		// Copies the loaded static list item by item, so later filtering clears only the local
		// copy and the full list stays available for the next search.
		if (type < 3) {
			for (int i = 0; i < MySharePreferences.luatGiaoThongChildList
					.size(); i++) {
				tempsLuatGiaoThongChilds
						.add(MySharePreferences.luatGiaoThongChildList.get(i));
			}

			luatAdapter.notifyDataSetChanged();
		} else {
			for (int i = 0; i < MySharePreferences.quyChePhatList.size(); i++) {
				tempQuyChePhats.add(MySharePreferences.quyChePhatList.get(i));
			}

			quyChePhatAdapter.notifyDataSetChanged();
		}
		listView.setOnItemClickListener(new ListViewListener());


		btnDelete = (ImageView) rootView
				.findViewById(R.id.delete_icon);
		textSearch = (EditText) rootView
				.findViewById(R.id.search_text_group_luat_giao_thong_child);
		textSearch.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence inputText, int start,
									  int before, int count) {


				// Reads the current field text rather than the callback argument, lower-cased so
				// the match ignores case.
				String input = textSearch.getText().toString().toLowerCase();

				// The clear icon shows only while there is text to clear.
				if (input.length() == 0) {
					btnDelete.setVisibility(View.GONE);
				} else {
					btnDelete.setVisibility(View.VISIBLE);
				}

				// An empty query restores the full list. Otherwise an item is kept if its
				// lower-cased name contains the query, or, failing that, if its name contains the
				// query after HandleString.removeAccent is applied to both sides. The else-if adds
				// each item at most once.
				if (type < 3) {
					tempsLuatGiaoThongChilds.clear();

					if (input.length() == 0) {
						for (int i = 0; i < MySharePreferences.luatGiaoThongChildList
								.size(); i++) {
							tempsLuatGiaoThongChilds
									.add(MySharePreferences.luatGiaoThongChildList
											.get(i));
						}

						luatAdapter.notifyDataSetChanged();
					} else {
						// The query with accents removed is computed once here and reused for
						// every item in the loop.
						String input_ko_dau = HandleString.removeAccent(input);

						for (int i = 0; i < MySharePreferences.luatGiaoThongChildList
								.size(); i++) {
							if (MySharePreferences.luatGiaoThongChildList.get(i)
									.getName().toLowerCase().contains(input)) {
								tempsLuatGiaoThongChilds
										.add(MySharePreferences.luatGiaoThongChildList
												.get(i));
							} else if (HandleString
									.removeAccent(
											MySharePreferences.luatGiaoThongChildList.get(i)
													.getName()).toLowerCase()
									.contains(input_ko_dau)) {
								tempsLuatGiaoThongChilds
										.add(MySharePreferences.luatGiaoThongChildList
												.get(i));
							}
						}

						luatAdapter.notifyDataSetChanged();
					}
				} else {
					// Same filtering as above, applied to the fine schedule list.
					tempQuyChePhats.clear();

					if (input.length() == 0) {
						for (int i = 0; i < MySharePreferences.quyChePhatList
								.size(); i++) {
							tempQuyChePhats.add(MySharePreferences.quyChePhatList
									.get(i));
						}

						quyChePhatAdapter.notifyDataSetChanged();
					} else {
						String input_ko_dau = HandleString.removeAccent(input);

						for (int i = 0; i < MySharePreferences.quyChePhatList
								.size(); i++) {
							if (MySharePreferences.quyChePhatList.get(i)
									.getName().toLowerCase().contains(input)) {
								tempQuyChePhats.add(MySharePreferences.quyChePhatList
										.get(i));
							} else if (HandleString.removeAccent(MySharePreferences.quyChePhatList.get(i).getName())
									.toLowerCase().contains(input_ko_dau)) {
								tempQuyChePhats.add(MySharePreferences.quyChePhatList
										.get(i));
							}
						}

						quyChePhatAdapter.notifyDataSetChanged();
					}
				}

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start,
										  int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});

		// Marks that the keyboard is probably open. Returning false lets the EditText still handle
		// the touch, so the cursor and keyboard behave as usual.
		textSearch.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				isKeyboardOpen = true;
				return false;
			}

		});

		// Gives press feedback by dimming the icon to half opacity on down and restoring it on
		// cancel or up. Returning true consumes the whole gesture, so no separate click listener
		// is needed.
		btnDelete.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {
					case MotionEvent.ACTION_DOWN:
						// Press down
						v.setAlpha(0.5f);
						break;

					case MotionEvent.ACTION_CANCEL: {
						// Cancel
						v.setAlpha(1f);
						break;
					}

					case MotionEvent.ACTION_UP:
						// Release
						v.setAlpha(1f);
						// Clearing the text fires onTextChanged with an empty query, which hides
						// this icon and restores the full list.
						textSearch.setText("");
						break;
				}
				return true;
			}
		});

		return rootView;
	}

	/**
	 * Replaces this screen with a TrafficRuleContainerFragment built with 1, using a
	 * slide-to-the-right animation, then records a back-button event in analytics.
	 */
	public void onBack() {
		MainActivity.fragmentManager
				.beginTransaction()
				.setCustomAnimations(R.animator.slide_in_from_left,
						R.animator.slide_out_to_right)
				.replace(R.id.frame_container, new TrafficRuleContainerFragment(1)).commit();

		// Google analytics
		GoogleAnalytic.sendActiontracker(MainActivity.mTracker, "Luật Giao Thông Screen",
				"Press Button", "Back Button");
		// End
	}

	@Override
	public void onDestroy() {
		// Hides the keyboard using the search field's window token and resets the flag, so no
		// keyboard is left over on the next screen.
		InputMethodManager imm = (InputMethodManager) getActivity()
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(textSearch.getWindowToken(), 0);
		isKeyboardOpen = false;
		super.onDestroy();
	}

	/**
	 * Opens the database file for the current type, runs a SELECT over that type's whole table,
	 * passes the rows to the matching DataAdapter method together with the static target list, and
	 * closes the file. Types 0 to 2 write into luatGiaoThongChildList and type 3 into
	 * quyChePhatList. Any other type loads nothing.
	 */
	public void getLuatGiaoThongData() {
		DataAdapter db = DataAdapter.getInstance(getActivity()
				.getApplicationContext());
		String query = "";
		// Types 0 and 1 read giaothong.sqlite, while types 2 and 3 read quychephat.sqlite.
		if (type == 0) {
			db.open("giaothong.sqlite");
			query = "SELECT * FROM Luatgiaothong";
			db.getLuatGiaoThongWithCondition(
					MySharePreferences.luatGiaoThongChildList,
					query);
			db.close("giaothong.sqlite");
		} else if(type == 1) {
			db.open("giaothong.sqlite");//nghi dinh 34
			query = "SELECT * FROM Nghidinh34";
			db.getNghiDinh34(
					MySharePreferences.luatGiaoThongChildList,
					query);
			db.close("giaothong.sqlite");
		} else if(type == 2) {
			db.open("quychephat.sqlite");//nghi dinh 71
			query = "SELECT * FROM Nghidinh71";
			db.getNghiDinh71(
					MySharePreferences.luatGiaoThongChildList,
					query);
			db.close("quychephat.sqlite");
		} else if (type == 3) {
			db.open("quychephat.sqlite");
			query = "SELECT * FROM Quychephat";
			db.getQuyChePhat(MySharePreferences.quyChePhatList, query);
			db.close("quychephat.sqlite");
		}


	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		super.onCreateOptionsMenu(menu, inflater);
	}

	@Override
	public void onPrepareOptionsMenu(Menu menu) {

		super.onPrepareOptionsMenu(menu);
		// Hide all action bar items
		MenuItem search = menu.findItem(R.id.action_search);
		search.setVisible(false);
		MenuItem delete = menu.findItem(R.id.action_delete);
		delete.setVisible(false);
		MenuItem map = menu.findItem(R.id.action_map);
		map.setVisible(false);
		MenuItem favorite_on = menu.findItem(R.id.action_favorite_on);
		favorite_on.setVisible(false);
		MenuItem favorite_off = menu.findItem(R.id.action_favorite_off);
		favorite_off.setVisible(false);
		MenuItem share = menu.findItem(R.id.action_share);
		share.setVisible(false);
		MenuItem upload = menu.findItem(R.id.action_upload);
		upload.setVisible(false);
		MenuItem action_settings = menu.findItem(R.id.action_settings);
		action_settings.setVisible(false);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		item.getItemId();

		return super.onOptionsItemSelected(item);
	}

	/**
	 * Only the click callback has a body. The scroll callbacks are empty, and the instance is
	 * registered only as the click listener.
	 */
	class ListViewListener implements android.widget.AdapterView.OnItemClickListener, AbsListView.OnScrollListener {

		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {
		}

		@Override
		public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		}

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
			// A click that arrives while the keyboard is flagged open falls through to the code at
			// the end, which only hides the keyboard and clears the flag.
			if (!isKeyboardOpen) {
				if (type < 3) {
					final LuatGiaoThongChild d = (LuatGiaoThongChild) parent.getAdapter().getItem(pos);
					// Ad throttling in seconds, shared on MainActivity. The first click shows the
					// ad and starts the clock. Later clicks compute elapsed = now − startTime, and
					// only at 300 or more show the ad again. Example: startTime 1000 and now 1250
					// give 250, so navigation is immediate; now 1310 gives 310, so the ad is shown
					// and startTime is reset to 1310.
					if (((MainActivity) getActivity()).isFirstTime) {
						((MainActivity) getActivity()).showAdMobFull();
						// The Handler is created on the UI thread that delivers clicks. The Timer
						// runs its task on a background thread, so the fragment transaction is
						// posted back through this Handler two seconds later.
						final Handler handle = new Handler();
						Timer timer = new Timer();
						timer.schedule(new TimerTask() {
							@Override
							public void run() {
								// Cancelling ends the Timer's background thread once its single
								// task has run.
								timer.cancel();
								handle.post(new Runnable() {
									@Override
									public void run() {
										// commitAllowingStateLoss does not throw if the activity
										// has saved its state during the two-second wait behind
										// the ad, which commit() would do.
										MainActivity.fragmentManager
												.beginTransaction()
												.setCustomAnimations(R.animator.slide_in_from_right, R.animator.slide_out_to_left)
												.replace(R.id.frame_container, new LuatGiaoThongDetailFragment(d)).commitAllowingStateLoss();
									}

								});
							}

						}, 2000);
						((MainActivity) getActivity()).isFirstTime = false;
						((MainActivity) getActivity()).startTime = System.currentTimeMillis() / 1000;
						((MainActivity) getActivity()).elapsedTime = ((MainActivity) getActivity()).startTime;
					} else {
						((MainActivity) getActivity()).elapsedTime = (System.currentTimeMillis() / 1000) - ((MainActivity) getActivity()).startTime;
						// At or over 300 seconds since the last ad, the same ad-then-delay path is
						// taken and the clock restarts.
						if (((MainActivity) getActivity()).elapsedTime >= 300) {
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
											MainActivity.fragmentManager
													.beginTransaction()
													.setCustomAnimations(R.animator.slide_in_from_right, R.animator.slide_out_to_left)
													.replace(R.id.frame_container, new LuatGiaoThongDetailFragment(d)).commitAllowingStateLoss();
										}

									});
								}

							}, 2000);
							((MainActivity) getActivity()).startTime = System.currentTimeMillis() / 1000;
							((MainActivity) getActivity()).elapsedTime = ((MainActivity) getActivity()).startTime;
						} else {
							// No ad is due, so the detail screen replaces this one at once with a
							// plain commit.
							MainActivity.fragmentManager
									.beginTransaction()
									.setCustomAnimations(R.animator.slide_in_from_right, R.animator.slide_out_to_left)
									.replace(R.id.frame_container, new LuatGiaoThongDetailFragment(d)).commit();
						}
					}

					// Google analytics
					GoogleAnalytic.sendActiontracker(MainActivity.mTracker, "Luật Giao Thông Screen",
							"View Luat_Giao_Thong Item", "Luat_Giao_Thong Item: " + d.getName());
					// End
				} else {
					// Mirrors the branch above for the fine schedule, opening
					// QuyChePhatDetailFragment instead. The analytics event below is sent at click
					// time, even when navigation is delayed.
					final QuyChePhat d = (QuyChePhat) parent.getAdapter().getItem(pos);
					if (((MainActivity) getActivity()).isFirstTime) {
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
										MainActivity.fragmentManager
												.beginTransaction()
												.setCustomAnimations(R.animator.slide_in_from_right, R.animator.slide_out_to_left)
												.replace(R.id.frame_container, new QuyChePhatDetailFragment(d)).commitAllowingStateLoss();
									}

								});
							}

						}, 2000);
						((MainActivity) getActivity()).isFirstTime = false;
						((MainActivity) getActivity()).startTime = System.currentTimeMillis() / 1000;
						((MainActivity) getActivity()).elapsedTime = ((MainActivity) getActivity()).startTime;
					} else {
						((MainActivity) getActivity()).elapsedTime = (System.currentTimeMillis() / 1000) - ((MainActivity) getActivity()).startTime;
						if (((MainActivity) getActivity()).elapsedTime >= 300) {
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
											MainActivity.fragmentManager
													.beginTransaction()
													.setCustomAnimations(R.animator.slide_in_from_right, R.animator.slide_out_to_left)
													.replace(R.id.frame_container, new QuyChePhatDetailFragment(d)).commitAllowingStateLoss();
										}

									});
								}

							}, 2000);
							((MainActivity) getActivity()).startTime = System.currentTimeMillis() / 1000;
							((MainActivity) getActivity()).elapsedTime = ((MainActivity) getActivity()).startTime;
						} else {
							MainActivity.fragmentManager
									.beginTransaction()
									.setCustomAnimations(R.animator.slide_in_from_right, R.animator.slide_out_to_left)
									.replace(R.id.frame_container, new QuyChePhatDetailFragment(d)).commit();
						}
					}

					// Google analytics
					GoogleAnalytic.sendActiontracker(MainActivity.mTracker, "Luật Giao Thông Screen",
							"View Quy Che Phat Item", "Quy_Che_Phat Item: " + d.getName());
					// End
				}
			}

			// Runs for every click, navigating or not, so the keyboard is always dismissed and the
			// flag reset.
			InputMethodManager imm = (InputMethodManager) getActivity()
					.getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(textSearch.getWindowToken(), 0);
			isKeyboardOpen = false;
		}
	}
}
