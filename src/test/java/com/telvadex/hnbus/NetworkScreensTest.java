package com.telvadex.hnbus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.sun.net.httpserver.HttpServer;
import com.telvadex.hnbus.slidingmenu.fragment.lotrinh.LoTrinhFragment;
import com.telvadex.hnbus.slidingmenu.fragment.timdo.FindLostObjectFragment;
import com.telvadex.hnbus.slidingmenu.fragment.timdo.SendLostObjectInfoFragment;
import com.telvadex.hnbus.slidingmenu.fragment.tintuc.TinTucDetailFragment;
import com.telvadex.hnbus.slidingmenu.fragment.tintuc.TinTucFragment;
import com.telvadex.hnbus.ulti.MySharePreferences;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.Duration;
import java.util.concurrent.CountDownLatch;
import java.util.function.BooleanSupplier;


/**
 * News, route notices, lost items and promoted apps, read from the local stand-in server of
 * stubs/webserver, which the app reaches as its HTTP proxy.
 */
public class NetworkScreensTest extends AppTestCase {
	private HttpServer server;

	@Before
	public void startServer() throws IOException {
		server = Start.serve("stubs/webserver");
		// Frames then come as the looper's clock runs (see idle), so smooth scrolls end
		ShadowChoreographer.setPaused(true);
		MySharePreferences.tinTucList.clear();
		MySharePreferences.tinTucDetailList.clear();
		MySharePreferences.lotrinhList.clear();
		MySharePreferences.lotrinhDetailList.clear();
		MySharePreferences.lostObjectList.clear();
		MySharePreferences.relaxList.clear();
	}

	@After
	public void stopServer() {
		server.stop(0);
		System.clearProperty("http.proxyHost");
		System.clearProperty("http.proxyPort");
	}

	@Override
	protected void idle() {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
	}

	/** Volley answers on its own threads: this idles the main looper until cond holds. */
	private void await(BooleanSupplier cond) throws InterruptedException {
		for (int i = 0; i < 500 && !cond.getAsBoolean(); i++) {
			Thread.sleep(10);
			idle();
		}
		assertTrue(cond.getAsBoolean());
	}

	/** Waits until the screen's requests are answered: no progress dialog shows. */
	private void awaitServer() throws InterruptedException {
		await(() -> ShadowDialog.getShownDialogs().stream()
				.noneMatch(d -> d instanceof ProgressDialog && d.isShowing()));
	}

	/** Opens a drawer entry and waits for the first answer: its list of count items. */
	private ListView openList(String title, int id, int count) throws InterruptedException {
		open(title);
		awaitServer();
		assertEquals(count, list(id).getAdapter().getCount());
		return list(id);
	}

	/** The message of the last alert shown, progress dialogs aside; null if none. */
	private static String notice() {
		String message = null;
		for (Dialog dialog : ShadowDialog.getShownDialogs()) {
			if (dialog instanceof AlertDialog && !(dialog instanceof ProgressDialog)) {
				message = shadowOf((AlertDialog) dialog).getMessage().toString();
			}
		}
		return message;
	}

	/** Binds the first two rows before their images come, then waits for each row's own image. */
	private void assertThumbnails(ListView list, int id, int width0, int width1) throws InterruptedException {
		ImageView first = (ImageView) row(list, 0).findViewById(id);
		ImageView second = (ImageView) row(list, 1).findViewById(id);
		await(() -> first.getDrawable() != null && second.getDrawable() != null);
		assertEquals(width0, ((BitmapDrawable) first.getDrawable()).getBitmap().getWidth());
		assertEquals(width1, ((BitmapDrawable) second.getDrawable()).getBitmap().getWidth());
	}

	/** Taps the view that opens a DatePickerFragment and picks a date (month 1-12). */
	private void pickDate(int id, int year, int month, int day) {
		activity.findViewById(id).performClick();
		idle();
		DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
		picker.updateDate(year, month - 1, day);
		picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
	}

	/** Shares through the app-picker dialog to an app that takes text; returns the text sent. */
	private String share() throws Exception {
		ComponentName app = new ComponentName("com.example.chat", "com.example.chat.Share");
		IntentFilter filter = new IntentFilter(Intent.ACTION_SEND);
		filter.addDataType("text/plain");
		shadowOf(activity.getPackageManager()).addActivityIfNotPresent(app);
		shadowOf(activity.getPackageManager()).addIntentFilterForActivity(app, filter);
		clickMenu(R.id.action_share);
		((ListView) ShadowDialog.getLatestDialog().findViewById(R.id.share_lv)).performItemClick(null, 0, 0);
		Intent sent = nextStartedActivity();
		assertEquals("com.example.chat", sent.getPackage());
		return sent.getStringExtra(Intent.EXTRA_TEXT);
	}

	@Test
	public void newsPagesToTheEndFiltersAndOpensAnArticleToShare() throws Exception {
		ListView list = openList("Tin tức", R.id.list_result_tin_tuc, 5);
		assertEquals("Mở tuyến buýt số 110 đi Sóc Sơn", text(row(list, 0), R.id.tin_tuc_name));
		assertThumbnails(list, R.id.tin_tuc_thumbnail_image, 48, 40);
		View more = activity.findViewById(R.id.showMore_tintuc_text);
		more.performClick();
		awaitServer();
		assertEquals(7, list.getAdapter().getCount());
		// Page 3 is the end: the list stays as it is, with no alert
		more.performClick();
		awaitServer();
		assertEquals(7, list.getAdapter().getCount());
		assertNull(notice());

		EditText search = (EditText) activity.findViewById(R.id.search_text_tin_tuc);
		search.setText("soc son");
		assertEquals(1, list.getAdapter().getCount());
		assertEquals(View.GONE, more.getVisibility());
		search.setText("");
		assertEquals(7, list.getAdapter().getCount());

		// The row's arrow opens its article, after the first ad
		row(list, 1).findViewById(R.id.tin_tuc_next).performClick();
		waitForAd();
		awaitServer();
		WebView article = (WebView) activity.findViewById(R.id.webview_tin_tuc);
		assertTrue(shadowOf(article).getLastLoadData().data
				.contains("<h2>Thêm 20 nhà chờ mới trên đường Láng</h2>12/03/2024<br/><br/><p>Hai mươi"));
		// A rotation shows the same article again
		recreate();
		article = (WebView) activity.findViewById(R.id.webview_tin_tuc);
		assertTrue(shadowOf(article).getLastLoadData().data.contains("<h2>Thêm 20 nhà chờ mới trên đường Láng</h2>"));
		assertTrue(share().startsWith(STORE + "\n\n"));

		// Five minutes on, going back shows the ad again before the list
		activity.startTime -= 300;
		pressToolbarIcon();
		assertTrue(screen() instanceof TinTucDetailFragment);
		waitForAd();
		assertTrue(screen() instanceof TinTucFragment);
		assertEquals(7, list(R.id.list_result_tin_tuc).getAdapter().getCount());
	}

	@Test
	public void noticesFilterWithAccentsAndOpenToShare() throws Exception {
		ListView list = openList("Lộ trình", R.id.list_result_lo_trinh, 5);
		assertEquals(View.GONE, activity.findViewById(R.id.no_data).getVisibility());
		assertThumbnails(list, R.id.lo_trinh_thumbnail_image, 40, 48);
		type(R.id.search_text_lo_trinh, "Cầu Giấy");
		assertEquals(1, list.getAdapter().getCount());
		tapRow(list, 0);
		awaitServer();
		// The notice host names no charset: the screen decodes the UTF-8 itself
		WebView notice = (WebView) activity.findViewById(R.id.webview_lo_trinh);
		assertTrue(shadowOf(notice).getLastLoadData().data.contains("<h2>Tuyến 32 đổi lộ trình qua Cầu Giấy</h2>"));
		recreate();
		notice = (WebView) activity.findViewById(R.id.webview_lo_trinh);
		assertTrue(shadowOf(notice).getLastLoadData().data.contains("<h2>Tuyến 32 đổi lộ trình qua Cầu Giấy</h2>"));
		assertTrue(share().contains("tuyến 32 đi đường Xuân Thủy"));
		// The row opened the notice at once; going back is the first ad-gated navigation
		pressToolbarIcon();
		waitForAd();
		assertTrue(screen() instanceof LoTrinhFragment);
	}

	/**
	 * Show more while the server is down, then once it is up again; then a row opens while it is
	 * down, and its item is shared.
	 */
	private void retryPageThenShareUnloaded(String title, int listId, int moreId, int count) throws Exception {
		ListView list = openList(title, listId, 5);
		server.stop(0);
		activity.findViewById(moreId).performClick();
		awaitServer();
		assertEquals("Không thể lấy về dữ liệu!", notice());
		server = Start.serve("stubs/webserver");
		activity.findViewById(moreId).performClick();
		awaitServer();
		assertEquals(count, list.getAdapter().getCount());
		server.stop(0);
		tapRow(list, 0);
		waitForAd();
		awaitServer();
		assertEquals(STORE + "\n\n", share());
	}

	@Test
	public void aFailedPageComesOnTheNextTapAndAnUnloadedItemSharesTheLink() throws Exception {
		retryPageThenShareUnloaded("Tin tức", R.id.list_result_tin_tuc, R.id.showMore_tintuc_text, 7);
		server = Start.serve("stubs/webserver");
		retryPageThenShareUnloaded("Lộ trình", R.id.list_result_lo_trinh, R.id.showMore_lotrinh_text, 6);
	}

	@Test
	public void lostItemsFoundByNameAndDateOpenWithTheirImages() throws Exception {
		ListView list = openList("Tìm đồ bị mất", R.id.list_result_find_lost_object, 5);
		assertEquals("14/03/2024", text(row(list, 0), R.id.lost_object_time));
		activity.findViewById(R.id.showMore_findLostObject_text).performClick();
		awaitServer();
		assertEquals(7, list.getAdapter().getCount());

		EditText name = (EditText) activity.findViewById(R.id.search_text_find_lost_object);
		View searchName = activity.findViewById(R.id.search_text_find_lost_object_button_search);
		name.setText("ao khoac");
		searchName.performClick();
		assertEquals(1, list.getAdapter().getCount());
		assertEquals("Áo khoác màu đen", text(row(list, 0), R.id.lost_object_title));
		name.setText("");
		assertEquals(7, list.getAdapter().getCount());

		pickDate(R.id.search_date_find_lost_object, 2024, 3, 14);
		assertEquals("14/03/2024", text(R.id.search_date_find_lost_object));
		activity.findViewById(R.id.search_date_find_lost_object_button_search).performClick();
		awaitServer();
		assertEquals(2, list.getAdapter().getCount());
		name.setText("ba lo");
		searchName.performClick();
		assertEquals(1, list.getAdapter().getCount());

		// The arrow opens the row's own item
		row(list, 0).findViewById(R.id.lost_object_next).performClick();
		waitForAd();
		awaitServer();
		assertEquals("Ba lô màu xanh", text(R.id.lost_object_detail_title));
		// A rotation shows the same item again
		recreate();
		awaitServer();
		assertEquals("Ba lô màu xanh", text(R.id.lost_object_detail_title));
		assertEquals("14/03/2024", text(R.id.lost_object_detail_date));
		assertTrue(text(R.id.lost_object_detail_content).contains("tuyến 09"));
		LinearLayout images = (LinearLayout) activity.findViewById(R.id.linear_horizontal_image_detail);
		assertEquals(2, images.getChildCount());
		ImageView orange = (ImageView) images.getChildAt(0), red = (ImageView) images.getChildAt(1);
		await(() -> ((BitmapDrawable) orange.getDrawable()).getBitmap().getWidth() == 56
				&& ((BitmapDrawable) red.getDrawable()).getBitmap().getWidth() == 32);
	}

	@Test
	public void aReportedItemIsListedAndOpens() throws Exception {
		openList("Tìm đồ bị mất", R.id.list_result_find_lost_object, 5);
		clickMenu(R.id.action_upload);
		assertTrue(screen() instanceof SendLostObjectInfoFragment);
		pressToolbarIcon();
		assertTrue(screen() instanceof FindLostObjectFragment);
		awaitServer();

		clickMenu(R.id.action_upload);
		((EditText) activity.findViewById(R.id.send_lost_object_title)).setText("Kính cận | gọng đen");
		pickDate(R.id.send_lost_object_date, 2024, 4, 2);
		((EditText) activity.findViewById(R.id.send_lost_object_content)).setText("Quên trên tuyến 110, gọi 0912 000 888.");
		activity.findViewById(R.id.send_lost_object_button).performClick();
		await(() -> screen() instanceof FindLostObjectFragment);
		awaitServer();
		assertEquals("Thông tin đồ vật đã được gửi!", notice());
		// The list opens again from its cache, the '|' kept in the title
		open("Tìm đồ bị mất");
		ListView list = list(R.id.list_result_find_lost_object);
		assertEquals("Kính cận | gọng đen", text(row(list, 0), R.id.lost_object_title));
		assertEquals("02/04/2024", text(row(list, 0), R.id.lost_object_time));
		list.performItemClick(row(list, 0), 0, 0);
		waitForAd();
		awaitServer();
		assertEquals("Kính cận | gọng đen", text(R.id.lost_object_detail_title));
		assertEquals("Quên trên tuyến 110, gọi 0912 000 888.", text(R.id.lost_object_detail_content));
	}

	@Test
	public void promotedAppsOpenTheirStorePages() throws Exception {
		ListView list = openList("Giải trí", R.id.list_result_relax, 4);
		assertEquals("Cờ tướng online", text(row(list, 0), R.id.relax_name));
		assertThumbnails(list, R.id.relax_thumbnail_image, 56, 32);
		list.performItemClick(row(list, 1), 1, 1);
		assertEquals("market://details?id=com.example.truyencuoi", nextStartedActivity().getDataString());
		row(list, 2).findViewById(R.id.relax_next).performClick();
		assertEquals("market://details?id=com.example.dovui", nextStartedActivity().getDataString());
		// A web game has no store id: the row and its arrow open its own page
		list.performItemClick(row(list, 3), 3, 3);
		assertEquals("http://clip.publisher.example/web/o-an-quan", nextStartedActivity().getDataString());
		row(list, 3).findViewById(R.id.relax_next).performClick();
		assertEquals("http://clip.publisher.example/web/o-an-quan", nextStartedActivity().getDataString());
		// The list opens again from its cache, the game with no category name too
		open("Giải trí");
		assertEquals("Ô ăn quan trên web", text(row(list(R.id.list_result_relax), 3), R.id.relax_name));
	}

	@Test
	public void listsAreAskedForAgainAfterAFailedAnswer() throws Exception {
		// A maintenance page instead of the lists, the first answered once the screen has been rotated
		server.stop(0);
		CountDownLatch rotated = new CountDownLatch(1);
		HttpServer down = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		down.createContext("/", ex -> {
			try {
				rotated.await();
			} catch (InterruptedException e) {
			}
			byte[] page = "<html>Bảo trì</html>".getBytes(StandardCharsets.UTF_8);
			ex.sendResponseHeaders(200, page.length);
			ex.getResponseBody().write(page);
			ex.close();
		});
		down.start();
		System.setProperty("http.proxyPort", String.valueOf(down.getAddress().getPort()));
		open("Giải trí");
		recreate();
		rotated.countDown();
		awaitServer();
		assertEquals("Không thể lấy về dữ liệu!", notice());
		open("Tìm đồ bị mất");
		awaitServer();
		down.stop(0);
		// The failures were not cached: with the server back, the lists come
		server = Start.serve("stubs/webserver");
		openList("Giải trí", R.id.list_result_relax, 4);
		openList("Tìm đồ bị mất", R.id.list_result_find_lost_object, 5);
		// With its cache cleared, the list asks for its first page again and holds it once
		assertTrue(new File(activity.getCacheDir(), "lostObject.txt").delete());
		openList("Tìm đồ bị mất", R.id.list_result_find_lost_object, 5);
	}

	@Test
	public void lostItemSearchesGiveTheirNotices() throws Exception {
		ListView list = openList("Tìm đồ bị mất", R.id.list_result_find_lost_object, 5);
		View searchName = activity.findViewById(R.id.search_text_find_lost_object_button_search);
		searchName.performClick();
		assertEquals("Bạn chưa nhập tên đồ vật!", notice());
		assertEquals(5, list.getAdapter().getCount());
		((EditText) activity.findViewById(R.id.search_text_find_lost_object)).setText("xe đạp");
		searchName.performClick();
		assertEquals("Không tìm được đồ bị mất nào!", notice());
		assertEquals(0, list.getAdapter().getCount());

		// A date with no items: its notice, then the date is reset and the list comes back
		((EditText) activity.findViewById(R.id.search_text_find_lost_object)).setText("");
		pickDate(R.id.search_date_find_lost_object, 2024, 1, 1);
		View searchDate = activity.findViewById(R.id.search_date_find_lost_object_button_search);
		searchDate.performClick();
		awaitServer();
		assertEquals("Không tìm được đồ bị mất vào ngày này. Vui lòng chọn ngày khác!", notice());
		assertEquals("Chọn ngày tháng", text(R.id.search_date_find_lost_object));
		assertEquals(5, list.getAdapter().getCount());
		searchDate.performClick();
		assertEquals("Bạn chưa chọn ngày tháng. Vui lòng chọn lại!", notice());

		// A rotation with the picker open closes it; a date picked after it is searched
		activity.findViewById(R.id.search_date_find_lost_object).performClick();
		idle();
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
		recreate();
		pickDate(R.id.search_date_find_lost_object, 2024, 3, 14);
		activity.findViewById(R.id.search_date_find_lost_object_button_search).performClick();
		awaitServer();
		assertEquals(2, list(R.id.list_result_find_lost_object).getAdapter().getCount());
	}

	@Test
	public void endOfListAndEmptyListAnswers() throws Exception {
		ListView list = openList("Tìm đồ bị mất", R.id.list_result_find_lost_object, 5);
		View more = activity.findViewById(R.id.showMore_findLostObject_text);
		more.performClick();
		awaitServer();
		more.performClick();
		awaitServer();
		assertEquals(7, list.getAdapter().getCount());
		assertNull(notice());

		// With no notices on the server, the screen says so
		server.stop(0);
		Path empty = Files.createTempDirectory("empty");
		for (String name : new String[] { "news.txt", "notices.txt", "lost.txt", "apps.txt" }) {
			Files.createFile(empty.resolve(name));
		}
		server = Start.serve(empty.toString());
		openList("Lộ trình", R.id.list_result_lo_trinh, 0);
		assertEquals(View.VISIBLE, activity.findViewById(R.id.no_data).getVisibility());
		assertEquals(View.GONE, activity.findViewById(R.id.showMore_lotrinh_text).getVisibility());
	}

	@Test
	public void anUnreachableServerGivesTheScreensAlert() throws Exception {
		server.stop(0);
		open("Giải trí");
		awaitServer();
		assertEquals("Không thể lấy về dữ liệu!", notice());
		assertEquals(0, list(R.id.list_result_relax).getAdapter().getCount());
	}
}
