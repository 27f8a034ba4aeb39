/*
 * Checks the alarms and notifications the app schedules and raises, through helpers imported from
 * AlarmHost. Days are stored with gun, the app is started with an alarm style such as Başlık-2 or
 * Tam Ekran, and a scheduled alarm is picked and fired. The tests then check the resulting
 * notification's title and sound, the next alarm, vibration or the full-screen activity. now is
 * read once per test instance, and inAMinute is its clock time one minute on, which the fired
 * titles carry.
 */
package com.ixsaro.ezan;

import static com.ixsaro.ezan.AlarmHost.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Vibrator;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;

import java.util.Date;
import java.util.HashSet;
import java.util.Set;

@RunWith(RobolectricTestRunner.class)
public class NotificationTest {
    long now = System.currentTimeMillis();
    String inAMinute = Utils.getTimeFromDate(new Date(now + MIN));

    @Test
    public void baslik2PlaysTheEzanOfThePrayerAndSetsTheNextAlarm() {
        store(gun(now - 2 * H, now + MIN, now + H));
        start("Başlık-2");
        fire(alarm(21));
        assertEquals(inAMinute + " Güneş Vakti", title(15));
        assertTrue(plays(15, R.raw.ezan1));
        // Firing one alarm schedules alarm(31) at the next stored time, an hour ahead.
        assertEquals(now + H, alarm(31).triggerAtTime);

        // The sound is changed without restarting the app, and the new choice applies when the
        // same alarm fires again.
        new SharedPref(app()).setAlarmSound(Utils.AlarmType.Gunes1, "Mekke Ezanı");
        fire(alarm(21));
        assertTrue(plays(15, R.raw.mekke));
    }

    @Test
    public void baslikSpeaksTheMinutesLeftAtTheAlarmTime() {
        store(gun(now - 2 * H, now - H, now + 11 * MIN));
        // Ogle is 11 minutes ahead and the alarm is set 10 minutes before it, so it fires in one
        // minute. That is the time shown in the title, and the ten-minute clip plays.
        new SharedPref(app()).setAlarm(Utils.AlarmType.Ogle2, -10);
        start("Başlık");
        fire(alarm(32));
        assertEquals(inAMinute + " Öğle Vakti", title(15));
        assertTrue(plays(15, R.raw.insan10dk));
    }

    @Test
    public void vibrationOnlyAlarmStopsAfterFiftySeconds() {
        store(gun(now - 2 * H, now + MIN, now + H));
        new SharedPref(app()).setAlarmSound(Utils.AlarmType.Gunes1, "Sadece Titreşim");
        start("Başlık-2");
        fire(alarm(21));
        Vibrator vibrator = (Vibrator) app().getSystemService(Context.VIBRATOR_SERVICE);
        assertTrue(shadowOf(vibrator).isVibrating());
        // Runs fifty seconds of looper time, after which the vibration must have stopped.
        RunApp.idle(50);
        assertFalse(shadowOf(vibrator).isVibrating());
    }

    @Test
    public void fullScreenAlarmShowsThePrayerAndRaisesItsNotification() throws Exception {
        store(gun(now - 2 * H, now + MIN, now + H));
        A_Main main = start("Tam Ekran");
        PendingIntent alarm = alarm(A_AlarmNotification.class, 21).operation;
        assertTrue(shadowOf(alarm).isImmutable());
        alarm.send();
        Intent started = shadowOf(app()).getNextStartedActivity();
        // After the first tap, the started screen finishes at once, posts no notification 2 and
        // schedules no next alarm. After a second tap, the same intent shows the screen normally.
        main.findViewById(R.id.menuOpenCloseSound).performClick();
        assertTrue(Robolectric.buildActivity(A_AlarmNotification.class, started).setup().get().isFinishing());
        assertNull(posted(2));
        assertNull(alarm(A_AlarmNotification.class, 31));

        main.findViewById(R.id.menuOpenCloseSound).performClick();
        A_AlarmNotification screen = Robolectric.buildActivity(A_AlarmNotification.class, started).setup().get();
        assertEquals(now + H, alarm(A_AlarmNotification.class, 31).triggerAtTime);
        TextView text = (TextView) ((ViewGroup) screen.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals(inAMinute + "\nGüneş Vakti", text.getText().toString());
        assertEquals("android.resource://com.ixsaro.ezan/" + R.raw.ezan4, posted(2).sound.toString());
        assertTrue(shadowOf(posted(2).contentIntent).isImmutable());
    }

    @Test
    public void fridayReminderFromTheAppStartPlaysTheCumaSound() {
        store(gun(now - 2 * H, now + MIN, now + H));
        start("Başlık-2");
        ScheduledAlarm friday = alarm(0);
        // Date.getDay counts from 0 for Sunday, so 5 is Friday.
        assertEquals(5, new Date(friday.triggerAtTime).getDay());
        fire(friday);
        assertEquals("CUMANIZ\nMübarek Olsun", title(17));
        assertTrue(plays(17, R.raw.cuma));
    }

    @Test
    public void specialDayIsShownOnceWithItsSound() {
        Intent day = new Intent(app(), NotificationPublisher.class).putExtra("notiType", 2).putExtra("title", "Yarın\nMİRAC KANDİLİ");
        new NotificationPublisher().onReceive(app(), day);
        assertEquals("Yarın\nMİRAC KANDİLİ", title(16));
        assertTrue(plays(16, R.raw.ozelgun));
        // Once the first notification is cleared, the same intent posts nothing, so the special
        // day is shown only once.
        nm().cancelAll();
        new NotificationPublisher().onReceive(app(), day);
        assertEquals(0, shadowOf(nm()).size());
    }

    @Test
    public void dailyTextComesFromVersesPrayersAndSayings() {
        Set<String> texts = new HashSet<>();
        for (int i = 0; i < 60; i++)
            texts.add(new NotificationPublisher().showDailyHads(app()));
        // Sixty calls must give more than six different texts, so the text picked varies between
        // calls.
        assertTrue(texts.size() > 6);
    }
}
