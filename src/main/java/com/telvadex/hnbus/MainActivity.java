package com.telvadex.hnbus;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarActivity;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.analytics.Tracker;
import com.telvadex.hnbus.slidingmenu.fragment.SearchFragment;
import com.telvadex.hnbus.slidingmenu.fragment.contact.FeedbackFragment;
import com.telvadex.hnbus.slidingmenu.fragment.giaitri.RelaxFragment;
import com.telvadex.hnbus.slidingmenu.fragment.hotline.PoliceContainerFragment;
import com.telvadex.hnbus.slidingmenu.fragment.info.AppInfoFragment;
import com.telvadex.hnbus.slidingmenu.fragment.info.InfoFragment;
import com.telvadex.hnbus.slidingmenu.fragment.lotrinh.LoTrinhFragment;
import com.telvadex.hnbus.slidingmenu.fragment.luatgiaothong.TrafficRuleContainerFragment;
import com.telvadex.hnbus.slidingmenu.fragment.taxi.TaxiContainerFragment;
import com.telvadex.hnbus.slidingmenu.fragment.timdo.FindLostObjectFragment;
import com.telvadex.hnbus.slidingmenu.fragment.tintuc.TinTucFragment;
import com.telvadex.hnbus.slidingmenu.fragment.tracuu.BusSearchContainerFragment;
import com.telvadex.hnbus.slidingmenu.fragment.tracuu.favorite.BusSearchFavoriteContainerFragment;
import com.telvadex.hnbus.slidingmenu.fragment.xebuslientinh.XeBusLienTinhFragment;
import com.telvadex.hnbus.slidingmenu.fragment.xelientinh.XeLienTinhFragment;
import com.telvadex.hnbus.ulti.Admob;
import com.telvadex.hnbus.ulti.MySharePreferences;

/**
 * The one activity: a toolbar, the drawer of top-level screens, and the frame every screen
 * replaces. Screens reach the shared views through the static fields, which onCreate sets again
 * on every creation.
 */
public class MainActivity extends ActionBarActivity {
	public static Toolbar toolbar;
	public static ActionBar actionBar;
	public static DrawerLayout mDrawerLayout;
	public static LinearLayout mDrawerLinear;
	public static ListView mDrawerList;
	public static FragmentManager fragmentManager;
	public static Tracker mTracker;

	public TextView actionBarTitle;
	// The first ad-gated tap of a session shows an ad; later ones every 5 minutes.
	public boolean isFirstTime = true;
	public long startTime, elapsedTime;

	static final String[] MENU_TITLES = { "Tìm kiếm", "Tra cứu xe bus", "Theo dõi xe", "Tin tức",
			"Lộ trình", "Tìm đồ bị mất", "Gọi taxi", "Đường dây nóng", "Luật giao thông", "Xe liên tỉnh",
			"Xe bus liên tỉnh", "Giải trí", "Phản hồi", "Thông tin ứng dụng", "Chia sẻ ứng dụng" };
	private static final String HOME = "Tra cứu xe bus";
	// The saved search text and list position of the five Tra cứu tabs.
	private static final String[] BUS_STATE_LISTS = { "BUS_LIST_", "DIEM_DUNG_LIST_",
			"DIEM_PHO_BIEN_LIST_", "DIEM_BAN_VE_LIST_", "DIEM_GIU_XE_LIST_" };

	private Admob admob;
	InterstitialAd interstitial;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);

		toolbar = (Toolbar) findViewById(R.id.toolbar);
		setSupportActionBar(toolbar);
		actionBar = getSupportActionBar();
		actionBarTitle = (TextView) findViewById(R.id.action_bar_title);
		mDrawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
		mDrawerLinear = (LinearLayout) findViewById(R.id.drawer_panel);
		mDrawerList = (ListView) findViewById(R.id.list_slidermenu);
		fragmentManager = getSupportFragmentManager();
		mTracker = ((AnalyticsApplication) getApplication())
				.getTracker(AnalyticsApplication.TrackerName.APP_TRACKER);
		MySharePreferences.preferences = getSharedPreferences("MyPrefsFile", Context.MODE_PRIVATE);
		MySharePreferences.editor = MySharePreferences.preferences.edit();
		// The Tra cứu tabs list these without loading them themselves.
		MySharePreferences.getBusData(getApplicationContext());
		MySharePreferences.getDiemPhoBienData(getApplicationContext());
		MySharePreferences.getDiemBanVeData(getApplicationContext());
		MySharePreferences.getDiemGiuXeData(getApplicationContext());

		admob = new Admob();
		// Nothing was shown yet, so the first ad may show at once.
		admob.setTimeIsUp(true);
		interstitial = new InterstitialAd(this);

		mDrawerList.setAdapter(new ArrayAdapter<String>(this,
				android.R.layout.simple_list_item_activated_1, MENU_TITLES));
		mDrawerList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				displayView(position);
			}
		});

		if (savedInstanceState == null) {
			displayView(java.util.Arrays.asList(MENU_TITLES).indexOf(HOME));
		}
	}

	private Fragment createScreen(String title) {
		switch (title) {
		case "Tìm kiếm":
			return new SearchFragment("MainActivity");
		case "Tra cứu xe bus":
			return new BusSearchContainerFragment();
		case "Theo dõi xe":
			return new BusSearchFavoriteContainerFragment(0);
		case "Tin tức":
			return new TinTucFragment();
		case "Lộ trình":
			return new LoTrinhFragment();
		case "Tìm đồ bị mất":
			return new FindLostObjectFragment();
		case "Gọi taxi":
			return new TaxiContainerFragment();
		case "Đường dây nóng":
			return new PoliceContainerFragment();
		case "Luật giao thông":
			return new TrafficRuleContainerFragment();
		case "Xe liên tỉnh":
			return new XeLienTinhFragment();
		case "Xe bus liên tỉnh":
			return new XeBusLienTinhFragment();
		case "Giải trí":
			return new RelaxFragment();
		case "Phản hồi":
			return new FeedbackFragment();
		case "Thông tin ứng dụng":
			return new AppInfoFragment();
		default:
			return new InfoFragment();
		}
	}

	/**
	 * Opens the screen of a drawer entry. The transaction has no animation, so the screen it
	 * replaces is gone before the new one resets the Tra cứu state.
	 */
	private void displayView(int position) {
		actionBarTitle.setText(MENU_TITLES[position].toUpperCase());
		fragmentManager.beginTransaction()
				.replace(R.id.frame_container, createScreen(MENU_TITLES[position])).commit();
		mDrawerList.setItemChecked(position, true);
		mDrawerList.setSelection(position);
		mDrawerLayout.closeDrawer(mDrawerLinear);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.main, menu);
		return true;
	}

	/**
	 * Shows the full-screen ad, at most once in each 10 s of the Admob timer.
	 */
	public void showAdMobFull() {
		if (admob.isTimeIsUp()) {
			interstitial.show();
			admob.restart();
		}
	}

	/**
	 * Forgets the search text and position of the Tra cứu tabs, so that screen opens fresh after
	 * another top-level screen. Favourites stay.
	 */
	public void destroyBusState() {
		for (String list : BUS_STATE_LISTS) {
			MySharePreferences.editor.remove(list + "INDEX").remove(list + "TOP").remove(list + "SEARCH");
		}
		MySharePreferences.editor.commit();
	}
}
