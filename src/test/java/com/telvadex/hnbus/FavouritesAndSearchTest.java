package com.telvadex.hnbus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.telvadex.hnbus.slidingmenu.fragment.SearchFragment;
import com.telvadex.hnbus.slidingmenu.fragment.tracuu.BenXeFragment;
import com.telvadex.hnbus.slidingmenu.fragment.tracuu.BusDetailFragment;
import com.telvadex.hnbus.slidingmenu.fragment.tracuu.BusListFragment;
import com.telvadex.hnbus.slidingmenu.fragment.tracuu.DiemGiuXeDetailFragment;
import com.telvadex.hnbus.slidingmenu.fragment.tracuu.ViewItemOnMapFragment;
import com.telvadex.hnbus.slidingmenu.fragment.tracuu.favorite.BusSearchFavoriteContainerFragment;
import com.telvadex.hnbus.ulti.MySharePreferences;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** "Theo dõi xe", the favourites of the Tra cứu tabs, and "Tìm kiếm", the bus search. */
public class FavouritesAndSearchTest extends AppTestCase {
	private static final int[] FAV_LISTS = { R.id.list_result_bus_fav, R.id.list_result_diem_dung_fav,
			R.id.list_result_diem_pho_bien_fav, R.id.list_result_diem_ban_ve_fav, R.id.list_result_diem_giu_xe_fav };
	private static final int[] EMPTY_TEXTS = { R.id.tv_bus_fav, R.id.tv_diem_dung_fav, R.id.tv_diem_pho_bien_fav,
			R.id.tv_diem_ban_ve_fav, R.id.tv_diem_giu_xe_fav };

	@Test
	public void aRouteAndAStopStarredInTraCuuAreFollowedOpenedAndOneDeleted() throws Exception {
		open("Tra cứu xe bus");
		inRow((ListView) activity.findViewById(R.id.list_result_main), 3, R.id.favorite);
		tab(R.id.tabs, 1);
		ListView stops = (ListView) activity.findViewById(R.id.list_result_diem_dung);
		for (int i = 0; i < 200 && stops.getCount() == 0; i++) {
			Thread.sleep(10);
			idle();
		}
		String stop = names(stops, R.id.diem_dung_name).get(0);
		inRow(stops, 0, R.id.diem_dung_favorite);

		assertTrue(open("Theo dõi xe") instanceof BusSearchFavoriteContainerFragment);
		assertEquals("THEO DÕI XE", activity.actionBarTitle.getText().toString());
		assertEquals(Arrays.asList("Ga Hà Nội - Sân bay Nội Bài"), names(favourites(0), R.id.bus_favorite_name));
		// As in a fresh process, where the route list is read without the operator.
		MySharePreferences.busList.get(3).setDon_vi_chu_quan("");
		inRow(favourites(0), 0, R.id.bus_favorite_next);
		waitForAd();
		assertTrue(screen() instanceof BusDetailFragment);
		assertEquals("Xí nghiệp Xe buýt Thăng Long", ((TextView) activity.findViewById(R.id.bus_detail_donvi)).getText().toString());
		pressToolbarIcon();
		assertEquals(0, currentTab());

		tab(R.id.tabs_favorite, 1);
		assertEquals(Arrays.asList(stop), names(favourites(1), R.id.diem_dung_favorite_name));
		inRow(favourites(1), 0, R.id.diem_dung_favorite_location);
		assertTrue(screen() instanceof ViewItemOnMapFragment);
		assertEquals(stop, map().getMarkers().get(0).getTitle());
		pressToolbarIcon();
		assertEquals(1, currentTab());

		select(1, 0);
		clickMenu(R.id.action_delete);
		assertEquals("Đã loại điểm dừng " + stop + " khỏi danh sách ưa thích...", ShadowToast.getTextOfLatestToast());
		assertEquals(0, favourites(1).getCount());
		assertEquals(0, pref("diem_dung_0"));
		assertEquals(1, pref("bus_3"));
	}

	@Test
	public void aSearchListsTheRoutesItFindsOrSaysThereAreNone() throws Exception {
		assertTrue(open("Tìm kiếm") instanceof SearchFragment);
		assertEquals("Tìm kiếm", MainActivity.mDrawerList.getItemAtPosition(0));
		pressToolbarIcon();
		assertTrue(drawerOpened());
		assertEquals(Arrays.asList("07", "86"), search("san bay noi bai", true));
		assertEquals(Arrays.asList(), search("Cầu Rồng", false));
		assertEquals("Không tìm thấy tuyến xe nào!", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
	}

	@Test
	public void aNumberFindsOnlyTheFirstRouteWithItWhileTextSearchesEveryField() throws Exception {
		assertEquals(Arrays.asList("01"), search("0", true));
		// No route number holds a 5, though Quốc lộ 5 and the frequencies do.
		assertEquals(Arrays.asList(), search("5", false));
		assertEquals(Arrays.asList("202"), search("QUOC LO 5", false));
		assertEquals(Arrays.asList("07", "97", "210"), search(" 15-20 phut/chuyen ", false));
	}

	@Test
	public void aTabWithoutFavouritesSaysSoAndTheOthersOpenTheirDetails() throws Exception {
		activity.getSharedPreferences("MyPrefsFile", 0).edit().putInt("diem_ban_ve_3", 1).putInt("diem_giu_xe_1", 1).commit();
		open("Theo dõi xe");
		for (int i = 0; i < 5; i++) {
			tab(R.id.tabs_favorite, i);
			assertEquals(i < 3 ? View.VISIBLE : View.GONE, activity.findViewById(EMPTY_TEXTS[i]).getVisibility());
			assertEquals(i < 3 ? 0 : 1, favourites(i).getCount());
		}
		inRow(favourites(4), 0, R.id.diem_giu_xe_favorite_next);
		assertTrue(screen() instanceof DiemGiuXeDetailFragment);
		assertEquals("Bãi đỗ xe Trần Nhật Duật", ((TextView) activity.findViewById(R.id.diem_giu_xe_detail_name)).getText().toString());
		pressToolbarIcon();
		assertEquals(4, currentTab());
		tab(R.id.tabs_favorite, 3);
		inRow(favourites(3), 0, R.id.diem_ban_ve_favorite_next);
		waitForAd();
		assertTrue(screen() instanceof BenXeFragment);
		pressToolbarIcon();
		assertEquals(3, currentTab());
		select(3, 0);
		clickMenu(R.id.action_delete);
		assertEquals(View.VISIBLE, activity.findViewById(R.id.tv_diem_ban_ve_fav).getVisibility());
	}

	@Test
	public void deletingTheSelectedFavouriteKeepsTheOthers() {
		activity.getSharedPreferences("MyPrefsFile", 0).edit().putInt("bus_1", 1).putInt("bus_4", 1)
				.putInt("bus_6", 1).commit();
		open("Theo dõi xe");
		select(0, 1);
		// A tap beside the rows deselects.
		((View) activity.findViewById(R.id.tv_bus_fav).getParent()).performClick();
		idle();
		assertFalse(MainActivity.toolbar.getMenu().findItem(R.id.action_delete).isVisible());
		select(0, 1);
		clickMenu(R.id.action_delete);
		assertEquals("Đã loại bus Bến xe Gia Lâm - Hải Dương khỏi danh sách ưa thích...", ShadowToast.getTextOfLatestToast());
		assertEquals(Arrays.asList("07", "210"), names(favourites(0), R.id.bus_favorite_thumbnail_text));
		assertEquals(Arrays.asList(1, 0, 1), Arrays.asList(pref("bus_1"), pref("bus_4"), pref("bus_6")));
		assertFalse(MainActivity.toolbar.getMenu().findItem(R.id.action_delete).isVisible());
		assertEquals(View.GONE, activity.findViewById(R.id.tv_bus_fav).getVisibility());
	}

	/** Searches from the Tìm kiếm screen and returns the route numbers listed. */
	private List<String> search(String text, boolean firstNavigation) throws InterruptedException {
		open("Tìm kiếm");
		((EditText) activity.findViewById(R.id.search_text)).setText(text);
		clickMenu(R.id.action_search);
		if (firstNavigation) {
			waitForAd();
		}
		assertTrue(screen() instanceof BusListFragment);
		ListView routes = (ListView) activity.findViewById(R.id.list_result_main);
		return routes.getAdapter() == null ? Arrays.<String>asList() : names(routes, R.id.bus_thumbnail_text);
	}

	/** The list of a favourites tab. */
	private ListView favourites(int tab) {
		return (ListView) activity.findViewById(FAV_LISTS[tab]);
	}

	/** Taps a row of a favourites tab, which shows the delete item. */
	private void select(int tab, int position) {
		ListView list = favourites(tab);
		list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
		idle();
		assertTrue(MainActivity.toolbar.getMenu().findItem(R.id.action_delete).isVisible());
	}

	private void inRow(ListView list, int position, int id) {
		list.getAdapter().getView(position, null, list).findViewById(id).performClick();
		idle();
	}

	private List<String> names(ListView list, int id) {
		List<String> names = new ArrayList<String>();
		for (int i = 0; i < list.getCount(); i++) {
			names.add(((TextView) list.getAdapter().getView(i, null, list).findViewById(id)).getText().toString());
		}
		return names;
	}

	private void tab(int tabsId, int position) {
		((ViewGroup) ((ViewGroup) activity.findViewById(tabsId)).getChildAt(0)).getChildAt(position).performClick();
		idle();
	}

	private int currentTab() {
		return ((ViewPager) activity.findViewById(R.id.pager_favorite)).getCurrentItem();
	}

	private int pref(String key) {
		return activity.getSharedPreferences("MyPrefsFile", 0).getInt(key, 0);
	}

	private GoogleMap map() {
		final GoogleMap[] map = new GoogleMap[1];
		((SupportMapFragment) screen().getChildFragmentManager().findFragmentById(R.id.view_item_map_map))
				.getMapAsync(new OnMapReadyCallback() {
					@Override
					public void onMapReady(GoogleMap googleMap) {
						map[0] = googleMap;
					}
				});
		idle();
		return map[0];
	}
}
