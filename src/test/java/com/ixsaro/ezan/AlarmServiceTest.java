/*
 * Drives A_Main and NamazTimeService under Robolectric. It checks which prayer alarms get
 * scheduled, rescheduled, withheld or fired, and that no timer is left running. It also covers the
 * Friday Cuma alarm, the broadcasts to the main screen, the silent ringer and the wakeful start.
 * Most tests store a day relative to now, start the app, then store a new day and send
 * ACTION_TIME_CHANGED. Idling after that broadcast lets the service recompute from the new list.
 */
package com.ixsaro.ezan;

import static com.ixsaro.ezan.AlarmHost.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;
import android.os.Looper;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowPowerManager;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AlarmServiceTest {
    long now = System.currentTimeMillis();

    static Calendar nextFriday() {
        Calendar c = Calendar.getInstance();
        // Always moves at least one day first, so on a Friday it returns the next week's Friday,
        // at the current time of day.
        do c.add(Calendar.DATE, 1); while (c.get(Calendar.DAY_OF_WEEK) != Calendar.FRIDAY);
        return c;
    }

    @Test
    public void nearestPrayerGetsItsAlarmsFromTheOffsetsAgainAfterTheClockChanges() {
        store(gun(now - 2 * H, now - H, now + H));
        new SharedPref(app()).setAlarm(Utils.AlarmType.Ogle1, -5);
        new SharedPref(app()).setAlarm(Utils.AlarmType.Ogle2, -1);
        start("Başlık-2");
        // Öğle is at now + 1 h, so its -5 alarm falls at now + 55 min. The second alarm is -1,
        // which means off, so nothing is stored under 32.
        assertEquals(now + H - 5 * MIN, alarm(31).triggerAtTime);
        assertNull(alarm(32));

        store(gun(now - 3 * H, now - 2 * H, now - 30 * MIN));
        app().sendBroadcast(new Intent(Intent.ACTION_TIME_CHANGED));
        RunApp.idle(1);
        // Öğle is now 30 min past, so İkindi at Öğle + 1 h = now + 30 min comes next. Its second
        // alarm, 15 min early by default, lands at now + 15 min under 42.
        assertEquals(now + 15 * MIN, alarm(42).triggerAtTime);
    }

    @Test
    public void switchingAllAlarmsOnAgainSetsThoseOfThePrayerThatCameNextMeanwhile() {
        store(gun(now - 2 * H, now - H, now + H));
        A_Main main = start("Başlık-2");
        // The first click turns all alarms off, so the time change below must schedule nothing.
        main.findViewById(R.id.menuOpenCloseSound).performClick();
        store(gun(now - 3 * H, now - 2 * H, now - 30 * MIN));
        app().sendBroadcast(new Intent(Intent.ACTION_TIME_CHANGED));
        RunApp.idle(1);
        assertNull(alarm(42));

        main.findViewById(R.id.menuOpenCloseSound).performClick();
        // Switching alarms on again must set them for the prayer that became next while they were
        // off, not the one seen at start.
        assertEquals(now + 15 * MIN, alarm(42).triggerAtTime);
    }

    @Test
    public void serviceStartedWhileAlarmsAreOffSetsNone() {
        store(gun(now - 2 * H, now - H, now + H));
        new SharedPref(app()).closeAllAlarms();
        set("notificationType", "Başlık-2");
        // The service is created without A_Main and must still honour the stored off switch.
        Robolectric.buildService(NamazTimeService.class).create();
        assertNull(SettingsTest.alarmAt(app(), now + H));
    }

    @Test
    public void closedMainScreenAndServiceLeaveNoTimerRunning() {
        store(gun(now - 2 * H, now - H, now + H));
        ActivityController<A_Main> main = RunApp.launch();
        NamazTimeService service = main.get().namazTimeService;
        main.pause().stop().destroy();
        service.onDestroy();
        shadowOf(Looper.getMainLooper()).idle();
        // A zero next-task time shows that the screen and the service removed every timer they
        // posted to the main looper.
        assertEquals(Duration.ZERO, shadowOf(Looper.getMainLooper()).getNextScheduledTaskTime());
    }

    @Test
    public void fridayOgleGetsTheCumaAlarmUnlessItIsOffAndStaysOgle() {
        Calendar friday = nextFriday();
        // Öğle falls on the next Friday. With Cuma1 at -1 no alarm 71 is set, yet the nearest
        // prayer keeps type OGLE.
        store(gun(now - 2 * H, now - H, friday.getTimeInMillis()));
        new SharedPref(app()).setAlarm(Utils.AlarmType.Cuma1, -1);
        A_Main main = start("Başlık-2");
        assertNull(alarm(71));
        assertEquals(Utils.OGLE, GunOperator.getInstance(app()).getNearestNamaz().type);

        new SharedPref(app()).setAlarm(Utils.AlarmType.Cuma1, -15);
        // alarmChanged and a time change make the service reread the new -15 offset before alarm
        // 71 is looked up.
        main.namazTimeService.alarmChanged();
        app().sendBroadcast(new Intent(Intent.ACTION_TIME_CHANGED));
        RunApp.idle(1);
        fire(alarm(71));
        // Firing 71 posts notification 15, titled with the Friday time and "Cuma Vakti", on a
        // channel that plays raw insan15dk.
        assertEquals(Utils.getTimeFromDate(friday.getTime()) + " Cuma Vakti", title(15));
        assertTrue(plays(15, R.raw.insan15dk));
    }

    @Test
    public void boundServiceTellsTheMainScreenWhenThePrayerTimeComes() throws Exception {
        // Güneş comes one second after the store.
        store(gun(now - H, now + 1000, now + H));
        start("Başlık-2");
        final List<Integer> types = new ArrayList<>();
        LocalBroadcastManager.getInstance(app()).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                types.add(intent.getIntExtra(Utils.BROADCAST_TYPE, -1));
            }
        }, new IntentFilter(Utils.NAMAZ_TIME_BROADCAST));
        // The real sleep lets the wall clock pass Güneş. Idling ten minutes of looper time then
        // runs the service's timer, which must send exactly a prayer-time broadcast followed by a
        // refresh.
        Thread.sleep(1100);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(10));
        assertEquals(Arrays.asList(Utils.BROADCAST_TYPE_NAMAZ_TIME, Utils.BROADCAST_TYPE_REFRESH_NAMAZ_TIME), types);
    }

    @Test
    public void silentModeVibratesAtPrayerTimeAndRingsAgainAfterIt() {
        store(gun(now - 2 * H, now - MIN, now + H));
        new SharedPref(app()).setSilentMode(true);
        start("Başlık-2");
        AudioManager audio = (AudioManager) app().getSystemService(Context.AUDIO_SERVICE);
        // Güneş one minute ago is inside the silent window, so the ringer is set to vibrate.
        assertEquals(AudioManager.RINGER_MODE_VIBRATE, audio.getRingerMode());

        store(gun(now - 2 * H, now - 10 * MIN, now + H));
        app().sendBroadcast(new Intent(Intent.ACTION_TIME_CHANGED));
        RunApp.idle(1);
        // Ten minutes after Güneş the moment is outside the window, so the ringer goes back to
        // normal.
        assertEquals(AudioManager.RINGER_MODE_NORMAL, audio.getRingerMode());
    }

    @Test
    public void ensureAlarmStartsTheServiceWakefully() throws Exception {
        store(gun(now - 2 * H, now - H, now + H));
        start("Başlık-2");
        // Clearing earlier starts leaves only the one triggered by the alarm with request code
        // 123.
        shadowOf(app()).clearStartedServices();
        alarm(WakefulServiceStarter.class, 123).operation.send();
        RunApp.idle(1);
        Intent started = shadowOf(app()).getNextStartedService();
        assertEquals(NamazTimeService.class.getName(), started.getComponent().getClassName());
        assertTrue(ShadowPowerManager.getLatestWakeLock().isHeld());
        Robolectric.buildService(NamazTimeService.class, started).create().startCommand(0, 1);
        // The wake lock stays held from the wakeful start until the service's start command has
        // completed.
        assertFalse(ShadowPowerManager.getLatestWakeLock().isHeld());
    }
}
