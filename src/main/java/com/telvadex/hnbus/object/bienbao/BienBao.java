/*
 * Holds one sign record, filled field by field through setters with no checks or conversion.
 * Readers get back exactly the strings that were set.
 */
package com.telvadex.hnbus.object.bienbao;

/**
 * One traffic sign; imageUrl is the name of its drawable.
 */
public class BienBao {
    /**
     * type is text, not a number. Each field stays null until its setter runs.
     */
    private String id,number,name,detail,type,imageUrl;
    /**
     * Defaults to false.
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
    public String getDetail() {
        return detail;
    }
    public void setDetail(String detail) {
        this.detail = detail;
    }
    public String getType() {
        return type;
    }
    public void setType(String type) {
        this.type = type;
    }
    public String getImageUrl() {
        return imageUrl;
    }
    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }
    public void setFavorite(boolean isFavorite) {
        this.isFavorite = isFavorite;
    }
}
