/*
 * Shows a searchable list of DiemPhoBien items taken from the shared static
 * MySharePreferences.diemPhoBienList. loadData copies every item into displayList, which the
 * adapter shows by reference, and sets each item's favourite flag from a per-index preference.
 * Typing in the search box re-filters displayList in place. saveState and loadState keep the
 * search text and scroll position in the "MyPrefsFile" preferences: state is saved when the tab is
 * hidden or the fragment is destroyed, and restored when it is shown again. loadFirstTime fills
 * the shared list on a background AsyncTask while a progress dialog blocks the screen.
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
import com.telvadex.hnbus.object.diemphobien.DiemPhoBien;
import com.telvadex.hnbus.object.diemphobien.DiemPhoBienListAdapter;
import com.telvadex.hnbus.ulti.AlertDialogManager;
import com.telvadex.hnbus.ulti.GoogleAnalytic;
import com.telvadex.hnbus.ulti.HandleString;
import com.telvadex.hnbus.ulti.MySharePreferences;

import java.util.ArrayList;

public class DiemPhoBienFragment extends Fragment {

    private ListView listView ;
    private ProgressDialog pDialog;
    private DiemPhoBienListAdapter adapter;

    /**
     * Static, so every instance shares it; loadFirstTime starts a load only while it is false, and
     * onPostExecute sets it back to true, so starting with true means nothing loads until some
     * code clears it.
     */
    static boolean _hasLoadedOnce= true;

    EditText textSearch;
    ImageView btnDelete;

    public boolean isSearch;

    /**
     * Set when the search box is touched and cleared whenever the keyboard is hidden; onItemClick
     * sends its analytics event only while this is false.
     */
    private boolean isKeyboardOpen = false;
    /**
     * Set at the end of onCreateView so that setUserVisibleHint leaves the views alone until they
     * exist.
     */
    private boolean isFirstView = false;

    public static final String PREFS_NAME = "MyPrefsFile";

    /**
     * The adapter holds this exact list, so the code clears and refills it and then calls
     * notifyDataSetChanged; assigning a new list here would leave the adapter showing the old one.
     */
    public ArrayList<DiemPhoBien> displayList = new ArrayList<DiemPhoBien>();

    AlertDialogManager alert = new AlertDialogManager();

    public DiemPhoBienFragment() {
        super();
    }

    public DiemPhoBienFragment(boolean isSearch) {
        super();
        this.isSearch = isSearch;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.activity_diem_pho_bien, container, false);
        setHasOptionsMenu(true);

        // Khởi tạo ProgressDialog
        pDialog = new ProgressDialog(this.getActivity());
        pDialog.setMessage("Vui lòng đợi...");
        pDialog.setCancelable(false);

        // Share Preferences
        MySharePreferences.preferences = getActivity().getSharedPreferences(PREFS_NAME,Context.MODE_PRIVATE);
        MySharePreferences.editor = MySharePreferences.preferences.edit();

        listView = (ListView)rootView.findViewById(R.id.list_result_diem_pho_bien);
        adapter = new DiemPhoBienListAdapter(getActivity(), displayList,false, MainActivity.mTracker);
        listView.setAdapter(adapter);

        listView.setOnItemClickListener(new ListViewListener());

        btnDelete = (ImageView)rootView.findViewById(R.id.delete_icon);
        textSearch = (EditText)rootView.findViewById(R.id.search_text_diem_diem_pho_bien);
        textSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                String input = textSearch.getText().toString().toLowerCase();

                if (input.length() == 0) {
                    btnDelete.setVisibility(View.GONE);
                } else {
                    btnDelete.setVisibility(View.VISIBLE);
                }

                // Filtering rebuilds from the full shared list each time. On empty input every
                // contains("") test is true, so clearing the box brings back the whole list.
                displayList.clear();

                String input_ko_dau = HandleString.removeAccent(input);

                // An item is kept if its lowercased name contains the raw or the accent-stripped
                // input, or its getName_ko_dau value contains the stripped input. The else-if
                // chain stops at the first test that matches, so each item is added at most once.
                for (int i = 0 ; i<MySharePreferences.diemPhoBienList.size();i++){
                    if (MySharePreferences.diemPhoBienList.get(i).getName().toLowerCase().contains(input)){
                        displayList.add(MySharePreferences.diemPhoBienList.get(i));
                    } else if (MySharePreferences.diemPhoBienList.get(i).getName_ko_dau().contains(HandleString.removeAccent(input))){
                        displayList.add(MySharePreferences.diemPhoBienList.get(i));
                    } else if (MySharePreferences.diemPhoBienList.get(i).getName().toLowerCase().contains(input_ko_dau)) {
                        displayList.add(MySharePreferences.diemPhoBienList.get(i));
                    } else if (MySharePreferences.diemPhoBienList.get(i).getName_ko_dau().contains(HandleString.removeAccent(input_ko_dau))) {
                        displayList.add(MySharePreferences.diemPhoBienList.get(i));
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
        // Returning false lets the EditText still get the touch, so it takes focus and opens the
        // keyboard.
        textSearch.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                isKeyboardOpen = true;
                return false;
            }
        });
        // Dims the icon while pressed and clears the text on release. Clearing runs onTextChanged,
        // which hides this icon and restores the full list. Returning true consumes the press, so
        // ACTION_UP reaches this listener.
        btnDelete.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN: {
                        v.setAlpha(0.5f);
                        break;
                    }
                    case MotionEvent.ACTION_UP: {
                        v.setAlpha(1f);
                        textSearch.setText("");
                        break;
                    }
                    case MotionEvent.ACTION_CANCEL: {
                        v.setAlpha(1f);
                        break;
                    }
                }
                return true;
            }
        });

        isFirstView = true;
        // loadData ends in loadState, which puts back the saved search text and so re-filters the
        // freshly loaded list.
        loadData();
        return rootView;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu,MenuInflater inflater){
        super.onCreateOptionsMenu(menu, inflater);
    }

    /**
     * Hides every action bar item while this screen shows; each findItem result is used without a
     * null check, so the menu must contain all eight ids.
     */
    public void onPrepareOptionsMenu(Menu menu){
        super.onPrepareOptionsMenu(menu);

        MenuItem searchItem = menu.findItem(R.id.action_search);
        searchItem.setVisible(false);
        MenuItem delete = menu.findItem(R.id.action_delete);
        delete.setVisible(false);
        MenuItem maps = menu.findItem(R.id.action_map);
        maps.setVisible(false);
        MenuItem favoriteItemOn = menu.findItem(R.id.action_favorite_on);
        favoriteItemOn.setVisible(false);
        MenuItem favoriteItemOff = menu.findItem(R.id.action_favorite_off);
        favoriteItemOff.setVisible(false);
        MenuItem share = menu.findItem(R.id.action_share);
        share.setVisible(false);
        MenuItem upload = menu.findItem(R.id.action_upload);
        upload.setVisible(false);
        MenuItem settings = menu.findItem(R.id.action_settings);
        settings.setVisible(false);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item){
        int id = item.getItemId();
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {

            if (isFirstView == true){
                loadData();
                adapter.notifyDataSetChanged();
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
     * The favourite flag is keyed by list position: for example, "diem_pho_bien_3" equal to 1
     * marks the item at index 3, and a missing key reads as 0, which means not a favourite.
     * Because of this, the shared list must keep the same order between runs.
     */
    public void loadData(){
        displayList.clear();
        for (int i=0;i<MySharePreferences.diemPhoBienList.size();i++){
            int isFavorite = MySharePreferences.preferences.getInt("diem_pho_bien_"+i,0);
            if (isFavorite == 1){
                MySharePreferences.diemPhoBienList.get(i).setFavorite(true);
            } else {
                MySharePreferences.diemPhoBienList.get(i).setFavorite(false);
            }
            displayList.add(MySharePreferences.diemPhoBienList.get(i));
        }
        loadState();
    }

    /**
     * Saves the first visible row and that row's pixel offset below the top padding. For example,
     * if row 12 is first and its top is at -30 with no padding, it stores 12 and -30, and
     * setSelectionFromTop(12, -30) later gives the same scroll. With no child views the offset is
     * 0.
     */
    public void saveState() {
        // listView is null until onCreateView has run, and onDestroy can be called in that state.
        if (listView != null) {
            int index = listView.getFirstVisiblePosition();
            View v = listView.getChildAt(0);
            int i = (v == null) ? 0 : (v.getTop() - listView
                    .getPaddingTop());
            MySharePreferences.preferences = getActivity().getSharedPreferences(PREFS_NAME,Context.MODE_PRIVATE);
            MySharePreferences.editor = MySharePreferences.preferences.edit();
            MySharePreferences.editor.putInt("DIEM_PHO_BIEN_LIST_INDEX",index);
            MySharePreferences.editor.putInt("DIEM_PHO_BIEN_LIST_TOP",i);
            MySharePreferences.editor.putString("DIEM_PHO_BIEN_LIST_SEARCH",textSearch.getText().toString());
            MySharePreferences.editor.commit();
        }
    }
    public void loadState(){
        // The text goes back first: its watcher re-filters displayList, so the saved index is
        // applied to the filtered list it was taken from.
        textSearch.setText(MySharePreferences.preferences.getString("DIEM_PHO_BIEN_LIST_SEARCH", ""));
        MySharePreferences.preferences = getActivity().getSharedPreferences(PREFS_NAME,Context.MODE_PRIVATE);
        int index = MySharePreferences.preferences.getInt("DIEM_PHO_BIEN_LIST_INDEX",0);
        int top = MySharePreferences.preferences.getInt("DIEM_PHO_BIEN_LIST_TOP",0);
        listView.setSelectionFromTop(index,top);
    }

    public void loadFirstTime(){
        if (!(_hasLoadedOnce)) {
            new LoadDataFromDatabase().execute();
        }
    }

    /**
     * onPreExecute and onPostExecute run on the UI thread and doInBackground runs off it, so only
     * the shared list is filled in the background. The views and displayList change only in
     * onPostExecute.
     */
    private class LoadDataFromDatabase extends AsyncTask<Void, Void, Void> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Show progress dialog while fetching data
            showpDialog();
        }

        protected Void doInBackground(Void... args) {

            MySharePreferences.getDiemPhoBienData(getActivity().getApplicationContext());

            return null;
        }

        protected void onPostExecute(Void args) {
            super.onPostExecute(args);

            // Rebuilds displayList from the newly filled shared list and re-applies the saved
            // search.
            loadData();
            adapter.notifyDataSetChanged();
            InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(textSearch.getWindowToken(), 0);
            isKeyboardOpen = false;

            // Done with loading data, hide progress dialog
            hidepDialog();
            _hasLoadedOnce= true;
        }
    }

    private void showpDialog() {
        pDialog.show();
    }

    private void hidepDialog() {
        // hide rather than dismiss keeps the one dialog created in onCreateView ready for the next
        // show.
        pDialog.hide();
    }

    @Override
    public void onDestroy()
    {
        saveState();
        super.onDestroy();
    }

    /**
     * Only registered as the item click listener, so its scroll callbacks are never attached here.
     */
    class ListViewListener implements AdapterView.OnItemClickListener, AbsListView.OnScrollListener {

        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {
        }

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

        }

        @Override
        public void onItemClick(AdapterView<?> parent, View view,
                                int position, long id) {
            // Taken from the adapter, so position refers to the filtered displayList and not to
            // the full shared list.
            DiemPhoBien item = (DiemPhoBien) parent.getAdapter().getItem(position);
            // A tap made while the keyboard is up only closes the keyboard and sends no analytics
            // event.
            if (!isKeyboardOpen == true) {
                GoogleAnalytic.sendActiontracker(MainActivity.mTracker,"Danh sách điểm phổ biến Screen","View Diem_Pho_Bien Item","Diem_Pho_Bien Item: "+ item.getName());
            }
            InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(textSearch.getWindowToken(), 0);
            isKeyboardOpen = false;
        }

    }

}
