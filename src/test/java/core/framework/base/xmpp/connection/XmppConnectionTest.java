package core.framework.base.xmpp.connection;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import backend.messenger.Server;

import com.jalrolix.mocha.helper.guestbook.SecurityHelper;

import org.jivesoftware.smack.w.z;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class XmppConnectionTest {

    private static String post(String url, String body) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
        c.setRequestMethod("POST");
        c.setDoOutput(true);
        try (OutputStream os = c.getOutputStream()) {
            os.write(body.getBytes(StandardCharsets.UTF_8));
        }
        try (InputStream in = c.getResponseCode() < 400 ? c.getInputStream() : c.getErrorStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    /** Logs the number in over REST and returns its chat token. */
    private static String login(String base, String msisdn) throws Exception {
        post(base + "/ReengBackendBiz/genotp/v1", "msisdn=" + msisdn);
        String sms = Server.lastSms(msisdn);
        String code = sms.substring(sms.length() - 6);
        String reply = post(base + "/ReengBackendBiz/login/v1", "msisdn=" + msisdn + "&password=" + code + "&loginType=code");
        return new JSONObject(SecurityHelper.decrypt(reply, code)).getString("token");
    }

    /** Two logged-in numbers connect; a message sent by one reaches the other with its sender. */
    @Test
    public void messageReachesTheOtherNumber() throws Exception {
        String base = Server.start();
        LinkedBlockingQueue<z> received = new LinkedBlockingQueue<>();
        XmppConnection.addPacketListener(received::add);
        XmppConnection alice = new XmppConnection(RuntimeEnvironment.getApplication());
        XmppConnection bob = new XmppConnection(RuntimeEnvironment.getApplication());
        alice.connectByToken(RuntimeEnvironment.getApplication(), "0901000001", login(base, "0901000001"), "", null);
        bob.connectByToken(RuntimeEnvironment.getApplication(), "0901000002", login(base, "0901000002"), "", null);
        assertTrue(alice.isAuthenticated());
        assertTrue(bob.isAuthenticated());

        z message = new z();
        message.r("0901000002@" + XmppConnection.DOMAIN);
        message.Z("hello <bob>");
        assertTrue(alice.sendPacket(message));

        z got = received.poll(10, TimeUnit.SECONDS);
        assertNotNull(got);
        assertEquals("hello <bob>", got.Y());
        assertEquals("0901000001", got.f().split("@")[0]);
        assertEquals(message.g(), got.g());
        alice.disconnect();
        bob.disconnect();
        XmppConnection.prepareConnection();
    }

    /** A wrong token is refused: the connection stays unauthenticated. */
    @Test
    public void wrongTokenIsNotAuthenticated() throws Exception {
        String base = Server.start();
        login(base, "0901000003");
        XmppConnection connection = new XmppConnection(RuntimeEnvironment.getApplication());
        connection.connectByToken(RuntimeEnvironment.getApplication(), "0901000003", "not-the-token", "", null);
        assertFalse(connection.isAuthenticated());
        assertFalse(connection.isConnected());
    }
}
