package com.jalrolix.mocha.module.selfcare.model;

import java.io.Serializable;

/** An airtime offer (credit or data): what it gives and the action code that requests it. */
public class SCAirTimeInfo implements Serializable {
    private String name;
    private String description;
    private int actionType;

    public String getName() {
        return name;
    }

    public String getDescription() {
        return description;
    }

    public int getActionType() {
        return actionType;
    }
}
