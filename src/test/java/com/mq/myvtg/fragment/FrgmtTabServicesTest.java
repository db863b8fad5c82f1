/*
 * Robolectric tests for the services tab, its group and detail screens, and the service offer from
 * the home screen. Each test logs a user in, opens an activity and follows clicks into confirm
 * dialogs. It then checks the resulting state through visible texts, the subscribed filter or the
 * balance. The detail screen is a pager that also builds its neighbours' pages, so clicks go to
 * the page on screen through shownPage.
 */
package com.mq.myvtg.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.TextView;

import com.mq.myvtg.R;
import com.mq.myvtg.activity.ActivityHome;
import com.mq.myvtg.activity.ActivityServices;
import com.mq.myvtg.base.MyVTGApp;
import com.mq.myvtg.dialog.DlgService;
import com.mq.myvtg.fragment.tabservices.FrgmtServicesDetail;
import com.mq.myvtg.fragment.tabservices.FrgmtServicesGroupDetail;
import com.mq.myvtg.fragment.tabutilities.SelfCareScreens;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

import static com.mq.myvtg.SelfcareTestSupport.clickText;
import static com.mq.myvtg.SelfcareTestSupport.current;
import static com.mq.myvtg.SelfcareTestSupport.login;
import static com.mq.myvtg.SelfcareTestSupport.reset;
import static com.mq.myvtg.SelfcareTestSupport.setText;
import static com.mq.myvtg.SelfcareTestSupport.texts;
import static com.mq.myvtg.SelfcareTestSupport.waitFor;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
@Config(application = MyVTGApp.class)
public class FrgmtTabServicesTest {

    @Before
    public void setUp() {
        reset();
        // Replaced by the second login in the group test; the other tests keep this user.
        login("38400001");
    }

    @Test
    public void aServiceRegisteredFromItsDetailIsSubscribed() {
        Activity a = Robolectric.setupActivity(ActivityServices.class);
        waitFor(() -> texts(a).contains("Call me back"));
        clickText(a, "Call me back");
        // The detail's pager also loads the next service's page beside it: its Register is not the one shown.
        waitFor(() -> current(a) instanceof FrgmtServicesDetail && shownPage(a) != null && SelfCareScreens.texts(shownPage(a)).contains("Register"));
        // The click is limited to the shown page, because a neighbouring page built by the pager
        // has its own Register button.
        SelfCareScreens.clickText(shownPage(a), "Register");
        // The confirm dialog is taken as the latest dialog right after the click, so it must open
        // synchronously.
        Dialog confirm = ShadowDialog.getLatestDialog();
        confirm.findViewById(R.id.btn_positive).performClick();
        waitFor(() -> texts(a).contains("Processing"));
        a.onBackPressed();
        waitFor(() -> current(a) instanceof FrgmtTabServices);
        // The subscribed filter must list the newly registered service and leave out one the user
        // does not have.
        a.findViewById(R.id.btn_subscribed).performClick();
        waitFor(() -> texts(a).contains("Call me back") && !texts(a).contains("News by SMS"));
    }

    /** The detail's page on screen (null until its service's detail has come). */
    private static View shownPage(Activity a) {
        // The cast requires the detail to be on top; the wait above checks that before it calls
        // this method.
        FrgmtServicesDetail detail = (FrgmtServicesDetail) current(a);
        return detail.getInnerView(detail.getCurrentPosition());
    }

    @Test
    public void aServiceFoundInItsGroupIsRegisteredWithNoWrongPrice() {
        // A second login after setUp's login switches to this user for this test.
        login("38400052");
        Activity a = Robolectric.setupActivity(ActivityServices.class);
        waitFor(() -> texts(a).contains("Calls"));
        // Clicks the "see all" button inside the row that holds "Calls", not the first such button
        // on screen.
        SelfCareScreens.clickIn(current(a).getView(), "Calls", R.id.btn_see_all);
        waitFor(() -> current(a) instanceof FrgmtServicesGroupDetail && texts(a).contains("Ring back tone") && texts(a).contains("Call me back"));
        current(a).getView().findViewById(R.id.btn_header_right).performClick();
        setText(current(a).getView(), R.id.input_header_search, "tone");
        waitFor(() -> texts(a).contains("Ring back tone") && !texts(a).contains("Call me back"));
        double before = SelfCareScreens.balance(a);
        SelfCareScreens.clickIn(current(a).getView(), "Ring back tone", R.id.btn_subscribe);
        String question = ((TextView) SelfCareScreens.dialog().findViewById(R.id.tv_message)).getText().toString();
        // The question must name the service and must not quote " 0 HTG", which would mean the
        // price was lost.
        assertTrue(question, question.startsWith("Register Ring back tone") && !question.contains(" 0 HTG"));
        SelfCareScreens.clickInDialog(R.id.btn_positive);
        // Confirming must lower the balance by exactly 10; the comparison is an exact double
        // equality.
        waitFor(() -> SelfCareScreens.balance(a) == before - 10);
    }

    @Test
    public void theHomeOfferOfAServiceOpensItsDetail() {
        Activity home = Robolectric.setupActivity(ActivityHome.class);
        waitFor(() -> current(home) instanceof FrgmtTabHome);
        // The home screen offers a service it has not got some time after it shows.
        ShadowLooper.idleMainLooper(100, TimeUnit.SECONDS);
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof DlgService);
        // The dialog's image opens the offered service's detail, which shows its Register button.
        ShadowDialog.getLatestDialog().findViewById(R.id.image_guide).performClick();
        waitFor(() -> current(home) instanceof FrgmtServicesDetail && texts(home).contains("Register"));
    }
}
