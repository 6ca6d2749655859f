package com.telvadex.hnbus.object.luatgiaothong;

import java.io.Serializable;

/**
 * One article of a law or decree; type tells which document it was read from (0, 1 or 2).
 */
public class LuatGiaoThongChild implements Serializable {
    private String id,name,content;
    private int type;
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
    public String getContent() {
        return content;
    }
    public void setContent(String content) {
        this.content = content;
    }
    public int getType() {
        return type;
    }
    public void setType(int type) {
        this.type = type;
    }
    public void setFavorite(boolean isFavorite) {
        this.isFavorite = isFavorite;
    }
}
