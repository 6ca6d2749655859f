/*
 * Holds one DiemGiuXe record: several string fields, a latitude and longitude pair and a favorite
 * flag. Each field has a plain getter and setter with no checks. It implements
 * java.io.Serializable, and all of its fields are strings, doubles or a boolean, so instances can
 * pass through Java object serialization.
 */
package com.telvadex.hnbus.object.diemgiuxe;

public class DiemGiuXe implements java.io.Serializable {
    private String id,name,co_quan,loai_hinh,thong_tin_them, name_ko_dau, co_quan_ko_dau, loai_hinh_ko_dau;
    /**
     * The coordinates stay 0.0 until set; the favorite list adapter builds a map LatLng from them.
     */
    private double lat,lng;
    private boolean isFavorite;

    /**
     * The empty constructor leaves every string null, both coordinates 0.0 and isFavorite false;
     * callers fill in the fields through the setters.
     */
    public DiemGiuXe() {
    }



    public String getId() {
        return id;
    }
    public void setId(String id) {
        this.id = id;
    }
    public String getName() {
        return name;
    }
    public void setName(String name) {
        this.name = name;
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
    public String getCo_quan() {
        return co_quan;
    }
    public void setCo_quan(String co_quan) {
        this.co_quan = co_quan;
    }
    public String getLoai_hinh() {
        return loai_hinh;
    }
    public void setLoai_hinh(String loai_hinh) {
        this.loai_hinh = loai_hinh;
    }
    public String getThong_tin_them() {
        return thong_tin_them;
    }
    public void setThong_tin_them(String thong_tin_them) {
        this.thong_tin_them = thong_tin_them;
    }

    public boolean isFavorite() {
        return isFavorite;
    }
    public void setFavorite(boolean isFavorite) {
        this.isFavorite = isFavorite;
    }

    public String getName_ko_dau() {
        return name_ko_dau;
    }
    public void setName_ko_dau(String name_ko_dau) {
        this.name_ko_dau = name_ko_dau;
    }

    public String getCo_quan_ko_dau() {
        return co_quan_ko_dau;
    }
    public void setCo_quan_ko_dau(String co_quan_ko_dau) {
        this.co_quan_ko_dau = co_quan_ko_dau;
    }

    public String getLoai_hinh_ko_dau() {
        return loai_hinh_ko_dau;
    }
    public void setLoai_hinh_ko_dau(String loai_hinh_ko_dau) {
        this.loai_hinh_ko_dau = loai_hinh_ko_dau;
    }
}
