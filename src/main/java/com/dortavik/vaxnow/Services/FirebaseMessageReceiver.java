/*
 * Turns Firebase Cloud Messaging data messages into system notifications, and saves each refreshed
 * push token in the "MySharedPref" preferences. onMessageReceived posts a notification only when
 * the data map is non-empty, passing its "message" entry to sendNotification. sendNotification
 * chooses the title, text and tap target, then gets the NotificationManager once and caches it in
 * notifManager. On Android O and later it also creates the "mychannel" channel if needed. Every
 * notification is posted with the same id, so each one replaces the one before. A notification
 * payload is only logged here.
 */
package com.dortavik.vaxnow.Services;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.util.Log;

import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.dortavik.vaxnow.R;
import com.dortavik.vaxnow.modelclass.HospitelDetails;
import com.dortavik.vaxnow.modelclass.Slots;
import com.dortavik.vaxnow.view.NotificationScreen;
import com.dortavik.vaxnow.view.SplashScreen;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class FirebaseMessageReceiver extends FirebaseMessagingService {

    private static final String TAG ="MyFcmListenerService";
    private RecyclerView Rhospitel_list;
    ArrayList<HospitelDetails> hospitelList;
    ArrayList<Slots> slotsList;

    /** Keeps each new push token where registration reads it. */
    @Override
    public void onNewToken(String token) {
        super.onNewToken(token);
        getSharedPreferences("MySharedPref", MODE_PRIVATE).edit().putString("fcmtoken", token).apply();
    }

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        super.onMessageReceived(remoteMessage);

        Log.e(TAG, "From: " + remoteMessage.getFrom());
        if (remoteMessage.getData().size() > 0) {
            Log.e(TAG, "Message data payload: " + remoteMessage.getData());
            Log.e(TAG, "Message data payload: " + remoteMessage.getData().get("message"));
            sendNotification(remoteMessage.getData().get("message"),getApplicationContext());
        }
        // A notification payload is logged here and not turned into a notification; only the data
        // branch above builds one.
        if (remoteMessage.getNotification() != null) {
            Log.e(TAG, "Message Notification Body: " + remoteMessage.getNotification().getBody());
        }
    }

    /**
     * rsp is read as a JSON object with a "body" field, and a tap opens NotificationScreen. If it
     * does not parse, the title stays "Notification" and the raw string becomes the text. If it
     * parses but has no "body", the title is "Vax Now" and the text is the raw string. In those
     * two cases a tap opens SplashScreen.
     */
    private void sendNotification(String rsp, Context context) {
        Log.e("rsp", rsp);
        String title = "Notification";
        String msg = rsp;
        Intent notificationIntent = new Intent(context, SplashScreen.class);

        try{
            JSONObject jsonObject = new JSONObject(rsp);

            jsonObject.optJSONObject("notification_response");
            // The title is set before "body" is read, and that order gives the no-body case its
            // "Vax Now" title. If this line moved below getString, that case would keep
            // "Notification".
            title = "Vax Now";
            msg = jsonObject.getString("body");
            Log.e("Entered", "Entered");
            notificationIntent = new Intent(context, NotificationScreen.class);
            // CLEAR_TOP means that if NotificationScreen is already in the task, the activities
            // above it are closed and it comes to the front.
            notificationIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

        }
        catch (JSONException e1) {
            e1.printStackTrace();
        }
        // Every notification uses request code 1000. With FLAG_ONE_SHOT, the resulting
        // PendingIntent can be sent only once.
        PendingIntent resultPendingIntent = PendingIntent.getActivity(context, 1000, notificationIntent, PendingIntent.FLAG_ONE_SHOT);
        Uri alarmSound = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);


        NotificationCompat.Builder mBuilder;
        // notifManager lives on the service instance, so the system service is looked up only on
        // the first call.
        if (notifManager == null) {
            notifManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {

            int importance = NotificationManager.IMPORTANCE_HIGH;
            // The channel is looked up first so it is created only once. Its visible name is the
            // title of the first notification that created it, for example "Vax Now". Later calls
            // do not change it.
            NotificationChannel mChannel = notifManager.getNotificationChannel("mychannel");

            if (mChannel == null) {
                mChannel = new NotificationChannel("mychannel", title, importance);
                mChannel.enableVibration(true);
                // The pattern lists alternating off and on durations in milliseconds, starting
                // with a 100 ms wait.
                mChannel.setVibrationPattern(new long[]{100, 200, 300, 400, 500, 400, 300, 200, 400});
                notifManager.createNotificationChannel(mChannel);
            }

            // From Android O on, the channel's importance and sound settings take precedence over
            // the priority and sound set on this builder.
            mBuilder = new NotificationCompat.Builder(context, "mychannel")
                    .setContentTitle(title)
                    .setContentText(msg)
                    .setContentIntent(resultPendingIntent)
                    .setStyle(new NotificationCompat.BigTextStyle().bigText(msg))
                    .setSound(alarmSound)
                    .setLargeIcon(BitmapFactory.decodeResource(getResources(), R.drawable.vaxnowlogo))
                    .setSmallIcon(R.drawable.vaxnowlogo)
                    .setPriority(Notification.PRIORITY_DEFAULT);

        } else {
            // Below Android O the channel id has no effect. Priority HIGH, the defaults and
            // auto-cancel on tap are set on the notification itself.
            mBuilder = new NotificationCompat.Builder(context, "mychannel");
            Intent intent = new Intent(context, SplashScreen.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);

            mBuilder.setContentTitle(title)
                    .setContentText(msg)
                    .setSmallIcon(R.drawable.vaxnowlogo)
                    .setDefaults(Notification.DEFAULT_ALL)
                    .setAutoCancel(true)
                    .setStyle(new NotificationCompat.BigTextStyle().bigText(msg))
                    .setContentIntent(resultPendingIntent)
                    .setTicker("Accept your request")
                    .setVibrate(new long[]{100, 200, 300, 400, 500, 400, 300, 200, 400})
                    .setPriority(Notification.PRIORITY_HIGH);
        }

        Notification notification = mBuilder.build();

        // using the same tag and Id causes the new notification to replace an existing one
        NotificationManagerCompat notificationManager = NotificationManagerCompat.from(this);
        notificationManager.notify(0, notification);

    }

    /**
     * This is null until the first sendNotification call and is reused afterwards.
     */
    private NotificationManager notifManager;
}
