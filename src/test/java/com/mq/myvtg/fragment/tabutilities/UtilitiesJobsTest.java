/*
 * Runs the Utilities tab's functions end to end in ActivityUtilities on the test backend, plus two
 * reached from ActivityHome and a contact backup fed by PhoneBook. Setup launches the activity
 * first and then logs the number in. Each test opens a function by tapping its label in the list,
 * or through openFromHome, which sets the backend's home slot 1 and taps it. It then types, taps
 * and confirms dialogs, and checks the result through the backend balance, fetched answers or the
 * texts on screen. The config registers ShadowBitmapDescriptorFactory for map icons, along with
 * the maps model package it must instrument.
 */
package com.mq.myvtg.fragment.tabutilities;

import androidx.recyclerview.widget.RecyclerView;

import com.mq.myvtg.R;
import com.mq.myvtg.activity.ActivityHome;
import com.mq.myvtg.activity.ActivityUtilities;
import com.mq.myvtg.base.MyVTGApp;
import com.mq.myvtg.fragment.FrgmtTabHome;
import com.mq.myvtg.fragment.tabmore.FrgmtAccountDetail;
import com.mq.myvtg.model.contact.ModelGetContact;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import backend.selfcare.SelfcareApi;
import backend.selfcare.UtilitiesApi;

import static com.mq.myvtg.fragment.tabutilities.SelfCareScreens.click;
import static com.mq.myvtg.fragment.tabutilities.SelfCareScreens.clickInDialog;
import static com.mq.myvtg.fragment.tabutilities.SelfCareScreens.clickIn;
import static com.mq.myvtg.fragment.tabutilities.SelfCareScreens.clickText;
import static com.mq.myvtg.fragment.tabutilities.SelfCareScreens.shown;
import static com.mq.myvtg.fragment.tabutilities.SelfCareScreens.idle;
import static com.mq.myvtg.fragment.tabutilities.SelfCareScreens.text;
import static com.mq.myvtg.fragment.tabutilities.SelfCareScreens.type;
import static com.mq.myvtg.fragment.tabutilities.SelfCareScreens.waitForTop;
import static com.mq.myvtg.fragment.tabutilities.SelfCareScreens.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * The utilities of the self-care app, opened from the Utilities tab and run against the backend
 * stand-in.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = MyVTGApp.class, shadows = ShadowBitmapDescriptorFactory.class, instrumentedPackages = "com.google.android.gms.maps.model")
public class UtilitiesJobsTest {
    /**
     * The number logged in, whose balance and sent codes the tests read.
     */
    private static final String ME = "37000001";
    private ActivityUtilities activity;

    @Before
    public void openUtilities() {
        activity = SelfCareScreens.launch(ActivityUtilities.class);
        SelfCareScreens.login(activity, ME);
    }

    private void open(int label) {
        // Taps the row of the utilities list whose shown text equals the label string exactly.
        clickText(activity.findViewById(R.id.list_view), activity.getString(label));
    }

    /** Opens the home, whose slot 1 the operator's config gives the function, and taps the slot. */
    private ActivityHome openFromHome(String functionName, String title) {
        // Set on the backend before the home is launched, so the config the home reads puts the
        // function in its first slot.
        SelfcareApi.home(1, functionName, title);
        ActivityHome home = SelfCareScreens.launch(ActivityHome.class);
        android.view.View slots = waitForTop(home, FrgmtTabHome.class).getView();
        waitUntil(() -> shown(slots).contains(title));
        clickText(slots, title);
        idle(300); // the home opens what is tapped a moment later
        return home;
    }

    @Test
    public void chargeHistoryShowsTheMonthsChargesAndTheCallsOfIt() {
        open(R.string.label_util_item_tracuoc);
        FrgmtChargeHistory history = waitForTop(activity, FrgmtChargeHistory.class);
        idle(400);
        clickInDialog(R.id.label_this_month);
        clickInDialog(R.id.btn_ok);
        waitUntil(() -> text(history, R.id.titleCallingCharge).contains("("));
        String calls = text(history, R.id.titleCallingCharge);
        // Takes the digits between the first '(' and the first ')', so a title ending in "(12)"
        // gives 12.
        int records = Integer.parseInt(calls.substring(calls.indexOf('(') + 1, calls.indexOf(')')));
        assertTrue(calls, records > 0);

        click(history, R.id.item_goidien);
        FrgmtChargeHistoryDetail detail = waitForTop(activity, FrgmtChargeHistoryDetail.class);
        RecyclerView rows = (RecyclerView) SelfCareScreens.view(detail, R.id.recycler_view);
        waitUntil(() -> rows.getAdapter().getItemCount() > 1);
        // The detail's total must repeat the count that the history's title showed.
        assertEquals(String.valueOf(records), text(detail, R.id.value_tong_cuoc_goi));
        // The detail's title keeps the period searched, under the charge type.
        String period = com.mq.myvtg.util.DateUtil.date2String(com.mq.myvtg.util.DateUtil.getFirstDateOfThisMonth(), "dd/MM/yyyy") + " - ";
        // The expected text starts with the month's first day as dd/MM/yyyy and the separator, so
        // any end date after it matches.
        assertTrue(text(detail, R.id.tv_header_title), text(detail, R.id.tv_header_title).contains(period));

        // Newest first, until the filter asks for the oldest first.
        java.util.List<com.mq.myvtg.model.ModelPostageDetailInfo> listed = ((com.mq.myvtg.adapter.AdapterChargeHistoryDetail) rows.getAdapter()).getData();
        // Compares only the first and last rows: the first must start later.
        assertTrue(listed.get(0).start_time > listed.get(listed.size() - 1).start_time);
        click(detail, R.id.btn_header_right);
        clickInDialog(R.id.label_cu_nhat);
        // listed is the list the adapter held before the filter, so this wait passes only if that
        // same list object is reordered.
        waitUntil(() -> listed.size() > 1 && listed.get(0).start_time < listed.get(listed.size() - 1).start_time);
    }

    @Test
    public void aScratchCardTopsUpOnceAndShowsInTheRefillHistory() {
        open(R.string.label_util_item_napcuoc);
        FrgmtRechargeDetail recharge = waitForTop(activity, FrgmtRechargeDetail.class);
        type(recharge, R.id.edt_phone_number, ME);
        type(recharge, R.id.edt_card_code, "123456789013");
        click(recharge, R.id.btn_nap_cuoc);
        // A cleared card field is taken as the sign that the top-up was accepted; the balance must
        // then be 180.
        waitUntil(() -> text(recharge, R.id.edt_card_code).isEmpty());
        assertEquals(180.0, SelfCareScreens.balance(activity), 0.001);

        // The same card again is refused and changes nothing.
        type(recharge, R.id.edt_card_code, "123456789013");
        click(recharge, R.id.btn_nap_cuoc);
        // A refused card leaves the field as typed, so after 500 ms of clock the code and the
        // balance must both be unchanged.
        idle(500);
        assertEquals("123456789013", text(recharge, R.id.edt_card_code));
        assertEquals(180.0, SelfCareScreens.balance(activity), 0.001);

        activity.onBackPressed();
        open(R.string.label_util_refill_history);
        FrgmtRechargeHistory refills = waitForTop(activity, FrgmtRechargeHistory.class);
        idle(400);
        clickInDialog(R.id.label_today);
        clickInDialog(R.id.btn_ok);
        RecyclerView rows = (RecyclerView) SelfCareScreens.view(refills, R.id.rcv_recharge_list);
        // Exactly one row for today: the refused second try must not appear.
        waitUntil(() -> rows.getAdapter().getItemCount() == 1);
    }

    @Test
    public void aTransferGoesOnlyWithTheCodeSentBySms() {
        open(R.string.label_util_item_chuyentien);
        FrgmtIshareNew transfer = waitForTop(activity, FrgmtIshareNew.class);
        type(transfer, R.id.edt_receiver_number, "37000002");
        type(transfer, R.id.edt_amount, "20");
        click(transfer, R.id.btn_chuyen_tien);
        clickInDialog(R.id.btn_positive);
        // The code is read from what the backend recorded as sent for the wsIshare action, then
        // typed into the dialog's code field.
        waitUntil(() -> UtilitiesApi.sentOtp(ME, "wsIshare") != null && SelfCareScreens.dialog().findViewById(R.id.input_otp_code) != null);
        String otp = UtilitiesApi.sentOtp(ME, "wsIshare");
        ((android.widget.EditText) SelfCareScreens.dialog().findViewById(R.id.input_otp_code)).setText(otp);
        clickInDialog(R.id.btn_positive);
        // 150 - 20 - 2 = 128 once the code is accepted.
        waitUntil(() -> SelfCareScreens.balance(activity) == 150 - 20 - 2);
    }

    @Test
    public void aRefusedTransferAsksForNoCode() {
        open(R.string.label_util_item_chuyentien);
        FrgmtIshareNew transfer = waitForTop(activity, FrgmtIshareNew.class);
        // The receiver is the sender's own number, which the test expects the backend to refuse.
        type(transfer, R.id.edt_receiver_number, ME);
        type(transfer, R.id.edt_amount, "20");
        click(transfer, R.id.btn_chuyen_tien);
        // The toast reference from before confirming; the wait below needs a new, different one.
        Object before = com.mq.myvtg.util.UIHelper.dlgFlashMessageToast;
        clickInDialog(R.id.btn_positive);
        waitUntil(() -> com.mq.myvtg.util.UIHelper.dlgFlashMessageToast != null && com.mq.myvtg.util.UIHelper.dlgFlashMessageToast != before);
        // A refusal must not be followed by the code dialog.
        assertTrue(!(org.robolectric.shadows.ShadowDialog.getLatestDialog() instanceof com.mq.myvtg.dialog.DlgConfirmOtp));
    }

    @Test
    public void anAmountTooLongToReadTurnsTheTransferButtonOff() {
        open(R.string.label_util_item_chuyentien);
        FrgmtIshareNew transfer = waitForTop(activity, FrgmtIshareNew.class);
        type(transfer, R.id.edt_receiver_number, "37008163");
        type(transfer, R.id.edt_amount, "50");
        assertTrue(SelfCareScreens.view(transfer, R.id.btn_chuyen_tien).isEnabled());
        // Eleven digits; only idle(0) runs before the check, so the button must turn off straight
        // away.
        type(transfer, R.id.edt_amount, "99999999999");
        assertTrue(!SelfCareScreens.view(transfer, R.id.btn_chuyen_tien).isEnabled());
    }

    @Test
    public void aGiftPlanIsPaidByMeAndGoesToMyFriend() {
        open(R.string.label_util_item_gift);
        FrgmtGiftToFriend gift = waitForTop(activity, FrgmtGiftToFriend.class);
        waitUntil(() -> shown(gift.getView()).contains("Xchange 25"));
        // The gifts are listed one under another, not one per screen.
        SelfCareScreens.layout(gift.getView());
        // With the list laid out on a 1080 x 1920 screen, more than one row must be attached at
        // once.
        assertTrue(((RecyclerView) SelfCareScreens.view(gift, R.id.rcv_list_gift)).getChildCount() > 1);
        clickText(gift.getView(), "Xchange 25");
        type(gift, R.id.edt_select, "37000002");
        click(gift, R.id.btn_give);
        clickInDialog(R.id.btn_positive);
        // The gift is charged to the sender: 150 - 25 = 125.
        waitUntil(() -> SelfCareScreens.balance(activity) == 150 - 25);
    }

    @Test
    public void changingTheDataPlanPaysTheNewPlanAndMarksIt() {
        ActivityHome home = openFromHome("data_plans", "Data plans");
        FrgmtChangeDataPackage plans = waitForTop(home, FrgmtChangeDataPackage.class);
        waitUntil(() -> shown(plans.getView()).contains("Data 100"));
        clickIn(plans.getView(), "Data 100", R.id.btn_doi_goi);
        clickInDialog(R.id.btn_positive);
        // The new plan's price comes off, 150 - 100 = 50, and then its row shows the processing
        // label.
        waitUntil(() -> SelfCareScreens.balance(activity) == 150 - 100);
        waitUntil(() -> shown(plans.getView()).contains(activity.getString(R.string.label_services03_btn_processing)));
    }

    @Test
    public void moreDataOfMyPlanIsBoughtAtTheChosenVolume() {
        ActivityHome home = openFromHome("data_purchase", "Buy more data");
        FrgmtMuaThemData data = waitForTop(home, FrgmtMuaThemData.class);
        String volume = com.mq.myvtg.util.UIHelper.formatMB(activity, 500);
        waitUntil(() -> shown(data.getView()).contains(volume));
        // The first tap selects the row showing the volume; the next taps that row's buy button.
        clickText(data.getView(), volume);
        clickIn(data.getView(), volume, R.id.btn_mua_them_data);
        clickInDialog(R.id.btn_positive);
        // 150 - 40 = 110 once the purchase is confirmed.
        waitUntil(() -> SelfCareScreens.balance(activity) == 150 - 40);
    }

    @Test
    public void storesAreFoundByProvince() {
        ActivityHome home = SelfCareScreens.launch(ActivityHome.class);
        // Tapping the user name opens the account detail, where the store finder is listed.
        click(waitForTop(home, FrgmtTabHome.class), R.id.tv_user_name);
        idle(300);
        FrgmtAccountDetail account = waitForTop(home, FrgmtAccountDetail.class);
        clickText(account.getView(), activity.getString(R.string.label_find_store));
        FrgmtFindStore stores = waitForTop(home, FrgmtFindStore.class);
        clickIn(stores.getView(), "Province", R.id.btn_search_province);
        FrgmtFindStoreProvince provinces = waitForTop(home, FrgmtFindStoreProvince.class);
        waitUntil(() -> shown(provinces.getView()).contains("Nord"));
        clickText(provinces.getView(), "Nord");
        FrgmtFindStore found = waitForTop(home, FrgmtFindStore.class);
        waitUntil(() -> shown(found.getView()).contains("Store Cap-Haitien"));
        // The chosen province must show one store and leave out the other.
        assertTrue(!shown(found.getView()).contains("Store Delmas 33"));
    }

    @Test
    public void thePhonesContactsAreBackedUp() {
        // Routes content queries for the contacts authority to PhoneBook, and read and write
        // contact permissions are granted next.
        org.robolectric.Robolectric.setupContentProvider(PhoneBook.class, android.provider.ContactsContract.AUTHORITY);
        org.robolectric.Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                android.Manifest.permission.READ_CONTACTS, android.Manifest.permission.WRITE_CONTACTS);
        // ActivityMain is launched first, then a new ActivityUtilities replaces the one from setup
        // as the activity the test drives.
        SelfCareScreens.launch(com.mq.myvtg.activity.ActivityMain.class);
        activity = SelfCareScreens.launch(ActivityUtilities.class);
        open(R.string.label_util_item_contact);
        FrgmtContact contacts = waitForTop(activity, FrgmtContact.class);
        waitUntil(() -> shown(contacts.getView()).contains("Jean Pierre"));
        click(contacts, R.id.checkbox_all);
        click(contacts, R.id.btn_download);
        clickInDialog(R.id.btn_positive);
        waitUntil(() -> {
            ModelGetContact backup = (ModelGetContact) SelfCareScreens.fetch(activity, "wsGetContact", ModelGetContact.class);
            // Polls the backend's stored backup until it holds both contacts from PhoneBook.
            return backup != null && backup.listContact.size() == 2;
        });
    }
}
