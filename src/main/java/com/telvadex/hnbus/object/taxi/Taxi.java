/*
 * Holds a company's name and phone along with a favourite flag that can be read and set. The phone
 * stays text, keeping leading zeros.
 */
package com.telvadex.hnbus.object.taxi;

/**
 * One taxi company and the number to call it on.
 */
public class Taxi {
    private String id,name,phone;
    private boolean isFavorite;

    public void setId(String id) {
        this.id = id;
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
    public boolean isFavorite() {
        return isFavorite;
    }
    public void setFavorite(boolean isFavorite) {
        this.isFavorite = isFavorite;
    }
}
