/*
 * Keeps app-wide static lists of bus, stop and other records, filled from the bus.sqlite database
 * through the DataAdapter singleton. Each list loader (getBusData, getDiemBanVeData,
 * getDiemDungData, getDiemGiuXeData, getDiemPhoBienData) is guarded by its own isLoad flag, so the
 * query runs at most once per process, and the other screens then read the list directly.
 */
package com.telvadex.hnbus.ulti;

import android.content.Context;
import android.content.SharedPreferences;

import com.telvadex.hnbus.database.DataAdapter;
import com.telvadex.hnbus.object.bienbao.BienBao;
import com.telvadex.hnbus.object.bus.Bus;
import com.telvadex.hnbus.object.diembanve.DiemBanVe;
import com.telvadex.hnbus.object.diemdung.DiemDung;
import com.telvadex.hnbus.object.diemgiuxe.DiemGiuXe;
import com.telvadex.hnbus.object.diemphobien.DiemPhoBien;
import com.telvadex.hnbus.object.giaitri.Relax;
import com.telvadex.hnbus.object.hotline.BusHotLine;
import com.telvadex.hnbus.object.hotline.PoliceHotLine;
import com.telvadex.hnbus.object.lostobject.LostObject;
import com.telvadex.hnbus.object.lotrinh.LoTrinh;
import com.telvadex.hnbus.object.luatgiaothong.LuatGiaoThong;
import com.telvadex.hnbus.object.luatgiaothong.LuatGiaoThongChild;
import com.telvadex.hnbus.object.luatgiaothong.QuyChePhat;
import com.telvadex.hnbus.object.taxi.Taxi;
import com.telvadex.hnbus.object.tintuc.TinTuc;
import com.telvadex.hnbus.object.xebuslientinh.XeBusLienTinh;
import com.telvadex.hnbus.object.xelientinh.XeLienTinh;

import java.util.ArrayList;

public class MySharePreferences {
	public static SharedPreferences preferences;
	public static SharedPreferences.Editor editor;
	/**
	 * Filled by getBusData and read by SearchHelper, so a search before loading finds nothing.
	 */
	public static ArrayList<Bus> busList = new ArrayList<Bus>();
	
	public static ArrayList<DiemDung> diemDungList = new ArrayList<DiemDung>();
		
	public static ArrayList<DiemPhoBien> diemPhoBienList = new ArrayList<DiemPhoBien>();
	public static ArrayList<DiemBanVe> diemBanVeList = new ArrayList<DiemBanVe>();
	public static ArrayList<DiemGiuXe> diemGiuXeList = new ArrayList<DiemGiuXe>();
	public static ArrayList<Taxi> taxiList = new ArrayList<Taxi>();
	public static ArrayList<LostObject> lostObjectList = new ArrayList<LostObject>();
	public static ArrayList<TinTuc> tinTucList = new ArrayList<TinTuc>();
	public static ArrayList<TinTuc> tinTucDetailList = new ArrayList<TinTuc>();
	public static ArrayList<LoTrinh> lotrinhList = new ArrayList<LoTrinh>();
	public static ArrayList<LoTrinh> lotrinhDetailList = new ArrayList<LoTrinh>();
	public static ArrayList<Relax> relaxList = new ArrayList<Relax>();
	
	public static ArrayList<XeBusLienTinh> xeBusLienTinhList = new ArrayList<XeBusLienTinh>();
	public static ArrayList<String> xeLienTinhList = new ArrayList<String>();
	public static ArrayList<XeLienTinh> xeLienTinhDetailList = new ArrayList<XeLienTinh>();
	public static ArrayList<BienBao> bienBaoList = new ArrayList<BienBao>();
	public static ArrayList<LuatGiaoThong> luatGiaoThongList = new ArrayList<LuatGiaoThong>();
	public static ArrayList<LuatGiaoThongChild> luatGiaoThongChildList = new ArrayList<LuatGiaoThongChild>();
	public static ArrayList<QuyChePhat> quyChePhatList = new ArrayList<QuyChePhat>();
	
	public static ArrayList<BusHotLine> busHotLineList = new ArrayList<BusHotLine>();
	public static ArrayList<PoliceHotLine> policeHotLineList = new ArrayList<PoliceHotLine>();
	
	public static ArrayList<Bus> busSearchList = new ArrayList<Bus>();
	
	/**
	 * Each flag turns true only after its loader finishes, and no shown code sets it back to
	 * false. A second call therefore returns without querying.
	 */
	public static boolean isLoadMap = false;
	public static boolean isLoadDiemDung = false;
	public static boolean isLoadBus = false;
	public static boolean isLoadDiemGiuXe = false;
	public static boolean isLoadDiemPhoBien = false;
	public static boolean isLoadDiemBanVe = false;
	
	public static void getBusData(Context c)
	{
		// If the query throws, the flag stays false and the next call tries again.
		if(!isLoadBus){
			DataAdapter db = DataAdapter.getInstance(c);	
			db.open("bus.sqlite");
			// Rows are appended to busList and the list is never cleared, so the flag is what
			// keeps a repeat call from adding the same buses twice.
			db.getBusHaNoi(busList);
			db.close("bus.sqlite");
			isLoadBus = true;
		}
	}
	
	/**
	 * Has no flag: it queries on every call and fills the passed Bus rather than a shared list.
	 */
	public static void getBusDataDetail(Context c, Bus b)
	{
		DataAdapter db = DataAdapter.getInstance(c);	
		db.open("bus.sqlite");
		db.getBusHaNoi(b);
		db.close("bus.sqlite");
	}
	
	public static void getDiemBanVeData(Context c)
	{
		if(!isLoadDiemBanVe){
			DataAdapter db = DataAdapter.getInstance(c);
			db.open("bus.sqlite");
			// Loads every ticket point whose khu_vuc is not HCM.
			String query = "SELECT * FROM diem_ban_ve WHERE khu_vuc != \"HCM\"";
			db.getDiemBanVeWithCondition(diemBanVeList, query);
			db.close("bus.sqlite");
			isLoadDiemBanVe = true;
		}
	}
	
	public static void getDiemDungData(Context c)
	{
		if(!isLoadDiemDung){
			DataAdapter db = DataAdapter.getInstance(c);
			// Unlike the other loaders, this one is called without an open/close pair around it.
			db.getDiemDungFromDB(diemDungList);
			isLoadDiemDung = true;
		}
	}
	
	public static void getDiemGiuXeData(Context c)
	{
		if(!isLoadDiemGiuXe){
			DataAdapter db = DataAdapter.getInstance(c);
			db.open("bus.sqlite");
			String query = "SELECT * FROM diem_trong_xe";
			// Parking points come from the diem_trong_xe table, with all rows and no filter.
			db.getDiemTrongXeWithCondition(diemGiuXeList, query);	
			db.close("bus.sqlite");
			isLoadDiemGiuXe = true;
		}
	}
	
	public static void getDiemPhoBienData(Context c)
	{
		if(!isLoadDiemPhoBien){
			DataAdapter db = DataAdapter.getInstance(c);
			db.open("bus.sqlite");
			// Popular points come from the diem_dung_xe table, with all rows.
			String query = "SELECT * FROM diem_dung_xe";
			db.getDiemPhoBienWithCondition(diemPhoBienList, query);
			db.close("bus.sqlite");
			isLoadDiemPhoBien = true;
		}
	}
}
