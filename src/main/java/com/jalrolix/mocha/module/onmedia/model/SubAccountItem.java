package com.jalrolix.mocha.module.onmedia.model;

/**
 * The account row filled from the self-care sub-account answer. It is the first row of the home
 * tab (type 1).
 */
public class SubAccountItem extends AccountInfo {
    public static final int TYPE = 1;

    public SubAccountItem() {
        setType(TYPE);
    }

    public void setName(String name) {
        this.phone = name;
    }

    public void setDataPackageName(String dataPackageName) {
        this.packageName = dataPackageName;
    }

    public void setMainAccount(Double mainAccount) {
        this.mainBalance = mainAccount;
    }

    public void setPromotionAccount(Double promotionAccount) {
        this.proBalance = promotionAccount;
    }

    public void setDataVolume(Double dataVolume) {
        this.dataVolume = dataVolume;
    }
}
