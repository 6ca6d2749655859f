/*
 * Holds a name and phone to show or dial. The phone stays text, so leading zeros and separators
 * survive.
 */
package com.telvadex.hnbus.object.hotline;

/**
 * One bus operator's hotline.
 */
public class BusHotLine {
    private String tinh,name,phone;
    private boolean isFavorite;

    public void setTinh(String tinh) {
        this.tinh = tinh;
    }
    public String getName() {
        return name;
    }
    public void setName(String name) {
        this.name = name;
    }
    public String getPhone() {
        return phone;
    }
    public void setPhone(String phone) {
        this.phone = phone;
    }
    public void setFavorite(boolean isFavorite) {
        this.isFavorite = isFavorite;
    }
}
