/*
 * Shows a list of entertainment items, taken from a cache file when it has content and otherwise
 * fetched as JSON over HTTP with Volley. The items live in the static
 * MySharePreferences.relaxList, which the adapter displays; both paths clear and refill that list
 * in place, then notify the adapter. After a fetch that parses fully, writeCache saves the list as
 * a header line and one '|'-separated, URI-encoded line per item, the format onCreateView parses
 * back. readCache must run before writeCache because it sets tempFile. Tapping an item opens its
 * link, trying the market app before the plain URL.
 */
package com.telvadex.hnbus.slidingmenu.fragment.giaitri;

import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.StringRequest;
import com.telvadex.hnbus.AnalyticsApplication;
import com.telvadex.hnbus.MainActivity;
import com.telvadex.hnbus.R;
import com.telvadex.hnbus.object.giaitri.Relax;
import com.telvadex.hnbus.object.giaitri.RelaxListAdapter;
import com.telvadex.hnbus.ulti.AlertDialogManager;
import com.telvadex.hnbus.ulti.GoogleAnalytic;
import com.telvadex.hnbus.ulti.MySharePreferences;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RelaxFragment extends Fragment {
	// Log tag
    public static final String TAG = RelaxFragment.class.getSimpleName();
    /**
     * Built in onCreateView and shown only while a fetch is in flight.
     */
    private ProgressDialog pDialog;
    private ListView listView;
    private RelaxListAdapter adapter;
    TextView showMoreResult;

    /**
     * Set by readCache; writeCache writes to whatever file this points at.
     */
    File tempFile;
	AlertDialogManager alert = new AlertDialogManager();
	private final String TEMP_FILE_NAME = "giaitri.txt";
	
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.activity_relax, container, false);
		// Add this line in your code to set up the menu overflow
		setHasOptionsMenu(true);
		pDialog = new ProgressDialog(getActivity());
        pDialog.setMessage("Vui lòng đợi...");
        pDialog.setCancelable(false);
		MainActivity.toolbar.setNavigationIcon(getResources().getDrawable(
				R.drawable.btn_menu));
		MainActivity.actionBar.setTitle("GIẢI TRÍ");
		((MainActivity) getActivity()).actionBarTitle.setText("GIẢI TRÍ");
		MainActivity.toolbar.setNavigationOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				MainActivity.mDrawerLayout
						.openDrawer(MainActivity.mDrawerLinear);
				GoogleAnalytic.sendActiontracker(MainActivity.mTracker, "Giải Trí Screen", "Press Button",
						"Menu Button");
			}
		});
		
		listView = (ListView) rootView.findViewById(R.id.list_result_relax);
		// The adapter holds the shared static list, so refilling that list in place followed by
		// notifyDataSetChanged is enough to redraw.
		adapter = new RelaxListAdapter(getActivity(), MySharePreferences.relaxList, false,
				MainActivity.mTracker);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new RelaxFragment.ListViewListener());
		
		try {
			// readCache creates an empty file on first run, so "" means no cache yet and leads to
			// a fetch. Any non-empty cache is used, so the network is not asked again while the
			// file has content.
			String rs = readCache();
			if (!rs.equals("")){
				// First line is the header "size|page", items follow
				String[] splits = rs.split("\n");
				MySharePreferences.relaxList.clear();
				// Each line splits into six '|' fields. writeCache encodes each value, so a '|' or
				// newline inside a value stays in it; the limit -1 keeps an empty catname at the end.
				for (int i = 1; i < splits.length; i++){
					// For example the line "5|Hi%7Cthere|u|i|44|" gives six parts, with
					// contents[1] decoding to "Hi|there" and contents[5] to "".
					String[] contents = splits[i].replaceAll("[\n]", "").split("[|]", -1);
					Relax object = new Relax();
					object.setId(Uri.decode(contents[0]));
					object.setTitle(Uri.decode(contents[1]));
					object.setUrl(Uri.decode(contents[2]));
					object.setImage(Uri.decode(contents[3]));
					object.setCat_id(Uri.decode(contents[4]));
					object.setCatname(Uri.decode(contents[5]));
					MySharePreferences.relaxList.add(object);
				}
				adapter.notifyDataSetChanged();
			}else{
				getRelaxData();
			}
		} catch (IOException e) {
			// readCache catches its own read errors, so only creating the cache file can throw
			// here; then neither the cache nor the network fills the list.
			e.printStackTrace();
		}
		
		((MainActivity) getActivity()).destroyBusState();
		return rootView;
	}
	class ListViewListener implements AdapterView.OnItemClickListener, AbsListView.OnScrollListener{

		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {
			
		}

		@Override
		public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
			
		}

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// The item comes from the adapter at the tapped position.
			Relax r = (Relax) parent.getAdapter().getItem(position);
			
			Intent intent = new Intent(Intent.ACTION_VIEW);
			int index = r.getUrl().indexOf("id=");
			// A URL with no id is no store link: it opens as it is
			String idRelax = index < 0 ? "" : r.getUrl().substring(index, r.getUrl().length());
			intent.setData(Uri.parse(index < 0 ? r.getUrl() : "market://details?" + idRelax));
			// Try the market app first, then fall back to the web URL
			if(!MyStartActivity(intent)) {
			    // The same intent is reused with only its data replaced, so the action stays
			    // ACTION_VIEW.
			    intent.setData(Uri.parse(r.getUrl()));
			    if(!MyStartActivity(intent)) {
			        Toast.makeText(getActivity().getApplicationContext(), "Could not open Android market, please install the market app.", Toast.LENGTH_SHORT).show();
			    }
			}
			GoogleAnalytic.sendActiontracker(MainActivity.mTracker, "Giải Trí Screen", "View Giai_Tri Item", "Giai_Tri Item: " + r.getTitle());
		}
	}
	public void getRelaxData(){
		// The category is fixed in the query string, so this screen always asks for the same set.
		getRelaxFromUrl("http://clip.publisher.example/api/banner?cat_id=44");
	}
	
	/**
	 * The request runs asynchronously: the dialog is shown before it is queued and hidden in both
	 * the success and the error callback.
	 */
	private void getRelaxFromUrl(String url){
		 showpDialog();
         // The tag goes with the request into the application's shared queue.
         String tag_string_req = "string_req";
		 
		 StringRequest strReq = new StringRequest(Request.Method.GET, url, new Response.Listener<String>() {
	            @Override
	            public void onResponse(String response) {
	                Log.d(TAG, response.toString());
	                try {
	                	JSONObject obj = new JSONObject(response);
		                // Parsing json array response
		                // loop through each json object
		        		JSONArray jArray = obj.getJSONArray("result");
		        		
		        		MySharePreferences.relaxList.clear();
		        		for (int i = 0; i < jArray.length(); i++) {
		        			JSONObject jObject = jArray.getJSONObject(i);
		        			// getString throws JSONException when a key is missing, so one
		        			// incomplete item ends the loop with the earlier items kept in the
		        			// list and the cache left unwritten.
		        			String id = jObject.getString("id");
		        			String title = jObject.getString("title");
		        			String url = jObject.getString("url");
		        			String image = jObject.getString("image");
		        			String cat_id = jObject.getString("cat_id");
		        			String catname = jObject.getString("catname");
		        			Relax r = new Relax();
		        			r.setId(id);
		        			r.setTitle(title);
		        			r.setUrl(url);
		        			r.setImage(image);
		        			r.setCat_id(cat_id);
		        			r.setCatname(catname);
		        			
		        			MySharePreferences.relaxList.add(r);
		        		}
		        		// Only a list read whole is cached, so after a failure the next open asks
		        		// again. The page is always written as 1. tempFile is set by readCache,
		        		// which onCreateView calls before any fetch.
		        		writeCache(MySharePreferences.relaxList,1);
	        		
	                } catch (JSONException e) {
	                    // A screen left before the answer came (a rotation) has no activity to show it on
	                    if (getActivity() != null)
	                        alert.showAlertDialog(getActivity(), "Rất tiếc", "Không thể lấy về dữ liệu!", false);
	                e.printStackTrace();
	                }
	                // This runs after both a full parse and a failed one, so a list cut short by a
	                // parse error is still shown.
	                adapter.notifyDataSetChanged();
	                hidepDialog();
        		}
        	}, new Response.ErrorListener() {
               @Override
               public void onErrorResponse(VolleyError error) {
                   // A network error leaves the list as it was, neither cleared nor refilled.
                   VolleyLog.d(TAG, "Error: " + error.getMessage());
                   if (getActivity() != null)
                       alert.showAlertDialog(getActivity(), "Rất tiếc", "Không thể lấy về dữ liệu!", false);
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
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
    }
	 @Override
	 public void onPrepareOptionsMenu(Menu menu) {
	     //Setting the icons visibility as false in options menu
	     super.onPrepareOptionsMenu(menu);

	     // As in the other screens, each id must exist in the inflated menu; this screen also
	     // hides the share item.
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
		switch(item.getItemId()){
		}
		return super.onOptionsItemSelected(item);
	}
	public void onResume(){
		super.onResume();
		GoogleAnalytic.sendScreenName(MainActivity.mTracker, "Giải Trí Screen");
	}
	/**
	 * Builds the path in the app cache directory and creates the file if it is missing, so a new
	 * or empty file returns "". getActivity must be non-null, so the fragment must be attached
	 * when this runs.
	 */
	public String readCache() throws IOException{
		File cDir = getActivity().getBaseContext().getCacheDir(); 
		tempFile = new File(cDir.getPath() + "/" + TEMP_FILE_NAME);
		if ( !tempFile.exists() ) {
			tempFile.createNewFile();
		}
		StringBuilder text = new StringBuilder();
		try {
			FileReader fReader = new FileReader(tempFile);
			BufferedReader bReader = new BufferedReader(fReader);
			String strLine;
			// readLine strips line breaks, so appending "\n" restores one after every line, the
			// last included, which the split in onCreateView relies on.
			while ((strLine = bReader.readLine()) != null) {
				text.append(strLine+"\n");
			}
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return text.toString();
	}
	/**
	 * Rewrites the whole file each time, since append is false. Two items give "2|1\n" followed by
	 * two item lines.
	 */
	public void writeCache(ArrayList<Relax> list, int currentPage){
		try {
			FileWriter writer = new FileWriter(tempFile, false);
			String output = "";
			// Readers skip this header by starting at the second line; they do not check the count
			// it holds.
			output += list.size() + "|" + currentPage +"\n";
			// Each value is encoded, so a '|' or line break in it cannot split it
			for (int i = 0; i < list.size(); i++){
				// Uri.encode turns '|' into %7C and a line break into %0A, so a title "A|B" is
				// stored as "A%7CB" and the six-field split still holds.
				output += Uri.encode(list.get(i).getId()) + "|" + Uri.encode(list.get(i).getTitle()) + "|" + Uri.encode(list.get(i).getUrl()) + "|"
						+ Uri.encode(list.get(i).getImage()) + "|" + Uri.encode(list.get(i).getCat_id()) + "|" + Uri.encode(list.get(i).getCatname()) + "\n";
			}
			writer.write(output);
			writer.flush();
			writer.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	/**
	 * Returns false instead of throwing when no activity handles the intent, letting the caller
	 * try the next URI.
	 */
	private boolean MyStartActivity(Intent aIntent) {
	    try
	    {
	        startActivity(aIntent);
	        return true;
	    }
	    catch (ActivityNotFoundException e)
	    {
	        return false;
	    }
	}
}
