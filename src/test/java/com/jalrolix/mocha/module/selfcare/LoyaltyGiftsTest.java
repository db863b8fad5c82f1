/*
 * Walks the loyalty flow from the self-care home for a line given 150 points. next builds each
 * loyalty screen from the intent the previous one started, rows waits until a list holds an exact
 * count and lays it out, and redeem taps a row's redeem button and then the dialog's confirm. The
 * test checks the points shown, a gift's detail, a category list where a costlier gift is refused
 * and a cheaper one redeemed, the member's points and history, and switching to another category.
 */
package com.jalrolix.mocha.module.selfcare;

import static com.jalrolix.mocha.MessengerTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import backend.messenger.SelfCareBackend;

import com.jalrolix.mocha.app.ApplicationController;
import com.jalrolix.mocha.module.ModuleActivity;
import com.jalrolix.mocha.module.loyalty.ui.dialogs.CongratulationDialog;
import com.jalrolix.mocha.module.loyalty.ui.main.MainKoreKliyanActivity;
import com.vtg.app.mynatcom.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.Calendar;

/** Loyalty gifts, from the self-care home's gifts shortcut: the loyalty home, a category's gifts, redeeming one, the member's points and history. */
@RunWith(RobolectricTestRunner.class)
@Config(application = ApplicationController.class)
public class LoyaltyGiftsTest {

    /** The loyalty screen that the activity opened next. */
    private static MainKoreKliyanActivity next(Activity from) {
        // A tap only queues an intent; building the screen from it and idling the main looper runs
        // its start-up work before the caller reads it.
        Intent next = shadowOf(from).getNextStartedActivity();
        assertEquals(MainKoreKliyanActivity.class.getName(), next.getComponent().getClassName());
        MainKoreKliyanActivity a = Robolectric.buildActivity(MainKoreKliyanActivity.class, next).setup().get();
        ShadowLooper.idleMainLooper();
        return a;
    }

    /**
     * Waits for an exact item count rather than any, so a partly loaded list is not used; the
     * exact 1080 by 4000 layout creates the child views that getChildAt reads.
     */
    private static RecyclerView rows(Activity a, int id, int count) throws Exception {
        waitFor(() -> {
            RecyclerView list = a.findViewById(id);
            return list != null && list.getAdapter() != null && list.getAdapter().getItemCount() == count;
        });
        RecyclerView list = a.findViewById(id);
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 4000);
        return list;
    }

    private static void redeem(RecyclerView gifts, int row) {
        gifts.getChildAt(row).findViewById(R.id.btn_redeem).performClick();
        // The confirm button is found on the most recent dialog, the one the redeem tap opens.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_confirm).performClick();
    }

    @Test
    public void aCategorysGiftIsRedeemedWithThePointsHeldAndOneCostingMoreIsRefused() throws Exception {
        String msisdn = "+50937001631";
        // 150 points let the 100-point gift of row 0 through and refuse row 1, leaving 150 - 100 =
        // 50, the figure the member screen shows with the -100 history entry.
        SelfCareBackend.award(msisdn, 150);
        ModuleActivity home = SelfCareScreensTest.openHome(msisdn);
        home.findViewById(R.id.layout_gift).performClick();
        MainKoreKliyanActivity loyalty = next(home);
        RecyclerView groups = rows(loyalty, R.id.rcv_groups, 2);
        assertEquals("150 points", SelfCareScreensTest.text(loyalty, R.id.txt_point));
        // A gift on the home opens its detail.
        ((RecyclerView) groups.getChildAt(1).findViewById(R.id.rcv_gifts)).getChildAt(0).performClick();
        MainKoreKliyanActivity detail = next(loyalty);
        assertEquals("Cinema ticket", SelfCareScreensTest.text(detail, R.id.tv_title_name_detail));
        assertEquals("Cinema ticket for 5000 points, from City Cinema.", SelfCareScreensTest.text(detail, R.id.tvDescription).trim());
        // Row 0 of the groups list is the category whose show-all opens the gift list titled
        // "Airtime".
        groups.getChildAt(0).findViewById(R.id.rlShowAll).performClick();
        MainKoreKliyanActivity list = next(loyalty);
        assertEquals("Airtime", SelfCareScreensTest.text(list, R.id.tv_title_screen));
        RecyclerView gifts = rows(list, R.id.rcv_list_gift, 2);
        redeem(gifts, 1);
        waitFor(() -> ShadowToast.getLatestToast() != null);
        // The refusal is a toast with its own view, so the text is read from its txt_message
        // child.
        assertEquals("You do not have enough points",
                ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.txt_message)).getText().toString());
        redeem(gifts, 0);
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof CongratulationDialog);
        // The member's card: the points left and the redeemed gift in the history.
        list.findViewById(R.id.rl_member).performClick();
        MainKoreKliyanActivity member = next(list);
        RecyclerView points = rows(member, R.id.rcv_points, 1);
        // The expiry reads 31-12 of the current year, taken from Calendar so the assertion holds
        // in any year.
        assertEquals("50 points will expire on 31-12-" + Calendar.getInstance().get(Calendar.YEAR),
                ((TextView) points.getChildAt(0).findViewById(R.id.tv_contentPoint)).getText().toString());
        View redeemed = rows(member, R.id.rcv_history, 1).getChildAt(0);
        assertEquals("50 HTG credit", ((TextView) redeemed.findViewById(R.id.tv_name_redeem)).getText().toString());
        assertEquals("-100 points", ((TextView) redeemed.findViewById(R.id.tv_num_redeems)).getText().toString());
        // Another category, picked in the gift list's category dialog.
        list.findViewById(R.id.tv_choose_gifts).performClick();
        RecyclerView categories = ShadowDialog.getLatestDialog().findViewById(R.id.lv_categories);
        categories.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        categories.layout(0, 0, 1080, 2000);
        categories.getChildAt(1).findViewById(R.id.ln_name_of_gift).performClick();
        RecyclerView partners = rows(list, R.id.rcv_list_gift, 1);
        assertEquals("Partners", SelfCareScreensTest.text(list, R.id.tv_title_screen));
        assertEquals("Cinema ticket", ((TextView) partners.getChildAt(0).findViewById(R.id.tv_title_gift_list)).getText().toString());
    }
}
