package com.jalrolix.mocha.helper.ads;

import com.jalrolix.mocha.app.ApplicationController;
import com.jalrolix.mocha.business.AccountBusiness;

/** Whether ads may be shown now: not to VIP accounts. */
public final class AdsUtils {
    private AdsUtils() {
    }

    public static boolean canShowAds() {
        ApplicationController app = ApplicationController.getInstance();
        AccountBusiness account = app != null ? app.getAccountBusiness() : null;
        return account != null && !account.isVip();
    }
}
