/*
 * Five sent messages go straight into one thread through the message business. The test then opens
 * the chat, calls its right drawer's slide callback, taps the shared-media entry and builds
 * WarehouseActivity from the intent that tap started. It then checks what each tab holds. The two
 * images, the one text whose file path carries a URL, and the one file land in the pictures, links
 * and files tabs as 2, 1 and 1. The plain text without a file path appears in none of them.
 */
package com.jalrolix.mocha.fragment.contact.warehouse;

import static com.jalrolix.mocha.MessengerTestSupport.login;
import static com.jalrolix.mocha.MessengerTestSupport.openChat;
import static com.jalrolix.mocha.MessengerTestSupport.shown;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import app.core.base.data.constant.MessageConstants;
import app.core.base.data.constant.MessageConstants.MessageType;

import com.jalrolix.mocha.activity.ChatActivity;
import com.jalrolix.mocha.activity.WarehouseActivity;
import com.jalrolix.mocha.app.ApplicationController;
import com.jalrolix.mocha.database.model.ReengMessage;
import com.jalrolix.mocha.database.model.ThreadMessage;
import com.jalrolix.mocha.fragment.contact.warehouse.file.FileFragment;
import com.jalrolix.mocha.fragment.contact.warehouse.link.LinkFragment;
import com.jalrolix.mocha.fragment.contact.warehouse.picture.PictureFragment;
import com.vtg.app.mynatcom.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

/** A chat's shared media (from its settings drawer): its pictures, links and files, each in its tab. */
@RunWith(RobolectricTestRunner.class)
@Config(application = ApplicationController.class)
public class WarehouseMediaFragmentTest {

    /**
     * Builds a sent message of the given type with the given file path and inserts it through
     * insertNewMessageBeforeSend. For a link message, the file path carries the link's JSON.
     */
    private static void store(ApplicationController app, ThreadMessage thread, MessageType type, String filePath) {
        ReengMessage message = new ReengMessage();
        message.setMessageType(type);
        message.setDirection(MessageConstants.MessageDirection.send);
        message.setFilePath(filePath);
        message.setContent("shared");
        message.setTime(System.currentTimeMillis());
        app.getMessageBusiness().insertNewMessageBeforeSend(thread, 0, message);
    }

    /**
     * Finds the tab's fragment among the shared-media fragment's children (get() throws if
     * absent). It then measures and lays out the list, as at 480 by up to 2000, so that getChildAt
     * returns bound rows.
     */
    private static RecyclerView list(WarehouseActivity screen, Class<?> tab) {
        Fragment media = shown(screen);
        Fragment page = media.getChildFragmentManager().getFragments().stream().filter(tab::isInstance).findFirst().get();
        RecyclerView list = page.getView().findViewById(R.id.recycler_view);
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.AT_MOST));
        list.layout(0, 0, 480, list.getMeasuredHeight());
        return list;
    }

    @Test
    public void theChatsPicturesLinksAndFilesShowInTheirTabs() throws Exception {
        ApplicationController app = login("+50937000091");
        ThreadMessage thread = app.getMessageBusiness().findExistingOrCreateNewThread("+50937000092");
        store(app, thread, MessageType.image, "/sdcard/a.jpg");
        store(app, thread, MessageType.image, "/sdcard/b.jpg");
        // The link tab takes its title from the "url" field, not from "itemName"; the check at 218
        // relies on this.
        store(app, thread, MessageType.text, "{\"url\":\"https://example.org/page\",\"itemName\":\"A page\"}");
        store(app, thread, MessageType.text, null); // plain text: no link
        store(app, thread, MessageType.file, "/sdcard/notes.pdf");

        ChatActivity chat = openChat(thread);
        // The drawer callback is called directly with a half-open offset, and the main looper is
        // idled so posted work runs before the shared-media entry is tapped.
        chat.onDrawerSlide(chat.findViewById(R.id.activity_slide_menu_right_frame), 0.5f);
        ShadowLooper.idleMainLooper();
        chat.findViewById(R.id.layout_ware_house).performClick();
        Intent intent = shadowOf(chat).getNextStartedActivity();
        WarehouseActivity screen = Robolectric.buildActivity(WarehouseActivity.class, intent).setup().get();

        // getItemCount reads the adapter without layout; the title check at 218 needs the laid-out
        // child 0 that list() produces.
        assertEquals(2, list(screen, PictureFragment.class).getAdapter().getItemCount());
        RecyclerView links = list(screen, LinkFragment.class);
        assertEquals(1, links.getAdapter().getItemCount());
        assertEquals("https://example.org/page", ((TextView) links.getChildAt(0).findViewById(R.id.tv_title)).getText().toString());
        assertEquals(1, list(screen, FileFragment.class).getAdapter().getItemCount());
    }
}
