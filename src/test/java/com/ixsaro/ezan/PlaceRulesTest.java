/*
 * Checks how prayer days and places are read and kept. It covers GetDatesTask.parseDays on an HTML
 * table, the error toast and kept rows when a refresh gets no answer, a place-database copy that
 * fails, and filtering and leaving A_SelectCountry. No server is started for this class, so a
 * refresh here is expected to fail. Private members are reached through reflection: PlaceListDB's
 * copy and SQLiteDatabase's list of active databases.
 */
package com.ixsaro.ezan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.database.sqlite.SQLiteDatabase;
import android.widget.EditText;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PlaceRulesTest {

    @Test
    public void tableRowsFromTodayBecomeAtMostThirtyDays() {
        SimpleDateFormat f = new SimpleDateFormat("dd.MM.yyyy");
        Calendar day = Calendar.getInstance();
        day.add(Calendar.DATE, -1);
        // A malformed first row, bozuk, comes before the 33 dated rows, which start yesterday.
        StringBuilder html = new StringBuilder("<div><table><tbody><tr>\n<td>bozuk</td></tr>\n");
        for (int i = 0; i < 33; i++, day.add(Calendar.DATE, 1))
            html.append("<tr><td>").append(f.format(day.getTime()))
                    .append("</td><td>05:10</td><td>06:40</td><td>12:30</td><td>15:20</td><td>18:00</td><td>19:30</td></tr>\n");

        ArrayList<Gun> days = GetDatesTask.parseDays(html.toString());

        String today = f.format(new Date());
        // Yesterday's row and the malformed row are dropped, leaving 32 rows from today on. The
        // result is cut to 30, with today first.
        assertEquals(30, days.size());
        assertEquals(Utils.getDateFromString(today), days.get(0).date);
        // Each time cell is joined to its row's date, here 05:10 for imsak and 19:30 for yatsi.
        assertEquals(Utils.getDateFromStringWithTime(today + " 05:10"), days.get(0).imsak.date);
        assertEquals(Utils.getDateFromStringWithTime(today + " 19:30"), days.get(0).yatsi.date);
        assertEquals(Utils.AKSAM, days.get(0).aksam.type);
    }

    @Test
    public void failedDownloadSaysSoAndKeepsTheStoredDays() throws Exception {
        // The saved month's ogle time of 12:15 and its 30 rows must both survive the failed
        // refresh below.
        SavedCitiesTest.save("ANKARA", 506, 9206);
        A_Main main = RunApp.launch().get();

        RegionDownloadTest.refresh(main); // no server listens here

        assertEquals("Namaz vakitleri indirilemedi daha sonra tekrar deneyiniz.", ShadowToast.getTextOfLatestToast());
        assertEquals("12:15", RegionDownloadTest.text(main, R.id.mOgleHour));
        assertEquals(30, SavedCitiesTest.rows("ANKARA"));
    }

    @Test
    public void refreshBeforeAnyMonthIsStoredStillOffersTheDownload() throws Exception {
        A_Main main = RunApp.launch().get();

        RegionDownloadTest.refresh(main); // no region chosen and no server here

        assertEquals("Namaz vakitleri indirilemedi daha sonra tekrar deneyiniz.", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aPlaceDatabaseCopyThatFailsPartwayLeavesNoFile() throws Exception {
        File db = RuntimeEnvironment.getApplication().getDatabasePath("db");
        db.getParentFile().mkdirs();
        InputStream fails = new InputStream() {
            // Returns 4096 zero bytes, then throws on the next read, as a disk that fills up
            // partway through a copy would.
            int left = 4096;

            public int read() throws IOException {
                if (left-- == 0)
                    throw new IOException("No space left on device");
                return 0;
            }
        };
        // Called with a null receiver, which works only for a static method. Whatever copy throws
        // arrives wrapped in InvocationTargetException.
        Method copy = PlaceListDB.class.getDeclaredMethod("copy", InputStream.class, File.class);
        copy.setAccessible(true);
        try {
            copy.invoke(null, fails, db);
            fail();
        } catch (InvocationTargetException e) {
            assertTrue(e.getCause() instanceof IOException);
        }
        // No partial file may remain, and getCountryList must still work afterwards, listing
        // TURKIYE first.
        assertFalse(db.exists());
        assertEquals("TURKIYE", PlaceListDB.getCountryList(RuntimeEnvironment.getApplication()).get(0).getPlaceName());
    }

    /** The place databases still open, found through SQLiteDatabase's own list. */
    @SuppressWarnings("unchecked")
    private static int openPlaceDatabases() throws Exception {
        // getActiveDatabases is a hidden static method of SQLiteDatabase. Only open databases
        // whose path ends in /db are counted, matching getDatabasePath("db").
        Method active = SQLiteDatabase.class.getDeclaredMethod("getActiveDatabases");
        active.setAccessible(true);
        int open = 0;
        for (SQLiteDatabase db : (List<SQLiteDatabase>) active.invoke(null))
            if (db.isOpen() && db.getPath().endsWith("/db"))
                open++;
        return open;
    }

    private static String name(ListView list, int position) {
        return ((PlaceListAdapter) list.getAdapter()).placeList.get(position).getPlaceName();
    }

    @Test
    public void typingFiltersTheListAndBackReturnsNoChoice() throws Exception {
        A_SelectCountry select = Robolectric.buildActivity(A_SelectCountry.class).setup().get();
        ListView list = select.findViewById(R.id.placeList);
        EditText search = select.findViewById(R.id.placeSearch);
        assertEquals("TURKIYE", name(list, 0));
        // Tapping TURKIYE replaces the list with its five entries.
        list.performItemClick(null, 0, 0);
        assertEquals(5, list.getCount());

        // The filter applies as the text changes, leaving a single match.
        search.setText("ist");
        assertEquals(1, list.getCount());
        // Choosing the match clears the search and shows its three entries, with ISTANBUL first.
        list.performItemClick(null, 0, 0);
        assertEquals("", search.getText().toString());
        assertEquals(3, list.getCount());
        assertEquals("ISTANBUL", name(list, 0));

        select.onBackPressed();
        assertTrue(select.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(select).getResultCode());
        // Going back must leave no place database open.
        assertEquals(0, openPlaceDatabases());
    }
}
