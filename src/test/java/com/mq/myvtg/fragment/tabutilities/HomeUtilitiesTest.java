/*
 * Drives the home screen's function slots in ActivityHome through whole flows on the test backend.
 * Setup logs a number in, which restarts the backend and clears the app config. It then waits for
 * FrgmtTabHome and for ConfigManager to hold the config again, since the slots depend on it. Each
 * test opens a slot with openSlot and walks the fragment chain by tapping, typing and confirming
 * dialogs. Any one-time-code dialog is answered through enterOtp with the code the backend
 * recorded as sent, and the outcome is checked through the backend balance or the texts the
 * screens show.
 */
package com.mq.myvtg.fragment.tabutilities;

import com.mq.myvtg.R;
import com.mq.myvtg.activity.ActivityHome;
import com.mq.myvtg.base.MyVTGApp;
import com.mq.myvtg.config.ConfigManager;
import com.mq.myvtg.fragment.FrgmtTabHome;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import backend.selfcare.UtilitiesApi;

import static com.mq.myvtg.fragment.tabutilities.SelfCareScreens.click;
import static com.mq.myvtg.fragment.tabutilities.SelfCareScreens.clickIn;
import static com.mq.myvtg.fragment.tabutilities.SelfCareScreens.clickInDialog;
import static com.mq.myvtg.fragment.tabutilities.SelfCareScreens.dialog;
import static com.mq.myvtg.fragment.tabutilities.SelfCareScreens.idle;
import static com.mq.myvtg.fragment.tabutilities.SelfCareScreens.shown;
import static com.mq.myvtg.fragment.tabutilities.SelfCareScreens.type;
import static com.mq.myvtg.fragment.tabutilities.SelfCareScreens.waitForTop;
import static com.mq.myvtg.fragment.tabutilities.SelfCareScreens.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * The utilities that the home screen's function slots open (the number, SIM and call-lock ones),
 * run against the backend stand-in.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = MyVTGApp.class)
public class HomeUtilitiesTest {
    /**
     * The number logged in for every test; enterOtp also uses it to look up the code the backend
     * sent.
     */
    private static final String ME = "37000001";
    private ActivityHome activity;

    @Before
    public void openHome() {
        SelfCareScreens.login(RuntimeEnvironment.getApplication(), ME);
        activity = SelfCareScreens.launch(ActivityHome.class);
        waitForTop(activity, FrgmtTabHome.class);
        // The home slots follow the app's config from the backend.
        waitUntil(() -> ConfigManager.getInstance().getModelAppConfig() != null);
    }

    /** Taps the home slot until its screen opens (the slots work once the home has read the config). */
    private void openSlot(int id) {
        waitUntil(() -> {
            // An earlier tap may open the screen only after that poll's wait, so a later poll sees
            // it here and stops instead of tapping inside the new screen.
            if (!(SelfCareScreens.top(activity) instanceof FrgmtTabHome)) return true;
            clickable(SelfCareScreens.top(activity).getView(), id).performClick();
            // Moves the clock 300 ms so the delayed opening can run; if the home is still on top,
            // waitUntil polls again and taps once more, up to its 30-second limit.
            idle(300);
            return !(SelfCareScreens.top(activity) instanceof FrgmtTabHome);
        });
    }

    /** The view with the id that the screen listens to. */
    private static android.view.View clickable(android.view.View v, int id) {
        // The search is depth-first, parent before children: a view with the id but no click
        // listener is passed over and its children are searched, so the listening view inside a
        // slot is found; it returns null when none matches.
        if (v.getId() == id && v.hasOnClickListeners()) return v;
        if (v instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) {
                android.view.View f = clickable(((android.view.ViewGroup) v).getChildAt(i), id);
                if (f != null) return f;
            }
        }
        return null;
    }

    private void enterOtp(String action) {
        // Polls until the backend has recorded a code for this number and API action and the
        // dialog on top holds the code field; the same lookup then supplies the text typed in.
        waitUntil(() -> UtilitiesApi.sentOtp(ME, action) != null && dialog().findViewById(R.id.input_otp_code) != null);
        ((android.widget.EditText) dialog().findViewById(R.id.input_otp_code)).setText(UtilitiesApi.sentOtp(ME, action));
        clickInDialog(R.id.btn_positive);
    }

    @Test
    public void eachSlotShowsTheWordsOfWhatItOpens() {
        FrgmtTabHome home = waitForTop(activity, FrgmtTabHome.class);
        // Paired with words by index: slot funct_01 must read "Buy a number", funct_09 "Charges",
        // and so on.
        int[] slots = {R.id.funct_01, R.id.funct_02, R.id.funct_03, R.id.funct_04, R.id.funct_05, R.id.funct_06, R.id.funct_07, R.id.funct_08, R.id.funct_09};
        String[] words = {"Buy a number", "Restore a number", "Change SIM", "Transfer money", "Lock calls",
                activity.getString(R.string.label_util_item_contact), "Xchange", activity.getString(R.string.label_gift_to_other), "Charges"};
        // The first slot's label showing is taken as the sign that the home has applied the config
        // before the labels are compared.
        waitUntil(() -> SelfCareScreens.shown(home.getView()).contains(words[0]));
        for (int i = 0; i < slots.length; i++) {
            // texts ends each TextView's text with a newline, so a slot holding one label gives
            // "Buy a number\n", which trim turns into the word compared.
            org.junit.Assert.assertEquals(words[i], SelfCareScreens.texts(clickable(home.getView(), slots[i])).trim());
        }
    }

    @Test
    public void aNumberIsFoundAndBoughtWithTheCodeSentBySms() {
        openSlot(R.id.funct_01);
        FrgmtMuaSo01 intro = waitForTop(activity, FrgmtMuaSo01.class);
        waitUntil(() -> shown(intro.getView()).contains("Buy a number"));
        click(intro, R.id.btn_muaso);
        FrgmtMuaSo02 search = waitForTop(activity, FrgmtMuaSo02.class);
        // With no pattern all 24 numbers come, a page at a time, each page once however much the
        // list is scrolled on while it is on the way.
        click(search, R.id.btn_search_num);
        androidx.recyclerview.widget.RecyclerView list = (androidx.recyclerview.widget.RecyclerView) SelfCareScreens.view(search, R.id.recycleview);
        com.mq.myvtg.adapter.AdapterMuaSo02 rows = (com.mq.myvtg.adapter.AdapterMuaSo02) list.getAdapter();
        waitUntil(() -> rows.getActualItemCount() > 0);
        // Each poll lays the list out on a 1080 x 1920 screen and scrolls it five times by 300 px,
        // so further pages are asked for while earlier ones may still be loading.
        waitUntil(() -> {
            SelfCareScreens.layout(search.getView());
            for (int i = 0; i < 5; i++) list.scrollBy(0, 300);
            return rows.getActualItemCount() >= 24;
        });
        // The count must be exactly 24, not at least 24: a page added twice would push the count
        // past 24 and fail here.
        assertEquals(24, rows.getActualItemCount());
        type(search, R.id.input_sdt, "8102222");
        click(search, R.id.btn_search_num);
        // The search now has a pattern; the wait passes once a number ending in the typed digits
        // shows.
        waitUntil(() -> shown(search.getView()).contains("50938102222"));
        // The number's row shows its price (10 HTG at the stand-in).
        String price = SelfCareScreens.text(search, R.id.txt_price);
        assertTrue(price, price.contains(com.mq.myvtg.util.UIHelper.formatCurrency(activity, 10)));
        clickIn(search.getView(), "50938102222", R.id.btn_mua);
        FrgmtMuaSo03 kit = waitForTop(activity, FrgmtMuaSo03.class);
        type(kit, R.id.input_phone_no, "39000001");
        type(kit, R.id.input_serial, "89509000000000011");
        click(kit, R.id.btn_purchase);
        FrgmtMuaSo04 confirm = waitForTop(activity, FrgmtMuaSo04.class);
        click(confirm, R.id.btn_recharge);
        enterOtp("wsDoBuyIsdn");
        // 10 is the row's price, so the balance must fall to 135 (150 - 10 - 5) after the code is
        // accepted.
        waitUntil(() -> SelfCareScreens.balance(activity) == 150 - 10 - 5);
    }

    @Test
    public void aPriceTypedPastItsLengthStopsGrowing() {
        openSlot(R.id.funct_01);
        FrgmtMuaSo01 intro = waitForTop(activity, FrgmtMuaSo01.class);
        waitUntil(() -> shown(intro.getView()).contains("Buy a number"));
        click(intro, R.id.btn_muaso);
        FrgmtMuaSo02 search = waitForTop(activity, FrgmtMuaSo02.class);
        android.widget.EditText price = (android.widget.EditText) SelfCareScreens.view(search, R.id.input_price_max);
        // Each "9" goes in at the cursor like a key press, and idle(0) runs any posted work before
        // the next one; with no limit the field would hold 25 characters.
        for (int i = 0; i < 25; i++) {
            price.getText().insert(price.getSelectionStart(), "9");
            idle(0);
        }
        assertTrue(price.getText().toString(), price.getText().length() <= 20);
    }

    /** Back from the number search before its form is measured (500 ms after opening) leaves nothing to break. */
    @Test
    public void backFromTheNumberSearchAtOnce() {
        openSlot(R.id.funct_01);
        FrgmtMuaSo01 intro = waitForTop(activity, FrgmtMuaSo01.class);
        waitUntil(() -> shown(intro.getView()).contains("Buy a number"));
        click(intro, R.id.btn_muaso);
        waitForTop(activity, FrgmtMuaSo02.class);
        activity.onBackPressed();
        waitForTop(activity, FrgmtMuaSo01.class);
        // Moves the clock past the 500 ms mark after the screen was left; the test has no
        // assertion and passes if that delayed work raises nothing.
        idle(500);
    }

    @Test
    public void theSimIsChangedToAKitFromTheStockWithTheCodeSentBySms() {
        openSlot(R.id.funct_03);
        FrgmtChangeSIM intro = waitForTop(activity, FrgmtChangeSIM.class);
        waitUntil(() -> shown(intro.getView()).contains("Change SIM"));
        click(intro, R.id.btn_doi_sim);
        FrgmtChangeSIMDetail sim = waitForTop(activity, FrgmtChangeSIMDetail.class);
        type(sim, R.id.edt_number, "39000001");
        type(sim, R.id.edt_serial, "89509000000000011");
        click(sim, R.id.btn_doi_sim_detail);
        clickInDialog(R.id.btn_positive);
        enterOtp("wsDoChangeSIM");
        // Success is seen as the flow returning to the screen it started from.
        waitForTop(activity, FrgmtChangeSIM.class);
    }

    @Test
    public void outgoingCallsAreLockedAndStayLocked() {
        openSlot(R.id.funct_05);
        FrgmtLockGoingCall lock = waitForTop(activity, FrgmtLockGoingCall.class);
        waitUntil(() -> SelfCareScreens.view(lock, R.id.btn_block).isShown());
        click(lock, R.id.btn_block);
        clickInDialog(R.id.btn_positive);
        waitUntil(() -> SelfCareScreens.view(lock, R.id.btn_blocked).isShown());
        activity.onBackPressed();
        // Opening the slot again gives a fresh FrgmtLockGoingCall, which must show the locked
        // button too, so the state has to survive leaving the screen.
        openSlot(R.id.funct_05);
        FrgmtLockGoingCall again = waitForTop(activity, FrgmtLockGoingCall.class);
        waitUntil(() -> SelfCareScreens.view(again, R.id.btn_blocked).isShown());
    }

    @Test
    public void aNumberIsRestoredOnceTheBalanceCoversItsCost() {
        openSlot(R.id.funct_02);
        FrgmtKhoiPhucSo intro = waitForTop(activity, FrgmtKhoiPhucSo.class);
        click(intro, R.id.btn_restore);
        FrgmtKhoiPhucSoDetail detail = waitForTop(activity, FrgmtKhoiPhucSoDetail.class);
        click(detail, R.id.btn_recharge);
        clickInDialog(R.id.btn_positive);
        // Only the dialog's text is checked, read from its whole decor view, for the literal
        // phrase.
        waitUntil(() -> SelfCareScreens.texts(dialog().getWindow().getDecorView()).contains("khôi phục"));
    }

    @Test
    public void anXchangePlanIsTakenInPlaceOfTheDataPlan() {
        openSlot(R.id.funct_07);
        FrgmtXchangePackage plans = waitForTop(activity, FrgmtXchangePackage.class);
        waitUntil(() -> shown(plans.getView()).contains("Xchange 75"));
        // The header's right button opens the search field; typing 75 must drop the Xchange 25 row
        // and keep the Xchange 75 one.
        click(plans, R.id.btn_header_right);
        type(plans, R.id.input_header_search, "75");
        waitUntil(() -> shown(plans.getView()).contains("Xchange 75") && !shown(plans.getView()).contains("Xchange 25"));
        clickIn(plans.getView(), "Xchange 75", R.id.btn_doi_goi);
        clickInDialog(R.id.btn_positive);
        waitUntil(() -> SelfCareScreens.balance(activity) == 150 - 75);
        // Clearing the search brings every row back, and the taken plan's row is then expected to
        // show Processing.
        type(plans, R.id.input_header_search, "");
        // A plan taken from its detail shows as taken back on the list (once the app has each answer).
        waitUntil(() -> shown(plans.getView()).contains("Processing"));
        SelfCareScreens.clickText(plans.getView(), "Xchange 25");
        FrgmtXChangePackageDetail detail = waitForTop(activity, FrgmtXChangePackageDetail.class);
        waitUntil(() -> shown(detail.getView()).contains("Xchange 25"));
        clickIn(detail.getView(), "Xchange 25", R.id.btn_doi_goi);
        clickInDialog(R.id.btn_positive);
        waitUntil(() -> shown(detail.getView()).contains("Processing"));
        activity.onBackPressed();
        waitForTop(activity, FrgmtXchangePackage.class);
        // No row left showing Change plan means the list marks both plans as taken, including the
        // one taken from the detail.
        waitUntil(() -> shown(plans.getView()).contains("Xchange 25") && !shown(plans.getView()).contains("Change plan"));
    }

    @Test
    public void aPlanTakenOnAnotherPageOfTheDetailIsTheOneMarkedOnTheList() {
        openSlot(R.id.funct_07);
        FrgmtXchangePackage plans = waitForTop(activity, FrgmtXchangePackage.class);
        waitUntil(() -> shown(plans.getView()).contains("Xchange 75"));
        SelfCareScreens.clickText(plans.getView(), "Xchange 25");
        FrgmtXChangePackageDetail detail = waitForTop(activity, FrgmtXChangePackageDetail.class);
        androidx.viewpager.widget.ViewPager pager = (androidx.viewpager.widget.ViewPager) SelfCareScreens.view(detail, R.id.viewpager);
        // 1 - current swaps page 0 and page 1, so the detail shows the page other than the one for
        // the plan tapped on the list.
        pager.setCurrentItem(1 - pager.getCurrentItem());
        waitUntil(() -> shown(detail.getView()).contains("Xchange 75"));
        clickIn(detail.getView(), "Xchange 75", R.id.btn_doi_goi);
        clickInDialog(R.id.btn_positive);
        waitUntil(() -> shown(detail.getView()).contains("Processing"));
        activity.onBackPressed();
        waitForTop(activity, FrgmtXchangePackage.class);
        // The list must mark the plan of the page where the change was tapped (75), not the plan
        // the detail was opened with (25).
        assertEquals(activity.getString(R.string.label_services03_btn_processing), buttonIn(plans.getView(), "Xchange 75"));
        assertEquals(activity.getString(R.string.label_btn_doigoi), buttonIn(plans.getView(), "Xchange 25"));
    }

    /** The text of the change button in the row that shows the plan. */
    private static String buttonIn(android.view.View list, String plan) {
        SelfCareScreens.layout(list);
        // find matches only views that are shown, hence the layout first; the loop below climbs
        // from that text to the first ancestor that holds a change button, taken as the plan's
        // row.
        android.view.View v = SelfCareScreens.find(list, plan);
        while (v.findViewById(R.id.btn_doi_goi) == null) v = (android.view.View) v.getParent();
        return ((android.widget.TextView) v.findViewById(R.id.btn_doi_goi)).getText().toString();
    }
}
