/*
 * Shows the details of one lost item. It reads the item id from the fragment arguments, fetches
 * the item's JSON through the shared Volley queue, fills the title, date and content views, and
 * adds one 200dp network image for each comma-separated thumb name. It also takes over the
 * activity's toolbar with a back arrow, hides every menu action it looks up, and reports screen
 * views and back presses to analytics. Going back replaces the content frame with the lost-item
 * list. When MainActivity's isFirstTime flag is set, or at least 300 seconds have passed since its
 * startTime, a full-screen ad is shown first and the switch waits 2 seconds.
 */
package com.telvadex.hnbus.slidingmenu.fragment.timdo;

import android.app.ProgressDialog;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v7.app.ActionBarActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.NetworkImageView;
import com.android.volley.toolbox.StringRequest;
import com.telvadex.hnbus.AnalyticsApplication;
import com.telvadex.hnbus.MainActivity;
import com.telvadex.hnbus.R;
import com.telvadex.hnbus.ulti.AlertDialogManager;
import com.telvadex.hnbus.ulti.GoogleAnalytic;

import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

public class FindLostObjectDetailFragment extends Fragment {
	// Log tag
	public static final String TAG = FindLostObjectDetailFragment.class
			.getSimpleName();
	/**
	 * Created in onCreateView, so showpDialog and hidepDialog may only run after the view has been
	 * created.
	 */
	private ProgressDialog pDialog;

	// Alert Dialog Manager
	private AlertDialogManager alert = new AlertDialogManager();
	private LinearLayout layoutImage;

	TextView title, date, content;

	/**
	 * Image file names from the most recent response, replaced on each successful parse.
	 */
	String _thumbs[];
	int index = 0;
	private String id;

	/**
	 * The id is kept in the field and in the arguments, but onCreateView reads it back from the
	 * arguments.
	 */
	public FindLostObjectDetailFragment(String id) {
		this.id = id;
		// The system hands the arguments back when it recreates the fragment
		Bundle args = new Bundle();
		args.putString("id", id);
		setArguments(args);
	}

	/**
	 * This is the constructor the framework calls when it recreates the fragment, so the id then
	 * comes only from the saved arguments.
	 */
	public FindLostObjectDetailFragment() {
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		View rootView = inflater.inflate(R.layout.activity_lost_object_detail,
				container, false);
		// When arguments are present they take precedence over the id set by the constructor.
		if (getArguments() != null)
			id = getArguments().getString("id");

		// The dialog can't be dismissed by the user; it closes only through hidepDialog in the
		// request callbacks.
		pDialog = new ProgressDialog(getActivity());
		pDialog.setMessage("Vui lòng đợi...");
		pDialog.setCancelable(false);
		((ActionBarActivity) getActivity()).getSupportActionBar()
				.setHomeAsUpIndicator(R.drawable.btn_back);
		// Without this, onPrepareOptionsMenu is never called and the activity's actions would stay
		// visible.
		setHasOptionsMenu(true);
		
		// The toolbar belongs to the activity's layout, not rootView, so it is found through
		// getActivity().
		Toolbar toolbar = (Toolbar) getActivity().findViewById(R.id.toolbar);
		toolbar.setNavigationIcon(getResources().getDrawable(
				R.drawable.btn_back));
		toolbar.setTitle("Tìm Đồ Bị Mất".toUpperCase());
		((MainActivity) getActivity()).actionBarTitle
				.setText("Tìm Đồ Bị Mất".toUpperCase());
		((ActionBarActivity) getActivity()).setSupportActionBar(toolbar);

		toolbar.setNavigationOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				onBack();
				GoogleAnalytic
				.sendActiontracker(MainActivity.mTracker, "Tìm đồ chi tiết Screen",
						"Press Button", "Back Button");
			}
		});
		
		title = (TextView) rootView.findViewById(R.id.lost_object_detail_title);
		date = (TextView) rootView.findViewById(R.id.lost_object_detail_date);
		content = (TextView) rootView
				.findViewById(R.id.lost_object_detail_content);
		layoutImage = (LinearLayout) rootView
				.findViewById(R.id.linear_horizontal_image_detail);

		// This runs last because the response callback writes into title, date, content and
		// layoutImage, which must already be found.
		getLostObjectDetailData();

		return rootView;
	}
	
	/**
	 * With startTime at 1000 s, a back press at 1250 s gives elapsedTime 250 and switches at once.
	 * A press at 1300 s gives 300, so the ad is shown, the switch waits 2 s and startTime becomes
	 * 1300.
	 */
	public void onBack() {
		if (((MainActivity) getActivity()).isFirstTime) {
			((MainActivity) getActivity()).showAdMobFull();
			// The Handler is bound to the calling main thread, so the posted transaction runs
			// there and not on the Timer's background thread.
			final Handler handle = new Handler();
			Timer timer = new Timer();
			timer.schedule(new TimerTask() {
				@Override
				public void run() {
					// The Timer is cancelled after its single run, which lets its thread end.
					timer.cancel();
					handle.post(new Runnable() {
						@Override
						public void run() {
							// About 2 seconds later the activity may already have saved its state,
							// where a plain commit() throws IllegalStateException;
							// commitAllowingStateLoss does not.
							MainActivity.fragmentManager
									.beginTransaction()
									.setCustomAnimations(
											R.animator.slide_in_from_left,
											R.animator.slide_out_to_right)
									.replace(R.id.frame_container,
											new FindLostObjectFragment())
											.commitAllowingStateLoss();
						}
					});
				}
			}, 2000);
			((MainActivity) getActivity()).isFirstTime = false;
			((MainActivity) getActivity()).startTime = System
					.currentTimeMillis() / 1000;
			((MainActivity) getActivity()).elapsedTime = ((MainActivity) getActivity()).startTime;
		} else {
			((MainActivity) getActivity()).elapsedTime = System
					.currentTimeMillis() / 1000 - ((MainActivity) getActivity()).startTime;
			// Show the full-screen ad again at most every 300 seconds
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
										.setCustomAnimations(
												R.animator.slide_in_from_left,
												R.animator.slide_out_to_right)
										.replace(R.id.frame_container,
												new FindLostObjectFragment())
												.commitAllowingStateLoss();
							}
						});
					}
				}, 2000);
				((MainActivity) getActivity()).startTime = System
						.currentTimeMillis() / 1000;
				((MainActivity) getActivity()).elapsedTime = ((MainActivity) getActivity()).startTime;
			} else {
				// Without an ad, the switch happens synchronously inside the click, so a plain
				// commit is used.
				MainActivity.fragmentManager
						.beginTransaction()
						.setCustomAnimations(R.animator.slide_in_from_left,
								R.animator.slide_out_to_right)
						.replace(R.id.frame_container,
								new FindLostObjectFragment()).commit();
			}
		}

	}

	/**
	 * The detail address is the detail base with the item id appended.
	 */
	public void getLostObjectDetailData() {
		getLostObjectFromUrl(ConstantURL.OBJECT_DETAIL_URL + id);
	}

	/**
	 * Shows the progress dialog and queues a GET request. Both the success and the error callback
	 * hide the dialog again.
	 */
	private void getLostObjectFromUrl(final String url) {
		showpDialog();

		// Tag used to cancel the request
		String tag_string_req = "string_req";

		// Volley delivers these listeners on the main thread, so the views can be updated
		// directly.
		StringRequest strReq = new StringRequest(Request.Method.GET, url,
				new Response.Listener<String>() {

					@Override
					public void onResponse(String response) {
						Log.d(TAG, response.toString());

						try {
							JSONObject jObject = new JSONObject(response
									.toString());
							// The value is not kept, but a missing "id" key still throws
							// JSONException and sends the parse to the error alert.
							jObject.getString("id");
							String _title = jObject.getString("title");
							String _content = jObject.getString("content");
							String _date = jObject.getString("date");
							String _thumb = jObject.getString("thumb");
							// For example, "a.jpg,b.jpg" yields two names and two images. An empty
							// thumb string yields one empty name.
							_thumbs = _thumb.split(",");
							title.setText(_title);
							date.setText(_date);
							content.setText(_content);

							// Each name adds a new view to layoutImage; views from an earlier load
							// are not removed.
							for (int i = 0; i < _thumbs.length; i++) {
								getImageFromUrl(ConstantURL.IMAGE_URL
										+ _thumbs[i]);
							}

						} catch (JSONException e) {
							e.printStackTrace();
							// A screen left before the answer came (a rotation) has no activity to show it on
							if (getActivity() != null)
								alert.showAlertDialog(getActivity(), "Có lỗi xảy ra",
										"Không thể lấy về dữ liệu!", false);
						}
						// This is reached both after a successful parse and after a JSON failure.
						hidepDialog();

					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						VolleyLog.d(TAG, "Error: " + error.getMessage());
						if (getActivity() != null)
							alert.showAlertDialog(getActivity(), "Có lỗi xảy ra",
									"Không thể lấy về dữ liệu!", false);
						hidepDialog();
					}
				});

		// The tag lets requests queued under "string_req" be cancelled together.
		AnalyticsApplication.getInstance().addToRequestQueue(strReq,
				tag_string_req);

	}

	/**
	 * Builds one fixed-size NetworkImageView for the URL and appends it to the horizontal image
	 * row. It uses getActivity(), so it needs an attached activity.
	 */
	public void getImageFromUrl(String url) {
		ImageLoader imageLoader = AnalyticsApplication.getInstance()
				.getImageLoader();
		NetworkImageView imageView = new NetworkImageView(getActivity());
		// The listener shows the placeholder while loading and the alert icon if the load fails.
		imageLoader.get(url, ImageLoader.getImageListener(imageView,
				R.drawable.icn_menu_none, android.R.drawable.ic_dialog_alert));
		imageView.setImageUrl(url, imageLoader);
		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		lp.addRule(RelativeLayout.CENTER_IN_PARENT);
		// The 200dp size is converted to pixels; at density 2.0 this gives 400 px.
		lp.width = (int) getSizeInPx(200);
		lp.height = (int) getSizeInPx(200);
		imageView.setPadding(1, 1, 1, 1);
		imageView.setScaleType(ImageView.ScaleType.FIT_XY);
		imageView.setLayoutParams(lp);
		layoutImage.addView(imageView);
	}

	/**
	 * Converts dp to pixels with the screen density. For example, 200 at density 1.5 returns
	 * 300.0.
	 */
	public float getSizeInPx(int dpi) {
		Resources r = getResources();
		return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
				dpi, r.getDisplayMetrics());
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		super.onCreateOptionsMenu(menu, inflater);
	}

	@Override
	public void onPrepareOptionsMenu(Menu menu) {
		super.onPrepareOptionsMenu(menu);

		// Each item id looked up here must exist in the activity's menu; findItem returns null
		// otherwise and setVisible would throw.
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
		
		MenuItem shareItem = menu.findItem(R.id.action_share);
		shareItem.setVisible(false);

		MenuItem settingItem = menu.findItem(R.id.action_settings);
		settingItem.setVisible(false);
	}

	/**
	 * The check avoids calling show() on a dialog that is already showing.
	 */
	private void showpDialog() {
		if (!pDialog.isShowing())
			pDialog.show();
	}

	/**
	 * hide() keeps the dialog object so that showpDialog can show it again later.
	 */
	private void hidepDialog() {
		if (pDialog.isShowing())
			pDialog.hide();
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		return super.onOptionsItemSelected(item);
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// Sent each time the fragment resumes, not only on its first display.
		GoogleAnalytic.sendScreenName(MainActivity.mTracker,
				"Chi tiết đồ bị mất Screen");
	}
}
