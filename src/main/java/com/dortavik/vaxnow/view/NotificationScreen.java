/*
 * Shows a district's notification list, lets the user turn notifications on or off, and opens a
 * booking site in the browser. onCreate warns when offline, binds the views, loads a banner ad,
 * reads the user and district ids from shared preferences and sends request code 6. The network
 * service replies through onServiceSuccess, which parses the JSON into notificationList and then
 * calls setRnotification_list to fill the list or show the empty-state text. The switch sends
 * request code 7 with the stored user id, and that reply is only logged.
 */
package com.dortavik.vaxnow.view;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dortavik.vaxnow.R;
import com.dortavik.vaxnow.adapter.NotificationListAdpter;
import com.dortavik.vaxnow.library.CommonNetworkService;
import com.dortavik.vaxnow.library.ServiceResponse;
import com.dortavik.vaxnow.modelclass.NotificationDetails;
import com.dortavik.vaxnow.modelclass.Slots;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NotificationScreen extends AppCompatActivity implements ServiceResponse,View.OnClickListener {

    private RecyclerView Rnotification_list;
    Switch Snotification;
    /**
     * Replaced with a new empty list on each code-6 reply before parsing starts;
     * setRnotification_list reads it, so it must be assigned first.
     */
    ArrayList<NotificationDetails> notificationList;
    ArrayList<Slots> slotsList;
    TextView TnoData,TbookNow;
    ImageView Iarrow;
    private AdView mAdView;
    /**
     * Read once in onCreate and set to an empty string when no userId was saved; it is placed
     * straight into the toggle query.
     */
    String storeUserId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notification_list);

        // The alert only offers ways to leave, and onCreate keeps going, so the views bind and the
        // list request is still sent while offline.
        if (!isNetworkConnected()) {

            AlertDialog.Builder dialog = new AlertDialog.Builder(this);
            dialog.setIcon(android.R.drawable.ic_dialog_alert)
                    .setTitle("Alert")
                    .setMessage("Your Internet Connection appears to be offline. Please turn on to continue.!")
                    .setPositiveButton("Settings", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {

                            Intent intent = new Intent(Settings.ACTION_WIRELESS_SETTINGS);
                            startActivity(intent);
                            // finishAffinity closes this activity and any below it in the same
                            // task, so the app is gone once the settings screen opens.
                            finishAffinity();
                        }
                    })
                    .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {

                            finishAffinity();

                        }
                    }).show();
        }



        Rnotification_list =findViewById(R.id.Rhospitel_list);
        Snotification =findViewById(R.id.Snotification);

        TnoData =findViewById(R.id.TnoData);
        Iarrow =findViewById(R.id.Iarrow);
        TbookNow =findViewById(R.id.TbookNow);

        mAdView = findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);



        Snotification.setOnClickListener(this);
        Iarrow.setOnClickListener(this);
        TbookNow.setOnClickListener(this);


        // Both ids come from the same private preferences file; a missing key gives an empty
        // string, which still goes into the URL unchanged.
        SharedPreferences pref = getSharedPreferences("MySharedPref", MODE_PRIVATE);
        storeUserId = pref.getString("userId", "");

        // request code 6: notification list, 7: notification on/off toggle
        CommonNetworkService.getInstance().GetMethod("", this, "http://dev.service.example/vaxnow/notification_list.php?district_id=" + pref.getString("districtId", ""), 6);

    }

    private void setRnotification_list() {

        // A non-empty list gets a new adapter and layout manager on every call; an empty list
        // hides the RecyclerView and shows the no-data text instead.
        if (notificationList.size() > 0) {
            Rnotification_list.setVisibility(View.VISIBLE);
            TnoData.setVisibility(View.GONE);

            NotificationListAdpter notificationListAdpter = new NotificationListAdpter(notificationList, this);
            // Tells the RecyclerView that adapter changes won't change its own size, so it can
            // skip re-measuring itself.
            Rnotification_list.setHasFixedSize(true);
            Rnotification_list.setLayoutManager(new LinearLayoutManager(this));
            Rnotification_list.setAdapter(notificationListAdpter);

        } else {
            Rnotification_list.setVisibility(View.GONE);
            TnoData.setVisibility(View.VISIBLE);

        }


    }

    @Override
    public void onServiceSuccess(boolean success, String result, String message, int requestCode) {

        if (success) {
            if (requestCode == 6) {
                Log.d("", result);
                try {
                    JSONObject jsonObject = new JSONObject(result);

                    // Status "1" means entries follow under "response", and "0" shows the no-data
                    // text; any other status leaves the screen untouched. The message is read and
                    // dropped, but getString throws if it is missing, which sends control to the
                    // catch.
                    String status = jsonObject.getString("status");
                    jsonObject.getString("message");
                    notificationList = new ArrayList<>();

                    if (status.equals("1")) {
                        JSONArray jsonArray = jsonObject.getJSONArray("response");
                        // Each element needs both "date" and "description"; one missing key
                        // throws, ends the loop, and skips setRnotification_list, so the list on
                        // screen is not updated.
                        for (int i = 0; i < jsonArray.length(); i++) {
                            NotificationDetails notificationDetails = new NotificationDetails();

                            JSONObject notificationJObj = jsonArray.getJSONObject(i);

                            notificationDetails.setDate(notificationJObj.getString("date"));
                            notificationDetails.setDescription(notificationJObj.getString("description"));


                            notificationList.add(notificationDetails);

                        }
                        setRnotification_list();
                    }else if (status.equals("0")){

                        setRnotification_list();

                    }



                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            else  if (requestCode == 7) {


                Log.e("noti",result);
            }

        } else {
            // Any failed request, whether code 6 or code 7, ends up here with the same toast.
            Toast.makeText(this, "Some Network problem", Toast.LENGTH_SHORT).show();
        }

    }

    @Override
    public void onClick(View v) {

             switch (v.getId()) {
                case R.id.Iarrow:
                    finish();


                    break;

                case R.id.Snotification:

                    // The switch has already toggled when the click listener runs, so a checked
                    // switch sends is_notification=1 and an unchecked one sends 0.
                    if (Snotification.isChecked()) {
                        CommonNetworkService.getInstance().GetMethod("", this, "http://dev.service.example/vaxnow/notification.php?user_id=" + storeUserId + "&is_notification=1", 7);

                    }else {
                        CommonNetworkService.getInstance().GetMethod("", this, "http://dev.service.example/vaxnow/notification.php?user_id=" + storeUserId + "&is_notification=0", 7);

                    }



                    break;
                 case R.id.TbookNow:

                     Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://selfregistration.cowin.gov.in/"));
                     startActivity(browserIntent);
                     break;
            }



    }

    private boolean isNetworkConnected() {
        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);

        // getActiveNetworkInfo returns null when no network is active; otherwise isConnected
        // decides the result.
        return cm.getActiveNetworkInfo() != null && cm.getActiveNetworkInfo().isConnected();
    }
}
