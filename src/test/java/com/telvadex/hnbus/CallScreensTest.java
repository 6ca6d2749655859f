/*
 * Opens each call screen from the drawer, types into its search field and taps its row buttons,
 * the tabs and the menu, then checks the calls started, toasts, lists and stored flags. A starred
 * taxi is kept as the MyPrefsFile flag "taxi_" plus its index in the full list, and deleting it
 * sets the flag back to 0. Each test starts from a fresh activity built by AppTestCase.
 */
package com.telvadex.hnbus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.EditText;
import android.widget.ListView;


import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** "Gọi taxi" and "Đường dây nóng": lists of numbers to call. */
public class CallScreensTest extends AppTestCase {
	/** The names the list shows, one per row. */
	private static String names(ListView list, int nameId) {
		// Joining the names in row order lets one assertion check both which taxis are shown and
		// their order.
		return String.join(", ", texts(list, nameId));
	}

	@Test
	public void aTaxiFoundByTypingIsCalledStarredListedAndDeleted() {
		open("Gọi taxi");
		assertEquals("GỌI TAXI", title());
		((EditText) activity.findViewById(R.id.search_text_taxi)).setText("thanh");
		ListView taxis = list(R.id.list_result_taxi);
		assertEquals("Taxi Thành Công", names(taxis, R.id.taxi_name));
		View row = row(taxis, 0);
		// Of the stored "0435757575-0435759999" only the first number is kept.
		assertEquals("0435757575", text(row, R.id.taxi_phone));
		row.findViewById(R.id.taxi_call).performClick();
		// assertCalled takes the next started activity and expects ACTION_CALL with "tel:" and
		// this number.
		assertCalled("0435757575");
		// Starred while the list is filtered: the second taxi of the list, not the first row's index.
		row.findViewById(R.id.taxi_favorite).performClick();
		assertEquals("Đã thêm taxi Taxi Thành Công vào danh sách ưa thích...", ShadowToast.getTextOfLatestToast());

		tab(R.id.tabs_taxi, 1);
		ListView favourites = list(R.id.list_result_taxi_fav);
		assertEquals("Taxi Thành Công", names(favourites, R.id.taxi_favorite_name));
		View favourite = row(favourites, 0);
		favourite.findViewById(R.id.taxi_favorite_call).performClick();
		assertCalled("0435757575");
		// The delete item stays hidden until a favourite row is tapped.
		assertFalse(MainActivity.toolbar.getMenu().findItem(R.id.action_delete).isVisible());
		favourites.performItemClick(favourite, 0, 0);
		idle();
		assertTrue(MainActivity.toolbar.getMenu().findItem(R.id.action_delete).isVisible());
		clickMenu(R.id.action_delete);
		assertEquals("Đã loại taxi Taxi Thành Công khỏi danh sách ưa thích...", ShadowToast.getTextOfLatestToast());
		assertEquals(0, favourites.getAdapter().getCount());
		assertEquals(View.VISIBLE, activity.findViewById(R.id.nodata).getVisibility());
		// Taxi Thành Công is second in the full list, so its flag is taxi_1, and deleting it sets
		// the flag back to 0.
		assertEquals(0, pref("taxi_1"));
	}

	@Test
	public void theTaxiFilterMatchesTheNameWithOrWithoutAccentsOrThePhone() {
		open("Gọi taxi");
		ListView taxis = list(R.id.list_result_taxi);
		EditText search = (EditText) activity.findViewById(R.id.search_text_taxi);
		View clear = activity.findViewById(R.id.delete_icon);
		// catID "1" only: the fifth taxi is of another kind.
		assertEquals("Taxi Sông Hồng, Taxi Thành Công, Hanoi Star Taxi, Taxi Hồ Gươm", names(taxis, R.id.taxi_name));
		// The clear icon is hidden while the field is empty and appears once text is typed.
		assertEquals(View.GONE, clear.getVisibility());
		search.setText("Hồ Gươm");
		assertEquals("Taxi Hồ Gươm", names(taxis, R.id.taxi_name));
		search.setText("thanh cong");
		// The unaccented query "thanh cong" matches the accented name.
		assertEquals("Taxi Thành Công", names(taxis, R.id.taxi_name));
		search.setText("2626");
		// Digits match part of a phone number, not only a whole number.
		assertEquals("Hanoi Star Taxi", names(taxis, R.id.taxi_name));
		search.setText("0435759999");
		// This is the second number of the stored pair; only the first number is kept, so nothing
		// matches.
		assertEquals(0, taxis.getAdapter().getCount());
		assertEquals(View.VISIBLE, clear.getVisibility());
		tap(R.id.delete_icon);
		assertEquals("", search.getText().toString());
		// Clearing the field brings back all four taxis of that kind.
		assertEquals(4, taxis.getAdapter().getCount());
	}

	@Test
	public void eachHotlineTabCallsItsNumber() {
		open("Đường dây nóng");
		assertEquals("ĐƯỜNG DÂY NÓNG", title());
		ListView bus = list(R.id.list_result_bus_hotline);
		assertEquals(4, bus.getAdapter().getCount());
		View row = row(bus, 1);
		assertEquals("Xí nghiệp Xe buýt Thăng Long", text(row, R.id.but_hotline_name));
		assertEquals("0438574321", text(row, R.id.but_hotline_number));
		row.findViewById(R.id.but_hotline_phone).performClick();
		assertCalled("0438574321");

		tab(R.id.tabs_police, 1);
		ListView police = list(R.id.list_result_police_hotline);
		assertEquals(5, police.getAdapter().getCount());
		row = row(police, 1);
		assertEquals("Công an quận Ba Đình, 35 Điện Biên Phủ", text(row, R.id.police_hotline_name));
		// The stored number is 38233366: shown and dialled with "04" before it.
		assertEquals("0438233366", text(row, R.id.police_hotline_description));
		row.findViewById(R.id.police_hotline_phone).performClick();
		assertCalled("0438233366");
	}
}
