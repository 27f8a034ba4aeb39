package com.ixsaro.ezan;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.net.Uri;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;

/** Days in store, the app's start, its alarms and notifications. */
class AlarmHost {
    /**
     * Milliseconds in an hour and in a minute.
     */
    static final long H = 3600000L, MIN = 60000L;

    static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /** A day dated today: İmsak, Güneş and Öğle as given, then a prayer each hour. */
    static Gun gun(long imsak, long gunes, long ogle) {
        Gun g = new Gun();
        // Only date is today; the prayer moments are absolute and may fall on other days.
        g.date = new Date();
        // Types 1 to 6 in field order.
        g.imsak = new Namaz(new Date(imsak), 1);
        g.gunes = new Namaz(new Date(gunes), 2);
        g.ogle = new Namaz(new Date(ogle), 3);
        g.ikindi = new Namaz(new Date(ogle + H), 4);
        g.aksam = new Namaz(new Date(ogle + 2 * H), 5);
        g.yatsi = new Namaz(new Date(ogle + 3 * H), 6);
        return g;
    }

    /** Konya chosen and the given days downloaded. */
    static void store(Gun... days) {
        SharedPref sp = new SharedPref(app());
        sp.setCurrentCountryCode(2);
        // The city code lets checkRegionSelected pass.
        sp.setCurrentCityCode(9541);
        sp.setCurrentCityName("KONYA");
        // Through GunOperator, so its copy in memory matches storage.
        GunOperator.getInstance(app()).insertGunList(new ArrayList<>(Arrays.asList(days)));
    }

    static void set(String key, String value) {
        new UMsubs().userDefaultRecord(app(), key, value);
    }

    /** A_Main started with the given notification type and the spoken time off. */
    static A_Main start(String notificationType) {
        set("spkStatus", "Kapalı");
        set("notificationType", notificationType);
        A_Main main = RunApp.launch().get();
        RunApp.idle(1);
        return main;
    }

    /** The alarm last set for the target class and request code, or null. */
    static ScheduledAlarm alarm(Class<?> target, int code) {
        // The last match wins, so an alarm set again with the same code and target is the one
        // returned.
        ScheduledAlarm found = null;
        for (ScheduledAlarm a : shadowOf((AlarmManager) app().getSystemService(Context.ALARM_SERVICE)).getScheduledAlarms())
            if (shadowOf(a.operation).getRequestCode() == code
                    && shadowOf(a.operation).getSavedIntent().getComponent().getClassName().equals(target.getName()))
                found = a;
        return found;
    }

    static ScheduledAlarm alarm(int code) {
        return alarm(NotificationPublisher.class, code);
    }

    /** Delivers the alarm's broadcast to a new NotificationPublisher, as Android does. */
    static void fire(ScheduledAlarm alarm) {
        // Called directly on a fresh receiver, with the intent that the PendingIntent saved.
        new NotificationPublisher().onReceive(app(), shadowOf(alarm.operation).getSavedIntent());
        RunApp.idle(1);
    }

    static NotificationManager nm() {
        return (NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE);
    }

    static Notification posted(int id) {
        return shadowOf(nm()).getNotification(id);
    }

    static String title(int id) {
        return posted(id).extras.getCharSequence(Notification.EXTRA_TITLE).toString();
    }

    static boolean plays(int id, int raw) {
        // The sound belongs to the notification channel and is compared with the raw resource URI.
        return nm().getNotificationChannel(posted(id).getChannelId()).getSound().equals(Uri.parse("android.resource://com.ixsaro.ezan/" + raw));
    }
}
