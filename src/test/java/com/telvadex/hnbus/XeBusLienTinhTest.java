/*
 * Robolectric tests for the intercity bus screen, which lists routes filtered by name, accent-free
 * name or number. A row's arrow shows a notice dialog, while tapping the row opens the shared bus
 * detail fragment without waiting for an ad. numbers() sets the search text and reads back the
 * route numbers on show.
 */
package com.telvadex.hnbus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.telvadex.hnbus.slidingmenu.fragment.tracuu.BusDetailFragment;
import com.telvadex.hnbus.slidingmenu.fragment.xebuslientinh.XeBusLienTinhFragment;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

/** "Xe bus liên tỉnh": the intercity routes that the code's id list picks from bushn. */
public class XeBusLienTinhTest extends AppTestCase {
	private ListView list() {
		return list(R.id.list_result_xe_bus_lien_tinh);
	}

	/** The route numbers on show, in order. */
	private String numbers(String search) {
		((EditText) activity.findViewById(R.id.search_text_xe_bus_lien_tinh)).setText(search);
		// Joins the thumbnail texts in list order, e.g. "07 86 202 210" for an empty search.
		return String.join(" ", texts(list(), R.id.xe_bus_lien_tinh_thumbnail_text));
	}

	@Test
	public void aRouteFoundByNameOrNumberOpensItsDetailAndBackReturns() {
		open("Xe bus liên tỉnh");
		assertEquals("XE BUS LIÊN TỈNH", title());
		// ids 7, 86, 88 and 100 are picked; 1, 8 and 97 are not.
		assertEquals("07 86 202 210", numbers(""));
		// Row 2 of the unfiltered list is route 202.
		assertEquals("Bến xe Gia Lâm - Hải Dương", text(row(list(), 2), R.id.xe_bus_lien_tinh_name));
		assertEquals("07 86", numbers("Sân bay"));
		// The accent-free "bac ninh" matches only route 210.
		assertEquals("210", numbers("bac ninh"));

		// The arrow shows a notice dialog and does not open a detail.
		tapInRow(list(), 0, R.id.xe_bus_lien_tinh_next);
		AlertDialog notice = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Xin lỗi", shadowOf(notice).getTitle().toString());
		assertEquals("Hiện tại chưa có dữ liệu các tuyến xe bus liên tỉnh", shadowOf(notice).getMessage().toString());
		notice.dismiss();

		// The row opens at once, with no ad.
		assertEquals("86", numbers("86"));
		tapRow(list(), 0);
		assertTrue(screen() instanceof BusDetailFragment);
		// No interstitial was shown for this navigation.
		assertEquals(0, activity.interstitial.getShownCount());
		assertEquals("TUYẾN SỐ 86", title());
		View detail = screen().getView();
		assertEquals("Ga Hà Nội - Sân bay Nội Bài", text(detail, R.id.bus_detail_bus_name));
		assertEquals("30.000 VNĐ", text(detail, R.id.bus_detail_bus_price));
		assertTrue(text(detail, R.id.bus_detail_directionbus_back).startsWith("Sân bay Nội Bài - Võ Nguyên Giáp"));

		pressToolbarIcon();
		assertTrue(screen() instanceof XeBusLienTinhFragment);
		assertEquals("XE BUS LIÊN TỈNH", title());
		// Back shows all 4 routes again, so the "86" filter does not remain applied.
		assertEquals(4, list().getAdapter().getCount());
	}

	@Test
	public void oneLeadingZeroOfARouteNumberIsDropped() {
		open("Xe bus liên tỉnh");
		// "07" is searched as "7", which only route 07 holds.
		assertEquals("07", numbers("07"));
		// "02" is searched as "2", which "210" holds too.
		assertEquals("202 210", numbers("02"));
		// A lone "0" is kept as typed.
		assertEquals("07 202 210", numbers("0"));
	}
}
