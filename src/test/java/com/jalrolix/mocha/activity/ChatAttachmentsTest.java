/*
 * Exercises the chat's attachments under Robolectric against the local backend that Server.start()
 * provides. Outgoing tests tap a footer control, answer the screen the chat started with
 * returnResult, then read the friend's connection through next and compare the uploaded bytes by
 * download. Incoming tests put a file on the file server as a phone would with upload, deliver its
 * stanza and open the chat with received, and inspect the list with last and lastRow. The fields
 * phone and friendGot are filled by received and read afterwards by the test that called it, so in
 * those tests received runs first.
 */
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
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import app.core.base.data.constant.MessageConstants;
import backend.messenger.Server;

import com.jalrolix.mocha.app.ApplicationController;
import com.jalrolix.mocha.database.model.ReengMessage;
import com.jalrolix.mocha.database.model.ThreadMessage;
import com.vtg.app.mynatcom.R;

import core.framework.base.xmpp.connection.XmppConnection;

import org.jivesoftware.smack.w.MessagePacket;
import org.json.JSONObject;
import com.jalrolix.mocha.MessengerTestSupport;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import java.io.ByteArrayOutputStream;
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
    /** The friend's phone and what it got. */
    private XmppConnection phone;
    /**
     * An instance field, and JUnit builds a new instance for each test, so every test starts with
     * an empty queue; received hands this queue to the friend's connection, and the location test
     * reads it afterwards.
     */
    private final LinkedBlockingQueue<MessagePacket> friendGot = new LinkedBlockingQueue<>();

    /**
     * Runs after each test, whether it passed or failed, so the shared support's dropThreads call
     * always follows the test.
     */
    @After
    public void dropThreads() {
        MessengerTestSupport.dropThreads();
    }


    @Test
    public void aPictureADocumentAndAContactReachTheFriend() throws Exception {
        // A local queue rather than friendGot, because this test sets up the friend itself instead
        // of going through received.
        LinkedBlockingQueue<MessagePacket> got = new LinkedBlockingQueue<>();
        friend("0901000112", got);
        ApplicationController app = login("0901000111");
        // Granted through the shadow application before the image button is tapped, so a
        // permission check the chat makes at that point returns granted.
        shadowOf(app).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        ThreadMessage thread = app.getMessageBusiness().findExistingOrCreateNewThread("0901000112");
        ChatActivity chat = openChat(thread);

        // A real 40 by 30 PNG, so the picked address points at a file that decodes; its bytes are
        // compared with the upload further down.
        File picture = new File(app.getCacheDir(), "holiday.png");
        try (FileOutputStream out = new FileOutputStream(picture)) {
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // The image button starts a screen for a result; returnResult takes that started intent
        // and answers it with the file's address.
        chat.findViewById(R.id.right_image).performClick();
        returnResult(chat, new Intent().setData(Uri.fromFile(picture)));
        MessagePacket image = next(got);
        assertEquals(MessagePacket.SubType.image, image.getSubType());
        // The packet carries only a link relative to the server; downloading it must give the
        // picked file byte for byte.
        assertArrayEquals(Files.readAllBytes(picture.toPath()), download(image.getLink()));

        File document = new File(app.getCacheDir(), "notes.txt");
        Files.write(document.toPath(), "meeting at nine".getBytes(StandardCharsets.UTF_8));
        // Position 0 of the attach menu is the document pick; positions 1 and 2 are used for
        // location and contact elsewhere in this class.
        attach(chat, 0);
        returnResult(chat, new Intent().setData(Uri.fromFile(document)));
        MessagePacket file = next(got);
        assertEquals(MessagePacket.SubType.file, file.getSubType());
        assertEquals("notes.txt", file.getFileName());
        assertEquals("meeting at nine", new String(download(file.getLink()), StandardCharsets.UTF_8));

        attach(chat, 2);
        // The contact comes back as the extras contact_name and contact_number; the packet carries
        // the name as its body and the number in its file name field.
        returnResult(chat, new Intent().putExtra("contact_name", "Anna").putExtra("contact_number", "0901000113"));
        MessagePacket contact = next(got);
        assertEquals(MessagePacket.SubType.shareContact, contact.getSubType());
        assertEquals("Anna", contact.getBody());
        assertEquals("0901000113", contact.getFileName());
        // The camera permission is granted only here, just before the camera button is tapped.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        chat.findViewById(R.id.right_camera).performClick();
        Intent camera = shadowOf(chat).getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        // The photo is written to the EXTRA_OUTPUT address named by the capture intent, as a
        // camera app would.
        try (OutputStream out = app.getContentResolver().openOutputStream(camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT))) {
            out.write(Files.readAllBytes(picture.toPath())); // the camera writes its photo where it is told
        }
        // The result carries no data, since the photo already sits at the output address.
        shadowOf(chat).receiveResult(camera, Activity.RESULT_OK, null);
        MessagePacket photo = next(got);
        assertEquals(MessagePacket.SubType.image, photo.getSubType());
        assertArrayEquals(Files.readAllBytes(picture.toPath()), download(photo.getLink()));
        // Four messages in all (picture, document, contact, photo), and the wait ends only once
        // every one of them holds status 1.
        waitFor(() -> thread.getAllMessages().size() == 4 && thread.getAllMessages().stream().allMatch(m -> m.getStatus() == 1));
    }

    /** A video picked in the gallery (result 1017) reaches the friend as a recorded one does; a pick that returns no file sends nothing. A background picked (1010) while a new start still loads the data shows once it has loaded. */
    @Test
    public void aVideoPickedInTheGalleryReachesTheFriend() throws Exception {
        LinkedBlockingQueue<MessagePacket> got = new LinkedBlockingQueue<>();
        friend("0901000122", got);
        ApplicationController app = login("0901000121");
        ThreadMessage thread = app.getMessageBusiness().findExistingOrCreateNewThread("0901000122");
        ChatActivity chat = openChat(thread);
        File video = new File(app.getCacheDir(), "beach.mp4");
        Files.write(video.toPath(), "a short clip".getBytes(StandardCharsets.UTF_8));
        java.util.ArrayList<String> picked = new java.util.ArrayList<>(java.util.Collections.singletonList(video.getPath()));
        // Request code 1017 is the gallery video result: the paths come as a string list under
        // "data" and the length under "duration".
        shadowOf(chat).callOnActivityResult(1017, Activity.RESULT_OK, new Intent().putStringArrayListExtra("data", picked).putExtra("duration", 3L));
        MessagePacket sent = next(got);
        assertEquals(MessagePacket.SubType.shareVideo, sent.getSubType());
        assertArrayEquals(Files.readAllBytes(video.toPath()), download(sent.getLink()));
        // A second 1017 result with an empty list; the count is checked straight away with no
        // wait, and it must still be 1.
        shadowOf(chat).callOnActivityResult(1017, Activity.RESULT_OK, new Intent().putStringArrayListExtra("data", new java.util.ArrayList<>()));
        assertEquals(1, thread.getAllMessages().size());
        File sand = new File(app.getCacheDir(), "sand.png");
        try (FileOutputStream out = new FileOutputStream(sand)) {
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        ImageView background = chat.findViewById(R.id.thread_detail_background);
        // threadsLoaded is false only while the 1010 result is handled and set back to true right
        // after, so the background has to appear once loading is marked done, which waitFor
        // checks.
        ReflectionHelpers.setField(app.getMessageBusiness(), "threadsLoaded", false); // a background picked comes back while a new start still loads the data
        shadowOf(chat).callOnActivityResult(1010, Activity.RESULT_OK, new Intent().putStringArrayListExtra("data", new java.util.ArrayList<>(java.util.Collections.singletonList(sand.getPath()))));
        ReflectionHelpers.setField(app.getMessageBusiness(), "threadsLoaded", true);
        waitFor(() -> background.getDrawable() != null);
    }

    /** A picked video that the file server refuses (an empty file) shows as failed and stays on the phone for its retry. */
    @Test
    public void aVideoTheServerRefusesIsKeptForItsRetry() throws Exception {
        ApplicationController app = login("0901000173");
        ThreadMessage thread = app.getMessageBusiness().findExistingOrCreateNewThread("0901000174");
        ChatActivity chat = openChat(thread);
        File video = new File(app.getCacheDir(), "empty.mp4");
        // An empty file, which the file server refuses.
        Files.write(video.toPath(), new byte[0]);
        java.util.ArrayList<String> picked = new java.util.ArrayList<>(java.util.Collections.singletonList(video.getPath()));
        shadowOf(chat).callOnActivityResult(1017, Activity.RESULT_OK, new Intent().putStringArrayListExtra("data", picked));
        // The single message has to reach status 2, and the picked file must still exist after the
        // refusal.
        waitFor(() -> thread.getAllMessages().size() == 1 && thread.getAllMessages().get(0).getStatus() == 2);
        assertTrue(video.exists());
    }

    /** A picture that the file server refuses (an empty file) is not left sending: its message shows as failed. */
    @Test
    public void aPictureTheServerRefusesIsMarkedFailed() throws Exception {
        ApplicationController app = login("0901000171");
        shadowOf(app).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        ThreadMessage thread = app.getMessageBusiness().findExistingOrCreateNewThread("0901000172");
        ChatActivity chat = openChat(thread);
        File picture = new File(app.getCacheDir(), "empty.png");
        // Empty again, so the upload is refused and the wait below needs status 2 instead of a
        // send.
        Files.write(picture.toPath(), new byte[0]);
        chat.findViewById(R.id.right_image).performClick();
        returnResult(chat, new Intent().setData(Uri.fromFile(picture)));
        waitFor(() -> thread.getAllMessages().size() == 1 && thread.getAllMessages().get(0).getStatus() == 2);
    }

    /** A picture the friend sent downloads and shows in the chat, opens in the preview and its edit; a file the friend sent downloads on its tap, then opens in a viewer; each with the bytes the friend sent. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void aFriendsPictureAndFileDownloadAndOpen() throws Exception {
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        // A solid red 60 by 40 bitmap, so the pixel check below can only pass if the decoded image
        // shown is the friend's.
        Bitmap red = Bitmap.createBitmap(60, 40, Bitmap.Config.ARGB_8888);
        red.eraseColor(Color.RED);
        red.compress(Bitmap.CompressFormat.PNG, 100, png);
        ChatActivity chat = received("0901000114", "0901000115", upload("0901000115", MessagePacket.SubType.image, "view.png", png.toByteArray()));
        ApplicationController app = MessengerTestSupport.app();
        ReengMessage picture = last(chat);
        // The download has ended once status 4 is reached; the stored file path then holds exactly
        // the uploaded PNG bytes.
        waitFor(() -> picture.getStatus() == 4);
        assertArrayEquals(png.toByteArray(), Files.readAllBytes(new File(picture.getFilePath()).toPath()));
        ImageView shown = lastRow(chat).findViewById(R.id.message_detail_file_item_content);
        // Polled, since the image is decoded and set after the download; pixel (5,5) must be red.
        waitFor(() -> shown.getDrawable() instanceof BitmapDrawable && ((BitmapDrawable) shown.getDrawable()).getBitmap().getPixel(5, 5) == Color.RED);
        lastRow(chat).findViewById(R.id.message_received_border_bgr).performClick();
        // The preview is started through the application rather than the chat, so its intent is
        // taken from the shadow of app and built into a real activity.
        PreviewImageActivity preview = Robolectric.buildActivity(PreviewImageActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
        preview.findViewById(R.id.ab_more_btn).performClick();
        ViewGroup items = ShadowDialog.getLatestDialog().findViewById(R.id.layout_options);
        // The options dialog is searched by the text of R.string.edit instead of by position, and
        // the matching item is clicked.
        for (int i = 0; i < items.getChildCount(); i++) {
            if (app.getString(R.string.edit).contentEquals(((TextView) items.getChildAt(i)).getText())) items.getChildAt(i).performClick();
        }
        // The edit screen is opened for a result with the downloaded file's path under
        // "image_path".
        assertEquals(picture.getFilePath(), shadowOf(preview).getNextStartedActivityForResult().intent.getStringExtra("image_path"));

        // A second stanza goes through the phone field that received set, so it lands in the same
        // chat.
        MessagePacket document = upload("0901000115", MessagePacket.SubType.file, "minutes.pdf", "%PDF-1.4".getBytes(StandardCharsets.UTF_8));
        document.setTo("0901000114@" + XmppConnection.DOMAIN);
        phone.sendPacket(document);
        waitFor(() -> last(chat).getMessageType() == MessageConstants.MessageType.file);
        ReengMessage file = last(chat);
        // A file arrives with status 5; the first tap starts its download (status 4) and only a
        // second tap opens the viewer.
        assertEquals(5, file.getStatus());
        lastRow(chat).findViewById(R.id.message_received_border_bgr).performClick(); // downloads
        waitFor(() -> file.getStatus() == 4);
        lastRow(chat).findViewById(R.id.message_received_border_bgr).performClick();
        Intent viewer = shadowOf(chat).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, viewer.getAction());
        assertEquals("application/pdf", viewer.getType());
        // The viewer's data address is read through the content resolver and must give the
        // uploaded text.
        try (InputStream in = app.getContentResolver().openInputStream(viewer.getData())) {
            assertEquals("%PDF-1.4", new String(in.readAllBytes(), StandardCharsets.UTF_8));
        }
    }

    /** A voice message the friend sent downloads on its tap and plays: its row shows the pause icon, its progress and its length; a second tap stops it. */
    @Test
    public void aFriendsVoiceMessageDownloadsAndPlaysOnItsTap() throws Exception {
        // 16000 bytes all set to 0x80; their content matters only for the byte comparison after
        // download.
        byte[] sound = new byte[16000];
        java.util.Arrays.fill(sound, (byte) 0x80);
        java.util.List<ShadowMediaPlayer> players = new java.util.ArrayList<>();
        // Every MediaPlayer created collects its shadow here, so players.get(0) is the first one
        // the chat made.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));
        // Every source reports 2000 ms, which is why the length reads 0:00 before playing and 0:02
        // after.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(2000, 0)); // the device hears two seconds
        ChatActivity chat = received("0901000461", "0901000462", upload("0901000462", MessagePacket.SubType.voicemail, "hello.wav", sound));
        ReengMessage voice = last(chat);
        assertEquals("0:00", ((TextView) lastRow(chat).findViewById(R.id.voicemail_detail_length)).getText().toString());
        lastRow(chat).findViewById(R.id.message_received_border_bgr).performClick();
        waitFor(voice::isPlaying);
        assertEquals(4, voice.getStatus());
        assertArrayEquals(sound, Files.readAllBytes(new File(voice.getFilePath()).toPath()));
        assertEquals(DataSource.toDataSource(voice.getFilePath()), players.get(0).getDataSource());
        assertEquals(ShadowMediaPlayer.State.STARTED, players.get(0).getState());
        // Advancing the main looper one second lets the progress update run; one of two seconds is
        // about 50 percent, and the check asks for at least 40.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        View row = lastRow(chat);
        assertEquals(R.drawable.ic_voicemail_pause, shadowOf(((ImageView) row.findViewById(R.id.voicemail_detail_button_play)).getDrawable()).getCreatedFromResId());
        assertTrue((float) ReflectionHelpers.getField(row.findViewById(R.id.image_progress), "percentage") >= 40);
        assertEquals("0:02", ((TextView) row.findViewById(R.id.voicemail_detail_length)).getText().toString());

        // A second tap on the playing row stops it, and the player's shadow must reach END.
        row.findViewById(R.id.message_received_border_bgr).performClick();
        waitFor(() -> !voice.isPlaying());
        assertEquals(ShadowMediaPlayer.State.END, players.get(0).getState());
        assertEquals(R.drawable.ic_voicemail_play, shadowOf(((ImageView) lastRow(chat).findViewById(R.id.voicemail_detail_button_play)).getDrawable()).getCreatedFromResId());
    }

    /** A contact card the friend sent opens that person's profile. */
    @Test
    public void aTappedContactCardOpensThatPerson() throws Exception {
        MessagePacket card = new MessagePacket();
        card.setSubType(MessagePacket.SubType.shareContact);
        card.setBody("Anna");
        // The number goes in the third argument, the same file name field from which the outgoing
        // contact test reads the number.
        card.setAttachment(null, null, "0901000118", null, 0);
        ChatActivity chat = received("0901000116", "0901000117", card);
        lastRow(chat).findViewById(R.id.message_received_border_bgr).performClick();

        Intent profile = shadowOf(chat).getNextStartedActivity();
        assertEquals(ContactDetailActivity.class.getName(), profile.getComponent().getClassName());
        assertEquals("0901000118", profile.getStringExtra("STRANGER_PHONE_NUMBER"));
        assertEquals("Anna", profile.getStringExtra("name"));
    }

    /** A location reaches the friend with both coordinates; one the friend sent opens its page, and the page its map. */
    @Test
    public void aLocationGoesBothWaysAndOpensItsMap() throws Exception {
        MessagePacket place = new MessagePacket();
        place.setSubType(MessagePacket.SubType.shareLocation);
        place.setBody("Town hall");
        // The latitude is set with setLat and the longitude goes in the attachment's fourth
        // argument, the field that getThumb reads back in the outgoing check.
        place.setLat("18.5392");
        place.setAttachment(null, null, null, "-72.3364", 0);
        ChatActivity chat = received("0901000119", "0901000120", place);
        lastRow(chat).findViewById(R.id.message_received_border_bgr).performClick();

        ShareLocationActivity page = Robolectric.buildActivity(ShareLocationActivity.class,
                shadowOf(chat).getNextStartedActivityForResult().intent).setup().get();
        assertEquals("18.5392", ((TextView) page.findViewById(R.id.share_location_latitude)).getText().toString());
        page.findViewById(R.id.share_location_action).performClick();
        // The page's action opens a geo address built from latitude then longitude.
        assertTrue(shadowOf(page).getNextStartedActivity().getDataString().startsWith("geo:18.5392,-72.3364"));

        // Position 1 of the attach menu is the location pick; its result extras carry the address
        // and both coordinates as strings.
        attach(chat, 1);
        returnResult(chat, new Intent().putExtra("data_location_address", "Jacmel beach")
                .putExtra("data_location_latitude", "18.2341").putExtra("data_location_longitude", "-72.5347"));
        MessagePacket sent = next(friendGot);
        while (sent.receiptId() != null) sent = next(friendGot); // the receipt of the friend's location may come first
        assertEquals(MessagePacket.SubType.shareLocation, sent.getSubType());
        assertEquals("Jacmel beach", sent.getBody());
        assertEquals("18.2341", sent.getLat());
        assertEquals("-72.5347", sent.getThumb());
    }

    /** What the friend's phone sent to me: logged in as me, the chat with the friend opened once it is stored. */
    private ChatActivity received(String me, String friend, MessagePacket packet) throws Exception {
        // Sets the phone field that later steps of the calling test read.
        phone = MessengerTestSupport.friend(friend, friendGot);
        ApplicationController app = login(me);
        packet.setTo(me + "@" + XmppConnection.DOMAIN);
        phone.sendPacket(packet);
        // Waits until the thread exists and the packet's message is stored in it, so the chat
        // opened below already lists it.
        waitFor(() -> app.getMessageBusiness().findExistingSoloThread(friend) != null
                && app.getMessageBusiness().findMessageInThreadByPacketId(app.getMessageBusiness().findExistingSoloThread(friend), packet.getPacketId()) != null);
        return openChat(app.getMessageBusiness().findExistingSoloThread(friend));
    }

    /** The chat's last message. */
    private static ReengMessage last(ChatActivity chat) {
        ListView rows = chat.findViewById(R.id.thread_detail_list);
        // Reads the adapter rather than the child views, so no layout pass is needed, and the item
        // is cast to ReengMessage.
        return (ReengMessage) rows.getAdapter().getItem(rows.getAdapter().getCount() - 1);
    }

    /** The chat's last row, laid out. */
    private static View lastRow(ChatActivity chat) {
        ListView rows = chat.findViewById(R.id.thread_detail_list);
        // The list is laid out first so its child rows exist; the last child is the lowest row
        // shown.
        MessengerTestSupport.layOut(rows);
        return rows.getChildAt(rows.getChildCount() - 1);
    }

    /** The friend's phone uploads the file as the app does; the stanza that carries it. */
    private static MessagePacket upload(String friend, MessagePacket.SubType kind, String name, byte[] bytes) throws Exception {
        // Builds the same multipart form the upload uses: the sender's msisdn, its token from the
        // support class and the file under "uploadfile" with no media type.
        okhttp3.RequestBody form = new okhttp3.MultipartBody.Builder().setType(okhttp3.MultipartBody.FORM)
                .addFormDataPart("msisdn", friend).addFormDataPart("token", MessengerTestSupport.token(friend))
                .addFormDataPart("uploadfile", name, okhttp3.RequestBody.create(null, bytes)).build();
        try (okhttp3.Response answer = new okhttp3.OkHttpClient().newCall(new okhttp3.Request.Builder()
                .url(Server.start() + "/ReengBackendBiz/file_upload_url").post(form).build()).execute()) {
            // The JSON answer's desc, link and thumb go into the attachment together with the name
            // and the byte count.
            JSONObject up = new JSONObject(answer.body().string());
            MessagePacket packet = new MessagePacket();
            packet.setSubType(kind);
            packet.setAttachment(up.getString("desc"), up.getString("link"), name, up.getString("thumb"), bytes.length);
            return packet;
        }
    }

    /** Taps the footer's attach button and the menu's item. */
    private static void attach(ChatActivity chat, int item) {
        // Opens the attach menu and clicks the position straight through the dialog's list, with
        // no row view passed.
        chat.findViewById(R.id.person_chat_list_function).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, item, item);
    }

    /** What the screen that the chat opened for a result sends back. */
    private static void returnResult(ChatActivity chat, Intent data) {
        // Takes the next intent the chat started for a result; receiveResult sends RESULT_OK with
        // the data back to the chat's onActivityResult under the request code it was started with.
        Intent started = shadowOf(chat).getNextStartedActivityForResult().intent;
        shadowOf(chat).receiveResult(started, Activity.RESULT_OK, data);
    }

    private static MessagePacket next(LinkedBlockingQueue<MessagePacket> got) throws Exception {
        // Polls in 100 ms slices for up to 20 seconds and idles the main looper before each slice,
        // so work posted to the main thread can run; after about 200 empty slices the assertion
        // fails.
        long end = System.currentTimeMillis() + 20000;
        MessagePacket packet = null;
        while (packet == null && System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper();
            packet = got.poll(100, TimeUnit.MILLISECONDS);
        }
        assertNotNull(packet);
        return packet;
    }

    private static byte[] download(String link) throws Exception {
        // Links are relative, so the server's base address is put in front before the bytes are
        // read.
        try (InputStream in = new URL(Server.start() + link).openStream()) {
            return in.readAllBytes();
        }
    }
}
