/*
 * Runs downloads against a local prayer-times server, which the class starts as a python3 process
 * before its tests and stops after them. The tests cover a first start that chooses a region
 * through RunApp.chooseRegion, a refresh that replaces a saved month, and a GetDatesTask whose
 * answer ends without success. refresh and text are shared helpers that PlaceRulesTest also calls
 * while no server runs.
 */
package com.ixsaro.ezan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.database.Cursor;
import android.os.Looper;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.net.Socket;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.concurrent.TimeUnit;

/**
 * Downloads through the stand-in prayer-times server of stubs/, started here.
 */
@RunWith(RobolectricTestRunner.class)
public class RegionDownloadTest {
    private static Process server;

    @BeforeClass
    public static void startServer() throws Exception {
        // Output is discarded so the process cannot block on a full pipe.
        server = new ProcessBuilder("python3", "stubs/prayer-server/server.py")
                .redirectErrorStream(true).redirectOutput(ProcessBuilder.Redirect.DISCARD).start();
        // Tries to connect up to 100 times, 100 ms apart (about 10 s in all). It returns as soon
        // as the port accepts, and also returns after the last try.
        for (int i = 0; i < 100; i++) {
            try (Socket socket = new Socket("localhost", 8765)) {
                return;
            } catch (IOException e) {
                Thread.sleep(100);
            }
        }
    }

    @AfterClass
    public static void stopServer() throws Exception {
        server.destroy();
        // Waits for the process to exit so that it has ended before the next class starts.
        server.waitFor();
    }

    /** Taps the refresh button, answers "Evet" and waits for the download. */
    static void refresh(A_Main main) throws Exception {
        main.findViewById(R.id.menuRefresh).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        RunApp.awaitDownload(main);
    }

    static String text(A_Main main, int id) {
        return ((TextView) main.findViewById(id)).getText().toString();
    }

    @Test
    public void firstStartDownloadsTheChosenCityAndShowsItsTimes() throws Exception {
        A_Main main = RunApp.launch().get();
        RunApp.chooseRegion(main, "TURKIYE", "ANKARA", "POLATLI");

        assertEquals("POLATLI", text(main, R.id.mainCity));
        // An alarm must be set at the nearest prayer time among the downloaded days.
        assertNotNull(SettingsTest.alarmAt(main.getApplication(), GunOperator.getInstance(main).getNearestNamaz().date.getTime()));
        assertEquals(30, SavedCitiesTest.rows("POLATLI"));
        // Today's stored row, keyed by city name and a dd.MM.yyyy date.
        Cursor today = new vakitlerDB(main).getReadableDatabase().rawQuery("SELECT imsak,gunes,ogle,ikindi,aksam,yatsi FROM vakit WHERE sehir=? AND tarih=?",
                new String[]{"POLATLI", new SimpleDateFormat("dd.MM.yyyy").format(new Date())});
        assertTrue(today.moveToFirst());
        int[] shown = {R.id.mImsakHour, R.id.mGunesHour, R.id.mOgleHour, R.id.mIkindiHour, R.id.mAksamHour, R.id.mYatsiHour};
        for (int i = 0; i < 6; i++) {
            assertEquals(today.getString(i), text(main, shown[i]));
            // Zero-padded HH:mm strings sort like times (05:10 before 06:40), so each stored time
            // must be later than the one before it.
            assertTrue(i == 0 || today.getString(i - 1).compareTo(today.getString(i)) < 0);
        }
        today.close();
    }

    @Test
    public void refreshReplacesTheStoredMonth() throws Exception {
        SavedCitiesTest.save("ANKARA", 506, 9206);
        A_Main main = RunApp.launch().get();
        assertEquals("12:15", text(main, R.id.mOgleHour));

        refresh(main);

        assertEquals("İndirme başarı ile tamamlandı.", ShadowToast.getTextOfLatestToast());
        // The ogle time changes from the saved 12:15 while the row count stays at 30, so the month
        // is replaced rather than added to.
        assertNotEquals("12:15", text(main, R.id.mOgleHour));
        assertEquals(30, SavedCitiesTest.rows("ANKARA"));
    }

    @Test
    public void anEmptyAnswerEndsWithoutSuccess() throws Exception {
        final ArrayList<Boolean> ends = new ArrayList<>();
        // get waits up to 10 s for the background work, then the main looper is idled so that a
        // TaskEnd posted to it runs before the check.
        new GetDatesTask(2, 506, 1, RuntimeEnvironment.getApplication(), new GetDatesListener() {
            public void TaskStarted() {
            }

            public void TaskEnd(boolean success) {
                ends.add(success);
            }
        }).execute().get(10, TimeUnit.SECONDS);
        shadowOf(Looper.getMainLooper()).idle();
        // TaskEnd must be called exactly once, with false.
        assertEquals(Collections.singletonList(false), ends);
    }
}
