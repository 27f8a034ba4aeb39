/*
 * Handles an alarm broadcast by holding the CPU awake briefly, logging, and posting a prayer-time
 * notification. The receiver passes its intent to the static createNotificaton, which reads the
 * serialized Namaz, the alarm slot and the AlarmType from extras. It works out the alert time,
 * logs it beside the nearest Namaz, then shows a custom-layout notification whose sound or
 * vibration comes from the stored settings for that AlarmType.
 */
package com.ixsaro.ezan;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.PowerManager;
import android.widget.RemoteViews;

import androidx.core.app.NotificationCompat;
import androidx.legacy.content.WakefulBroadcastReceiver;

import com.google.gson.Gson;

import java.util.Date;

public class WakefulAlarmStarter extends WakefulBroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {

        PowerManager powerManager = (PowerManager) context
                .getSystemService(Context.POWER_SERVICE);

        PowerManager.WakeLock mWakeLock = powerManager.newWakeLock(
                PowerManager.PARTIAL_WAKE_LOCK, "Alarm Vakti");

        // The lock is given a 50-second timeout, so it releases itself without an explicit release
        // call.
        mWakeLock.acquire(50 * 1000);

        Logger.getInstance(context).addWakefulGetLog();

        createNotificaton(context, intent);
    }

    public static void createNotificaton(Context context, Intent intent) {

        SharedPref sharedPref = new SharedPref(context);
        Gson gson = new Gson();

        Namaz namaz = gson.fromJson(intent.getStringExtra("namaz"), Namaz.class);

        // Any value other than 1, including the -1 default for a missing extra, selects the alarm2
        // offset below.
        int alarmType = intent.getIntExtra("alarmType",-1);

        Utils.AlarmType alarm = (Utils.AlarmType) intent.getSerializableExtra("alarm");

        // Alarm offsets are stored in minutes
        long alert;
        // For example, a namaz at time T with alarm1 of 10 gives T + 10 × 1000 × 60, or T + 600000
        // ms.
        if (alarmType == 1){
            alert = namaz.date.getTime() + sharedPref.getNamazAlarms(namaz).alarm1 * 1000 * 60 ;
        }else {
            alert = namaz.date.getTime() + sharedPref.getNamazAlarms(namaz).alarm2 * 1000 * 60 ;
        }

        Logger.getInstance(context).addAlarmStartLog(alarm,namaz,GunOperator.getInstance(context).getNearestNamaz(),alert);

        // With a fixed id, each new alarm notification replaces the one still showing.
        int notificationId = 2;
        NotificationManager mNotificationManager = (NotificationManager)
                context.getSystemService(Context.NOTIFICATION_SERVICE);

        RemoteViews contentView = new RemoteViews(context.getPackageName(), R.layout.notifi_first);


        Intent viewIntent = new Intent(context, A_Main.class);
        PendingIntent viewPendingIntent =
                PendingIntent.getActivity(context, 2, viewIntent, PendingIntent.FLAG_IMMUTABLE);

        NotificationCompat.Builder mBuilder =
                new NotificationCompat.Builder(context)

                        .setContentIntent(viewPendingIntent)

                        .setSmallIcon(R.drawable.alarm)
                        .setContent(contentView)
                        .setContentTitle("Content Title")
                        .setContentText("Content Text");

        // The text shows the current time when the notification is built, not the computed alert
        // time.
        contentView.setTextViewText(R.id.notifWord, Utils.getTimeFromDate(new Date()) + " " + Utils.getNamazTypeText(namaz.type) + " Vakti");

        LG.l("soundResource>" + sharedPref.getAlarmSound(alarm).soundResource);
        // Sound resource 2 means vibrate only
        if(sharedPref.getAlarmSound(alarm).soundResource == 2){
            // Eighteen 1000 ms entries alternate delay and vibrate, giving nine one-second pulses.
            mBuilder.setVibrate(new long[] { 1000, 1000, 1000, 1000, 1000, 1000, 1000, 1000, 1000, 1000, 1000, 1000, 1000, 1000, 1000, 1000, 1000, 1000 });
        }else {
            // Any other soundResource value is used as a raw resource id inside the app package.
            Uri uri = Uri.parse("android.resource://com.ixsaro.ezan/" + sharedPref.getAlarmSound(alarm).soundResource);
            mBuilder.setSound(uri);
        }


        mNotificationManager.notify(
                notificationId,
                mBuilder.build());
    }
}
