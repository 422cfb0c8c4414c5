/*
 * Runs ApiClient against a JDK HttpServer on loopback and points Config.serverUrl at it. Each path
 * sends a fixed body: echo returns the posted form inside nested JSON, rank a JSON array, login an
 * object carrying error_message, text a plain string, and any other path gets the server's 404.
 * The async task executor runs work inline, and idling the main looper then delivers the
 * callbacks, so map or list is filled before the asserts. Each test checks which callback fired,
 * what it got, and which toast showed.
 */
package app.network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import app.game.core.Config;

import com.caldedor.vs4_2.R;
import com.sun.net.httpserver.HttpServer;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

/** ApiClient against a small HTTP server on loopback. */
@RunWith(RobolectricTestRunner.class)
public class ApiClientTest {
    private HttpServer server;
    private final Context context = RuntimeEnvironment.getApplication();
    private Map<String, Object> map;
    private List<Object> list;

    private final ResponseCallback callback = new ResponseCallback() {
        @Override
        public void onMapResult(Map<String, Object> m) {
            map = m;
        }

        @Override
        public void onListResult(List<Object> l) {
            list = l;
        }
    };

    @Before
    public void startServer() throws Exception {
        // Port 0 lets the system pick a free port, read back below when building the server URL.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/rest/echo", ex -> {
            // The raw form body goes unescaped into a JSON string, which holds for a plain value
            // such as nickname=kim.
            String form = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            reply(ex, "{\"form\":\"" + form + "\",\"user\":{\"heros\":[1,2]}}");
        });
        server.createContext("/rest/rank", ex -> reply(ex, "[{\"nickname\":\"kim\",\"win\":3}]"));
        server.createContext("/rest/login", ex -> reply(ex, "{\"error_message\":\"no such user\"}"));
        server.createContext("/rest/text", ex -> reply(ex, "server down"));
        server.start();
        Config.serverUrl = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
        // Running each task on the calling thread means the request has finished by the time the
        // looper is idled.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
    }

    private static void reply(com.sun.net.httpserver.HttpExchange ex, String body) throws java.io.IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        // The length is the byte count, not the character count, so UTF-8 text is framed right;
        // closing the body stream ends the exchange.
        ex.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }

    @After
    public void stopServer() {
        server.stop(0);
    }

    /**
     * Sends the request, then idles the main looper so the callback posted there has run before
     * returning.
     */
    private void get(String url) {
        ApiClient.getInstance().getRequest(url, callback, context);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void postedFormComesBackAsNestedMap() {
        ApiClient.getInstance().postRequest("rest/echo", Collections.singletonMap("nickname", "kim"), context, callback);
        shadowOf(Looper.getMainLooper()).idle();

        // Shows the map was sent form-encoded as key=value, and nested JSON objects and arrays
        // come back as Map and List.
        assertEquals("nickname=kim", map.get("form"));
        assertEquals(2, ((List<?>) ((Map<?, ?>) map.get("user")).get("heros")).size());
        // An object body reaches only onMapResult.
        assertNull(list);
    }

    @Test
    public void arrayGoesToOnListResult() {
        get("rest/rank");

        assertEquals("kim", ((Map<?, ?>) list.get(0)).get("nickname"));
        assertNull(map);
    }

    @Test
    public void serverErrorMessageIsShownAndStillPassedOn() {
        get("rest/login");

        // The server's error_message is toasted, yet the map still reaches onMapResult.
        assertEquals("no such user", ShadowToast.getTextOfLatestToast());
        assertEquals("no such user", map.get("error_message"));
    }

    @Test
    public void notFoundBecomesALocalErrorObject() {
        get("rest/nothing");

        // A 404 becomes a local message, the string resource followed by the status in
        // parentheses, both toasted and passed on as error_message.
        String msg = context.getString(R.string.sys_msg_neterr_notfound) + "(404)";
        assertEquals(msg, ShadowToast.getTextOfLatestToast());
        assertEquals(msg, map.get("error_message"));
    }

    @Test
    public void nonJsonBodyIsOnlyToasted() {
        get("rest/text");

        assertEquals("server down", ShadowToast.getTextOfLatestToast());
        // A body that is not JSON is only toasted; neither callback runs.
        assertNull(map);
        assertNull(list);
    }
}
