/*
 * Starts the local messenger server and connects XmppConnection instances by token. In the first
 * test two numbers authenticate, and a message sent by one reaches the other through the static
 * packet listener with its body, sender and packet id intact. In the second a wrong token leaves
 * the connection neither authenticated nor connected. token, from the test support, supplies the
 * token a number signs in with.
 */
package core.framework.base.xmpp.connection;

import static com.jalrolix.mocha.MessengerTestSupport.token;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import backend.messenger.Server;

import org.jivesoftware.smack.w.MessagePacket;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class XmppConnectionTest {

    /** Two logged-in numbers connect; a message sent by one reaches the other with its sender. */
    @Test
    public void messageReachesTheOtherNumber() throws Exception {
        // Started in each test, since either test may run first.
        Server.start();
        LinkedBlockingQueue<MessagePacket> received = new LinkedBlockingQueue<>();
        // The listener is static, so it receives packets from every connection, hence the matching
        // loop below.
        XmppConnection.addPacketListener(received::add);
        XmppConnection alice = new XmppConnection(RuntimeEnvironment.getApplication());
        XmppConnection bob = new XmppConnection(RuntimeEnvironment.getApplication());
        alice.connectByToken(RuntimeEnvironment.getApplication(), "0901000001", token("0901000001"), "", null);
        bob.connectByToken(RuntimeEnvironment.getApplication(), "0901000002", token("0901000002"), "", null);
        // Checked right after connectByToken returns, so the sign-in has finished by the time the
        // call returns.
        assertTrue(alice.isAuthenticated());
        assertTrue(bob.isAuthenticated());

        MessagePacket message = new MessagePacket();
        message.setTo("0901000002@" + XmppConnection.DOMAIN);
        // Angle brackets in the body check that markup-like text arrives unchanged.
        message.setBody("hello <bob>");
        assertTrue(alice.sendPacket(message));

        MessagePacket got; // the listener is shared: connections of tests run before may still deliver theirs
        do {
            got = received.poll(10, TimeUnit.SECONDS);
        } while (got != null && !message.getPacketId().equals(got.getPacketId()));
        assertNotNull(got);
        assertEquals("hello <bob>", got.getBody());
        // The sender is an address; the part before "@" is the sending number.
        assertEquals("0901000001", got.getFrom().split("@")[0]);
        assertEquals(message.getPacketId(), got.getPacketId());
        alice.disconnect();
        bob.disconnect();
        XmppConnection.prepareConnection();
    }

    /** A wrong token is refused: the connection stays unauthenticated. */
    @Test
    public void wrongTokenIsNotAuthenticated() throws Exception {
        Server.start();
        // Asked for the number even though a different token is sent, so the refusal below comes
        // from the token itself.
        token("0901000003");
        XmppConnection connection = new XmppConnection(RuntimeEnvironment.getApplication());
        connection.connectByToken(RuntimeEnvironment.getApplication(), "0901000003", "not-the-token", "", null);
        assertFalse(connection.isAuthenticated());
        assertFalse(connection.isConnected());
    }
}
