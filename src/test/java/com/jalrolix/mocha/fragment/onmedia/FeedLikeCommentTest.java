package com.jalrolix.mocha.fragment.onmedia;

import static com.jalrolix.mocha.MessengerTestSupport.waitFor;
import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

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

/** A shared post of the social feed: its comment page likes it and comments on it; the feed server keeps both. */
@RunWith(RobolectricTestRunner.class)
@Config(application = ApplicationController.class)
public class FeedLikeCommentTest {

    private static FeedModelOnMedia loadFeed(ApplicationController app, String url) throws Exception {
        AtomicReference<RestAllFeedsModel> page = new AtomicReference<>();
        new WSOnMedia(app).getFeedOnMedia("", 0, page::set, null);
        waitFor(() -> page.get() != null);
        app.getMochaBusiness().setFeedList(page.get().getData());
        return app.getMochaBusiness().getFeedByUrl(url);
    }

    /** Shares the page at url as a post with the status; the server's answer. */
    private static String share(ApplicationController app, String url, String status) throws Exception {
        AtomicReference<String> posted = new AtomicReference<>();
        new WSOnMedia(app).logAppV6(url, "", social(url), FeedModelOnMedia.ActionLogApp.POST, status, "", "", null, posted::set, null);
        waitFor(() -> posted.get() != null);
        return posted.get();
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
        share(app, url, "");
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
        page.findViewById(R.id.img_like_content_ab).performClick();
        waitFor(() -> {
            try {
                FeedModelOnMedia f = loadFeed(app, url);
                return f.getFeedContent().getCountComment() == 1 && f.getIsLike() == 1;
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

    /** Another user's comment on a post notifies its owner: the home's bell shows it and the post opens from its row id. */
    @Test
    public void aCommentOnAPostNotifiesItsOwnerAndThePostOpensFromTheNotification() throws Exception {
        ApplicationController app = MessengerTestSupport.login("+50937000123");
        String url = "http://mocha.test/trip/" + System.nanoTime();
        String rowId = new org.json.JSONObject(share(app, url, "my trip")).getString("base64RowID");

        MessengerTestSupport.login("+50937000124");
        AtomicReference<String> commented = new AtomicReference<>();
        new WSOnMedia(app).logAppV6(url, "", social(url), FeedModelOnMedia.ActionLogApp.COMMENT, "great shot", "", "", null, commented::set, null);
        waitFor(() -> commented.get() != null);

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
        rows.getChildAt(0).performClick();
        Intent post = org.robolectric.Shadows.shadowOf(notifications).getNextStartedActivity();
        assertEquals(9, post.getIntExtra("type_fragment", 0));
        assertEquals(url, post.getStringExtra("data"));

        // Opened from the notification, the comment page has only the row id: it loads the post, then its comments.
        app.getMochaBusiness().setFeedList(new java.util.ArrayList<>());
        OnMediaActivityNew page = Robolectric.buildActivity(OnMediaActivityNew.class, new Intent(app, OnMediaActivityNew.class)
                .putExtra("type_fragment", 9).putExtra("data", url).putExtra("row_id", rowId)).setup().get();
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
