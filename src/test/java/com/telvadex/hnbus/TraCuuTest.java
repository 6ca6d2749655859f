/*
 * Robolectric tests of the home search screen and its five-tab pager: routes at tab 0, then stops,
 * popular places, ticket points and parking points. Each test opens the screen from the drawer,
 * types into a tab's search box and checks the filtered rows. It then taps rows or icons to reach
 * detail and map fragments, checks titles, texts, stored favourite flags, shared text and markers,
 * and returns with the toolbar icon. recreate() stands for a rotation. Ad-gated navigations pass
 * through waitForAd before the new screen is checked.
 */
package com.telvadex.hnbus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.MarkerOptions;
import com.telvadex.hnbus.slidingmenu.fragment.tracuu.BenXeFragment;
import com.telvadex.hnbus.slidingmenu.fragment.tracuu.BusDetailFragment;
import com.telvadex.hnbus.slidingmenu.fragment.tracuu.BusRouteFragment;
import com.telvadex.hnbus.slidingmenu.fragment.tracuu.BusSearchContainerFragment;
import com.telvadex.hnbus.slidingmenu.fragment.tracuu.DiemGiuXeDetailFragment;
import com.telvadex.hnbus.slidingmenu.fragment.tracuu.ViewItemOnMapFragment;
import com.telvadex.hnbus.ulti.MySharePreferences;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Arrays;
import java.util.List;

/**
 * Tra cứu xe bus, the home screen: its five tabs, the details and maps they open, and back.
 */
public class TraCuuTest extends AppTestCase {
	/**
	 * A route searched by number opens its detail, which survives a rotation, is shared as one
	 * text and leads back to tab 0 of the search container.
	 */
	@Test
	public void aRouteFoundByItsNumberOpensItsDetailAndIsShared() throws Exception {
		assertTrue(open("Tra cứu xe bus") instanceof BusSearchContainerFragment);
		type(R.id.search_text_buslist, "86");
		ListView routes = list(R.id.list_result_main);
		assertEquals(Arrays.asList("Ga Hà Nội - Sân bay Nội Bài"), texts(routes, R.id.bus_name));
		tapRow(routes, 0);
		// This is the activity's first navigation, so it waits for the interstitial before
		// BusDetailFragment shows.
		waitForAd();
		assertTrue(screen() instanceof BusDetailFragment);
		assertEquals("TUYẾN SỐ 86", title());
		assertEquals("Ga Hà Nội - Sân bay Nội Bài", text(R.id.bus_detail_bus_name));
		// The operator comes from the route's JSON, read when the row is tapped.
		assertEquals("Xí nghiệp Xe buýt Thăng Long", text(R.id.bus_detail_donvi));
		assertEquals("05:30 - 21:30", text(R.id.bus_detail_bus_time));
		assertEquals("20-25 phút/chuyến", text(R.id.bus_detail_bus_freq));
		assertEquals("30.000 VNĐ", text(R.id.bus_detail_bus_price));
		String go = "Ga Hà Nội - Lê Duẩn - Trần Hưng Đạo - Trần Quang Khải - Cầu Nhật Tân - Võ Nguyên Giáp - Sân bay Nội Bài";
		String back = "Sân bay Nội Bài - Võ Nguyên Giáp - Cầu Nhật Tân - Trần Quang Khải - Trần Hưng Đạo - Lê Duẩn - Ga Hà Nội";
		assertEquals(go, text(R.id.bus_detail_directionbus_go));
		assertEquals(back, text(R.id.bus_detail_directionbus_back));
		// A rotation shows the same route again; the new activity's first navigation waits for the ad
		recreate();
		assertEquals("TUYẾN SỐ 86", title());
		assertEquals(go, text(R.id.bus_detail_directionbus_go));
		clickMenu(R.id.action_share);
		// The shared text is STORE, a blank line, a header line, the route name, then each
		// direction labelled, with blank lines between the parts.
		assertEquals(STORE + "\n\nChia sẻ thông tin xe bus:\nGa Hà Nội - Sân bay Nội Bài\n\nChiều đi: " + go
				+ "\n\nChiều về: " + back, sharedText());
		pressToolbarIcon();
		waitForAd();
		assertTrue(screen() instanceof BusSearchContainerFragment);
		assertEquals(0, currentTab(R.id.pager));
	}

	@Test
	public void aStarredRouteShowsStarredAfterAReloadAndInItsDetail() throws Exception {
		open("Tra cứu xe bus");
		// Row 1's star stores bus_1 = 1, so the flag's key carries the route's index.
		star(list(R.id.list_result_main), 1, R.id.favorite, "Đã thêm tuyến xe vào danh sách ưa thích...", "bus_1");
		open("Tra cứu xe bus");
		ListView routes = list(R.id.list_result_main);
		// The list is rebuilt from the drawer: btn_fav_1 marks the starred row and btn_fav_2 marks
		// a row that is not starred.
		assertEquals(R.drawable.btn_fav_1, imageRes(row(routes, 1), R.id.favorite));
		assertEquals(R.drawable.btn_fav_2, imageRes(row(routes, 0), R.id.favorite));
		tapRow(routes, 1);
		waitForAd();
		Menu menu = MainActivity.toolbar.getMenu();
		// A starred route shows favorite_on in the detail menu; clicking it clears the flag to 0
		// and swaps the item shown to favorite_off.
		assertTrue(menu.findItem(R.id.action_favorite_on).isVisible());
		assertFalse(menu.findItem(R.id.action_favorite_off).isVisible());
		clickMenu(R.id.action_favorite_on);
		assertEquals("Đã loại tuyến xe khỏi danh sách ưa thích...", ShadowToast.getTextOfLatestToast());
		assertEquals(0, pref("bus_1"));
		assertTrue(menu.findItem(R.id.action_favorite_off).isVisible());
		pressToolbarIcon();
		assertEquals(R.drawable.btn_fav_2, imageRes(row(list(R.id.list_result_main), 1), R.id.favorite));
	}

	/**
	 * The route map first draws the outbound line, then the return line after the back button, and
	 * a rotation redraws it.
	 */
	@Test
	public void theRouteMapDrawsTheOutboundLineThenTheReturnLine() throws Exception {
		open("Tra cứu xe bus");
		tapRow(list(R.id.list_result_main), 0);
		waitForAd();
		clickMenu(R.id.action_map);
		assertTrue(screen() instanceof BusRouteFragment);
		assertEquals("BẢN ĐỒ", title());
		GoogleMap map = map(R.id.bus_route_map);
		// Only one polyline exists at a time: the outbound one is green, with 5 points.
		assertEquals(1, map.getPolylines().size());
		assertEquals(Color.GREEN, map.getPolylines().get(0).getColor());
		assertEquals(5, map.getPolylines().get(0).getPoints().size());
		List<MarkerOptions> stops = map.getMarkers();
		assertEquals(3, stops.size());
		assertEquals("Bến xe Gia Lâm", stops.get(0).getTitle());
		assertEquals("Tuyến đi qua: 01, 202, 210", stops.get(0).getSnippet());
		// Markers are ordered from first stop to last: a green hue for the first, a hue of -1 for
		// the middle one and a red hue for the last.
		assertEquals(BitmapDescriptorFactory.HUE_GREEN, stops.get(0).getIcon().getHue(), 0f);
		assertEquals(-1f, stops.get(1).getIcon().getHue(), 0f);
		assertEquals("Bến xe Yên Nghĩa", stops.get(2).getTitle());
		assertEquals(BitmapDescriptorFactory.HUE_RED, stops.get(2).getIcon().getHue(), 0f);
		assertEquals(21.0405, map.getCameraPosition().target.latitude, 1e-9);
		assertEquals(12f, map.getCameraPosition().zoom, 0f);

		// The back button replaces the line with a red one and reverses the stops, so Yên Nghĩa
		// comes first and takes the green start hue.
		activity.findViewById(R.id.bus_route_map_back).performClick();
		assertEquals(1, map.getPolylines().size());
		assertEquals(Color.RED, map.getPolylines().get(0).getColor());
		assertEquals("Bến xe Yên Nghĩa", map.getMarkers().get(0).getTitle());
		assertEquals(BitmapDescriptorFactory.HUE_GREEN, map.getMarkers().get(0).getIcon().getHue(), 0f);
		// The selected direction button gets the yellow rgb(255, 235, 59) background and the other
		// turns white.
		assertEquals(Color.rgb(255, 235, 59), background(R.id.bus_route_map_back));
		assertEquals(Color.WHITE, background(R.id.bus_route_map_go));
		activity.findViewById(R.id.bus_route_map_go).performClick();
		assertEquals(Color.GREEN, map.getPolylines().get(0).getColor());
		// A rotation draws the same route again
		recreate();
		assertEquals(3, map(R.id.bus_route_map).getMarkers().size());

		// Back leaves the map for route 01's detail, and isLoadMap is false once the map screen is
		// gone.
		pressToolbarIcon();
		waitForAd();
		assertTrue(screen() instanceof BusDetailFragment);
		assertEquals("TUYẾN SỐ 01", title());
		// The map went with the screen
		assertFalse(MySharePreferences.isLoadMap);
	}

	@Test
	public void aStopFilteredByRouteIsStarredAndShownOnTheMap() throws Exception {
		// The stops tab holds 6 stops, and searching the route number "86" leaves the two stops
		// that route serves.
		ListView stops = openTab(1, R.id.list_result_diem_dung);
		assertEquals(6, stops.getCount());
		type(R.id.search_text_diem_dung, "86");
		assertEquals(Arrays.asList("Sân bay Nội Bài", "Ga Hà Nội"), texts(stops, R.id.diem_dung_name));
		// Row 0 after filtering stores diem_dung_4, so the key follows the stop's own index and
		// not its row.
		star(stops, 0, R.id.diem_dung_favorite, "Đã thêm điểm dừng vào danh sách ưa thích...", "diem_dung_4");
		// The location icon opens the single-point map at the stop's coordinates, at zoom 15,
		// after the ad.
		tapInRow(stops, 1, R.id.diem_dung_location);
		waitForAd();
		MarkerOptions marker = onlyMarker();
		assertEquals("Ga Hà Nội", marker.getTitle());
		assertEquals("Tuyến đi qua: 86", marker.getSnippet());
		assertEquals(21.0245, marker.getPosition().latitude, 1e-9);
		assertEquals(105.8413, marker.getPosition().longitude, 1e-9);
		assertEquals(15f, map(R.id.view_item_map_map).getCameraPosition().zoom, 0f);
		// A rotation shows the same point again, and back still leads to its tab
		recreate();
		assertEquals("Tuyến đi qua: 86", onlyMarker().getSnippet());
		// Back returns to tab 1 with "86" still typed and row 0 still starred.
		backTo(1, R.id.search_text_diem_dung, "86");
		assertEquals(R.drawable.btn_fav_1, imageRes(row(list(R.id.list_result_diem_dung), 0), R.id.diem_dung_favorite));
	}

	@Test
	public void aPopularPlaceIsStarredAndShownOnTheMap() throws Exception {
		// Popular places are searched with accents, and a place's marker snippet is its latitude
		// and longitude joined by " - ".
		ListView places = openTab(2, R.id.list_result_diem_pho_bien);
		assertEquals(6, places.getCount());
		type(R.id.search_text_diem_diem_pho_bien, "hoàn kiếm");
		assertEquals(Arrays.asList("Hồ Hoàn Kiếm"), texts(places, R.id.diem_pho_bien_name));
		assertEquals(Arrays.asList("Quận Hoàn Kiếm, Hà Nội"), texts(places, R.id.diem_pho_bien_description));
		star(places, 0, R.id.diem_pho_bien_favorite, "Đã thêm điểm phổ biến vào danh sách ưa thích...", "diem_pho_bien_0");
		tapInRow(places, 0, R.id.diem_pho_bien_location);
		waitForAd();
		MarkerOptions marker = onlyMarker();
		assertEquals("Hồ Hoàn Kiếm", marker.getTitle());
		assertEquals("21.0287 - 105.8524", marker.getSnippet());
		backTo(2, R.id.search_text_diem_diem_pho_bien, "hoàn kiếm");
		assertEquals(R.drawable.btn_fav_1, imageRes(row(list(R.id.list_result_diem_pho_bien), 0), R.id.diem_pho_bien_favorite));
	}

	@Test
	public void aTicketPointFoundByCodeOrNameOpensItsDetailAndMap() throws Exception {
		ListView points = openTab(3, R.id.list_result_diem_ban_ve);
		assertEquals(5, points.getCount());
		// A code search appends the code to the name and paints it red, as " (BV04)"; once the
		// search is cleared, row 3 shows the bare name.
		type(R.id.search_text_diem_diem_ban_ve, "bv04");
		assertEquals(Arrays.asList("Điểm bán vé Bến xe Giáp Bát (BV04)"), texts(points, R.id.diem_ban_ve_name));
		assertEquals(" (BV04)", red(points, 0, R.id.diem_ban_ve_name));
		clearSearch(R.id.search_text_diem_diem_ban_ve);
		assertEquals("Điểm bán vé Bến xe Giáp Bát", texts(points, R.id.diem_ban_ve_name).get(3));
		type(R.id.search_text_diem_diem_ban_ve, "giáp bát");
		// Row 0 of the "giáp bát" filter stores diem_ban_ve_3, matching the row 3 seen in the full
		// list.
		star(points, 0, R.id.diem_ban_ve_favorite, "Đã thêm điểm bán vé vào danh sách ưa thích...", "diem_ban_ve_3");
		tapInRow(points, 0, R.id.diem_ban_ve_location);
		waitForAd();
		assertEquals("Km 6 đường Giải Phóng, quận Hoàng Mai", onlyMarker().getSnippet());
		backTo(3, R.id.search_text_diem_diem_ban_ve, "giáp bát");

		// A row tap opens BenXeFragment at once with no ad, because the ad has already shown on
		// the map navigation just before.
		tapRow(list(R.id.list_result_diem_ban_ve), 0);
		assertTrue(screen() instanceof BenXeFragment);
		// The title is an upper-cased prefix followed by the upper-cased point name, which itself
		// begins with the same words.
		assertEquals("ĐIỂM BÁN VÉ ĐIỂM BÁN VÉ BẾN XE GIÁP BÁT", title());
		assertEquals("Km 6 đường Giải Phóng, quận Hoàng Mai", text(R.id.ben_xe_addr));
		assertEquals("Xí Nghiệp Xe Bus Thăng Long", text(R.id.ben_xe_donvi));
		assertEquals("5h30-19h", text(R.id.ben_xe_ngay_thuong));
		assertEquals("6h-18h", text(R.id.ben_xe_ngay_nghi));
		// A rotation shows the same ticket point again
		recreate();
		assertEquals("ĐIỂM BÁN VÉ ĐIỂM BÁN VÉ BẾN XE GIÁP BÁT", title());
		assertEquals("Km 6 đường Giải Phóng, quận Hoàng Mai", text(R.id.ben_xe_addr));
		// The detail opens starred, so favorite_on removes the flag and the list row afterwards
		// shows btn_fav_2.
		clickMenu(R.id.action_favorite_on);
		assertEquals("Đã loại điểm bán vé khỏi danh sách ưa thích...", ShadowToast.getTextOfLatestToast());
		assertEquals(0, pref("diem_ban_ve_3"));
		// The shared text lists the address, the managing body and both opening-hour lines, each
		// on its own line after the name.
		clickMenu(R.id.action_share);
		assertEquals(STORE + "\n\nChia sẻ thông tin điểm bán vé:\nĐiểm bán vé Bến xe Giáp Bát\n\n"
				+ "Địa chỉ: Km 6 đường Giải Phóng, quận Hoàng Mai\nCơ quan quản lý: Xí Nghiệp Xe Bus Thăng Long\n"
				+ "Ngày thường: 5h30-19h\nNgày nghỉ: 6h-18h", sharedText());
		clickMenu(R.id.action_map);
		assertEquals("Điểm bán vé Bến xe Giáp Bát", onlyMarker().getTitle());
		backTo(3, R.id.search_text_diem_diem_ban_ve, "giáp bát");
		assertEquals(R.drawable.btn_fav_2, imageRes(row(list(R.id.list_result_diem_ban_ve), 0), R.id.diem_ban_ve_favorite));
	}

	@Test
	public void aParkingPointIsFilteredStarredAndOpensItsDetailAndMap() throws Exception {
		ListView points = openTab(4, R.id.list_result_diem_giu_xe);
		// A query with no match empties the list, and the X restores all 5 points.
		type(R.id.search_text_diem_diem_giu_xe, "xyz");
		assertEquals(0, points.getCount());
		clearSearch(R.id.search_text_diem_diem_giu_xe);
		assertEquals(5, points.getCount());
		type(R.id.search_text_diem_diem_giu_xe, "ô tô");
		assertEquals(Arrays.asList("Bãi đỗ xe Hàng Trống", "Bãi đỗ xe Trần Nhật Duật", "Bãi đỗ xe Mỹ Đình"),
				texts(points, R.id.diem_giu_xe_name));
		// Row 2 of the "ô tô" filter stores diem_giu_xe_3, while row 1, opened next, has index 1.
		star(points, 2, R.id.diem_giu_xe_favorite, "Đã thêm điểm giữ xe vào danh sách ưa thích...", "diem_giu_xe_3");
		tapRow(points, 1);
		waitForAd();
		assertTrue(screen() instanceof DiemGiuXeDetailFragment);
		assertEquals("ĐIỂM TRÔNG XE BÃI ĐỖ XE TRẦN NHẬT DUẬT", title());
		assertEquals("Bãi đỗ xe Trần Nhật Duật", text(R.id.diem_giu_xe_detail_name));
		assertEquals("Công ty Khai thác điểm đỗ xe Hà Nội", text(R.id.diem_giu_xe_detail_donvi));
		assertEquals("Ô tô", text(R.id.diem_giu_xe_detail_loai_hinh));
		String notes = "Mở cửa cả ngày đêm; 25.000 VNĐ/lượt";
		assertEquals(notes, text(R.id.diem_giu_xe_detail_thong_tin_them));
		// A rotation shows the same parking point again
		recreate();
		assertEquals("Bãi đỗ xe Trần Nhật Duật", text(R.id.diem_giu_xe_detail_name));
		// Row 1 is not starred, so its detail offers favorite_off, which adds diem_giu_xe_1 = 1.
		clickMenu(R.id.action_favorite_off);
		assertEquals("Đã thêm điểm giữ xe vào danh sách ưa thích...", ShadowToast.getTextOfLatestToast());
		assertEquals(1, pref("diem_giu_xe_1"));
		clickMenu(R.id.action_share);
		assertEquals(STORE + "\n\nChia sẻ thông tin điểm giữ xe:\nBãi đỗ xe Trần Nhật Duật\n\n"
				+ "Cơ quan: Công ty Khai thác điểm đỗ xe Hà Nội\nLoại hình: Ô tô\nThông tin thêm: " + notes,
				sharedText());
		clickMenu(R.id.action_map);
		MarkerOptions marker = onlyMarker();
		assertEquals("Bãi đỗ xe Trần Nhật Duật", marker.getTitle());
		// The parking point's marker snippet is its extra-information text.
		assertEquals(notes, marker.getSnippet());
		backTo(4, R.id.search_text_diem_diem_giu_xe, "ô tô");
		tapInRow(list(R.id.list_result_diem_giu_xe), 0, R.id.diem_giu_xe_location);
		// The activity made again by the rotation shows the ad on its first navigation
		waitForAd();
		assertEquals("Bãi đỗ xe Hàng Trống", onlyMarker().getTitle());
	}

	@Test
	public void aLeadingDigitSearchesTheRouteNumbersOnly() {
		open("Tra cứu xe bus");
		ListView routes = list(R.id.list_result_main);
		// One leading 0 is dropped: "07" looks for 7.
		type(R.id.search_text_buslist, "07");
		// "07" matches route numbers 07 and 97, both containing 7.
		assertEquals(Arrays.asList("07", "97"), texts(routes, R.id.bus_thumbnail_text));
		// A lone "0" lists the five route numbers that contain a 0.
		type(R.id.search_text_buslist, "0");
		assertEquals(Arrays.asList("01", "07", "08", "202", "210"), texts(routes, R.id.bus_thumbnail_text));
		// Route 210 runs along Quốc lộ 1A, but a digit first searches the numbers alone.
		type(R.id.search_text_buslist, "1a");
		assertEquals(0, routes.getCount());
		type(R.id.search_text_buslist, "lộ 1a");
		assertEquals(Arrays.asList("210"), texts(routes, R.id.bus_thumbnail_text));
		// The typed "lộ 1a" matches without regard to case, while the red span keeps the stored
		// text's "1A".
		assertEquals("lộ 1A", red(routes, 0, R.id.bus_way_go));
		type(R.id.search_text_buslist, "");
		assertEquals(7, routes.getCount());
		// With an empty search all 7 routes return, and no row text carries a red span.
		assertEquals("", red(routes, 6, R.id.bus_way_go));
	}

	@Test
	public void everyTabMatchesTextWithOrWithoutAccents() throws Exception {
		open("Tra cứu xe bus");
		// Each tab's query is typed without accents and still finds the accented name.
		type(R.id.search_text_buslist, "cau giay");
		assertEquals(Arrays.asList("07"), texts(list(R.id.list_result_main), R.id.bus_thumbnail_text));
		tab(1);
		type(R.id.search_text_diem_dung, "san bay noi bai");
		assertEquals(Arrays.asList("Sân bay Nội Bài"), texts(list(R.id.list_result_diem_dung), R.id.diem_dung_name));
		tab(2);
		type(R.id.search_text_diem_diem_pho_bien, "van mieu");
		assertEquals(Arrays.asList("Văn Miếu - Quốc Tử Giám"),
				texts(list(R.id.list_result_diem_pho_bien), R.id.diem_pho_bien_name));
		tab(3);
		type(R.id.search_text_diem_diem_ban_ve, "le duan");
		assertEquals(Arrays.asList("Điểm bán vé Ga Hà Nội"),
				texts(list(R.id.list_result_diem_ban_ve), R.id.diem_ban_ve_name));
		tab(4);
		type(R.id.search_text_diem_diem_giu_xe, "xe dap");
		assertEquals(Arrays.asList("Điểm giữ xe Văn Miếu"),
				texts(list(R.id.list_result_diem_giu_xe), R.id.diem_giu_xe_name));
	}

	@Test
	public void aTabShowsItsSearchTextAgainAfterAnotherTab() throws Exception {
		open("Tra cứu xe bus");
		tab(1);
		// Each tab keeps its own search text, and coming back to tab 1 shows both "86" and its 2
		// filtered rows.
		type(R.id.search_text_diem_dung, "86");
		tab(3);
		type(R.id.search_text_diem_diem_ban_ve, "giáp bát");
		tab(1);
		assertEquals("86", text(R.id.search_text_diem_dung));
		assertEquals(2, list(R.id.list_result_diem_dung).getCount());
		tab(3);
		assertEquals("giáp bát", text(R.id.search_text_diem_diem_ban_ve));
	}

	@Test
	public void backFromADetailRestoresTheSearchTextAndListPosition() throws Exception {
		// A finger on the screen puts a phone's window in touch mode; this one starts out of it.
		activity.getWindow().getDecorView().getViewRootImpl().touchModeChanged(true);
		open("Tra cứu xe bus");
		type(R.id.search_text_buslist, "a");
		ListView routes = list(R.id.list_result_main);
		assertEquals(7, routes.getCount());
		// setSelection scrolls row 3 to the top, and the idle lets the layout pass apply it before
		// the check.
		routes.setSelection(3);
		idle();
		assertEquals(3, routes.getFirstVisiblePosition());
		tapRow(routes, 4);
		waitForAd();
		pressToolbarIcon();

		// The list is looked up again because going back rebuilds the view, and the search text,
		// row count and scroll position are all restored.
		routes = list(R.id.list_result_main);
		assertEquals("a", text(R.id.search_text_buslist));
		assertEquals(7, routes.getCount());
		assertEquals(3, routes.getFirstVisiblePosition());
	}

	@Test
	public void theFirstNavigationAndThenOneEveryFiveMinutesWaitForTheAd() throws Exception {
		open("Tra cứu xe bus");
		// The first tap shows an ad, and the screen stays on the search container until waitForAd.
		tapRow(list(R.id.list_result_main), 0);
		assertTrue(screen() instanceof BusSearchContainerFragment);
		assertEquals(1, activity.interstitial.getShownCount());
		waitForAd();
		assertTrue(screen() instanceof BusDetailFragment);
		pressToolbarIcon();
		// A second navigation within five minutes goes straight to the detail, so the shown count
		// stays at 1.
		tapRow(list(R.id.list_result_main), 0);
		assertTrue(screen() instanceof BusDetailFragment);
		assertEquals(1, activity.interstitial.getShownCount());
		pressToolbarIcon();
		// Five minutes on, and past the Admob timer's 10 s.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(11));
		// startTime counts seconds here: moving it back 300 makes five minutes appear elapsed, so
		// the next tap shows a second ad.
		activity.startTime -= 300;
		tapRow(list(R.id.list_result_main), 0);
		assertTrue(screen() instanceof BusSearchContainerFragment);
		assertEquals(2, activity.interstitial.getShownCount());
		waitForAd();
		assertTrue(screen() instanceof BusDetailFragment);
	}

	/** Lifts a finger off the X beside the search box of the tab on show. */
	private void clearSearch(int searchId) {
		// The X is found through the search box's parent, as a sibling of the box.
		View delete = ((ViewGroup) activity.findViewById(searchId).getParent()).findViewById(R.id.delete_icon);
		assertEquals(View.VISIBLE, delete.getVisibility());
		// The X reacts to the touch gesture itself, so a down and then an up event are sent at
		// point 0,0 instead of a click.
		delete.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
		delete.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
		// The idle lets the cleared text take effect before the X is checked as hidden.
		idle();
		assertEquals(View.GONE, delete.getVisibility());
	}

	/** Opens Tra cứu from the drawer on this tab and returns the tab's list. */
	private ListView openTab(int position, int listId) throws InterruptedException {
		// The tab is selected after the drawer opens the container, so the list looked up belongs
		// to that tab.
		open("Tra cứu xe bus");
		tab(position);
		return list(listId);
	}

	/** Taps the toolbar's back icon and checks the tab and search text it comes back to. */
	private void backTo(int position, int searchId, String search) {
		// The toolbar icon acts as back here, and the tab and search text must survive the trip to
		// the detail or map.
		pressToolbarIcon();
		assertEquals(position, currentTab(R.id.pager));
		assertEquals(search, text(searchId));
	}

	/** The part of a row's text shown in red. */
	private String red(ListView list, int position, int id) {
		CharSequence text = ((TextView) row(list, position).findViewById(id)).getText();
		// Plain text carries no spans, so it has no red part and gives "".
		if (!(text instanceof Spanned)) {
			return "";
		}
		Spanned spanned = (Spanned) text;
		StringBuilder red = new StringBuilder();
		// Red spans are joined in getSpans order; other colours are skipped, and " (BV04)" is one
		// example of what comes back.
		for (ForegroundColorSpan span : spanned.getSpans(0, text.length(), ForegroundColorSpan.class)) {
			if (span.getForegroundColor() == Color.RED) {
				red.append(text.subSequence(spanned.getSpanStart(span), spanned.getSpanEnd(span)));
			}
		}
		return red.toString();
	}

	/** Taps a row's star, off until then, and checks its toast and the favourite flag it stores. */
	private void star(ListView list, int position, int id, String toast, String key) {
		// The star must be off beforehand, because the check expects the adding toast and a stored
		// flag of 1.
		tapInRow(list, position, id);
		assertEquals(toast, ShadowToast.getTextOfLatestToast());
		assertEquals(1, pref(key));
	}

	/**
	 * The view's background must be a ColorDrawable, or the cast fails.
	 */
	private int background(int id) {
		return ((ColorDrawable) activity.findViewById(id).getBackground()).getColor();
	}

	/** The one marker of the point map on show. */
	private MarkerOptions onlyMarker() {
		assertTrue(screen() instanceof ViewItemOnMapFragment);
		// The point map must hold exactly one marker, or the assertion fails.
		List<MarkerOptions> markers = map(R.id.view_item_map_map).getMarkers();
		assertEquals(1, markers.size());
		return markers.get(0);
	}
}
