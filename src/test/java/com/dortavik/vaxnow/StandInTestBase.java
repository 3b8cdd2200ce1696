/*
 * Shared setup for the Robolectric tests. After each test it stops both servers and clears the
 * vaxnow.server property, which CommonNetworkService uses to redirect every request.
 * answerWithAnErrorPage puts a second HTTP server in front, which breaks the chosen paths and
 * forwards the rest. The helpers read the MySharedPref preferences, build activities, follow the
 * intents they start, and wait for conditions while running the main looper.
 */
package com.dortavik.vaxnow;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;

import org.robolectric.RuntimeEnvironment;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URI;
import java.nio.file.Path;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;

import stubs.StandInServer;

/** Starts the stand-in server on a free port for each test and points the app at it. */
public abstract class StandInTestBase {

    protected StandInServer standIn;
    private HttpServer errorPages;

    @Before
    public void startStandIn() throws Exception {
        standIn = StandInServer.start(0, Path.of("stubs/standin-data.txt"));
        System.setProperty("vaxnow.server", "http://127.0.0.1:" + standIn.port());
    }

    @After
    public void stopStandIn() {
        standIn.stop();
        if (errorPages != null) {
            errorPages.stop(0);
        }
        // With the property cleared, a later test that sets none sends its requests to the URLs as
        // written.
        System.clearProperty("vaxnow.server");
    }

    /** From now on each reply whose path holds pathPart is an error page, not JSON; the stand-in
     * answers the rest. */
    protected void answerWithAnErrorPage(String pathPart) throws IOException {
        // Only one error server exists at a time. A second call stops the first one and its path,
        // so broken paths never add up across calls.
        if (errorPages != null) {
            errorPages.stop(0);
        }
        errorPages = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        errorPages.createContext("/", exchange -> {
            URI uri = exchange.getRequestURI();
            boolean broken = uri.getPath().contains(pathPart);
            byte[] body = broken ? "<html><body>502 Bad Gateway</body></html>".getBytes()
                    : URI.create("http://127.0.0.1:" + standIn.port() + uri).toURL().openStream().readAllBytes();
            // The body is HTML, so a screen parsing it receives text that is not JSON.
            exchange.sendResponseHeaders(broken ? 502 : 200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        errorPages.start();
        // The property is switched only after the server has started, so every later request goes
        // through it.
        System.setProperty("vaxnow.server", "http://127.0.0.1:" + errorPages.getAddress().getPort());
    }

    protected static SharedPreferences prefs() {
        // Values written here reach the screens only because the same preferences name,
        // MySharedPref, is read on the app side.
        return RuntimeEnvironment.getApplication().getSharedPreferences("MySharedPref", Context.MODE_PRIVATE);
    }

    protected static <T extends Activity> T launch(Class<T> screen) {
        return Robolectric.buildActivity(screen).setup().get();
    }

    /** Starts the activity that the given one asked for, as the host would. */
    @SuppressWarnings("unchecked")
    protected static <T extends Activity> T follow(Activity from, Class<T> expected) {
        // Idling first runs any posted work, such as a dialog button's handler, so the started
        // intent has already been recorded.
        shadowOf(Looper.getMainLooper()).idle();
        Intent next = shadowOf(from).getNextStartedActivity();
        // The check fails when nothing was started or a different activity was, and the message
        // shows the intent that was found.
        assertTrue("started " + next, next != null && next.getComponent().getClassName().equals(expected.getName()));
        return Robolectric.buildActivity(expected, next).setup().get();
    }

    /** Lets requests finish and their replies reach the main thread until the condition holds. */
    public static void await(BooleanSupplier condition) throws InterruptedException {
        // Runs up to 500 rounds of a 10 ms sleep plus a main-looper idle, about five seconds in
        // total. The condition is checked before each round, so one that is already true returns
        // at once.
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // The condition is checked once more after the loop, so a timeout fails with this message.
        assertTrue("condition not reached", condition.getAsBoolean());
    }
}
