/*
 * Stores messages of many kinds straight into the database and checks how the chat's list adapter
 * renders each one. A table pairs each message type and direction with the text the row must show
 * and the simple class name of the view holder it should get. A second test lays out the chat with
 * real text measurement to check how a very long file name is shortened. An @After hook drops all
 * threads so the stored messages do not leak into other tests.
 */
package com.jalrolix.mocha.adapter;

import static com.jalrolix.mocha.MessengerTestSupport.login;
import static com.jalrolix.mocha.MessengerTestSupport.openChat;
import static com.jalrolix.mocha.MessengerTestSupport.shown;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import app.core.base.data.constant.MessageConstants.MessageDirection;
import app.core.base.data.constant.MessageConstants.MessageType;

import com.jalrolix.mocha.activity.ChatActivity;
import com.jalrolix.mocha.app.ApplicationController;
import com.jalrolix.mocha.database.model.ReengMessage;
import com.jalrolix.mocha.database.model.ThreadMessage;
import com.vtg.app.mynatcom.R;

import com.jalrolix.mocha.MessengerTestSupport;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.util.ArrayList;
import java.util.List;

/** Each kind of message stored in a thread shows in the chat in its own row, with what it carries. */
@RunWith(RobolectricTestRunner.class)
@Config(application = ApplicationController.class)
public class BaseThreadAdapterTest {
    /**
     * Runs after every test, so threads and messages stored here are gone before the next test
     * starts.
     */
    @After
    public void dropThreads() {
        MessengerTestSupport.dropThreads();
    }


    @Test
    public void eachKindOfStoredMessageShowsInItsOwnRow() throws Exception {
        ApplicationController app = login("0901000101");
        ThreadMessage thread = app.getMessageBusiness().findExistingOrCreateNewThread("0901000102");
        // Each entry holds message type, direction, text used as both content and file name, and
        // the expected holder's simple class name; an empty text means there is no shown text to
        // check.
        Object[][] kinds = {
                {MessageType.text, MessageDirection.received, "hi there", "ReceivedTextHolder"},
                {MessageType.text, MessageDirection.send, "hello back", "TextSendHolder"},
                {MessageType.image, MessageDirection.received, "", "ImageReceivedHolder"},
                {MessageType.image, MessageDirection.send, "", "ImageSendHolder"},
                {MessageType.shareVideo, MessageDirection.received, "", "ShareVideoHolder"},
                {MessageType.file, MessageDirection.received, "report.pdf", "ReceivedFileHolder"},
                {MessageType.file, MessageDirection.send, "notes.txt", "FileSendHolder"},
                {MessageType.voicemail, MessageDirection.received, "", "ReceivedVoicemailHolder"},
                {MessageType.voiceSticker, MessageDirection.received, "", "ReceivedVoiceStickerHolder"},
                {MessageType.shareContact, MessageDirection.received, "Anna Friend", "ShareContactHolder"},
                {MessageType.shareLocation, MessageDirection.received, "Central Park", "ShareLocationHolder"},
                {MessageType.poll_create, MessageDirection.received, "", "PollHolder"},
                {MessageType.call, MessageDirection.received, "", "CallReceivedHolder"},
                {MessageType.transfer_umoney, MessageDirection.received, "", "ReceivedUpointHolder"},
                {MessageType.notification, MessageDirection.received, "Anna joined the group", "NotificationMessageHolder"},
        };
        // Timestamps start a minute back and grow by 1000 ms per entry, so the chat lists the
        // messages in table order.
        long time = System.currentTimeMillis() - 60000;
        for (Object[] kind : kinds) {
            ReengMessage m = new ReengMessage();
            m.setMessageType((MessageType) kind[0]);
            m.setDirection((MessageDirection) kind[1]);
            // Sender and receiver swap with the direction, so a sent message comes from the
            // logged-in number and a received one from the other party.
            m.setSender(kind[1] == MessageDirection.send ? "0901000101" : "0901000102");
            m.setReceiver(kind[1] == MessageDirection.send ? "0901000102" : "0901000101");
            // The same string goes into content and file name, so file rows and text rows alike
            // have the value to show.
            m.setContent((String) kind[2]);
            m.setFileName((String) kind[2]);
            m.setThreadId(thread.getId());
            // The packet id joins type and direction, and no pair repeats in the table, so every
            // stored message gets a distinct id.
            m.setPacketId("kind-" + kind[0] + "-" + kind[1]);
            m.setTime(time += 1000);
            m.setStatus(kind[1] == MessageDirection.send ? 3 : 0);
            app.getMessageBusiness().insertNewMessageToDB(thread, m);
        }

        ChatActivity chat = openChat(thread);
        ListView list = shown(chat).getView().findViewById(R.id.thread_detail_list);
        // The adapter must hold exactly one item per stored message.
        assertEquals(kinds.length, list.getAdapter().getCount());
        for (int i = 0; i < kinds.length; i++) {
            // A null convert view makes the adapter build a fresh row, whose tag carries the view
            // holder whose class is checked.
            View row = list.getAdapter().getView(i, null, list);
            assertEquals(kinds[i][3], row.getTag().getClass().getSimpleName());
            if (!((String) kinds[i][2]).isEmpty()) {
                // The assertion message names the holder and the text it was expected to show.
                assertTrue(kinds[i][3] + " shows " + kinds[i][2], texts(row).contains(kinds[i][2]));
            }
        }
    }

    /** A received file's name too long for two lines is shortened in its middle and keeps its extension. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void aLongFileNameIsShortenedInItsMiddle() throws Exception {
        ApplicationController app = login("0901000103");
        ThreadMessage thread = app.getMessageBusiness().findExistingOrCreateNewThread("0901000104");
        // Twenty repeats of a 30-character piece between a 10-character start and the 9-character
        // "final.pdf" make a 619-character name, far beyond two lines.
        String name = "quarterly-" + "report-of-the-northern-region-".repeat(20) + "final.pdf";
        ReengMessage m = new ReengMessage();
        m.setMessageType(MessageType.file);
        m.setDirection(MessageDirection.received);
        m.setSender("0901000104");
        m.setReceiver("0901000103");
        m.setContent(name);
        m.setFileName(name);
        m.setThreadId(thread.getId());
        m.setPacketId("long-file-name");
        m.setTime(System.currentTimeMillis() - 60000);
        app.getMessageBusiness().insertNewMessageToDB(thread, m);

        ChatActivity chat = openChat(thread);
        ListView list = shown(chat).getView().findViewById(R.id.thread_detail_list);
        // Lays out the list so the row exists as child 0 with a measured text layout; the thread
        // holds only this one message.
        MessengerTestSupport.layOut(list);
        TextView fileName = list.getChildAt(0).findViewById(R.id.message_file_name);
        String text = fileName.getText().toString();
        // The shown text keeps both ends of the name and has an ellipsis (U+2026) between them.
        assertTrue(text, text.startsWith("quarterly-") && text.contains("\u2026") && text.endsWith("final.pdf"));
        assertTrue(fileName.getLayout().getLineCount() <= 2);
        // The last line ends at the text's full length, so the shortened name fits in its lines
        // with nothing cut further.
        assertEquals(text.length(), fileName.getLayout().getLineEnd(fileName.getLayout().getLineCount() - 1));
    }

    /**
     * Collects the text of every TextView in the tree, depth-first; a TextView is skipped when its
     * own visibility is not VISIBLE, though its parents' visibility is not checked.
     */
    private static List<String> texts(View v) {
        List<String> out = new ArrayList<>();
        if (v instanceof TextView && v.getVisibility() == View.VISIBLE) out.add(((TextView) v).getText().toString());
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) out.addAll(texts(((ViewGroup) v).getChildAt(i)));
        }
        return out;
    }
}
