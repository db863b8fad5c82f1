/*
 * Drives the picture-editing flow end to end through real screens. A friend's queue collects the
 * packets that reach them, and two received pictures are stored in a thread. The chat is opened
 * and the last row's picture is tapped to start the preview. From the preview's options the editor
 * is launched for a result, a text is added with the text dialog, and the edited picture is sent.
 * The editor's result is handed back to the preview, and the test waits until an image packet
 * reaches the friend.
 */
package com.jalrolix.mocha.module.chat.editimage;

import static com.jalrolix.mocha.MessengerTestSupport.friend;
import static com.jalrolix.mocha.MessengerTestSupport.layOut;
import static com.jalrolix.mocha.MessengerTestSupport.login;
import static com.jalrolix.mocha.MessengerTestSupport.openChat;
import static com.jalrolix.mocha.MessengerTestSupport.shown;
import static com.jalrolix.mocha.MessengerTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.viewpager.widget.ViewPager;

import app.core.base.data.constant.MessageConstants;

import com.jalrolix.mocha.activity.ChatActivity;
import com.jalrolix.mocha.activity.PreviewImageActivity;
import com.jalrolix.mocha.app.ApplicationController;
import com.jalrolix.mocha.database.model.ReengMessage;
import com.jalrolix.mocha.database.model.ThreadMessage;
import com.jalrolix.mocha.module.chat.editimage.text.TextEditorDialogFragment;
import com.vtg.app.mynatcom.R;

import org.jivesoftware.smack.w.MessagePacket;
import com.jalrolix.mocha.MessengerTestSupport;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.LinkedBlockingQueue;

/** A picture tapped in a chat opens its preview; its edit item puts a text on it in the photo editor and the edited picture is sent to the friend. */
@RunWith(RobolectricTestRunner.class)
@Config(application = ApplicationController.class)
public class EditImageActivityTest {
    /**
     * Runs after every test, including failed ones, so each test starts without the threads an
     * earlier test left behind.
     */
    @After
    public void dropThreads() {
        MessengerTestSupport.dropThreads();
    }


    /** A picture the friend 0901000152 sent to 0901000151: downloaded to the path, or still at the link on the server. */
    private static void received(ThreadMessage thread, String path, String link, int status) {
        // The message is inserted through the message business, so the chat reads it as it would
        // read a stored message. The status is used exactly as the caller gives it.
        ReengMessage image = new ReengMessage();
        image.setMessageType(MessageConstants.MessageType.image);
        image.setDirection(MessageConstants.MessageDirection.received);
        image.setSender("0901000152");
        image.setReceiver("0901000151");
        image.setFilePath(path);
        image.setDirectLinkMedia(link);
        image.setStatus(status);
        image.setTime(System.currentTimeMillis());
        MessengerTestSupport.app().getMessageBusiness().insertNewMessageToDB(thread, image);
    }

    @Test
    public void anEditedPictureIsSentInTheChat() throws Exception {
        // The queue is handed to friend; the test later waits for it to be non-empty and reads the
        // first packet's subtype.
        LinkedBlockingQueue<MessagePacket> got = new LinkedBlockingQueue<>();
        friend("0901000152", got);
        ApplicationController app = login("0901000151");
        ThreadMessage thread = app.getMessageBusiness().findExistingOrCreateNewThread("0901000152");
        // a picture still on the server (the preview pages it by its link) and one downloaded
        received(thread, null, "/file/pending.png", 5);
        // Writes a real 60 by 40 PNG into the cache directory, so the downloaded message points at
        // a file that can be decoded. The quality value 100 has no effect for lossless PNG.
        File picture = new File(app.getCacheDir(), "view.png");
        try (FileOutputStream out = new FileOutputStream(picture)) {
            Bitmap.createBitmap(60, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // This picture is inserted after the pending one, so it is the chat's last row that the
        // test taps.
        received(thread, picture.getAbsolutePath(), null, 4);

        ChatActivity chat = openChat(thread);
        ListView rows = chat.findViewById(R.id.thread_detail_list);
        // A ListView has no child rows until it has been measured and laid out, so getChildAt
        // would find nothing before this call.
        layOut(rows);
        rows.getChildAt(rows.getChildCount() - 1).findViewById(R.id.message_received_border_bgr).performClick();
        // The preview is built from the intent the chat started. setup runs it through create,
        // start and resume before its views are queried.
        PreviewImageActivity preview = Robolectric.buildActivity(PreviewImageActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
        ViewPager pages = shown(preview).getView().findViewById(R.id.preview_image_view_pager);
        // Both messages are paged, including the one that has only a link and no local file.
        assertEquals(2, pages.getAdapter().getCount());
        preview.findViewById(R.id.ab_more_btn).performClick();
        // The latest dialog is the options sheet opened by the more button. Its items are matched
        // by text, not by position, and every item that matches is clicked.
        ViewGroup items = ShadowDialog.getLatestDialog().findViewById(R.id.layout_options);
        for (int i = 0; i < items.getChildCount(); i++) {
            if (app.getString(R.string.edit).contentEquals(((TextView) items.getChildAt(i)).getText())) items.getChildAt(i).performClick();
        }
        // The preview starts the editor for a result. The same intent is kept so that the result
        // can be delivered back against it.
        Intent edit = shadowOf(preview).getNextStartedActivityForResult().intent;
        EditImageActivity editor = Robolectric.buildActivity(EditImageActivity.class, edit).setup().get();

        editor.findViewById(R.id.iv_text).performClick();
        // The text dialog is shown through a fragment transaction, which runs only when the main
        // looper is idled. Without this step the tag lookup would return null.
        ShadowLooper.idleMainLooper();
        DialogFragment dialog = (DialogFragment) editor.getSupportFragmentManager().findFragmentByTag(TextEditorDialogFragment.TAG);
        // The form's first child is taken as the text field and its last child as the confirm
        // button, so a change in the dialog's layout order breaks these casts.
        ViewGroup form = (ViewGroup) dialog.getView();
        ((EditText) form.getChildAt(0)).setText("wish you were here");
        ((Button) form.getChildAt(form.getChildCount() - 1)).performClick();
        editor.findViewById(R.id.iv_send).performClick();
        // Saving and finishing happen after the send tap returns, so the test waits for the editor
        // to finish before reading its result.
        waitFor(editor::isFinishing);

        Intent edited = shadowOf(editor).getResultIntent();
        assertEquals(Activity.RESULT_OK, shadowOf(editor).getResultCode());
        String path = edited.getStringExtra("image_path");
        // The edited picture must be written to a new, non-empty file, leaving the original path
        // unchanged.
        assertNotEquals(picture.getAbsolutePath(), path);
        assertTrue(new File(path).length() > 0);
        // Delivering the result to the preview starts the send. The friend's queue then receives
        // one image packet.
        shadowOf(preview).receiveResult(edit, Activity.RESULT_OK, edited);
        waitFor(() -> !got.isEmpty());
        assertEquals(MessagePacket.SubType.image, got.poll().getSubType());
    }
}
