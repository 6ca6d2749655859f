/*
 * Builds the app-info screen: a feedback email link, a developer link, a WebView that renders a
 * fixed HTML description, and four icons plus a "show all" label that open store pages through
 * vMoreApp. The inflated rootView is kept between onCreateView calls and cleared only in
 * onDestroy, but every listener and toolbar setting is reapplied on each call.
 * onPrepareOptionsMenu hides the activity's menu items, and user actions and screen views are
 * reported through GoogleAnalytic with MainActivity's shared tracker. The inner SendEmail class
 * fills in a recipient, a subject and a body carrying the device name and API level, then opens an
 * email chooser.
 */
package com.telvadex.hnbus.slidingmenu.fragment.info;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Html;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.telvadex.hnbus.MainActivity;
import com.telvadex.hnbus.R;
import com.telvadex.hnbus.ulti.GoogleAnalytic;

public class AppInfoFragment extends Fragment {
	TextView emailTextView, webTextView;
	String input;
	private WebView webview;
	TextView showMoreTitle, showAll;
	ImageView icon1, icon2, icon3, icon4;
	/**
	 * Cached layout: reused on later onCreateView calls so the view tree is inflated at most once
	 * per fragment instance, and released in onDestroy.
	 */
	View rootView;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// A null inflater falls back to the activity's system inflater service, which requires the
		// fragment to be attached.
		if (inflater == null)
			inflater = (LayoutInflater) getActivity().getSystemService(
					Context.LAYOUT_INFLATER_SERVICE);
		if (rootView == null) {
			rootView = inflater.inflate(R.layout.fragment_app_info, container,
					false);
		}
		// Lookups and listener setup run on every call, even when rootView was reused, so the
		// listeners set here replace earlier ones rather than stacking.
		emailTextView = (TextView) rootView.findViewById(R.id.app_info_email);
		emailTextView.setText(Html
				.fromHtml("Email: <a href = \"mailto:\">support@devstudio.example </a>"));
		emailTextView.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// A new SendEmail is created per click; its fields are filled by send itself, so
				// there is no state carried over from earlier clicks.
				new SendEmail().send();
				GoogleAnalytic.sendActiontracker(MainActivity.mTracker,
						"Thông Tin Ứng Dụng Screen", "Press Email Link",
						"support@devstudio.example");

			}
		});
		webTextView = (TextView) rootView.findViewById(R.id.app_info_nha_phat_trien);
		webTextView.setText(Html
				.fromHtml("Nhà phát triển: <a href = \"www.devstudio.example\">Devstudio</a>"));
		webTextView.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Opens the developer site with ACTION_VIEW; unlike the store links, this start is
				// not guarded against a missing handler.
				Intent intent = new Intent(Intent.ACTION_VIEW);
				intent.setData(Uri.parse("http://www.devstudio.example"));

				startActivity(intent);
				GoogleAnalytic.sendActiontracker(MainActivity.mTracker,
						"Thông Tin Ứng Dụng Screen", "Press Website Link",
						"www.devstudio.example");

			}
		});
		webview = (WebView) rootView.findViewById(R.id.web_view_app_info);
		// The description is passed as a format argument rather than as the format string, so any
		// percent sign inside it is not treated as a conversion; the result is the HTML padded
		// with one space on each side.
		final String htmlText = " %s ";
		input = "<html><body><font color = \"#3B72FF\"><div align = \"justify\">" + "<p align=\"justify\">"
				+ "Bạn đang ở Hà Nội, hay ở bất cứ đâu khi đặt chân đến Hà Nội, bạn là sinh viên, học sinh hay bất cứ ngành nghề gì? Dù bạn có di chuyển bằng xe Bus ở nội thành hay không thì bạn cũng nên dùng ứng dụng Xe Bus Hà Nội của chúng tôi, sẽ giúp ích cho bạn rất nhiều."
				+ "<br/>"
				+ "<h4><font face=\"verdana\">VỚI CÁC TÍNH NĂNG NỔI TRỘI:</font></h4>"
				+ "- Giúp bạn dễ dàng tìm được đường đi tối ưu bằng xe buýt trên địa bàn Hà Nội. (tìm số tuyến, tên tuyến đường mà xe bus đi qua)"
				+ "<br/>"
				+ "- Cho phép bạn cập nhật thông tin xe sắp tới điểm dừng tại tất cả các điểm dừng xe buýt trên toàn thành phố."
				+ "<br/>"
				+ "- Tra cứu thông tin về các tuyến bus, điểm dừng, điểm bán vé, điểm đỗ xe … ngay cả khi offline."
				+ "<br/>"
				+ "- Cho phép bạn đánh dấu những tuyến Bus, điểm bán vé, đỗ xe,  quen thuộc"
				+ "<br/>"
				+ "- Tổng đài hỗ trợ khách hàng online tất cả các ngày trong tuần."
				+ "<br/>"
				+ "- Các thông tin lien quan đến lộ trình các tuyến bus, thay đổi, tăng cường."
				+ "<h4><font face=\"verdana\">ĐẶC BIỆT ỨNG DỤNG CÒN TÍCH HỢP CÁC TÍNH NĂNG:</font></h4>"
				+ "- Thông tin các tuyến taxi trên địa bàn Hà Nội"
				+ "<br/>"
				+ "- Bạn ngồi xe bus, bạn có thể học luật giao thông đường bộ, quy chế xử phạt, nghị định chính phủ về luật giao thông, an toàn giao thông."
				+ "<br/>"
				+ "- Thông tin các tuyến xe liên tỉnh ở các bến xe trên địa bàn Hà Nội đi các tỉnh trong cả nước."
				+ "<br/>"
				+ "- Hỗ trợ đường dây nóng các cơ quan công an ở mỗi địa bàn mà các bạn đi qua."
				+ "<br/>"
				+ "<font face=\"verdana\"><i>- CÓ MỘT TÍNH NĂNG ĐẶC BIỆT LÀ: TÌM ĐỒ BỊ MẤT.</i></font> Bạn mất đồ, nhặt được đồ, (CMTND, vé xe, hay bất cứ vật gì), bạn có thể tìm kiếm hoặc chia sẻ ngay trên ứng dụng, với lượng lớn người dùng, biết đâu đó bạn sẽ tìm thấy, hoặc người mất của tìm thấy ngay trên ứng dụng này."
				+ "<br/>"
				+ "<br/>"
				+ "Và nhiều tính năng hữu ích khác, bạn hãy download về và sử dụng."
				+ "<br/>"
				+ "<br/>"
				+ "Chúng tôi luôn luôn mong muốn mang lại những ứng dụng thật sự hữu ích và có giá trị cao cho người dùng."
				+ "<br/>"
				+ "Rất mong được sự đóng góp ý kiến để ứng dụng của chúng tôi hoàn thiện hơn."
				+ "<br/>"
				+ "<br/>"
				+ "<div align =\"left\">"
				+ "Mọi chi tiết xin gửi qua email:"
				+ "</div>"
				+ " support@devstudio.example"
				+ "<br/>"
				+ "<br/>"
				+ "Xin cảm ơn."
				+ "</p>"
				+ "</div>"
				+ "</font></body></html>";

		webview.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
		webview.setBackgroundColor(Color.rgb(255, 235, 59));
		webview.getSettings().setRenderPriority(
				android.webkit.WebSettings.RenderPriority.HIGH);
		webview.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
		// Devices on KitKat (API 19) or newer draw the WebView on a hardware layer; older ones use
		// a software layer.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			webview.setLayerType(View.LAYER_TYPE_HARDWARE, null);
		} else {
			webview.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
		}
		// A null base URL and null history URL load the HTML directly as UTF-8 text, so the
		// Vietnamese characters in the string render as written.
		webview.loadDataWithBaseURL(null, String.format(htmlText, input),
				"text/html", "UTF-8", null);
		webview.setWebViewClient(new WebViewClient() {
			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				// Requests one more redraw of the WebView 1000 ms after the page reports finished.
				webview.postInvalidateDelayed(1000);
			}

		});
		
		// Each field is bound to the next-numbered layout id: icon1 to icon2, and so on up to
		// icon4 to icon5.
		icon1 = (ImageView) rootView.findViewById(R.id.icon2);
		icon2 = (ImageView) rootView.findViewById(R.id.icon3);
		icon3 = (ImageView) rootView.findViewById(R.id.icon4);
		icon4 = (ImageView) rootView.findViewById(R.id.icon5);

		icon1.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {

				// Pressing dims the icon to half opacity, and lifting restores it and opens the
				// store page. Returning true for every event is what keeps the ACTION_DOWN stream
				// coming to this listener so ACTION_UP arrives.
				switch (event.getAction()) {
				// When user touch the buttons
				case MotionEvent.ACTION_DOWN:
					v.setAlpha(0.5f);
					break;
				// When touch is end
				case MotionEvent.ACTION_UP:
					v.setAlpha(1f);
					vMoreApp("https://play.google.com/store/apps/details?id=com.telvadex.xosocom");
					GoogleAnalytic.sendActiontracker(MainActivity.mTracker,
							"Thông Tin Ứng Dụng Screen", "Xem ứng dụng 1",
							"xổ số");
					break;
				}

				// Consuming every event means no separate click listener on this view would fire.
				return true;

			}
		});
		
		icon2.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {

				// Same press-and-release pattern as icon1, for the second store page.
				switch (event.getAction()) {
				// When user touch the buttons
				case MotionEvent.ACTION_DOWN:
					v.setAlpha(0.5f);
					break;
				// When touch is end
				case MotionEvent.ACTION_UP:
					v.setAlpha(1f);
					vMoreApp("https://play.google.com/store/apps/details?id=com.telvadex.tigia");
					GoogleAnalytic.sendActiontracker(MainActivity.mTracker,
							"Thông Tin Ứng Dụng Screen", "Xem ứng dụng 2",
							"tỉ giá");
					break;
				}

				return true;

			}
		});
		
		icon3.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {

				// Same press-and-release pattern as icon1, for the third store page.
				switch (event.getAction()) {
				// When user touch the buttons
				case MotionEvent.ACTION_DOWN:
					v.setAlpha(0.5f);
					break;
				// When touch is end
				case MotionEvent.ACTION_UP:
					v.setAlpha(1f);
					vMoreApp("https://play.google.com/store/apps/details?id=com.telvadex.boinotruoi");
					GoogleAnalytic.sendActiontracker(MainActivity.mTracker,
							"Thông Tin Ứng Dụng Screen", "Xem ứng dụng 3",
							"bói nốt ruồi");
					break;
				}

				return true;

			}
		});
		
		icon4.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {

				// Same press-and-release pattern as icon1, for the fourth store page.
				switch (event.getAction()) {
				// When user touch the buttons
				case MotionEvent.ACTION_DOWN:
					v.setAlpha(0.5f);
					break;
				// When touch is end
				case MotionEvent.ACTION_UP:
					v.setAlpha(1f);
					vMoreApp("https://play.google.com/store/apps/details?id=com.telvadex.cotuong");
					GoogleAnalytic.sendActiontracker(MainActivity.mTracker,
							"Thông Tin Ứng Dụng Screen", "Xem ứng dụng 4",
							"cờ tướng");
					break;
				}

				return true;

			}
		});
		showMoreTitle = (TextView) rootView.findViewById(R.id.app_info_xem_tat_ca_title);
		showAll = (TextView) rootView.findViewById(R.id.app_info_xem_tat_ca);
		
		// Set điều kiện lặp đi lặp lai
		showMoreTitle.setSelected(true);

		// hyo click vào show All
		showAll.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {

				// Same dim-on-press pattern; the release opens the developer's store listing
				// instead of a single app.
				switch (event.getAction()) {
				// When user touch the buttons
				case MotionEvent.ACTION_DOWN:
					v.setAlpha(0.5f);
					break;
				// When touch is end
				case MotionEvent.ACTION_UP:
					v.setAlpha(1f);
					vMoreApp("https://play.google.com/store/apps/dev?id=8414105821730633575");
					GoogleAnalytic.sendActiontracker(MainActivity.mTracker,
							"Thông Tin Ứng Dụng Screen", "Xem nhà phát triển",
							"devstudio");
					break;
				}

				return true;

			}
		});
		
		// Tao fragment car nay de no co the tao dc cai options
		setHasOptionsMenu(true);
		// The navigation icon and the titles are static or activity-wide, so this screen sets them
		// on each view creation to replace whatever the previous screen left.
		MainActivity.toolbar.setNavigationIcon(getResources().getDrawable(
				R.drawable.btn_menu));
		MainActivity.actionBar.setTitle("THÔNG TIN ỨNG DỤNG");
		((MainActivity) getActivity()).actionBarTitle
				.setText("THÔNG TIN ỨNG DỤNG");

		// Click vào button Menu
		MainActivity.toolbar
				.setNavigationOnClickListener(new View.OnClickListener() {

					public void onClick(View v) {
						// Opens the shared drawer from the activity's static references.
						MainActivity.mDrawerLayout
								.openDrawer(MainActivity.mDrawerLinear);
						GoogleAnalytic.sendActiontracker(MainActivity.mTracker,
								"Thông Tin Ứng Dụng Screen", "Press Button",
								"Menu Button");

					}
				});

		// implement when destroy bus state fragment
		((MainActivity) getActivity()).destroyBusState();

		return rootView;
	}
	
	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {

		super.onCreateOptionsMenu(menu, inflater);
	}

	@Override
	public void onPrepareOptionsMenu(Menu menu) {

		MenuItem item;
		// Every item id below must exist in the menu, because findItem's result is used without a
		// null check.
		super.onPrepareOptionsMenu(menu);
		item = menu.findItem(R.id.action_search);
		item.setVisible(false);

		item = menu.findItem(R.id.action_delete);
		item.setVisible(false);

		item = menu.findItem(R.id.action_share);
		item.setVisible(false);

		item = menu.findItem(R.id.action_map);
		item.setVisible(false);

		item = menu.findItem(R.id.action_upload);
		item.setVisible(false);

		item = menu.findItem(R.id.action_favorite_on);
		item.setVisible(false);

		item = menu.findItem(R.id.action_favorite_off);
		item.setVisible(false);

		item = menu.findItem(R.id.action_settings);
		item.setVisible(false);

	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onResume() {
		super.onResume();
		// Sends the screen name on every resume, not just on first display, so returning to this
		// screen counts again.
		GoogleAnalytic.sendScreenName(MainActivity.mTracker,
				"Thông Tin Ứng Dụng Screen");
	}
	
	/**
	 * Starts an ACTION_VIEW intent for the given URI. If both start attempts throw
	 * ActivityNotFoundException, a short centered toast says the market app is not installed.
	 */
	public void vMoreApp(String chuoi) {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setData(Uri
				.parse(chuoi));
		if (!MyStartActivity(intent)) {
			intent.setData(Uri
					.parse(chuoi));
			if (!MyStartActivity(intent)) {
				// The application context keeps the toast independent of this fragment's view, but
				// getActivity must still be non-null here.
				Context context = getActivity().getApplicationContext();
				CharSequence text = "Bạn chưa cài đặt ứng dụng Market...";
				int duration = Toast.LENGTH_SHORT;
				Toast toast = Toast.makeText(context, text, duration);
				toast.setGravity(Gravity.CENTER_HORIZONTAL
						| Gravity.CENTER_VERTICAL, 0, 0);
				toast.show();
			}

		}
	}
	
	/**
	 * Turns the missing-handler exception into a false result; other exceptions from startActivity
	 * still propagate.
	 */
	private boolean MyStartActivity(Intent aIntent) {
		try {
			startActivity(aIntent);
			return true;
		} catch (ActivityNotFoundException e) {
			return false;
		}
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		// Dropping the cached view means the next instance inflates afresh.
		rootView = null;
	}
	
	/**
	 * Holds the email fields; send must be used instead of calling composeEmail directly, since
	 * the fields are only set by initEmail.
	 */
	class SendEmail {
		private String emailTo;
		private String subject;
		private String content;

		public void send() {
			initEmail();
			composeEmail(new String[] { emailTo }, subject, content);
		}

		public void composeEmail(String[] addresses, String subject,
				String content) {
			Intent intent = new Intent(Intent.ACTION_SENDTO);
			intent.setData(Uri.parse("mailto:")); // only email apps should
													// handle this
			intent.putExtra(Intent.EXTRA_EMAIL, addresses);
			intent.putExtra(Intent.EXTRA_SUBJECT, subject);
			intent.putExtra(Intent.EXTRA_TEXT, content);
			// When no app resolves the mailto intent, nothing is shown and the click silently does
			// nothing.
			if (intent.resolveActivity(getActivity().getApplicationContext()
					.getPackageManager()) != null) {
				// Wraps the intent in a chooser titled "sending email" and starts it with request
				// code 1.
				startActivityForResult(Intent.createChooser(intent,
						"Đang gửi email"), 1);
			}
		}

		/**
		 * init email
		 */
		public void initEmail() {
			emailTo = "support@devstudio.example";
			subject = "Góp ý Ứng dụng Xe Bus Hà Nội";
			// The body holds the app's store link, a blank area for feedback, and then the device
			// name and numeric API level.
			content = "https://play.google.com/store/apps/details?id=com.telvadex.hnbus"
					+ "\n"
					+ "\n"
					+ "Ý kiến đóng góp:"
					+ "\n"
					+ "\n"
					+ "\n"
					+ "\n"
					+ "\n"
					+ "Được gửi từ thiết bị: "
					+ getDeviceName()
					+ "\n"
					+ "Version: "
					+ getDeviceVersion();
		}

		// This method will return the phone's android version.
		public int getDeviceVersion() {
			// Returns the numeric API level, for example 19, not the release name.
			return Build.VERSION.SDK_INT;
		}

		// This method will return the name of the user's android phone.
		public String getDeviceName() {
			// The check is case-sensitive: manufacturer "abc" with model "abc X1" returns "Abc
			// X1", while model "X1" returns "Abc X1" built from both parts.
			String manufacturer = Build.MANUFACTURER;
			String model = Build.MODEL;
			if (model.startsWith(manufacturer)) {
				return capitalize(model);
			} else {
				return capitalize(manufacturer) + " " + model;
			}
		}

		private String capitalize(String s) {
			// Null or empty input gives an empty string; otherwise only the first character is
			// uppercased, so "abc def" becomes "Abc def".
			if (s == null || s.length() == 0) {
				return "";
			}
			char first = s.charAt(0);
			if (Character.isUpperCase(first)) {
				return s;
			} else {
				return Character.toUpperCase(first) + s.substring(1);
			}
		}

	}

}
