package com.jalrolix.mocha.module.selfcare.model;

import java.io.Serializable;
import java.util.ArrayList;

/** One group of recommended services ("VAS", ...) with its packages. */
public class SCRecommentPackage implements Serializable {
    private String groupCode;
    private ArrayList<SCPackage> data;

    public String getGroupCode() {
        return groupCode;
    }

    public ArrayList<SCPackage> getData() {
        return data;
    }
}
