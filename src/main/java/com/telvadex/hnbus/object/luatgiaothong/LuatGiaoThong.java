package com.telvadex.hnbus.object.luatgiaothong;

/**
 * One of the law documents listed on the Luật Giao Thông tab.
 */
public class LuatGiaoThong {
    private String name;
    private boolean isFavorite;

    public String getName() {
        return name;
    }
    public void setName(String name) {
        this.name = name;
    }
    public void setFavorite(boolean isFavorite) {
        this.isFavorite = isFavorite;
    }
}
