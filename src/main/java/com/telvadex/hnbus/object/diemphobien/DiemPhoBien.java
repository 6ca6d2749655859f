/*
 * Holds one place record filled through setters with no checks. It has a name in two string forms,
 * a description, a position as two doubles and a favourite flag.
 */
package com.telvadex.hnbus.object.diemphobien;

/**
 * One popular place, filled through the setters.
 */
public class DiemPhoBien {
    private String id,tinh,name,name_ko_dau,description;
    /**
     * Default 0.0 until set, so a place without coordinates reads as 0,0.
     */
    private double lat,lng;
    /**
     * Defaults to false.
     */
    private boolean isFavorite;

    public void setId(String id) {
        this.id = id;
    }
    public void setTinh(String tinh) {
        this.tinh = tinh;
    }
    public String getName() {
        return name;
    }
    public void setName(String name) {
        this.name = name;
    }
    public String getName_ko_dau() {
        return name_ko_dau;
    }
    public void setName_ko_dau(String name_ko_dau) {
        this.name_ko_dau = name_ko_dau;
    }
    public String getDescription() {
        return description;
    }
    public void setDescription(String description) {
        this.description = description;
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
