/*
 * Carries one route record; being Serializable, it can be written whole with Java serialization.
 * Every value is kept as text, and nothing is validated on the way in or out.
 */
package com.telvadex.hnbus.object.bus;

import java.io.Serializable;

/**
 * One Hanoi bus route, filled through the setters. The search reads the accent-free name and
 * directions (ten_s, chieu_di_s, chieu_ve_s) under their find names.
 */
public class Bus implements Serializable {
    /**
     * Start time, trip time, frequency and price are strings, so they are shown as loaded and
     * cannot be compared numerically without parsing. Each field is null until set.
     */
    private String id,number,name,start_time,time,freq,price,go,back,don_vi_chu_quan,ten_s,chieu_di_s,chieu_ve_s;
    /**
     * Defaults to false; nothing in this class stores it anywhere.
     */
    private boolean isFavorite;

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
    public String getGo() {
        return go;
    }
    public void setGo(String go) {
        this.go = go;
    }
    public String getBack() {
        return back;
    }
    public void setBack(String back) {
        this.back = back;
    }
    public String getDon_vi_chu_quan() {
        return don_vi_chu_quan;
    }
    public void setDon_vi_chu_quan(String don_vi_chu_quan) {
        this.don_vi_chu_quan = don_vi_chu_quan;
    }
    public String getTen_s() {
        return ten_s;
    }
    public void setTen_s(String ten_s) {
        this.ten_s = ten_s;
    }
    public String getChieu_di_s() {
        return chieu_di_s;
    }
    public void setChieu_di_s(String chieu_di_s) {
        this.chieu_di_s = chieu_di_s;
    }
    public void setChieu_ve_s(String chieu_ve_s) {
        this.chieu_ve_s = chieu_ve_s;
    }
    public boolean isFavorite() {
        return isFavorite;
    }
    public void setFavorite(boolean isFavorite) {
        this.isFavorite = isFavorite;
    }

    /**
     * Reads the same field as getTen_s, so setTen_s changes both results.
     */
    public String getFindname() {
        return ten_s;
    }
    /**
     * Reads the same field as getChieu_di_s.
     */
    public String getFindgo() {
        return chieu_di_s;
    }
    /**
     * The only reader of chieu_ve_s.
     */
    public String getFindback() {
        return chieu_ve_s;
    }
}
