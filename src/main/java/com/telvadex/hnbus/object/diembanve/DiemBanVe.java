/*
 * Holds one ticket-point record set field by field, with no validation. It is Serializable, so a
 * record can be written whole with Java serialization. Names and addresses come in two string
 * forms each, and the hours as separate strings.
 */
package com.telvadex.hnbus.object.diembanve;

/**
 * One ticket point with its weekday and weekend hours, filled through the setters.
 */
public class DiemBanVe implements java.io.Serializable {
    /**
     * name and name_origin are separate fields, as are time, time_normal and time_weekend; setting
     * one never fills another. Each stays null until set.
     */
    private String id,area,code,name,name_origin,address,name_ko_dau,address_ko_dau,company,time,time_normal,time_weekend;
    /**
     * Default 0.0 when the setter never runs, so a record loaded without coordinates reads as
     * position 0,0.
     */
    private double lat,lng;
    private boolean isFavorite;

    public void setId(String id) {
        this.id = id;
    }
    public void setArea(String area) {
        this.area = area;
    }
    public String getCode() {
        return code;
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
    public String getName_origin() {
        return name_origin;
    }
    public void setName_origin(String name_origin) {
        this.name_origin = name_origin;
    }
    public String getAddress() {
        return address;
    }
    public void setAddress(String address) {
        this.address = address;
    }
    public String getName_ko_dau() {
        return name_ko_dau;
    }
    public void setName_ko_dau(String name_ko_dau) {
        this.name_ko_dau = name_ko_dau;
    }
    public String getAddress_ko_dau() {
        return address_ko_dau;
    }
    public void setAddress_ko_dau(String address_ko_dau) {
        this.address_ko_dau = address_ko_dau;
    }
    public String getCompany() {
        return company;
    }
    public void setCompany(String company) {
        this.company = company;
    }
    public void setTime(String time) {
        this.time = time;
    }
    public String getTime_normal() {
        return time_normal;
    }
    public void setTime_normal(String time_normal) {
        this.time_normal = time_normal;
    }
    public String getTime_weekend() {
        return time_weekend;
    }
    public void setTime_weekend(String time_weekend) {
        this.time_weekend = time_weekend;
    }
    /**
     * Returns the stored value as set, with no range check.
     */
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
