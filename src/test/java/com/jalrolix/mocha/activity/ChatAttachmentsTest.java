package com.jalrolix.mocha.activity;

import static com.jalrolix.mocha.MessengerTestSupport.friend;
import static com.jalrolix.mocha.MessengerTestSupport.login;
import static com.jalrolix.mocha.MessengerTestSupport.openChat;
import static com.jalrolix.mocha.MessengerTestSupport.waitFor;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.ListView;

import androidx.appcompat.app.AlertDialog;

import app.core.base.data.constant.MessageConstants;
import backend.messenger.Server;

import com.jalrolix.mocha.app.ApplicationController;
import com.jalrolix.mocha.database.model.ReengMessage;
import com.jalrolix.mocha.database.model.ThreadMessage;
import com.vtg.app.mynatcom.R;

import org.jivesoftware.smack.w.z;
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
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/** What the chat's footer sends besides text: a picture from the device, a document, a contact, a photo from the camera; each reaches the friend. What the friend sent opens when tapped. */
@RunWith(RobolectricTestRunner.class)
@Config(application = ApplicationController.class)
public class ChatAttachmentsTest {
    @After
    public void dropThreads() {
        MessengerTestSupport.dropThreads();
    }


    @Test
    public void aPictureADocumentAndAContactReachTheFriend() throws Exception {
        LinkedBlockingQueue<z> got = new LinkedBlockingQueue<>();
        friend("0901000112", got);
        ApplicationController app = login("0901000111");
        shadowOf(app).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        ThreadMessage thread = app.getMessageBusiness().findExistingOrCreateNewThread("0901000112");
        ChatActivity chat = openChat(thread);

        File picture = new File(app.getCacheDir(), "holiday.png");
        try (FileOutputStream out = new FileOutputStream(picture)) {
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        chat.findViewById(R.id.right_image).performClick();
        returnResult(chat, new Intent().setData(Uri.fromFile(picture)));
        z image = next(got);
        assertEquals(z.b_2.image, image.e1());
        assertArrayEquals(Files.readAllBytes(picture.toPath()), download(image.getLink()));

        File document = new File(app.getCacheDir(), "notes.txt");
        Files.write(document.toPath(), "meeting at nine".getBytes(StandardCharsets.UTF_8));
        attach(chat, 0);
        returnResult(chat, new Intent().setData(Uri.fromFile(document)));
        z file = next(got);
        assertEquals(z.b_2.file, file.e1());
        assertEquals("notes.txt", file.getFileName());
        assertEquals("meeting at nine", new String(download(file.getLink()), StandardCharsets.UTF_8));

        attach(chat, 2);
        returnResult(chat, new Intent().putExtra("contact_name", "Anna").putExtra("contact_number", "0901000113"));
        z contact = next(got);
        assertEquals(z.b_2.shareContact, contact.e1());
        assertEquals("Anna", contact.Y());
        assertEquals("0901000113", contact.getFileName());
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        chat.findViewById(R.id.right_camera).performClick();
        Intent camera = shadowOf(chat).getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        try (OutputStream out = app.getContentResolver().openOutputStream(camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT))) {
            out.write(Files.readAllBytes(picture.toPath())); // the camera writes its photo where it is told
        }
        shadowOf(chat).receiveResult(camera, Activity.RESULT_OK, null);
        z photo = next(got);
        assertEquals(z.b_2.image, photo.e1());
        assertArrayEquals(Files.readAllBytes(picture.toPath()), download(photo.getLink()));
        waitFor(() -> thread.getAllMessages().size() == 4 && thread.getAllMessages().stream().allMatch(m -> m.getStatus() == 1));
    }

    /** A document the friend sent, downloaded, opens in a viewer. */
    @Test
    public void aTappedFileOpensInAViewer() throws Exception {
        File document = new File(MessengerTestSupport.app().getCacheDir(), "minutes.pdf");
        Files.write(document.toPath(), "%PDF-1.4".getBytes(StandardCharsets.UTF_8));
        ReengMessage file = new ReengMessage();
        file.setMessageType(MessageConstants.MessageType.file);
        file.setFileName("minutes.pdf");
        file.setFilePath(document.getAbsolutePath());
        ChatActivity chat = tapReceived("0901000114", "0901000115", file);

        Intent viewer = shadowOf(chat).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, viewer.getAction());
        assertEquals("application/pdf", viewer.getType());
        assertEquals("minutes.pdf", viewer.getData().getLastPathSegment());
    }

    /** A contact card the friend sent opens that person's profile. */
    @Test
    public void aTappedContactCardOpensThatPerson() throws Exception {
        ReengMessage card = new ReengMessage();
        card.setMessageType(MessageConstants.MessageType.shareContact);
        card.setContent("Anna");
        card.setFileName("0901000118");
        ChatActivity chat = tapReceived("0901000116", "0901000117", card);

        Intent profile = shadowOf(chat).getNextStartedActivity();
        assertEquals(ContactDetailActivity.class.getName(), profile.getComponent().getClassName());
        assertEquals("0901000118", profile.getStringExtra("STRANGER_PHONE_NUMBER"));
        assertEquals("Anna", profile.getStringExtra("name"));
    }

    /** A location the friend sent opens its page, and the page its map. */
    @Test
    public void aTappedLocationOpensItsMap() throws Exception {
        ReengMessage place = new ReengMessage();
        place.setMessageType(MessageConstants.MessageType.shareLocation);
        place.setContent("Town hall");
        place.setFilePath("18.5392");
        place.setImageUrl("-72.3364");
        ChatActivity chat = tapReceived("0901000119", "0901000120", place);

        ShareLocationActivity page = Robolectric.buildActivity(ShareLocationActivity.class,
                shadowOf(chat).getNextStartedActivityForResult().intent).setup().get();
        page.findViewById(R.id.share_location_action).performClick();
        assertTrue(shadowOf(page).getNextStartedActivity().getDataString().startsWith("geo:18.5392,-72.3364"));
    }

    /** Logged in as me, opens the chat with the friend on the message, as the friend sent it, and taps its bubble. */
    private static ChatActivity tapReceived(String me, String friend, ReengMessage message) throws Exception {
        ApplicationController app = login(me);
        ThreadMessage thread = app.getMessageBusiness().findExistingOrCreateNewThread(friend);
        message.setDirection(MessageConstants.MessageDirection.received);
        message.setSender(friend);
        message.setReceiver(me);
        message.setTime(System.currentTimeMillis());
        app.getMessageBusiness().insertNewMessageToDB(thread, message);
        ChatActivity chat = openChat(thread);
        ListView rows = chat.findViewById(R.id.thread_detail_list);
        MessengerTestSupport.layOut(rows);
        rows.getChildAt(rows.getChildCount() - 1).findViewById(R.id.message_received_border_bgr).performClick();
        return chat;
    }

    /** Taps the footer's attach button and the menu's item. */
    private static void attach(ChatActivity chat, int item) {
        chat.findViewById(R.id.person_chat_list_function).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, item, item);
    }

    /** What the screen that the chat opened for a result sends back. */
    private static void returnResult(ChatActivity chat, Intent data) {
        Intent started = shadowOf(chat).getNextStartedActivityForResult().intent;
        shadowOf(chat).receiveResult(started, Activity.RESULT_OK, data);
    }

    private static z next(LinkedBlockingQueue<z> got) throws Exception {
        long end = System.currentTimeMillis() + 20000;
        z packet = null;
        while (packet == null && System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper();
            packet = got.poll(100, TimeUnit.MILLISECONDS);
        }
        assertNotNull(packet);
        return packet;
    }

    private static byte[] download(String link) throws Exception {
        try (InputStream in = new URL(Server.start() + link).openStream()) {
            return in.readAllBytes();
        }
    }
}
