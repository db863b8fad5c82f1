package com.jalrolix.mocha.module.onmedia.model;

/**
 * The mobile account row of the home tab: the number, the data package and the balances as the
 * self-care server reports them.
 */
public class AccountInfo extends HomeSection {
    protected String phone;
    protected String packageName;
    protected Double mainBalance;
    protected Double proBalance;
    protected Double dataVolume;

    public String getPhone() {
        return phone;
    }

    public String getPackageName() {
        return packageName;
    }

    public Double getMainBalance() {
        return mainBalance;
    }

    public Double getProBalance() {
        return proBalance;
    }

    public Double getDataVolume() {
        return dataVolume;
    }
}
