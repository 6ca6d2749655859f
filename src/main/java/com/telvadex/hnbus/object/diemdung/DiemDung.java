/*
 * Holds one stop record filled through setters with no checks. It has a name and a route text,
 * each in two string forms, a position as two doubles, and a favourite flag.
 */
package com.telvadex.hnbus.object.diemdung;

/**
 * One bus stop and the routes that pass it, filled through the setters.
 */
public class DiemDung {
    /**
     * The routes are a single string, not a list, so splitting it into route numbers is left to
     * whoever reads it.
     */
    private String id,code,name,tuyen_di_qua,name_ko_dau,tuyen_di_qua_ko_dau;
    /**
     * Stay 0.0 until setLat and setLng run, so an unset stop reads as position 0,0.
     */
    private double lat,lng;
    /**
     * Defaults to false.
     */
    private boolean isFavorite;

    public String getId() {
        return id;
    }
    public void setId(String id) {
        this.id = id;
    }
    public void setCode(String code) {
        this.code = code;
    }
    public String getName() {
        return name;
    }
    public void setName(String name) {
        this.name = name;
    }
    public String getTuyen_di_qua() {
        return tuyen_di_qua;
    }
    public void setTuyen_di_qua(String tuyen_di_qua) {
        this.tuyen_di_qua = tuyen_di_qua;
    }
    public String getName_ko_dau() {
        return name_ko_dau;
    }
    public void setName_ko_dau(String name_ko_dau) {
        this.name_ko_dau = name_ko_dau;
    }
    public String getTuyen_di_qua_ko_dau() {
        return tuyen_di_qua_ko_dau;
    }
    public void setTuyen_di_qua_ko_dau(String tuyen_di_qua_ko_dau) {
        this.tuyen_di_qua_ko_dau = tuyen_di_qua_ko_dau;
    }
    public double getLat() {
        return lat;
    }
    public void setLat(double lat) {
        this.lat = lat;
    }
    public double getLng() {
        return lng;
    }
    public void setLng(double lng) {
        this.lng = lng;
    }
    public boolean isFavorite() {
        return isFavorite;
    }
    public void setFavorite(boolean isFavorite) {
        this.isFavorite = isFavorite;
    }
}
