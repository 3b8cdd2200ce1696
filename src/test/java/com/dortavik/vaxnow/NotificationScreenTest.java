/*
 * Checks NotificationScreen and FirebaseMessageReceiver. The screen lists the notifications
 * StandInServer holds for the districtId saved in the shared preferences and shows TnoData when
 * there are none. Its switch sends an on or off value, which the server records per userId in
 * standIn.notificationSwitches. The last test hands the receiver RemoteMessages built from a
 * Bundle and reads back the notification it posts.
 */
package com.dortavik.vaxnow;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dortavik.vaxnow.Services.FirebaseMessageReceiver;
import com.dortavik.vaxnow.view.NotificationScreen;
import com.dortavik.vaxnow.view.SplashScreen;
import com.google.firebase.messaging.RemoteMessage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class NotificationScreenTest extends StandInTestBase {

    private NotificationScreen open(String districtId) {
        // The district must be saved before launch, because the screen's list is requested during
        // its start-up.
        prefs().edit().putString("districtId", districtId).commit();
        return launch(NotificationScreen.class);
    }

    @Test
    public void listsTheDistrictsNotificationsAndItsLinksWork() throws Exception {
        NotificationScreen screen = open("307");
        RecyclerView list = screen.findViewById(R.id.Rhospitel_list);
        // District 307 has two notifications. The first row's Thurrytup text need only begin with
        // the expected description, so text appended after it is allowed.
        await(() -> list.getChildCount() == 2);
        String first = ((TextView) list.getChildAt(0).findViewById(R.id.Thurrytup)).getText().toString();
        assertTrue(first, first.startsWith("12 doses of COVISHIELD for age 45+ at General Hospital Ernakulam"));

        screen.findViewById(R.id.TbookNow).performClick();
        assertEquals(Intent.ACTION_VIEW, shadowOf(screen).getNextStartedActivity().getAction());
        // The back arrow finishes the screen without starting anything.
        screen.findViewById(R.id.Iarrow).performClick();
        assertTrue(screen.isFinishing());
    }

    @Test
    public void noNotificationShowsNoData() throws Exception {
        NotificationScreen screen = open("571");
        await(() -> screen.findViewById(R.id.TnoData).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, screen.findViewById(R.id.Rhospitel_list).getVisibility());
    }

    @Test
    public void theSwitchTurnsTheBackendsNotificationsOnAndOff() throws Exception {
        // The switch value is recorded under this userId, 5.
        prefs().edit().putString("userId", "5").commit();
        NotificationScreen screen = open("307");
        View toggle = screen.findViewById(R.id.Snotification);
        // Each click flips the switch, so the first click sends 1 and the second sends 0. The wait
        // between the clicks checks the two requests in order.
        toggle.performClick();
        await(() -> "1".equals(standIn.notificationSwitches.get("5")));
        toggle.performClick();
        await(() -> "0".equals(standIn.notificationSwitches.get("5")));
    }

    @Test
    public void aPushMessagePostsANotification() {
        FirebaseMessageReceiver receiver = Robolectric.buildService(FirebaseMessageReceiver.class).create().get();
        NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.NOTIFICATION_SERVICE);

        // A message field holding JSON with a body gives the Vax Now title, the body as the text,
        // and a tap that opens NotificationScreen.
        receiver.onMessageReceived(message("{\"body\":\"Slots open in Ernakulam\"}"));
        Notification posted = shadowOf(manager).getAllNotifications().get(0);
        assertEquals("Vax Now", shadowOf(posted).getContentTitle().toString());
        assertEquals("Slots open in Ernakulam", shadowOf(posted).getContentText().toString());
        assertEquals(NotificationScreen.class.getName(),
                shadowOf(posted.contentIntent).getSavedIntent().getComponent().getClassName());

        // Plain text that is not JSON gives the Notification title, the raw text, and a tap that
        // opens SplashScreen.
        receiver.onMessageReceived(message("Slots open today"));
        posted = shadowOf(manager).getAllNotifications().get(0);
        assertEquals("Notification", shadowOf(posted).getContentTitle().toString());
        assertEquals("Slots open today", shadowOf(posted).getContentText().toString());
        assertEquals(SplashScreen.class.getName(),
                shadowOf(posted.contentIntent).getSavedIntent().getComponent().getClassName());
    }

    private static RemoteMessage message(String text) {
        // The RemoteMessage(Bundle) constructor takes the raw data. from names the sender, and
        // message is the data key whose value the receiver turns into the notification.
        Bundle data = new Bundle();
        data.putString("from", "sender");
        data.putString("message", text);
        return new RemoteMessage(data);
    }
}
