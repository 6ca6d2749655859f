/*
 * Robolectric tests that drive the traffic-rules screen through the shared activity: they open the
 * entry, filter lists by typing, tap rows or their arrow buttons, and check the detail fragment's
 * title, fields and shared text. The container has a tab strip and a pager: tab 0 holds the sign
 * list and tab 1 the document list. Navigation is gated by state on the inherited activity:
 * interstitial.getShownCount() and startTime decide whether a tap opens at once or only after
 * waitForAd(). Several tests save state or recreate the activity to check that a detail screen
 * comes back unchanged.
 */
package com.telvadex.hnbus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.telvadex.hnbus.slidingmenu.fragment.luatgiaothong.BienBaoDetailFragment;
import com.telvadex.hnbus.slidingmenu.fragment.luatgiaothong.LuatGiaoThongDetailFragment;
import com.telvadex.hnbus.slidingmenu.fragment.luatgiaothong.QuyChePhatDetailFragment;
import com.telvadex.hnbus.slidingmenu.fragment.luatgiaothong.TrafficRuleContainerFragment;

import org.junit.Test;

import java.time.Duration;

/** "Luật giao thông": signs, the law documents and their articles, the fines. */
public class TrafficRulesTest extends AppTestCase {
	/** Picks share and returns the text handed to the chooser. */
	private String share() {
		// The text is compared whole, including the STORE prefix, so any change to the shared
		// layout breaks these asserts.
		clickMenu(R.id.action_share);
		return sharedText();
	}

	/** Opens the entry and taps the tab "Luật Giao Thông". */
	private void openLaws() {
		open("Luật giao thông");
		// The tab layout's first child is the strip of tab views, so child 1 is the second tab.
		ViewGroup strip = (ViewGroup) ((ViewGroup) activity.findViewById(R.id.tabs_traffic_rule)).getChildAt(0);
		// Checking the label first makes sure index 1 really is the laws tab before it is clicked.
		assertEquals("Luật Giao Thông", ((TextView) strip.getChildAt(1)).getText().toString());
		strip.getChildAt(1).performClick();
		// Idling lets the click settle so the pager has switched before the caller reads the
		// document list.
		idle();
	}

	@Test
	public void aSignFoundWithoutAccentsOpensWithItsImageAndShares() throws Exception {
		open("Luật giao thông");
		assertEquals("LUẬT GIAO THÔNG", title());
		// The unfiltered sign list has 8 rows, the same count the clear button restores later.
		assertEquals(8, list(R.id.list_result_bien_bao).getCount());
		// The query has no accents yet matches "Đường cấm", so the filter ignores diacritics.
		type(R.id.search_text_group_bien_bao, "duong cam");
		assertEquals(1, list(R.id.list_result_bien_bao).getCount());
		assertEquals("Đường cấm", text(row(list(R.id.list_result_bien_bao), 0), R.id.bien_bao_name));
		tapRow(list(R.id.list_result_bien_bao), 0);
		// This is the first navigation, so the detail only appears once the ad wait is over.
		waitForAd();
		assertTrue(screen() instanceof BienBaoDetailFragment);
		assertEquals("ĐƯỜNG CẤM", title());
		assertEquals("Đường cấm", text(R.id.bien_bao_name));
		assertEquals("p_101", text(R.id.bien_bao_rule));
		String meaning = "Báo đường cấm tất cả các loại phương tiện đi lại cả hai hướng, trừ các xe được ưu tiên theo quy định.";
		assertEquals(meaning, text(R.id.bien_bao_meaning));
		assertEquals(R.drawable.icon_p_101, imageRes(screen().getView(), R.id.bien_bao_picture));
		// Shared layout: STORE, a blank line, a header, the name, "Luật: " plus the rule, then "Ý
		// nghĩa: " plus the meaning.
		assertEquals(STORE + "\n\nChia sẻ thông tin biển báo:\nĐường cấm\nLuật: p_101\nÝ nghĩa: " + meaning, share());
		pressToolbarIcon();
		assertTrue(screen() instanceof TrafficRuleContainerFragment);
		// Back lands on tab 0, the signs tab the test started from.
		assertEquals(0, currentTab(R.id.pager_traffic_rule));
		// The row's arrow opens a sign too.
		tapInRow(list(R.id.list_result_bien_bao), 7, R.id.bien_bao_next);
		// Row 7 is the last of the eight, and it opens without a wait because the ad was already
		// waited for.
		assertEquals("Vạch người đi bộ qua đường", text(R.id.bien_bao_name));
		assertEquals(R.drawable.vach_7_3, imageRes(screen().getView(), R.id.bien_bao_picture));
	}

	@Test
	public void anArticleOfEachDocumentIsReadAndShared() throws Exception {
		openLaws();
		// openLaws leaves the pager on tab 1.
		assertEquals(1, currentTab(R.id.pager_traffic_rule));
		String[] documents = { "Luật giao thông đường bộ", "Nghị định 34", "Nghị định 71", "Quy chế xử phạt" };
		// Each document lists its own table: the third article tells them apart.
		String[] third = { "Điều 9. Quy tắc chung", "Điều 3. Hình thức xử phạt", "Điều 3. Hiệu lực thi hành" };
		String[] query = { "quy tac", "hinh thuc", "hieu luc" };
		// Only the first three of the four documents are looped over; the fourth opens a fines
		// list with other fields.
		for (int doc = 0; doc < 3; doc++) {
			assertEquals(4, list(R.id.list_result_luat_giao_thong).getCount());
			assertEquals(documents[doc], text(row(list(R.id.list_result_luat_giao_thong), doc), R.id.luat_giao_thong_name));
			// Document 1 is opened by its arrow and the others by a row tap, so both paths are
			// covered.
			if (doc == 1) {
				tapInRow(list(R.id.list_result_luat_giao_thong), doc, R.id.luat_giao_thong_next);
			} else {
				tapRow(list(R.id.list_result_luat_giao_thong), doc);
			}
			// Only document 0 is the first navigation, so only it waits for the ad.
			if (doc == 0) {
				waitForAd();
			}
			assertEquals(documents[doc].toUpperCase(), title());
			assertEquals(4, list(R.id.list_result_luat_giao_thong_child).getCount());
			assertEquals(third[doc], text(row(list(R.id.list_result_luat_giao_thong_child), 2), R.id.luat_giao_thong_child_name));
			// Each accent-free query narrows the list to one row, the third article.
			type(R.id.search_text_group_luat_giao_thong_child, query[doc]);
			assertEquals(1, list(R.id.list_result_luat_giao_thong_child).getCount());
			if (doc == 1) {
				tapInRow(list(R.id.list_result_luat_giao_thong_child), 0, R.id.luat_giao_thong_child_next);
			} else {
				tapRow(list(R.id.list_result_luat_giao_thong_child), 0);
			}
			assertTrue(screen() instanceof LuatGiaoThongDetailFragment);
			assertEquals(third[doc].toUpperCase(), title());
			String content = text(R.id.luat_giao_thong_detail_content);
			// The content is only required to be longer than 20 characters; its exact text is not
			// pinned.
			assertTrue(content.length() > 20);
			assertEquals(STORE + "\n\nChia sẻ thông tin luật giao thông:\n" + third[doc] + "\n\n" + content, share());
			pressToolbarIcon();
			// Back returns to the unfiltered article list, so the count is 4 again.
			assertEquals(documents[doc].toUpperCase(), title());
			assertEquals(4, list(R.id.list_result_luat_giao_thong_child).getCount());
			pressToolbarIcon();
			assertTrue(screen() instanceof TrafficRuleContainerFragment);
			// The second back must land on tab 1 so that the next pass finds the document list.
			assertEquals(1, currentTab(R.id.pager_traffic_rule));
		}
	}

	@Test
	public void aFineOpensItsDetailAndShares() throws Exception {
		openLaws();
		tapRow(list(R.id.list_result_luat_giao_thong), 3);
		waitForAd();
		assertEquals("QUY CHẾ XỬ PHẠT", title());
		// The fines document lists 5 rows, where the other documents list 4.
		assertEquals(5, list(R.id.list_result_luat_giao_thong_child).getCount());
		type(R.id.search_text_group_luat_giao_thong_child, "mu bao hiem");
		assertEquals(1, list(R.id.list_result_luat_giao_thong_child).getCount());
		tapRow(list(R.id.list_result_luat_giao_thong_child), 0);
		assertTrue(screen() instanceof QuyChePhatDetailFragment);
		assertEquals("KHÔNG ĐỘI MŨ BẢO HIỂM", title());
		String[] shown = { "Không đội mũ bảo hiểm",
				"Người điều khiển hoặc người ngồi trên xe mô tô, xe gắn máy không đội mũ bảo hiểm hoặc không cài quai đúng quy cách.",
				"Phạt tiền", "Vi phạm quy tắc giao thông đường bộ", "Xe mô tô, xe gắn máy",
				"100.000 đ - 200.000 đ", "Điều 6 - Khoản 2 - Điểm i", "Không" };
		// ids runs parallel to shown: the i-th view must hold the i-th string.
		int[] ids = { R.id.quy_che_phat_detail_name, R.id.quy_che_phat_detail_content,
				R.id.quy_che_phat_detail_type_name, R.id.quy_che_phat_detail_group_name,
				R.id.quy_che_phat_detail_car_name, R.id.quy_che_phat_detail_price_name,
				R.id.quy_che_phat_detail_pham_vi_name, R.id.quy_che_phat_detail_more_name };
		for (int i = 0; i < ids.length; i++) {
			assertEquals(shown[i], text(ids[i]));
		}
		// replaceFirst adds a blank line after the name only, e.g. "Không đội mũ bảo hiểm\n\nNgười
		// điều khiển…", and the other fields follow on single lines.
		assertEquals(STORE + "\n\nChia sẻ thông tin quy chế phạt:\n" + String.join("\n", shown).replaceFirst("\n", "\n\n"), share());
		pressToolbarIcon();
		assertEquals("QUY CHẾ XỬ PHẠT", title());
		// Back restored the unfiltered list, so row 3 of the 5 opens another fine.
		tapInRow(list(R.id.list_result_luat_giao_thong_child), 3, R.id.quy_che_phat_next);
		assertEquals("Điều 5 - Khoản 3 - Điểm a", text(R.id.quy_che_phat_detail_pham_vi_name));
	}

	@Test
	public void theFirstNavigationAndThenOneEveryFiveMinutesWaitsForTheAd() throws Exception {
		open("Luật giao thông");
		tapRow(list(R.id.list_result_bien_bao), 0);
		// The first tap shows an ad and stays on the container; the detail only opens after the
		// wait.
		assertTrue(screen() instanceof TrafficRuleContainerFragment);
		assertEquals(1, activity.interstitial.getShownCount());
		waitForAd();
		assertTrue(screen() instanceof BienBaoDetailFragment);
		pressToolbarIcon();
		assertTrue(screen() instanceof TrafficRuleContainerFragment);
		// Going back shows no second ad.
		assertEquals(1, activity.interstitial.getShownCount());
		// Five minutes later (and past the Admob timer's 10 s), the next one waits for an ad again.
		activity.startTime -= 300;
		// Advancing the main looper clock by 11 seconds lets the pending timer run.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(11));
		tapRow(list(R.id.list_result_bien_bao), 1);
		assertTrue(screen() instanceof TrafficRuleContainerFragment);
		// A second ad was shown for this tap.
		assertEquals(2, activity.interstitial.getShownCount());
		waitForAd();
		assertEquals("Cấm rẽ trái", text(R.id.bien_bao_name));
	}

	@Test
	public void aDocumentOpensAfterTheAdEvenWhenTheStateWasSavedMeanwhile() throws Exception {
		openLaws();
		tapInRow(list(R.id.list_result_luat_giao_thong), 1, R.id.luat_giao_thong_next);
		// The full-screen ad covers the app, which saves its state before the document opens.
		controller.pause().stop().saveInstanceState(new Bundle());
		// The ad wait finishes while the activity is stopped and its state is saved.
		waitForAd();
		controller.start().resume();
		// After resume, idling runs the pending navigation so that the document is on screen.
		idle();
		assertEquals("NGHỊ ĐỊNH 34", title());
	}

	@Test
	public void aRotationShowsTheSameSignFineOrArticleAgain() throws Exception {
		open("Luật giao thông");
		tapRow(list(R.id.list_result_bien_bao), 0);
		waitForAd();
		// The detail is read again after the activity is rebuilt.
		recreate();
		assertEquals("ĐƯỜNG CẤM", title());
		assertEquals("p_101", text(R.id.bien_bao_rule));
		assertEquals(R.drawable.icon_p_101, imageRes(screen().getView(), R.id.bien_bao_picture));
		// The recreated activity shows the ad again on its first navigation.
		pressToolbarIcon();
		waitForAd();
		tab(R.id.tabs_traffic_rule, 1);
		// The ad was waited for on the back press, so this tap opens the fines at once.
		tapRow(list(R.id.list_result_luat_giao_thong), 3);
		recreate();
		assertEquals("QUY CHẾ XỬ PHẠT", title());
		assertEquals(5, list(R.id.list_result_luat_giao_thong_child).getCount());
		tapRow(list(R.id.list_result_luat_giao_thong_child), 3);
		// The recreation just before resets the gate, so this navigation waits again.
		waitForAd();
		recreate();
		assertEquals("Điều 5 - Khoản 3 - Điểm a", text(R.id.quy_che_phat_detail_pham_vi_name));
		pressToolbarIcon();
		waitForAd();
		// The ad was waited for on the previous back press, so this back goes at once.
		pressToolbarIcon();
		tapRow(list(R.id.list_result_luat_giao_thong), 0);
		// Row 2 of the first document is the article "Điều 9. Quy tắc chung".
		tapInRow(list(R.id.list_result_luat_giao_thong_child), 2, R.id.luat_giao_thong_child_next);
		recreate();
		assertEquals("ĐIỀU 9. QUY TẮC CHUNG", title());
		assertEquals("Điều 9. Quy tắc chung", text(R.id.luat_giao_thong_detail_name));
	}

	@Test
	public void aSignsImageTakesTheIconPrefixBelowTypeSix() {
		open("Luật giao thông");
		// Types 1 to 5, then type 6.
		int[] images = { R.drawable.icon_p_101, R.drawable.icon_p_123a, R.drawable.icon_w_201a,
				R.drawable.icon_r_303, R.drawable.icon_i_423b, R.drawable.icon_s_502, R.drawable.vach_1_1,
				R.drawable.vach_7_3 };
		for (int i = 0; i < images.length; i++) {
			assertEquals(images[i], imageRes(row(list(R.id.list_result_bien_bao), i), R.id.bien_bao_thumbnail_image));
		}
	}

	@Test
	public void filtersMatchAsWrittenOrWithoutAccentsAndMayMatchNothing() throws Exception {
		open("Luật giao thông");
		View clear = activity.findViewById(R.id.delete_icon);
		// The clear icon stays hidden while the search text is empty.
		assertEquals(View.GONE, clear.getVisibility());
		type(R.id.search_text_group_bien_bao, "CẤM");
		// Upper-case "CẤM" still matches 2 signs, so matching ignores case.
		assertEquals(2, list(R.id.list_result_bien_bao).getCount());
		type(R.id.search_text_group_bien_bao, "xe buyt");
		assertEquals(0, list(R.id.list_result_bien_bao).getCount());
		// The icon stays visible while there is text, even when nothing matches.
		assertEquals(View.VISIBLE, clear.getVisibility());
		tap(R.id.delete_icon);
		// Clearing restores all 8 rows and hides the icon again.
		assertEquals(8, list(R.id.list_result_bien_bao).getCount());
		assertEquals(View.GONE, clear.getVisibility());
		openLaws();
		tapRow(list(R.id.list_result_luat_giao_thong), 0);
		waitForAd();
		type(R.id.search_text_group_luat_giao_thong_child, "biển báo");
		// No article of the first document matches "biển báo".
		assertEquals(0, list(R.id.list_result_luat_giao_thong_child).getCount());
		pressToolbarIcon();
		tapRow(list(R.id.list_result_luat_giao_thong), 3);
		// An accent-free query can also match nothing: here, no fine.
		type(R.id.search_text_group_luat_giao_thong_child, "vuot den do");
		assertEquals(0, list(R.id.list_result_luat_giao_thong_child).getCount());
	}
}
