/*
 * Lists every taxi and filters the list by search text. onCreateView loads taxi rows from
 * taxi.sqlite into the shared MySharePreferences.taxiList and assigns the shared preferences. Then
 * loadData copies each taxi into d, the adapter's backing list, setting its favorite flag from the
 * "taxi_" plus index key. Typing in the search field rebuilds d from taxiList by name, accent-free
 * name or phone, and the clear icon empties the field, which restores the full list. When the tab
 * becomes visible again, it reloads the flags, clears the search and hides the keyboard. A row tap
 * hides the keyboard and reports the view to analytics unless the keyboard had been opened.
 */
package com.telvadex.hnbus.slidingmenu.fragment.taxi;

import android.content.Context;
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
import com.telvadex.hnbus.database.DataAdapter;
import com.telvadex.hnbus.object.taxi.Taxi;
import com.telvadex.hnbus.object.taxi.TaxiListAdapter;
import com.telvadex.hnbus.ulti.AESHelper;
import com.telvadex.hnbus.ulti.AlertDialogManager;
import com.telvadex.hnbus.ulti.GoogleAnalytic;
import com.telvadex.hnbus.ulti.HandleString;
import com.telvadex.hnbus.ulti.MySharePreferences;

import java.util.ArrayList;

public class TaxiFragment extends Fragment {
    private TaxiListAdapter adapter;
    private ListView listView;
    // set once the view has been created
    private boolean isFirstView = false;
    // search
    EditText textSearch;
    ImageView btnDelete;
    /**
     * Set when the search field is touched and cleared whenever this fragment hides the keyboard.
     * While it is true, row taps send no analytics event.
     */
    private boolean isKeyboardOpen = false;
    // alert dialog
    AlertDialogManager alert = new AlertDialogManager();

    // Prefs
    public static final String PREFS_NAME = "MyPrefsFile";

    // Database
    DataAdapter db;

    /**
     * Rows shown by the adapter: Taxi references from taxiList, kept in taxiList order. Without a
     * search, its positions equal taxiList indexes.
     */
    ArrayList<Taxi> d = new ArrayList<>();

    public TaxiFragment(){}

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.activity_taxi, container, false);
        setHasOptionsMenu(true);
        // Load data from database
        getTaxiData();
        // Load boolean is Favorites and status from Storage
        MySharePreferences.preferences = getActivity().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        // Order matters here: getTaxiData has filled taxiList and preferences is now assigned, and
        // loadData reads both. The favorites tab reads this same preferences object.
        MySharePreferences.editor = MySharePreferences.preferences.edit();
        loadData();
        listView = (ListView) rootView.findViewById(R.id.list_result_taxi);
        adapter = new TaxiListAdapter(getActivity(), d, false, MainActivity.mTracker);
        listView.setAdapter(adapter);
        // Marks the adapter and textSearch as built so setUserVisibleHint may use them.
        isFirstView =true;
        listView.setOnItemClickListener(new ListViewListener());

        // Event search
        btnDelete = (ImageView) rootView.findViewById(R.id.delete_icon);
        textSearch = (EditText) rootView.findViewById(R.id.search_text_taxi);
        // khi thực hiện search thì
        textSearch.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence cs, int arg1, int arg2, int arg3) {
                // Hiển thị icon xoá từ khoá tìm kiếm
                String searchKey = textSearch.getText().toString().toLowerCase();
                // An empty key hides the clear icon, and any character shows it.
                if (searchKey.length() == 0){
                    btnDelete.setVisibility(View.GONE);
                }else {
                    btnDelete.setVisibility(View.VISIBLE);
                }
                // A filtered row's position is not its taxiList index: the star then finds the taxi by name.
                adapter.isSearch = searchKey.length() != 0;
                // clear array
                d.clear();
                // Search heare
                for (int i = 0; i < MySharePreferences.taxiList.size(); i++) {
                    // A taxi is kept if its lowercased name contains the key, if the name and key
                    // still match after both pass through HandleString.removeAccent, or if its
                    // phone contains the key. The else-ifs add it at most once. An empty key is
                    // contained in every string, so the full list comes back.
                    if (MySharePreferences.taxiList.get(i).getName().toLowerCase().contains(searchKey)) {
                        d.add(MySharePreferences.taxiList.get(i));
                    }else if(HandleString.removeAccent(MySharePreferences.taxiList.get(i).getName().toLowerCase()).contains(HandleString.removeAccent(searchKey))){
                        d.add(MySharePreferences.taxiList.get(i));
                    }else if(MySharePreferences.taxiList.get(i).getPhone().toLowerCase().contains(searchKey)){
                        d.add(MySharePreferences.taxiList.get(i));
                    }
                }
                // d was changed in place, so notifying is enough for the list to redraw.
                adapter.notifyDataSetChanged();
            }

            @Override
            public void beforeTextChanged(CharSequence arg0, int arg1, int arg2,
                                          int arg3) {
            }

            @Override
            public void afterTextChanged(Editable arg0) {
            }
        });
        /* Đánh dấu bàn phím đang mở */
        textSearch.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                // Returning false leaves the event unconsumed, so the field still gets focus and
                // shows the keyboard.
                isKeyboardOpen = true;
                return false;
            }
        });
        btnDelete.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                // Gives press feedback through alpha. ACTION_UP empties the field, which runs
                // onTextChanged with an empty key: the full list returns and the icon hides.
                // Returning true consumes every event on the icon.
                switch (motionEvent.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        // Set transparent
                        view.setAlpha(0.5f);
                        break;
                    case MotionEvent.ACTION_UP:
                        // Set none transparent
                        view.setAlpha(1);
                        // Reset keyword on textsearch
                        textSearch.setText("");
                        break;
                    case MotionEvent.ACTION_CANCEL:
                        // Set none transparent
                        view.setAlpha(1);
                        break;
                }
                return true;
            }
        });
        return rootView;
    }

    // Lấy dữ liệu taxi từ sqlite
    public void getTaxiData(){
        // The database is opened before the query and closed after it, both times by file name.
        DataAdapter db = DataAdapter.getInstance(getActivity().getApplicationContext());
        // Khởi tạo SQLite và load dữ liệu vào ArrayList
        db.open("taxi.sqlite");
        // catID is compared with the AESHelper encryption of "1", so rows match only if encrypt
        // returns the same text that the stored rows hold.
        String queryCatTaxi = "SELECT * FROM taxi_content WHERE catID = '" + AESHelper.getInstance("Khóa bí mật").encrypt("1") + "'";
        // Rows land in the static MySharePreferences.taxiList, which loadData, the search and the
        // favorites tab all read by index.
        db.getTaxiWithCondition(MySharePreferences.taxiList, queryCatTaxi);
        db.close("taxi.sqlite");
    }


    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater){
        super.onCreateOptionsMenu(menu, inflater);
    }
    // pre-create options menu
    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);
        MenuItem itemSearch;
        itemSearch = menu.findItem(R.id.action_search);
        itemSearch.setVisible(false);
        MenuItem itemDelete;
        itemDelete = menu.findItem(R.id.action_delete);
        itemDelete.setVisible(false);
        MenuItem itemMapShow;
        itemMapShow = menu.findItem(R.id.action_map);
        itemMapShow.setVisible(false);
        MenuItem itemOnFavorite;
        itemOnFavorite = menu.findItem(R.id.action_favorite_on);
        itemOnFavorite.setVisible(false);
        MenuItem itemOffFavorite;
        itemOffFavorite = menu.findItem(R.id.action_favorite_off);
        itemOffFavorite.setVisible(false);
        MenuItem itemShare;
        itemShare = menu.findItem(R.id.action_share);
        itemShare.setVisible(false);
        MenuItem itemUpload;
        itemUpload = menu.findItem(R.id.action_upload);
        itemUpload.setVisible(false);
        final MenuItem itemSetting;
        itemSetting = menu.findItem(R.id.action_settings);
        itemSetting.setVisible(false);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        return super.onOptionsItemSelected(item);
    }

    // reload taxi list with favorite status
    public void loadData(){
        // Every taxi is copied, so d's positions equal taxiList indexes. For example, key "taxi_4"
        // = 1 marks taxiList.get(4) as a favorite, and a missing key reads as 0, which unmarks it.
        // The flag is stored on the shared Taxi objects.
        d.clear();
        for (int i = 0; i < MySharePreferences.taxiList.size(); i++) {
            int isFavorite = MySharePreferences.preferences.getInt("taxi_" + i, 0);
            if (isFavorite == 1) {
                MySharePreferences.taxiList.get(i).setFavorite(true);
            }else {
                MySharePreferences.taxiList.get(i).setFavorite(false);
            }
            d.add(MySharePreferences.taxiList.get(i));
        }
    }

    // called when the tab becomes visible or hidden
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // The pager calls this on tab changes, possibly before onCreateView, hence the isFirstView
        // guard. Reloading picks up stars removed on the favorites tab. Clearing the search
        // afterwards runs onTextChanged, which rebuilds d unfiltered.
        if (isVisibleToUser && isFirstView) {
            // when in the first view
            loadData();
            adapter.notifyDataSetChanged();
            // reset keyword on textsearch
            textSearch.setText("");
            // Hide keyboard on screen
            InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(textSearch.getWindowToken(), 0);
            isKeyboardOpen = false;
        }
    }

    // listview click
    class ListViewListener implements AdapterView.OnItemClickListener, AbsListView.OnScrollListener {
        public ListViewListener() {
        }
        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {

        }
        @Override
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

        }
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // The item comes from the adapter, so the right taxi is found even while d is
            // filtered.
            Taxi d = (Taxi) parent.getAdapter().getItem(position);
            /* google analystic */
            if (!isKeyboardOpen){
                GoogleAnalytic.sendActiontracker(MainActivity.mTracker, "Danh sách Taxi Screen", "View Taxi Item", "Taxi Item: " + d.getName());
            }
            /* Ẩn bàn phím */
            InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(textSearch.getWindowToken(), 0);
            isKeyboardOpen = false;
        }
    }

}
