/*
 * Drives the app through its drawer to star a route and a stop in Tra cứu, then works with them in
 * the favourites tabs of Theo dõi xe. There, the tests open details and the map, return to the
 * same tab, and delete the selected row. Favourites are MyPrefsFile flags such as bus_3 or
 * diem_dung_0, set to 1 when starred, so some tests write the flags directly before opening the
 * screen. search() opens Tìm kiếm, submits the text from the menu's search item and reads the
 * route numbers from the result list, waiting for the ad only on the session's first ad-gated
 * navigation.
 */
package com.telvadex.hnbus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.telvadex.hnbus.object.bus.Bus;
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

import java.util.Arrays;
import java.util.List;

/** "Theo dõi xe", the favourites of the Tra cứu tabs, and "Tìm kiếm", the bus search. */
public class FavouritesAndSearchTest extends AppTestCase {
	/**
	 * Indexed by favourites tab position 0 to 4, in the same order as EMPTY_TEXTS, so
	 * favourites(i) and EMPTY_TEXTS[i] belong to the same tab.
	 */
	private static final int[] FAV_LISTS = { R.id.list_result_bus_fav, R.id.list_result_diem_dung_fav,
			R.id.list_result_diem_pho_bien_fav, R.id.list_result_diem_ban_ve_fav, R.id.list_result_diem_giu_xe_fav };
	private static final int[] EMPTY_TEXTS = { R.id.tv_bus_fav, R.id.tv_diem_dung_fav, R.id.tv_diem_pho_bien_fav,
			R.id.tv_diem_ban_ve_fav, R.id.tv_diem_giu_xe_fav };

	@Test
	public void aRouteAndAStopStarredInTraCuuAreFollowedOpenedAndOneDeleted() throws Exception {
		open("Tra cứu xe bus");
		// Stars the fourth route, whose flag is bus_3, as the end of the test checks.
		tapInRow(list(R.id.list_result_main), 3, R.id.favorite);
		// tab(1) waits for the stops, which load on a background task the first time.
		tab(1);
		ListView stops = list(R.id.list_result_diem_dung);
		String stop = texts(stops, R.id.diem_dung_name).get(0);
		tapInRow(stops, 0, R.id.diem_dung_favorite);

		assertTrue(open("Theo dõi xe") instanceof BusSearchFavoriteContainerFragment);
		assertEquals("THEO DÕI XE", title());
		assertEquals(Arrays.asList("Ga Hà Nội - Sân bay Nội Bài"), texts(favourites(0), R.id.bus_favorite_name));
		// As in a fresh process, where the route list is read without the operator.
		MySharePreferences.busList.get(3).setDon_vi_chu_quan("");
		tapInRow(favourites(0), 0, R.id.bus_favorite_next);
		// Opening the route detail is the session's first ad-gated navigation, so the screen
		// changes only after the ad delay.
		waitForAd();
		assertTrue(screen() instanceof BusDetailFragment);
		assertEquals("Xí nghiệp Xe buýt Thăng Long", text(R.id.bus_detail_donvi));
		pressToolbarIcon();
		// Going back returns to the favourites screen on the tab that was left.
		assertEquals(0, currentTab(R.id.pager_favorite));

		tab(R.id.tabs_favorite, 1);
		assertEquals(Arrays.asList(stop), texts(favourites(1), R.id.diem_dung_favorite_name));
		tapInRow(favourites(1), 0, R.id.diem_dung_favorite_location);
		assertTrue(screen() instanceof ViewItemOnMapFragment);
		// The map shows a single marker, titled with the starred stop's name.
		assertEquals(stop, map(R.id.view_item_map_map).getMarkers().get(0).getTitle());
		pressToolbarIcon();
		assertEquals(1, currentTab(R.id.pager_favorite));

		select(1, 0);
		clickMenu(R.id.action_delete);
		assertEquals("Đã loại điểm dừng " + stop + " khỏi danh sách ưa thích...", ShadowToast.getTextOfLatestToast());
		assertEquals(0, favourites(1).getCount());
		assertEquals(0, pref("diem_dung_0"));
		// Deleting the stop clears only its own flag; the starred route keeps bus_3.
		assertEquals(1, pref("bus_3"));
	}

	@Test
	public void aSearchListsTheRoutesItFindsOrSaysThereAreNone() throws Exception {
		assertTrue(open("Tìm kiếm") instanceof SearchFragment);
		assertEquals("Tìm kiếm", MainActivity.mDrawerList.getItemAtPosition(0));
		// A rotation keeps the screen, and its back icon still opens the drawer
		recreate();
		assertTrue(screen() instanceof SearchFragment);
		pressToolbarIcon();
		// drawerOpened steps the drawer's slide to its end before checking it.
		assertTrue(drawerOpened());
		// An unaccented query still finds routes; as the first navigation of the session, it waits
		// for the ad.
		assertEquals(Arrays.asList("07", "86"), search("san bay noi bai", true));
		assertEquals(Arrays.asList(), search("Cầu Rồng", false));
		// When nothing is found, the result screen still opens, the list is empty and an alert
		// says so.
		assertEquals("Không tìm thấy tuyến xe nào!", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
	}

	@Test
	public void aNumberFindsItsRouteOrTheFirstWithItWhileTextSearchesEveryField() throws Exception {
		// A numeric query finds the route whose number holds it, here the first, "01".
		assertEquals(Arrays.asList("01"), search("0", true));
		// No route number holds a 5, though Quốc lộ 5 and the frequencies do.
		assertEquals(Arrays.asList(), search("5", false));
		// A route 20, listed after 202, is the one "20" finds.
		Bus route = MySharePreferences.busList.get(5);
		// Route 97 is renumbered for this check alone, and finally puts it back, so the later
		// searches in this test still see 97.
		route.setNumber("20");
		try {
			assertEquals(Arrays.asList("20"), search("20", false));
		} finally {
			route.setNumber("97");
		}
		// Text search ignores case and accents, so this finds route 202 through its Quốc lộ 5
		// field.
		assertEquals(Arrays.asList("202"), search("QUOC LO 5", false));
		// The spaces around the query are trimmed, and the frequency text matches three routes.
		assertEquals(Arrays.asList("07", "97", "210"), search(" 15-20 phut/chuyen ", false));
		// A rotation keeps the routes found
		recreate();
		assertEquals(Arrays.asList("07", "97", "210"), texts(list(R.id.list_result_main), R.id.bus_thumbnail_text));
	}

	@Test
	public void aTabWithoutFavouritesSaysSoAndTheOthersOpenTheirDetails() throws Exception {
		// The flags are written before the screen opens, so its tabs read them when they load: one
		// ticket point and one parking lot.
		activity.getSharedPreferences("MyPrefsFile", 0).edit().putInt("diem_ban_ve_3", 1).putInt("diem_giu_xe_1", 1).commit();
		open("Theo dõi xe");
		for (int i = 0; i < 5; i++) {
			tab(R.id.tabs_favorite, i);
			// Tabs 0 to 2 have no flags and show their hint; tabs 3 and 4 list one row each.
			assertEquals(i < 3 ? View.VISIBLE : View.GONE, activity.findViewById(EMPTY_TEXTS[i]).getVisibility());
			assertEquals(i < 3 ? 0 : 1, favourites(i).getCount());
		}
		tapInRow(favourites(4), 0, R.id.diem_giu_xe_favorite_next);
		assertTrue(screen() instanceof DiemGiuXeDetailFragment);
		assertEquals("Bãi đỗ xe Trần Nhật Duật", text(R.id.diem_giu_xe_detail_name));
		pressToolbarIcon();
		assertEquals(4, currentTab(R.id.pager_favorite));
		tab(R.id.tabs_favorite, 3);
		tapInRow(favourites(3), 0, R.id.diem_ban_ve_favorite_next);
		// This detail waits for the ad, while the parking detail above opened at once.
		waitForAd();
		assertTrue(screen() instanceof BenXeFragment);
		pressToolbarIcon();
		assertEquals(3, currentTab(R.id.pager_favorite));
		select(3, 0);
		clickMenu(R.id.action_delete);
		// Deleting the only row brings the tab's empty hint back.
		assertEquals(View.VISIBLE, activity.findViewById(R.id.tv_diem_ban_ve_fav).getVisibility());
	}

	@Test
	public void deletingTheSelectedFavouriteKeepsTheOthers() {
		// Routes at indexes 1, 4 and 6 are starred, so the tab lists three rows.
		activity.getSharedPreferences("MyPrefsFile", 0).edit().putInt("bus_1", 1).putInt("bus_4", 1)
				.putInt("bus_6", 1).commit();
		open("Theo dõi xe");
		// The second row is bus_4, the route that gets deleted below.
		select(0, 1);
		// A tap beside the rows deselects.
		((View) activity.findViewById(R.id.tv_bus_fav).getParent()).performClick();
		idle();
		assertFalse(MainActivity.toolbar.getMenu().findItem(R.id.action_delete).isVisible());
		select(0, 1);
		clickMenu(R.id.action_delete);
		assertEquals("Đã loại bus Bến xe Gia Lâm - Hải Dương khỏi danh sách ưa thích...", ShadowToast.getTextOfLatestToast());
		assertEquals(Arrays.asList("07", "210"), texts(favourites(0), R.id.bus_favorite_thumbnail_text));
		// Only the deleted route's flag drops to 0; the other two stay at 1.
		assertEquals(Arrays.asList(1, 0, 1), Arrays.asList(pref("bus_1"), pref("bus_4"), pref("bus_6")));
		assertFalse(MainActivity.toolbar.getMenu().findItem(R.id.action_delete).isVisible());
		// Two rows remain, so the hint stays hidden.
		assertEquals(View.GONE, activity.findViewById(R.id.tv_bus_fav).getVisibility());
		// Unstarred elsewhere: back on this tab, the empty list shows its hint
		activity.getSharedPreferences("MyPrefsFile", 0).edit().putInt("bus_1", 0).putInt("bus_6", 0).commit();
		tab(R.id.tabs_favorite, 1);
		// Leaving the tab and coming back reloads it from the flags, which are now all 0.
		tab(R.id.tabs_favorite, 0);
		assertEquals(0, favourites(0).getCount());
		assertEquals(View.VISIBLE, activity.findViewById(R.id.tv_bus_fav).getVisibility());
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
		ListView routes = list(R.id.list_result_main);
		// The adapter is null when no route matched, and an empty list is returned then.
		return routes.getAdapter() == null ? Arrays.<String>asList() : texts(routes, R.id.bus_thumbnail_text);
	}

	/** The list of a favourites tab. */
	private ListView favourites(int tab) {
		return list(FAV_LISTS[tab]);
	}

	/** Taps a row of a favourites tab, which shows the delete item. */
	private void select(int tab, int position) {
		// The delete item must show as soon as a row is selected, before any menu action.
		tapRow(favourites(tab), position);
		assertTrue(MainActivity.toolbar.getMenu().findItem(R.id.action_delete).isVisible());
	}
}
