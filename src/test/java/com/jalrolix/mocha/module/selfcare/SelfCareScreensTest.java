/*
 * Runs the self-care pages end to end in Robolectric against the test backend. openHome logs a
 * line in and waits for the home's balance text, tap turns a shortcut click into a built
 * TabSelfCareActivity, and loaded, row, confirm and toast find lists, rows, dialog buttons and
 * messages on it. Several tests first call TopUpActivityTest.topUp for 100, then check the home's
 * balance text after each paid action. The last cases leave pages before their replies arrive,
 * through answeredAfterLeaving.
 */
package com.jalrolix.mocha.module.selfcare;

import static com.jalrolix.mocha.MessengerTestSupport.answeredAfterLeaving;
import static com.jalrolix.mocha.MessengerTestSupport.login;
import static com.jalrolix.mocha.MessengerTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import backend.messenger.Server;

import com.jalrolix.mocha.app.ApplicationController;
import com.jalrolix.mocha.ui.dialog.ShareInputDialog;
import com.jalrolix.mocha.module.ModuleActivity;
import com.jalrolix.mocha.module.myviettel.activity.TopUpActivityTest;
import com.jalrolix.mocha.module.selfcare.fragment.SCAccountChargeDetailFragment;
import com.jalrolix.mocha.module.selfcare.fragment.SCAccountDetailFragment;
import com.jalrolix.mocha.module.selfcare.fragment.SCServiceDetailFragment;
import com.jalrolix.mocha.module.selfcare.fragment.SCSuperXchangeFragment;
import com.jalrolix.mocha.module.selfcare.fragment.loyalty.SCAritimeFragment;
import com.vtg.app.mynatcom.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.Calendar;

/** The messenger's self-care pages, opened from the self-care home's shortcuts. */
@RunWith(RobolectricTestRunner.class)
@Config(application = ApplicationController.class)
public class SelfCareScreensTest {

    /** Logs in and opens the self-care home, once it shows the line's balances. */
    static ModuleActivity openHome(String msisdn) throws Exception {
        login(msisdn);
        ModuleActivity home = Robolectric.buildActivity(ModuleActivity.class,
                new Intent(ApplicationController.getInstance(), ModuleActivity.class).putExtra("TYPE", 26)).setup().get();
        // Waiting for any text in txt_basic_acc means later reads of the home see loaded balances.
        waitFor(() -> text(home, R.id.txt_basic_acc).length() > 0);
        return home;
    }

    /** Taps a shortcut of the self-care home (NO_ID: one already tapped): the page it opens in TabSelfCareActivity. */
    static TabSelfCareActivity tap(ModuleActivity module, int shortcut) {
        // With NO_ID no click is made and only the intent already started is consumed.
        if (shortcut != View.NO_ID) module.findViewById(shortcut).performClick();
        Intent next = shadowOf(module).getNextStartedActivity();
        assertEquals(TabSelfCareActivity.class.getName(), next.getComponent().getClassName());
        TabSelfCareActivity page = Robolectric.buildActivity(TabSelfCareActivity.class, next).setup().get();
        // Idling runs the page's posted start-up work before the caller looks at its fragments.
        ShadowLooper.idleMainLooper();
        return page;
    }

    public static String text(android.app.Activity a, int id) {
        View v = a.findViewById(id);
        // Returns null, not an empty string, when the id is missing or the view is not a TextView;
        // callers comparing with equals put the literal first.
        return v instanceof TextView ? ((TextView) v).getText().toString() : null;
    }

    static Fragment top(TabSelfCareActivity a) {
        // The fragment currently in the tabContent container, which changes when a page pushes a
        // detail fragment.
        return a.getSupportFragmentManager().findFragmentById(R.id.tabContent);
    }

    /** The rows a list shows once loaded. */
    static RecyclerView loaded(View root) throws Exception {
        RecyclerView list = root.findViewById(R.id.recycler_view);
        // Waits for at least one item, then lays the list out at 1080 by 4000 px so its rows exist
        // as children.
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() > 0);
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 4000);
        return list;
    }

    /**
     * Only laid-out children are searched, so the list should come from loaded; names are compared
     * exactly on tvName, and a missing row fails with an AssertionError naming it.
     */
    static View row(RecyclerView list, String name) {
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView t = list.getChildAt(i).findViewById(R.id.tvName);
            if (name.contentEquals(t.getText())) return list.getChildAt(i);
        }
        throw new AssertionError("no row " + name);
    }

    /** The text of the latest toast, plain or with its own view. */
    public static String toast() {
        Toast t = ShadowToast.getLatestToast();
        if (t == null) return null;
        // A toast whose view is a TextView gives that view's text; otherwise ShadowToast's
        // recorded text is used.
        return t.getView() instanceof TextView ? ((TextView) t.getView()).getText().toString() : ShadowToast.getTextOfLatestToast();
    }

    static void confirm() {
        Dialog d = ShadowDialog.getLatestDialog();
        // Taps the positive button of the most recent dialog, the confirmation that paid actions
        // raise.
        d.findViewById(R.id.btnPositive).performClick();
    }

    /** Registers a service from the services shortcut, as the user does: the detail's button, then the dialog's confirm. */
    static void register(ModuleActivity home, String name) throws Exception {
        // Page 0 of the services pager lists services to register; page 1, read by the first test,
        // lists those already registered.
        TabSelfCareActivity a = tap(home, R.id.layout_service);
        row(loaded(pages(a).getChildAt(0)), name).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(top(a) instanceof SCServiceDetailFragment);
        // The detail must show the service's name before its submit button is tapped.
        waitFor(() -> name.equals(text(a, R.id.tvName)));
        a.findViewById(R.id.btnSubmit).performClick();
        confirm();
        waitFor(() -> toast() != null);
        assertEquals("Your request was sent successfully", toast());
    }

    @Test
    public void aRegisteredServiceIsListedAndChargedToTheAccount() throws Exception {
        ModuleActivity home = openHome("+50937001601");
        register(home, "Ring back tone");
        // The services page opened again lists it as registered.
        RecyclerView registered = loaded(pages(tap(home, R.id.layout_service)).getChildAt(1));
        assertEquals(1, registered.getAdapter().getItemCount());
        row(registered, "Ring back tone");
        // The account page: the balances, then the charges of the last 7 days in "other".
        TabSelfCareActivity account = tap(home, R.id.layout_profile_avatar);
        ViewGroup rows = account.findViewById(R.id.layout_rows);
        // Three balance rows are expected, the first being the main account.
        waitFor(() -> rows.getChildCount() == 3);
        assertEquals("Main account", ((TextView) rows.getChildAt(0).findViewById(R.id.tvName)).getText().toString());
        ((ViewPager) account.findViewById(R.id.view_pager)).setCurrentItem(1);
        ShadowLooper.idleMainLooper();
        account.findViewById(R.id.tv7Day).performClick();
        account.findViewById(R.id.layout_other).performClick();
        account.findViewById(R.id.btnSubmit).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(top(account) instanceof SCAccountChargeDetailFragment);
        ViewGroup charges = top(account).getView().findViewById(R.id.layout_rows);
        // Exactly one charge, the registration made above.
        waitFor(() -> charges.getChildCount() == 1);
        assertEquals("Register Ring back tone", ((TextView) charges.getChildAt(0).findViewById(R.id.tvName)).getText().toString());
    }

    @Test
    public void aChargeSearchEndingBeforeItStartsIsRefused() throws Exception {
        TabSelfCareActivity account = tap(openHome("+50937001602"), R.id.layout_profile_avatar);
        ((ViewPager) account.findViewById(R.id.view_pager)).setCurrentItem(1);
        ShadowLooper.idleMainLooper();
        account.findViewById(R.id.tv7Day).performClick();
        account.findViewById(R.id.edtTo).performClick();
        // The 7-day range starts seven days back; setting the end ten days back puts the start
        // three days after the end, so submit is refused with a toast and SCAccountDetailFragment
        // stays on top.
        Calendar tenDaysAgo = Calendar.getInstance();
        tenDaysAgo.add(Calendar.DAY_OF_MONTH, -10);
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        picker.updateDate(tenDaysAgo.get(Calendar.YEAR), tenDaysAgo.get(Calendar.MONTH), tenDaysAgo.get(Calendar.DAY_OF_MONTH));
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        account.findViewById(R.id.btnSubmit).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals("The start date must not be after the end date", toast());
        assertTrue(top(account) instanceof SCAccountDetailFragment);
    }

    @Test
    public void xchangeChangesToADataPackagePaidFromTheBalance() throws Exception {
        String msisdn = "+50937001603";
        // topUp gives 100; changing to Data 1GB must bring the balance text to start with 50 and
        // the package name to D1.
        TopUpActivityTest.topUp(msisdn, 100);
        ModuleActivity home = openHome(msisdn);
        TabSelfCareActivity a = tap(home, R.id.layout_xchange);
        View row = row(loaded(a.findViewById(android.R.id.content)), "Data 1GB");
        row.findViewById(R.id.btnChange).performClick();
        confirm();
        waitFor(() -> toast() != null);
        assertEquals("Your request was sent successfully", toast());
        waitFor(() -> text(home, R.id.txt_basic_acc).startsWith("50") && "D1".equals(text(home, R.id.txt_pack_name)));
    }

    @Test
    public void dataPlusAddsVolumeThenTheDataPackageIsCancelled() throws Exception {
        String msisdn = "+50937001604";
        TopUpActivityTest.topUp(msisdn, 100);
        ModuleActivity home = openHome(msisdn);
        register(home, "Data 1GB");
        waitFor(() -> "D1".equals(text(home, R.id.txt_pack_name)));
        TabSelfCareActivity a = tap(home, R.id.layout_data_plus);
        RecyclerView levels = loaded(a.findViewById(android.R.id.content));
        assertEquals(3, levels.getAdapter().getItemCount());
        levels.getChildAt(1).performClick();
        // The toast left by register is cleared so the wait below sees only the buy's message.
        ShadowToast.reset();
        a.findViewById(R.id.btn_confirm).performClick();
        confirm();
        waitFor(() -> toast() != null);
        assertEquals("Your request was sent successfully", toast());
        // From the 100 topped up, the balance must read 40 after the package and this level, and
        // 30 after the second buy below, so each level bought here takes 10.
        waitFor(() -> text(home, R.id.txt_basic_acc).startsWith("40") && text(home, R.id.txt_data_volume).startsWith("100"));
        // Pages left before their replies: the levels' and a second buy's, which still reaches the home.
        home.findViewById(R.id.layout_data_plus).performClick();
        // The first page is destroyed before wsGetDataVolumeLevelToBuy is answered; the second
        // confirms a buy and is destroyed before wsDoBuyData is answered, yet the home must still
        // show the 10 taken.
        answeredAfterLeaving("wsGetDataVolumeLevelToBuy", () -> Robolectric.buildActivity(TabSelfCareActivity.class,
                shadowOf(home).getNextStartedActivity()).setup().pause().stop().destroy());
        home.findViewById(R.id.layout_data_plus).performClick();
        ActivityController<TabSelfCareActivity> left = Robolectric.buildActivity(TabSelfCareActivity.class, shadowOf(home).getNextStartedActivity()).setup();
        loaded(left.get().findViewById(android.R.id.content)).getChildAt(1).performClick();
        left.get().findViewById(R.id.btn_confirm).performClick();
        answeredAfterLeaving("wsDoBuyData", () -> { confirm(); left.pause().stop().destroy(); });
        waitFor(() -> text(home, R.id.txt_basic_acc).startsWith("30"));
        // The package's name opens its unregister screen; unregistering leaves both pages.
        a.findViewById(R.id.txt_data_package_name).performClick();
        ShadowLooper.idleMainLooper();
        waitFor(() -> "Data 1GB".equals(text(a, R.id.tvName)));
        assertEquals("Unregister", text(a, R.id.btnSubmit));
        a.findViewById(R.id.btnSubmit).performClick();
        confirm();
        waitFor(a::isFinishing);
        waitFor(() -> text(home, R.id.txt_pack_name).isEmpty());
    }

    @Test
    public void iShareSendsBalanceWithTheCodeSentBySmsAndRefusesMoreThanHeld() throws Exception {
        // With 100 topped up, sending 150 is refused, while sending 30 goes through and leaves 70.
        String msisdn = "+50937001605";
        TopUpActivityTest.topUp(msisdn, 100);
        ModuleActivity home = openHome(msisdn);
        TabSelfCareActivity a = tap(home, R.id.layout_ishare);
        ((EditText) a.findViewById(R.id.edt_receiver)).setText("+50937001606");
        ((EditText) a.findViewById(R.id.edt_amount)).setText("150");
        a.findViewById(R.id.btnSubmit).performClick();
        waitFor(() -> toast() != null);
        assertEquals("Your main balance is too small", toast());
        ShadowToast.reset();
        ((EditText) a.findViewById(R.id.edt_amount)).setText("30");
        a.findViewById(R.id.btnSubmit).performClick();
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof ShareInputDialog && ShadowDialog.getLatestDialog().isShowing());
        ShadowDialog.getLatestDialog().findViewById(R.id.btnNegative).performClick(); // cancelled, the page takes another try
        // Cancelling must hide the loading view so the button can be used again.
        assertEquals(View.GONE, a.findViewById(R.id.loading_view).getVisibility());
        a.findViewById(R.id.btnSubmit).performClick();
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof ShareInputDialog && ShadowDialog.getLatestDialog().isShowing());
        Dialog code = ShadowDialog.getLatestDialog();
        ((EditText) code.findViewById(R.id.edt_input)).setText(Server.lastSms(msisdn).replaceAll("\\D", ""));
        code.findViewById(R.id.btnPositive).performClick();
        waitFor(() -> toast() != null);
        assertEquals("Your request was sent successfully", toast());
        waitFor(() -> text(home, R.id.txt_basic_acc).startsWith("70"));
    }

    @Test
    public void findShowroomListsAProvincesStores() throws Exception {
        TabSelfCareActivity a = tap(openHome("+50937001607"), R.id.layout_find_showroom);
        ViewGroup rows = a.findViewById(R.id.layout_rows);
        // Two rows at first; tapping the second replaces them with one store's row.
        waitFor(() -> rows.getChildCount() == 2);
        rows.getChildAt(1).performClick();
        waitFor(() -> rows.getChildCount() == 1);
        assertEquals("Cap-Haïtien showroom", ((TextView) rows.getChildAt(0).findViewById(R.id.tvName)).getText().toString());
        assertEquals("Rue 24, Cap-Haïtien", ((TextView) rows.getChildAt(0).findViewById(R.id.tvShortDes)).getText().toString());
    }

    @Test
    public void dataPlusWithoutADataPackageOffersTheDataPackages() throws Exception {
        ModuleActivity home = openHome("+50937001608");
        // Without a data package the shortcut shows a dialog; confirming it starts the page, so
        // tap gets NO_ID and only reads that intent.
        home.findViewById(R.id.layout_data_plus).performClick();
        ShadowLooper.idleMainLooper();
        confirm();
        TabSelfCareActivity a = tap(home, View.NO_ID);
        assertTrue(top(a) instanceof SCSuperXchangeFragment);
        row(loaded(a.findViewById(android.R.id.content)), "Data 5GB");
    }

    @Test
    public void airtimeLendsCreditAndRefusesASecondLoanUntilATopUpPaysItBack() throws Exception {
        String msisdn = "+50937001609";
        ModuleActivity home = openHome(msisdn);
        TabSelfCareActivity a = tap(home, R.id.layout_gift_to_other);
        assertTrue(top(a) instanceof SCAritimeFragment);
        RecyclerView offers = a.findViewById(R.id.rcv_basic);
        // Two airtime offers; the first lends 10, the SMS says 11.0 will be taken from the next
        // top-up, and the home's balance then reads 10.
        waitFor(() -> offers.getAdapter().getItemCount() == 2);
        // Laid out by hand so the offer rows exist as children to tap.
        offers.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        offers.layout(0, 0, 1080, 2000);
        offers.getChildAt(0).findViewById(R.id.btnRequest).performClick();
        waitFor(() -> Server.lastSms(msisdn).startsWith("You borrowed"));
        assertEquals("You borrowed 10 HTG; 11.0 HTG will be taken from your next top-up", Server.lastSms(msisdn));
        waitFor(() -> text(home, R.id.txt_basic_acc).startsWith("10"));
        // The data tab: a second loan is refused while the first is owed; a top-up pays it back.
        ((ViewPager) a.findViewById(R.id.view_pager)).setCurrentItem(1);
        // The data tab's list is the view pager's second child; its first offer is refused while
        // the airtime loan is owed, and after a 100 top-up the same button lends 100 MB.
        RecyclerView data = loaded(((ViewGroup) a.findViewById(R.id.view_pager)).getChildAt(1));
        data.getChildAt(0).findViewById(R.id.btnRequest).performClick();
        waitFor(() -> Server.lastSms(msisdn).startsWith("You still owe"));
        TopUpActivityTest.topUp(msisdn, 100);
        data.getChildAt(0).findViewById(R.id.btnRequest).performClick();
        waitFor(() -> Server.lastSms(msisdn).startsWith("You borrowed 100 MB"));
    }

    /** Leaving the account page before its balances arrive: the late answer finds the page gone, and nothing breaks. */
    @Test
    public void leavingTheAccountPageBeforeItsBalancesArrive() throws Exception {
        ModuleActivity home = openHome("+50937001610");
        home.findViewById(R.id.layout_profile_avatar).performClick();
        answeredAfterLeaving("wsGetAccountsDetail", () -> Robolectric.buildActivity(TabSelfCareActivity.class,
                shadowOf(home).getNextStartedActivity()).setup().pause().stop().destroy());
    }

    static ViewGroup pages(TabSelfCareActivity a) {
        // The services page's pager, with an id distinct from the view_pager the account page
        // uses.
        return a.findViewById(R.id.viewPager);
    }
}
