/*
 * Finds vaccination sessions through the public CoWIN appointment API, either by pincode or by
 * district, and lists them. onCreate reads the saved location from the "MySharedPref" preferences
 * and starts a search at once: by pincode if one is stored, else by the stored district id. Each
 * request goes through CommonNetworkService with a numeric code, and onServiceSuccess switches on
 * that code. Codes 0 and 1 fill the state and district spinners, and codes 2 and 3 turn sessions
 * into HospitelDetails and hand them to setRhospitel_list. The name and id fields are shared: the
 * spinner listeners write them, and the search click reads them and, for a district search, saves
 * them back.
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
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dortavik.vaxnow.MainActivity;
import com.dortavik.vaxnow.R;
import com.dortavik.vaxnow.adapter.HospitelListAdapter;
import com.dortavik.vaxnow.library.CommonNetworkService;
import com.dortavik.vaxnow.library.ServiceResponse;
import com.dortavik.vaxnow.modelclass.DistrictDetails;
import com.dortavik.vaxnow.modelclass.HospitelDetails;
import com.dortavik.vaxnow.modelclass.NotificationDetails;
import com.dortavik.vaxnow.modelclass.Slots;
import com.dortavik.vaxnow.modelclass.StateDetails;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HomeScreen extends AppCompatActivity implements ServiceResponse, View.OnClickListener {

    EditText Epincode;
    ImageView Iman, Inotification,home;
    TextView Tnotifystock;
    private RecyclerView Rhospitel_list;
    ArrayList<NotificationDetails> notificationList;
    /**
     * Current location choice. stateName, districtName and districtId start from preferences in
     * onCreate and are overwritten by spinner picks. stateId is set only when a state is picked,
     * so it stays null until then.
     */
    String stateName,districtName,pincodes,stateId,districtId;
    ArrayList<StateDetails> stateList;
    ArrayList<DistrictDetails> districtList;
    ArrayList<HospitelDetails> hospitelList;
    /**
     * Rebuilt for every session while a reply is parsed, so afterwards it holds only the last
     * session's slots. Each HospitelDetails keeps its own list.
     */
    ArrayList<Slots> slotsList;
    LinearLayout Ldistrict, Lpincode,Lstate,LspinnnerSelect;
    Spinner Sstate, Sdistrict;
    TextView Tdistrict, Tpincode, Tsearch, emptyData, ThBookNow;
    private AdView mAdView;
    /**
     * Snapshot of the preferences taken in onCreate. They are not refreshed after a save, so the
     * change check in the search click always compares against the values loaded at start.
     */
    String storePincode,storeDistrictId,storeDistrictName,storeStateId,storeStateName,storeAge;
    String storeFcmtoken,storeMobileno,storeUserId;
    ImageView Ipincode;
    /**
     * Spinner indexes, starting at 0. They are updated by the listeners in TdistrickClick and
     * written to preferences only on a district search.
     */
    int selectStatePosition = 0,selectDistrictPosition=0;
    String   storeDeviceId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);

        // The dialog does not stop onCreate: the views are still bound and the first search is
        // still sent. Both buttons end the app's activities with finishAffinity.
        if (!isNetworkConnected()) {
            new AlertDialog.Builder(HomeScreen.this)
                    .setIcon(android.R.drawable.ic_dialog_alert)
                    .setTitle("Alert")

                    .setMessage("Your Internet Connection appears to be offline. Please turn on to continue.!")

                    .setPositiveButton("Settings", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {

                            // Opens the system wireless settings before finishing, so the settings
                            // screen is what the user sees next.
                            Intent i = new Intent(Settings.ACTION_WIRELESS_SETTINGS);
                            startActivity(i);
                            finishAffinity();

                        }
                    })
                    .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {

                        public void onClick(DialogInterface dialog, int which) {
                            //quit the app.
                            finishAffinity();
                        }
                    }).show();


        }
        Epincode = findViewById(R.id.edt_pincode);
        Tsearch = findViewById(R.id.Tsearch);
        emptyData = findViewById(R.id.TnoData);
        Iman = findViewById(R.id.Iman);
        home = findViewById(R.id.Ilogo);
        Inotification = findViewById(R.id.Inotification);
        Rhospitel_list = findViewById(R.id.Rhospitel_list);
        Sstate = findViewById(R.id.spn_state);
        Sdistrict = findViewById(R.id.spn_district);
        Tpincode = findViewById(R.id.Tpincode);
        Tdistrict = findViewById(R.id.Tdistrict);
        Lpincode = findViewById(R.id.LpincodeLayout);
        LspinnnerSelect = findViewById(R.id.LspinnerLayout);
        Lstate= findViewById(R.id.Lstate);
        Ldistrict = findViewById(R.id.Ldistrict);
        Tnotifystock = findViewById(R.id.TnotifyStock);
        ThBookNow = findViewById(R.id.TbookNow);


        // The banner is loaded with a default request and has no other tie to the search flow.
        mAdView = findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);



        // These views all route to the onClick(View) switch below. The logo gets its own listener
        // instead.
        Tsearch.setOnClickListener(this);
        Iman.setOnClickListener(this);
        Inotification.setOnClickListener(this);
        Tpincode.setOnClickListener(this);
        Tdistrict.setOnClickListener(this);
        Tnotifystock.setOnClickListener(this);
        ThBookNow.setOnClickListener(this);

        home.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(HomeScreen.this,MainActivity.class);
                startActivity(intent);

            }
        });

        // These keys must match the ones written in the search click, including the spelling
        // "distrcictName". Otherwise a saved value would never be read back.
        SharedPreferences pref = getSharedPreferences("MySharedPref", MODE_PRIVATE);
        storePincode = pref.getString("pincode", "");
        storeDistrictId = pref.getString("districtId", "");
        storeDistrictName = pref.getString("distrcictName", "");
        storeStateId = pref.getString("stateId", "");
        storeStateName = pref.getString("stateName", "");
        storeAge = pref.getString("age",  "");
        storeFcmtoken = pref.getString("fcmtoken", "");
        // Positions default to 0, the first spinner entry, when nothing has been saved yet.
        selectDistrictPosition = pref.getInt("districtPosition",0);
        selectStatePosition = pref.getInt("statePosition",0);
        storeMobileno = pref.getString("mobileno", "");
        storeUserId = pref.getString("userId", "");
        // Until a state and district are chosen in the spinners, the search and its save use
        // the stored ones.
        stateName = storeStateName;
        districtName = storeDistrictName;
        districtId = storeDistrictId;



        // A stored pincode takes priority over the stored district. On a first run both are "", so
        // the district request is sent with an empty id.
        Epincode.setText(storePincode);
        if (!storePincode.isEmpty()){
            PincodeAPI(storePincode);
        }

        else {
            DistrictAPI(storeDistrictId);

        }




    }

    ///////////////////////////////////////////PIN CODE API////////////////////////////////////////////////////////////
    private void PincodeAPI(String pincode) {

        // Today's date as a two-digit day, two-digit month and four-digit year joined by hyphens.
        // That is the form the session endpoints take in the date parameter.
        String currentDate = new SimpleDateFormat("dd-MM-yyyy").format(new Date());
        String url = "https://cdn-api.co-vin.in/api/v2/appointment/sessions/public/findByPin?pincode="+ pincode +"&date="+currentDate;
        // Tagged 2, the case in onServiceSuccess that parses pincode sessions into hospitelList.
        CommonNetworkService.getInstance().GetMethod("", this, url, 2);

    }




 /////////////////////////////////////////////DISTRICT WISE API///////////////////////////////////////////////////

    private void DistrictAPI(String storeDistrictId) {

        String currentDate = new SimpleDateFormat("dd-MM-yyyy").format(new Date());
        String url = "https://cdn-api.co-vin.in/api/v2/appointment/sessions/public/findByDistrict?district_id="+ storeDistrictId +"&date="+currentDate;
        // Tagged 3. Its reply is parsed the same way as code 2, so the list looks alike whichever
        // search ran.
        CommonNetworkService.getInstance().GetMethod("", this, url, 3);
    }

    ///////////////////////////////////////////DISTRICTS OF A STATE////////////////////////////////////////////////////////////
    private void DistrictApi(StateDetails stateDetails) {

        // The state id and name are recorded before the request, so a later district search saves
        // the picked state even if the districts reply fails.
        stateId = stateDetails.getStateId();
        stateName = stateDetails.getStateName();
        String districtUrl = "https://cdn-api.co-vin.in/api/v2/admin/location/districts/" + stateDetails.getStateId();
        // Tagged 1, the case that rebuilds districtList and the district spinner.
        CommonNetworkService.getInstance().GetMethod("", this, districtUrl, 1);

    }




    ///////////////////////////////////////////INTERNET ACCESS CHECK////////////////////////////////////////////////////////////
    private boolean isNetworkConnected() {
        // Returns false when there is no active network at all, as well as when one exists but is
        // not connected.
        ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        return connectivityManager.getActiveNetworkInfo() != null && connectivityManager.getActiveNetworkInfo().isConnected();
    }


    ///////////////////////////////////////////SPINNER CLICK////////////////////////////////////////////////////////////
    private void TdistrickClick() {

        // Registers both spinner listeners and then asks for the state list. The listeners
        // therefore exist before case 0 sets the state adapter and the spinner reports its first
        // selection.
        Sstate.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
                // The position indexes stateList directly because the spinner's adapter is built
                // from that same list.
                DistrictApi(stateList.get(position));
                selectStatePosition=position;

            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        Sdistrict.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
                // districtList backs the district spinner's adapter, so the position indexes it
                // directly.
                slotDetails(districtList.get(position));
                selectDistrictPosition=position;

            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        // Tagged 0. Each call replaces stateList and the state adapter, so the spinners start over
        // from the first state.
        String allstateURL = "https://cdn-api.co-vin.in/api/v2/admin/location/states";
        CommonNetworkService.getInstance().GetMethod("", this, allstateURL, 0);

    }


    ///////////////////////////////////////////SELECTED DISTRICT////////////////////////////////////////////////////////////
    private void slotDetails(DistrictDetails districtDetails) {

        // Only records the pick. No session request is sent until the search view is clicked.
        districtId = districtDetails.getDistrictId();
        districtName = districtDetails.getDistrictName();

    }




    ///////////////////////////////////////////HOSPITAL LIST////////////////////////////////////////////////////////////
    private void setRhospitel_list() {

        // hospitelList is always set by case 2 or 3 before this runs, so it is never null here.
        if (hospitelList.size()>0){
            Rhospitel_list.setVisibility(View.VISIBLE);
            emptyData.setVisibility(View.GONE);
            // A new adapter is built on every search rather than updating the old one.
            // setHasFixedSize tells the view its own size does not depend on the item count.
            HospitelListAdapter availableHospitelAdapter = new HospitelListAdapter(hospitelList,HomeScreen.this);
            Rhospitel_list.setHasFixedSize(true);
            Rhospitel_list.setLayoutManager(new LinearLayoutManager(HomeScreen.this));
            Rhospitel_list.setAdapter(availableHospitelAdapter);

        }else {
            Rhospitel_list.setVisibility(View.GONE);
            emptyData.setVisibility(View.VISIBLE);
            // The stock notice is shown for an empty result. This branch is the only place here
            // that sets it, and the non-empty branch does not hide it.
            Tnotifystock.setVisibility(View.VISIBLE);

        }

    }



    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.Tpincode:
                // Shows the pincode input and hides the spinners. The background and colour pairs
                // below are the reverse of those in the Tdistrict case.
                LspinnnerSelect.setVisibility(View.GONE);
                Lpincode.setVisibility(View.VISIBLE);
                Lstate.setBackground(getResources().getDrawable(R.drawable.button_background));
                Ldistrict.setBackground(getResources().getDrawable(R.drawable.round_corner_grey));
                Tpincode.setTextColor(getResources().getColor(R.color.white));
                Tdistrict.setTextColor(getResources().getColor(R.color.purple_700));

                break;
            case R.id.Tdistrict:

                // The field is cleared in both branches, so the next search click sees empty input
                // and searches by district.
                if(pincodes!=null && !pincodes.isEmpty() && !pincodes.equals("null"))
                      Epincode.getText().clear();
                else{
                    Epincode.getText().clear();
                }
                LspinnnerSelect.setVisibility(View.VISIBLE);
                Lpincode.setVisibility(View.GONE);
                Lstate.setBackground(getResources().getDrawable(R.drawable.round_corner_grey));
                Ldistrict.setBackground(getResources().getDrawable(R.drawable.button_background));
                Tpincode.setTextColor(getResources().getColor(R.color.purple_700));
                Tdistrict.setTextColor(getResources().getColor(R.color.white));
                // Runs on every tap, so the listeners are set again and the states are fetched
                // again each time.
                TdistrickClick();

                break;
            case R.id.Inotification:


                // Opens NotificationScreen. Nothing is passed along with it.
                Intent notification = new Intent(HomeScreen.this, NotificationScreen.class);
                startActivity(notification);
                break;
            case R.id.Iman:

                Intent homeManage = new Intent(HomeScreen.this, MainActivity.class);
                startActivity(homeManage);
                break;
            case R.id.Tsearch:

                // Empty input searches by the district chosen in the spinner, or else the stored
                // one. Non-empty input shorter than 6 characters is rejected with a toast, and
                // longer input is sent as it is.
                pincodes = Epincode.getText().toString();

                if (!pincodes.isEmpty() && pincodes!=null) {
                    if(pincodes!=null && !pincodes.isEmpty() && !pincodes.equals("null")){
                        // Example: "12345" has length 5, so only the toast appears and no request
                        // is sent. Six digits such as "123456" go to PincodeAPI.
                        if (pincodes.length() < 6) {
                            Toast.makeText(getApplicationContext(), "pincode must be at least 6 characters", Toast.LENGTH_SHORT).show();
                        } else {
                            PincodeAPI(pincodes);
                        }

                    }
                    else{
                        // Reached only when the typed text is the literal word "null".
                        Toast.makeText(HomeScreen.this, "Enter the pin code", Toast.LENGTH_SHORT).show();
                    }


                }else{

                    // districtId is the spinner pick if one was made, otherwise the district id
                    // loaded in onCreate.
                    DistrictAPI(districtId);
                }





                // After any typed input, whether searched or rejected, pincodes is reset to the
                // stored pincode and nothing is saved. Only a district search with an empty field
                // reaches the save below.
                if (!pincodes.isEmpty() && pincodes!=null){
                    pincodes= storePincode;

                }else {
                    // Example: the field is empty and the user picked a different district, so
                    // districtName no longer equals storeDistrictName. The notice is shown and the
                    // new choice is saved, with "" as the pincode.
                    if (!pincodes.equals(storePincode) || !stateName.equals(storeStateName) || !districtName.equals(storeDistrictName)) {
                        Tnotifystock.setVisibility(View.VISIBLE);

                        SharedPreferences pref = getSharedPreferences("MySharedPref", MODE_PRIVATE);

                        // The editor only changes the keys put here. fcmtoken and userId keep
                        // whatever value they already had.
                        SharedPreferences.Editor editor = pref.edit();

                        editor.putString("pincode", pincodes);
                        editor.putString("stateId", stateId);
                        editor.putString("stateName", stateName);
                        editor.putString("districtId", districtId);
                        editor.putString("distrcictName", districtName);
                        editor.putInt("districtPosition", selectDistrictPosition);
                        editor.putInt("statePosition", selectStatePosition);
                        editor.putString("age", storeAge);
                        editor.putString("mobileno", storeMobileno);

                        // commit writes the values before returning, so a later onCreate reads
                        // this choice.
                        editor.commit();

                    }
                }



                break;
            case R.id.TbookNow:

                // Hands the registration site to whatever app handles web links.
                Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://selfregistration.cowin.gov.in/"));
                startActivity(browserIntent);

                break;

            case R.id.TnotifyStock:

                // Leads to MainActivity, the same target as the Iman and logo taps.
                Intent intent = new Intent(HomeScreen.this,MainActivity.class);
                startActivity(intent);

                break;





        }

    }


    ///////////////////////////////////////////SERVICE RESPONSE////////////////////////////////////////////////////////////
    @Override
    public void onServiceSuccess(boolean IsSuccess, String response, String message, int ServiceCode) {

        // Any failed request, whatever its code, only shows a toast and logs the reply. The list
        // and spinners keep their previous contents.
        if (IsSuccess) {

            switch (ServiceCode) {
                case 0:
                    try {
                        // The list is created before the reply is parsed. If parsing fails, the
                        // spinner still receives the states read so far, or none.
                        stateList = new ArrayList<>();
                        JSONObject jsonObject = new JSONObject(response);
                        JSONArray jsonArrayState = jsonObject.getJSONArray("states");
                        for (int i = 0; i < jsonArrayState.length(); i++) {
                            JSONObject jsonObjectState = jsonArrayState.getJSONObject(i);

                            StateDetails stateDetails = new StateDetails();
                            stateDetails.setStateName(jsonObjectState.getString("state_name"));
                            stateDetails.setStateId(jsonObjectState.getString("state_id"));
                            stateList.add(stateDetails);

                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    // ArrayAdapter labels each row with the item's toString(), so the spinner text
                    // comes from StateDetails.
                    ArrayAdapter stateAdapter = new ArrayAdapter(getApplicationContext(), android.R.layout.simple_spinner_dropdown_item, stateList);
                    stateAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                    Sstate.setAdapter(stateAdapter);


                    break;

                case 1:

                    // The districts reply is logged with an empty tag before it is parsed.
                    Log.e("", response);
                    try {
                        // The list is created before parsing. If a district lacks a key, the
                        // spinner keeps the districts read before it.
                        districtList = new ArrayList<>();
                        JSONObject jsonObject = new JSONObject(response);
                        JSONArray jsonArrayDistrict = jsonObject.getJSONArray("districts");
                        for (int i = 0; i < jsonArrayDistrict.length(); i++) {
                            JSONObject jsonObjectDist = jsonArrayDistrict.getJSONObject(i);
                            DistrictDetails districtDetails = new DistrictDetails();
                            districtDetails.setDistrictId(jsonObjectDist.getString("district_id"));
                            districtDetails.setDistrictName(jsonObjectDist.getString("district_name"));
                            districtList.add(districtDetails);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    ArrayAdapter districtAdapter = new ArrayAdapter(getApplicationContext(), android.R.layout.simple_spinner_dropdown_item, districtList);
                    districtAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                    Sdistrict.setAdapter(districtAdapter);
                    // The prompt is only a title. It does not add an entry, so position 0 is still
                    // the first district.
                    Sdistrict.setPrompt("Select District");

                    break;
                case 2 :

                    try {
                        // Replaced on every reply, so results from an earlier search never mix
                        // with new ones.
                        hospitelList = new ArrayList<>();
                        JSONObject jsonObject = new JSONObject(response);

                        JSONArray jsonArray = jsonObject.getJSONArray("sessions");

                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject jsonSession = jsonArray.getJSONObject(i);

                            HospitelDetails hospitelDetails = new HospitelDetails();
                            hospitelDetails.sethCenterId(jsonSession.getString("center_id"));
                            hospitelDetails.sethName(jsonSession.getString("name"));
                            hospitelDetails.sethAddress(jsonSession.getString("address"));

                            hospitelDetails.sethDistrict(jsonSession.getString("district_name"));
                            hospitelDetails.sethAgeLimit(jsonSession.getString("min_age_limit"));
                            hospitelDetails.sethFeesType(jsonSession.getString("fee_type"));
                            hospitelDetails.sethVaccineType(jsonSession.getString("vaccine"));
                            hospitelDetails.sethPincode(jsonSession.getString("pincode"));
                            // available_capacity is kept as text. A count of 0 still produces a
                            // row, so an empty list means the reply had no sessions at all.
                            hospitelDetails.sethStock(jsonSession.getString("available_capacity"));

                            // Each slot entry is read as a plain string and wrapped in a Slots
                            // object, in reply order.
                            JSONArray slots = jsonSession.getJSONArray("slots");
                            slotsList = new ArrayList<>();
                            for (int s = 0 ; s<slots.length();s++){
                                Slots slot = new Slots();
                                slot.setSlots(slots.getString(s));
                                slotsList.add(slot);

                            }
                            hospitelDetails.setSlots(slotsList);
                            hospitelList.add(hospitelDetails);


                        }


                    } catch (JSONException e) {
                        // If a session lacks a key, parsing stops there and the list holds only
                        // the sessions read before it.
                        e.printStackTrace();
                    }
                    // Runs even after a parse error, so a partial list is shown, or the
                    // empty-state views if nothing was read.
                    setRhospitel_list();
                    break;

                // Parsed exactly like case 2. Keeping the two in step means the adapter gets the
                // same fields from either search.
                case 3 :


                    try {

                        hospitelList = new ArrayList<>();
                        JSONObject jsonObject = new JSONObject(response);

                        JSONArray jsonArray = jsonObject.getJSONArray("sessions");

                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject jsonSession = jsonArray.getJSONObject(i);

                            HospitelDetails hospitelDetails = new HospitelDetails();
                            hospitelDetails.sethCenterId(jsonSession.getString("center_id"));
                            hospitelDetails.sethName(jsonSession.getString("name"));
                            hospitelDetails.sethAddress(jsonSession.getString("address"));

                            hospitelDetails.sethDistrict(jsonSession.getString("district_name"));
                            hospitelDetails.sethAgeLimit(jsonSession.getString("min_age_limit"));
                            hospitelDetails.sethFeesType(jsonSession.getString("fee_type"));
                            hospitelDetails.sethVaccineType(jsonSession.getString("vaccine"));
                            hospitelDetails.sethPincode(jsonSession.getString("pincode"));
                            hospitelDetails.sethStock(jsonSession.getString("available_capacity"));

                            JSONArray slots = jsonSession.getJSONArray("slots");
                            slotsList = new ArrayList<>();
                            for (int s = 0 ; s<slots.length();s++){
                                Slots slot = new Slots();
                                slot.setSlots(slots.getString(s));
                                slotsList.add(slot);

                            }
                            hospitelDetails.setSlots(slotsList);
                            hospitelList.add(hospitelDetails);


                        }


                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    setRhospitel_list();
                    break;


                case 5:

                    // Case 5 reads a status and a message from the reply. Status "1" opens
                    // MainActivity, and any other status shows the server's message as a toast.
                    Log.d("", response);

                    try {
                        JSONObject jsonObject = new JSONObject(response);
                        String status = jsonObject.getString("status");
                        String replyMessage = jsonObject.getString("message");

                        if (status.equals("1")){
                            Intent in = new Intent(HomeScreen.this,MainActivity.class);
                            startActivity(in);
                        }else {
                            Toast.makeText(HomeScreen.this, replyMessage, Toast.LENGTH_SHORT).show();

                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }


                    break;

            }

        } else {
            // The reply passed on failure is logged with an empty tag after the toast is shown.
            Toast.makeText(HomeScreen.this, "Some Network problem", Toast.LENGTH_SHORT).show();
            Log.d("", response);
        }

    }
}
