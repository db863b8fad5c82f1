package com.jalrolix.mocha.module.onmedia.event;

/**
 * Asks the home tab to bring parts of itself up to date. setRefresh(true) asks for both the
 * features and the account row, as after buying a data package.
 */
public class RefreshEvent {
    private boolean reloadFeatures;
    private boolean reloadSubAccount;
    private boolean reloadNotify;
    private boolean scrollToTop;

    public void setRefresh(boolean refresh) {
        this.reloadFeatures = refresh;
        this.reloadSubAccount = refresh;
    }

    public boolean isReloadFeatures() {
        return reloadFeatures;
    }

    public boolean isReloadSubAccount() {
        return reloadSubAccount;
    }

    public boolean isReloadNotify() {
        return reloadNotify;
    }

    public boolean isScrollToTop() {
        return scrollToTop;
    }

    @Override
    public String toString() {
        return "RefreshEvent{features=" + reloadFeatures + ", subAccount=" + reloadSubAccount
                + ", notify=" + reloadNotify + ", scrollToTop=" + scrollToTop + "}";
    }
}
