/*
 * Holds one route record entirely as strings plus a favourite flag, with plain getters and setters
 * and no checks. Unlike Bus it is not Serializable, and it keeps its directions in chieu_di and
 * chieu_ve.
 */
package com.telvadex.hnbus.object.xebuslientinh;

/**
 * One intercity bus route, filled through the setters.
 */
public class XeBusLienTinh {
    /**
     * Start time, trip time, frequency and price are text, shown as stored. Nothing converts or
     * compares them, and each is null until set.
     */
    private String id,number,name,start_time,time,freq,price,name_ko_dau,chieu_di,chieu_ve;
    /**
     * Defaults to false.
     */
    private boolean isFavorite;

    /**
     * Returns null until setId runs.
     */
    public String getId() {
        return id;
    }
    public void setId(String id) {
        this.id = id;
    }
    public String getNumber() {
        return number;
    }
    public void setNumber(String number) {
        this.number = number;
    }
    public String getName() {
        return name;
    }
    public void setName(String name) {
        this.name = name;
    }
    public String getStart_time() {
        return start_time;
    }
    public void setStart_time(String start_time) {
        this.start_time = start_time;
    }
    public String getTime() {
        return time;
    }
    public void setTime(String time) {
        this.time = time;
    }
    public String getFreq() {
        return freq;
    }
    public void setFreq(String freq) {
        this.freq = freq;
    }
    public String getPrice() {
        return price;
    }
    public void setPrice(String price) {
        this.price = price;
    }
    public String getName_ko_dau() {
        return name_ko_dau;
    }
    public void setName_ko_dau(String name_ko_dau) {
        this.name_ko_dau = name_ko_dau;
    }
    public String getChieu_di() {
        return chieu_di;
    }
    public void setChieu_di(String chieu_di) {
        this.chieu_di = chieu_di;
    }
    public String getChieu_ve() {
        return chieu_ve;
    }
    public void setChieu_ve(String chieu_ve) {
        this.chieu_ve = chieu_ve;
    }
    public void setFavorite(boolean isFavorite) {
        this.isFavorite = isFavorite;
    }
}
