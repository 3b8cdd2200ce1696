/*
 * Covers the start and the failure paths of every screen. The manifest's launch intent leads
 * through follow to MainActivity with the states reply. A port with no listener makes
 * MainActivity, HomeScreen and NotificationScreen each toast a network problem. With no active
 * network, each screen's alert opens the wireless settings and finishes the screen, and the form's
 * negative button finishes it as well.
 */
package com.dortavik.vaxnow;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.provider.Settings;
import android.widget.Spinner;

import com.dortavik.vaxnow.view.HomeScreen;
import com.dortavik.vaxnow.view.NotificationScreen;

import java.net.ServerSocket;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class StartTest extends StandInTestBase {

    @Test
    public void launcherOpensTheFormWithTheStandInStates() throws Exception {
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage("com.dortavik.vaxnow");
        @SuppressWarnings("unchecked")
        Class<Activity> launcher = (Class<Activity>) Class.forName(launch.getComponent().getClassName());
        Activity splash = Robolectric.buildActivity(launcher, launch).setup().get();
        MainActivity form = follow(splash, MainActivity.class);

        Spinner states = form.findViewById(R.id.spn_state);
        await(() -> states.getCount() == 4);
        // Position 0 is the Select State placeholder, and the three states follow in the reply's
        // order.
        assertEquals("Select State", states.getItemAtPosition(0).toString());
        assertEquals("Kerala", states.getItemAtPosition(1).toString());
        assertEquals("Tamil Nadu", states.getItemAtPosition(3).toString());
    }

    @Test
    public void eachScreenShowsANetworkProblemWhenNoServerAnswers() throws Exception {
        // The socket is closed at the end of the try block, before any screen is built, so its
        // port has no listener when the requests connect.
        try (ServerSocket closed = new ServerSocket(0)) {
            System.setProperty("vaxnow.server", "http://127.0.0.1:" + closed.getLocalPort());
        }
        for (Class<? extends Activity> screen : new Class[] {MainActivity.class, HomeScreen.class, NotificationScreen.class}) {
            // Clearing the toasts from the previous screen keeps an old toast from satisfying this
            // screen's wait.
            ShadowToast.reset();
            launch(screen);
            await(() -> "Some Network problem".equals(ShadowToast.getTextOfLatestToast()));
        }
    }

    @Test
    public void offlineEachScreenAlertsAndItsButtonsCloseTheApp() {
        // A null active network applies to every screen built afterwards in this test.
        shadowOf((ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        for (Class<? extends Activity> screen : new Class[] {MainActivity.class, HomeScreen.class, NotificationScreen.class}) {
            Activity activity = launch(screen);
            // Here the alert is android.app.AlertDialog, read through ShadowAlertDialog, unlike
            // the androidx dialog in MainActivityTest.
            AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
            assertEquals("Alert", shadowOf(alert).getTitle().toString());
            alert.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            // The positive button starts the wireless settings and finishes the screen.
            assertEquals(Settings.ACTION_WIRELESS_SETTINGS, shadowOf(activity).getNextStartedActivity().getAction());
            assertTrue(activity.isFinishing());
        }
        // A fresh form is needed for the negative button, because the earlier one is already
        // finishing.
        Activity form = launch(MainActivity.class);
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(form.isFinishing());
    }
}
