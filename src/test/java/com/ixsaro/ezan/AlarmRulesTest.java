package com.ixsaro.ezan;

import static com.ixsaro.ezan.AlarmHost.*;
import static org.junit.Assert.*;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AlarmRulesTest {
    long now = System.currentTimeMillis();

    @Test
    public void currentAndNearestPrayerAcrossMidnight() {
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
        assertTrue(NamazTimeService.checkSModeTime(now - 2 * MIN, app()));
        assertFalse(NamazTimeService.checkSModeTime(now - 4 * MIN, app()));
        set("sessizDakika", "10");
        assertTrue(NamazTimeService.checkSModeTime(now - 12 * MIN, app()));
        assertFalse(NamazTimeService.checkSModeTime(now - 14 * MIN, app()));
    }
}
