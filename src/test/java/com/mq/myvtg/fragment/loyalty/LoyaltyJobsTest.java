/*
 * Robolectric tests of the loyalty tab run in ActivityApps, with ActivityMain launched first to
 * answer permission requests. Before each test a fixed user logs in, fine location is granted and
 * the loyalty home is awaited until its gifts and a partner are shown. The tests redeem an airtime
 * gift and a partner gift, then check the points from LoyaltyApi, the balance, the gift code, the
 * list of my gifts and the lucky code dialog. Pages of the gift pager are chosen by their
 * on-screen position, since neighbouring pages are built beside them.
 */
package com.mq.myvtg.fragment.loyalty;

import com.mq.myvtg.R;
import android.Manifest;
import android.content.pm.PackageManager;
import android.location.LocationManager;

import com.mq.myvtg.activity.ActivityApps;
import com.mq.myvtg.activity.ActivityMain;
import com.mq.myvtg.base.MyVTGApp;
import com.mq.myvtg.fragment.tabutilities.SelfCareScreens;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

import backend.selfcare.LoyaltyApi;

import static com.mq.myvtg.fragment.tabutilities.SelfCareScreens.clickIn;
import static com.mq.myvtg.fragment.tabutilities.SelfCareScreens.clickInDialog;
import static com.mq.myvtg.fragment.tabutilities.SelfCareScreens.clickText;
import static com.mq.myvtg.fragment.tabutilities.SelfCareScreens.idle;
import static com.mq.myvtg.fragment.tabutilities.SelfCareScreens.shown;
import static com.mq.myvtg.fragment.tabutilities.SelfCareScreens.waitForTop;
import static com.mq.myvtg.fragment.tabutilities.SelfCareScreens.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;
import static org.junit.Assert.assertTrue;

/**
 * The loyalty tab of the self-care app, run against the backend stand-in.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = MyVTGApp.class)
public class LoyaltyJobsTest {
    /**
     * The same number logs in and is queried for points, so both refer to one account.
     */
    private static final String ME = "37000001";
    private ActivityMain main;
    private ActivityApps activity;
    private FrgmtLoyaltyHome home;

    @Before
    public void openLoyalty() {
        SelfCareScreens.login(RuntimeEnvironment.getApplication(), ME);
        // The permission is granted before the activities launch, so by default the loyalty
        // screens can use the location.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        // The main screen hosts the loyalty tab and answers its permission requests.
        main = SelfCareScreens.launch(ActivityMain.class);
        activity = SelfCareScreens.launch(ActivityApps.class);
        home = waitForTop(activity, FrgmtLoyaltyHome.class);
        // Waits for both a gift and a partner name, so home data has loaded before any test
        // clicks.
        waitUntil(() -> shown(home.getView()).contains("25 HTG airtime") && shown(home.getView()).contains("Chez Marie"));
    }

    /**
     * The page that the gift pager shows, once it is laid out and its data (holding {@code text}) has come: its
     * neighbours' pages, with their own buttons, sit beside it.
     */
    private static android.view.View shownPage(FrgmtLoyaltyDetail detail, String text) {
        // A pager child is the shown page when its width is positive and its left edge minus the
        // pager's scroll lies in [0, pager width). With a width of 1080 and scrollX 1080, children
        // at 0, 1080 and 2160 give -1080, 0 and 1080, and only the middle one is kept.
        androidx.viewpager.widget.ViewPager pager = detail.getView().findViewById(R.id.viewpager);
        // A one-element array lets the lambda store its result, because captured locals must be
        // effectively final.
        android.view.View[] page = {null};
        waitUntil(() -> {
            // Called for its layout effect; before layout the children have no width and none
            // would match.
            shown(detail.getView()); // laid out as on a phone
            for (int i = 0; i < pager.getChildCount(); i++) {
                android.view.View p = pager.getChildAt(i);
                int left = p.getLeft() - pager.getScrollX();
                if (p.getWidth() > 0 && left >= 0 && left < pager.getWidth() && SelfCareScreens.texts(p).contains(text)) page[0] = p;
            }
            return page[0] != null;
        });
        return page[0];
    }

    private static double points() {
        // Reads the pointValue of the first entry that LoyaltyApi returns for this user.
        return (Double) LoyaltyApi.pointInfo(ME).get(0).get("pointValue");
    }

    @Test
    public void redeemingAnAirtimeGiftSpendsItsPointsAndTopsUp() {
        clickText(home.getView(), "25 HTG airtime");
        FrgmtLoyaltyDetail detail = waitForTop(activity, FrgmtLoyaltyDetail.class);
        waitUntil(() -> detail.getView().findViewById(R.id.btn_redeem) != null);
        shownPage(detail, "25 HTG airtime").findViewById(R.id.btn_redeem).performClick();
        // idle(0) runs pending main-thread work so the confirm dialog is open before its button is
        // clicked.
        idle(0);
        clickInDialog(R.id.btn_confirm);
        // The points must fall from 300 by the gift's 120, and the balance must rise from 150 by
        // the 25 HTG airtime.
        waitUntil(() -> points() == 300 - 120);
        assertEquals(150 + 25, SelfCareScreens.balance(activity), 0.001);
    }

    @Test
    public void aPartnerGiftFromItsGroupListIsExchangedAndShownAmongMyGifts() {
        clickText(home.getView(), "Restaurants");
        FrgmtLoyaltyList list = waitForTop(activity, FrgmtLoyaltyList.class);
        waitUntil(() -> shown(list.getView()).contains("20% off a dinner"));
        clickText(list.getView(), "Free lunch at Chez Marie");
        idle(200);
        FrgmtLoyaltyDetail1 detail = waitForTop(activity, FrgmtLoyaltyDetail1.class);
        waitUntil(() -> shown(detail.getView()).contains("Store Champ de Mars"));
        android.view.View page = shownPage(detail, "Store Champ de Mars");
        // The store row's check icon is ticked before redeeming, which picks the store for the
        // gift.
        clickIn(page, "Store Champ de Mars", R.id.img_icon_check);
        page.findViewById(R.id.btn_redeem).performClick();
        idle(0);
        clickInDialog(R.id.btn_confirm);
        // The partner gift costs 150 of the 300 points; the success dialog's detail button then
        // opens the gift with its code.
        waitUntil(() -> points() == 300 - 150);
        clickInDialog(R.id.btn_detail);
        FrgmtLoyaltyMyGiftDetail mine = waitForTop(activity, FrgmtLoyaltyMyGiftDetail.class);
        waitUntil(() -> shown(mine.getView()).contains("EX10001"));
    }

    /** With the phone's location turned off, a partner gift still shows its stores. */
    @Test
    public void aPartnerGiftShowsItsStoresWithTheLocationOff() {
        // The shadow LocationManager reports location as off, while the permission granted in
        // setup stays in place.
        shadowOf(RuntimeEnvironment.getApplication().getSystemService(LocationManager.class)).setLocationEnabled(false);
        clickText(home.getView(), "Restaurants");
        FrgmtLoyaltyList list = waitForTop(activity, FrgmtLoyaltyList.class);
        waitUntil(() -> shown(list.getView()).contains("20% off a dinner"));
        clickText(list.getView(), "Free lunch at Chez Marie");
        idle(200);
        FrgmtLoyaltyDetail1 detail = waitForTop(activity, FrgmtLoyaltyDetail1.class);
        waitUntil(() -> shown(detail.getView()).contains("Store Champ de Mars"));
    }

    /** Without the location the gifts are asked for with no position (a refused permission). */
    @Test
    public void myGiftsListThePartnerGiftsIGot() {
        // The gift is exchanged through the API before the screen opens, so my gifts has an entry;
        // the map is passed as a mutable copy.
        LoyaltyApi.exchangePartnerGift(ME, new java.util.HashMap<>(java.util.Map.of("giftId", 301)));
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        clickText(home.getView(), activity.getString(R.string.label_mygift));
        idle(200);
        // The request goes through the main activity, so the test answers it there with a denial,
        // as if the user refused.
        ShadowActivity.PermissionsRequest asked = shadowOf(main).getLastRequestedPermission();
        main.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[]{PackageManager.PERMISSION_DENIED});
        FrgmtLoyaltyMyGift mine = waitForTop(activity, FrgmtLoyaltyMyGift.class);
        waitUntil(() -> shown(mine.getView()).contains("Free lunch at Chez Marie"));
    }

    @Test
    public void theLuckyCodeShortcutShowsMyCode() {
        clickText(home.getView(), activity.getString(R.string.label_lucky_code));
        // The code dialog's window is searched for the "LK" text.
        waitUntil(() -> SelfCareScreens.texts(SelfCareScreens.dialog().getWindow().getDecorView()).contains("LK"));
    }
}
