package com.jalrolix.mocha.module.share;

import static com.jalrolix.mocha.MessengerTestSupport.dropThreads;
import static com.jalrolix.mocha.MessengerTestSupport.friend;
import static com.jalrolix.mocha.MessengerTestSupport.login;
import static com.jalrolix.mocha.MessengerTestSupport.waitFor;
import static com.jalrolix.mocha.MessengerTestSupport.webPage;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.provider.ContactsContract;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.jalrolix.mocha.activity.ChatActivity;
import com.jalrolix.mocha.activity.ChooseContactActivity;
import com.jalrolix.mocha.activity.WebViewNewActivity;
import com.jalrolix.mocha.app.ApplicationController;
import com.jalrolix.mocha.business.ContactBusinessTest;
import com.jalrolix.mocha.database.model.ThreadMessage;
import com.jalrolix.mocha.database.model.onmedia.FeedModelOnMedia;
import com.jalrolix.mocha.database.model.onmedia.RestAllFeedsModel;
import com.jalrolix.mocha.helper.PreferenceHelper;
import com.jalrolix.mocha.module.selfcare.SelfCareScreensTest;
import com.jalrolix.mocha.restful.WSOnMedia;
import com.vtg.app.mynatcom.R;

import org.jivesoftware.smack.w.MessagePacket;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

/** Sharing a web page's link from the in-app browser: the contact picked in the share sheet (no chat with them yet), or in the number picker that its "new group" opens, gets it; "Post on your wall" posts it to the feed. */
@RunWith(RobolectricTestRunner.class)
@Config(application = ApplicationController.class)
public class ShareContentHelperTest {

    static boolean shows(View v, String text) {
        if (v instanceof TextView && text.contentEquals(((TextView) v).getText())) return true;
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            if (shows(((ViewGroup) v).getChildAt(i), text)) return true;
        }
        return false;
    }

    @After
    public void dropChats() {
        dropThreads();
    }

    @Test
    public void aPagesLinkSharedToAContactGoesOutInANewChat() throws Exception {
        Robolectric.setupContentProvider(ContactBusinessTest.PhoneBook.class, ContactsContract.AUTHORITY);
        LinkedBlockingQueue<MessagePacket> bobGot = new LinkedBlockingQueue<>();
        friend("+50937000052", bobGot); // Bob uses the app
        ApplicationController app = login("+50937000161");
        waitFor(app.getContactBusiness()::isSyncDone);
        dropThreads(); // no chat with Bob yet
        String url = "http://127.0.0.1/news/1";
        WebViewNewActivity page = Robolectric.buildActivity(WebViewNewActivity.class, new Intent(app, WebViewNewActivity.class)
                .putExtra("data", url).putExtra("webview_on_media", true)).setup().get();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        page.findViewById(R.id.button_share_content).performClick();

        Dialog sheet = ShadowDialog.getLatestDialog();
        RecyclerView list = sheet.findViewById(R.id.recycler_view);
        View[] bob = new View[1];
        waitFor(() -> {
            list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.AT_MOST));
            list.layout(0, 0, 480, list.getMeasuredHeight());
            for (int i = 0; i < list.getChildCount(); i++) if (shows(list.getChildAt(i), "Bob")) bob[0] = list.getChildAt(i);
            return bob[0] != null;
        });
        bob[0].findViewById(R.id.button_action).performClick();
        sheet.dismiss();

        // What an earlier test sent Bob while he was away may come first.
        waitFor(() -> bobGot.stream().anyMatch(m -> url.equals(m.getBody())));
        MessagePacket got = bobGot.stream().filter(m -> url.equals(m.getBody())).findFirst().get();
        ThreadMessage chat = app.getMessageBusiness().findExistingSoloThread("+50937000052");
        assertEquals(url, app.getMessageBusiness().findMessageInThreadByPacketId(chat, got.getPacketId()).getContent());
    }

    /** "Post on your wall" for a page that the feed server reads: the sheet previews its title, and the post carries its title, description, link and picture. */
    @Test
    public void aPagesPreviewShowsItsTitleAndThePostCarriesIt() throws Exception {
        ApplicationController app = login("+50937003901");
        String url = webPage("<html><head><title>Harbour news</title><meta property=\"og:title\" content=\"Ferry times change\">"
                + "<meta name=\"description\" content=\"The morning ferry leaves at 7.\"><meta property=\"og:image\" content=\"/img/ferry.png\"></head></html>");
        FeedModelOnMedia post = postOnWall(app, "+50937003901", url, editor -> editor.findViewById(R.id.layout_preview_content).getVisibility() == View.VISIBLE
                && "Ferry times change".equals(((TextView) editor.findViewById(R.id.tv_title_content)).getText().toString()));
        assertEquals("Ferry times change", post.getFeedContent().getItemName());
        assertEquals("The morning ferry leaves at 7.", post.getFeedContent().getDescription());
        assertEquals(url, post.getFeedContent().getLink());
        assertEquals(url.replace("/news/page.html", "/img/ferry.png"), post.getFeedContent().getImageUrl());
    }

    /** "Post on your wall" in a page's share sheet: the feed server takes the post, at an address of its own on the app's server. No page is served at the address, so its preview is an error answer and the editor keeps the bare link. */
    @Test
    public void aPagePostedOnTheWallGetsAnAddressOfItsOwn() throws Exception {
        ApplicationController app = login("+50937002104");
        String url = "http://127.0.0.1/news/3";
        // the link shows once its preview is asked for
        FeedModelOnMedia post = postOnWall(app, "+50937002104", url, editor -> ((TextView) editor.findViewById(R.id.edit_status)).getText().length() > 0);
        assertEquals(url, post.getFeedContent().getContentStatus());
        assertTrue(post.getFeedContent().getUrl().startsWith(PreferenceHelper.getInstance(app).getDomain() + "/"));
    }

    /** Posts the page on the wall from its share sheet once the sheet's editor is ready: the post that the feed server then holds for the number. */
    private static FeedModelOnMedia postOnWall(ApplicationController app, String number, String url, java.util.function.Predicate<Dialog> ready) throws Exception {
        WebViewNewActivity page = Robolectric.buildActivity(WebViewNewActivity.class, new Intent(app, WebViewNewActivity.class)
                .putExtra("data", url).putExtra("webview_on_media", true)).setup().get();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        page.findViewById(R.id.button_share_content).performClick();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        ShadowDialog.getLatestDialog().findViewById(R.id.button_post_on_social).performClick();
        Dialog editor = ShadowDialog.getLatestDialog();
        waitFor(() -> ready.test(editor));
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        editor.findViewById(R.id.button_post).performClick();
        waitFor(() -> app.getString(R.string.share_content_successfully).equals(SelfCareScreensTest.toast()));

        AtomicReference<RestAllFeedsModel> feed = new AtomicReference<>();
        new WSOnMedia(app).getFeedOnMedia("", 0, feed::set, null);
        waitFor(() -> feed.get() != null);
        return feed.get().getData().stream().filter(f -> number.equals(f.getUserInfo().getMsisdn())).findFirst().get();
    }

    /** The sheet's "new group" hands the link to the number picker (ChooseMultiNumberFragment): one contact picked gets it, and the chat opens. */
    @Test
    public void aLinkSharedThroughTheNumberPickerToOneContactStartsTheChat() throws Exception {
        Robolectric.setupContentProvider(ContactBusinessTest.PhoneBook.class, ContactsContract.AUTHORITY);
        LinkedBlockingQueue<MessagePacket> bobGot = new LinkedBlockingQueue<>();
        friend("+50937000052", bobGot);
        ApplicationController app = login("+50937000162");
        waitFor(app.getContactBusiness()::isSyncDone);
        String url = "http://127.0.0.1/news/2";
        WebViewNewActivity page = Robolectric.buildActivity(WebViewNewActivity.class, new Intent(app, WebViewNewActivity.class)
                .putExtra("data", url).putExtra("webview_on_media", true)).setup().get();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        page.findViewById(R.id.button_share_content).performClick();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS); // the buttons take taps 800 ms apart
        ShadowDialog.getLatestDialog().findViewById(R.id.button_new_group).performClick();
        Intent pick = shadowOf(page).getNextStartedActivity();
        ChooseContactActivity picker = Robolectric.buildActivity(ChooseContactActivity.class, pick).setup().get();
        ShadowLooper.idleMainLooper();
        RecyclerView list = picker.findViewById(R.id.fragment_choose_number_listview);
        View[] bob = new View[1];
        waitFor(() -> {
            list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.AT_MOST));
            list.layout(0, 0, 480, list.getMeasuredHeight());
            for (int i = 0; i < list.getChildCount(); i++) if (shows(list.getChildAt(i), "Bob")) bob[0] = list.getChildAt(i);
            return bob[0] != null;
        });
        bob[0].performClick();
        picker.findViewById(R.id.ab_agree_text).performClick();

        waitFor(() -> bobGot.stream().anyMatch(m -> url.equals(m.getBody())));
        Intent chat = shadowOf(picker).getNextStartedActivity();
        assertEquals(ChatActivity.class.getName(), chat.getComponent().getClassName());
        assertEquals(app.getMessageBusiness().findExistingSoloThread("+50937000052").getId(), chat.getIntExtra("id", -1));
    }
}
