/*
 * Tests that settings chosen in A_Settings change the alarms handed to AlarmManager. pick() taps a
 * settings row and then a value in the dialog it opens. alarmAt() then finds the scheduled alarm
 * for a given trigger time.
 */
package com.ixsaro.ezan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.widget.ListView;

import androidx.appcompat.app.AlertDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    /** Taps a row of the list, then the given value in the dialog it opens. */
    static void pick(ListView list, int row, String value) {
        list.performItemClick(null, row, 0);
        ListView items = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        for (int i = 0; i < items.getCount(); i++)
            if (items.getItemAtPosition(i).toString().equals(value))
                items.performItemClick(null, i, 0);
    }

    /**
     * Returns the first scheduled alarm set to fire at exactly that time, or null when none is.
     */
    static ScheduledAlarm alarmAt(Application app, long time) {
        for (ScheduledAlarm alarm : shadowOf(app.getSystemService(AlarmManager.class)).getScheduledAlarms())
            if (alarm.getTriggerAtMs() == time)
                return alarm;
        return null;
    }

    @Test
    public void fullScreenTypeAndAlarmOffReachTheScheduledAlarms() {
        Application app = RuntimeEnvironment.getApplication();
        ListView list = ListScreensTest.open(R.id.gotoSettingsMenuButton, A_Settings.class);
        Namaz next = GunOperator.getInstance(app).getNearestNamaz();
        // Settings rows come in pairs per prayer type from row 9, so an ordinal of 2 gives row 13,
        // alarm 1 of that prayer.
        int alarm1Row = 9 + 2 * Utils.getType(1, next.type).ordinal();

        pick(list, 0, "Tam Ekran");
        ScheduledAlarm alarm = alarmAt(app, next.date.getTime());
        // Alarm 1 fires at the nearest prayer's time, and its PendingIntent must start
        // A_AlarmNotification.
        assertEquals(A_AlarmNotification.class.getName(), shadowOf(alarm.operation).getSavedIntent().getComponent().getClassName());

        pick(list, alarm1Row, "Kapalı");
        // With that alarm off, nothing is scheduled at that time any more.
        assertNull(alarmAt(app, next.date.getTime()));
    }
}
