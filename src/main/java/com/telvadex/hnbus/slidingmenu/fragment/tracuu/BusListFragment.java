/*
 * Shows the bus route list from the shared MySharePreferences.busList and marks favourites from
 * stored flags; in search mode it shows MySharePreferences.busSearchList instead. A text watcher
 * refilters the shared routes into tempsBus on each keystroke. It highlights matches by wrapping
 * part of each route's go text in font tags, a change made on the shared Bus objects themselves
 * and stripped again before the next match and after navigation. Tapping a row opens
 * BusDetailFragment, sometimes after a full-screen ad and a two-second delay that depend on timing
 * fields in MainActivity. Scroll position and search text are saved to preferences in onDestroy,
 * then restored at the end of onCreateView and whenever the fragment becomes visible.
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
import com.telvadex.hnbus.object.bus.Bus;
import com.telvadex.hnbus.object.bus.BusListAdapter;
import com.telvadex.hnbus.ulti.AlertDialogManager;
import com.telvadex.hnbus.ulti.GoogleAnalytic;
import com.telvadex.hnbus.ulti.HandleString;
import com.telvadex.hnbus.ulti.MySharePreferences;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

public class BusListFragment extends Fragment {
    private ProgressDialog pDialog;
    public static final String PREFS_NAME = "MyPrefsFile";
    private BusListAdapter adapter;
    /**
     * Set when the search box is touched and cleared after a row tap; while it is true, a row tap
     * only hides the keyboard instead of opening the route.
     */
    public boolean isKeyboardOpen = false;
    private ListView listView;
    EditText textSearch;
    ImageView btnDelete;
    AlertDialogManager alert = new AlertDialogManager();
    public boolean isSearch;
    /**
     * Becomes true at the end of onCreateView, so setUserVisibleHint touches textSearch and
     * listView only once they exist.
     */
    private boolean isFirstView = false;
    ArrayList<Bus> tempsBus = new ArrayList<Bus>();

    /**
     * Kept for the framework, which recreates fragments through a no-argument constructor;
     * isSearch then comes back from the arguments read in onCreateView.
     */
    public BusListFragment() {

    }

    public BusListFragment(boolean isSearch) {
        this.isSearch = isSearch;
        // The system hands the arguments back when it recreates the fragment
        Bundle args = new Bundle();
        args.putBoolean("isSearch", isSearch);
        setArguments(args);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.activity_bus_list, container, false);
        // Rereads the flag so a fragment rebuilt through the empty constructor still knows its
        // mode.
        if (getArguments() != null)
            isSearch = getArguments().getBoolean("isSearch");
        // Needed for onPrepareOptionsMenu to be called, which hides the activity's menu items on
        // this screen.
        setHasOptionsMenu(true);

        pDialog = new ProgressDialog(getActivity());
        pDialog.setMessage("Vui lòng đợi...");
        // Not cancelable, so the user can't dismiss it while LoadDataFromDatabase is loading.
        pDialog.setCancelable(false);

        // These static fields are shared beyond this class; loadState and saveState here read them
        // later.
        MySharePreferences.preferences = getActivity().getSharedPreferences(PREFS_NAME, android.content.Context.MODE_PRIVATE);
        MySharePreferences.editor = MySharePreferences.preferences.edit();

        for (int i = 0; i < MySharePreferences.busList.size(); i++) {
            // Favourite flags are stored per position in busList as bus_0, bus_1 and so on, with 1
            // meaning favourite and a missing key read as 0. They stay correct only while busList
            // keeps the same order.
            int isFavorite = MySharePreferences.preferences.getInt("bus_" + i, 0);
            if (isFavorite == 1) {
                MySharePreferences.busList.get(i).setFavorite(true);
            } else {
                MySharePreferences.busList.get(i).setFavorite(false);
            }
            // tempsBus backs the adapter outside search mode. Filtering clears and refills it in
            // place and then notifies, so the adapter is never given a new list.
            tempsBus.add(MySharePreferences.busList.get(i));
        }

        listView = (ListView) rootView.findViewById(R.id.list_result_main);
        if (isSearch) {
            // With no search results no adapter is created, so listView gets a null adapter and
            // the text watcher skips its notify.
            if (MySharePreferences.busSearchList.isEmpty()) {
                alert.showAlertDialog(getActivity(), "Kết quả", "Không tìm thấy tuyến xe nào!", false);
            } else {
                adapter = new BusListAdapter(getActivity(), MySharePreferences.busSearchList, true, MainActivity.mTracker);
            }
        } else {
            adapter = new BusListAdapter(getActivity(), tempsBus, false, MainActivity.mTracker);
        }

        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new ListViewListener());

        btnDelete = (ImageView) rootView.findViewById(R.id.delete_icon);
        textSearch = (EditText) rootView.findViewById(R.id.search_text_buslist);
        textSearch.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Both the lowercased text and its HandleString.removeAccent form are used below:
                // name matching tries both, while ten_s and chieu_di_s are compared only with the
                // removeAccent form.
                String input = textSearch.getText().toString().toLowerCase();
                String input_s = HandleString.removeAccent(input);

                // The clear button appears only while there is text.
                if (input.length() == 0) {
                    btnDelete.setVisibility(View.GONE);
                } else {
                    btnDelete.setVisibility(View.VISIBLE);
                }

                // tempsBus is rebuilt from scratch on every change. An empty input matches every
                // name, because contains of an empty string is true, so clearing the box shows the
                // whole list again.
                tempsBus.clear();
                for (int i = 0; i < MySharePreferences.busList.size(); i++) {
                    // Strips any highlight left from the previous keystroke before matching, so
                    // tags never nest or pile up; the stripped text is written back to the shared
                    // Bus.
                    String source1 = MySharePreferences.busList.get(i).getGo().replace("<font face=\"verdana\" color=\"red\">", "").replace("</font>", "");
                    MySharePreferences.busList.get(i).setGo(source1);

                    // A query starting with a digit is matched against the route number only. For
                    // example, 09 becomes 9 and matches numbers such as 9, 19 and 39; a single 0
                    // stays as it is.
                    if (input.length() > 0 && HandleString.isNumeric(String.valueOf(input.charAt(0)))) {
                        // Route numbers are matched without a leading zero
                        if (input.length() > 1) {
                            if (input.charAt(0) == '0') {
                                input = input.substring(1, input.length());
                            }
                        }
                        if (MySharePreferences.busList.get(i).getNumber().toLowerCase().contains(input)) {
                            tempsBus.add(MySharePreferences.busList.get(i));
                        }
                    }
                    else {
                        // Text queries fall through five tests in order, and a bus is added at the
                        // first one that matches: name with the raw input, name with the
                        // removeAccent form, ten_s, the go text, then chieu_di_s. Only the last
                        // two add a highlight.
                        if (MySharePreferences.busList.get(i).getName().toLowerCase().contains(input)) {
                            tempsBus.add(MySharePreferences.busList.get(i));
                        }
                        else {
                            if (MySharePreferences.busList.get(i).getName().toLowerCase().contains(input_s)) {
                                tempsBus.add(MySharePreferences.busList.get(i));
                            } else {
                                if (MySharePreferences.busList.get(i).getTen_s().contains(input_s)) {
                                    tempsBus.add(MySharePreferences.busList.get(i));
                                } else {
                                    if (MySharePreferences.busList.get(i).getGo().toLowerCase().contains(input)) {
                                        // Highlight the matched part of the route
                                        int index = source1.toLowerCase().indexOf(input);
                                        // With go "Bến xe Gia Lâm" and input "gia", index is 7 and
                                        // text is "Gia", so go becomes "Bến xe " plus the
                                        // font-wrapped "Gia" plus " Lâm". replace wraps every
                                        // occurrence of that exact text.
                                        String text = source1.substring(index, input.length() + index);
                                        source1 = source1.replace(text, "<font face=\"verdana\" color=\"red\">" + text + "</font>");
                                        MySharePreferences.busList.get(i).setGo(source1);
                                        tempsBus.add(MySharePreferences.busList.get(i));
                                    } else {
                                        if (MySharePreferences.busList.get(i).getChieu_di_s().contains(input_s)) {
                                            String source2 = MySharePreferences.busList.get(i).getChieu_di_s();
                                            // The position found in the removeAccent route text is
                                            // applied to the displayed go text, which requires
                                            // both strings to line up character for character.
                                            int index = source2.indexOf(input_s);
                                            int length = input_s.length();
                                            String text = source1.substring(index, index + length);
                                            source1 = source1.replace(text, "<font face=\"verdana\" color=\"red\">" + text + "</font>");
                                            MySharePreferences.busList.get(i).setGo(source1);
                                            tempsBus.add(MySharePreferences.busList.get(i));
                                        }
                                    }
                                }
                            }
                        }
                    }
                }

                // In search mode the adapter is bound to busSearchList, so refilling tempsBus does
                // not change what it displays.
                if (adapter != null) {
                    adapter.notifyDataSetChanged();
                }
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
                isKeyboardOpen = true;
                // Returning false leaves the touch to the EditText, so it still gains focus and
                // opens the keyboard.
                return false;
            }
        });

        btnDelete.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Dims the icon while it is pressed. Clearing the text on release runs the
                // watcher, which refills the full list and hides the icon again.
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        v.setAlpha(0.5f);
                        break;
                    case MotionEvent.ACTION_UP:
                        v.setAlpha(1);
                        textSearch.setText("");
                        break;
                    case MotionEvent.ACTION_CANCEL:
                        v.setAlpha(1);
                        break;
                }
                // Consumes every event so this view gets the whole gesture, including the up and
                // cancel events that restore its alpha.
                return true;
            }
        });
        isFirstView = true;

        // Runs after the watcher is attached, so the restored search text refilters the list
        // before the scroll position is applied.
        loadState();

        return rootView;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);
        // Hides eight activity menu items so none of them shows on this screen.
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

        MenuItem settingItem = menu.findItem(R.id.action_settings);
        settingItem.setVisible(false);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return super.onOptionsItemSelected(item);
    }

    /***
     * Saves the list scroll position and search text
     */
    public void saveState() {
        // listView is null until onCreateView has run, and in that case nothing is saved.
        if(listView != null) {
            // Read the top item and offset.
            int index = listView.getFirstVisiblePosition();
            View v = listView.getChildAt(0);
            // The offset is the top child's distance below the list's top padding, which is
            // negative when the first row is partly scrolled off; with no children it is 0.
            int i = v == null ? 0 : (v.getTop() - listView.getPaddingTop());

            MySharePreferences.preferences = getActivity().getSharedPreferences(PREFS_NAME, android.content.Context.MODE_PRIVATE);
            MySharePreferences.editor = MySharePreferences.preferences.edit();

            // save index and top position
            MySharePreferences.editor.putInt("BUS_LIST_INDEX", index);
            MySharePreferences.editor.putInt("BUS_LIST_TOP", i);
            MySharePreferences.editor.putString("BUS_LIST_SEARCH", textSearch.getText().toString());
            // commit writes synchronously, so the values are stored before onDestroy continues.
            MySharePreferences.editor.commit();
        }
    }

    public void loadState() {
        // Setting the text fires the watcher, so tempsBus is refiltered before the scroll position
        // is restored. The text is read from the preferences instance set up in onCreateView.
        textSearch.setText(MySharePreferences.preferences.getString("BUS_LIST_SEARCH", ""));
        MySharePreferences.preferences = getActivity().getSharedPreferences(PREFS_NAME, android.content.Context.MODE_PRIVATE);
        int index = MySharePreferences.preferences.getInt("BUS_LIST_INDEX", 0);
        int top = MySharePreferences.preferences.getInt("BUS_LIST_TOP", 0);
        // Restores the row saved by saveState at the same pixel offset; missing values of 0 put
        // the list at its top.
        listView.setSelectionFromTop(index,top);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Clears the search and hides the keyboard, then loadState puts back the last saved search
        // text and scroll position.
        if (isVisibleToUser && isFirstView) {
            textSearch.setText("");
            InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(textSearch.getWindowToken(), 0);
            isKeyboardOpen = false;
            loadState();
        }
    }

    /**
     * Only the click callback has a body, and this class is registered only as the item click
     * listener.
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
            // Reads the item from the adapter so the matching Bus comes back in both normal and
            // search mode.
            Bus b = (Bus) parent.getAdapter().getItem(position);
            MySharePreferences.getBusDataDetail(getActivity(), b);
            // Removes this bus's search highlight before the bus reaches the detail screen.
            String source1 = b.getGo().replace("<font face=\"verdana\" color=\"red\">", "").replace("</font>", "");
            b.setGo(source1);

            // If the search keyboard was opened, the tap only closes it below and does not
            // navigate.
            if (!isKeyboardOpen) {
                // While MainActivity.isFirstTime is set, the ad is shown, a Timer thread waits
                // 2000 ms, and the navigation is then posted back through a Handler created here
                // on the main thread, where fragment transactions must run. startTime is then set
                // in seconds.
                if (((MainActivity) getActivity()).isFirstTime) {
                    ((MainActivity) getActivity()).showAdMobFull();
                    final Handler handle = new Handler();
                    Timer timer = new Timer();
                    timer.schedule(new TimerTask() {
                        @Override
                        public void run() {
                            // A single run is enough, so the timer cancels itself and its thread
                            // ends.
                            timer.cancel();
                            handle.post(new Runnable() {
                                @Override
                                public void run() {
                                    // commitAllowingStateLoss lets the delayed transaction go
                                    // through even if the activity state was saved during the
                                    // wait.
                                    MainActivity.fragmentManager
                                            .beginTransaction()
                                            .setCustomAnimations(R.animator.slide_in_from_right, R.animator.slide_out_to_left)
                                            .replace(R.id.frame_container, new BusDetailFragment(b, "BusList", isSearch))
                                            .commitAllowingStateLoss();
                                    GoogleAnalytic.sendActiontracker(MainActivity.mTracker, "Danh sách xe bus Screen", "View Bus Item", "Bus Item: " + b.getName());

                                    // After navigating, every shared route loses its highlight, so
                                    // later lists start without leftover tags.
                                    for (int i = 0; i < MySharePreferences.busList.size(); i++) {
                                        String source2 = MySharePreferences.busList.get(i).getGo().replace("<font face=\"verdana\" color=\"red\">", "").replace("</font>", "");
                                        MySharePreferences.busList.get(i).setGo(source2);
                                    }
                                }
                            });
                        }
                    }, 2000);
                    ((MainActivity) getActivity()).isFirstTime = false;
                    ((MainActivity) getActivity()).elapsedTime = ((MainActivity) getActivity()).startTime = System.currentTimeMillis() / 1000L;
                }
                else {
                    ((MainActivity) getActivity()).elapsedTime = (System.currentTimeMillis() / 1000L) - ((MainActivity) getActivity()).startTime;
                    // elapsedTime is the number of seconds since startTime. For example, startTime
                    // 1000 and now 1250 gives 250, which navigates at once. Now 1300 gives 300,
                    // which shows another ad first and restarts the clock.
                    if (((MainActivity) getActivity()).elapsedTime >= 300L) {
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
                                                .replace(R.id.frame_container, new BusDetailFragment(b, "BusList", isSearch))
                                                .commitAllowingStateLoss();
                                        GoogleAnalytic.sendActiontracker(MainActivity.mTracker, "Danh sách xe bus Screen", "View Bus Item", "Bus Item: " + b.getName());

                                        for (int i = 0; i < MySharePreferences.busList.size(); i++) {
                                            String source2 = MySharePreferences.busList.get(i).getGo().replace("<font face=\"verdana\" color=\"red\">", "").replace("</font>", "");
                                            MySharePreferences.busList.get(i).setGo(source2);
                                        }
                                    }
                                });
                            }
                        }, 2000);
                        ((MainActivity) getActivity()).elapsedTime = ((MainActivity) getActivity()).startTime = System.currentTimeMillis() / 1000L;
                    } else {
                        // Under the 300-second gap, navigation happens immediately with no ad.
                        MainActivity.fragmentManager
                                .beginTransaction()
                                .setCustomAnimations(R.animator.slide_in_from_right, R.animator.slide_out_to_left)
                                .replace(R.id.frame_container, new BusDetailFragment(b, "BusList", isSearch))
                                .commitAllowingStateLoss();
                        GoogleAnalytic.sendActiontracker(MainActivity.mTracker, "Danh sách xe bus Screen", "View Bus Item", "Bus Item: " + b.getName());

                        for (int i = 0; i < MySharePreferences.busList.size(); i++) {
                            String source2 = MySharePreferences.busList.get(i).getGo().replace("<font face=\"verdana\" color=\"red\">", "").replace("</font>", "");
                            MySharePreferences.busList.get(i).setGo(source2);
                        }
                    }
                }
            }
            // Runs on every tap, whether it navigated or not, and resets the keyboard flag so the
            // next tap opens the route.
            InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(textSearch.getWindowToken(), 0);
            isKeyboardOpen = false;
        }
    }
    /**
     * Shows the progress dialog, loads bus data through MySharePreferences.getBusData off the main
     * thread, then refreshes the adapter and hides the dialog back on the main thread.
     */
    private class LoadDataFromDatabase extends AsyncTask<Void, Void, Void> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Showing progress dialog
            showpDialog();
        }

        @Override
        protected Void doInBackground(Void... params) {
            // Only this step runs on the background thread; the dialog and adapter calls stay in
            // onPreExecute and onPostExecute.
            MySharePreferences.getBusData(getActivity().getApplicationContext());
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);

            // Dismiss the progress dialog
            adapter.notifyDataSetChanged();
            hidepDialog();
        }

    }

    private void showpDialog() {
        pDialog.show();
    }

    private void hidepDialog() {
        pDialog.hide();
    }

    @Override
    public void onDestroy() {
        // Scroll position and search text are persisted here, to be read back by loadState in the
        // next onCreateView.
        saveState();
        super.onDestroy();
    }
}
