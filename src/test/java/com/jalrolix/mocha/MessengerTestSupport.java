package com.jalrolix.mocha;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.widget.EditText;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import backend.messenger.Server;

import butterknife.internal.DebouncingOnClickListener;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.RequestQueue;
import com.jalrolix.mocha.activity.ChatActivity;
import com.jalrolix.mocha.activity.LoginActivity;
import com.jalrolix.mocha.app.ApplicationController;
import com.jalrolix.mocha.database.model.ThreadMessage;
import com.jalrolix.mocha.helper.RequestQueueHelper;
import com.jalrolix.mocha.helper.guestbook.SecurityHelper;
import com.vtg.app.mynatcom.R;

import core.framework.base.xmpp.connection.XmppConnection;

import org.jivesoftware.smack.w.MessagePacket;
import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Collection;
import java.util.concurrent.Semaphore;
import java.util.function.BooleanSupplier;

/**
 * What the messenger's tests share: the backend stand-in's logins, waiting on the main looper, a
 * friend's own chat connection and the screens they open.
 */
public final class MessengerTestSupport {

    public static ApplicationController app() {
        return (ApplicationController) RuntimeEnvironment.getApplication();
    }

    /** Runs the main looper until the condition holds (the backend answers on other threads). */
    public static void waitFor(BooleanSupplier c) throws Exception {
        long end = System.currentTimeMillis() + 30000;
        while (!c.getAsBoolean()) {
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out");
            ShadowLooper.idleMainLooper();
            Thread.sleep(50);
        }
    }

    /**
     * Runs leave while the requests whose address holds urlPart are held back, as on a slow network (a
     * request's timeout is read on the network thread as it sends); then waits for their answer to come.
     */
    public static void answeredAfterLeaving(String urlPart, Runnable leave) throws Exception {
        RequestQueue queue = RequestQueueHelper.getInstance(app()).getRequestQueue();
        Semaphore left = new Semaphore(0);
        boolean[] answered = {false};
        RequestQueue.RequestEventListener slow = (request, event) -> {
            if (!request.getUrl().contains(urlPart)) return;
            if (event == RequestQueue.RequestEvent.REQUEST_QUEUED) request.setRetryPolicy(new DefaultRetryPolicy(30000, 0, 1) {
                @Override
                public int getCurrentTimeout() {
                    left.acquireUninterruptibly();
                    left.release();
                    return super.getCurrentTimeout();
                }
            });
            answered[0] |= event == RequestQueue.RequestEvent.REQUEST_FINISHED; // on the main thread, after the screen's listener
        };
        queue.addRequestEventListener(slow);
        try {
            leave.run();
            left.release();
            waitFor(() -> answered[0]);
        } finally {
            left.release();
            queue.removeRequestEventListener(slow);
        }
    }

    /** FileProvider keeps the folders of the first test that asked it, while each test has folders of its own. */
    public static void forgetFileProviderFolders() {
        ((java.util.Map<?, ?>) ReflectionHelpers.getStaticField(androidx.core.content.FileProvider.class, "sCache")).clear();
    }

    /** Logs the app in as the login screen does; returns once data is loaded and the chat connected. */
    public static ApplicationController login(String msisdn) throws Exception {
        // ButterKnife turns clicks back on through a post to the main looper, which Robolectric drops between tests
        ReflectionHelpers.setStaticField(DebouncingOnClickListener.class, "enabled", true);
        // EventBus hands events to the main thread through a post that Robolectric may drop between tests, after which its main-thread delivery stays stuck: a new bus each login
        ReflectionHelpers.setStaticField(org.greenrobot.eventbus.EventBus.class, "defaultInstance", null);
        forgetFileProviderFolders();
        Server.start();
        ApplicationController app = app();
        app.getLoginBusiness().requestOtp(app, msisdn, "HT");
        assertEquals(200, app.getLoginBusiness().loginByCode(app, msisdn, Server.lastSms(msisdn).replaceAll("\\D", ""), "HT",
                true, "code", null, null).getResponseCode());
        waitFor(() -> app.isDataReady() && app.getConnection().isAuthenticated());
        return app;
    }

    /** Logged in, the chat connection dropped: what a service or receiver must bring back. */
    public static ApplicationController disconnected(String msisdn) throws Exception {
        ApplicationController app = login(msisdn);
        app.getConnection().disconnect();
        assertFalse(app.getConnection().isAuthenticated());
        return app;
    }

    /** Logs the number in over REST, as another phone would, and returns its chat token. */
    public static String token(String msisdn) throws Exception {
        String base = Server.start(), number = URLEncoder.encode(msisdn, "UTF-8");
        post(base + "/ReengBackendBiz/genotp/v1", "msisdn=" + number);
        String code = Server.lastSms(msisdn).replaceAll("\\D", "");
        String reply = post(base + "/ReengBackendBiz/login/v1", "msisdn=" + number + "&password=" + code + "&loginType=code");
        return new JSONObject(SecurityHelper.decrypt(reply, code)).getString("token");
    }

    private static String post(String url, String body) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
        c.setDoOutput(true);
        try (OutputStream os = c.getOutputStream()) {
            os.write(body.getBytes(StandardCharsets.UTF_8));
        }
        try (InputStream in = c.getResponseCode() < 400 ? c.getInputStream() : c.getErrorStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    /** A friend's own chat connection, logged in; the messages sent to the friend go into got. */
    public static XmppConnection friend(String msisdn, Collection<MessagePacket> got) throws Exception {
        XmppConnection.addPacketListener(p -> { if (p.getToOrStrangerSource() != null && p.getToOrStrangerSource().startsWith(msisdn + "@")) got.add(p); });
        XmppConnection friend = new XmppConnection(app());
        friend.connectByToken(app(), msisdn, token(msisdn), "", null);
        return friend;
    }

    public static ChatActivity openChat(ThreadMessage thread) {
        return Robolectric.buildActivity(ChatActivity.class, new Intent(app(), ChatActivity.class)
                .putExtra("id", thread.getId()).putExtra("THREAD_IS_GROUP", 0)).setup().get();
    }

    /** Types the text in the chat and sends it. */
    public static void type(ChatActivity chat, String text) {
        ((EditText) chat.findViewById(R.id.person_chat_detail_input_text)).setText(text);
        chat.findViewById(R.id.person_chat_detail_send_reeng_text).performClick();
    }

    /** The login's first screen, with the permissions it asks for granted. */
    public static LoginActivity openLogin() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_CONTACTS,
                Manifest.permission.READ_CONTACTS, Manifest.permission.READ_PHONE_NUMBERS);
        LoginActivity a = Robolectric.setupActivity(LoginActivity.class);
        ShadowLooper.idleMainLooper();
        return a;
    }

    /** The fragment a screen shows in its fragment container. */
    public static Fragment shown(FragmentActivity a) {
        return a.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
    }

    /** Lays the view out on a phone-sized screen, as a frame would (a list then shows its rows). */
    public static void layOut(android.view.View v) {
        v.measure(android.view.View.MeasureSpec.makeMeasureSpec(480, android.view.View.MeasureSpec.EXACTLY),
                android.view.View.MeasureSpec.makeMeasureSpec(800, android.view.View.MeasureSpec.EXACTLY));
        v.layout(0, 0, 480, 800);
    }

    /** The first view under v that shows the text, or null. */
    public static android.widget.TextView showing(android.view.View v, String text) {
        if (v instanceof android.widget.TextView && text.equals(((android.widget.TextView) v).getText().toString())) return (android.widget.TextView) v;
        if (v instanceof android.view.ViewGroup) for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) {
            android.widget.TextView found = showing(((android.view.ViewGroup) v).getChildAt(i), text);
            if (found != null) return found;
        }
        return null;
    }

    /** Drops the class's single instance, as a new start of the app does. */
    public static void forget(Class<?> singleton) {
        ReflectionHelpers.setStaticField(singleton, "instance", null);
    }

    /**
     * Deletes every chat thread with its messages. The database stays open across the tests of a
     * sandbox, so a test that leaves threads ends with this for the chat list's tests after it.
     */
    public static void dropThreads() {
        app().getMessageBusiness().deleteListThreadMessage(new java.util.ArrayList<>(app().getMessageBusiness().getThreadMessageArrayList()));
    }

    /** A call signed by another phone: the security is what it signs (then the timestamp) under its token; the answer's body. */
    public static String signedPost(String path, String msisdn, String token, String signed, String... params) throws Exception {
        String timestamp = String.valueOf(System.currentTimeMillis());
        StringBuilder body = new StringBuilder("msisdn=" + msisdn + "&timestamp=" + timestamp + "&security="
                + URLEncoder.encode(SecurityHelper.encrypt(null, signed + timestamp, token), "UTF-8"));
        for (int i = 0; i < params.length; i += 2) body.append('&').append(params[i]).append('=').append(URLEncoder.encode(params[i + 1], "UTF-8"));
        return post(Server.start() + path, body.toString());
    }

    /** Serves the HTML as a web page on this machine (loopback); the page's address. */
    public static String webPage(String html) throws Exception {
        com.sun.net.httpserver.HttpServer server = com.sun.net.httpserver.HttpServer.create(new java.net.InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", ex -> {
            byte[] page = html.getBytes(StandardCharsets.UTF_8);
            ex.getResponseHeaders().set("Content-Type", "text/html; charset=utf-8");
            ex.sendResponseHeaders(200, page.length);
            try (OutputStream os = ex.getResponseBody()) {
                os.write(page);
            }
        });
        server.start();
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/news/page.html";
    }

    /** An address on this machine whose page answers 404: its server serves no page. */
    public static String missingPage() throws Exception {
        com.sun.net.httpserver.HttpServer server = com.sun.net.httpserver.HttpServer.create(new java.net.InetSocketAddress("127.0.0.1", 0), 0);
        server.start();
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/old/page.html";
    }

    /** Posts a form to the stand-in as another phone would; the answer's body. */
    public static String postForm(String path, String body) throws Exception {
        return post(Server.start() + path, body);
    }
}
