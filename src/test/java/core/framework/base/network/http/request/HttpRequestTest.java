/*
 * Runs HttpRequest against a JDK HttpServer bound to the loopback address. The server is started
 * before each test and stopped after it. /echo answers with the method, the raw query, the body
 * and the mocha-api header, joined by spaces. /fail answers 500 with no body, and /cut promises
 * 100 bytes but sends a fragment and closes. recorder turns each callback call into a string in a
 * list, so a test can check the order and number of results. Requests finish asynchronously, so
 * each test polls with waitFor until the expected count of events arrives.
 */
package core.framework.base.network.http.request;

import static com.jalrolix.mocha.MessengerTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import common.core.base.data.remote.http.HttpCallback;

@RunWith(RobolectricTestRunner.class)
public class HttpRequestTest {
    private HttpServer server;
    private String base;

    @Before
    public void start() throws Exception {
        // Port 0 lets the system pick a free port; base is then built from the port actually
        // bound.
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/echo", ex -> {
            String query = ex.getRequestURI().getRawQuery();
            String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            // A missing query or header prints as "null", which is why the expected strings
            // contain "null".
            byte[] out = (ex.getRequestMethod() + " " + query + " " + body + " " + ex.getRequestHeaders().getFirst("mocha-api"))
                    .getBytes(StandardCharsets.UTF_8);
            ex.sendResponseHeaders(200, out.length);
            try (OutputStream os = ex.getResponseBody()) {
                os.write(out);
            }
        });
        server.createContext("/fail", ex -> {
            // A length of -1 tells the server that the response has no body.
            ex.sendResponseHeaders(500, -1);
            ex.close();
        });
        server.createContext("/cut", ex -> {
            // 100 bytes are declared but only 8 are written before closing, so the client's read
            // ends early.
            ex.sendResponseHeaders(200, 100);
            OutputStream os = ex.getResponseBody();
            os.write("{\"code\":".getBytes(StandardCharsets.UTF_8));
            os.flush();
            ex.close();
        });
        server.start();
        base = "http://127.0.0.1:" + server.getAddress().getPort();
    }

    @After
    public void stop() {
        server.stop(0);
    }

    private static HttpCallback recorder(List<String> events) {
        return new HttpCallback() {
            @Override
            public void onSuccess(String body) {
                events.add("ok " + body);
            }

            @Override
            public void onFailure(String message) {
                events.add("fail " + message);
            }

            @Override
            public void onCompleted() {
                events.add("done");
            }
        };
    }

    @Test
    public void parametersGoInTheQueryOfAGetAndTheFormOfAPost() throws Exception {
        List<String> events = new ArrayList<>();
        // The GET puts its parameters in the query, percent-encoded: "+509 34" becomes
        // %2B509%2034. The empty body and absent header give the two spaces and "null" expected
        // below.
        HttpRequest.get(base + "/echo").putParameter("msisdn", "+509 34").withCallback(recorder(events)).execute();
        // create sends a POST whose parameters go in the form body, so the query is null and the
        // header is echoed.
        HttpRequest.create(base + "/echo").addParam("id", "7").addHeader("mocha-api", "v1").withCallback(recorder(events)).execute();
        // Each request gives one result and one "done", so two requests give four events.
        waitFor(() -> events.size() >= 4);
        assertTrue(events.toString(), events.contains("ok GET msisdn=%2B509%2034  null"));
        assertTrue(events.toString(), events.contains("ok POST null id=7 v1"));
        assertEquals(2, events.stream().filter("done"::equals).count());
    }

    @Test
    public void failuresAndThrowingHandlersReachOnFailure() throws Exception {
        List<String> events = new ArrayList<>();
        HttpRequest.get(base + "/fail").withCallback(recorder(events)).execute();
        waitFor(() -> events.size() >= 2);
        // Status 500 reaches onFailure with a message beginning "HTTP 500", followed by a second
        // event.
        assertTrue(events.toString(), events.get(0).startsWith("fail HTTP 500"));

        List<String> thrown = new ArrayList<>();
        // An exception thrown in onSuccess must come back through onFailure carrying its message.
        HttpRequest.get(base + "/echo").withCallback(new HttpCallback() {
            @Override
            public void onSuccess(String body) throws Exception {
                throw new org.json.JSONException("bad json");
            }

            @Override
            public void onFailure(String message) {
                thrown.add(message);
            }
        }).execute();
        waitFor(() -> thrown.size() >= 1);
        assertTrue(thrown.toString(), thrown.get(0).contains("bad json"));

        List<String> none = new ArrayList<>();
        // Even an address that cannot be parsed produces a failure and then a second event.
        HttpRequest.get("not an address").withCallback(recorder(none)).execute();
        waitFor(() -> none.size() >= 2);
        assertTrue(none.get(0).startsWith("fail"));
    }

    @Test
    public void aBodyCutOffWhileReadReachesOnFailure() throws Exception {
        List<String> events = new ArrayList<>();
        HttpRequest.get(base + "/cut").withCallback(recorder(events)).execute();
        waitFor(() -> events.size() >= 2);
        // The truncated body fails instead of succeeding, and "done" still follows it.
        assertTrue(events.toString(), events.get(0).startsWith("fail"));
        assertEquals("done", events.get(1));
    }
}
