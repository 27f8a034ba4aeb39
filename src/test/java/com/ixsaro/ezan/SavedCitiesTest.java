/*
 * Tests the saved-cities screen by driving the real activities. The setup stores ISTANBUL, then
 * ANKARA, so ANKARA is active when A_Main launches. pick() walks from A_Main's city menu into
 * A_YukluSehirler and back. rows() checks the outcome directly in the vakit table.
 */
package com.ixsaro.ezan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.database.DatabaseUtils;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class SavedCitiesTest {
    private ActivityController<A_Main> main;

    /** Stores a month (Utils.tmpGunler) for a city of TURKIYE as a download does; it becomes active. */
    static void save(String city, int stateId, int cityId) {
        Application app = RuntimeEnvironment.getApplication();
        SharedPref spo = new SharedPref(app);
        spo.setCurrentCountryCode(2);
        spo.setCurrentCountryName("TURKIYE");
        spo.setCurrentStateCode(stateId);
        spo.setCurrentStateName(city);
        spo.setCurrentCityCode(cityId);
        spo.setCurrentCityName(city);
        GunOperator.getInstance(app).insertGunList(Utils.tmpGunler());
        A_Main.addGunToSQL(app);
    }

    /**
     * Counts the rows of the vakit table whose sehir column equals the name, read straight from a
     * fresh vakitlerDB.
     */
    static long rows(String city) {
        return DatabaseUtils.queryNumEntries(new vakitlerDB(RuntimeEnvironment.getApplication()).getReadableDatabase(),
                "vakit", "sehir=?", new String[]{city});
    }

    @Before
    public void start() {
        // The order matters: ANKARA is saved last, so it is the active city and the one that
        // cannot be deleted.
        save("ISTANBUL", 539, 9541);
        save("ANKARA", 506, 9206);
        main = RunApp.launch();
    }

    /** Picks the city menu's item, taps the city in A_YukluSehirler and returns to A_Main. */
    private void pick(int item, String city) {
        main.get().findViewById(R.id.mainCity).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, item, item);
        // A_Main is paused and stopped because the tap launched A_YukluSehirler in its place.
        main.pause().stop();
        A_YukluSehirler saved = Robolectric.buildActivity(A_YukluSehirler.class, shadowOf(main.get()).getNextStartedActivity()).setup().get();
        // The list is the first child of the content view, so its adapter gives the city's row
        // whatever order the cities are listed in.
        ListView list = (ListView) ((ViewGroup) saved.findViewById(android.R.id.content)).getChildAt(0);
        int position = ((ArrayAdapter<String>) list.getAdapter()).getPosition(city);
        list.performItemClick(null, position, position);
        assertTrue(saved.isFinishing());
        // Restarting and resuming lets A_Main reload the city chosen on the other screen.
        main.restart().resume();
    }

    private static String message() {
        return ((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString();
    }

    @Test
    public void selectingASavedCityMakesItActive() {
        pick(1, "ISTANBUL");
        assertEquals("ISTANBUL", RegionDownloadTest.text(main.get(), R.id.mainCity));
        assertEquals(9541, new SharedPref(main.get()).getCurrentCityCode());
    }

    @Test
    public void deletingRemovesASavedCityButNotTheActiveOne() {
        // Menu item 2 deletes: ISTANBUL is not active, so all its rows go.
        pick(2, "ISTANBUL");
        assertEquals("ISTANBUL Başarı ile silindi.", message());
        assertEquals(0, rows("ISTANBUL"));

        pick(2, "ANKARA");
        assertEquals("Aktif şehri silemezsiniz!", message());
        // The refused delete leaves the active city's 30 stored rows in place.
        assertEquals(30, rows("ANKARA"));
    }
}
