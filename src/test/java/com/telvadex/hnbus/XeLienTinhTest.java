package com.telvadex.hnbus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.telvadex.hnbus.slidingmenu.fragment.xelientinh.XeLienTinhDetailFragment;
import com.telvadex.hnbus.slidingmenu.fragment.xelientinh.XeLienTinhFragment;

import org.junit.Test;

/** "Xe liên tỉnh": the provinces, and a province's coach operators. */
public class XeLienTinhTest extends AppTestCase {
	private ListView list() {
		return list(R.id.list_result_xe_lien_tinh);
	}

	@Test
	public void aProvincesOperatorsAreCalledSharedAndLeft() throws InterruptedException {
		open("Xe liên tỉnh");
		assertEquals("XE LIÊN TỈNH", title());
		assertEquals(35, list().getAdapter().getCount());
		EditText search = (EditText) activity.findViewById(R.id.search_text_xe_lien_tinh);
		search.setText("Đà Nẵng");
		assertEquals("Xe đi Đà Nẵng", text(row(list(), 0), R.id.xe_lien_tinh_name));
		search.setText("hai phong");
		assertEquals(1, list().getAdapter().getCount());
		assertEquals("Xe đi Hải Phòng", text(row(list(), 0), R.id.xe_lien_tinh_name));

		// The first navigation shows the ad and opens the province 2 s later.
		tapRow(list(), 0);
		assertTrue(screen() instanceof XeLienTinhFragment);
		assertEquals(1, activity.interstitial.getShownCount());
		waitForAd();
		assertTrue(screen() instanceof XeLienTinhDetailFragment);
		assertEquals("XE ĐI HẢI PHÒNG", title());
		assertEquals(2, list().getAdapter().getCount());
		View operator = row(list(), 1);
		assertEquals("Nhà xe Đồ Sơn", text(operator, R.id.xe_lien_tinh_detail_name));
		assertEquals("0920345442 - 0312374416", text(operator, R.id.xe_lien_tinh_detail_description));
		// The numbers are tried in turn until a call starts: the first one does.
		operator.findViewById(R.id.xe_lien_tinh_detail_call).performClick();
		assertCalled("0920345442");
		assertNull(nextStartedActivity());

		clickMenu(R.id.action_share);
		assertEquals(STORE + "\n\n"
				+ "Chia sẻ thông tin xe liên tỉnh:\nXe đi: Hải Phòng\n"
				+ "Nhà xe: Nhà xe Cát Bi\nSĐT: 0918582441\n"
				+ "Nhà xe: Nhà xe Đồ Sơn\nSĐT: 0920345442 - 0312374416\n",
				sharedText());

		// Within 5 minutes of the ad, back and the arrow go at once.
		pressToolbarIcon();
		assertEquals("XE LIÊN TỈNH", title());
		assertEquals(35, list().getAdapter().getCount());
		tapInRow(list(), 7, R.id.xe_lien_tinh_next);
		assertEquals("XE ĐI ĐÀ NẴNG", title());
		assertEquals("Nhà xe Sông Hàn", text(row(list(), 0), R.id.xe_lien_tinh_detail_name));

		// 5 minutes later the next navigation waits for the ad again.
		activity.startTime -= 300;
		pressToolbarIcon();
		assertTrue(screen() instanceof XeLienTinhDetailFragment);
		waitForAd();
		assertTrue(screen() instanceof XeLienTinhFragment);

		// A rotation shows the same province's operators again.
		tapInRow(list(), 7, R.id.xe_lien_tinh_next);
		recreate();
		assertEquals("XE ĐI ĐÀ NẴNG", title());
		assertEquals("Nhà xe Sông Hàn", text(row(list(), 0), R.id.xe_lien_tinh_detail_name));
	}
}
