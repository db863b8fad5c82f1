/*
 * A mutable holder for a subscriber's account figures: the name, the data package name, the
 * balances mainAcc and proAcc, and the data volume. The numeric fields are boxed Double, so any
 * value the reply omits stays null. Such a value must be checked before unboxing, for example
 * before it is passed to DeviceInfo.formatNumber(double).
 */
package com.jalrolix.mocha.module.selfcare.network.restpaser;

public class SubAccountInfo {
    private String name;
    private String dataPkgName;
    private Double mainAcc;
    private Double proAcc;
    private Double dataVolume;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDataPkgName() {
        return dataPkgName;
    }

    public void setDataPkgName(String dataPkgName) {
        this.dataPkgName = dataPkgName;
    }

    public Double getMainAcc() {
        return mainAcc;
    }

    public void setMainAcc(Double mainAcc) {
        this.mainAcc = mainAcc;
    }

    public Double getProAcc() {
        return proAcc;
    }

    public void setProAcc(Double proAcc) {
        this.proAcc = proAcc;
    }

    public Double getDataVolume() {
        return dataVolume;
    }

    public void setDataVolume(Double dataVolume) {
        this.dataVolume = dataVolume;
    }
}
