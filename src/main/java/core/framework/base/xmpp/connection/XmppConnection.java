/*
 * connect runs the whole handshake on the caller's thread under a 10-second socket timeout. Only
 * on success does it start a daemon reader thread, which hands messages to packet listeners and IQ
 * answers to the sendPacketWithResponse call waiting for them. The listener lists and the stopped
 * flag are static and so are shared by every instance. disconnect sets stopped, which makes
 * connect return until prepareConnection, resetState or initConnection clears it. All output goes
 * through the synchronized write, and most send methods close the connection when a write fails.
 */
package core.framework.base.xmpp.connection;

import android.content.Context;
import android.util.Base64;

import app.chat.LifecycleListener;
import c.f.b.log.Logger;
import core.framework.base.event.XmppConnectionListener;

import org.jivesoftware.smack.w.MusicActionPacket;
import org.jivesoftware.smack.w.ReceiptPacket;
import org.jivesoftware.smack.w.CallOutPacket;
import org.jivesoftware.smack.w.CallRtcPacket;
import org.jivesoftware.smack.w.MessagePacket;
import org.jivesoftware.smack.y.PacketParser;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStreamWriter;
import java.io.StringReader;
import java.io.Writer;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.cert.CertificateFactory;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLParameters;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.TrustManagerFactory;

/**
 * The chat connection: an XMPP client stream over a socket to the chat server ("host:port" in the
 * system property "mocha.xmpp"): STARTTLS (the server's certificate checked against the platform's trust, or
 * the certificate in "mocha.xmpp.cert" when set, and against the host), then SASL PLAIN with the number and
 * token, resource binding, presence, then message stanzas both ways.
 */
public class XmppConnection {
    private static final String TAG = "XmppConnection";
    public static final String DOMAIN = "reeng";
    /**
     * Bounds the TCP connect, each read during login, and the wait for an IQ answer; reads have no
     * timeout once logged in.
     */
    private static final int TIMEOUT_MS = 10000;

    public enum ConnectReason {
        NORMAL(0), AFTER_UPDATE(1);

        public final int VALUE;

        ConnectReason(int value) {
            VALUE = value;
        }
    }

    /** Receives each message stanza that arrives on the connection. */
    public interface PacketListener {
        void onPacket(MessagePacket packet);
    }

    /**
     * Static, so listeners added before any instance exists still hear events.
     * CopyOnWriteArrayList lets the reader thread iterate while other threads add or remove.
     */
    private static final CopyOnWriteArrayList<XmppConnectionListener> connectionListeners = new CopyOnWriteArrayList<>();
    private static final CopyOnWriteArrayList<LifecycleListener> lifecycleListeners = new CopyOnWriteArrayList<>();
    private static final CopyOnWriteArrayList<PacketListener> packetListeners = new CopyOnWriteArrayList<>();
    /**
     * One disconnect keeps every instance from connecting until it is cleared.
     */
    private static volatile boolean stopped;
    /**
     * Keyed by IQ id: the queue that sendPacketWithResponse blocks on, filled by onIq on the
     * reader thread. pendingNamespaces is kept in step so the answer is built with the request's
     * namespace.
     */
    private final java.util.concurrent.ConcurrentHashMap<String, java.util.concurrent.BlockingQueue<org.jivesoftware.smack.w.CallSessionIqPacket>> pendingIqs = new java.util.concurrent.ConcurrentHashMap<>();
    private final java.util.concurrent.ConcurrentHashMap<String, String> pendingNamespaces = new java.util.concurrent.ConcurrentHashMap<>();

    private final Context context;
    private final AtomicInteger packetIds = new AtomicInteger();
    private Socket socket;
    private Writer out;
    private InputStream in;
    /**
     * volatile because the reader thread and callers read these flags without holding the lock.
     */
    private volatile boolean connected;
    private volatile boolean authenticated;
    private String user;
    private String token;
    /**
     * Replaced only by a non-empty resource from connectByToken.
     */
    private String resource = "reeng";
    private boolean pendingUpdate;
    private boolean feedsConnected;

    public XmppConnection(Context context) {
        this.context = context;
    }

    public static void addListener(XmppConnectionListener listener) {
        if (!connectionListeners.contains(listener)) connectionListeners.add(listener);
    }

    public static void removeListener(XmppConnectionListener listener) {
        connectionListeners.remove(listener);
    }

    /**
     * This and the other lifecycle adders below all delegate to register, so they share one list.
     */
    public static void addListener(LifecycleListener listener) {
        register(listener);
    }

    public static void removeListener(LifecycleListener listener) {
        unregister(listener);
    }

    public static void addXmppListener(LifecycleListener listener) {
        register(listener);
    }

    public static void removeXmppListener(LifecycleListener listener) {
        unregister(listener);
    }

    public static void addConnectionListener(LifecycleListener listener) {
        register(listener);
    }

    public static void addLifecycleListener(LifecycleListener listener) {
        register(listener);
    }

    /** Lifecycle listeners hear onStop2 when the connection closes. */
    public static void register(LifecycleListener listener) {
        if (!lifecycleListeners.contains(listener)) lifecycleListeners.add(listener);
    }

    public static void unregister(LifecycleListener listener) {
        lifecycleListeners.remove(listener);
    }

    public static void addPacketListener(PacketListener listener) {
        if (!packetListeners.contains(listener)) packetListeners.add(listener);
    }

    public static void removePacketListener(PacketListener listener) {
        packetListeners.remove(listener);
    }

    /** Allows connecting again after a disconnect. */
    public static void prepareConnection() {
        stopped = false;
    }

    public static void resetState() {
        stopped = false;
    }

    public void initConnection() {
        stopped = false;
    }

    public boolean isConnected() {
        return connected;
    }

    public boolean isAuthenticated() {
        return authenticated;
    }

    public void setPendingUpdate(boolean pendingUpdate) {
        this.pendingUpdate = pendingUpdate;
    }

    public void setFeedsConnected(boolean feedsConnected) {
        this.feedsConnected = feedsConnected;
    }

    /** Connects and logs in with the number and token; returns when authenticated or failed. */
    public synchronized void connectByToken(Context app, String number, String token, String domain, String resource) {
        // Kept for later calls to connect(); a null or empty resource keeps the one set before.
        this.user = number;
        this.token = token;
        if (resource != null && !resource.isEmpty()) this.resource = resource;
        connect();
    }

    /** Connects with the last credentials given to connectByToken. */
    public synchronized void connect() {
        // Does nothing while stopped, while already logged in, or before any credentials were
        // given.
        if (stopped || authenticated || user == null || token == null) return;
        String address = System.getProperty("mocha.xmpp");
        if (address == null || !address.contains(":")) {
            Logger.error(TAG, "no chat server address");
            return;
        }
        try {
            // The split is at the last colon; for example, h:5222 gives host h and port 5222. A
            // port that is not a number throws NumberFormatException, which is caught below.
            int colon = address.lastIndexOf(':');
            socket = new Socket();
            socket.connect(new InetSocketAddress(address.substring(0, colon), Integer.parseInt(address.substring(colon + 1))), TIMEOUT_MS);
            // Bounds every handshake read, so a silent server fails the login instead of hanging
            // it.
            socket.setSoTimeout(TIMEOUT_MS);
            in = socket.getInputStream();
            out = new OutputStreamWriter(socket.getOutputStream(), StandardCharsets.UTF_8);
            connected = true;
            openStream();
            // A server that does not offer STARTTLS makes expect throw, and the attempt closes.
            expect("<starttls");
            write("<starttls xmlns='urn:ietf:params:xml:ns:xmpp-tls'/>");
            expect("<proceed");
            // XMPP restarts after TLS: the reader and writer are rebuilt on the TLS socket and a
            // new stream header is exchanged.
            socket = startTls(socket, address.substring(0, colon));
            in = socket.getInputStream();
            out = new OutputStreamWriter(socket.getOutputStream(), StandardCharsets.UTF_8);
            openStream();
            expect("<mechanism>PLAIN</mechanism>");
            // SASL PLAIN form: an empty authorization id, then the user and the token, each
            // preceded by a NUL character.
            String plain = "\0" + user + "\0" + token;
            write("<auth xmlns='urn:ietf:params:xml:ns:xmpp-sasl' mechanism='PLAIN'>"
                    + Base64.encodeToString(plain.getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP) + "</auth>");
            // Anything other than <success> closes before authenticated is set, so close notifies
            // no listener.
            if (!readElement().startsWith("<success")) {
                Logger.error(TAG, "not authorized");
                close();
                return;
            }
            // SASL success requires a fresh stream before resource binding.
            openStream();
            expect("<bind");
            // The id comes from the counter shared with the other ids; on a fresh instance it is
            // bind_1.
            write("<iq type='set' id='bind_" + packetIds.incrementAndGet() + "'><bind xmlns='urn:ietf:params:xml:ns:xmpp-bind'><resource>"
                    + escape(this.resource) + "</resource></bind></iq>");
            // Any reply that is not an <iq> ends the attempt.
            if (!readElement().startsWith("<iq")) {
                close();
                return;
            }
            write("<presence/>");
            // From here reads block without limit, since stanzas may be far apart.
            socket.setSoTimeout(0);
            // Must be set before the reader starts, because readLoop runs only while it is true.
            authenticated = true;
            Thread reader = new Thread(this::readLoop, "xmpp-reader");
            // A daemon thread does not keep the process alive.
            reader.setDaemon(true);
            reader.start();
            for (XmppConnectionListener listener : connectionListeners) listener.onXmppConnected();
        } catch (IOException | GeneralSecurityException | RuntimeException e) {
            Logger.error(TAG, "connect", e);
            close();
        }
    }

    /** Closes the connection and keeps it closed until prepareConnection. */
    public void disconnect() {
        // Set first, so any later connect returns at once.
        stopped = true;
        if (connected) {
            try {
                // A write error is ignored here, because close follows anyway.
                write("</stream:stream>");
            } catch (IOException ignored) {
            }
        }
        close();
    }

    public void updateConfig(String key, boolean force, int reason) {
        pendingUpdate = false;
        // The key and the numeric reason form the status text; for example, key k with reason 1
        // gives k:1. sendPresence sends nothing unless logged in.
        sendPresence("<status>" + escape(key) + ":" + reason + "</status>");
    }

    /** Sends a message stanza; it gets an id (which names this user: no other sender's is the same) and this user's address when it has none. */
    public boolean sendPacket(MessagePacket packet) {
        // The user name, the time and the counter together keep ids distinct even within one
        // millisecond.
        if (packet.getPacketId() == null) packet.setPacketId("m" + user + "_" + System.currentTimeMillis() + "_" + packetIds.incrementAndGet());
        if (packet.getFrom() == null && user != null) packet.setFrom(user + "@" + DOMAIN + "/" + resource);
        try {
            // Sending works whenever a writer exists; with none, write throws, close runs and
            // false is returned.
            write(packet.toXML());
            return true;
        } catch (IOException | RuntimeException e) {
            Logger.error(TAG, "sendPacket", e);
            close();
            return false;
        }
    }

    public boolean sendPacket(ReceiptPacket packet) {
        return sendPacket((MessagePacket) packet);
    }

    /** A message that goes out as a call stanza (app-to-app or call-out signalling). */
    public interface CallPacket {
        MessagePacket toPacket();
    }

    /**
     * Sends an app-to-app call signal; the thread that the message belongs to is not needed on the
     * wire.
     */
    public boolean sendCallMessage(CallPacket message, Object thread, boolean silent, boolean video, boolean audioOnly) {
        CallRtcPacket packet = (CallRtcPacket) message.toPacket();
        packet.setSilent(silent);
        packet.setVideo(video);
        // The audioonly field is added only when true, so its absence means it is off.
        if (audioOnly) packet.put("audioonly", "1");
        return sendPacket(packet);
    }

    /** Sends the callee's connected signal; the same stanza as any call signal. */
    public boolean sendConnectedCallMessage(CallPacket message, Object thread, boolean silent, boolean video,
                                            boolean audioOnly) {
        return sendCallMessage(message, thread, silent, video, audioOnly);
    }

    /** Sends a call-out signal (to or about a call with a phone number). */
    public boolean sendCallOutMessage(CallPacket message, Object thread) {
        return sendPacket(message.toPacket());
    }

    /**
     * Sends an IQ and waits (up to the connection timeout) for the server's answer of the same id.
     * Returns null when there is no connection or no answer.
     */
    public org.jivesoftware.smack.w.IqPacket sendPacketWithResponse(org.jivesoftware.smack.w.CallSessionIqPacket request, boolean retry) {
        // Without login there is no reader thread to deliver an answer, so this returns null at
        // once.
        if (!authenticated) return null;
        if (request.getPacketId() == null) request.setPacketId("iq_" + packetIds.incrementAndGet());
        // Capacity 1: one answer per id is enough, and offer from the reader never blocks.
        java.util.concurrent.ArrayBlockingQueue<org.jivesoftware.smack.w.CallSessionIqPacket> answer = new java.util.concurrent.ArrayBlockingQueue<>(1);
        // Registered before writing, so even an immediate answer finds its queue.
        pendingIqs.put(request.getPacketId(), answer);
        pendingNamespaces.put(request.getPacketId(), request.namespace());
        try {
            write(request.toXML());
            // poll gives null on timeout. The finally then removes the entries, so a late answer
            // finds no queue and onIq drops it.
            return answer.poll(TIMEOUT_MS, java.util.concurrent.TimeUnit.MILLISECONDS);
        } catch (IOException e) {
            Logger.error(TAG, "sendPacketWithResponse", e);
            close();
            return null;
        } catch (InterruptedException e) {
            // Restores the interrupt flag for the caller.
            Thread.currentThread().interrupt();
            return null;
        } finally {
            pendingIqs.remove(request.getPacketId());
            pendingNamespaces.remove(request.getPacketId());
        }
    }

    /** Hands an IQ answer to the request waiting for it: the query's children become its fields. */
    private void onIq(XmlPullParser parser) throws Exception {
        String id = parser.getAttributeValue(null, "id");
        java.util.concurrent.BlockingQueue<org.jivesoftware.smack.w.CallSessionIqPacket> waiting = id == null ? null : pendingIqs.get(id);
        // IQs with no id, or with no request waiting for them, are ignored.
        if (waiting == null) return;
        org.jivesoftware.smack.w.CallSessionIqPacket result = new org.jivesoftware.smack.w.CallSessionIqPacket(pendingNamespaces.get(id));
        result.setPacketId(id);
        result.setType(org.jivesoftware.smack.w.IqPacket.Type.of(parser.getAttributeValue(null, "type")));
        // Depth of the iq element itself; the loop stops at its end tag.
        int depth = parser.getDepth();
        String child = null;
        StringBuilder text = new StringBuilder();
        // Each element's text is collected and stored under the element's name when it closes; for
        // example, <iq><query><ttl>60</ttl></query></iq> sets field ttl to 60. The query wrapper
        // is never stored.
        for (int event = parser.next(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
            if (event == XmlPullParser.START_TAG) {
                child = parser.getName();
                text.setLength(0);
                if ("iceserver".equals(child)) {
                    // The url, user and credential attributes become one ICE server entry; a
                    // missing attribute gives null.
                    result.addIceServer(new org.jivesoftware.smack.model.IceServer(parser.getAttributeValue(null, "url"),
                            parser.getAttributeValue(null, "user"), parser.getAttributeValue(null, "credential")));
                }
            } else if (event == XmlPullParser.TEXT && child != null) {
                text.append(parser.getText());
            } else if (event == XmlPullParser.END_TAG) {
                if (parser.getDepth() == depth) break;
                if (child != null && !"query".equals(child)) result.set(child, text.toString());
                child = null;
            }
        }
        // offer never blocks; with capacity 1, a second answer for the same id is dropped.
        waiting.offer(result);
    }

    public void sendMusicPacket(MusicActionPacket packet) {
        sendPacket(packet);
    }

    public void sendDeliverReceipt(MessagePacket packet, int type, boolean seen, boolean group) {
        // A stanza with no sender cannot be answered.
        if (packet == null || packet.getFrom() == null) return;
        try {
            // The receipt echoes the original packet id and is a seen element when seen is true,
            // otherwise a received element.
            write("<message to='" + escape(packet.getFrom()) + "'><" + (seen ? "seen" : "received") + " xmlns='urn:xmpp:receipts' id='"
                    + escape(String.valueOf(packet.getPacketId())) + "'/></message>");
        } catch (IOException e) {
            Logger.error(TAG, "sendDeliverReceipt", e);
            close();
        }
    }

    public void sendDeliverReceipt(CallRtcPacket packet, int type, boolean seen, boolean group) {
        sendDeliverReceipt((MessagePacket) packet, type, seen, group);
    }

    public void sendDeliverReceipt(CallOutPacket packet, int type, boolean seen, boolean group) {
        sendDeliverReceipt((MessagePacket) packet, type, seen, group);
    }

    /** Answers a music ping (or pong) of a session; the status rides in the body. */
    public void sendPingPongMusic(String to, String sessionId, MusicActionPacket.Status status, MessagePacket.SubType subType) {
        MessagePacket packet = new MessagePacket();
        packet.setTo(to + "@" + DOMAIN);
        packet.setSubType(subType);
        // For example, session s1 with a status named X gives body s1:X; without a status the body
        // is just s1.
        packet.setBody(sessionId + (status == null ? "" : ":" + status.name()));
        sendPacket(packet);
    }

    /** Tells the sender that a music action of the session arrived. */
    public void sendMusicActionReceived(String to, String action, String packetId, String sessionId) {
        MessagePacket packet = new MessagePacket();
        packet.setTo(to + "@" + DOMAIN);
        packet.setSubType(MessagePacket.SubType.music_action);
        // Body fields are joined by colons; for example, session a, action b and packet id c give
        // a:b:c.
        packet.setBody(sessionId + ":" + action + ":" + packetId);
        sendPacket(packet);
    }

    /** Joins (or updates) a chat room: a presence to the room's address. */
    public void updateRoom(String roomId, Object mode, boolean join, int threadId) {
        if (roomId == null || !authenticated) return;
        try {
            write("<presence to='" + escape(roomId) + "@room." + DOMAIN + "'" + (join ? "" : " type='unavailable'") + "/>");
        } catch (IOException e) {
            Logger.error(TAG, "updateRoom", e);
            close();
        }
    }

    public void subscribePresence(String number, boolean subscribe) {
        try {
            write("<presence to='" + escape(number) + "@" + DOMAIN + "' type='" + (subscribe ? "subscribe" : "unsubscribe") + "'/>");
        } catch (IOException e) {
            Logger.error(TAG, "subscribePresence", e);
            close();
        }
    }

    public void sendRoomPresence(String status, boolean enableSound) {
        sendPresence("<status>" + escape(status) + "</status>");
    }

    /**
     * children is inserted as it is, so callers must escape any text in it, as updateConfig and
     * sendRoomPresence do.
     */
    private void sendPresence(String children) {
        if (!authenticated) return;
        try {
            write("<presence>" + children + "</presence>");
        } catch (IOException e) {
            Logger.error(TAG, "sendPresence", e);
            close();
        }
    }

    /**
     * Runs on the reader thread until the server ends the stream, the socket fails, or close
     * clears authenticated. One reused parser handles each element on its own.
     */
    private void readLoop() {
        try {
            XmlPullParser parser = XmlPullParserFactory.newInstance().newPullParser();
            String element;
            while (authenticated && (element = readElement()) != null) {
                if (element.startsWith("</stream:stream")) break;
                if (element.startsWith("<iq")) {
                    parser.setInput(new StringReader(element));
                    parser.nextTag();
                    onIq(parser);
                    continue;
                }
                // Other stanzas, such as presence, are skipped.
                if (!element.startsWith("<message")) continue;
                parser.setInput(new StringReader(element));
                parser.nextTag();
                // The subtype attribute chooses the kind of packet that is built.
                MessagePacket packet = (MessagePacket) PacketParser.parseMessage(parser, MessagePacket.SubType.of(parser.getAttributeValue(null, "subtype")),
                        parser.getAttributeValue(null, "external"), parser.getAttributeValue(null, "subtype"));
                for (PacketListener listener : packetListeners) {
                    try {
                        listener.onPacket(packet);
                    } catch (RuntimeException e) { // a listener's fault is its own: the connection reads on
                        Logger.error(TAG, "packet listener", e);
                    }
                }
            }
        } catch (Exception e) {
            // After a deliberate close, authenticated is already false and the closed socket's
            // error is not logged.
            if (authenticated) Logger.error(TAG, "readLoop", e);
        }
        // Listeners are notified here only when the session was still authenticated, that is, when
        // the server or the network ended it.
        close();
    }

    /** The socket secured by TLS: the server's certificate must be trusted and name the host. */
    private static Socket startTls(Socket plain, String host) throws IOException, GeneralSecurityException {
        // A null store makes TrustManagerFactory use the platform's default trust; when the
        // property is set, only that one certificate is trusted.
        KeyStore trusted = null;
        String certificate = System.getProperty("mocha.xmpp.cert");
        if (certificate != null) {
            trusted = KeyStore.getInstance(KeyStore.getDefaultType());
            trusted.load(null, null);
            trusted.setCertificateEntry("chat", CertificateFactory.getInstance("X.509")
                    .generateCertificate(new ByteArrayInputStream(certificate.getBytes(StandardCharsets.US_ASCII))));
        }
        TrustManagerFactory trust = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
        trust.init(trusted);
        SSLContext context = SSLContext.getInstance("TLS");
        context.init(null, trust.getTrustManagers(), null);
        // Passing true means closing the TLS socket also closes the plain socket beneath it.
        SSLSocket tls = (SSLSocket) context.getSocketFactory().createSocket(plain, host, plain.getPort(), true);
        SSLParameters parameters = tls.getSSLParameters();
        // HTTPS identification makes the handshake fail unless the certificate names the host.
        parameters.setEndpointIdentificationAlgorithm("HTTPS");
        tls.setSSLParameters(parameters);
        tls.startHandshake();
        return tls;
    }

    /**
     * Used for each stream start: first, after TLS and after SASL. The server must answer with its
     * own stream header.
     */
    private void openStream() throws IOException {
        write("<?xml version='1.0'?><stream:stream to='" + DOMAIN
                + "' xmlns='jabber:client' xmlns:stream='http://etherx.jabber.org/streams' version='1.0'>");
        String open = readElement();
        if (open == null || !open.startsWith("<stream:stream")) throw new IOException("no stream");
    }

    /**
     * Reads one element and fails unless it contains the given text; this is a plain substring
     * test.
     */
    private void expect(String content) throws IOException {
        String features = readElement();
        if (features == null || !features.contains(content)) throw new IOException("unexpected " + features);
    }

    /**
     * synchronized so stanzas written from different threads are never interleaved.
     */
    private synchronized void write(String xml) throws IOException {
        if (out == null) throw new IOException("not connected");
        out.write(xml);
        out.flush();
    }

    /** The next top-level element of the stream, or the stream's opening or closing tag. */
    private String readElement() throws IOException {
        // Reads byte by byte and skips anything before the first '<'. The bytes are decoded as
        // UTF-8 at the end; the char copy is used only to find the ASCII markers.
        StringBuilder sb = new StringBuilder();
        java.io.ByteArrayOutputStream bytes = new java.io.ByteArrayOutputStream();
        int depth = 0;
        int c;
        while ((c = in.read()) != -1) {
            if (bytes.size() == 0 && c != '<') continue;
            bytes.write(c);
            sb.append((char) c);
            if (c != '>') continue;
            String s = sb.toString();
            int tag = s.lastIndexOf('<');
            // XML declarations are dropped and reading goes on.
            if (s.startsWith("<?")) {
                sb.setLength(0);
                bytes.reset();
            } else if (s.startsWith("<stream:stream") || s.startsWith("</stream:stream")) {
                return s;
            } else if (s.charAt(tag + 1) == '/') {
                if (--depth == 0) return new String(bytes.toByteArray(), StandardCharsets.UTF_8);
            } else if (s.charAt(s.length() - 2) != '/') {
                depth++;
            } else if (depth == 0) {
                return new String(bytes.toByteArray(), StandardCharsets.UTF_8);
            }
        }
        // null means the server closed the socket.
        return null;
    }

    private void close() {
        // Captured first, so listeners hear at most one disconnect per login; a second close sees
        // false.
        boolean wasAuthenticated = authenticated;
        authenticated = false;
        connected = false;
        try {
            if (socket != null) socket.close();
        } catch (IOException ignored) {
        }
        socket = null;
        // With out cleared, later writes throw instead of writing to a closed socket.
        out = null;
        if (wasAuthenticated) {
            for (XmppConnectionListener listener : connectionListeners) listener.onXmppDisconnected();
            for (LifecycleListener listener : lifecycleListeners) listener.onStop2();
        }
    }

    private static String escape(String s) {
        // & is replaced first so the ampersands added by the later replacements are not escaped
        // again; for example, <a> becomes &lt;a&gt;.
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("'", "&apos;").replace("\"", "&quot;");
    }
}
