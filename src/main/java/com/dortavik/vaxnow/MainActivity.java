/*
 * Shows a sign-up form that loads a state list and per-state district lists from a remote location
 * API, takes a pincode or a state and district, an age group and a mobile number, and registers
 * them with a backend so the user is told when a slot is free. Every network call goes through
 * CommonNetworkService with a request code: 0 for states, 1 for districts and 4 for registration.
 * Each reply comes back to onServiceSuccess, which branches on that code, and the state reply can
 * itself start the district request. Form values live in fields shared by the listeners, onClick
 * and onServiceSuccess, and are saved in MySharedPref so the next onCreate can refill the form.
 */
package com.dortavik.vaxnow;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.AppCompatDelegate;

import com.dortavik.vaxnow.library.CommonNetworkService;
import com.dortavik.vaxnow.library.ServiceResponse;
import com.dortavik.vaxnow.modelclass.DistrictDetails;
import com.dortavik.vaxnow.modelclass.StateDetails;
import com.dortavik.vaxnow.view.HomeScreen;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.util.ArrayList;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Serves as its own click listener for the submit button and as the ServiceResponse callback for
 * every request it starts.
 */
public class MainActivity extends AppCompatActivity implements ServiceResponse, View.OnClickListener {

    RadioButton RageAll,RageEighteen,RageFourty;
    TextView BSlot;
    Spinner Sstate,Sdistrict;
    /**
     * Index 0 of both lists is a placeholder entry, so spinner positions equal list indices and
     * real API entries start at 1.
     */
    ArrayList<StateDetails> stateList;
    ArrayList<DistrictDetails> districtList;
    EditText pincode,mobile;
    /**
     * Filled by DistrictApi, slotDetails and onClick, then written to preferences only when
     * registration succeeds.
     */
    String stateId,stateName,districtName,districtId,areapincode,age;
    int selectStatePosition = 0;
    int selectDistrictPosition = 0;
    /**
     * Two of these flags decide which registration route onClick can take; isPincodeEntered is
     * only ever set, not read, in this class.
     */
    Boolean isPincodeEntered = false;
    Boolean isStateSelected = false;
    Boolean isDistricSelected = false;
    /**
     * The store* values are read from preferences in onCreate; missing keys become empty strings.
     */
    String storeStateId,storeStateName,storeDistrictId,storeDistrictName,storePincode,storeAge,mobileno,storeMobileNo,uniqueID,storeFcmtoken;
    /**
     * 1 means the last submit used a pincode, 0 means it used state and district, and the read
     * default of 3 means no form was saved.
     */
    int isPinCodeSelected;
    LinearLayout llDistrictSpinner;
    TextView TselDistrict;
    private FirebaseAnalytics mFirebaseAnalytics;

    //Ad Banner

    private AdView mAdView;




    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // Forces the light theme whatever the system setting is.
        AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO);

        // The dialog does not block, so the rest of onCreate still runs and the state request is
        // still sent while offline.
        if (!isNetworkConnected()) {
            new AlertDialog.Builder(this)
                    .setIcon(android.R.drawable.ic_dialog_alert)
                    .setTitle("Alert")
                    .setMessage("Your Internet Connection appears to be offline. Please turn on to continue.!")
                    .setPositiveButton("Settings", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            Intent i = new Intent(Settings.ACTION_WIRELESS_SETTINGS);
                            startActivity(i);
                            // finishAffinity closes this task's activities once the settings
                            // screen has been launched.
                            finishAffinity();
                        }

                    })
                    .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            finishAffinity();

                        }
                    })
                    .show();
        }

        RageAll = findViewById(R.id.RageAll);
        RageEighteen = findViewById(R.id.RageEighteen);
        RageFourty = findViewById(R.id.RageFourty);
        BSlot = findViewById(R.id.BSlot);
        pincode = findViewById(R.id.edt_pincode);
        mobile  = findViewById(R.id.edt_mobileno);
        Sstate = findViewById(R.id.spn_state);
        Sdistrict = findViewById(R.id.spn_district);
        llDistrictSpinner = findViewById(R.id.layout_district);
        TselDistrict = findViewById(R.id.TselDistrict);
        mAdView = findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);
        // A new random value on every creation; in this class it is only written to the log.
        uniqueID = UUID.randomUUID().toString();
        Log.e("Unique ID",uniqueID);
        BSlot.setOnClickListener(this);
        SharedPreferences sharedPreferences = getSharedPreferences("MySharedPref", Context.MODE_PRIVATE);
        storePincode = sharedPreferences.getString("pincode","");
        storeDistrictId = sharedPreferences.getString("districtId","");
        // The key spelling "distrcictName" must match the one used when saving, or the district
        // name is never restored.
        storeDistrictName = sharedPreferences.getString("distrcictName","");
        storeStateId = sharedPreferences.getString("stateId","");
        storeStateName = sharedPreferences.getString("stateName","");
        selectDistrictPosition = sharedPreferences.getInt("districtPosition",0);
        selectStatePosition = sharedPreferences.getInt("statePosition",0);
        storeAge = sharedPreferences.getString("age","");
        storeFcmtoken = sharedPreferences.getString("fcmtoken","");
        storeMobileNo = sharedPreferences.getString("mobileno","");
        isPinCodeSelected = sharedPreferences.getInt("isPinCodeSelected",3);
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);
        pincode.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // count is the number of characters just inserted, so typing "5" gives 1, while a
                // deletion gives 0 and only clears the flag even if text remains.
                if (count > 0) {
                    isPincodeEntered = true;
                    isStateSelected = false;
                    isDistricSelected = false;
                    // Typing a pincode wipes any spinner choice, so a pincode and a state/district
                    // pair are never both active.
                    Sstate.setSelection(0);
                    Sdistrict.setSelection(0);
                    Sdistrict.setVisibility(View.INVISIBLE);
                    TselDistrict.setVisibility(View.INVISIBLE);
                    llDistrictSpinner.setVisibility(View.INVISIBLE);

                } else {
                    isPincodeEntered = false;
                }
            }
            @Override
            public void afterTextChanged(Editable s) {

            }

        });
        // The district row stays hidden until a state is picked or a saved state/district form is
        // restored.
        Sdistrict.setVisibility(View.INVISIBLE);
        TselDistrict.setVisibility(View.INVISIBLE);
        llDistrictSpinner.setVisibility(View.INVISIBLE);
        Sstate.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // The listener is attached only once the spinner is touched, so programmatic
                // setSelection calls made before that reach no listener.
                Sstate.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                    @Override
                    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                        // Typing a pincode resets the spinner to "Select State", which is no
                        // state to load.
                        if (position == 0) {
                            return;
                        }
                        // Starts the district request (code 1); the district spinner is refilled
                        // when that reply arrives.
                        DistrictApi(stateList.get(position));
                        // Clearing the field fires the text watcher with count 0, which only drops
                        // isPincodeEntered and does not reset the spinners again.
                        pincode.setText("");
                        selectStatePosition = position;
                        Sdistrict.setVisibility(View.VISIBLE);
                        TselDistrict.setVisibility(View.VISIBLE);
                        llDistrictSpinner.setVisibility(View.VISIBLE);
                        isStateSelected = true;
                        pincode.clearFocus();

                    }

                    @Override
                    public void onNothingSelected(AdapterView<?> parent) {

                    }
                });
                // Returning false lets the spinner handle the touch as usual and open its
                // dropdown.
                return false;
            }

        });
        Sdistrict.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Until a state has been chosen, no district listener is attached and touching the
                // district spinner only shows a prompt.
                if (isStateSelected) {
                    Sdistrict.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                        @Override
                        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                            // Position 0 is the placeholder, so picking it sets districtName to
                            // "Select District", which onClick then rejects.
                            slotDetails(districtList.get(position));
                            selectDistrictPosition = position;
                            isDistricSelected = true;
                        }

                        @Override
                        public void onNothingSelected(AdapterView<?> parent) {

                        }
                    });
                } else {
                    Toast.makeText(MainActivity.this, "Please choose state", Toast.LENGTH_SHORT).show();
                }
                return false;
            }
        });

        //Restore the saved form after registering with a pincode
        if (isPinCodeSelected == 1) {
            // Setting the pincode text fires the watcher, which resets the spinners and hides the
            // district row as typing would.
            pincode.setText(storePincode);
            mobile.setText(storeMobileNo);
            if (storeAge.equals("all")) {
                RageAll.setChecked(true);
                RageFourty.setChecked(false);
                RageEighteen.setChecked(false);
            } else if (storeAge.equals("18")) {
                RageAll.setChecked(false);
                RageFourty.setChecked(false);
                RageEighteen.setChecked(true);
            } else if (storeAge.equals("45")) {
                RageAll.setChecked(false);
                RageFourty.setChecked(true);
                RageEighteen.setChecked(false);
            }
        }
        //Restore the saved form after registering with the state and district spinners
        else if (isPinCodeSelected == 0) {
            // The spinners themselves are refilled later, once the state and district replies
            // arrive and the saved names are matched.
            Sdistrict.setVisibility(View.VISIBLE);
            TselDistrict.setVisibility(View.VISIBLE);
            llDistrictSpinner.setVisibility(View.VISIBLE);
            mobile.setText(storeMobileNo);
            if (storeAge.equals("all")) {
                RageAll.setChecked(true);
                RageFourty.setChecked(false);
                RageEighteen.setChecked(false);
            } else if (storeAge.equals("18")) {
                RageAll.setChecked(false);
                RageFourty.setChecked(false);
                RageEighteen.setChecked(true);
            } else if (storeAge.equals("45")) {
                RageAll.setChecked(false);
                RageFourty.setChecked(true);
                RageEighteen.setChecked(false);
            }
        } else {
            // With no saved form, the pincode read from preferences is discarded.
            storePincode = "";

        }

        String serviceUrl = "https://cdn-api.co-vin.in/api/v2/admin/location/states";
        // The reply comes back to onServiceSuccess with request code 0.
        CommonNetworkService.getInstance().GetMethod("", this, serviceUrl, 0);

    }
    /**
     * Records the chosen state's id and name for registration, then requests that state's
     * districts under code 1.
     */
    private void DistrictApi(StateDetails stateDetails) {
        stateId = stateDetails.getStateId();
        stateName = stateDetails.getStateName();
        String serviceUrl = "https://cdn-api.co-vin.in/api/v2/admin/location/districts/" + stateDetails.getStateId();
        CommonNetworkService.getInstance().GetMethod("", this, serviceUrl, 1);

    }
    /**
     * Only records the district's id and name; no request is made here.
     */
    private void slotDetails(DistrictDetails districtDetails) {
        districtId = districtDetails.getDistrictId();
        districtName = districtDetails.getDistrictName();
    }

    private boolean isNetworkConnected() {
        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);

        // getActiveNetworkInfo returns null when there is no default network, so the null check
        // must come first.
        return cm.getActiveNetworkInfo() != null && cm.getActiveNetworkInfo().isConnected();
    }
    @Override
    public void onServiceSuccess(boolean success, String result, String message, int requestCode) {
        Log.e("",result);
        if (success) {
            if (requestCode == 0) {
                try {
                    // A new list per reply; if parsing throws part-way, the entries parsed so far
                    // are still shown.
                    stateList = new ArrayList<>();
                    JSONObject jsonObj = new JSONObject(result);
                    JSONArray stateArray = jsonObj.getJSONArray("states");
                    StateDetails stateDetails =new StateDetails();
                    stateDetails.setStateName("Select State");
                    stateDetails.setStateId("0");
                    stateList.add(stateDetails);
                    for (int i = 0; i < stateArray.length(); i++) {
                        JSONObject jsonObject = stateArray.getJSONObject(i);
                        StateDetails stateDetails1 = new StateDetails();
                        stateDetails1.setStateName(jsonObject.getString("state_name"));
                        stateDetails1.setStateId(jsonObject.getString("state_id"));
                        stateList.add(stateDetails1);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();

                }
                ArrayAdapter adapter = new ArrayAdapter(getApplicationContext(), android.R.layout.simple_spinner_dropdown_item, stateList);
                adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                Sstate.setAdapter(adapter);
                // Restores a saved state by name. No listener is attached yet, so DistrictApi is
                // called directly to chain into the district request.
                if (isPinCodeSelected == 0) {
                    for (int i = 0; i < stateList.size();i++) {
                        // An empty saved name matches nothing, since even the placeholder has a
                        // non-empty name.
                        if (stateList.get(i).getStateName().contentEquals(storeStateName)) {
                            Sstate.setSelection(i);
                            isStateSelected = true;
                            DistrictApi(stateList.get(i));
                            isDistricSelected = true;
                        }
                    }
                }
            } else if (requestCode == 1) {

                try {
                    districtList = new ArrayList<>();
                    JSONObject jsonobj=new JSONObject(result);
                    JSONArray districtArray = jsonobj.getJSONArray("districts");
                    DistrictDetails districtDetails = new DistrictDetails();
                    districtDetails.setDistrictId("0");
                    districtDetails.setDistrictName("Select District");
                    districtList.add(districtDetails);
                    for(int i=0;i<districtArray.length();i++) {
                        JSONObject jsonObject = districtArray.getJSONObject(i);
                        DistrictDetails districtDetails1 =new DistrictDetails();
                        districtDetails1.setDistrictId(jsonObject.getString("district_id"));
                        districtDetails1.setDistrictName(jsonObject.getString("district_name"));
                        districtList.add(districtDetails1);
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
                ArrayAdapter adapter1 = new ArrayAdapter(getApplicationContext(),android.R.layout.simple_spinner_dropdown_item,districtList);
                adapter1.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                Sdistrict.setAdapter(adapter1);
                // Second link of the restore chain: the saved district is matched by name, and
                // slotDetails fills districtId and districtName so a submit works without touching
                // the spinner.
                if (isPinCodeSelected == 0) {
                    for (int i = 0; i < districtList.size();i++) {
                        if (districtList.get(i).getDistrictName().contentEquals(storeDistrictName)) {
                            Sdistrict.setSelection(i);
                            selectDistrictPosition = i;
                            slotDetails(districtList.get(i));
                            isDistricSelected = true;
                        }
                    }
                }
            } else if (requestCode == 4) {
                Log.e("register",result);
                // The response object and its id are read before status is checked, so a reply
                // missing either throws and shows neither dialog nor toast.
                String status = "",replyMessage = "",id = "";
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    status = jsonObject.getString("status");
                    replyMessage = jsonObject.getString("message");
                    JSONObject responseObj = jsonObject.getJSONObject("response");
                    id = responseObj.getString("id");
                    // Status is compared as the string "1".
                    if (status.equals("1")) {
                        // Saves the values just submitted, so the next launch can restore them;
                        // isPinCodeSelected was already written by onClick.
                        SharedPreferences.Editor editor = getSharedPreferences("MySharedPref",MODE_PRIVATE).edit();
                        editor.putString("pincode",areapincode);
                        editor.putString("stateId",stateId);
                        editor.putString("stateName",stateName);
                        editor.putString("districtId",districtId);
                        editor.putString("distrcictName",districtName);
                        editor.putInt("districtPosition",selectDistrictPosition);
                        editor.putInt("statePosition",selectStatePosition);
                        editor.putString("age",age);
                        editor.putString("mobileno",mobileno);
                        editor.putString("userId",id);
                        // commit writes synchronously, so the values are on disk before the user
                        // can leave for the next screen.
                        editor.commit();
                        //Notification UI
                        androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(this);
                        // The dialog cannot be dismissed without OK, and OK is the only way on to
                        // HomeScreen.
                        builder.setMessage("We will notify you when slot is available in your location")
                                .setCancelable(false)
                                .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int id) {
                                        Intent i = new Intent(MainActivity.this, HomeScreen.class);
                                        // CLEAR_TOP removes activities above an existing
                                        // HomeScreen in the task before it is shown.
                                        i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                        startActivity(i);
                                    }
                                });
                        androidx.appcompat.app.AlertDialog alert = builder.create();
                        alert.show();

                    } else {
                        // Any other status shows the server's own message.
                        Toast.makeText(this,replyMessage,Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        } else {
            // Covers every request code, so a failed state list leaves the state spinner empty.
            Toast.makeText(MainActivity.this, "Some Network problem", Toast.LENGTH_SHORT).show();
        }


    }

    @Override
    public void onClick(View v) {
        // A new editor is taken on each click and only committed on a path that actually sends a
        // request.
        SharedPreferences.Editor editor = getSharedPreferences("MySharedPref", MODE_PRIVATE).edit();
        if (v.getId() == R.id.BSlot) {
            areapincode = pincode.getText().toString();
            mobileno = mobile.getText().toString();
            // Buttons are checked in this order, so if several were checked the first one wins.
            if (RageAll.isChecked()) {
                age = "all";
            } else if (RageEighteen.isChecked()) {
                age = "18";
            } else if (RageFourty.isChecked()) {
                age = "45";
            }
            // Checks run in order mobile, age, then location, and the first failure stops the
            // submit; for example "12345" fails the 10-character check.
            if (mobileno != null && !mobileno.isEmpty() && !mobileno.equals("null")) {
                if (mobileno.length() < 10) {
                    mobile.setError("Phone number must be at least 10 characters");
                } else {
                    if (RageAll.isChecked() || RageEighteen.isChecked() || RageFourty.isChecked()) {
                        // A non-empty pincode takes priority; the state/district route is tried
                        // only when the pincode field is empty.
                        if (areapincode != null && !areapincode.isEmpty() && !areapincode.equals("null")) {
                            if (areapincode.length() < 6) {
                                pincode.setError("pincode must be at least 6 characters");
                            } else {
                                // The route is saved before the request goes out, so it is stored
                                // even if registration later fails.
                                editor.putInt("isPinCodeSelected", 1);
                                editor.commit();
                                // The pincode route sends empty state and district parameters;
                                // Uri.encode percent-escapes each value so characters such as
                                // spaces or "&" can't break the query.
                                String serviceUrl = "https://dev.backend.example/vaxnow/register_test.php?token=" + Uri.encode(storeFcmtoken) + "&state_id=&state_name=&district_id=&district_name=&pincode=" + Uri.encode(areapincode) + "&age_group=" + Uri.encode(age) + "&mobile_number=" + Uri.encode(mobileno) + "";
                                CommonNetworkService.getInstance().GetMethod("", this, serviceUrl, 4);
                            }
                        } else if (isDistricSelected && districtName != null && !districtName.contentEquals("Select District")) {
                            editor.putInt("isPinCodeSelected", 0);
                            editor.commit();
                            // Sends both the chosen state and district along with the current
                            // pincode text, which is empty on this route.
                            String serviceUrl = "https://dev.backend.example/vaxnow/register_test.php?token=" + Uri.encode(storeFcmtoken) + "&state_id=" + Uri.encode(stateId) + "&state_name=" + Uri.encode(stateName) + "&district_id=" + Uri.encode(districtId) + "&district_name=" + Uri.encode(districtName) + "&pincode=" + Uri.encode(areapincode) + "&age_group=" + Uri.encode(age) + "&mobile_number=" + Uri.encode(mobileno) + "";
                            CommonNetworkService.getInstance().GetMethod("", this, serviceUrl, 4);
                        } else {
                            Toast.makeText(getApplicationContext(), "Please fill required fields ", Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        Toast.makeText(getApplicationContext(), "Age is mandatory", Toast.LENGTH_SHORT).show();
                    }
                }
            } else {
                Toast.makeText(getApplicationContext(), "Phone number is mandatory", Toast.LENGTH_SHORT).show();
            }
        }
    }
}
