/*
 * Tests GunOperator's current and next prayer lookups, the silent-mode window, and how Utils sets
 * and cancels alarms. All times are offsets from the moment each test instance is built.
 */
package com.ixsaro.ezan;

import static com.ixsaro.ezan.AlarmHost.*;
import static org.junit.Assert.*;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Date;

@RunWith(RobolectricTestRunner.class)
public class AlarmRulesTest {
    long now = System.currentTimeMillis();

    @Test
    public void currentAndNearestPrayerAcrossMidnight() {
        // Yesterday's Yatsı is Öğle + 3 h = now - 3 h, the last past time, so it is current.
        // Today's İmsak at now + 30 s is next, but the one-minute lead of getNearestNamaz2 passes
        // it and gives Güneş. The day dates play no part here.
        Gun yesterday = gun(now - 20 * H, now - 18 * H, now - 6 * H);
        Gun today = gun(now + 30000, now + 3 * H, now + 9 * H);
        store(yesterday, today);
        GunOperator go = GunOperator.getInstance(app());
        assertSame(yesterday.yatsi, go.getCurrentNamaz());
        assertSame(today.imsak, go.getNearestNamaz());
        assertSame(today.gunes, go.getNearestNamaz2());
    }

    @Test
    public void silentWindowIsThreeMinutesPlusSessizDakika() {
        set("sessizDakika", "0");
        // With sessizDakika 0, a moment 2 min ago is inside and 4 min ago is outside. With 10 the
        // limits move to 12 and 14 min.
        assertTrue(NamazTimeService.checkSModeTime(now - 2 * MIN, app()));
        assertFalse(NamazTimeService.checkSModeTime(now - 4 * MIN, app()));
        set("sessizDakika", "10");
        assertTrue(NamazTimeService.checkSModeTime(now - 12 * MIN, app()));
        assertFalse(NamazTimeService.checkSModeTime(now - 14 * MIN, app()));
    }

    @Test
    public void alarmsOfDifferentPrayersStayApartAndTheFullScreenOneCanBeCancelled() {
        Namaz imsak = new Namaz(new Date(now + H), Utils.IMSAK), gunes = new Namaz(new Date(now + 2 * H), Utils.GUNES);
        set("notificationType", "Başlık-2");
        Utils.setNotification(2, imsak, now + 45 * MIN, app(), Utils.AlarmType.Imsak2);
        Utils.setNotification(1, gunes, now + 2 * H, app(), Utils.AlarmType.Gunes1);
        // The second İmsak alarm and the first Güneş alarm get request codes 12 and 21, so both
        // stay scheduled side by side.
        assertEquals(now + 45 * MIN, alarm(12).triggerAtTime);
        assertEquals(now + 2 * H, alarm(21).triggerAtTime);

        set("notificationType", "Tam Ekran");
        // In full-screen mode the alarm targets A_AlarmNotification instead of
        // NotificationPublisher, and cancelAlarm must remove that one too.
        Utils.setNotification(1, gunes, now + 2 * H, app(), Utils.AlarmType.Gunes1);
        Utils.cancelAlarm(1, gunes, app());
        assertNull(alarm(A_AlarmNotification.class, 21));
    }
}
