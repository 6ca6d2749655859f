/*
 * Reads the app's bundled SQLite databases (bus, taxi, penalty rules and traffic law) and turns
 * their rows into model objects, passing most text columns through AESHelper.decrypt. A single
 * instance holds four DataBaseHelper objects created in a fixed order, and open(name) points the
 * shared mDb field at one of them. Every query method then reads from whichever database was
 * opened last. Four methods open and close the bus database themselves; the rest expect the caller
 * to have opened the right file and, for the methods that take a rawQuery, to pass SQL that
 * returns the columns they look up by name. Each loader that fills a passed-in list clears it
 * first, except the two stop loaders, which append and skip ids already present.
 */
package com.telvadex.hnbus.database;

import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.telvadex.hnbus.object.bienbao.BienBao;
import com.telvadex.hnbus.object.bus.Bus;
import com.telvadex.hnbus.object.diembanve.DiemBanVe;
import com.telvadex.hnbus.object.diemdung.DiemDung;
import com.telvadex.hnbus.object.diemgiuxe.DiemGiuXe;
import com.telvadex.hnbus.object.diemphobien.DiemPhoBien;
import com.telvadex.hnbus.object.hotline.BusHotLine;
import com.telvadex.hnbus.object.hotline.PoliceHotLine;
import com.telvadex.hnbus.object.luatgiaothong.LuatGiaoThongChild;
import com.telvadex.hnbus.object.luatgiaothong.QuyChePhat;
import com.telvadex.hnbus.object.taxi.Taxi;
import com.telvadex.hnbus.object.xebuslientinh.XeBusLienTinh;
import com.telvadex.hnbus.object.xelientinh.XeLienTinh;
import com.telvadex.hnbus.ulti.AESHelper;
import com.telvadex.hnbus.ulti.HandleString;

import java.io.IOException;
import java.util.ArrayList;

import org.codehaus.jackson.JsonFactory;
import org.codehaus.jackson.JsonParseException;
import org.codehaus.jackson.JsonParser;
import org.json.JSONException;
import org.json.JSONObject;

public class DataAdapter
{
	
	protected static final String TAG = "DataAdapter";

	// Tên database
	private static final String DATABASE_BUS = "bus.sqlite";
	/**
	 * Tables inside the bus database file; queries on them work only while open(DATABASE_BUS) is
	 * the last open call.
	 */
	private static final String TABLE_BUS_HN = "bushn";
	private static final String TABLE_BUS_SG = "bushcm";
	private static final String TABLE_DIEM_BAN_VE = "diem_ban_ve";
	private static final String TABLE_DIEM_DUNG_XE = "diem_dung_xe";
	private static final String TABLE_DIEM_TRONG_XE = "diem_trong_xe";

	/**
	 * These file names must match the names handed to DataBaseHelper in the constructor, because
	 * open and close compare against them to pick a helper.
	 */
	private static final String DATABASE_TAXI = "taxi.sqlite";
	private static final String TABLE_TAXI = "taxi_content";	

	private static final String DATABASE_QUY_CHE_PHAT = "quychephat.sqlite";
	private static final String TABLE_QUY_CHE_PHAT = "Quychephat";

	private static final String DATABASE_GIAO_THONG = "giaothong.sqlite";
	private static final String TABLE_LUAT_GIAO_THONG = "Luatgiaothong";
	private static final String TABLE_BIEN_BAO = "Bienbaogiaothong";
	private static final String TABLE_HOT_LINE = "hotline";

	// Table xe bus -----------------------------------------------------------------------

	private static final String COLUMN_ID = "id";
	// Bus
	private static final String COLUMN_NUMBER = "ma_tuyen"; // số
	/**
	 * Bus route columns, read by name in getBusHaNoi and getXeBusLienTinh; every one except id and
	 * noi_dung is passed through decrypt when read.
	 */
	private static final String COLUMN_NAME = "ten_tuyen"; // tên
	private static final String COLUMN_START_TIME = "gio_xuat";
	private static final String COLUMN_TIME = "thoi_gian";
	private static final String COLUMN_FREQ = "tan_suat";
	private static final String COLUMN_PRICE = "gia_ve";
	private static final String COLUMN_CONTENT = "noi_dung";
	private static final String COLUMN_TEN_S = "ten_s";// tên bỏ dấu
	private static final String COLUMN_CHIEU_DI = "chieu_di";
	private static final String COLUMN_CHIEU_VE = "chieu_ve";

	//-----------------------------------------------------------------------------------------------


	//---------------------------Table diem ban ve------------------------------------------------------

	private static final String COLUMN_DIEM_BAN_VE_ID = "id";
	/**
	 * Ticket point columns; ten_s and dia_chi_s are read only by getDiemBanVeWithCondition, so
	 * only its query must return them.
	 */
	private static final String COLUMN_DIEM_BAN_VE_KHU_VUC = "khu_vuc";
	private static final String COLUMN_DIEM_BAN_VE_MA_DIEM = "ma_diem";
	private static final String COLUMN_DIEM_BAN_VE_TEN_DIEM = "ten_diem";
	private static final String COLUMN_DIEM_BAN_VE_DIA_CHI = "dia_chi";
	private static final String COLUMN_DIEM_BAN_VE_THOI_GIAN = "thoi_gian";
	private static final String COLUMN_DIEM_BAN_VE_LAT = "lat";
	private static final String COLUMN_DIEM_BAN_VE_LNG = "lng";
	private static final String COLUMN_DIEM_BAN_VE_NAME_S = "ten_s";
	private static final String COLUMN_DIEM_BAN_VE_ADDRESS_S = "dia_chi_s";
	//------------------------------------------------------------------------------

	//--------------------------diem dung xe-------------------------------------------------------
	private static final String COLUMN_DIEM_DUNG_XE_ID = "id";
	/**
	 * Column names read by getDiemPhoBienWithCondition from whatever rows its query returns.
	 */
	private static final String COLUMN_DIEM_DUNG_XE_TEN_S = "ten_s";
	private static final String COLUMN_DIEM_DUNG_XE_TEN_DIEM_DUNG = "ten_diem_dung";
	private static final String COLUMN_DIEM_DUNG_XE_LAT = "lat";
	private static final String COLUMN_DIEM_DUNG_XE_LNG = "lng";
	private static final String COLUMN_DIEM_DUNG_XE_TEN_TINH = "tinh";
	//--------------------------------------------------------------------------------------------------


	//---------------------------diem trong xe-------------------------------------------------------------

	private static final String COLUMN_DIEM_TRONG_XE_ID = "id";
	/**
	 * Parking point columns read by getDiemTrongXeWithCondition; the three *_s columns hold the
	 * accentless forms.
	 */
	private static final String COLUMN_DIEM_TRONG_XE_TEN = "ten";
	private static final String COLUMN_DIEM_TRONG_XE_CO_QUAN = "co_quan";
	private static final String COLUMN_DIEM_TRONG_XE_LOAI_HINH = "loai_hinh";
	private static final String COLUMN_DIEM_TRONG_XE_THONG_TIN_THEM = "thong_tin_them";
	private static final String COLUMN_DIEM_TRONG_XE_LAT = "lat";
	private static final String COLUMN_DIEM_TRONG_XE_LNG = "lng";
	private static final String COLUMN_DIEM_TRONG_XE_NAME_S = "ten_s";
	private static final String COLUMN_DIEM_TRONG_XE_CO_QUAN_S = "co_quan_s";
	private static final String COLUMN_DIEM_TRONG_XE_LOAI_HINH_S = "loai_hinh_s";


	//---------------------------------------------------------------------------------------------------

	// Table taxi ---------------------------------------------------------------------------------------------------

	private static final String COLUMN_TAXI_ID = "id";
	/**
	 * Taxi columns; title and phone are decrypted when read, and id is not.
	 */
	private static final String COLUMN_TAXI_TITLE = "title";
	private static final String COLUMN_TAXI_PHONE = "phone";

	// ----------------------------------------------------------

	// Table luat ----------------------------------------------------------------------------------------------------

	private static final String COLUMN_LUAT_GIAO_THONG_ID = "idluat";
	/**
	 * Law columns shared by getLuatGiaoThongWithCondition, getNghiDinh34 and getNghiDinh71.
	 */
	private static final String COLUMN_LUAT_GIAO_THONG_TIEU_DE = "tieude";
	private static final String COLUMN_LUAT_GIAO_THONG_NOI_DUNG = "noidung";

	// -------------------------------------------------------------------------------------------------------

	// Table bien bao -------------------------------------------------------------------------------------------
	private static final String COLUMN_BIEN_BAO_ID = "id";
	/**
	 * Sign columns; phanloaibienbao must decrypt to an integer string, because
	 * getBienBaoWithCondition parses it.
	 */
	private static final String COLUMN_BIEN_BAO_SO_HIEU = "sohieubienbao";
	private static final String COLUMN_BIEN_BAO_TEN = "tenbienbao";
	private static final String COLUMN_BIEN_BAO_CHI_TIET = "chitietbienbao";
	private static final String COLUMN_BIEN_BAO_PHAN_LOAI = "phanloaibienbao";

	// Table quy che phat -----------------------------------------------------------------------------------

	private static final String COLUMN_QUY_CHE_PHAT_ID = "idphat";
	/**
	 * Penalty columns; getQuyChePhat decrypts every one of them except idphat.
	 */
	private static final String COLUMN_QUY_CHE_PHAT_NAME = "tenloivipham";
	private static final String COLUMN_QUY_CHE_PHAT_DETAIL = "chitietloivipham";
	private static final String COLUMN_QUY_CHE_PHAT_TYPE = "mucphat";
	private static final String COLUMN_QUY_CHE_PHAT_GROUP = "phannhomvipham";
	private static final String COLUMN_QUY_CHE_PHAT_CAR = "loaixe";
	private static final String COLUMN_QUY_CHE_PHAT_MIN = "minphat";
	private static final String COLUMN_QUY_CHE_PHAT_MAX = "maxphat";
	private static final String COLUMN_QUY_CHE_PHAT_RULE_1 = "dieu";
	private static final String COLUMN_QUY_CHE_PHAT_RULE_2 = "khoan";
	private static final String COLUMN_QUY_CHE_PHAT_RULE_3 = "diem";
	private static final String COLUMN_QUY_CHE_PHAT_MORE = "phatbosung";

	// Hotline ------------------------------------------------------------------------------------------------

	private static final String COLUMN_HOT_LINE_TINH 		= "tinh";
	/**
	 * Bus hotline columns; no id column is read for these rows.
	 */
	private static final String COLUMN_HOT_LINE_TEN_XN 	= "ten_xn";
	private static final String COLUMN_HOT_LINE_SDT 		= "sdt";

	// -----------------------------------------------------------------------------------------------------------

	// CÔNG AN HOTLINE

	private static final String TABLE_POLICE_HOT_LINE = "CongAn";
	/**
	 * Police hotline columns; getCongAnHotLine puts the address into the entry's name field.
	 */
	private static final String COLUMN_TABLE_POLICE_HOT_LINE_ID 		= "id";
	private static final String COLUMN_TABLE_POLICE_HOT_LINE_DISTRICT 	= "district";
	private static final String COLUMN_TABLE_POLICE_HOT_LINE_DIA_CHI 	= "address";
	private static final String COLUMN_TABLE_POLICE_HOT_LINE_SDT 		= "phone";


	/**
	 * Database most recently opened by open(); it is shared by all query methods and stays null
	 * until the first open call.
	 */
	private SQLiteDatabase mDb;
	private final Context mContext;
	/**
	 * Holds the helpers in the order bus, taxi, penalty, traffic; open and close select by index 0
	 * to 3, so this order and those branches must change together.
	 */
	private ArrayList<DataBaseHelper> mDbHelper;

	private static DataAdapter instance=null;
	/**
	 * Lazily creates the one shared instance under the class lock; the Context passed on later
	 * calls is ignored.
	 */
	public static synchronized DataAdapter getInstance(Context c) {
		if (instance==null)	{
			instance = new DataAdapter(c);
		}
		return instance;
	}


	/**
	 * Builds the four helpers in the order the index-based open/close rely on, then runs
	 * createDatabase on them straight away.
	 */
	private DataAdapter(Context context)
	{
		this.mContext = context;
		mDbHelper = new ArrayList<DataBaseHelper>();
		mDbHelper.add(new DataBaseHelper(mContext,DATABASE_BUS));
		mDbHelper.add(new DataBaseHelper(mContext,DATABASE_TAXI));
		mDbHelper.add(new DataBaseHelper(mContext,DATABASE_QUY_CHE_PHAT));
		mDbHelper.add(new DataBaseHelper(mContext,DATABASE_GIAO_THONG));

		createDatabase();

	}

	/**
	 * Calls createDataBase on each helper in list order. An IOException stops the loop, is logged
	 * and is rethrown as an Error, which also escapes the constructor and getInstance. Returns
	 * this so calls can be chained.
	 */
	public DataAdapter createDatabase() throws SQLException
	{
		try
		{
			for (int i = 0; i < mDbHelper.size(); i++) {
				mDbHelper.get(i).createDataBase();
			}
		}
		catch (IOException mIOException)
		{
			Log.e(TAG, mIOException.toString() + "  UnableToCreateDatabase");			
			throw new Error("UnableToCreateDatabase");
		}
		return this;
	}

	/**
	 * Each known name opens its helper's database, closes it again, then stores a readable
	 * database from the same helper in mDb. An unknown name leaves mDb as it was and still returns
	 * this. A SQLException is logged and rethrown to the caller.
	 */
	public DataAdapter open(String dbName) throws SQLException
	{
		try

		{
			if (dbName.equals(DATABASE_BUS)){
				mDbHelper.get(0).openDataBase();
				mDbHelper.get(0).close();
				mDb = mDbHelper.get(0).getReadableDatabase();
			}else if (dbName.equals(DATABASE_TAXI)){
				mDbHelper.get(1).openDataBase();
				mDbHelper.get(1).close();
				mDb = mDbHelper.get(1).getReadableDatabase();
			}else if (dbName.equals(DATABASE_QUY_CHE_PHAT)){
				mDbHelper.get(2).openDataBase();
				mDbHelper.get(2).close();
				mDb = mDbHelper.get(2).getReadableDatabase();
			}else if (dbName.equals(DATABASE_GIAO_THONG)){
				mDbHelper.get(3).openDataBase();
				mDbHelper.get(3).close();
				mDb = mDbHelper.get(3).getReadableDatabase();
			}

		}
		catch (SQLException mSQLException)
		{
			Log.e(TAG, "open >>"+ mSQLException.toString());						
			throw mSQLException;
		}
		return this;
	}

	/**
	 * Closes only the helper for the given name; mDb keeps its reference afterwards. An unknown
	 * name does nothing.
	 */
	public void close(String dbName)
	{
		if (dbName.equals(DATABASE_BUS)){
			mDbHelper.get(0).close();
		}else if (dbName.equals(DATABASE_TAXI)){
			mDbHelper.get(1).close();
		}else if (dbName.equals(DATABASE_QUY_CHE_PHAT)){
			mDbHelper.get(2).close();
		}else if (dbName.equals(DATABASE_GIAO_THONG)){
			mDbHelper.get(3).close();
		}

	}

	/**
	 * Reads bushcm through mDb, so the bus database must be open. Only the first row's go and
	 * waygo values are returned; on an empty table both array slots stay null.
	 */
	public String[] getBusHCM(){
		Cursor c = mDb.query(TABLE_BUS_SG, null, null, null,
				null, null, null);
		int iGo = c.getColumnIndex("go");
		int iWayGo = c.getColumnIndex("waygo");
		String kq[] = new String[2];
		c.moveToFirst();
		if (c.isAfterLast() == false) {			
			kq[0] = c.getString(iGo);
			kq[1] = c.getString(iWayGo);

		}
		c.close();
		return kq;
	}

	/**
	 * Needs the bus database open. Clears the list and adds one Bus per bushn row. chieu_di and
	 * chieu_ve each feed two setters (go/back and the *_s copies). noi_dung is selected but not
	 * read here, so the managing unit is left as an empty string.
	 */
	public void getBusHaNoi(ArrayList<Bus> listBus){

		String select[] = { COLUMN_ID,COLUMN_NUMBER, COLUMN_NAME,
				COLUMN_START_TIME, COLUMN_TIME, COLUMN_FREQ,
				COLUMN_PRICE,COLUMN_CONTENT, COLUMN_TEN_S,
				COLUMN_CHIEU_DI,COLUMN_CHIEU_VE};

		Cursor c = mDb.query(TABLE_BUS_HN, select,null, null,
				null, null, null);		  
		int iRow = c.getColumnIndex(COLUMN_ID);
		int iNum = c.getColumnIndex(COLUMN_NUMBER);
		int iName = c.getColumnIndex(COLUMN_NAME);
		int iStartTime = c.getColumnIndex(COLUMN_START_TIME);
		int iTime = c.getColumnIndex(COLUMN_TIME);
		int iFreq = c.getColumnIndex(COLUMN_FREQ);
		int iPrice = c.getColumnIndex(COLUMN_PRICE);
		int iTen_s = c.getColumnIndex(COLUMN_TEN_S);
		int iChieu_di_s = c.getColumnIndex(COLUMN_CHIEU_DI);
		int iChieu_ve_s = c.getColumnIndex(COLUMN_CHIEU_VE);
		listBus.clear();
		c.moveToFirst();
		while (c.isAfterLast() == false)
		{		

			Bus b = new Bus();
			AESHelper aes = AESHelper.getInstance("AES_KEY_PLACEHOLDER");			
			b.setId(c.getString(iRow));			
			b.setNumber(aes.decrypt(c.getString(iNum)));
			b.setName(aes.decrypt(c.getString(iName)));
			b.setStart_time(aes.decrypt(c.getString(iStartTime)));
			b.setTime(aes.decrypt(c.getString(iTime)));			
			b.setFreq(aes.decrypt(c.getString(iFreq)));
			b.setPrice(aes.decrypt(c.getString(iPrice)));
			b.setGo(aes.decrypt(c.getString(iChieu_di_s)));
			b.setBack(aes.decrypt(c.getString(iChieu_ve_s)));
			b.setDon_vi_chu_quan("");
			b.setTen_s(aes.decrypt(c.getString(iTen_s)));
			b.setChieu_di_s(aes.decrypt(c.getString(iChieu_di_s)));
			b.setChieu_ve_s(aes.decrypt(c.getString(iChieu_ve_s)));
			listBus.add(b);

			c.moveToNext();
		}

		c.close();
	}

	/**
	 * Fills go, back and managing unit for one Bus looked up by its number. Stored numbers are
	 * ciphertext, so the query encrypts b's number and compares text; it matches only when encrypt
	 * yields exactly the stored string. With no matching row, b is left unchanged.
	 */
	public void getBusHaNoi(Bus b){

		AESHelper aes = AESHelper.getInstance("AES_KEY_PLACEHOLDER");
		String rawQuery = "SELECT * FROM "+ TABLE_BUS_HN + " WHERE " + COLUMN_NUMBER
				+ " = '"+ aes.encrypt(b.getNumber()) +"'";

		Cursor c = mDb.rawQuery(rawQuery, null);

		// xử lý sau get
		if (c.moveToFirst()) {

			int iContent = c.getColumnIndex(COLUMN_CONTENT);
			c.getColumnIndex(COLUMN_TEN_S);
			int iChieu_di_s = c.getColumnIndex(COLUMN_CHIEU_DI);
			int iChieu_ve_s = c.getColumnIndex(COLUMN_CHIEU_VE);

			String wayGo = "";
			String wayBack = "";
			String donvi = "";

			String json = c.getString(iContent);

			// noi_dung is read without decryption. Content containing "FleetID" is parsed as JSON
			// for Go.Route, Re.Route and Enterprise. Any other content falls back to the decrypted
			// chieu_di/chieu_ve columns and a fixed "no data yet" unit text.
			if (json.contains("FleetID")) {

				try {

					// On a JSONException, values assigned before the failure are kept and the rest
					// stay empty. For example, if "Re" is missing, the go route is set while back
					// and unit remain "".
					JSONObject jsonObj = new JSONObject(json);				    

					// Get object "Go"
					JSONObject goObject = (JSONObject) jsonObj.get("Go");
					wayGo = goObject.getString("Route");
					// Get object "Re" (way back)
					JSONObject backObject = (JSONObject) jsonObj.get("Re");
					wayBack = backObject.getString("Route");

					donvi = jsonObj.getString("Enterprise");

				} catch (JSONException e) {
					e.printStackTrace();
				}


			} else {
				wayGo = aes.decrypt(c.getString(iChieu_di_s));
				wayBack = aes.decrypt(c.getString(iChieu_ve_s));
				donvi = "Chưa có dữ liệu";

			}

			b.setGo(wayGo);
			b.setBack(wayBack);
			b.setDon_vi_chu_quan(donvi);

		}

		c.close();

	}

	/**
	 * Opens and closes the bus database itself. It keeps column 0 (noi_dung) of each matching row
	 * and returns the first row's content as stored. With no matching row, listResult.get(0)
	 * throws IndexOutOfBoundsException.
	 */
	public String getRouteBusHaNoi(String busRouteID) {

		AESHelper aes = AESHelper.getInstance("AES_KEY_PLACEHOLDER");
		open(DATABASE_BUS);
		String query = "Select " + COLUMN_CONTENT + ", " + COLUMN_ID + " From " +TABLE_BUS_HN+ " where " + COLUMN_NUMBER + " = '" + aes.encrypt(busRouteID) + "'";
		Cursor c = mDb.rawQuery(query, null);
		ArrayList<String> listResult = new ArrayList<String>();
		c.moveToFirst();		
		while (!c.isAfterLast()) {
			listResult.add(c.getString(0));
			c.moveToNext();
		}
		c.close();
		close(DATABASE_BUS);
		return listResult.get(0);
	}
	
	/**
	 * Opens and closes the bus database itself and returns every row's ma_tuyen exactly as stored,
	 * without calling decrypt.
	 */
	public ArrayList<String> searchBusHaNoi() {

		open(DATABASE_BUS);
		String query = "Select * From " +TABLE_BUS_HN;
		Cursor c = mDb.rawQuery(query, null);
		ArrayList<String> listResult = new ArrayList<String>();
		c.moveToFirst();		
		while (!c.isAfterLast()) {
			listResult.add(c.getString(c.getColumnIndex(COLUMN_NUMBER)));
			
			c.moveToNext();
		}
		
		c.close();
		close(DATABASE_BUS);
		return listResult;
	}

	public void getRouteBusHCM(String busRouteID, String route, String way) {

		String query = "Select bushcm.go, bushcm.waygo From bushcm Where ids = ?";
		Cursor c = mDb.rawQuery(query, new String[] { busRouteID });			
		c.moveToFirst();		
		while (!c.isAfterLast()) {			
			String jSonTuyen = ("jSonTuyen="+c.getString(0)).replace("'", "\"");				 			
			String jSonChieuVe = c.getString(1);
			c.moveToNext();
		}
		c.close();	

	}

	/**
	 * Needs the bus database open. Maps every ticket point row. Name and name_origin come from the
	 * same decrypted column. The company is a fixed string for all rows. Latitude and longitude
	 * are parsed as doubles from undecrypted text.
	 */
	public void getDiemBanVe(ArrayList<DiemBanVe> listDiemBanVe) {
		AESHelper aes = AESHelper.getInstance("AES_KEY_PLACEHOLDER");
		String select[] = { COLUMN_DIEM_BAN_VE_ID, COLUMN_DIEM_BAN_VE_KHU_VUC, COLUMN_DIEM_BAN_VE_MA_DIEM,
				COLUMN_DIEM_BAN_VE_TEN_DIEM, COLUMN_DIEM_BAN_VE_DIA_CHI, COLUMN_DIEM_BAN_VE_THOI_GIAN, COLUMN_DIEM_BAN_VE_LAT, COLUMN_DIEM_BAN_VE_LNG};
		
		Cursor c = mDb.query(TABLE_DIEM_BAN_VE, select, null, null, null, null, null);
		
		int iRow = c.getColumnIndex(COLUMN_DIEM_BAN_VE_ID);
		int iArea = c.getColumnIndex(COLUMN_DIEM_BAN_VE_KHU_VUC);
		int iCode = c.getColumnIndex(COLUMN_DIEM_BAN_VE_MA_DIEM);
		int iName = c.getColumnIndex(COLUMN_DIEM_BAN_VE_TEN_DIEM);
		int iAddress = c.getColumnIndex(COLUMN_DIEM_BAN_VE_DIA_CHI);
		int iTime = c.getColumnIndex(COLUMN_DIEM_BAN_VE_THOI_GIAN);
		int iLat = c.getColumnIndex(COLUMN_DIEM_BAN_VE_LAT);
		int iLng = c.getColumnIndex(COLUMN_DIEM_BAN_VE_LNG);
		
		listDiemBanVe.clear();
		c.moveToFirst();
		while (!c.isAfterLast())
		{
			// Each ticket point starts with no hours, so one without a "Chủ nhật" part shows none.
			String time_normal = "";
			String time_weekend = "";
			DiemBanVe b = new DiemBanVe();

			b.setId(c.getString(iRow));

			b.setArea(aes.decrypt(c.getString(iArea)));
			b.setCode(aes.decrypt(c.getString(iCode)));
			b.setName(aes.decrypt(c.getString(iName)));
			b.setName_origin(aes.decrypt(c.getString(iName)));
			b.setAddress(aes.decrypt(c.getString(iAddress)));
		
			b.setCompany("Xí Nghiệp Xe Bus Thăng Long");
			

			b.setLat(Double.parseDouble(c.getString(iLat)));
			b.setLng(Double.parseDouble(c.getString(iLng)));
			
			String time = aes.decrypt(c.getString(iTime));
			// Splits the hours at "Chủ nhật". time_normal drops the one character just before that
			// text and the "Ngày thường: " prefix; time_weekend keeps from "Chủ nhật" on and drops
			// "Chủ nhật: ". For example, "Ngày thường: 5h-20h;Chủ nhật: 6h-18h" gives "5h-20h" and
			// "6h-18h". The full decrypted text is still stored through setTime.
			if (time.contains("Chủ nhật")) {
				int index = time.indexOf("Chủ nhật");
				time_normal = time.substring(0, index - 1);
				time_weekend = time.substring(index, time.length());
				time_normal = time_normal.replace("Ngày thường: ", "");
				time_weekend = time_weekend.replace("Chủ nhật: ", "");
			}
			b.setTime(time);
			
			b.setTime_normal(time_normal);
			b.setTime_weekend(time_weekend);
			
			listDiemBanVe.add(b);

			c.moveToNext();
		}

		c.close();
	}
	
	/**
	 * Same mapping as getDiemBanVe, but for a caller-supplied query that must also return ten_s
	 * and dia_chi_s. getColumnIndex gives -1 for any column the query leaves out.
	 */
	public void getDiemBanVeWithCondition(ArrayList<DiemBanVe> listDiemBanVe, String rawQuery) {
		
	
		AESHelper aes = AESHelper.getInstance("AES_KEY_PLACEHOLDER");

		Cursor c = mDb.rawQuery(rawQuery, null);

		int iRow = c.getColumnIndex(COLUMN_DIEM_BAN_VE_ID);
		int iArea = c.getColumnIndex(COLUMN_DIEM_BAN_VE_KHU_VUC);
		int iCode = c.getColumnIndex(COLUMN_DIEM_BAN_VE_MA_DIEM);
		int iName = c.getColumnIndex(COLUMN_DIEM_BAN_VE_TEN_DIEM);
		int iAddress = c.getColumnIndex(COLUMN_DIEM_BAN_VE_DIA_CHI);
		int iTime = c.getColumnIndex(COLUMN_DIEM_BAN_VE_THOI_GIAN);
		int iLat = c.getColumnIndex(COLUMN_DIEM_BAN_VE_LAT);
		int iLng = c.getColumnIndex(COLUMN_DIEM_BAN_VE_LNG);
		 
		int iName_s = c.getColumnIndex(COLUMN_DIEM_BAN_VE_NAME_S);
		int iAddress_s = c.getColumnIndex(COLUMN_DIEM_BAN_VE_ADDRESS_S);
		
		listDiemBanVe.clear();
		c.moveToFirst();
		while (!c.isAfterLast())
		{
			// Each ticket point starts with no hours, so one without a "Chủ nhật" part shows none.
			String time_normal = "";
			String time_weekend = "";
			DiemBanVe b = new DiemBanVe();
			b.setId(c.getString(iRow));
			b.setArea(aes.decrypt(c.getString(iArea)));
			b.setCode(aes.decrypt(c.getString(iCode)));
			b.setName(aes.decrypt(c.getString(iName)));
			b.setName_origin(aes.decrypt(c.getString(iName)));
			b.setAddress(aes.decrypt(c.getString(iAddress)));
			
			b.setName_ko_dau(aes.decrypt(c.getString(iName_s)));
			b.setAddress_ko_dau(aes.decrypt(c.getString(iAddress_s)));
			
			b.setCompany("Xí Nghiệp Xe Bus Thăng Long");

			b.setLat(Double.parseDouble(c.getString(iLat)));
			b.setLng(Double.parseDouble(c.getString(iLng)));
			
			String time = aes.decrypt(c.getString(iTime));
			// Same weekday/Sunday split as in getDiemBanVe.
			if (time.contains("Chủ nhật")) {
				int index = time.indexOf("Chủ nhật");
				time_normal = time.substring(0, index - 1);
				time_weekend = time.substring(index, time.length());
				time_normal = time_normal.replace("Ngày thường: ", "");
				time_weekend = time_weekend.replace("Chủ nhật: ", "");
			}
			b.setTime(time);
			
			b.setTime_normal(time_normal);
			b.setTime_weekend(time_weekend);
			
			listDiemBanVe.add(b);

			c.moveToNext();
		}

		c.close();
	}

	/**
	 * Opens and closes the bus database itself and reads diem_dung by column position 0 to 7, so
	 * the table's column order decides which value lands where. id and code are kept raw, the text
	 * fields are decrypted, and lat/lng go through Double.valueOf.
	 */
	public void getDiemDungFromDB(ArrayList<DiemDung> listDiemDung){
		open(DATABASE_BUS);
		String query = "Select * From diem_dung";
		Cursor c = mDb.rawQuery(query, null);				    
		c.moveToFirst();
		
		while (!c.isAfterLast()) {
			
			AESHelper aes = AESHelper.getInstance("AES_KEY_PLACEHOLDER");
			String id = c.getString(0);
			String code = c.getString(1);
			String name = c.getString(2);
			String fleetOver = c.getString(3);
			String name_ko_dau = c.getString(4);
			String tuyen_ko_dau = c.getString(5);
			String lat = c.getString(6);
			String lng = c.getString(7);
			
			DiemDung b = new DiemDung();
			b.setId(id);
			b.setCode(code);
			b.setName(aes.decrypt(name));
			b.setTuyen_di_qua(aes.decrypt(fleetOver));
			b.setLat(Double.valueOf(lat));
			b.setLng(Double.valueOf(lng));
			
			b.setName_ko_dau(aes.decrypt(name_ko_dau));
			b.setTuyen_di_qua_ko_dau(aes.decrypt(tuyen_ko_dau));

			// The list is not cleared. A row is skipped when its id equals one already in the
			// list, by a linear scan, so a second call with the same list adds nothing new.
			boolean add = true;
			if (!listDiemDung.isEmpty()) {				
				for (int j = 0; j < listDiemDung.size(); j++) {

					if (listDiemDung.get(j).getId().equals(id)) {
						add = false;
						break;
					}
				}
			}

			if (add) {
				listDiemDung.add(b);
			}

			c.moveToNext();
		}	

		c.close();
		close(DATABASE_BUS);

	}

	/**
	 * Builds stops from the JSON route content of the bushn rows the id filter selects, opening
	 * and closing the bus database itself. The content is parsed with the Jackson streaming parser
	 * rather than decrypted. Accentless forms come from HandleString.removeAccent instead of
	 * stored columns.
	 */
	public void getDiemDung(ArrayList<DiemDung> listDiemDung) {
		open(DATABASE_BUS);
		String query = "Select " + COLUMN_CONTENT + ", " + COLUMN_ID + " From " +TABLE_BUS_HN+ " where " + COLUMN_ID + " < '73'";
		Cursor c = mDb.rawQuery(query, null);				    
		c.moveToFirst();

		while (!c.isAfterLast()) {			
		    AESHelper.getInstance("AES_KEY_PLACEHOLDER");

		    String json = c.getString(0);		    
		    JsonFactory jfactory = new JsonFactory();		    
		    try {
		    	
				JsonParser jParser = jfactory.createJsonParser(json);
		    	
		    	// walk every token of the route JSON, picking out each stop
		    	while (jParser.nextToken() != null) {
					
					String fieldname = jParser.getCurrentName();
					
					// Reached on the "ObjectID" field name. The fixed run of nextToken calls
					// assumes the following fields come in a set order with scalar values: each
					// pair of calls moves from one value to the next field's value. So id, code,
					// name and the route list come from ObjectID and the three fields after it,
					// and lng and lat are taken after further fixed steps. Adding, removing or
					// reordering fields in the JSON shifts which text lands in each variable.
					if ("ObjectID".equals(fieldname)) {					
				    	
				    	jParser.nextToken();
				    	String id = jParser.getText();				    	
				    	jParser.nextToken();
				    	
				    	jParser.nextToken();		    	
				    	String code = jParser.getText();	    	
				    	jParser.nextToken();
				    	
				    	jParser.nextToken();
				    	String name = jParser.getText();
				    	jParser.nextToken();
				    	
				    	jParser.nextToken();
				    	String fleetOver = jParser.getText();
				    	jParser.nextToken();
				    	
				    	jParser.nextToken();
				    	jParser.nextToken();
				    	jParser.nextToken();
				    	jParser.nextToken();
				    	String lng = jParser.getText();
				    	jParser.nextToken();
				    	
				    	jParser.nextToken();
				    	String lat = jParser.getText();				    							
					
				    	DiemDung b = new DiemDung();
						b.setId(id);
						b.setCode(code);
						b.setName(name);
						b.setTuyen_di_qua(fleetOver);
						// A lat or lng that is not numeric throws NumberFormatException, which
						// neither catch clause below handles.
						b.setLat(Double.valueOf(lat));
						b.setLng(Double.valueOf(lng));
						
						b.setName_ko_dau(HandleString.removeAccent(name));
						b.setTuyen_di_qua_ko_dau(HandleString.removeAccent(fleetOver));
						
						// A stop listed on several routes is kept once, with the route text from
						// the first row in which it was parsed.
						boolean add = true;
						if (!listDiemDung.isEmpty()) {				
							for (int j = 0; j < listDiemDung.size(); j++) {
								
								if (listDiemDung.get(j).getId().equals(id)) {
									add = false;
									break;
								}
							}							
						}
						
						if (add) {
							listDiemDung.add(b);
						}
					}					
		    	}		    	
		    	
				jParser.close();
				    
			} catch (JsonParseException e) {
				// A parse error logs and ends parsing of this row; stops already added from it
				// stay in the list, and the loop goes on to the next row.
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}

		    c.moveToNext();
		}

		c.close();
		close(DATABASE_BUS);
	}
	
	/**
	 * Maps rows returned by the caller's query using the diem_dung_xe column names. The province
	 * column is decrypted twice, once as tinh and once as the description.
	 */
	public void getDiemPhoBienWithCondition(ArrayList<DiemPhoBien> listDiemPhoBien, String rawQuery) {
		
	
		AESHelper aes = AESHelper.getInstance("AES_KEY_PLACEHOLDER");

		Cursor c = mDb.rawQuery(rawQuery, null);

		int iRow = c.getColumnIndex(COLUMN_DIEM_DUNG_XE_ID);
		int iTinh = c.getColumnIndex(COLUMN_DIEM_DUNG_XE_TEN_TINH);
		int iName = c.getColumnIndex(COLUMN_DIEM_DUNG_XE_TEN_DIEM_DUNG);
		int iLat = c.getColumnIndex(COLUMN_DIEM_DUNG_XE_LAT);
		int iLng = c.getColumnIndex(COLUMN_DIEM_DUNG_XE_LNG);
		int iName_s = c.getColumnIndex(COLUMN_DIEM_DUNG_XE_TEN_S);
		
		listDiemPhoBien.clear();
		c.moveToFirst();
		while (!c.isAfterLast())
		{
			DiemPhoBien b = new DiemPhoBien();
			
			b.setId(c.getString(iRow));
			b.setTinh(aes.decrypt(c.getString(iTinh)));
			b.setName(aes.decrypt(c.getString(iName)));
			
			b.setName_ko_dau(aes.decrypt(c.getString(iName_s)));
			
			b.setDescription(aes.decrypt(c.getString(iTinh)));

			b.setLat(Double.parseDouble(c.getString(iLat)));
			b.setLng(Double.parseDouble(c.getString(iLng)));
			
			listDiemPhoBien.add(b);

			c.moveToNext();
		}

		c.close();
	}
	
	/**
	 * Maps parking rows from the caller's query. Every text column except id is decrypted; lat/lng
	 * are parsed from plain text, and the query must return all ten named columns.
	 */
	public void getDiemTrongXeWithCondition(ArrayList<DiemGiuXe> listDiemGiuXe, String rawQuery) {
		
	
		AESHelper aes = AESHelper.getInstance("AES_KEY_PLACEHOLDER");

		Cursor c = mDb.rawQuery(rawQuery, null);

		int iRow = c.getColumnIndex(COLUMN_DIEM_TRONG_XE_ID);
		int iName = c.getColumnIndex(COLUMN_DIEM_TRONG_XE_TEN);
		int iCoQuan = c.getColumnIndex(COLUMN_DIEM_TRONG_XE_CO_QUAN);
		int iLoaiHinh = c.getColumnIndex(COLUMN_DIEM_TRONG_XE_LOAI_HINH);
		int iInfo = c.getColumnIndex(COLUMN_DIEM_TRONG_XE_THONG_TIN_THEM);
		int iLat = c.getColumnIndex(COLUMN_DIEM_TRONG_XE_LAT);
		int iLng = c.getColumnIndex(COLUMN_DIEM_TRONG_XE_LNG);
		
		int iName_s = c.getColumnIndex(COLUMN_DIEM_TRONG_XE_NAME_S);
		int iCoQuan_s = c.getColumnIndex(COLUMN_DIEM_TRONG_XE_CO_QUAN_S);
		int iLoaiHinh_s = c.getColumnIndex(COLUMN_DIEM_TRONG_XE_LOAI_HINH_S);
		
		
		listDiemGiuXe.clear();
		c.moveToFirst();
		while (!c.isAfterLast())
		{			
			DiemGiuXe b = new DiemGiuXe();
			b.setId(c.getString(iRow));		
			b.setName(aes.decrypt(c.getString(iName)));
			b.setCo_quan(aes.decrypt(c.getString(iCoQuan)));
			b.setLoai_hinh(aes.decrypt(c.getString(iLoaiHinh)));
			b.setThong_tin_them(aes.decrypt(c.getString(iInfo)));		
			b.setLat(Double.parseDouble(c.getString(iLat)));
			b.setLng(Double.parseDouble(c.getString(iLng)));
			
			b.setName_ko_dau(aes.decrypt(c.getString(iName_s)));
			b.setCo_quan_ko_dau(aes.decrypt(c.getString(iCoQuan_s)));
			b.setLoai_hinh_ko_dau(aes.decrypt(c.getString(iLoaiHinh_s)));
			
			listDiemGiuXe.add(b);

			c.moveToNext();
		}

		c.close();
	}	
	

	// taxi
	public void getTaxiWithCondition(ArrayList<Taxi> listTaxi, String rawQuery) {

		// Maps taxi rows from the caller's query, which must run against the taxi database opened
		// last.
		AESHelper aes = AESHelper.getInstance("AES_KEY_PLACEHOLDER");

		Cursor c = mDb.rawQuery(rawQuery, null);

		int iRow = c.getColumnIndex(COLUMN_TAXI_ID);
		int iName = c.getColumnIndex(COLUMN_TAXI_TITLE);
		int iPhone = c.getColumnIndex(COLUMN_TAXI_PHONE);

		listTaxi.clear();
		c.moveToFirst();
		while (c.isAfterLast() == false)
		{

			Taxi b = new Taxi();

			b.setId(c.getString(iRow));
			b.setName(aes.decrypt(c.getString(iName)));
			// Keeps only the text before the first "-" of the decrypted phone: "A-B" becomes "A",
			// and a value with no dash is kept whole.
			b.setPhone(aes.decrypt(c.getString(iPhone)).split("-")[0]);
			listTaxi.add(b);

			c.moveToNext();
		}

		c.close();
	}

	/**
	 * Reads whatever table the caller's query names, using the bus route column names, so that
	 * table must have the same columns. Every value except id is decrypted.
	 */
	public void getXeBusLienTinh(ArrayList<XeBusLienTinh> listXe, String rawQuery){
		
		AESHelper aes = AESHelper.getInstance("AES_KEY_PLACEHOLDER");

		Cursor c = mDb.rawQuery(rawQuery, null);
		
		int iRow = c.getColumnIndex(COLUMN_ID);
		int iNum = c.getColumnIndex(COLUMN_NUMBER);
		int iName = c.getColumnIndex(COLUMN_NAME);
		int iStartTime = c.getColumnIndex(COLUMN_START_TIME);
		int iTime = c.getColumnIndex(COLUMN_TIME);
		int iFreq = c.getColumnIndex(COLUMN_FREQ);
		int iPrice = c.getColumnIndex(COLUMN_PRICE);
		int iName_s = c.getColumnIndex(COLUMN_TEN_S);
		
		int iChieuDi = c.getColumnIndex(COLUMN_CHIEU_DI);
		int iChieuVe = c.getColumnIndex(COLUMN_CHIEU_VE);
		
		listXe.clear();
		c.moveToFirst();
		while (c.isAfterLast() == false)
		{			
			
			XeBusLienTinh b = new XeBusLienTinh();
					
			b.setId(c.getString(iRow));			
			b.setNumber(aes.decrypt(c.getString(iNum)));
			b.setName(aes.decrypt(c.getString(iName)));
			b.setStart_time(aes.decrypt(c.getString(iStartTime)));
			b.setTime(aes.decrypt(c.getString(iTime)));
			b.setFreq(aes.decrypt(c.getString(iFreq)));
			b.setPrice(aes.decrypt(c.getString(iPrice)));
			
			b.setName_ko_dau(aes.decrypt(c.getString(iName_s)));
			b.setChieu_di(aes.decrypt(c.getString(iChieuDi)));
			b.setChieu_ve(aes.decrypt(c.getString(iChieuVe)));
			
			listXe.add(b);

			c.moveToNext();
		}

		c.close();
	}
	
	public void getXeLienTinh(ArrayList<XeLienTinh> listXe, String rawQuery){
			
		AESHelper aes = AESHelper.getInstance("AES_KEY_PLACEHOLDER");

		Cursor c = mDb.rawQuery(rawQuery, null);		
		
		int iRow = c.getColumnIndex(COLUMN_ID);
		// These column names are literals, not constants of this class, so a rename in the
		// database has to be made here.
		int iTinh = c.getColumnIndex("tinh");
		int iTenNhaXe = c.getColumnIndex("ten_nha_xe");
		int iSDT = c.getColumnIndex("sdt");
		
		listXe.clear();
		c.moveToFirst();
		while (c.isAfterLast() == false)
		{			
			
			XeLienTinh b = new XeLienTinh();
					
			b.setId(c.getString(iRow));			
			b.setTinh(aes.decrypt(c.getString(iTinh)));
			b.setTen_nha_xe(aes.decrypt(c.getString(iTenNhaXe)));
			b.setSdt(aes.decrypt(c.getString(iSDT)));
				
			listXe.add(b);

			c.moveToNext();
		}

		c.close();
	}
	
	/**
	 * No id column is read, so each BusHotLine is built from decrypted province, name and phone
	 * only.
	 */
	public void getBusHotLine(ArrayList<BusHotLine> listBus, String rawQuery){
		
		AESHelper aes = AESHelper.getInstance("AES_KEY_PLACEHOLDER");

		Cursor c = mDb.rawQuery(rawQuery, null);
		
		int iTinh = c.getColumnIndex(COLUMN_HOT_LINE_TINH);
		int iName = c.getColumnIndex(COLUMN_HOT_LINE_TEN_XN);
		int iPhone = c.getColumnIndex(COLUMN_HOT_LINE_SDT);
		
		listBus.clear();
		c.moveToFirst();
		
		while (c.isAfterLast() == false)
		{			
			BusHotLine b = new BusHotLine();

			b.setTinh(aes.decrypt(c.getString(iTinh)));
			b.setName(aes.decrypt(c.getString(iName)));
			b.setPhone(aes.decrypt(c.getString(iPhone)));
			
			listBus.add(b);

			c.moveToNext();
		}

		c.close();
	}
	
	public void getCongAnHotLine(ArrayList<PoliceHotLine> listPolice, String rawQuery){
		
		AESHelper aes = AESHelper.getInstance("AES_KEY_PLACEHOLDER");

		Cursor c = mDb.rawQuery(rawQuery, null);
		
		int iRow = c.getColumnIndex(COLUMN_TABLE_POLICE_HOT_LINE_ID);
		int iDistrict = c.getColumnIndex(COLUMN_TABLE_POLICE_HOT_LINE_DISTRICT);
		int iAddress = c.getColumnIndex(COLUMN_TABLE_POLICE_HOT_LINE_DIA_CHI);
		int iPhone = c.getColumnIndex(COLUMN_TABLE_POLICE_HOT_LINE_SDT);
		
		listPolice.clear();
		c.moveToFirst();
		
		while (c.isAfterLast() == false)
		{			
			PoliceHotLine b = new PoliceHotLine();

			b.setId(c.getString(iRow));
			b.setDistrict(aes.decrypt(c.getString(iDistrict)));
			b.setName(aes.decrypt(c.getString(iAddress)));
			// The decrypted phone gets "04" put in front, so a stored "123" becomes "04123".
			b.setPhone("04" + aes.decrypt(c.getString(iPhone)));
			
			listPolice.add(b);

			c.moveToNext();
		}

		c.close();
	}	


	public void getBienBaoWithCondition(ArrayList<BienBao> listBienBao, String rawQuery) {
		// Maps sign rows from the caller's query and derives an image name from the decrypted
		// number and type.
		AESHelper aes = AESHelper.getInstance("AES_KEY_PLACEHOLDER");

		Cursor c = mDb.rawQuery(rawQuery, null);

		int iRow = c.getColumnIndex(COLUMN_BIEN_BAO_ID);
		int iNum = c.getColumnIndex(COLUMN_BIEN_BAO_SO_HIEU);
		int iName = c.getColumnIndex(COLUMN_BIEN_BAO_TEN);
		int iDetail = c.getColumnIndex(COLUMN_BIEN_BAO_CHI_TIET);
		int iType = c.getColumnIndex(COLUMN_BIEN_BAO_PHAN_LOAI);

		listBienBao.clear();
		c.moveToFirst();
		while (c.isAfterLast() == false)
		{

			BienBao b = new BienBao();
			b.setId(c.getString(iRow));		

			b.setNumber(aes.decrypt(c.getString(iNum)));
			b.setName(aes.decrypt(c.getString(iName)));
			b.setDetail(aes.decrypt(c.getString(iDetail)));		
			b.setType(aes.decrypt(c.getString(iType)));
			// Types below 6 get an "icon_" prefix. For example, type "2" with number "P.101" gives
			// "icon_P.101", while type "7" keeps "P.101". A type that is not an integer throws
			// NumberFormatException.
			if (Integer.parseInt(b.getType()) < 6) {
				b.setImageUrl("icon_" + b.getNumber());
			} else {
				b.setImageUrl(b.getNumber());
			}

			listBienBao.add(b);

			c.moveToNext();
		}

		c.close();
	}

	/**
	 * Type 0 marks entries loaded here, while getNghiDinh34 and getNghiDinh71 set 1 and 2 on
	 * otherwise identical rows, so one list can hold all three kinds and still tell them apart.
	 */
	public void getLuatGiaoThongWithCondition(ArrayList<LuatGiaoThongChild> listLuat, String rawQuery) {

		AESHelper aes = AESHelper.getInstance("AES_KEY_PLACEHOLDER");

		Cursor c = mDb.rawQuery(rawQuery, null);

		int iRow = c.getColumnIndex(COLUMN_LUAT_GIAO_THONG_ID);
		int iTitle = c.getColumnIndex(COLUMN_LUAT_GIAO_THONG_TIEU_DE);
		int iContent = c.getColumnIndex(COLUMN_LUAT_GIAO_THONG_NOI_DUNG);

		listLuat.clear();
		c.moveToFirst();
		while (c.isAfterLast() == false)
		{			
			LuatGiaoThongChild b = new LuatGiaoThongChild();

			b.setId(c.getString(iRow));	
			b.setName(aes.decrypt(c.getString(iTitle)));
			b.setContent(aes.decrypt(c.getString(iContent)));
			b.setType(0);

			listLuat.add(b);

			c.moveToNext();
		}

		c.close();
	}	

	/**
	 * Same mapping as getLuatGiaoThongWithCondition, but it tags each entry with type 1.
	 */
	public void getNghiDinh34(ArrayList<LuatGiaoThongChild> listLuat, String rawQuery) {
		AESHelper aes = AESHelper.getInstance("AES_KEY_PLACEHOLDER");

		Cursor c = mDb.rawQuery(rawQuery, null);

		int iRow = c.getColumnIndex(COLUMN_LUAT_GIAO_THONG_ID);
		int iTitle = c.getColumnIndex(COLUMN_LUAT_GIAO_THONG_TIEU_DE);
		int iContent = c.getColumnIndex(COLUMN_LUAT_GIAO_THONG_NOI_DUNG);

		listLuat.clear();
		c.moveToFirst();
		while (c.isAfterLast() == false)
		{			
			LuatGiaoThongChild b = new LuatGiaoThongChild();

			b.setId(c.getString(iRow));	
			b.setName(aes.decrypt(c.getString(iTitle)));
			b.setContent(aes.decrypt(c.getString(iContent)));
			b.setType(1);

			listLuat.add(b);

			c.moveToNext();
		}

		c.close();
	}

	/**
	 * Same mapping again, tagging each entry with type 2.
	 */
	public void getNghiDinh71(ArrayList<LuatGiaoThongChild> listLuat, String rawQuery) {

		AESHelper aes = AESHelper.getInstance("AES_KEY_PLACEHOLDER");

		Cursor c = mDb.rawQuery(rawQuery, null);

		int iRow = c.getColumnIndex(COLUMN_LUAT_GIAO_THONG_ID);
		int iTitle = c.getColumnIndex(COLUMN_LUAT_GIAO_THONG_TIEU_DE);
		int iContent = c.getColumnIndex(COLUMN_LUAT_GIAO_THONG_NOI_DUNG);

		listLuat.clear();
		c.moveToFirst();
		while (c.isAfterLast() == false)
		{			
			LuatGiaoThongChild b = new LuatGiaoThongChild();

			b.setId(c.getString(iRow));	
			b.setName(aes.decrypt(c.getString(iTitle)));
			b.setContent(aes.decrypt(c.getString(iContent)));
			b.setType(2);

			listLuat.add(b);

			c.moveToNext();
		}

		c.close();
	}
	
	//quy chế phạt
	public void getQuyChePhat(ArrayList<QuyChePhat> listQuyChe, String rawQuery) {

		// Maps penalty rows from the caller's query. All twelve named columns must be present, and
		// every one except idphat is decrypted.
		AESHelper aes = AESHelper.getInstance("AES_KEY_PLACEHOLDER");

		Cursor c = mDb.rawQuery(rawQuery, null);
		
		int iRow = c.getColumnIndex(COLUMN_QUY_CHE_PHAT_ID);
		int iName = c.getColumnIndex(COLUMN_QUY_CHE_PHAT_NAME);
		int iDetail = c.getColumnIndex(COLUMN_QUY_CHE_PHAT_DETAIL);
		int iType = c.getColumnIndex(COLUMN_QUY_CHE_PHAT_TYPE);
		int iGroup = c.getColumnIndex(COLUMN_QUY_CHE_PHAT_GROUP);
		int iCar = c.getColumnIndex(COLUMN_QUY_CHE_PHAT_CAR);
		int iMin = c.getColumnIndex(COLUMN_QUY_CHE_PHAT_MIN);
		int iMax = c.getColumnIndex(COLUMN_QUY_CHE_PHAT_MAX);
		int iRule1 = c.getColumnIndex(COLUMN_QUY_CHE_PHAT_RULE_1);
		int iRule2 = c.getColumnIndex(COLUMN_QUY_CHE_PHAT_RULE_2);
		int iRule3 = c.getColumnIndex(COLUMN_QUY_CHE_PHAT_RULE_3);
		int iMore = c.getColumnIndex(COLUMN_QUY_CHE_PHAT_MORE);		

		listQuyChe.clear();
		c.moveToFirst();
		while (c.isAfterLast() == false) {					

			QuyChePhat b = new QuyChePhat();

			b.setId(c.getString(iRow));
			b.setName(aes.decrypt(c.getString(iName)));
			b.setDetail(aes.decrypt(c.getString(iDetail)));
			b.setType(aes.decrypt(c.getString(iType)));
			b.setGroup(aes.decrypt(c.getString(iGroup)));
			b.setCar(aes.decrypt(c.getString(iCar)));
			b.setMin(aes.decrypt(c.getString(iMin)));
			b.setMax(aes.decrypt(c.getString(iMax)));
			b.setRule1(aes.decrypt(c.getString(iRule1)));
			b.setRule2(aes.decrypt(c.getString(iRule2)));
			b.setRule3(aes.decrypt(c.getString(iRule3)));
			b.setMore(aes.decrypt(c.getString(iMore))); 

			listQuyChe.add(b);

			c.moveToNext();
		}

		c.close();
	}


}
