package com.jalrolix.mocha.module.selfcare.model;

import java.io.Serializable;
import java.util.ArrayList;

/** A group of services as wsGetServices lists it: its code, name and services. */
public class SCServiceGroup implements Serializable {
    private String groupCode;
    private String groupName;
    private ArrayList<SCPackage> services;

    public String getGroupCode() {
        return groupCode;
    }

    public String getGroupName() {
        return groupName;
    }

    public ArrayList<SCPackage> getServices() {
        return services == null ? new ArrayList<>() : services;
    }
}
