/*
 * Keeps a station's id, district, name and phone as strings, and only name and phone can be read
 * back. The phone stays text, so a leading zero is kept for dialling.
 */
package com.telvadex.hnbus.object.hotline;

/**
 * One police station's number.
 */
public class PoliceHotLine {
    private String id,district,name,phone;
    private boolean isFavorite;

    public void setId(String id) {
        this.id = id;
    }
    public void setDistrict(String district) {
        this.district = district;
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
