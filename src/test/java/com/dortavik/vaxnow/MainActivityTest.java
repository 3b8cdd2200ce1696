/*
 * Exercises MainActivity's registration form against StandInServer. It covers the state and
 * district spinners filled from the replies, the field checks made before anything is sent, and
 * the registration recorded in standIn.registrations. It also checks the values saved to the
 * shared preferences and how a saved form is restored in its pincode mode and its district mode.
 * Choices go through choose, which touches a spinner before selecting from it. The last test
 * checks that FirebaseMessageReceiver keeps a new push token in the same preferences.
 */
package com.dortavik.vaxnow;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.dortavik.vaxnow.Services.FirebaseMessageReceiver;
import com.dortavik.vaxnow.view.HomeScreen;

import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest extends StandInTestBase {

    private MainActivity form;

    private MainActivity openForm() throws Exception {
        form = launch(MainActivity.class);
        // Four items means the Select State placeholder plus three states, so the states reply has
        // arrived.
        await(() -> spinner(R.id.spn_state).getCount() == 4);
        return form;
    }

    private Spinner spinner(int id) {
        return form.findViewById(id);
    }

    /** The spinners' listeners are set when a person touches them, so a choice starts with a touch. */
    private void choose(int id, int position) {
        // A DOWN followed by a CANCEL at (0,0) counts as a touch without a click, so no dropdown
        // opens. setSelection then reaches the listener, and idling runs any selection callback
        // the spinner posts.
        long now = SystemClock.uptimeMillis();
        spinner(id).dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 0, 0, 0));
        spinner(id).dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_CANCEL, 0, 0, 0));
        spinner(id).setSelection(position);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * An age of 0 leaves the radio buttons as they are, so a missing age can be tested; any other
     * value is the RadioButton's view id. A button checked by an earlier call stays checked.
     */
    private void fill(String mobile, int age, String pincode) {
        ((EditText) form.findViewById(R.id.edt_mobileno)).setText(mobile);
        if (age != 0) {
            ((RadioButton) form.findViewById(age)).setChecked(true);
        }
        ((EditText) form.findViewById(R.id.edt_pincode)).setText(pincode);
        // Clicking BSlot runs the form's checks and, when they pass, sends the registration.
        form.findViewById(R.id.BSlot).performClick();
    }

    private AlertDialog awaitNotice() throws Exception {
        // Waits for an AlertDialog, then asserts that its message is the notice shown after a
        // successful registration.
        await(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog);
        AlertDialog notice = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("We will notify you when slot is available in your location",
                ((TextView) notice.findViewById(android.R.id.message)).getText().toString());
        return notice;
    }

    @Test
    public void choosingAStateListsItsDistrictsAndChoosingOneRecordsIt() throws Exception {
        openForm();
        choose(R.id.spn_state, 1);
        Spinner districts = spinner(R.id.spn_district);
        // Three items: the placeholder and Kerala's two districts, with Ernakulam at 1 and
        // Thiruvananthapuram at 2, as the later tests choose them.
        await(() -> districts.getCount() == 3);
        assertEquals(View.VISIBLE, districts.getVisibility());
        assertEquals("Select District", districts.getItemAtPosition(0).toString());
        assertEquals("Thiruvananthapuram", districts.getItemAtPosition(2).toString());
        choose(R.id.spn_district, 2);
        // The choice is read from the form's districtId and districtName fields; position 2 gives
        // id 296.
        assertEquals("296", form.districtId);
        assertEquals("Thiruvananthapuram", form.districtName);
    }

    @Test
    public void registeringByPincodeSavesTheFormAndOpensTheSearch() throws Exception {
        // The token is saved before the form opens and comes back in the request's token field.
        prefs().edit().putString("fcmtoken", "token-1").commit();
        openForm();
        fill("9876543210", R.id.RageEighteen, "682011");
        AlertDialog notice = awaitNotice();

        // Each map holds the fields of one registration the server received, keyed by their
        // request names.
        Map<String, String> registered = standIn.registrations.get(0);
        assertEquals("682011", registered.get("pincode"));
        // RageEighteen is sent and saved as 18, while RageFourty gives 45 in the next test.
        assertEquals("18", registered.get("age_group"));
        assertEquals("9876543210", registered.get("mobile_number"));
        assertEquals("token-1", registered.get("token"));
        // The default of 3 is neither mode, so reading 1 proves that pincode mode was written, and
        // 0 below proves district mode.
        assertEquals(1, prefs().getInt("isPinCodeSelected", 3));
        assertEquals("682011", prefs().getString("pincode", ""));
        assertEquals("18", prefs().getString("age", ""));
        assertEquals("9876543210", prefs().getString("mobileno", ""));
        // The saved userId must equal the id that the server's copy of the registration carries.
        assertEquals(registered.get("id"), prefs().getString("userId", ""));

        notice.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The notice's positive button starts HomeScreen; follow checks that and builds it.
        follow(form, HomeScreen.class);
    }

    @Test
    public void registeringByStateAndDistrictSendsThem() throws Exception {
        openForm();
        choose(R.id.spn_state, 1);
        await(() -> spinner(R.id.spn_district).getCount() == 3);
        choose(R.id.spn_district, 1);
        fill("9876543210", R.id.RageFourty, "");
        awaitNotice();

        Map<String, String> registered = standIn.registrations.get(0);
        // Choosing Kerala sends state id 17 with the name, and district 1 sends 307 Ernakulam.
        assertEquals("17", registered.get("state_id"));
        assertEquals("Kerala", registered.get("state_name"));
        assertEquals("307", registered.get("district_id"));
        assertEquals("Ernakulam", registered.get("district_name"));
        assertEquals("45", registered.get("age_group"));
        assertEquals(0, prefs().getInt("isPinCodeSelected", 3));
        assertEquals("307", prefs().getString("districtId", ""));
        assertEquals("Ernakulam", prefs().getString("distrcictName", ""));
    }

    @Test
    public void aStatesOrDistrictsReplyThatIsNotJsonLeavesItsSpinnerEmpty() throws Exception {
        // This uses launch rather than openForm, because openForm would wait for four states that
        // never arrive.
        answerWithAnErrorPage("/states");
        form = launch(MainActivity.class);
        await(() -> spinner(R.id.spn_state).getAdapter() != null);
        assertEquals(0, spinner(R.id.spn_state).getCount());

        // The new error server replaces the old one, so /states is normal again and openForm can
        // wait for its four states.
        answerWithAnErrorPage("/districts/");
        openForm();
        choose(R.id.spn_state, 1);
        await(() -> spinner(R.id.spn_district).getAdapter() != null);
        assertEquals(0, spinner(R.id.spn_district).getCount());
    }

    @Test
    public void aRefusedRegistrationShowsTheServerMessage() throws Exception {
        openForm();
        // Seven digits pass the six-character check, so the request is sent. The toast carries the
        // server's refusal text, and nothing is recorded.
        fill("9876543210", R.id.RageAll, "1234567");
        await(() -> "Invalid pincode".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(standIn.registrations.isEmpty());
    }

    @Test
    public void theFormChecksItsFieldsBeforeSending() throws Exception {
        openForm();
        // The checks run in order, and each call stops at the first failure: empty phone, short
        // phone, no age, short pincode, then neither a pincode nor a district.
        fill("", 0, "");
        assertEquals("Phone number is mandatory", ShadowToast.getTextOfLatestToast());
        fill("98765", 0, "");
        // A short phone number or pincode is reported as an error on its EditText, while the other
        // failures are toasts.
        assertEquals("Phone number must be at least 10 characters",
                ((EditText) form.findViewById(R.id.edt_mobileno)).getError().toString());
        fill("9876543210", 0, "");
        assertEquals("Age is mandatory", ShadowToast.getTextOfLatestToast());
        fill("9876543210", R.id.RageAll, "68201");
        assertEquals("pincode must be at least 6 characters",
                ((EditText) form.findViewById(R.id.edt_pincode)).getError().toString());
        fill("9876543210", R.id.RageAll, "");
        assertEquals("Please fill required fields ", ShadowToast.getTextOfLatestToast());
        assertTrue(standIn.registrations.isEmpty());
    }

    @Test
    public void aSavedFormComesBackInBothModes() throws Exception {
        // Pincode mode restores the fields directly, and a saved age of 45 checks RageFourty.
        prefs().edit().putInt("isPinCodeSelected", 1).putString("pincode", "682011")
                .putString("mobileno", "9876543210").putString("age", "45").commit();
        openForm();
        assertEquals("682011", ((EditText) form.findViewById(R.id.edt_pincode)).getText().toString());
        assertEquals("9876543210", ((EditText) form.findViewById(R.id.edt_mobileno)).getText().toString());
        assertTrue(((RadioButton) form.findViewById(R.id.RageFourty)).isChecked());

        // clear() drops the earlier pincode keys. District mode restores the state and district by
        // name once their lists arrive, and districtId comes from that list: Pune is 363.
        prefs().edit().clear().putInt("isPinCodeSelected", 0).putString("stateName", "Maharashtra")
                .putString("distrcictName", "Pune").putString("mobileno", "9123456789").putString("age", "18").commit();
        openForm();
        await(() -> spinner(R.id.spn_district).getSelectedItem() != null
                && "Pune".equals(spinner(R.id.spn_district).getSelectedItem().toString()));
        assertEquals("Maharashtra", spinner(R.id.spn_state).getSelectedItem().toString());
        assertEquals("9123456789", ((EditText) form.findViewById(R.id.edt_mobileno)).getText().toString());
        assertTrue(((RadioButton) form.findViewById(R.id.RageEighteen)).isChecked());
        assertEquals("363", form.districtId);

        // A saved district that the list no longer holds is not chosen, so the form asks for one.
        prefs().edit().putString("distrcictName", "Nagpur").commit();
        openForm();
        // Waiting for the district list shows that its reply arrived, so the refusal below is not
        // caused by timing.
        await(() -> spinner(R.id.spn_district).getCount() == 3);
        form.findViewById(R.id.BSlot).performClick();
        assertEquals("Please fill required fields ", ShadowToast.getTextOfLatestToast());
        assertTrue(standIn.registrations.isEmpty());
    }

    @Test
    public void aNewPushTokenIsKeptForRegistration() {
        // create() runs the service's onCreate; onNewToken is then called directly, as the push
        // library would call it.
        FirebaseMessageReceiver receiver = Robolectric.buildService(FirebaseMessageReceiver.class).create().get();
        receiver.onNewToken("token-2");
        assertEquals("token-2", prefs().getString("fcmtoken", ""));
    }
}
