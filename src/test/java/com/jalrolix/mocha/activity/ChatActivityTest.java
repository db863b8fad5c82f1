package com.jalrolix.mocha.activity;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.EditText;

import backend.messenger.Server;

import com.jalrolix.mocha.app.ApplicationController;
import com.jalrolix.mocha.database.model.ReengMessage;
import com.jalrolix.mocha.database.model.ThreadMessage;
import com.jalrolix.mocha.helper.guestbook.SecurityHelper;
import com.vtg.app.mynatcom.R;

import core.framework.base.xmpp.connection.XmppConnection;

import org.jivesoftware.smack.w.z;
import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/** The chat screen: a text typed and sent reaches the friend's connection and shows delivered, then seen, from the friend's receipts. */
@RunWith(RobolectricTestRunner.class)
@Config(application = ApplicationController.class)
public class ChatActivityTest {
    @BeforeClass
    public static void backend() { Server.start(); }

    /** Logs the number in at the stand-in (code by "SMS") and returns its token. */
    static String token(ApplicationController app, String msisdn) throws Exception {
        app.getLoginBusiness().requestOtp(app, msisdn, "");
        String code = Server.lastSms(msisdn).replaceAll("\\D", "");
        HttpURLConnection c = (HttpURLConnection) new URL(System.getProperty("mocha.server") + "/ReengBackendBiz/login/v1").openConnection();
        c.setDoOutput(true);
        try (OutputStream os = c.getOutputStream()) {
            os.write(("msisdn=" + msisdn + "&password=" + code + "&loginType=code").getBytes(StandardCharsets.UTF_8));
        }
        try (InputStream in = c.getInputStream()) {
            return new JSONObject(SecurityHelper.decrypt(new String(in.readAllBytes(), StandardCharsets.UTF_8), code)).getString("token");
        }
    }

    /** Logs the app in as LoginFragment does and waits for its chat connection. */
    static void logIn(ApplicationController app, String msisdn) throws Exception {
        app.getLoginBusiness().requestOtp(app, msisdn, "");
        assertEquals(200, app.getLoginBusiness().loginByCode(app, msisdn, Server.lastSms(msisdn).replaceAll("\\D", ""), "",
                true, "code", null, null).getResponseCode());
        LoginActivityTest.waitFor(() -> app.getConnection().isAuthenticated());
    }

    @Test
    public void aTypedTextReachesTheFriendAndShowsDeliveredThenSeen() throws Exception {
        ApplicationController app = (ApplicationController) RuntimeEnvironment.getApplication();
        LinkedBlockingQueue<z> friendGot = new LinkedBlockingQueue<>();
        XmppConnection.addPacketListener(p -> { if (p.T() != null && p.T().startsWith("0901000022@")) friendGot.add(p); });
        XmppConnection friend = new XmppConnection(app);
        friend.connectByToken(app, "0901000022", token(app, "0901000022"), "", null);
        logIn(app, "0901000021");
        ThreadMessage thread = app.getMessageBusiness().findExistingOrCreateNewThread("0901000022");
        ChatActivity chat = Robolectric.buildActivity(ChatActivity.class, new Intent(app, ChatActivity.class)
                .putExtra("id", thread.getId()).putExtra("THREAD_IS_GROUP", 0)).setup().get();
        ((EditText) chat.findViewById(R.id.person_chat_detail_input_text)).setText("hello");
        chat.findViewById(R.id.person_chat_detail_send_reeng_text).performClick();

        z got = friendGot.poll(10, TimeUnit.SECONDS);
        assertEquals("hello", got.Y());
        assertEquals("0901000021", got.f().split("@")[0]);
        ReengMessage sent = app.getMessageBusiness().findMessageInThreadByPacketId(thread, got.g());
        assertEquals("hello", sent.getContent());
        friend.sendDeliverReceipt(got, 0, false, false);
        LoginActivityTest.waitFor(() -> sent.getStatus() == 3);
        friend.sendDeliverReceipt(got, 0, true, false);
        LoginActivityTest.waitFor(() -> sent.getStatus() == 8);
    }

    /** A text for an account that is offline waits at the server: at its next login it is stored, unread, in the sender's thread, and the sender gets the delivered receipt. */
    @Test
    public void aTextForAnOfflineAccountArrivesAtItsNextLogin() throws Exception {
        ApplicationController app = (ApplicationController) RuntimeEnvironment.getApplication();
        LinkedBlockingQueue<z> friendGot = new LinkedBlockingQueue<>();
        XmppConnection.addPacketListener(p -> { if (p.T() != null && p.T().startsWith("0901000032@")) friendGot.add(p); });
        XmppConnection friend = new XmppConnection(app);
        friend.connectByToken(app, "0901000032", token(app, "0901000032"), "", null);
        z text = new z();
        text.r("0901000031@" + XmppConnection.DOMAIN);
        text.Z("are you there?");
        friend.sendPacket(text);
        logIn(app, "0901000031");

        assertEquals(text.g(), friendGot.poll(10, TimeUnit.SECONDS).receiptId());
        ThreadMessage thread = app.getMessageBusiness().findExistingSoloThread("0901000032");
        assertEquals("are you there?", app.getMessageBusiness().findMessageInThreadByPacketId(thread, text.g()).getContent());
        assertEquals(1, thread.getNumOfUnreadMessage());
    }
}
