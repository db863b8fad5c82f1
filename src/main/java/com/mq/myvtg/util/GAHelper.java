/*
 * Sends Google Analytics events through one static tracker, using the string constants below as
 * event categories, actions and labels. init must run before any enterScreen or action call,
 * because every send goes through the shared tracker field that init fills. Each overload builds
 * one event hit in which the screen name is the category and the action name is the action, with
 * an optional label and numeric value.
 */
package com.mq.myvtg.util;

import android.content.Context;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.mq.myvtg.R;

public final class GAHelper {
    /**
     * Shared by every static method; it stays null until init runs, so a send before that throws a
     * NullPointerException.
     */
    private static Tracker tracker;

    /**
     * Builds a tracker from the R.xml.global_tracker configuration; calling it again replaces the
     * tracker used by all later sends.
     */
    public static void init(Context c) {

        tracker = GoogleAnalytics.getInstance(c).newTracker(R.xml.global_tracker);
    }

    /**
     * Screen names passed as the event category; the values are the exact strings reported, so
     * changing one splits its data from earlier reports.
     */
    public final class Screen {
        public static final String Account = "Account";
        public static final String BuyIsdn = "BuyIsdn";
        public static final String RestoreIsdn = "RestoreIsdn";
        public static final String Home = "Home";
        public static final String More = "More";
        public static final String Services = "Services";
        public static final String Privilege = "Privilege";
        public static final String Utilities = "Utilities";
        public static final String Logout = "Log Out";
        public static final String RatingApp = "Rating App";
        public static final String FinndStore = "FindStore";
        public static final String Promotions = "Promotions";
        public static final String PromotionsDetail = "PromotionsDetail";
        public static final String HotNews = "HotNews";
        public static final String CustomerCare = "CustomerCare";
        public static final String News = "News";
        public static final String NewsDetail = "NewsDetail";
        public static final String ChangePwd = "Change Password";
        public static final String VasFunct = "VasFunct";
        public static final String Recharge = "Recharge";
        public static final String NapTheCao = "NapTheCao";
        public static final String ChangeLanguage = "ChangeLanguage";
        public static final String AirTime = "AirTime";
        public static final String LockIsdn = "LockIsdn";
        public static final String ChangeDataPackage = "ChangeDataPackage";
        public static final String AppStores = "AppStores";
        public static final String SubInfo = "SubInfo";
        public static final String ServicesSeeAll = "ServicesSeeAllRecommend";
        public static final String ChangeSIM = "ChangeSIM";
        public static final String BuyData = "BuyData";
        public static final String ChangeIsdn = "ChangeIsdn";
        public static final String Experiment3G4G = "Experience 3G/4G";
        public static final String Ishare = "Ishare";
        public static final String NotifyEmptyDataPurchase = "NotifyEmptyDataPurchase";
    }

    /**
     * Action names for the event's action field; enterScreen always uses View.
     */
    public final class Action {
        public static final String View = "View";
        public static final String Click = "Click";
        public static final String Call = "Call";
        public static final String Routing = "Routing";
    }

    /**
     * Labels for the overloads that take a label; none of the methods here picks one itself.
     */
    public final class Label {
        public static final String PackageName = "PackageName";
        public static final String Emoney = "E-money";
        public static final String TheCao = "TheCao";
        public static final String TTTT = "TTTT";
        public static final String Volume = "Volume";
    }

    /**
     * Records a screen visit as an ordinary event, with the screen as category and View as action,
     * rather than as a screen-view hit.
     */
    public static void enterScreen(String screen) {
        action(Action.View, screen);
    }

    /**
     * The argument order is action then screen, the reverse of the category-then-action order in
     * the built hit.
     */
    public static void action(String action, String screen) {
        tracker.send(new HitBuilders.EventBuilder().setCategory(screen).setAction(action).build());
    }

    public static void action(String action, String screen, String label) {
        tracker.send(new HitBuilders.EventBuilder().setCategory(screen).setAction(action).setLabel(label).build());
    }

    /**
     * The value is attached as the event's numeric value, which reports can sum or average per
     * label.
     */
    public static void action(String action, String screen, String label, long value) {
        tracker.send(new HitBuilders.EventBuilder().setCategory(screen).setAction(action).setLabel(label).setValue(value).build());
    }
}
