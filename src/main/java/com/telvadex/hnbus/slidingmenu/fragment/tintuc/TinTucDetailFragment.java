/*
 * Shows one bus news article in a WebView, taking it from a cache file in the app's cache
 * directory when its id is found there, and otherwise fetching it as JSON over HTTP with Volley.
 * onCreateView sets up the toolbar and WebView, then calls readCache, which also sets the tempFile
 * that writeCache later writes to, so readCache must run before any fetch completes. A fetched
 * article is rendered as HTML and appended to a shared in-memory list, and the whole list is
 * rewritten to the file. The back button returns to the news list, sometimes after a full-screen
 * ad and a two-second delay, and the share action sends the article's text.
 */
package com.telvadex.hnbus.slidingmenu.fragment.tintuc;

import android.app.ProgressDialog;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v7.app.ActionBarActivity;
import android.support.v7.widget.Toolbar;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.android.volley.Request.Method;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.StringRequest;
import com.telvadex.hnbus.AnalyticsApplication;
import com.telvadex.hnbus.MainActivity;
import com.telvadex.hnbus.R;
import com.telvadex.hnbus.object.tintuc.TinTuc;
import com.telvadex.hnbus.ulti.GoogleAnalytic;
import com.telvadex.hnbus.ulti.MySharePreferences;
import com.telvadex.hnbus.ulti.ShareHelper;
import com.telvadex.hnbus.webapp.WebAppInterface;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

public class TinTucDetailFragment extends Fragment {

	public static final String TAG = TinTucDetailFragment.class.getSimpleName();
	/**
	 * Each of these is overwritten with the matching field of a parsed response before it is used
	 * to build the page.
	 */
	private String idTin = "idTin", title = "title", alias = "alias", introText = "introText", fullText = "fullText", date_original = "date_original", urlThumb = "image";
	private ProgressDialog pDialog;
	WebView myWebView;
	private String id;
	private final String TEMP_FILE_NAME = "tintuc_detail.txt";
	/**
	 * Set by readCache and then used by writeCache.
	 */
	File tempFile;
	// Empty until the article is loaded, so that a share before then sends the link alone
	String summary = "";
	private String fromParent;
	private boolean iSearch;
	private String name, description;
	public TinTucDetailFragment(){}
	public TinTucDetailFragment(String idTin)
	{
		id = idTin;
		// The system hands the arguments back when it recreates the fragment
		Bundle args = new Bundle();
		args.putString("idTin", idTin);
		setArguments(args);
	}
	/**
	 * This constructor stores no arguments bundle, so onCreateView leaves id as it stands in the
	 * field.
	 */
	public TinTucDetailFragment(String name, String description, String fromParent, boolean iSearch)
	{
		this.name = name;
		this.description = description;
		this.fromParent = fromParent;
		this.iSearch = iSearch;
	}
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.activity_tin_tuc_detail,container, false);
		// Reading the bundle here restores the id after recreation, when only the no-argument
		// constructor runs.
		if (getArguments() != null)
			id = getArguments().getString("idTin");
		// Tạo button back của action bar trở về
		((ActionBarActivity) getActivity()).getSupportActionBar().setHomeAsUpIndicator(R.drawable.btn_back);
		setHasOptionsMenu(true);
		pDialog = new ProgressDialog(getActivity());
		pDialog.setMessage("Vui lòng đợi...");
		pDialog.setCancelable(false);
		Toolbar toolbar = (Toolbar) getActivity().findViewById(R.id.toolbar);
		 toolbar.setNavigationIcon(getResources().getDrawable(R.drawable.btn_back));
		 toolbar.setTitle("TIN TỨC BUS");
		 ((MainActivity) getActivity()).actionBarTitle.setText("TIN TỨC BUS");
		((ActionBarActivity) getActivity()).setSupportActionBar(toolbar);
		toolbar.setNavigationOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBack();
				GoogleAnalytic.sendActiontracker(MainActivity.mTracker,"Tin tức bus chi tiết Screen","Press Button","Back Button");
			}
		});
		
		myWebView = (WebView) rootView.findViewById(R.id.webview_tin_tuc);
		myWebView.getSettings().setJavaScriptEnabled(true);
		WebAppInterface i = new WebAppInterface(getActivity().getApplicationContext());
		// Before API 17 a page's script could reach every public method of the bridge through
		// reflection, and the article comes over plain HTTP
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1)
			myWebView.addJavascriptInterface(i, "Android");
		// A plain WebViewClient keeps link loads inside this WebView instead of handing them to
		// another app.
		myWebView.setWebViewClient(new WebViewClient());
		// readCache can throw while creating the file; the catch below then runs, and neither the
		// cache nor the network loads the article.
		try {
			String rs =readCache();
			if(!rs.equals(""))
			{
				boolean search = false;
				// Piece 0 is the record count that writeCache writes first, so the search starts
				// at 1; e.g. "2---5|A---9|B---" splits into "2", "5|A" and "9|B", and id 9 matches
				// at j = 2.
				String string[] = rs.split("---");				
				for (int j=1;j<string.length;j++)
				{
					// The line breaks that readCache adds are removed before the id is split from
					// the encoded HTML at the '|'.
					String content[] = string[j].replaceAll("[\n]", "").split("[|]");
					if(content[0].equals(id))
					{
						search = true;
						summary = Uri.decode(content[1]);
						myWebView.loadData(summary, "text/html; charset=UTF-8", null);
						break;
					}
				}
				if(!search)
					getTinTucDetail(id);
			}
			else 
				getTinTucDetail(id); 			
		} catch (IOException e) {
			e.printStackTrace();
		}
		
		return rootView;
	}
	public void onBack()
	{
		// The first back press of a session always shows the ad and starts the timing; later
		// presses show it only once 300 seconds have passed since the last ad.
		if(((MainActivity)getActivity()).isFirstTime)
		{
			((MainActivity)getActivity()).showAdMobFull();
			final Handler handle = new Handler();
			Timer timer = new Timer();
			// The Handler was made on the main thread, so the timer thread posts the fragment swap
			// back there 2000 ms after the ad is requested; commitAllowingStateLoss doesn't throw
			// if the activity saved its state meanwhile.
			timer.schedule(new TimerTask() {
				@Override
				public void run() {
					// Cancelling ends the timer's thread after this single run.
					timer.cancel();
					handle.post(new Runnable() {
						public void run() {
							
							MainActivity.fragmentManager.beginTransaction()
							.setCustomAnimations(R.animator.slide_in_from_left, R.animator.slide_out_to_right)
							.replace(R.id.frame_container, new TinTucFragment())
							.commitAllowingStateLoss();
						}
					});
				}
			}, 2000);
			((MainActivity)getActivity()).isFirstTime = false;
			((MainActivity)getActivity()).elapsedTime = ((MainActivity)getActivity()).startTime = System.currentTimeMillis()/1000;
		}
		else
		{
			((MainActivity)getActivity()).elapsedTime = System.currentTimeMillis()/1000 - ((MainActivity)getActivity()).startTime;
			// elapsedTime is in seconds since the last ad, since both times are epoch milliseconds
			// divided by 1000.
			if(((MainActivity)getActivity()).elapsedTime>=300)
			{
				((MainActivity)getActivity()).showAdMobFull();
				final Handler handle = new Handler();
				Timer timer = new Timer();
				timer.schedule(new TimerTask() {
					@Override
					public void run() {
						timer.cancel();
						handle.post(new Runnable() {
							public void run() {
								
								MainActivity.fragmentManager.beginTransaction()
								.setCustomAnimations(R.animator.slide_in_from_left, R.animator.slide_out_to_right)
								.replace(R.id.frame_container, new TinTucFragment())
								.commitAllowingStateLoss();
							}
						});
					}
				}, 2000);
				((MainActivity)getActivity()).elapsedTime = ((MainActivity)getActivity()).startTime = System.currentTimeMillis()/1000;
			}
			else
			{
				// No ad is due, so the swap happens at once with a normal commit.
				MainActivity.fragmentManager.beginTransaction()
				.setCustomAnimations(R.animator.slide_in_from_left, R.animator.slide_out_to_right)
				.replace(R.id.frame_container, new TinTucFragment())
				.commit();
			}
		}
	}
	/**
	 * The progress dialog stays up until either listener hides it; Volley calls both listeners on
	 * the main thread, so they may touch the WebView.
	 */
	private void getTinTucDetail(String id) {
		// Tag used to cancel the request
		showpDialog();
		String tag_string_req = "string_req";

		
		String url = "http://news.example/service/bus/index.php?task=content&id="+id;
		StringRequest strReq = new StringRequest(Method.GET,url,
				new Response.Listener<String>() {

					@Override
					public void onResponse(String response) {
						Log.d(TAG, response.toString());
						try {
							JSONObject jObject = new JSONObject(response);
							idTin = jObject.getString("cid");
							title = jObject.getString("title");
							alias = jObject.getString("alias");
							introText = jObject.getString("introtext");
							fullText = jObject.getString("fulltext");
							date_original = jObject.getString("date_original");
							summary = "<html><title>"+title+"</title><body><h2>"+title+"</h2>"+date_original+"<br/><br/>"+fullText+"</body></html>";
							myWebView.loadData(summary, "text/html; charset=UTF-8", null);
							TinTuc t = new TinTuc();
							t.setId(idTin);
							t.setFulltext(summary);
							// Only a successfully parsed article reaches the list and the file;
							// the whole list, not just this item, is written and replaces the
							// file's contents.
							MySharePreferences.tinTucDetailList.add(t);
							writeCache(MySharePreferences.tinTucDetailList);
						
						} catch (JSONException e) {
							e.printStackTrace();
						}
						// This runs after a JSONException too, so a bad response still closes the
						// dialog.
						hidepDialog();
					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						VolleyLog.d(TAG, "Error: " + error.getMessage());
						hidepDialog();
					}
				});

		// Adding request to request queue
		AnalyticsApplication.getInstance().addToRequestQueue(strReq,
				tag_string_req);
	}

	private void showpDialog() {
		pDialog.show();
	}

	private void hidepDialog() {
		pDialog.hide();
	}
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		super.onCreateOptionsMenu(menu, inflater);
	}
	/**
	 * Every action named here is hidden; of the menu actions, this screen handles only share,
	 * below.
	 */
	public void onPrepareOptionsMenu(Menu menu) {
		super.onPrepareOptionsMenu(menu);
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
		MenuItem uploadItem = menu.findItem(R.id.action_upload);
		uploadItem.setVisible(false);
		MenuItem settingItem = menu.findItem(R.id.action_settings);
		settingItem.setVisible(false);
	}
	public boolean onOptionsItemSelected(MenuItem item) {
		// Handle item selection
		switch (item.getItemId()) {
		case R.id.action_share:
			String url = "https://play.google.com/store/apps/details?id=com.telvadex.hnbus";
			String message1 ="";
			// Html.fromHtml turns the page into plain text; before any article loads, summary is
			// empty and this message is just the two line breaks.
			String message2 = "\n\n"+Html.fromHtml(summary);
			ShareHelper share = new ShareHelper(getActivity(), url, message1, message2);
			share.share();
			GoogleAnalytic.sendActiontracker(MainActivity.mTracker,"Chi tiết tin tức Screen","Press Button","Share Button");
			break;
		default:
			break;
		}
		return super.onOptionsItemSelected(item);
	}
	public String readCache() throws IOException
	{
		File cDir = getActivity().getBaseContext().getCacheDir();
		tempFile = new File(cDir.getPath() + "/" + TEMP_FILE_NAME);
		FileReader fReader = null;
		// Creating a missing file means a first run reads an empty string, which onCreateView
		// treats as a cache miss.
		if(!tempFile.exists())
			tempFile.createNewFile();
		StringBuilder text = new StringBuilder();
		try {
			fReader = new FileReader(tempFile);
		     
			BufferedReader bReader = new BufferedReader(fReader);
			String strLine;
			while ((strLine = bReader.readLine()) != null)   
			{
				// Every line gets a "\n" back, which onCreateView strips again before matching.
				text.append(strLine+"\n");
			}
		}
		
	  catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	  // A read error is only printed, and whatever was read up to then is returned.
	  return text.toString();	  
	}
	
	
	public void writeCache(ArrayList<TinTuc> list)
	{
		// Write a file
		FileWriter writer;
		try {
			// Passing false truncates the file, so after each fetch it holds exactly the in-memory
			// list.
			writer = new FileWriter(tempFile, false);
			String output = "";
			// The leading count is the piece that the reader skips at index 0.
			output = output + list.size()+"---";
			for (int i = 0;i<list.size();i++)
			{
				// Encoded so that a '|', a line break or "---" in the article cannot split its record
				output = output+ list.get(i).getId()+"|"+Uri.encode(list.get(i).getFulltext()).replace("-", "%2D")+"---";
			}
			writer.write(output);
			writer.flush();
			writer.close();
			
		} catch (IOException e) {
			e.printStackTrace();
		}		
	}
	@Override
	public void onResume() {
		super.onResume();
		// Sent on every resume, not only on creation.
		GoogleAnalytic.sendScreenName(MainActivity.mTracker,"Chi tiết tin tức bus Screen");
	}
	/**
	 * Accessors for the values taken by the four-argument constructor.
	 */
	public String getFromParent() {
		return fromParent;
	}
	public void setFromParent(String fromParent) {
		this.fromParent = fromParent;
	}
	public boolean isiSearch() {
		return iSearch;
	}
	public void setiSearch(boolean iSearch) {
		this.iSearch = iSearch;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getDescription() {
		return description;
	}
	public void setDescription(String description) {
		this.description = description;
	}
}
