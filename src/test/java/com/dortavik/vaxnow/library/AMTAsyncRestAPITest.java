/*
 * Robolectric tests that point AMTAsyncRestAPI at a local JDK HttpServer, or at a port nothing
 * listens on, and check the string each request hands back. Every response passes through the
 * shared caller into replies, and awaitReplies holds the test until the expected count has come.
 */
package com.dortavik.vaxnow.library;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.os.Looper;

import com.dortavik.vaxnow.StandInTestBase;
import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AMTAsyncRestAPITest {

    private final List<String> replies = new ArrayList<>();
    /**
     * Fails the test if a response is delivered anywhere but on the main looper's thread.
     */
    private final AMTAsyncRestAPI.OnAsyncRequestComplete caller = response -> {
        assertTrue(Looper.myLooper() == Looper.getMainLooper());
        replies.add(response);
    };

    /**
     * Waits for at least count replies; the equality check then also fails if more arrived than
     * expected.
     */
    private void awaitReplies(int count) throws InterruptedException {
        StandInTestBase.await(() -> replies.size() >= count);
        assertEquals(count, replies.size());
    }

    @Test
    public void getSendsQueryParametersAndPostAFormBodyOffTheUiThread() throws Exception {
        // The handler waits on this latch, which the test releases only after execute returns; had
        // the request run on the calling thread, the handler would wait out the 5 seconds and
        // report false.
        CountDownLatch uiThreadFree = new CountDownLatch(1);
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/echo", exchange -> {
            String body = new String(exchange.getRequestBody().readAllBytes(), UTF_8);
            boolean offUiThread;
            try {
                offUiThread = uiThreadFree.await(5, TimeUnit.SECONDS);
            } catch (InterruptedException e) {
                offUiThread = false;
            }
            // Echoes the method, the raw query, the body and the latch result. The expected
            // strings show the line break gone, so reply lines reach the callback joined with
            // nothing between them.
            byte[] reply = (exchange.getRequestMethod() + " " + exchange.getRequestURI().getRawQuery() + " " + body
                    + "\n" + offUiThread).getBytes(UTF_8);
            exchange.sendResponseHeaders(200, reply.length);
            exchange.getResponseBody().write(reply);
            exchange.close();
        });
        server.start();
        try {
            String url = "http://127.0.0.1:" + server.getAddress().getPort() + "/echo";
            List<NameValuePair> params = Arrays.asList(new BasicNameValuePair("a", "1"), new BasicNameValuePair("b", "x y"));
            Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
            new AMTAsyncRestAPI(activity, "GET", params, caller).execute(url);
            uiThreadFree.countDown();
            awaitReplies(1);
            new AMTAsyncRestAPI(activity, params, false, caller).execute(url);
            awaitReplies(2);
            // GET carries the pairs in the query, with x y encoded as x+y and a trailing &, and
            // sends an empty body; POST has a null query and the same pairs as its body.
            assertEquals("GET a=1&b=x+y& true", replies.get(0));
            assertEquals("POST null a=1&b=x+ytrue", replies.get(1));
        } finally {
            server.stop(0);
        }
    }

    @Test
    public void aRequestThatGetsNoAnswerGivesNull() throws Exception {
        int port;
        // Binds a free port and closes it at once, so the request finds nothing listening there
        // and should come back as null.
        try (ServerSocket closed = new ServerSocket(0)) {
            port = closed.getLocalPort();
        }
        new AMTAsyncRestAPI(null, "GET", false, caller).execute("http://127.0.0.1:" + port + "/");
        awaitReplies(1);
        assertNull(replies.get(0));
    }
}
