/*
 * Checks HomeScreen's session search against StandInServer. Each test saves a pincode and a
 * districtId in the shared preferences before launching, then waits until either the session list
 * or TnoData reflects the reply. Searches run either by typing into edt_pincode and clicking
 * Tsearch, or through the district tab's spinner. The tests also check the values saved back to
 * the preferences and which activity each link starts.
 */
package com.dortavik.vaxnow;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dortavik.vaxnow.view.HomeScreen;
import com.dortavik.vaxnow.view.NotificationScreen;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h800dp")
public class HomeScreenTest extends StandInTestBase {

    private HomeScreen home;

    /**
     * commit writes synchronously, so both keys are in place before launch runs the activity's
     * start-up. The screen is kept in home for the helpers below.
     */
    private HomeScreen open(String pincode, String districtId) {
        prefs().edit().putString("pincode", pincode).putString("districtId", districtId).commit();
        return home = launch(HomeScreen.class);
    }

    /** Waits for the session list to show the given centres, in order. */
    private void awaitRows(String... names) throws Exception {
        RecyclerView list = home.findViewById(R.id.Rhospitel_list);
        // Passes only when the list is visible and holds exactly as many children as names,
        // compared by position. A stale list or an extra row keeps it waiting until a later round.
        await(() -> {
            if (list.getVisibility() != View.VISIBLE || list.getChildCount() != names.length) {
                return false;
            }
            for (int i = 0; i < names.length; i++) {
                if (!names[i].equals(text(list.getChildAt(i), R.id.Thospitel_name))) {
                    return false;
                }
            }
            return true;
        });
    }

    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    /**
     * Types the pincode, then clicks Tsearch in the same way a person would.
     */
    private void search(String pincode) {
        ((EditText) home.findViewById(R.id.edt_pincode)).setText(pincode);
        home.findViewById(R.id.Tsearch).performClick();
    }

    @Test
    public void openingShowsTodaysSessionsForTheSavedPincodeOrDistrict() throws Exception {
        // With both keys saved, the rows are those of the pincode. District 296 alone gives
        // Medical College Hospital in a later test, while here General Hospital Ernakulam appears.
        open("682011", "296");
        awaitRows("General Hospital Ernakulam");
        View row = ((RecyclerView) home.findViewById(R.id.Rhospitel_list)).getChildAt(0);
        assertEquals("Hospital Road, Ernakulam", text(row, R.id.Thospitel_address));
        assertEquals("Ernakulam", text(row, R.id.Thospitel_district));
        // The two spaces after the colon are part of the expected text.
        assertEquals("Available:  12", text(row, R.id.Thospitel_stock));
        assertEquals("COVISHIELD", text(row, R.id.Tvaccine_type));
        assertEquals("Free", text(row, R.id.Tfees_type));
        assertEquals("Age: 45", text(row, R.id.Tage_limit));

        // With an empty pincode the saved district is searched instead. District 307 holds two
        // centres, checked in this order.
        open("", "307");
        awaitRows("General Hospital Ernakulam", "Lakeshore Hospital");
    }

    @Test
    public void noSessionShowsNoDataAndTheNotifyLink() throws Exception {
        // District 571 has no sessions, so the screen swaps the list for TnoData and shows the
        // notify link.
        open("", "571");
        await(() -> home.findViewById(R.id.TnoData).getVisibility() == View.VISIBLE);
        assertEquals(View.VISIBLE, home.findViewById(R.id.TnotifyStock).getVisibility());
        assertEquals(View.GONE, home.findViewById(R.id.Rhospitel_list).getVisibility());
    }

    @Test
    public void aSessionsStatesOrDistrictsReplyThatIsNotJsonShowsNothing() throws Exception {
        // Only paths containing /findBy get the error page, so the states and districts replies
        // still arrive normally.
        answerWithAnErrorPage("/findBy");
        // Both the pincode search and the district search must end with TnoData shown.
        for (String pincode : new String[] {"682011", ""}) {
            open(pincode, "307");
            await(() -> home.findViewById(R.id.TnoData).getVisibility() == View.VISIBLE);
        }
        // This call replaces the previous error server, so /findBy replies are normal again and
        // only /states is broken.
        answerWithAnErrorPage("/states");
        home.findViewById(R.id.Tdistrict).performClick();
        // A states reply that is not JSON still leaves an adapter on the spinner, and waiting for
        // it shows the reply was handled.
        await(() -> ((Spinner) home.findViewById(R.id.spn_state)).getAdapter() != null);
        answerWithAnErrorPage("/districts/");
        home.findViewById(R.id.Tdistrict).performClick();
        Spinner districts = home.findViewById(R.id.spn_district);
        await(() -> districts.getAdapter() != null);
        // The districts spinner ends with no items at all, not even a placeholder.
        assertEquals(0, districts.getCount());
    }

    @Test
    public void anEmptySearchBeforeAnyChoiceSearchesTheSavedDistrict() throws Exception {
        // These names were saved with no choice made on this screen. The empty search below must
        // keep them as they are.
        prefs().edit().putString("stateName", "Kerala").putString("distrcictName", "Thiruvananthapuram").commit();
        open("", "296");
        awaitRows("Medical College Hospital");
        RecyclerView list = home.findViewById(R.id.Rhospitel_list);
        // The adapter is compared by identity. A second reply installs a new adapter, so waiting
        // for a different one proves that the search ran again and did not merely leave the first
        // list on screen.
        RecyclerView.Adapter<?> first = list.getAdapter();
        home.findViewById(R.id.Tsearch).performClick();
        await(() -> list.getAdapter() != first);
        awaitRows("Medical College Hospital");
        assertEquals("Thiruvananthapuram", prefs().getString("distrcictName", ""));
    }

    @Test
    public void pincodeSearchNeedsSixCharacters() throws Exception {
        open("", "296");
        awaitRows("Medical College Hospital");
        // The toast is read right after the click, with no wait, so the five-character pincode is
        // refused before any reply could arrive.
        search("40006");
        assertEquals("pincode must be at least 6 characters", ShadowToast.getTextOfLatestToast());
        search("400063");
        // Pincode 400063 lists Nesco Jumbo Centre.
        awaitRows("Nesco Jumbo Centre");
    }

    @Test
    public void districtTabSearchesTheChosenDistrictAndSavesIt() throws Exception {
        open("682011", "");
        awaitRows("General Hospital Ernakulam");
        home.findViewById(R.id.Tdistrict).performClick();
        Spinner districts = home.findViewById(R.id.spn_district);
        // There are two items, the Select District placeholder and Thiruvananthapuram, and one
        // child, which is the spinner's displayed view.
        await(() -> districts.getCount() == 2 && districts.getChildCount() == 1);
        // Nothing is selected yet, even though the displayed view shows the placeholder text.
        assertEquals(Spinner.INVALID_POSITION, districts.getSelectedItemPosition());
        assertEquals("Select District", ((TextView) districts.getChildAt(0)).getText().toString());

        districts.setSelection(1);
        // The displayed text changes only after the spinner lays out again, so the test waits for
        // it rather than reading it at once.
        await(() -> "Thiruvananthapuram".equals(text(districts, android.R.id.text1)));
        home.findViewById(R.id.Tsearch).performClick();
        awaitRows("Medical College Hospital");
        // A district search saves the pincode as an empty string. With the default null, a removed
        // key would fail this check.
        assertEquals("", prefs().getString("pincode", null));
        assertEquals("Kerala", prefs().getString("stateName", ""));
        assertEquals("296", prefs().getString("districtId", ""));
        assertEquals("Thiruvananthapuram", prefs().getString("distrcictName", ""));
    }

    @Test
    public void linksOpenTheBookingSiteTheFormAndTheNotifications() {
        open("682011", "");
        home.findViewById(R.id.TbookNow).performClick();
        Intent booking = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, booking.getAction());
        assertEquals("https", booking.getData().getScheme());
        // Each of these three links starts MainActivity. getNextStartedActivity removes the intent
        // it returns, so each loop round reads the intent from its own click.
        for (int link : new int[] {R.id.TnotifyStock, R.id.Iman, R.id.Ilogo}) {
            home.findViewById(link).performClick();
            assertEquals(MainActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        }
        home.findViewById(R.id.Inotification).performClick();
        assertEquals(NotificationScreen.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        // null here means the five clicks started exactly five activities.
        assertTrue(shadowOf(home).getNextStartedActivity() == null);
    }
}
