/*
 * Reads bus routes and ticket sale points from a SQLite file named bus.sqlite into lists supplied
 * by the caller. A caller builds the manager with a Context and calls open to get a writable
 * database through the nested helper. It then calls getDataBus or getDataDiemBanVe, each of which
 * queries one table and maps every row into a model object, and finally calls close. The helper's
 * create and upgrade callbacks are empty, so the queries depend on the tables already being
 * present in that file.
 */
package com.telvadex.hnbus.database;

import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.telvadex.hnbus.object.bus.Bus;
import com.telvadex.hnbus.object.diembanve.DiemBanVe;

import java.util.ArrayList;

public class DatabaseManager {
	private Context context;
	private SQLiteDatabase db;
	private OpenHelper openHelper;

	/**
	 * SQLiteOpenHelper compares this version with the one stored in the file to decide whether
	 * onUpgrade runs.
	 */
	private static final String DATABASE_NAME = "bus.sqlite";
	private static final int DATABASE_VERSION = 1;
	/**
	 * These are the two route tables that getDataBus chooses between.
	 */
	private static final String TABLE_BUS_HN = "bushn";
	private static final String TABLE_BUS_SG = "bushcm";
	private static final String COLUMN_ID = "id";
	private static final String COLUMN_NUMBER = "ma_tuyen";
	private static final String COLUMN_NAME = "ten_tuyen";
	private static final String COLUMN_START_TIME = "gio_xuat";
	private static final String COLUMN_TIME = "thoi_gian";
	private static final String COLUMN_FREQ = "tan_xuat";
	private static final String COLUMN_PRICE = "gia_ve";

	private static final String TABLE_HOT_LINE = "hotline";
	private static final String COLUMN_HOT_LINE_TEN_XN = "ten_xn";
	private static final String COLUMN_HOT_LINE_SDT = "sdt";
	private static final String COLUMN_HOT_LINE_TINH = "tinh";

	private static final String TABLE_DIEM_DUNG_XE = "diem_dung_xe";
	private static final String COLUMN_DIEM_DUNG_XE_ID = "id";
	private static final String COLUMN_DIEM_DUNG_XE_TEN_TINH = "tinh";
	private static final String COLUMN_DIEM_DUNG_XE_TEN_DIEM_DUNG = "ten_diem_dung";

	private static final String TABLE_DIEM_TRONG_XE = "diem_trong_xe";
	private static final String COLUMN_DIEM_TRONG_XE_ID = "id";
	private static final String COLUMN_DIEM_TRONG_XE_TEN = "ten";
	private static final String COLUMN_DIEM_TRONG_XE_LOAI_HINH = "loai_hinh";
	private static final String COLUMN_DIEM_TRONG_XE_CO_QUAN = "co_quan";
	private static final String COLUMN_DIEM_TRONG_XE_THONG_TIN_THEM = "thong_tin_them";

	private static final String TABLE_DIEM_BAN_VE = "diem_ban_ve";
	private static final String COLUMN_DIEM_BAN_VE_ID = "id";
	private static final String COLUMN_DIEM_BAN_VE_KHU_VUC = "khu_vuc";
	private static final String COLUMN_DIEM_BAN_VE_MA_DIEM = "ma_diem";
	private static final String COLUMN_DIEM_BAN_VE_TEN_DIEM = "ten_diem";
	private static final String COLUMN_DIEM_BAN_VE_DIA_CHI = "dia_chi";
	private static final String COLUMN_DIEM_BAN_VE_THOI_GIAN = "thoi_gian";

	private static final String COLUMN_CONTENT = "noi_dung";

	/**
	 * Only keeps the Context; no database is opened until open is called.
	 */
	public DatabaseManager(Context context) {
		this.context = context;
	}

	/**
	 * Must run before either getData method, because db stays null until this point. It returns
	 * this so construction and open can be chained. getWritableDatabase can throw when the file
	 * cannot be opened.
	 */
	public DatabaseManager open() throws SQLException {
		openHelper = new OpenHelper(context);
		db = openHelper.getWritableDatabase();
		return this;
	}

	/**
	 * Closing the helper also closes the database it opened, so open must be called again before
	 * any further query.
	 */
	public void close() {
		openHelper.close();
	}

	/**
	 * Appends one Bus per row to list without clearing it, so two calls on the same list produce
	 * duplicate entries.
	 */
	public void getDataBus(String table, ArrayList<Bus> list) {
		String[] columns = new String[] { COLUMN_ID, COLUMN_NUMBER,
				COLUMN_NAME, COLUMN_START_TIME, COLUMN_TIME, COLUMN_FREQ,
				COLUMN_PRICE };

		Cursor c;
		// Only the exact string bushn selects that table; any other value queries bushcm.
		if (table.equals(TABLE_BUS_HN)) {
			c = db.query(TABLE_BUS_HN, columns, null, null, null, null, null);
		} else {
			c = db.query(TABLE_BUS_SG, columns, null, null, null, null, null);
		}
		// Column indexes are looked up once so the loop reads every row by position.
		int cID = c.getColumnIndex(COLUMN_ID);
		int cNum = c.getColumnIndex(COLUMN_NUMBER);
		int cName = c.getColumnIndex(COLUMN_NAME);
		int cStart = c.getColumnIndex(COLUMN_START_TIME);
		int cTime = c.getColumnIndex(COLUMN_TIME);
		int cFreq = c.getColumnIndex(COLUMN_FREQ);
		int cPrice = c.getColumnIndex(COLUMN_PRICE);

		Bus b;
		// On an empty result moveToFirst leaves the cursor after the last row, so the body never
		// runs and list is unchanged.
		for (c.moveToFirst(); !c.isAfterLast(); c.moveToNext()) {
			b = new Bus();
			b.setId(c.getString(cID));
			b.setNumber(c.getString(cNum));
			b.setName(c.getString(cName));
			b.setStart_time(c.getString(cStart));
			b.setTime(c.getString(cTime));
			b.setFreq(c.getString(cFreq));
			b.setPrice(c.getString(cPrice));
			list.add(b);
		}
		// Releases the cursor; the Bus objects keep the strings already copied out of it.
		c.close();
	}

	/**
	 * Follows the same pattern as getDataBus for the single ticket point table, appending rows to
	 * list in the order the query returns them.
	 */
	public void getDataDiemBanVe(ArrayList<DiemBanVe> list) {
		String[] columns = new String[] { COLUMN_DIEM_BAN_VE_ID,
				COLUMN_DIEM_BAN_VE_KHU_VUC, COLUMN_DIEM_BAN_VE_MA_DIEM,
				COLUMN_DIEM_BAN_VE_TEN_DIEM, COLUMN_DIEM_BAN_VE_DIA_CHI,
				COLUMN_DIEM_BAN_VE_THOI_GIAN };

		Cursor c = db.query(TABLE_DIEM_BAN_VE, columns, null, null, null, null, null);
		int cID = c.getColumnIndex(COLUMN_DIEM_BAN_VE_ID);
		int cArea = c.getColumnIndex(COLUMN_DIEM_BAN_VE_KHU_VUC);
		int cCode = c.getColumnIndex(COLUMN_DIEM_BAN_VE_MA_DIEM);
		int cName = c.getColumnIndex(COLUMN_DIEM_BAN_VE_TEN_DIEM);
		int cAddress = c.getColumnIndex(COLUMN_DIEM_BAN_VE_DIA_CHI);
		int cTime = c.getColumnIndex(COLUMN_DIEM_BAN_VE_THOI_GIAN);

		DiemBanVe b;
		for (c.moveToFirst(); !c.isAfterLast(); c.moveToNext()) {
			b = new DiemBanVe();
			b.setId(c.getString(cID));
			b.setArea(c.getString(cArea));
			b.setCode(c.getString(cCode));
			b.setName(c.getString(cName));
			b.setAddress(c.getString(cAddress));
			b.setTime(c.getString(cTime));
			list.add(b);
		}
		c.close();
	}

	/**
	 * Passes the fixed name and version; with empty callbacks it neither creates tables nor
	 * migrates them.
	 */
	private static class OpenHelper extends SQLiteOpenHelper {

		public OpenHelper(Context context) {
			super(context, DATABASE_NAME, null, DATABASE_VERSION);
		}

		@Override
		public void onCreate(SQLiteDatabase db) {
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		}
	}
}
