package com.jalrolix.mocha.module.onmedia.model;

/**
 * The mobile account row of the home tab: the number, the data package and the balances as the
 * self-care server reports them.
 */
public class AccountInfo extends HomeSection {
    protected String phone;
    protected String packageName;
    protected String mainBalance;
    protected String proBalance;
    protected String dataVolume;

    public String getPhone() {
        return phone;
    }

    public String getPackageName() {
        return packageName;
    }

    public String getMainBalance() {
        return mainBalance;
    }

    public String getProBalance() {
        return proBalance;
    }

    public String getDataVolume() {
        return dataVolume;
    }
}
