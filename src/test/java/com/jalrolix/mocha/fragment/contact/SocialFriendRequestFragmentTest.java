/*
 * Two tests follow a friend request from sending to answer, and a third opens the request list and
 * leaves it before its answer arrives. In the first two, one account sends a follow request
 * through BlockListManager. A second account then logs in, opens ContactListActivity and accepts
 * or deletes the single row. The follow status is then read back with getFollowDetail. Each
 * callback writes into a one-element array that waitFor polls, so every step waits for its
 * asynchronous answer before the next one starts.
 */
package com.jalrolix.mocha.fragment.contact;

import static com.jalrolix.mocha.MessengerTestSupport.answeredAfterLeaving;
import static com.jalrolix.mocha.MessengerTestSupport.forget;
import static com.jalrolix.mocha.MessengerTestSupport.login;
import static com.jalrolix.mocha.MessengerTestSupport.shown;
import static com.jalrolix.mocha.MessengerTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.jalrolix.mocha.activity.ContactListActivity;
import com.jalrolix.mocha.activity.HomeActivity;
import com.jalrolix.mocha.app.ApplicationController;
import com.jalrolix.mocha.database.model.AccountInfo;
import com.jalrolix.mocha.helper.UserInfoHelper;
import com.jalrolix.mocha.helper.NavigationHelper;
import com.jalrolix.mocha.helper.guestbook.BlockListManager;
import com.vtg.app.mynatcom.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;


/** Friend requests (the contacts tab's "view all", type 3): a request accepted makes the two friends on the server, one refused is dropped there. */
@RunWith(RobolectricTestRunner.class)
@Config(application = ApplicationController.class)
public class SocialFriendRequestFragmentTest {

    /**
     * Picks, among the shown fragment's children, the SocialFriendRequestFragment whose "type"
     * argument matches; get() throws if none is attached yet. Measuring at exactly 480 wide and at
     * most 2000 high, then laying out, makes the RecyclerView create its rows, so getChildCount
     * counts bound rows rather than staying at zero for a list that was never laid out.
     */
    private static RecyclerView list(ContactListActivity screen, int type) {
        Fragment page = shown(screen).getChildFragmentManager().getFragments().stream()
                .filter(f -> f instanceof SocialFriendRequestFragment && f.getArguments().getInt("type") == type).findFirst().get();
        RecyclerView list = page.getView().findViewById(R.id.recycler_view);
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.AT_MOST));
        list.layout(0, 0, 480, list.getMeasuredHeight());
        return list;
    }

    @Test
    public void aRequestAcceptedMakesTheTwoFriends() throws Exception {
        forget(BlockListManager.class); // bound to this test's application
        ApplicationController app = login("+50937000112");
        // A one-element array lets the anonymous callback store a status that the waitFor lambda
        // reads; -1 means no answer yet.
        int[] state = {-1};
        BlockListManager.getInstance(app).requestFollow("+50937000111", "", 1, 0, "", new BlockListManager.FriendRequestCallback() {
            @Override
            public void onSuccess(int followStatus, String followRequestId) {
                state[0] = followStatus;
            }
        });
        waitFor(() -> state[0] == 1); // the friend follows the user: a request
        // Switching the logged-in account makes the screens opened next belong to the receiver of
        // the request.
        login("+50937000111");
        // the contacts tab's "view all"
        HomeActivity home = Robolectric.setupActivity(HomeActivity.class);
        // Clicking "view all" starts ContactListActivity; that intent is read off the home
        // activity's shadow and used to build the screen.
        ContactDetailTest.tabPage(home, 2, HomeContactsFragment.class).getView().findViewById(R.id.tvViewAll).performClick();
        ContactListActivity screen = Robolectric.buildActivity(ContactListActivity.class,
                shadowOf(home).getNextStartedActivity()).setup().get();
        // In both tests, the requests are read from the fragment with type argument 2.
        waitFor(() -> list(screen, 2).getChildCount() == 1);
        View request = list(screen, 2).getChildAt(0);
        // The row's description holds the requester's number.
        assertEquals("+50937000112", ((TextView) request.findViewById(R.id.tv_description)).getText().toString());

        // The row's action button accepts the request; the row disappears once the answer arrives.
        request.findViewById(R.id.button_action).performClick();
        waitFor(() -> list(screen, 2).getChildCount() == 0);
        // The status is read toward the requester, as seen by the account now logged in.
        BlockListManager.getInstance(app).getFollowDetail("+50937000112", new BlockListManager.FriendRequestCallback() {
            @Override
            public void onSuccess(int followStatus, String followRequestId) {
                state[0] = followStatus;
            }
        });
        waitFor(() -> state[0] == 3); // both follow each other
    }

    @Test
    public void aRequestRefusedIsDroppedOnTheServer() throws Exception {
        forget(BlockListManager.class);
        ApplicationController app = login("+50937000114");
        AccountInfo account = app.getAccountBusiness().getCurrentAccount();
        account.setName("Dora"); // the refuse dialog names the one who asked
        boolean[] saved = {false};
        // onError is empty, so a failed save leaves saved false and the wait below keeps polling.
        UserInfoHelper.getInstance(app).updateUserInfo(account, new UserInfoHelper.RestoreCallback() {
            @Override
            public void onError(int error) {
            }

            @Override
            public void onSuccess(AccountInfo a) {
                saved[0] = true;
            }
        });
        waitFor(() -> saved[0]);
        int[] state = {-1};
        BlockListManager.getInstance(app).requestFollow("+50937000113", "", 1, 0, "", new BlockListManager.FriendRequestCallback() {
            @Override
            public void onSuccess(int followStatus, String followRequestId) {
                state[0] = followStatus;
            }
        });
        waitFor(() -> state[0] == 1);
        login("+50937000113");
        // A plain Activity is enough here, because the intent openListContacts starts is read off
        // its shadow.
        Activity home = Robolectric.setupActivity(Activity.class);
        NavigationHelper.openListContacts(home, 3);
        ContactListActivity screen = Robolectric.buildActivity(ContactListActivity.class,
                shadowOf(home).getNextStartedActivity()).setup().get();
        waitFor(() -> list(screen, 2).getChildCount() == 1);

        // The long click opens a dialog whose positive button deletes the request.
        list(screen, 2).getChildAt(0).performLongClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btnPositive).performClick(); // delete
        waitFor(() -> list(screen, 2).getChildCount() == 0);
        // The reset makes sure the status checked below comes from this getFollowDetail call.
        state[0] = -1;
        BlockListManager.getInstance(app).getFollowDetail("+50937000114", new BlockListManager.FriendRequestCallback() {
            @Override
            public void onSuccess(int followStatus, String followRequestId) {
                state[0] = followStatus;
            }
        });
        waitFor(() -> state[0] == 0); // neither follows the other
    }

    @Test
    public void requestsLeftBeforeTheirAnswerTakeItQuietly() throws Exception {
        // No request is sent here, so the list's answer is empty. The activity is taken through
        // pause, stop and destroy inside the lambda, so the screen is gone before the answer
        // tagged "pendingRequests" comes back.
        login("+50937000551");
        Activity home = Robolectric.setupActivity(Activity.class);
        NavigationHelper.openListContacts(home, 3);
        answeredAfterLeaving("pendingRequests", () -> Robolectric.buildActivity(ContactListActivity.class,
                shadowOf(home).getNextStartedActivity()).setup().pause().stop().destroy()); // the (empty) answer reaches the left list
    }
}
