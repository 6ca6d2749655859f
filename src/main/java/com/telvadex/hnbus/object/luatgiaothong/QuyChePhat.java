/*
 * Carries one fine record, with every value kept as a String, limits included. It is Serializable,
 * so a record can be written whole with Java serialization.
 */
package com.telvadex.hnbus.object.luatgiaothong;

import java.io.Serializable;

/**
 * One fine of the penalty rules, all as text.
 */
public class QuyChePhat implements Serializable {
    /**
     * min and max are text, so comparing them orders them by characters: "500.000" sorts before
     * "80.000" because '5' < '8'. Parse them before any numeric comparison. rule1 to rule3 are
     * three fixed slots rather than a list, and each field stays null until set.
     */
    private String id,name,detail,type,group,car,min,max,rule1,rule2,rule3,more;
    /**
     * Defaults to false.
     */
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
    public String getGroup() {
        return group;
    }
    public void setGroup(String group) {
        this.group = group;
    }
    public String getCar() {
        return car;
    }
    public void setCar(String car) {
        this.car = car;
    }
    public String getMin() {
        return min;
    }
    public void setMin(String min) {
        this.min = min;
    }
    public String getMax() {
        return max;
    }
    public void setMax(String max) {
        this.max = max;
    }
    public String getRule1() {
        return rule1;
    }
    public void setRule1(String rule1) {
        this.rule1 = rule1;
    }
    public String getRule2() {
        return rule2;
    }
    public void setRule2(String rule2) {
        this.rule2 = rule2;
    }
    public String getRule3() {
        return rule3;
    }
    public void setRule3(String rule3) {
        this.rule3 = rule3;
    }
    public String getMore() {
        return more;
    }
    public void setMore(String more) {
        this.more = more;
    }
    public void setFavorite(boolean isFavorite) {
        this.isFavorite = isFavorite;
    }
}
