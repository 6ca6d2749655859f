/*
 * Checks that the bundled bus and taxi databases reach the app as expected. The first two tests
 * read the static lists in MySharePreferences and the route detail that getBusDataDetail loads.
 * Two tests read the tables directly through the DataAdapter and AESHelper singletons, and one
 * through a fresh DatabaseManager. Every test shares that static and singleton state, so each must
 * open and close the same file name it reads.
 */
package com.telvadex.hnbus.database;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import com.telvadex.hnbus.AppTestCase;
import com.telvadex.hnbus.object.bus.Bus;
import com.telvadex.hnbus.object.diembanve.DiemBanVe;
import com.telvadex.hnbus.object.taxi.Taxi;
import com.telvadex.hnbus.ulti.AESHelper;
import com.telvadex.hnbus.ulti.MySharePreferences;

import org.junit.Test;

import java.util.ArrayList;

/** The bundled databases as the app reads them once MainActivity has started. */
public class DataAdapterTest extends AppTestCase {
	/**
	 * Looks a route up by its number string. An unknown number fails the test here instead of
	 * returning null, so later asserts never meet a NullPointerException.
	 */
	private Bus route(String number) {
		for (Bus b : MySharePreferences.busList) {
			if (b.getNumber().equals(number)) {
				return b;
			}
		}
		throw new AssertionError("no route " + number);
	}

	@Test
	public void theLoadersGiveTheDecryptedRows() {
		assertEquals(7, MySharePreferences.busList.size());
		Bus first = MySharePreferences.busList.get(0);
		assertEquals("01", first.getNumber());
		assertEquals("Bến xe Gia Lâm - Bến xe Yên Nghĩa", first.getName());
		assertEquals("ben xe gia lam - ben xe yen nghia", first.getFindname());
		assertEquals(6, MySharePreferences.diemPhoBienList.size());
		assertEquals(5, MySharePreferences.diemBanVeList.size());
		assertEquals(5, MySharePreferences.diemGiuXeList.size());
		// Stops are asserted only after this explicit load call, unlike the lists checked above.
		MySharePreferences.getDiemDungData(activity);
		assertEquals(6, MySharePreferences.diemDungList.size());
	}

	@Test
	public void aRouteDetailComesFromItsJsonOrFallsBack() {
		Bus withJson = route("07");
		MySharePreferences.getBusDataDetail(activity, withJson);
		assertEquals("Xí nghiệp Xe buýt 10-10", withJson.getDon_vi_chu_quan());
		// Route 07 has detail JSON, so its operator text is filled and its go text equals findgo.
		assertEquals(withJson.getFindgo(), withJson.getGo());
		Bus withoutJson = route("08");
		MySharePreferences.getBusDataDetail(activity, withoutJson);
		// Route 08 has no JSON, so it gets the placeholder operator text, yet go is still filled;
		// its first stop before " - " is Long Biên.
		assertEquals("Chưa có dữ liệu", withoutJson.getDon_vi_chu_quan());
		assertEquals("Long Biên", withoutJson.getGo().split(" - ")[0]);
	}

	@Test
	public void ticketPointHoursSplitIntoWeekdayAndSunday() {
		DiemBanVe longBien = MySharePreferences.diemBanVeList.get(0);
		assertEquals("6h-18h", longBien.getTime_normal());
		assertEquals("7h-17h", longBien.getTime_weekend());
		DiemBanVe noSunday = MySharePreferences.diemBanVeList.get(2);
		assertEquals("BV03", noSunday.getCode());
		// A point with no hours gives empty strings, not null, for both weekday and Sunday.
		assertEquals("", noSunday.getTime_normal());
		assertEquals("", noSunday.getTime_weekend());
		// The reader of the whole table splits the same way
		DataAdapter db = DataAdapter.getInstance(activity);
		db.open("bus.sqlite");
		ArrayList<DiemBanVe> all = new ArrayList<DiemBanVe>();
		// Fills the passed list in place, so a fresh empty list is given and the row order matches
		// diemBanVeList.
		db.getDiemBanVe(all);
		db.close("bus.sqlite");
		assertEquals("7h-17h", all.get(0).getTime_weekend());
		assertEquals("", all.get(2).getTime_normal());
		assertEquals("", all.get(2).getTime_weekend());
	}

	@Test
	public void theDatabaseManagerReadsTheTicketPointTable() throws Exception {
		// DataAdapter, made once in the JVM, copied the file into an earlier test's folder
		new DataBaseHelper(activity, "bus.sqlite").createDataBase();
		DatabaseManager manager = new DatabaseManager(activity).open();
		ArrayList<DiemBanVe> points = new ArrayList<DiemBanVe>();
		manager.getDataDiemBanVe(points);
		manager.close();
		assertEquals(5, points.size());
		// It keeps the text as stored
		AESHelper aes = AESHelper.getInstance("AES_KEY_PLACEHOLDER");
		// Row 3 decrypts with the shared key to code BV04 and its name, which ties the stored
		// ciphertext to the values the loaders return.
		assertEquals("BV04", aes.decrypt(points.get(3).getCode()));
		assertEquals("Điểm bán vé Bến xe Giáp Bát", aes.decrypt(points.get(3).getName()));
	}

	@Test
	public void aesRoundTripsAndTheFirstKeyWins() {
		AESHelper aes = AESHelper.getInstance("AES_KEY_PLACEHOLDER");
		// getInstance keeps the first instance, so the key passed by any later call is ignored.
		assertSame(aes, AESHelper.getInstance("Khóa bí mật"));
		assertEquals("Chủ nhật", aes.decrypt(aes.encrypt("Chủ nhật")));
		// A row is found by the encrypted value, as TaxiFragment looks taxis up.
		DataAdapter db = DataAdapter.getInstance(activity);
		db.open("taxi.sqlite");
		ArrayList<Taxi> taxis = new ArrayList<Taxi>();
		// This lookup matches stored rows only if encrypt gives the same ciphertext for "1" on
		// every call.
		db.getTaxiWithCondition(taxis, "SELECT * FROM taxi_content WHERE catID = '" + aes.encrypt("1") + "'");
		db.close("taxi.sqlite");
		assertEquals(4, taxis.size());
	}
}
