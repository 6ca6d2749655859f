package com.telvadex.hnbus.object.xelientinh;

import java.util.ArrayList;
import java.util.List;

/**
 * One coach operator serving a province. sdt may hold several numbers joined by "-"; the
 * operator list splits them into sdts.
 */
public class XeLienTinh {
    private String id,tinh,ten_nha_xe,sdt;
    private List<String> sdts = new ArrayList<String>();

    public void setId(String id) {
        this.id = id;
    }
    public String getTinh() {
        return tinh;
    }
    public void setTinh(String tinh) {
        this.tinh = tinh;
    }
    public String getTen_nha_xe() {
        return ten_nha_xe;
    }
    public void setTen_nha_xe(String ten_nha_xe) {
        this.ten_nha_xe = ten_nha_xe;
    }
    public String getSdt() {
        return sdt;
    }
    public void setSdt(String sdt) {
        this.sdt = sdt;
    }
    public List<String> getSdts() {
        return sdts;
    }
}
