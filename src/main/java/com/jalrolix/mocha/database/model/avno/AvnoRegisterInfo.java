/*
 * Holds one SIM serial string behind a plain getter and setter.
 */
package com.jalrolix.mocha.database.model.avno;

public class AvnoRegisterInfo {
    private String simSerial;

    public String getSimSerial() {
        return simSerial;
    }

    public void setSimSerial(String simSerial) {
        this.simSerial = simSerial;
    }
}
