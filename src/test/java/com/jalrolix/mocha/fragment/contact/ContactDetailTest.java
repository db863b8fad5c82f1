/*
 * Runs the contact screens against a local messenger server started by Server.start(), with
 * accounts made by token() or login(). The first test posts feed items for two numbers, turns the
 * feed on through a server config value that the @After method clears, and opens the home contacts
 * page via tabPage. It follows a contact's avatar into ContactDetailActivity, unfollows from a
 * post's menu and confirms it with a direct feed request. The other two open the profile from a
 * chat drawer's avatar and from an intent for a number that is no contact, checking the shown
 * number or name, the follow toggle and the chat button. Every activity a click starts is read
 * back from its shadow and then built with Robolectric.
 */
package com.jalrolix.mocha.fragment.contact;

import static com.jalrolix.mocha.MessengerTestSupport.forget;
import static com.jalrolix.mocha.MessengerTestSupport.layOut;
import static com.jalrolix.mocha.MessengerTestSupport.login;
import static com.jalrolix.mocha.MessengerTestSupport.openChat;
import static com.jalrolix.mocha.MessengerTestSupport.showing;
import static com.jalrolix.mocha.MessengerTestSupport.shown;
import static com.jalrolix.mocha.MessengerTestSupport.signedPost;
import static com.jalrolix.mocha.MessengerTestSupport.token;
import static com.jalrolix.mocha.MessengerTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.provider.ContactsContract;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import backend.messenger.Server;

import com.ashokvarma.bottomnavigation.BottomNavigationTabs;
import com.jalrolix.mocha.activity.ChatActivity;
import com.jalrolix.mocha.activity.ContactDetailActivity;
import com.jalrolix.mocha.activity.HomeActivity;
import com.jalrolix.mocha.app.ApplicationController;
import com.jalrolix.mocha.business.ContactBusinessTest;
import com.jalrolix.mocha.database.model.onmedia.RestAllFeedsModel;
import com.jalrolix.mocha.fragment.HomePagerFragment;
import com.jalrolix.mocha.fragment.home.tabmobile.TabMobileFragment;
import com.jalrolix.mocha.fragment.onmedia.FeedLikeCommentTest;
import com.jalrolix.mocha.helper.guestbook.BlockListManager;
import com.jalrolix.mocha.module.selfcare.SelfCareScreensTest;
import com.jalrolix.mocha.restful.WSOnMedia;
import com.vtg.app.mynatcom.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.atomic.AtomicReference;

/** The contacts tab marks the app users and opens a contact's profile (with the contact's posts, whose author can be unfollowed); a stranger's profile chats and follows through the stand-in. */
@RunWith(RobolectricTestRunner.class)
@Config(application = ApplicationController.class)
public class ContactDetailTest {
    /** The page at the position of the home's contacts tab (the second bottom tab), once it has its view. */
    public static Fragment tabPage(HomeActivity home, int position, Class<? extends Fragment> type) throws Exception {
        // Idling first lets the home pager fragment attach before shown() reads it.
        ShadowLooper.idleMainLooper();
        HomePagerFragment pager = (HomePagerFragment) shown(home);
        // Index 1 is always the clicked bottom tab; the position argument only picks the ViewPager
        // page inside it, e.g. 2 in the first test.
        BottomNavigationTabs.getTabs(pager.getBottomNavigationBar()).get(1).performClick();
        ShadowLooper.idleMainLooper();
        // findFirst().get() throws if no TabMobileFragment is attached, which is why the looper is
        // idled after the tab click.
        Fragment tab = pager.getChildFragmentManager().getFragments().stream().filter(f -> f instanceof TabMobileFragment).findFirst().get();
        ((ViewPager) tab.getView().findViewById(R.id.view_pager)).setCurrentItem(position);
        // The one-element array lets the lambda store the fragment it finds, since captured locals
        // must be effectively final.
        Fragment[] page = new Fragment[1];
        // The page must also have a non-null view, so the caller can search it at once; the wait
        // lasts until the ViewPager has created that page.
        waitFor(() -> (page[0] = tab.getChildFragmentManager().getFragments().stream()
                .filter(f -> type.isInstance(f) && f.getView() != null).findFirst().orElse(null)) != null);
        return page[0];
    }

    @After
    public void end() {
        // Clears the feed switch after each test so the next test does not start with it set.
        Server.config("onmedia.enable", null);
    }

    @Test
    public void aContactsAvatarOpensItsProfileWhoseMessageButtonOpensTheChat() throws Exception {
        Server.start();
        Robolectric.setupContentProvider(ContactBusinessTest.PhoneBook.class, ContactsContract.AUTHORITY);
        String bobs = token("+50937000052"); // Bob uses the app, and posts from his phone (the number form-encoded)
        // The second argument carries the number form-encoded, with %2B for the plus, while the
        // fourth joins the plain number with its token; System.nanoTime() makes each post's url
        // distinct.
        signedPost("/onMediaBackendBiz/onmedia/logAppV6", "%2B50937000052", bobs, "+50937000052" + bobs,
                "url", "http://mocha.test/boat/" + System.nanoTime(), "action", "POST", "itemType", "social", "content", "out on the boat");
        Server.config("onmedia.enable", "1");
        ApplicationController app = login("+50937000061");
        // requestConfig(true) fetches the config now that the switch is on, and the wait needs
        // both the finished contact sync and isOnMediaEnabled before the home screen is built.
        app.getConfigBusiness().requestConfig(true);
        waitFor(() -> app.getContactBusiness().isSyncDone() && app.getConfigBusiness().isOnMediaEnabled());
        String own = app.getReengAccountBusiness().getToken();
        // A post by the logged-in user, so the profile can later be checked to leave it out.
        signedPost("/onMediaBackendBiz/onmedia/logAppV6", "%2B50937000061", own, "+50937000061" + own,
                "url", "http://mocha.test/mine/" + System.nanoTime(), "action", "POST", "itemType", "social", "content", "my own note");
        HomeActivity home = Robolectric.setupActivity(HomeActivity.class);
        Fragment contacts = tabPage(home, 2, HomeContactsFragment.class);
        RecyclerView[] list = new RecyclerView[1];
        View[] bob = new View[1], ann = new View[1];
        // Each round lays the list out at 480 wide and at most 4000 tall and scans every child's
        // title until both contacts are found.
        waitFor(() -> {
            list[0] = contacts.getView().findViewById(R.id.recycler_view);
            list[0].measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.AT_MOST));
            list[0].layout(0, 0, 480, list[0].getMeasuredHeight());
            for (int i = 0; i < list[0].getChildCount(); i++) {
                TextView title = list[0].getChildAt(i).findViewById(R.id.tv_title);
                if (title != null && "Bob".contentEquals(title.getText())) bob[0] = list[0].getChildAt(i);
                if (title != null && "Ann".contentEquals(title.getText())) ann[0] = list[0].getChildAt(i);
            }
            return bob[0] != null && ann[0] != null;
        });
        // the app user is marked by a call button, the others get an invite
        assertEquals(home.getString(R.string.call), ((TextView) bob[0].findViewById(R.id.button_action)).getText().toString());
        assertEquals(home.getString(R.string.invite), ((TextView) ann[0].findViewById(R.id.button_action)).getText().toString());
        // The avatar starts ContactDetailActivity, which is read back from the home's shadow and
        // built with the same intent.
        bob[0].findViewById(R.id.iv_avatar).performClick();

        Intent detail = shadowOf(home).getNextStartedActivity();
        assertEquals(ContactDetailActivity.class.getName(), detail.getComponent().getClassName());
        ContactDetailActivity profile = Robolectric.buildActivity(ContactDetailActivity.class, detail).setup().get();
        assertTrue(shown(profile) instanceof ContactDetailFragmentNew);
        // Bob's page lists his posts, not the user's
        RecyclerView posts = profile.findViewById(R.id.recycler_view);
        waitFor(() -> {
            layOut(posts);
            return showing(posts, "out on the boat") != null;
        });
        // A null result means no row on the profile shows the user's own post.
        assertEquals(null, showing(posts, "my own note"));
        // Unfollow in his post's options: his posts no longer reach the user's feed
        assertTrue(FeedLikeCommentTest.choose(posts, "out on the boat", R.string.onmedia_unfollow));
        waitFor(() -> app.getString(R.string.onmedia_unfollow_success).equals(SelfCareScreensTest.toast()));
        AtomicReference<RestAllFeedsModel> feed = new AtomicReference<>();
        // Fetches the feed directly, storing the result through the callback, so the check does
        // not depend on any screen.
        new WSOnMedia(app).getFeedOnMedia("", 0, feed::set, null);
        waitFor(() -> feed.get() != null);
        // noneMatch on each post author's msisdn proves no post from the unfollowed number remains
        // in the feed.
        assertTrue(feed.get().getData().stream().noneMatch(f -> "+50937000052".equals(f.getUserInfo().getMsisdn())));
        profile.findViewById(R.id.rlMsg).performClick();
        Intent chat = shadowOf(profile).getNextStartedActivity();
        assertEquals(ChatActivity.class.getName(), chat.getComponent().getClassName());
        // The chat's id extra must equal the thread id the same lookup gives for the contact's
        // number.
        assertEquals(app.getMessageBusiness().findExistingOrCreateNewThread("+50937000052").getId(), chat.getIntExtra("id", -1));
    }

    /** A non-contact's profile from the chat drawer's avatar (detail type 1 with the number) shows that number. */
    @Test
    public void aNonContactsProfileFromTheChatDrawerShowsTheNumber() throws Exception {
        Server.start();
        token("+50937000066");
        ApplicationController app = login("+50937000065");
        ChatActivity chat = openChat(app.getMessageBusiness().findExistingOrCreateNewThread("+50937000066"));
        // onDrawerSlide is called directly with a 0.5 offset instead of a swipe, and the looper is
        // idled before the drawer's avatar is clicked.
        chat.onDrawerSlide(chat.findViewById(R.id.activity_slide_menu_right_frame), 0.5f);
        ShadowLooper.idleMainLooper();
        chat.findViewById(R.id.layout_avatar).performClick();
        ContactDetailActivity profile = Robolectric.buildActivity(ContactDetailActivity.class,
                shadowOf(chat).getNextStartedActivity()).setup().get();
        // The profile must still be running after setup, not finished as soon as it read the
        // intent.
        assertFalse(profile.isFinishing());
        // With no contact entry for the number, the profile name shows the number itself.
        assertEquals("+50937000066", ((TextView) profile.findViewById(R.id.tvw_profile_name)).getText().toString());
    }

    /** A number that is no contact (detail type 4) shows the stranger's profile: follow and unfollow on the server, chat opens. */
    @Test
    public void aStrangersProfileFollowsThroughTheServerAndOpensTheChat() throws Exception {
        Server.start();
        token("+50937000063");
        forget(BlockListManager.class); // bound to this test's application
        login("+50937000062");
        ContactDetailActivity profile = Robolectric.buildActivity(ContactDetailActivity.class,
                new Intent().putExtra("CONTACT_DETAIL_TYPE", 4).putExtra("STRANGER_PHONE_NUMBER", "+50937000063")
                        .putExtra("name", "Carla")).setup().get();
        assertTrue(shown(profile) instanceof StrangerDetailFragmentNew);
        TextView name = profile.findViewById(R.id.tvw_profile_name);
        TextView follow = profile.findViewById(R.id.btnFriend);
        // The follow button becomes visible only after asynchronous work, so it is awaited before
        // any text is read.
        waitFor(() -> follow.getVisibility() == View.VISIBLE);
        assertEquals("Carla", name.getText().toString());
        assertEquals(profile.getString(R.string.contact_stranger_add_friend), follow.getText().toString());
        // Each click goes to the server, so each label is awaited in turn: add_friend, then
        // followed, then add_friend again after the second click.
        follow.performClick();
        waitFor(() -> follow.getText().toString().equals(profile.getString(R.string.contact_follow_followed)));
        follow.performClick(); // unfollow
        waitFor(() -> follow.getText().toString().equals(profile.getString(R.string.contact_stranger_add_friend)));

        // The message button opens ChatActivity from the profile of a non-contact as well.
        profile.findViewById(R.id.rlMsg).performClick();
        Intent chat = shadowOf(profile).getNextStartedActivity();
        assertEquals(ChatActivity.class.getName(), chat.getComponent().getClassName());
    }
}
