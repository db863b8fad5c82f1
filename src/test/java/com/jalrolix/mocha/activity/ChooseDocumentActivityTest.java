/*
 * Drives the group-document picker from start to end. Each test creates a group, sends files into
 * it through the chat's attach flow, and watches the friend's queue to see each file leave. It
 * then opens the picker with the group's server id. The first test checks the order of the list
 * and the document handed back. The second passes the picker's result back to the chat and
 * downloads the re-sent file's bytes from the server through the packet's link. Threads are
 * dropped after every test, so each login starts without the previous test's groups.
 */
package com.jalrolix.mocha.activity;

import static com.jalrolix.mocha.MessengerTestSupport.friend;
import static com.jalrolix.mocha.MessengerTestSupport.login;
import static com.jalrolix.mocha.MessengerTestSupport.shown;
import static com.jalrolix.mocha.MessengerTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.database.message.MessageDao;

import com.jalrolix.mocha.MessengerTestSupport;
import com.jalrolix.mocha.app.ApplicationController;
import com.jalrolix.mocha.database.model.DocumentModel;
import com.jalrolix.mocha.database.model.ThreadMessage;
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

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/** A group's documents: the files sent to the group are listed, newest first, and a confirmed one is handed back. */
@RunWith(RobolectricTestRunner.class)
@Config(application = ApplicationController.class)
public class ChooseDocumentActivityTest {
    @After
    public void dropThreads() {
        // Runs after every test; without it the groups and threads one test creates would still be
        // there for the next.
        MessengerTestSupport.dropThreads();
    }

    @Test
    public void theGroupsFilesAreListedAndAChosenOneHandedBack() throws Exception {
        // Receives every packet delivered to the friend's connection; polling this queue is how
        // the test knows a message really went out.
        LinkedBlockingQueue<MessagePacket> anna = new LinkedBlockingQueue<>();
        friend("0901000202", anna);
        ApplicationController app = login("0901000201");
        // Creating the group also notifies the member; that notice is taken off the queue below,
        // so afterwards the queue holds only file packets.
        ThreadMessage group = (ThreadMessage) app.getMessageBusiness().createGroup("Study",
                new ArrayList<>(Collections.singletonList("0901000202"))).getData();
        ChatActivity chat = Robolectric.buildActivity(ChatActivity.class, new Intent(app, ChatActivity.class)
                .putExtra("id", group.getId()).putExtra("THREAD_IS_GROUP", 1)).setup().get();
        anna.poll(10, TimeUnit.SECONDS); // told of the group
        // The files are sent in this order, so "plan.txt" is the newer one and is expected at the
        // top of the picker's list.
        for (String name : new String[]{"notes.txt", "plan.txt"}) {
            File document = new File(app.getCacheDir(), name);
            Files.write(document.toPath(), name.getBytes(StandardCharsets.UTF_8));
            // Opens the attach menu; item 0 of its dialog starts a picker for a result, and giving
            // that picker the file's URI as its result makes the chat send the file.
            chat.findViewById(R.id.person_chat_list_function).performClick();
            ((androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 0, 0);
            Intent started = shadowOf(chat).getNextStartedActivityForResult().intent;
            shadowOf(chat).receiveResult(started, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(document)));
            // Sending is asynchronous, so the test waits until the packet arrives; an immediate
            // poll could return null.
            waitFor(() -> !anna.isEmpty());
            assertEquals(name, anna.poll().getFileName());
        }

        // The picker is given the group's server id, not the local thread id used to open the
        // chat.
        ChooseDocumentActivity choose = Robolectric.buildActivity(ChooseDocumentActivity.class,
                new Intent(app, ChooseDocumentActivity.class).putExtra("group_id", group.getServerId())).setup().get();
        RecyclerView list = shown(choose).getView().findViewById(R.id.recycler_view);
        // The list fills asynchronously; two rows means both sent files were found.
        waitFor(() -> list.getChildCount() == 2);
        assertEquals("plan.txt", ((TextView) list.getChildAt(0).findViewById(R.id.holder_document_name)).getText().toString());
        // The second row is the older "notes.txt"; selecting it opens a confirmation dialog, which
        // only exists after the main looper is idled.
        list.getChildAt(1).findViewById(R.id.holder_document_select).performClick();
        ShadowLooper.idleMainLooper();
        ShadowDialog.getLatestDialog().findViewById(R.id.btnPositive).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(choose).getResultCode());
        // The confirmed document comes back as a serialized DocumentModel under "document_data".
        assertEquals("notes.txt", ((DocumentModel) shadowOf(choose).getResultIntent().getSerializableExtra("document_data")).getName());
    }

    /** A document chosen from the group's documents goes to the group again: the file that was sent before, its bytes, also when
     *  it is older than the thread's messages that a new start loads. */
    @Test
    public void aChosenDocumentIsSentToTheGroup() throws Exception {
        LinkedBlockingQueue<MessagePacket> anna = new LinkedBlockingQueue<>();
        friend("0901000204", anna);
        ApplicationController app = login("0901000203");
        ThreadMessage group = (ThreadMessage) app.getMessageBusiness().createGroup("Study",
                new ArrayList<>(Collections.singletonList("0901000204"))).getData();
        ChatActivity chat = Robolectric.buildActivity(ChatActivity.class, new Intent(app, ChatActivity.class)
                .putExtra("id", group.getId()).putExtra("THREAD_IS_GROUP", 1)).setup().get();
        anna.poll(10, TimeUnit.SECONDS); // told of the group
        File document = new File(app.getCacheDir(), "minutes.txt");
        Files.write(document.toPath(), "meeting at nine".getBytes(StandardCharsets.UTF_8));
        chat.findViewById(R.id.person_chat_list_function).performClick();
        ((androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 0, 0);
        Intent started = shadowOf(chat).getNextStartedActivityForResult().intent;
        shadowOf(chat).receiveResult(started, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(document)));
        waitFor(() -> !anna.isEmpty());
        assertEquals("minutes.txt", anna.poll().getFileName());
        // Twenty texts after the document fill a whole page of twenty, which pushes the document
        // off the newest page.
        for (int i = 0; i < 20; i++) app.getMessageBusiness().sendMessageText(chat, group, "line " + i, null, null, false);
        // The test waits for all twenty before clearing the queue, so the next packet polled can
        // only be the re-sent document.
        waitFor(() -> anna.size() == 20);
        anna.clear();
        // the thread as the next start loads it: its newest page of messages, the document's no longer among them
        group.setAllMessages(MessageDao.getInstance(app).getMessagesPage(group.getId(), 20, app.getMessageBusiness(), -1));

        // The chat starts the picker itself, so the intent it records can be handed back with the
        // result under the same request.
        chat.startActivityForResult(new Intent(chat, ChooseDocumentActivity.class).putExtra("group_id", group.getServerId()), 1039);
        Intent picker = shadowOf(chat).getNextStartedActivityForResult().intent;
        ChooseDocumentActivity choose = Robolectric.buildActivity(ChooseDocumentActivity.class, picker).setup().get();
        RecyclerView list = shown(choose).getView().findViewById(R.id.recycler_view);
        // This group has had one file, so the list shows exactly one row.
        waitFor(() -> list.getChildCount() == 1);
        list.getChildAt(0).findViewById(R.id.holder_document_select).performClick();
        ShadowLooper.idleMainLooper();
        ShadowDialog.getLatestDialog().findViewById(R.id.btnPositive).performClick();
        // The picker's result code and intent are delivered to the chat, which must send the
        // document even though its message is no longer among the thread's loaded messages.
        shadowOf(chat).receiveResult(picker, shadowOf(choose).getResultCode(), shadowOf(choose).getResultIntent());
        waitFor(() -> !anna.isEmpty());
        MessagePacket again = anna.poll();
        assertEquals("minutes.txt", again.getFileName());
        // The server's base address joined to the packet's link fetches the uploaded file;
        // matching bytes show the same file was sent again, not only its name.
        try (java.io.InputStream in = new java.net.URL(backend.messenger.Server.start() + again.getLink()).openStream()) {
            assertEquals("meeting at nine", new String(in.readAllBytes(), StandardCharsets.UTF_8));
        }
    }
}
