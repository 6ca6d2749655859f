/*
 * Shows a searchable list of news items. On screen creation the list is filled from a cache file,
 * or from page 1 of a paged web list when that file is empty. MySharePreferences.tinTucList holds
 * every item loaded so far, and displayedList holds the subset the adapter shows; typing in the
 * search box rebuilds displayedList from the full list. Tapping "show more" raises currentPage and
 * requests that page; each successful response is appended to the full list, which is then
 * rewritten to the cache file together with the page number. Tapping an item opens its detail
 * screen, sometimes after a full-screen ad and a two-second delay.
 */
package com.telvadex.hnbus.slidingmenu.fragment.tintuc;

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
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.JsonArrayRequest;
import com.android.volley.toolbox.StringRequest;
import com.telvadex.hnbus.AnalyticsApplication;
import com.telvadex.hnbus.MainActivity;
import com.telvadex.hnbus.R;
import com.telvadex.hnbus.object.tintuc.TinTuc;
import com.telvadex.hnbus.object.tintuc.TinTucListAdapter;
import com.telvadex.hnbus.ulti.AlertDialogManager;
import com.telvadex.hnbus.ulti.GoogleAnalytic;
import com.telvadex.hnbus.ulti.HandleString;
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

public class TinTucFragment extends Fragment {
	public static final String TAG = TinTucFragment.class.getSimpleName();
	private ProgressDialog pDialog;
	private ListView listView;
	private TinTucListAdapter adapter;
    /**
     * Used for the error dialog shown on both a failed request and an unparseable response.
     */
    AlertDialogManager alert = new AlertDialogManager();
    /**
     * The subset the list shows; it is never reassigned, only cleared and refilled in place, with
     * the adapter notified after each change.
     */
    public ArrayList<TinTuc> displayedList = new ArrayList<TinTuc>();
    TextView showMoreResult;
    ImageView btnDelete;
    EditText textSearch;
    /**
     * Assigned by readCache; writeCache writes to whatever this holds, so readCache must run
     * first, which onCreateView does before any request is sent.
     */
    File tempFile;
    private final String TEMP_FILE_NAME = "tintuc.txt";
    /**
     * Last page requested from the server; starts at 1 and is replaced by the page number stored
     * in the cache when one is read.
     */
    private int currentPage = 1;

    /**
     * True from the moment the search box is touched until the keyboard is hidden by the menu
     * button or an item tap; while true, an item tap only closes the keyboard.
     */
    private boolean isKeyboardOpen = false;

    SimpleAdapter adapter2;

    public static final String PREFS_NAME = "MyPrefsFile";

	public TinTucFragment() {
		// Empty constructor required for fragment subclasses
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflate the layout for this fragment
		View rootView = inflater.inflate(R.layout.activity_tin_tuc, container,
				false);
		// Needed for onPrepareOptionsMenu to be called, where the toolbar actions are hidden.
		setHasOptionsMenu(true);
        pDialog = new ProgressDialog(getActivity());
        // Showing progress dialog before making http request
        pDialog.setMessage("Vui lòng đợi...");
        // The dialog stays up until hidepDialog runs from a response or error callback.
        pDialog.setCancelable(false);

        MainActivity.toolbar.setNavigationIcon(getResources().getDrawable(R.drawable.btn_menu));
        MainActivity.actionBar.setTitle("XEM TIN TỨC");
        ((MainActivity)getActivity()).actionBarTitle.setText("XEM TIN TỨC");
        MainActivity.toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                MainActivity.mDrawerLayout.openDrawer(MainActivity.mDrawerLinear);
                GoogleAnalytic.sendActiontracker(MainActivity.mTracker, "Tin Tức Screen", "Press Button", "Menu Button");

                // Closing the keyboard here keeps isKeyboardOpen in step, so the next item tap
                // opens the item.
                InputMethodManager imm = (InputMethodManager)getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(textSearch.getWindowToken(), 0);
                isKeyboardOpen = false;
            }
        });

		listView = (ListView) rootView.findViewById(R.id.list_result_tin_tuc);
		
		adapter = new TinTucListAdapter(getActivity(), displayedList, false, MainActivity.mTracker);
		listView.setAdapter(adapter);

        btnDelete = (ImageView) rootView.findViewById(R.id.delete_icon);

        textSearch = (EditText) rootView.findViewById(R.id.search_text_tin_tuc);
        textSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Filters the full loaded list rather than the current subset, so deleting
                // characters widens the results again. A title is kept if its lowercased text
                // contains the input, or else if both strings match after passing through
                // HandleString.removeAccent. Empty input matches every title, which restores the
                // full list.
                String input = textSearch.getText().toString().toLowerCase();
                if(input.length() == 0) {
                    btnDelete.setVisibility(View.GONE);
                } else {
                    btnDelete.setVisibility(View.VISIBLE);
                }
                displayedList.clear();
                for(int i = 0; i < MySharePreferences.tinTucList.size(); i++) {
                    if(MySharePreferences.tinTucList.get(i).getTitle().toLowerCase().contains(input)) {
                        displayedList.add(MySharePreferences.tinTucList.get(i));
                    } else {
                        String string = HandleString.removeAccent(MySharePreferences.tinTucList.get(i).getTitle().toLowerCase());
                        if(string.contains(HandleString.removeAccent(input))) {
                            displayedList.add(MySharePreferences.tinTucList.get(i));
                        }
                    }
                }
                adapter.notifyDataSetChanged();
                // "show more" is offered only while the list is unfiltered.
                if(input.length() == 0) {
                    showMoreResult.setVisibility(View.VISIBLE);
                } else {
                    showMoreResult.setVisibility(View.GONE);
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
                // Returning false lets the EditText still handle the touch, so it takes focus and
                // opens the keyboard.
                isKeyboardOpen = true;
                return false;
            }
        });
        btnDelete.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Returning true for ACTION_DOWN is what lets this listener receive the later
                // ACTION_UP or ACTION_CANCEL; the alpha change gives press feedback.
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        v.setAlpha(0.5f);
                        break;

                    case MotionEvent.ACTION_UP:
                        v.setAlpha(1f);
                        // Clearing the text fires onTextChanged with empty input, which restores
                        // the full list and hides this button.
                        textSearch.setText("");
                        break;

                    case MotionEvent.ACTION_CANCEL:
                        v.setAlpha(1f);
                        break;
                }
                return true;
            }
        });

		listView.setOnItemClickListener(new ListViewListener());

        listView.setOnScrollListener(new AbsListView.OnScrollListener() {

            // These keep the latest values reported by onScroll and onScrollStateChanged, so the
            // idle check can use both.
            private int currentVisibleItemCount;
            private int currentScrollState;

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

                this.currentScrollState = scrollState;
                this.isScrollCompleted();
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem,
                                 int visibleItemCount, int totalItemCount) {

                this.currentVisibleItemCount = visibleItemCount;

            }

            private void isScrollCompleted() {
                if (this.currentVisibleItemCount > 0
                        && this.currentScrollState == SCROLL_STATE_IDLE) {
                    // The end is reached when the last adapter position is visible and the last
                    // child's bottom edge fits in the list; with 20 items, last visible position
                    // 19 and bottom 800 within a height of 800, the check passes.
                    if (listView.getLastVisiblePosition() == listView.getAdapter().getCount() - 1
                            && (listView.getChildAt(listView.getChildCount() - 1).getBottom() <= listView.getHeight())) {
                        // End of the list reached; nothing is loaded here
                    }
                }
            }
        });

        showMoreResult = (TextView) rootView.findViewById(R.id.showMore_tintuc_text);
        showMoreResult.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The page is advanced before the request is sent; a failed request puts it back.
                currentPage = currentPage + 1;
                Log.d(TAG, currentPage + "");
                getTinTucData(currentPage);
            }
        });

        try {
            String rs = readCache();
            if(!rs.equals("")) {
                String[] splits = rs.split("\n");
                // The first line has the form count|page and only the page part is read; for "2|3"
                // currentPage becomes 3, so the next "show more" requests page 4.
                currentPage = Integer.parseInt(splits[0].replaceAll("[\n]", "").split("[|]")[1]);
                MySharePreferences.tinTucList.clear();
                // Starts at 1 to skip the header line; each later line becomes one item.
                for(int i = 1; i < splits.length; i++) {
                    // Fields must stay in the order writeCache emits them: id, title, alias,
                    // intro, images. Each is Uri-encoded there, so a '|' or a line break inside
                    // one cannot split the record.
                    String[] contents = splits[i].replaceAll("[\n]", "").split("[|]");
                    TinTuc object = new TinTuc();
                    object.setId(Uri.decode(contents[0]));
                    object.setTitle(Uri.decode(contents[1]));
                    object.setAlias(Uri.decode(contents[2]));
                    object.setIntro(Uri.decode(contents[3]));
                    object.setImages(Uri.decode(contents[4]));
                    MySharePreferences.tinTucList.add(object);
                }
                displayedList.clear();
                for(int j = 0; j < MySharePreferences.tinTucList.size(); j++) {
                    displayedList.add(MySharePreferences.tinTucList.get(j));
                }
                adapter.notifyDataSetChanged();
            } else {
                // An empty string means the cache file was just created or holds nothing, so page
                // 1 is fetched instead.
                getTinTucData(1);
            }
        } catch (IOException e) {
            // If the cache file cannot be created or read, the list stays empty and no request is
            // sent.
            e.printStackTrace();
        }

        ((MainActivity) getActivity()).destroyBusState();

		return rootView;
	}

    /**
     * The page number is appended directly to the URL, so page 3 gives a URL ending in page=3.
     */
    public void getTinTucData(int currentPage) {
        String url = "http://app.newsportal.example/service/bus/index.php?task=list&page=";
        getTinTucFromUrl(url, currentPage);
    }

	/**
	 * Shows the progress dialog and queues a JSON array request; a success only logs the response
	 * and reads its first element, and an error is only logged.
	 */
	public void getTinTucJSON(String url) {

        showpDialog();
        String tag_json_arry = "json_array_req";

        JsonArrayRequest req = new JsonArrayRequest(url,
                new Response.Listener<JSONArray>() {
                    @Override
                    public void onResponse(JSONArray response) {
                        Log.d(TAG, response.toString());
                        try {
                            response.getJSONObject(0);

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        VolleyLog.d(TAG, "Error: " + error.getMessage());
                    }
                });

        // Adding request to request queue
        AnalyticsApplication.getInstance().addToRequestQueue(req, tag_json_arry);
	}

    /**
     * Sends a GET for url plus page. A success appends the parsed items to the full list,
     * refreshes the view and rewrites the cache; an error restores currentPage and shows an alert.
     */
    private void getTinTucFromUrl(String url, int page) {

        showpDialog();
        String  tag_string_req = "string_req";

        StringRequest strReq = new StringRequest(Request.Method.GET, url + page,
                new Response.Listener<String>() {

                    @Override
                    public void onResponse(String response) {
                        Log.d(TAG, response.toString());

                        // When the server answers with this end marker, only the dialog is hidden:
                        // the lists and the cache are left as they were and currentPage keeps its
                        // advanced value.
                        if(!response.equals("Ket thuc danh sach.")) {
                            String id, title, alias, introText, urlThumb;
                            try {
                                // Each element must carry all five string fields; getString throws
                                // JSONException for a missing one, which ends the loop.
                                JSONArray jArray = new JSONArray(response);
                                for(int i = 0; i < jArray.length(); i++) {
                                    JSONObject jObject = jArray.getJSONObject(i);
                                    id = jObject.getString("id");
                                    title = jObject.getString("title");
                                    alias = jObject.getString("alias");
                                    introText = jObject.getString("introtext");
                                    urlThumb = jObject.getString("urlThumb");
                                    TinTuc t = new TinTuc();
                                    t.setId(id);
                                    t.setTitle(title);
                                    t.setAlias(alias);
                                    t.setIntro(introText);
                                    // The thumbnail path is prefixed with the site host to give a
                                    // full image URL.
                                    t.setImages("http://app.newsportal.example/" + urlThumb);
                                    // Items are appended, never replacing earlier ones, so
                                    // successive pages accumulate in the full list and in the
                                    // cache.
                                    MySharePreferences.tinTucList.add(t);
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                                // Items parsed before the failing element stay in the list, and
                                // the rebuild and cache write below still run.
                                alert.showAlertDialog(getActivity(), "Có lỗi xảy ra", "Không thể lấy về dữ liệu!", false);
                            }
                            displayedList.clear();
                            for(int k = 0; k < MySharePreferences.tinTucList.size(); k++) {
                                displayedList.add(MySharePreferences.tinTucList.get(k));
                            }
                            adapter.notifyDataSetChanged();
                            // Inside this listener, currentPage is the fragment field, not the
                            // page parameter. The "show more" handler advances that field
                            // before requesting, so the cache records the last requested page.
                            writeCache(MySharePreferences.tinTucList, currentPage);

                            // Scrolling to the count moves the view to the end, where the newly
                            // appended page sits.
                            listView.smoothScrollToPosition(adapter.getCount());
                            hidepDialog();
                        } else {
                            hidepDialog();
                        }



                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                VolleyLog.d(TAG, "Error: " + error.getMessage());
                // Puts the page back to the one before the failed request: field at 2, "show more"
                // raises it to 3, page 3 fails, so it returns to 2. A failed first load of page 1
                // leaves it at 0.
                currentPage = page - 1;
                alert.showAlertDialog(getActivity(), "Có lỗi xảy ra", "Không thể lấy về dữ liệu!", false);
                hidepDialog();
            }
        });

        // Adding request to request queue
        AnalyticsApplication.getInstance().addToRequestQueue(strReq, tag_string_req);
    }
	
    private void showpDialog() {
        pDialog.show();
    }

    private void hidepDialog() {
        pDialog.hide();
    }

	class ListViewListener implements ListView.OnItemClickListener {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, final int position,
				long id) {
            // This item is used only for the date sent to analytics.
            final TinTuc tinTuc = (TinTuc) parent.getAdapter().getItem(position);

            if(!isKeyboardOpen) {
                // Taken now because the list is cleared before the delayed transaction runs
                final TinTuc selected = displayedList.get(position);

                // The first tap opens the detail screen behind a full-screen ad; after that, the
                // ad is shown again once at least five minutes have passed since the last one.
                if (((MainActivity) getActivity()).isFirstTime) {
                    // showADmob

                    ((MainActivity) getActivity()).showAdMobFull();
                    // The Handler is created on the UI thread that delivers the click, while the
                    // Timer runs its task on a background thread; posting through the Handler
                    // brings the fragment transaction back to the UI thread.
                    final Handler handler = new Handler();
                    Timer timer = new Timer();
                    TimerTask task = new TimerTask() {
                        @Override
                        public void run() {
                            // Cancelling ends the timer's thread after this single run.
                            timer.cancel();
                            handler.post(new Runnable() {
                                public void run() {

                                    // The delayed commit may run after the activity has saved its
                                    // state, where commit() would throw, hence
                                    // commitAllowingStateLoss.
                                    MainActivity.fragmentManager.beginTransaction()
                                            .setCustomAnimations(R.animator.slide_in_from_right,R.animator.slide_out_to_left)
                                            .replace(R.id.frame_container, new TinTucDetailFragment(selected.getId())).commitAllowingStateLoss();
                                }
                            });
                        }
                    };
                    // The detail screen opens two seconds after the ad is requested.
                    timer.schedule(task, 2000);

                    ((MainActivity) getActivity()).isFirstTime = false;
                    ((MainActivity) getActivity()).startTime = ((MainActivity) getActivity()).elapsedTime = System.currentTimeMillis()/1000;
                } else {
                    ((MainActivity) getActivity()).elapsedTime = System.currentTimeMillis()/1000 - ((MainActivity) getActivity()).startTime;
                    // Times are in whole seconds: with startTime 1000, a tap at 1250 gives 250 and
                    // opens directly, while a tap at 1300 gives 300 and shows the ad, then resets
                    // startTime to 1300.
                    if (((MainActivity) getActivity()).elapsedTime >= 5 * 60) { // every 5 mins
                        // showADmob
                        ((MainActivity) getActivity()).showAdMobFull();
                        final Handler handler = new Handler();
                        Timer timer = new Timer();
                        TimerTask task = new TimerTask() {
                            @Override
                            public void run() {
                                timer.cancel();
                                handler.post(new Runnable() {
                                    public void run() {
                                        MainActivity.fragmentManager.beginTransaction()
                                                .setCustomAnimations(R.animator.slide_in_from_right,R.animator.slide_out_to_left)
                                                .replace(R.id.frame_container, new TinTucDetailFragment(selected.getId())).commitAllowingStateLoss();
                                    }
                                });
                            }
                        };
                        timer.schedule(task, 2000);

                        ((MainActivity) getActivity()).startTime = ((MainActivity) getActivity()).elapsedTime = System.currentTimeMillis() / 1000;
                    } else {
                        // No delay here, so a plain commit is used and the position is read before
                        // the list is cleared below.
                        MainActivity.fragmentManager.beginTransaction()
                                .setCustomAnimations(R.animator.slide_in_from_right,R.animator.slide_out_to_left)
                                .replace(R.id.frame_container, new TinTucDetailFragment(displayedList.get(position).getId())).commit();
                    }
                }
                GoogleAnalytic.sendActiontracker(MainActivity.mTracker,"Tin Tức Screen","View Tin_Tuc Item","Tin_Tuc Item: " + "Ngày " + tinTuc.getDate());
                // The list is emptied only after the transaction has been committed or scheduled,
                // which is why the delayed paths use the item captured earlier.
                displayedList.clear();
                adapter.notifyDataSetChanged();
            }
            // Runs on every tap, so a tap made while the keyboard was open only closes it and
            // resets the flag.
            InputMethodManager imm = (InputMethodManager)getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(textSearch.getWindowToken(), 0);
            isKeyboardOpen = false;
		}
	}

    /**
     * Returns the whole cache file with a newline after each line, or an empty string when the
     * file was missing or empty; it also sets tempFile, which writeCache relies on.
     */
    public String readCache() throws IOException {
        // Create a temp file
        File cDir = getActivity().getBaseContext().getCacheDir();
        tempFile = new File(cDir.getPath() + "/" + TEMP_FILE_NAME);

        // Create the file.
        if (!tempFile.exists()) {
            // A newly created file is empty, so the caller gets "" and fetches page 1.
            tempFile.createNewFile();
        }

        //Read text from file
        StringBuilder text = new StringBuilder();

        try {
            FileReader fReader = new FileReader(tempFile);
            BufferedReader bReader = new BufferedReader(fReader);

            String strLine;

            while ((strLine = bReader.readLine()) != null) {
                // readLine strips the line terminator, so it is added back to keep the record
                // lines apart.
                text.append(strLine + "\n");
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }

        return text.toString();
    }

    /**
     * Rewrites the cache as a header line count|page followed by one encoded record per item; two
     * items at page 3 give the header "2|3" followed by two record lines.
     */
    public void writeCache(ArrayList<TinTuc> list, int currentPage) {

        try {
            // Passing false overwrites the file, so it always holds the full current list and
            // never a repeated one.
            FileWriter writer = new FileWriter(tempFile, false);

            String output = "";
            // First line contains size of array and current page
            output += list.size() + "|" + currentPage + "\n";

            // Every field is Uri-encoded, which readCache undoes with Uri.decode in the same
            // order.
            for(int i = 0; i < list.size(); i++) {
                output += Uri.encode(list.get(i).getId()) + "|" + Uri.encode(list.get(i).getTitle()) + "|" + Uri.encode(list.get(i).getAlias()) + "|" + Uri.encode(list.get(i).getIntro()) + "|" + Uri.encode(list.get(i).getImages()) + "\n";
            }

            // Writes the content to the file
            writer.write(output);

            writer.flush();

            writer.close();

        } catch (IOException e) {
            e.printStackTrace();
        }
    }

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {

		super.onCreateOptionsMenu(menu, inflater);
	}

	@Override
	public void onPrepareOptionsMenu(Menu menu) {

		super.onPrepareOptionsMenu(menu);

		// Hides the toolbar actions this screen does not use; each lookup expects the item to
		// exist in the menu.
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
		int id = item.getItemId();

		// Every selection is passed to the base class, so no menu item is handled here.
		return super.onOptionsItemSelected(item);
	}

    @Override
    public void onResume() {
        super.onResume();
        // Sends the screen name each time the fragment resumes, not only on first creation.
        GoogleAnalytic.sendScreenName(MainActivity.mTracker,"Tin Tức Screen");
    }
}
