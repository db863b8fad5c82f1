package com.jalrolix.mocha.module.selfcare.network.restpaser;

public class SubAccountInfo {
    private String name;
    private String dataPkgName;
    private String mainAcc;
    private String proAcc;
    private String dataVolume;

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

    public String getMainAcc() {
        return mainAcc;
    }

    public void setMainAcc(String mainAcc) {
        this.mainAcc = mainAcc;
    }

    public String getProAcc() {
        return proAcc;
    }

    public void setProAcc(String proAcc) {
        this.proAcc = proAcc;
    }

    public String getDataVolume() {
        return dataVolume;
    }

    public void setDataVolume(String dataVolume) {
        this.dataVolume = dataVolume;
    }
}
