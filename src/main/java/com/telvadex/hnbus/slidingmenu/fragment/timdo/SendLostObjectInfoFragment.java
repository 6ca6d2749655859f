/*
 * Builds the form screen, checks that a title and a date are present, and posts the title, date
 * and content to the server through the app's Volley queue. While the request runs, a
 * non-cancellable progress dialog covers the form, and each listener hides it. On success the
 * shared list in MySharePreferences and the lostObject.txt cache file are both emptied before the
 * screen is replaced by a new FindLostObjectFragment. On failure the form stays filled and a
 * warning dialog appears, so the user can send again.
 */
package com.telvadex.hnbus.slidingmenu.fragment.timdo;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.android.volley.Request.Method;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.StringRequest;
import com.telvadex.hnbus.AnalyticsApplication;
import com.telvadex.hnbus.MainActivity;
import com.telvadex.hnbus.R;
import com.telvadex.hnbus.ulti.AlertDialogManager;
import com.telvadex.hnbus.ulti.InfoDialogManager;
import com.telvadex.hnbus.ulti.MySharePreferences;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

/**
 * The form for reporting a lost or found item: title, date and description, sent to the server
 * as a new lost item. Once it is sent, the list opens again from the server's first page, where
 * the new item comes first.
 */
public class SendLostObjectInfoFragment extends Fragment {
	/**
	 * Volley's debug log in the error listener uses this as its tag.
	 */
	public static final String TAG = SendLostObjectInfoFragment.class.getSimpleName();
	/**
	 * The address that send() posts to; the fields travel in the form body that getParams builds,
	 * not in this address.
	 */
	private static final String SEND_URL = "http://clip.busapp.example/appbus/index.php?task=senditem";
	private ProgressDialog pDialog;
	EditText title, content;
	TextView date;
	/**
	 * Holds the date the user picked; send() reads the year and the formatted date from the
	 * picker, not from the date TextView.
	 */
	DatePickerFragment datePicker;

	public SendLostObjectInfoFragment() {
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.activity_send_lost_object, container, false);
		// Without this call, onPrepareOptionsMenu below is never called and the activity's action
		// items stay visible on this screen.
		setHasOptionsMenu(true);
		pDialog = new ProgressDialog(getActivity());
		pDialog.setMessage("Vui lòng đợi...");
		pDialog.setCancelable(false);

		// The toolbar is a static shared with the other screens, so this screen sets its own icon
		// and click listener each time its view is built.
		MainActivity.toolbar.setNavigationIcon(getResources().getDrawable(R.drawable.btn_back));
		MainActivity.actionBar.setTitle("GỬI ĐỒ BỊ MẤT");
		((MainActivity) getActivity()).actionBarTitle.setText("GỬI ĐỒ BỊ MẤT");
		MainActivity.toolbar.setNavigationOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				backToList();
			}
		});

		title = (EditText) rootView.findViewById(R.id.send_lost_object_title);
		content = (EditText) rootView.findViewById(R.id.send_lost_object_content);
		date = (TextView) rootView.findViewById(R.id.send_lost_object_date);
		// The picker is created once per view and keeps its chosen date between taps, so opening
		// it again changes the earlier choice rather than starting over.
		datePicker = new DatePickerFragment(date);
		date.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				datePicker.show(getActivity().getSupportFragmentManager(), "datePicker");
			}
		});
		rootView.findViewById(R.id.send_lost_object_button).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				send();
			}
		});
		return rootView;
	}

	private void send() {
		// Only the title and the date are required; the content may be empty. A title of only
		// spaces trims to "" and counts as missing, and a year of 0 means no date was picked.
		if (title.getText().toString().trim().equals("") || datePicker.getYear() == 0) {
			new InfoDialogManager().showAlertDialog(getActivity(), "Rất tiếc", "Bạn chưa nhập tên đồ vật hoặc ngày tháng!", false);
			return;
		}
		// The dialog is shown before the request is queued, so the user cannot tap send a second
		// time while the first request is in flight.
		pDialog.show();
		StringRequest strReq = new StringRequest(Method.POST, SEND_URL, new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
				pDialog.hide();
				// The list shows its cache rather than asking the server, so the cache is emptied
				MySharePreferences.lostObjectList.clear();
				// The file may already be missing; File.delete then just returns false, and the
				// result is ignored either way.
				new File(AnalyticsApplication.getInstance().getCacheDir(), "lostObject.txt").delete();
				// A form left before the answer came (a rotation) has no activity to show it on
				if (getActivity() != null)
					new InfoDialogManager().showAlertDialog(getActivity(), "Cảm ơn bạn", "Thông tin đồ vật đã được gửi!", true);
				// The list that opens now finds neither cached rows nor a cache file, so it asks
				// the server again.
				backToList();
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				// No navigation happens here, so the typed fields stay as they were for another
				// try.
				VolleyLog.d(TAG, "Error: " + error.getMessage());
				pDialog.hide();
				if (getActivity() != null)
					new AlertDialogManager().showAlertDialog(getActivity(), "Có lỗi xảy ra", "Không thể gửi dữ liệu!", false);
			}
		}) {
			@Override
			protected Map<String, String> getParams() {
				Map<String, String> params = new HashMap<String, String>();
				params.put("title", title.getText().toString().trim());
				// The date goes in the text format the picker produces.
				params.put("date", datePicker.getDateFormat());
				params.put("content", content.getText().toString().trim());
				return params;
			}
		};
		// Volley delivers both listeners on the main thread, so they can touch the dialog and
		// views directly.
		AnalyticsApplication.getInstance().addToRequestQueue(strReq, "string_req");
	}

	private void backToList() {
		// The form is replaced rather than popped and is not added to the back stack, so the
		// system back key does not bring the form back.
		MainActivity.fragmentManager.beginTransaction()
				.setCustomAnimations(R.animator.slide_in_from_left, R.animator.slide_out_to_right)
				.replace(R.id.frame_container, new FindLostObjectFragment()).commit();
	}

	@Override
	public void onPrepareOptionsMenu(Menu menu) {
		super.onPrepareOptionsMenu(menu);
		// This screen shows none of the activity's action items
		for (int id : new int[] { R.id.action_search, R.id.action_delete, R.id.action_map, R.id.action_favorite_on,
				R.id.action_favorite_off, R.id.action_share, R.id.action_upload, R.id.action_settings }) {
			menu.findItem(id).setVisible(false);
		}
	}
}
