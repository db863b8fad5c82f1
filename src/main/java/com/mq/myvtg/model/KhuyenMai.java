package com.mq.myvtg.model;

/**
 * A promotion in use: its name and description.
 */
public class KhuyenMai {
    private final String ten;
    private final String mota;

    public KhuyenMai(String ten, String mota) {
        this.ten = ten;
        this.mota = mota;
    }

    public String getTen() {
        return ten;
    }

    public String getMota() {
        return mota;
    }
}
