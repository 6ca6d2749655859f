/*
 * Shows one route notice in a WebView. It looks for the notice's HTML in a file in the app cache
 * directory, keyed by id. If there is no entry, it fetches JSON from the bus service with Volley,
 * builds a page from it, and adds it to a shared list that is rewritten whole into that file.
 * readCache must run before writeCache, because it sets the file that writeCache writes to. The
 * back button returns to the route list, sometimes after a fullscreen ad timed through fields on
 * MainActivity, and the share action sends the store link with the notice as plain text.
 */
package com.telvadex.hnbus.slidingmenu.fragment.lotrinh;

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

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.StringRequest;
import com.telvadex.hnbus.AnalyticsApplication;
import com.telvadex.hnbus.MainActivity;
import com.telvadex.hnbus.R;
import com.telvadex.hnbus.object.lotrinh.LoTrinh;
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
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

public class LoTrinhDetailFragment extends Fragment {
	WebView myWebView;
	/**
	 * id selects the notice to load; the other three are set only by the four-argument constructor
	 * and the setters.
	 */
	private String id, name, description, fromParent;
	private boolean iSearch;
	public static final String TAG = LoTrinhDetailFragment.class
			.getSimpleName();
	private ProgressDialog pDialog;
	/**
	 * Each is replaced by the matching JSON field of a fetched notice; only title, date_original
	 * and fullText go into the built page.
	 */
	private String idTin = "idTin";
	private String title = "title";
	private String alias = "alias";
	private String introText = "introText";
	private String fullText = "fullText";
	private String date_original = "date_original";
	private String urlThumb = "image";
	// Empty until the notice is loaded, so that a share before then sends the link alone
	String summary = "";
	/**
	 * Set by readCache and reused by writeCache, so readCache has to run first.
	 */
	File tempFile;
	private final String TEMP_FILE_NAME = "lotrinh_detail.txt";

	public LoTrinhDetailFragment() {
	}

	/**
	 * onCreateView prefers the argument over the field, so the id survives a recreation that goes
	 * through the empty constructor.
	 */
	public LoTrinhDetailFragment(String idTin) {
		id = idTin;
		// The system hands the arguments back when it recreates the fragment
		Bundle args = new Bundle();
		args.putString("idTin", idTin);
		setArguments(args);
	}

	/**
	 * Sets no arguments and no id, so these values live only in the instance fields.
	 */
	public LoTrinhDetailFragment(String name, String description,
			String fromParent, boolean iSearch) {
		this.name = name;
		this.description = description;
		this.fromParent = fromParent;
		this.iSearch = iSearch;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.activity_lo_trinh_detail,
				container, false);
		// Overrides any id set directly on the field.
		if (getArguments() != null) {
			id = getArguments().getString("idTin");
		}
		((ActionBarActivity) getActivity()).getSupportActionBar()
				.setHomeAsUpIndicator(R.drawable.btn_back);
		setHasOptionsMenu(true);

		// Progress dialog
		pDialog = new ProgressDialog(getActivity());
		pDialog.setMessage("Vui lòng đợi...");
		pDialog.setCancelable(false);

		// The toolbar belongs to the activity, so the back icon, title and click listener set here
		// replace those of the previous screen.
		Toolbar toolbar = (Toolbar) getActivity().findViewById(R.id.toolbar);

		toolbar.setNavigationIcon(getResources().getDrawable(R.drawable.btn_back));
		toolbar.setTitle("TIN LỘ TRÌNH");
		((MainActivity) getActivity()).actionBarTitle.setText("TIN LỘ TRÌNH");

		((ActionBarActivity) getActivity()).setSupportActionBar(toolbar);

		toolbar.setNavigationOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBack();

				GoogleAnalytic.sendActiontracker(MainActivity.mTracker,
						"Lộ trình chi tiết Screen", "Press Button",
						"Back Button");
			}
		});

		myWebView = (WebView) rootView.findViewById(R.id.webview_lo_trinh);
		myWebView.getSettings().setJavaScriptEnabled(true);
		// Before API 17 a page's script could reach every public method of the bridge through
		// reflection, and the notice comes over plain HTTP
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
			myWebView.addJavascriptInterface(
					new WebAppInterface(getActivity().getApplicationContext()),
					"Android");
		}
		myWebView.setWebViewClient(new WebViewClient());

		try {
			// readCache creates the file when it is missing, so an empty result means nothing is
			// cached and goes straight to a fetch.
			String rs = readCache();

			if (!rs.equals("")) {
				boolean search = false;

				// Cache format: count---id|html---id|html---..., the html encoded by writeCache
				String[] splits = rs.split("---");
				// Index 0 holds the record count and is skipped. readCache adds a line break after
				// each line, so breaks are stripped before splitting on '|'. For example,
				// "1---12|a%2Db---" read back with a break splits into "1", "12|a%2Db" and "\n".
				// With id 12, the second record matches and decodes to a-b.
				for (int i = 1; i < splits.length; i++) {
					String[] contents = splits[i].replaceAll("[\n]", "").split(
							"[|]");

					if (contents[0].equals(id)) {
						summary = Uri.decode(contents[1]);

						myWebView.loadData(summary, "text/html; charset=UTF-8",
								null);

						search = true;
						break;
					}
				}

				// No record for this id; the fetch will add one to the cache.
				if (!search) {
					getLoTrinhDetail(id);
				}
			} else {
				getLoTrinhDetail(id);
			}
		} catch (IOException e) {
			e.printStackTrace();
		}

		return rootView;
	}

	/**
	 * Uses MainActivity's isFirstTime and startTime to decide whether to show a fullscreen ad
	 * before replacing this screen with the route list.
	 */
	public void onBack() {
		if (((MainActivity) getActivity()).isFirstTime) {
			((MainActivity) getActivity()).showAdMobFull();

			// Go back to the list 2 seconds after showing the fullscreen ad
			final Handler handle = new Handler();

			// The TimerTask runs on the timer's own thread. The transaction is therefore posted
			// through a Handler made on the thread that calls onBack, which is the main thread for
			// the toolbar click. commitAllowingStateLoss lets it go through even if the activity
			// saved its state during the 2 seconds.
			Timer timer = new Timer();
			timer.schedule(new TimerTask() {
				@Override
				public void run() {
					timer.cancel();
					handle.post(new Runnable() {
						public void run() {
							MainActivity.fragmentManager
									.beginTransaction()
									.setCustomAnimations(
											R.animator.slide_in_from_left,
											R.animator.slide_out_to_right)
									.replace(R.id.frame_container,
											new LoTrinhFragment())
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

			// Times are in whole seconds, so 300 means five minutes since startTime. With
			// startTime 1000, a back at 1299 goes straight to the list, while one at 1300 shows
			// the ad and restarts the count.
			if (((MainActivity) getActivity()).elapsedTime >= 300) {
				((MainActivity) getActivity()).showAdMobFull();

				// Go back to the list 2 seconds after showing the fullscreen ad
				final Handler handle = new Handler();

				Timer timer = new Timer();
				timer.schedule(new TimerTask() {
					@Override
					public void run() {
						timer.cancel();
						handle.post(new Runnable() {
							public void run() {
								MainActivity.fragmentManager
										.beginTransaction()
										.setCustomAnimations(
												R.animator.slide_in_from_left,
												R.animator.slide_out_to_right)
										.replace(R.id.frame_container,
												new LoTrinhFragment())
										.commitAllowingStateLoss();
							}
						});
					}
				}, 2000);

				((MainActivity) getActivity()).startTime = ((MainActivity) getActivity()).elapsedTime = (System
						.currentTimeMillis() / 1000);
			} else {
				// No ad is due, so the list replaces this screen at once with a plain commit.
				MainActivity.fragmentManager
						.beginTransaction()
						.setCustomAnimations(R.animator.slide_in_from_left,
								R.animator.slide_out_to_right)
						.replace(R.id.frame_container, new LoTrinhFragment())
						.commit();
			}
		}
	}

	/**
	 * The dialog stays up until one of the two listeners hides it; Volley delivers both on the
	 * main thread, where the WebView can be touched.
	 */
	private void getLoTrinhDetail(String id) {
		showpDialog();

		String tag_string_req = "string_req";
		String url = "http://api.busapp.example/service/bus/index.php?task=content&id=" + id;
		StringRequest strReq = new StringRequest(Request.Method.GET, url,
				new Response.Listener<String>() {

					@Override
					public void onResponse(String response) {
						Log.d(TAG, response.toString());

						try {
							// Turns each char back into its Latin-1 byte and reads those bytes as
							// UTF-8, which recovers the Vietnamese text when the response body was
							// decoded as Latin-1.
							String rs = new String(response.getBytes("ISO-8859-1"), "UTF-8");

							JSONObject jObject = new JSONObject(rs);

							idTin = jObject.getString("cid");
							title = jObject.getString("title");
							alias = jObject.getString("alias");
							introText = jObject.getString("introtext");
							fullText = jObject.getString("fulltext");
							date_original = jObject.getString("date_original");

							// summary is both the page shown and what the share action later turns
							// into plain text.
							summary = "<html><title>" + title
									+ "</title><body><h2>" + title + "</h2>"
									+ date_original + "<br/><br/>" + fullText
									+ "</body></html>";

							myWebView.loadData(summary,
									"text/html; charset=UTF-8", null);

							LoTrinh t = new LoTrinh();
							t.setId(idTin);
							t.setFulltext(summary);

							// The shared list gains one record per fetch, and writeCache rewrites
							// the whole file from it, so the file holds exactly what the list
							// holds at that moment.
							MySharePreferences.lotrinhDetailList.add(t);

							writeCache(MySharePreferences.lotrinhDetailList);
						} catch (JSONException e) {
							e.printStackTrace();
						} catch (UnsupportedEncodingException e) {
							e.printStackTrace();
						}

						// Also reached after a JSON or encoding failure, so those do not leave the
						// dialog open.
						hidepDialog();
					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						VolleyLog.d(TAG, "Error: " + error.getMessage());
						hidepDialog();
					}
				});

		AnalyticsApplication.getInstance().addToRequestQueue(strReq,
				tag_string_req);
	}

	private void showpDialog() {
		pDialog.show();
	}

	private void hidepDialog() {
		pDialog.hide();
	}

	/**
	 * Besides returning the contents, this sets tempFile for writeCache. Every line read gets a
	 * trailing break, so a non-empty result always ends with one.
	 */
	public String readCache() throws IOException {
		File cDir = getActivity().getBaseContext().getCacheDir();
		tempFile = new File(cDir.getPath() + "/" + TEMP_FILE_NAME);

		if (!tempFile.exists()) {
			tempFile.createNewFile();
		}

		StringBuilder text = new StringBuilder();

		try {
			FileReader fReader = new FileReader(tempFile);
			BufferedReader bReader = new BufferedReader(fReader);
			String strLine;

			while ((strLine = bReader.readLine()) != null) {
				// readLine drops the breaks, and re-adding them means the caller must strip them
				// before comparing ids.
				text.append(strLine + "\n");
			}
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}

		return text.toString();
	}

	public void writeCache(ArrayList<LoTrinh> list) {
		try {
			// false truncates the file, so each write replaces all earlier records.
			FileWriter writer = new FileWriter(tempFile, false);

			String output = "";

			// The count leads the records and ends with the separator, which is why onCreateView
			// starts reading at index 1.
			output += list.size() + "---";
			for (int i = 0; i < list.size(); i++) {
				// Encoded so that a '|', a line break or "---" in the notice cannot split its record
				output += list.get(i).getId() + "|"
						+ Uri.encode(list.get(i).getFulltext()).replace("-", "%2D") + "---";
			}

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

		// Hides every action listed here; share is not among them, so it stays available for
		// onOptionsItemSelected.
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

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case R.id.action_share:
			String url = "https://play.google.com/store/apps/details?id=com.telvadex.hnbus";
			String message1 = "";
			// Html.fromHtml reduces the fetched or cached page to its text, dropping tags such as
			// the h2 heading markup.
			String message2 = "\n\n" + Html.fromHtml(summary);

			ShareHelper share = new ShareHelper(getActivity(), url, message1,
					message2);
			share.share();

			GoogleAnalytic.sendActiontracker(MainActivity.mTracker,
					"Chi tiết lộ trình Screen", "Press Button", "Share Button");
			break;
		}

		// After sharing, the item still goes to the superclass, whose result is returned.
		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onResume() {
		super.onResume();

		// Sent on every resume, including returns from the share chooser, not only on first
		// display.
		GoogleAnalytic.sendScreenName(MainActivity.mTracker,
				"Chi tiết lộ trình Screen");
	}

	/**
	 * Accessors for the values passed to the four-argument constructor; id has no accessor.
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
