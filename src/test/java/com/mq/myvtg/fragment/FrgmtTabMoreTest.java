/*
 * Robolectric tests for the "More" tab and the screens it leads to: account details and their edit
 * form, news, notifications, the customer-care mail, promotions, the apps list and loyal-customer
 * points. setUp logs a user in, opens ActivityMore and waits for its menu. Each test then drives
 * the shared activity by clicks, typed text and back presses. Progress is checked through the top
 * fragment, the visible texts, the latest notice or the next started intent.
 */
package com.mq.myvtg.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.mq.myvtg.R;
import com.mq.myvtg.activity.ActivityMore;
import com.mq.myvtg.base.MyVTGApp;
import com.mq.myvtg.base.BaseFrgmt;
import com.mq.myvtg.fragment.tabmore.FrgmtAccountDetail;
import com.mq.myvtg.fragment.tabmore.FrgmtCSKHEmail;
import com.mq.myvtg.fragment.tabmore.FrgmtKHThanThiet02;
import com.mq.myvtg.fragment.tabmore.FrgmtKHThanThiet03;
import com.mq.myvtg.fragment.tabmore.FrgmtKHThanThiet04;
import com.mq.myvtg.fragment.tabmore.FrgmtNewsDetail;
import com.mq.myvtg.fragment.tabmore.FrgmtPersonalInfoEdit;
import com.mq.myvtg.fragment.tabmore.FrgmtPromotionDetail;
import com.mq.myvtg.fragment.tabutilities.FrgmtRechargeDetail;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import static com.mq.myvtg.SelfcareTestSupport.clickText;
import static com.mq.myvtg.SelfcareTestSupport.current;
import static com.mq.myvtg.SelfcareTestSupport.login;
import static com.mq.myvtg.SelfcareTestSupport.notice;
import static com.mq.myvtg.SelfcareTestSupport.reset;
import static com.mq.myvtg.SelfcareTestSupport.setText;
import static com.mq.myvtg.SelfcareTestSupport.texts;
import static com.mq.myvtg.SelfcareTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(application = MyVTGApp.class)
public class FrgmtTabMoreTest {
    /**
     * Recreated in setUp for every test; all navigation in a test happens inside this one
     * activity.
     */
    private Activity more;

    @Before
    public void setUp() {
        reset();
        login("38600001");
        more = Robolectric.setupActivity(ActivityMore.class);
        // Waits for the "News" entry so that the menu has loaded before any test clicks it.
        waitFor(() -> texts(more).contains("News"));
    }

    @Test
    public void theTabOpensAgainWithTheCachedUser() {
        TextView name = more.findViewById(R.id.tv_user_name);
        // The name is first awaited on this instance, then a second instance must show the same
        // text, which it can only get from the cached user.
        waitFor(() -> name.length() > 0);
        Activity again = Robolectric.setupActivity(ActivityMore.class);
        waitFor(() -> name.getText().toString().equals(((TextView) again.findViewById(R.id.tv_user_name)).getText().toString()));
    }

    @Test
    public void personalInfoEditedFromAccountDetailIsSaved() {
        ((BaseFrgmt) current(more)).goNext(new FrgmtAccountDetail());
        // goNext pushes the account detail directly instead of reaching it through the menu.
        waitFor(() -> current(more) instanceof FrgmtAccountDetail);
        more.findViewById(R.id.btn_header_right).performClick();
        waitFor(() -> current(more) instanceof FrgmtPersonalInfoEdit);
        View form = current(more).getView();
        // Occupation and hobby are picked from their lists; the form is then sent with the email
        // typed below.
        choose(form, R.id.container_occupation);
        choose(form, R.id.container_hobby);
        setText(form, R.id.value_email, "me@example.com");
        form.findViewById(R.id.btn_update).performClick();
        // After the update the form returns to the account detail, which must show the new email.
        waitFor(() -> current(more) instanceof FrgmtAccountDetail && texts(more).contains("me@example.com"));
    }

    /** Picks the first row of the list that the field opens. */
    private void choose(View form, int field) {
        // The field reacts to a raw touch rather than to performClick, so an ACTION_UP at (1, 1)
        // with equal down and event times is dispatched.
        long t = SystemClock.uptimeMillis();
        form.findViewById(field).dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 1, 1, 0));
        // Another dialog (a progress one) may be the latest for a while: wait for the list's.
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(R.id.recycler_view) != null
                && ((RecyclerView) ShadowDialog.getLatestDialog().findViewById(R.id.recycler_view)).getChildCount() > 0);
        // Only the first row of the list is clicked, so the value chosen depends on the order the
        // list arrives in.
        Dialog list = ShadowDialog.getLatestDialog();
        ((RecyclerView) list.findViewById(R.id.recycler_view)).getChildAt(0).performClick();
    }

    @Test
    public void newsNotificationsAndMailToCustomerCare() {
        clickText(more, "News");
        waitFor(() -> texts(more).contains("News 1"));
        // The header's right button opens the search bar; typing "3" must keep "News 3" and drop
        // "News 1".
        current(more).getView().findViewById(R.id.btn_header_right).performClick();
        setText(current(more).getView(), R.id.input_header_search, "3");
        waitFor(() -> texts(more).contains("News 3") && !texts(more).contains("News 1"));
        clickText(more, "News 3");
        waitFor(() -> current(more) instanceof FrgmtNewsDetail);
        // Three backs leave the detail, then the search bar, then the news list, which returns to
        // the tab.
        more.onBackPressed();
        more.onBackPressed(); // closes the search bar
        more.onBackPressed();
        waitFor(() -> current(more) instanceof FrgmtTabMore);
        // The notification button opens a list whose entry "Welcome" is awaited, and one back
        // press closes it.
        more.findViewById(R.id.btn_notification).performClick();
        waitFor(() -> texts(more).contains("Welcome"));
        more.onBackPressed();
        clickText(more, "Customer care");
        waitFor(() -> texts(more).contains("Email us"));
        clickText(more, "Email us");
        waitFor(() -> current(more) instanceof FrgmtCSKHEmail);
        View mail = current(more).getView();
        setText(mail, R.id.input_email_from, "me@example.com");
        setText(mail, R.id.input_email_content, "My data is slow");
        mail.findViewById(R.id.btn_send).performClick();
        // Sending the mail is confirmed only by the notice text.
        waitFor(() -> notice() != null && notice().contains("customer care will answer"));
    }

    /** A sender address ending in a space, as keyboards often add, still sends the mail. */
    @Test
    public void mailFromAnAddressWithATrailingSpaceIsSent() {
        clickText(more, "Customer care");
        waitFor(() -> texts(more).contains("Email us"));
        clickText(more, "Email us");
        waitFor(() -> current(more) instanceof FrgmtCSKHEmail);
        View mail = current(more).getView();
        // The trailing space is part of the typed address; the test expects the same notice as
        // with a plain address.
        setText(mail, R.id.input_email_from, "me@example.com ");
        setText(mail, R.id.input_email_content, "My bill is wrong");
        mail.findViewById(R.id.btn_send).performClick();
        waitFor(() -> notice() != null);
        assertTrue(notice(), notice().contains("customer care will answer"));
    }

    @Test
    public void aPromotionOpensItsDetailAndTheRechargeForIt() {
        clickText(more, "Promotions");
        waitFor(() -> texts(more).contains("Promotion 1"));
        current(more).getView().findViewById(R.id.btn_header_right).performClick();
        // Search works as for news: "2" keeps "Promotion 2" and drops "Promotion 1".
        setText(current(more).getView(), R.id.input_header_search, "2");
        waitFor(() -> texts(more).contains("Promotion 2") && !texts(more).contains("Promotion 1"));
        clickText(more, "Promotion 2");
        // The register button may exist before it is shown, so the wait requires it to be shown
        // before it is clicked.
        waitFor(() -> current(more) instanceof FrgmtPromotionDetail && more.findViewById(R.id.btn_dk_km) != null && more.findViewById(R.id.btn_dk_km).isShown());
        more.findViewById(R.id.btn_dk_km).performClick();
        waitFor(() -> current(more) instanceof FrgmtRechargeDetail);
    }

    @Test
    public void theAppsAreListedFoundBySearchAndInstalledFromTheirLink() {
        clickText(more, "Apps");
        waitFor(() -> current(more) instanceof FrgmtTabApplications && texts(more).contains("Mail") && texts(more).contains("Music"));
        View apps = current(more).getView();
        apps.findViewById(R.id.btn_header_right).performClick();
        setText(apps, R.id.input_header_search, "mus");
        // "mus" keeps "Music" and drops "Mail", so the search matches regardless of case.
        waitFor(() -> texts(more).contains("Music") && !texts(more).contains("Mail"));
        clickText(more, "Install");
        // The install button starts an intent whose data is the app's store link.
        assertEquals("https://play.google.com/store/apps/details?id=com.example.music", shadowOf(more).getNextStartedActivity().getDataString());
    }

    @Test
    public void loyalCustomersExchangePointsForData() {
        ((BaseFrgmt) current(more)).goNext(new FrgmtKHThanThiet02());
        // The loyal-customer screen is pushed directly with goNext, then its "Points for data"
        // entry is opened.
        waitFor(() -> texts(more).contains("Points for data"));
        clickText(more, "Points for data");
        waitFor(() -> current(more) instanceof FrgmtKHThanThiet03);
        more.findViewById(R.id.btn_ok).performClick();
        // The notice is read right after the click with no wait, so the exchange must post it
        // before the click returns.
        assertTrue(notice(), notice().startsWith("You exchanged 1000 points"));
    }

    @Test
    public void theBirthdayGiftOpensItsOwnLayoutWithoutThePointRows() {
        ((BaseFrgmt) current(more)).goNext(new FrgmtKHThanThiet02());
        waitFor(() -> texts(more).contains("Birthday gift"));
        clickText(more, "Birthday gift");
        waitFor(() -> current(more) instanceof FrgmtKHThanThiet04 && current(more).getView() != null);
        // The birthday gift screen has the point label in its layout but does not show it.
        assertFalse(current(more).getView().findViewById(R.id.txt_point_label).isShown());
    }
}
