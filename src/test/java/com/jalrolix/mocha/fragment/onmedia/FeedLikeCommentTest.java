package com.jalrolix.mocha.fragment.onmedia;

import static com.jalrolix.mocha.MessengerTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import backend.messenger.Server;

import com.jalrolix.mocha.MessengerTestSupport;
import com.jalrolix.mocha.activity.HomeActivity;
import com.jalrolix.mocha.activity.OnMediaActivityNew;
import com.jalrolix.mocha.activity.OnMediaListLikeShareActivity;
import com.jalrolix.mocha.app.ApplicationController;
import com.jalrolix.mocha.database.model.onmedia.FeedContent;
import com.jalrolix.mocha.database.model.onmedia.FeedModelOnMedia;
import com.jalrolix.mocha.database.model.onmedia.RestAllFeedsModel;
import com.jalrolix.mocha.restful.WSOnMedia;
import com.vtg.app.mynatcom.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.concurrent.atomic.AtomicReference;

/**
 * The social feed: its cards, the post editor, a shared post's comment page (likes and comments that the feed server
 * keeps), the bell's notifications and the album viewer.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = ApplicationController.class)
public class FeedLikeCommentTest {

    public static FeedModelOnMedia loadFeed(ApplicationController app, String url) throws Exception {
        AtomicReference<RestAllFeedsModel> page = new AtomicReference<>();
        new WSOnMedia(app).getFeedOnMedia("", 0, page::set, null);
        waitFor(() -> page.get() != null);
        app.getMochaBusiness().setFeedList(page.get().getData());
        return app.getMochaBusiness().getFeedByUrl(url);
    }

    /** Tells the server of the action with the text on the page at url (POST shares it as a post); the server's answer. */
    public static String act(ApplicationController app, String url, FeedModelOnMedia.ActionLogApp action, String text) throws Exception {
        AtomicReference<String> answer = new AtomicReference<>();
        new WSOnMedia(app).logAppV6(url, "", social(url), action, text, "", "", null, answer::set, null);
        waitFor(() -> answer.get() != null);
        return answer.get();
    }

    private static FeedContent social(String url) {
        FeedContent shared = new FeedContent();
        shared.setUrl(url);
        shared.setItemType("social");
        return shared;
    }

    @Test
    public void aPostIsLikedAndCommentedAndTheServerKeepsBoth() throws Exception {
        ApplicationController app = MessengerTestSupport.login("+50937000121");
        String url = "http://mocha.test/post/" + System.nanoTime();
        act(app, url, FeedModelOnMedia.ActionLogApp.POST, "");
        assertEquals(0, loadFeed(app, url).getFeedContent().getCountLike());

        // The feed's "comments" opens this page as OnMediaHotFragment.openComments does.
        OnMediaActivityNew page = Robolectric.buildActivity(OnMediaActivityNew.class, new Intent(app, OnMediaActivityNew.class)
                .putExtra("type_fragment", 9).putExtra("data", url).putExtra("feed_type", 0)
                .putExtra("show_keyboard", true)).setup().get();
        EditText input = page.findViewById(R.id.person_chat_detail_input_text);
        input.setText("   ");
        page.findViewById(R.id.person_chat_detail_send_reeng_text).performClick();
        assertEquals("a blank comment is not sent", "   ", input.getText().toString());
        input.setText("nice one");
        page.findViewById(R.id.person_chat_detail_send_reeng_text).performClick();
        // A second comment: a repeat of the newest own comment is refused, another is sent.
        input.setText("nice one");
        page.findViewById(R.id.person_chat_detail_send_reeng_text).performClick();
        assertEquals("a repeated comment is not sent", "nice one", input.getText().toString());
        assertTrue(com.jalrolix.mocha.module.selfcare.SelfCareScreensTest.toast().contains("not sent"));
        input.setText("and the view");
        page.findViewById(R.id.person_chat_detail_send_reeng_text).performClick();
        page.findViewById(R.id.img_like_content_ab).performClick();
        waitFor(() -> {
            try {
                FeedModelOnMedia f = loadFeed(app, url);
                return f.getFeedContent().getCountComment() == 2 && f.getIsLike() == 1;
            } catch (Exception e) {
                throw new AssertionError(e);
            }
        });
        assertEquals(1, loadFeed(app, url).getFeedContent().getCountLike());

        // Opened again, the page loads the kept comment from the server.
        OnMediaActivityNew again = Robolectric.buildActivity(OnMediaActivityNew.class, new Intent(app, OnMediaActivityNew.class)
                .putExtra("type_fragment", 9).putExtra("data", url).putExtra("feed_type", 0)).setup().get();
        RecyclerView comments = again.findViewById(R.id.list_comment_onmedia);
        waitFor(() -> comments.getAdapter() != null && comments.getAdapter().getItemCount() > 0 && shows(comments, "nice one"));

        // Who liked it: the page that the like count opens lists the user.
        OnMediaListLikeShareActivity likers = Robolectric.buildActivity(OnMediaListLikeShareActivity.class,
                new Intent(app, OnMediaListLikeShareActivity.class).putExtra("data", url)).setup().get();
        RecyclerView users = likers.findViewById(R.id.recycler_view);
        waitFor(() -> shows(users, "+50937000121"));
    }

    /** Another user's comment on a post notifies its owner: the home's bell shows it and its row opens the post's comments. */
    @Test
    public void aCommentOnAPostNotifiesItsOwnerAndThePostOpensFromTheNotification() throws Exception {
        ApplicationController app = MessengerTestSupport.login("+50937000123");
        String url = "http://mocha.test/trip/" + System.nanoTime();
        act(app, url, FeedModelOnMedia.ActionLogApp.POST, "my trip");

        MessengerTestSupport.login("+50937000124");
        act(app, url, FeedModelOnMedia.ActionLogApp.COMMENT, "great shot");

        MessengerTestSupport.login("+50937000123");
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        android.widget.ImageView bell = home.findViewById(R.id.iv_notify);
        waitFor(() -> org.robolectric.Shadows.shadowOf(bell.getDrawable()).getCreatedFromResId()
                == R.drawable.ic_header_tab_home_notification_new);
        assertEquals(1, app.getMochaBusiness().getTotalNotify());

        // The bell lists the notifications: who commented on which post; a tap opens its comments.
        org.robolectric.shadows.ShadowSystemClock.advanceBy(java.time.Duration.ofSeconds(1)); // the bell ignores taps in the first 800 ms
        bell.performClick();
        Intent listed = org.robolectric.Shadows.shadowOf(home).getNextStartedActivity();
        assertEquals(14, listed.getIntExtra("type_fragment", 0));
        OnMediaActivityNew notifications = Robolectric.buildActivity(OnMediaActivityNew.class, listed).setup().get();
        RecyclerView rows = notifications.findViewById(R.id.recycler_view);
        waitFor(() -> {
            MessengerTestSupport.layOut(rows);
            return shows(rows, "+50937000124");
        });
        assertTrue(shows(rows, app.getString(R.string.onmedia_notify_comment) + ": my trip"));
        // The post is among no feeds held: the comment page that the row opens loads it, then its comments.
        app.getMochaBusiness().setFeedList(new java.util.ArrayList<>());
        rows.getChildAt(0).performClick();
        OnMediaActivityNew page = Robolectric.buildActivity(OnMediaActivityNew.class,
                org.robolectric.Shadows.shadowOf(notifications).getNextStartedActivity()).setup().get();
        RecyclerView comments = page.findViewById(R.id.list_comment_onmedia);
        waitFor(() -> shows(comments, "great shot"));
        // The loaded post is the page's: its like reaches the server.
        page.findViewById(R.id.img_like_content_ab).performClick();
        waitFor(() -> {
            try {
                return loadFeed(app, url).getIsLike() == 1;
            } catch (Exception e) {
                throw new AssertionError(e);
            }
        });
    }

    /** A friend tagged in a comment (the field offers the contacts after "@") is kept with it by the server and shown by name. */
    @Test
    public void aFriendTaggedInACommentIsKeptWithIt() throws Exception {
        Robolectric.setupContentProvider(com.jalrolix.mocha.business.ContactBusinessTest.PhoneBook.class,
                android.provider.ContactsContract.AUTHORITY);
        ApplicationController app = MessengerTestSupport.login("+50937000131");
        waitFor(app.getContactBusiness()::isSyncDone);
        String url = "http://mocha.test/party/" + System.nanoTime();
        act(app, url, FeedModelOnMedia.ActionLogApp.POST, "");
        loadFeed(app, url);
        OnMediaActivityNew page = openComments(app, url);
        com.jalrolix.mocha.ui.tokenautocomplete.TagsCompletionView input = page.findViewById(R.id.person_chat_detail_input_text);
        input.setText("thanks @bo");
        input.setSelection(input.getText().length());
        com.jalrolix.mocha.adapter.TagAutoCompleteAdapter friends = (com.jalrolix.mocha.adapter.TagAutoCompleteAdapter) input.getAdapter();
        friends.getFilter().filter("@bo");
        org.robolectric.shadows.ShadowLooper.idleMainLooper();
        input.setSelectedObject(friends.getItem(0));
        page.findViewById(R.id.person_chat_detail_send_reeng_text).performClick();
        waitFor(() -> {
            try {
                return loadFeed(app, url).getFeedContent().getCountComment() == 1;
            } catch (Exception e) {
                throw new AssertionError(e);
            }
        });

        RecyclerView comments = openComments(app, url).findViewById(R.id.list_comment_onmedia);
        waitFor(() -> shows(comments, "thanks @Bob"));
        // The comment's menu copies its text as the row shows it.
        row(comments, "thanks @Bob").performLongClick();
        MessengerTestSupport.showing(org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(R.id.layout_options),
                app.getString(R.string.onmedia_copy_text)).performClick();
        android.content.ClipboardManager clipboard = app.getSystemService(android.content.ClipboardManager.class);
        assertTrue(clipboard.getPrimaryClip().getItemAt(0).getText().toString().startsWith("thanks @Bob"));
    }

    /** The comment page's menu offers "Copy link", which copies the post's address. */
    @Test
    public void theCommentPagesCopyLinkCopiesThePostsAddress() throws Exception {
        ApplicationController app = MessengerTestSupport.login("+50937000132");
        String url = "http://mocha.test/song/" + System.nanoTime();
        act(app, url, FeedModelOnMedia.ActionLogApp.POST, "");
        loadFeed(app, url);
        OnMediaActivityNew page = openComments(app, url);
        page.findViewById(R.id.img_over_flow).performClick();
        MessengerTestSupport.showing(org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(R.id.layout_options),
                app.getString(R.string.web_pop_copylink)).performClick();
        android.content.ClipboardManager clipboard = app.getSystemService(android.content.ClipboardManager.class);
        assertEquals(url, clipboard.getPrimaryClip().getItemAt(0).getText().toString());
    }

    /** The comment page of a held post, as the feed card's comment button opens it. */
    private static OnMediaActivityNew openComments(ApplicationController app, String url) {
        return Robolectric.buildActivity(OnMediaActivityNew.class, new Intent(app, OnMediaActivityNew.class)
                .putExtra("type_fragment", 9).putExtra("data", url).putExtra("feed_type", 0)).setup().get();
    }

    /**
     * The feed: a shared post's card shows its text, and once the first page is in, a card suggests
     * the accounts that the user does not follow.
     */
    @Test
    public void theFeedShowsAPostsTextAndSuggestsAccountsToFollow() throws Exception {
        Server.config("friend.suggest.enable", "1");
        MessengerTestSupport.login("+50937000126");
        ApplicationController app = MessengerTestSupport.login("+50937000125");
        try {
            app.getConfigBusiness().requestConfig(true);
            waitFor(() -> app.getAccountBusiness().isFriendSuggestEnabled());
            RecyclerView posts = openFeed(app, "a walk by the sea");
            String title = app.getString(R.string.onmedia_suggest_friends);
            waitFor(() -> {
                MessengerTestSupport.layOut(posts);
                return row(posts, title) != null;
            });
            RecyclerView people = row(posts, title).findViewById(R.id.recycler_view);
            java.util.List<String> suggested = new java.util.ArrayList<>();
            for (com.jalrolix.mocha.database.model.UserInfo user
                    : ((com.jalrolix.mocha.adapter.onmedia.SuggestFriendAdapter) people.getAdapter()).getItems()) {
                suggested.add(user.getMsisdn());
            }
            assertTrue(suggested.contains("+50937000126"));
            assertFalse("not the user", suggested.contains("+50937000125"));
        } finally {
            Server.config("friend.suggest.enable", null);
            app.getConfigBusiness().requestConfig(true);
            waitFor(() -> !app.getAccountBusiness().isFriendSuggestEnabled());
        }
    }

    /**
     * A card's comment button opens the post's comments ready to type; the new comment shows in the
     * card's counts once that page closes. "Share" in the card's options shares the post on.
     */
    @Test
    public void aCardsCommentsAndShareReachThePost() throws Exception {
        ApplicationController app = MessengerTestSupport.login("+50937000127");
        RecyclerView posts = openFeed(app, "lunch at noon");
        row(posts, "lunch at noon").findViewById(R.id.btn_comment).performClick();
        Intent opened = org.robolectric.Shadows.shadowOf((android.app.Activity) posts.getContext()).getNextStartedActivity();
        assertTrue(opened.getBooleanExtra("show_keyboard", false));
        org.robolectric.android.controller.ActivityController<OnMediaActivityNew> page =
                Robolectric.buildActivity(OnMediaActivityNew.class, opened).setup();
        ((EditText) page.get().findViewById(R.id.person_chat_detail_input_text)).setText("looks good");
        page.get().findViewById(R.id.person_chat_detail_send_reeng_text).performClick();
        page.pause().stop();
        String commented = app.getString(R.string.onmedia_feed_counts, 0, 1, 0);
        waitFor(() -> {
            MessengerTestSupport.layOut(posts);
            return shows(row(posts, "lunch at noon"), commented);
        });

        assertTrue(choose(posts, "lunch at noon", R.string.share));
        String shared = app.getString(R.string.onmedia_feed_counts, 0, 1, 1);
        waitFor(() -> {
            MessengerTestSupport.layOut(posts);
            return row(posts, shared) != null;
        });
    }

    /**
     * A card's like button likes the post, on the feed and on the user's own profile (the home's
     * avatar opens it), whose comment button opens the post's comments too.
     */
    @Test
    public void aCardsLikeButtonLikesThePostOnTheFeedAndOnTheProfile() throws Exception {
        ApplicationController app = MessengerTestSupport.login("+50937002150");
        String kite = "http://mocha.test/kite/" + System.nanoTime();
        String boat = "http://mocha.test/boat/" + System.nanoTime();
        act(app, kite, FeedModelOnMedia.ActionLogApp.POST, "a kite over the hills");
        act(app, boat, FeedModelOnMedia.ActionLogApp.POST, "a boat in the bay");
        RecyclerView posts = openFeed(app);
        waitFor(() -> {
            MessengerTestSupport.layOut(posts);
            return row(posts, "a kite over the hills") != null;
        });
        row(posts, "a kite over the hills").findViewById(R.id.btn_like).performClick();
        waitFor(() -> {
            try {
                return loadFeed(app, kite).getIsLike() == 1;
            } catch (Exception e) {
                throw new AssertionError(e);
            }
        });

        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        waitFor(app.getAvatarBusiness()::isDataReady);
        home.findViewById(R.id.iv_profile_avatar).performClick();
        android.app.Activity profile = Robolectric.buildActivity(com.jalrolix.mocha.activity.ProfileActivity.class,
                org.robolectric.Shadows.shadowOf(home).getNextStartedActivity()).setup().get();
        RecyclerView list = profile.findViewById(R.id.recycler_view);
        waitFor(() -> {
            MessengerTestSupport.layOut(list);
            return row(list, "a boat in the bay") != null;
        });
        row(list, "a boat in the bay").findViewById(R.id.btn_like).performClick();
        waitFor(() -> {
            try {
                return loadFeed(app, boat).getIsLike() == 1;
            } catch (Exception e) {
                throw new AssertionError(e);
            }
        });
        assertEquals(1, loadFeed(app, boat).getFeedContent().getCountLike());
        waitFor(() -> {
            MessengerTestSupport.layOut(list);
            return row(list, "a boat in the bay") != null;
        });
        row(list, "a boat in the bay").findViewById(R.id.btn_comment).performClick();
        Intent opened = org.robolectric.Shadows.shadowOf(profile).getNextStartedActivity();
        assertEquals(9, opened.getIntExtra("type_fragment", 0));
        assertEquals(boat, opened.getStringExtra("data"));
    }

    /**
     * The comment page with only a post's row id and its preview, or only the post's address to look
     * up (the arguments of CommentStatusFragment.newInstanceWithType), loads the post from the server,
     * then its comments.
     */
    @Test
    public void theCommentPageLoadsAPostByItsRowIdOrByItsAddress() throws Exception {
        ApplicationController app = MessengerTestSupport.login("+50937000128");
        String url = "http://mocha.test/view/" + System.nanoTime();
        String rowId = new org.json.JSONObject(act(app, url, FeedModelOnMedia.ActionLogApp.POST, "")).getString("base64RowID");
        act(app, url, FeedModelOnMedia.ActionLogApp.COMMENT, "first light");
        app.getMochaBusiness().setFeedList(new java.util.ArrayList<>());

        for (Intent asked : new Intent[]{
                new Intent(app, OnMediaActivityNew.class).putExtra("row_id", rowId).putExtra("show_preview", true),
                new Intent(app, OnMediaActivityNew.class).putExtra("get_detail_url", true)}) {
            OnMediaActivityNew page = Robolectric.buildActivity(OnMediaActivityNew.class,
                    asked.putExtra("type_fragment", 9).putExtra("data", url)).setup().get();
            RecyclerView comments = page.findViewById(R.id.list_comment_onmedia);
            waitFor(() -> shows(comments, "first light"));
        }
    }

    /**
     * A picture of an album post opens the viewer with the post's likes; liked there, its comments
     * page shows the post as the viewer left it.
     */
    @Test
    public void anAlbumPicturesCommentsShowThePostAsTheViewerLeftIt() throws Exception {
        ApplicationController app = MessengerTestSupport.login("+50937000129");
        String id = "pic" + System.nanoTime();
        AtomicReference<String> uploaded = new AtomicReference<>();
        new WSOnMedia(app).uploadAlbumToOnMedia(new java.util.ArrayList<>(java.util.Arrays.asList(id + "a", id + "b")),
                "profile_album", uploaded::set, null);
        waitFor(() -> uploaded.get() != null);
        RecyclerView posts = openFeed(app);
        View[] picture = {null};
        waitFor(() -> { // the newest post's picture
            MessengerTestSupport.layOut(posts);
            for (int i = posts.getChildCount() - 1; i >= 0; i--) {
                View image = posts.getChildAt(i).findViewById(R.id.iv_image);
                if (image != null && image.getVisibility() == View.VISIBLE) picture[0] = image;
            }
            return picture[0] != null;
        });
        picture[0].performClick();
        com.jalrolix.mocha.activity.OnMediaViewImageActivity viewer = Robolectric.buildActivity(
                com.jalrolix.mocha.activity.OnMediaViewImageActivity.class,
                org.robolectric.Shadows.shadowOf((android.app.Activity) posts.getContext()).getNextStartedActivity()).setup().get();
        View time = viewer.findViewById(R.id.tvw_ab_time);
        waitFor(() -> time.getVisibility() == View.VISIBLE); // the picture's post has come
        viewer.findViewById(R.id.img_like_feed).performClick();
        viewer.findViewById(R.id.img_comment_feed).performClick();
        OnMediaActivityNew page = Robolectric.buildActivity(OnMediaActivityNew.class,
                org.robolectric.Shadows.shadowOf(viewer).getNextStartedActivity()).setup().get();
        android.widget.ImageView liked = page.findViewById(R.id.img_like_content_ab);
        assertEquals(R.drawable.ic_onmedia_like_press, org.robolectric.Shadows.shadowOf(liked.getDrawable()).getCreatedFromResId());
    }

    /** The feed's last first page is kept: a new start with the server out of reach shows its posts. */
    @Test
    public void theFeedShowsItsLastPageWhenTheServerIsOutOfReach() throws Exception {
        ApplicationController app = MessengerTestSupport.login("+50937000138");
        openFeed(app, "boats at dawn");
        org.robolectric.util.ReflectionHelpers.setField(app, "mochaBusiness", new com.jalrolix.mocha.business.ContentBusiness(app));
        java.net.ServerSocket closed = new java.net.ServerSocket(0, 1, java.net.InetAddress.getLoopbackAddress());
        closed.close();
        com.jalrolix.mocha.helper.PreferenceHelper.getInstance(app).setDomain("api", "http://"
                + closed.getInetAddress().getHostAddress() + ":" + closed.getLocalPort());
        try {
            RecyclerView posts = openFeed(app);
            waitFor(() -> {
                org.robolectric.shadows.ShadowLooper.idleMainLooper(300, java.util.concurrent.TimeUnit.MILLISECONDS); // the cache shows 300 ms on
                MessengerTestSupport.layOut(posts);
                return row(posts, "boats at dawn") != null;
            });
        } finally {
            com.jalrolix.mocha.helper.PreferenceHelper.getInstance(app).setDomain("api", null);
        }
    }

    /** The feed's "What's on your mind?" opens the post editor: the post written there shows in a friend's feed at its next load. */
    @Test
    public void aPostWrittenFromTheFeedShowsInAFriendsFeed() throws Exception {
        ApplicationController app = MessengerTestSupport.login("+50937002101");
        OnMediaActivityNew editor = openEditor(openFeed(app), R.id.tvw_write_status);
        ((EditText) editor.findViewById(R.id.edit_status)).setText("first day at the new job");
        editor.findViewById(R.id.button_post).performClick();
        waitFor(editor::isFinishing);

        MessengerTestSupport.login("+50937002102");
        RecyclerView posts = openFeed(app);
        waitFor(() -> {
            MessengerTestSupport.layOut(posts);
            return row(posts, "first day at the new job") != null;
        });
    }

    /**
     * "Photo" has a picture picked from the gallery first, uploaded with the post, whose card in a friend's feed shows
     * that picture; a post with neither text nor picture is refused.
     */
    @Test
    public void aPhotoPostCarriesThePickedPictureAndAnEmptyPostIsRefused() throws Exception {
        ApplicationController app = MessengerTestSupport.login("+50937002103");
        OnMediaActivityNew editor = openEditor(openFeed(app), R.id.llPostPicture);
        org.robolectric.shadows.ShadowActivity.IntentForResult pick = org.robolectric.Shadows.shadowOf(editor).getNextStartedActivityForResult();
        assertEquals(com.jalrolix.mocha.activity.ImageBrowserActivity.class.getName(), pick.intent.getComponent().getClassName());
        editor.findViewById(R.id.button_post).performClick();
        assertEquals(app.getString(R.string.onmedia_post_empty), com.jalrolix.mocha.module.selfcare.SelfCareScreensTest.toast());
        assertFalse(editor.isFinishing());

        java.io.File picture = new java.io.File(app.getCacheDir(), "beach.png");
        try (java.io.FileOutputStream out = new java.io.FileOutputStream(picture)) {
            android.graphics.Bitmap.createBitmap(60, 40, android.graphics.Bitmap.Config.ARGB_8888).compress(android.graphics.Bitmap.CompressFormat.PNG, 100, out);
        }
        org.robolectric.Shadows.shadowOf(editor).receiveResult(pick.intent, android.app.Activity.RESULT_OK,
                new Intent().putStringArrayListExtra("data", new java.util.ArrayList<>(java.util.Collections.singletonList(picture.getPath()))));
        ((EditText) editor.findViewById(R.id.edit_status)).setText("at the beach");
        editor.findViewById(R.id.button_post).performClick();
        waitFor(editor::isFinishing);
        MessengerTestSupport.login("+50937391401");
        RecyclerView posts = openFeed(app);
        waitFor(() -> {
            MessengerTestSupport.layOut(posts);
            View post = row(posts, "at the beach");
            return post != null && loaded(post.findViewById(R.id.iv_image));
        });
    }

    /**
     * A page shared to the wall (as the share sheet posts it, with its preview) shows on its card with its title and
     * picture, and the card's "Copy link" copies the page's address; a post without a link offers no "Copy link".
     */
    @Test
    public void aSharedPagesCardShowsItsPictureAndCopiesItsLink() throws Exception {
        ApplicationController app = MessengerTestSupport.login("+50937391402");
        FeedContent page = new FeedContent();
        page.setItemType("social");
        page.setItemSubType("social_link");
        page.setLink("http://mocha.test/regatta/" + System.nanoTime());
        page.setItemName("The regatta is on");
        page.setImageUrl(Server.start() + "/ReengBackendBiz/sticker/image/2/1.png"); // a picture on this machine
        page.setContentStatus("see you there");
        String url = app.getMochaBusiness().generateUrl();
        AtomicReference<String> posted = new AtomicReference<>();
        new WSOnMedia(app).logAppV6(url, "", page, FeedModelOnMedia.ActionLogApp.POST, "", "", "", null, posted::set, null);
        waitFor(() -> posted.get() != null);
        RecyclerView posts = openFeed(app, "no link here");
        assertFalse(choose(posts, "no link here", R.string.onmedia_copy_link));
        waitFor(() -> {
            MessengerTestSupport.layOut(posts);
            View card = row(posts, "see you there");
            return card != null && shows(card, "The regatta is on") && loaded(card.findViewById(R.id.iv_image));
        });
        assertTrue(choose(posts, "see you there", R.string.onmedia_copy_link));
        android.content.ClipboardManager clipboard = app.getSystemService(android.content.ClipboardManager.class);
        assertEquals(page.getLink(), clipboard.getPrimaryClip().getItemAt(0).getText().toString());
    }

    /** The image view shows a loaded picture, not the placeholder (nor the error picture, the same one). */
    private static boolean loaded(android.widget.ImageView image) {
        return image.getDrawable() instanceof android.graphics.drawable.BitmapDrawable
                && org.robolectric.Shadows.shadowOf(image.getDrawable()).getCreatedFromResId() != R.drawable.df_image_home;
    }

    /** "Edit" in the options of one's own post opens the editor with its text; the changed text replaces it, with no second post. */
    @Test
    public void anEditedPostShowsItsNewTextInPlace() throws Exception {
        ApplicationController app = MessengerTestSupport.login("+50937002105");
        OnMediaActivityNew editor = openFromOptions(openFeed(app, "dinner at eight"), "dinner at eight", R.string.edit);
        EditText status = editor.findViewById(R.id.edit_status);
        assertEquals("dinner at eight", status.getText().toString());
        status.setText("dinner at nine");
        editor.findViewById(R.id.button_post).performClick();
        waitFor(editor::isFinishing);
        RecyclerView posts = openFeed(app);
        waitFor(() -> {
            MessengerTestSupport.layOut(posts);
            return row(posts, "dinner at nine") != null;
        });
        assertEquals(null, row(posts, "dinner at eight"));
    }

    /** "Write about this" on a friend's shared page posts the user's text with that page as a post of its own; the friend's post stays. */
    @Test
    public void writingAboutAFriendsPostSharesItsContentWithTheText() throws Exception {
        ApplicationController app = MessengerTestSupport.login("+50937002106");
        FeedContent page = new FeedContent();
        page.setUrl("http://mocha.test/harbour/" + System.nanoTime());
        page.setItemType("news");
        page.setItemName("The harbour reopens");
        AtomicReference<String> posted = new AtomicReference<>();
        new WSOnMedia(app).logAppV6(page.getUrl(), "", page, FeedModelOnMedia.ActionLogApp.POST, "worth a read", "", "", null, posted::set, null);
        waitFor(() -> posted.get() != null);
        MessengerTestSupport.login("+50937002107");
        OnMediaActivityNew editor = openFromOptions(openFeed(app), "worth a read", R.string.onmedia_write_about);
        ((EditText) editor.findViewById(R.id.edit_status)).setText("wish I was there");
        editor.findViewById(R.id.button_post).performClick();
        waitFor(editor::isFinishing);

        MessengerTestSupport.login("+50937002106");
        RecyclerView posts = openFeed(app);
        waitFor(() -> {
            MessengerTestSupport.layOut(posts);
            View post = row(posts, "wish I was there");
            return post != null && shows(post, "The harbour reopens") && row(posts, "worth a read") != null;
        });
    }

    /** "Report" on a friend's card is taken by the server; a report of a post the server doesn't have fails. */
    @Test
    public void aFriendsPostIsReportedAndAPostTheServerLacksIsNot() throws Exception {
        ApplicationController app = MessengerTestSupport.login("+50937002108");
        String url = "http://mocha.test/rumour/" + System.nanoTime();
        act(app, url, FeedModelOnMedia.ActionLogApp.POST, "a rumour");
        MessengerTestSupport.login("+50937002109");
        RecyclerView posts = openFeed(app);
        choose(posts, "a rumour", R.string.onmedia_report);
        waitFor(() -> app.getString(R.string.onmedia_action_success).equals(com.jalrolix.mocha.module.selfcare.SelfCareScreensTest.toast()));

        app.getMochaBusiness().getFeedByUrl(url).getFeedContent().setUrl("http://mocha.test/gone/" + System.nanoTime());
        choose(posts, "a rumour", R.string.onmedia_report);
        waitFor(() -> app.getString(R.string.e601_error_but_undefined).equals(com.jalrolix.mocha.module.selfcare.SelfCareScreensTest.toast()));
    }

    /** "Unfollow" on a friend's card removes it, and the friend's posts are gone from the feed's next load. */
    @Test
    public void anUnfollowedAuthorsPostsLeaveTheFeed() throws Exception {
        ApplicationController app = MessengerTestSupport.login("+50937002110");
        act(app, "http://mocha.test/rant/" + System.nanoTime(), FeedModelOnMedia.ActionLogApp.POST, "more rants");
        act(app, "http://mocha.test/rant/" + System.nanoTime(), FeedModelOnMedia.ActionLogApp.POST, "a rant");
        MessengerTestSupport.login("+50937002111");
        RecyclerView posts = openFeed(app);
        choose(posts, "a rant", R.string.onmedia_unfollow);
        waitFor(() -> {
            MessengerTestSupport.layOut(posts);
            return row(posts, "a rant") == null;
        });
        assertEquals(app.getString(R.string.onmedia_unfollow_success), com.jalrolix.mocha.module.selfcare.SelfCareScreensTest.toast());

        openFeed(app, "still here");
        for (FeedModelOnMedia feed : app.getMochaBusiness().getFeedList()) {
            assertFalse(feed.getUserInfo() != null && "+50937002110".equals(feed.getUserInfo().getMsisdn()));
        }
    }

    /** "Delete" on the user's own card takes the card off, and the post off the server: no later load of the feed, nor a friend's, has it. */
    @Test
    public void aDeletedPostLeavesTheFeedAndAFriendsFeed() throws Exception {
        ApplicationController app = MessengerTestSupport.login("+50937002112");
        String url = "http://mocha.test/oops/" + System.nanoTime();
        act(app, url, FeedModelOnMedia.ActionLogApp.POST, "wrong photo, sorry");
        RecyclerView posts = openFeed(app);
        assertTrue(choose(posts, "wrong photo, sorry", R.string.delete));
        waitFor(() -> {
            MessengerTestSupport.layOut(posts);
            return row(posts, "wrong photo, sorry") == null;
        });
        waitFor(() -> { // the card leaves at once; the server's answer shows nowhere
            try {
                return loadFeed(app, url) == null;
            } catch (Exception e) {
                throw new AssertionError(e);
            }
        });
        openFeed(app, "the right photo");
        assertEquals(null, app.getMochaBusiness().getFeedByUrl(url));
        MessengerTestSupport.login("+50937002113");
        openFeed(app, "nice weather");
        assertEquals(null, app.getMochaBusiness().getFeedByUrl(url));
    }

    /** The post editor as an option (by its label) of the feed's card that shows the text opens it. */
    private static OnMediaActivityNew openFromOptions(RecyclerView feed, String text, int option) throws Exception {
        choose(feed, text, option);
        Intent opened = org.robolectric.Shadows.shadowOf((android.app.Activity) feed.getContext()).getNextStartedActivity();
        return Robolectric.buildActivity(OnMediaActivityNew.class, opened).setup().get();
    }

    /** Taps the option (by its label) of the feed's card that shows the text; false when the card offers none such. */
    public static boolean choose(RecyclerView feed, String text, int option) throws Exception {
        waitFor(() -> {
            MessengerTestSupport.layOut(feed);
            return row(feed, text) != null;
        });
        row(feed, text).findViewById(R.id.btn_option).performClick();
        androidx.appcompat.app.AlertDialog menu = (androidx.appcompat.app.AlertDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog();
        android.widget.ListView options = menu.getListView();
        for (int i = 0; i < options.getAdapter().getCount(); i++) {
            if (feed.getContext().getString(option).equals(options.getAdapter().getItem(i))) {
                options.performItemClick(null, i, i);
                return true;
            }
        }
        menu.dismiss();
        return false;
    }

    /** The post editor as the feed's header (this view of it) opens it. */
    private static OnMediaActivityNew openEditor(RecyclerView feed, int header) throws Exception {
        waitFor(() -> {
            MessengerTestSupport.layOut(feed);
            return feed.findViewById(header) != null;
        });
        feed.findViewById(header).performClick();
        Intent opened = org.robolectric.Shadows.shadowOf((android.app.Activity) feed.getContext()).getNextStartedActivity();
        return Robolectric.buildActivity(OnMediaActivityNew.class, opened).setup().get();
    }

    /** The feed as the home's feed entry opens it: its list of posts. */
    private static RecyclerView openFeed(ApplicationController app) {
        return Robolectric.buildActivity(com.jalrolix.mocha.module.ModuleActivity.class, new Intent(app,
                com.jalrolix.mocha.module.ModuleActivity.class).putExtra("TYPE", 14)).setup().get().findViewById(R.id.list_feed_onmedia);
    }

    /** Shares a post with the text, then opens the feed until its card shows. */
    private static RecyclerView openFeed(ApplicationController app, String text) throws Exception {
        act(app, "http://mocha.test/note/" + System.nanoTime(), FeedModelOnMedia.ActionLogApp.POST, text);
        RecyclerView posts = openFeed(app);
        waitFor(() -> {
            MessengerTestSupport.layOut(posts);
            return row(posts, text) != null;
        });
        return posts;
    }

    /** The list's row that shows the text; null when none does. */
    private static View row(RecyclerView list, String text) {
        for (int i = 0; i < list.getChildCount(); i++) {
            if (shows(list.getChildAt(i), text)) return list.getChildAt(i);
        }
        return null;
    }

    private static boolean shows(View v, String text) {
        if (v instanceof TextView && ((TextView) v).getText().toString().contains(text)) return true;
        if (v instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) {
                if (shows(((android.view.ViewGroup) v).getChildAt(i), text)) return true;
            }
        }
        return false;
    }
}
