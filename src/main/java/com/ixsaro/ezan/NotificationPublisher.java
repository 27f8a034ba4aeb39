/*
 * Receives scheduled broadcasts and posts one of three kinds of notification, chosen by the
 * notiType extra: the TYPE_CUMA greeting, a special-day notice, or a per-prayer alarm. While it
 * works, the screen is held on by a wake lock, which is released before onReceive returns. Each
 * kind does the same thing on Android O and later: it creates a channel whose sound is a raw
 * resource, then posts a notification that opens A_Main. On older versions it builds the
 * notification with NotificationCompat and sets the sound directly. The normal path reads its
 * sound, vibration and text settings from SharedPref and adds a random text from showDailyHads. It
 * then schedules the next prayer alarm through GunOperator and NamazTimeService. Special-day
 * notices are deduplicated against the last title stored through UMsubs.
 */
package com.ixsaro.ezan;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.media.AudioAttributes;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.CountDownTimer;
import android.os.PowerManager;
import android.os.Vibrator;
import android.util.Log;

import androidx.core.app.NotificationCompat;
import androidx.legacy.content.WakefulBroadcastReceiver;

import com.scottyab.aescrypt.AESCrypt;

import java.io.IOException;
import java.security.GeneralSecurityException;
import java.util.Random;

public class NotificationPublisher extends WakefulBroadcastReceiver {
    public static final String N_TYPE = "notiType";
    public static final int TYPE_CUMA = 1;
    public static final int TYPE_SPECIAL = 2;
    public static final int TYPE_NORMAL = 3;
    /**
     * State for the vibration path: the vibrator keeps repeating its pattern until this timer's
     * onFinish cancels it 50 seconds later.
     */
    CountDownTimer countDownTimer;
    MediaPlayer mediaPlayer;
    UMsubs userDefaults = new UMsubs();
    Vibrator vibrator;
    private PowerManager.WakeLock screenWakeLock;

    @Override
    public void onReceive(Context context, Intent intent) {

        // Takes a screen-dim wake lock that also turns the screen on, tagged with this receiver's
        // toString(). It is released at the end of onReceive, after the chosen notification has
        // been handled.
        if(screenWakeLock == null)
        {
            PowerManager manager = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
            screenWakeLock = manager.newWakeLock(PowerManager.SCREEN_DIM_WAKE_LOCK |
                    PowerManager.ACQUIRE_CAUSES_WAKEUP, toString());
            screenWakeLock.acquire();

        }
        // A missing or unknown notiType reads as -1 and matches no branch, so only the wake lock
        // is taken and released.
        int type = intent.getIntExtra(N_TYPE, -1);
        if (type == TYPE_CUMA) {
            showCumaNotification(context);
        }else if (type == TYPE_SPECIAL) {
            showSpecialNotification(context, intent.getStringExtra("title"));
        } else if (type == TYPE_NORMAL) {
            showNormalNotification(context, intent.getStringExtra("title"));
        }

        if (screenWakeLock != null) {
            screenWakeLock.release();
        }

    }





    /**
     * Posts the per-prayer alarm only when all alarms are enabled; the rescheduling at the end
     * runs either way. When alarms are on, notificationTitle must have the form
     * text|alarmMin|namazType. A missing part throws ArrayIndexOutOfBoundsException, and a
     * non-numeric number part throws NumberFormatException.
     */
    private void showNormalNotification(final Context context, String notificationTitle) {
        final SharedPref sp = new SharedPref(context);

        String textPart = "";
        int alarmMin = 0;
        int namazType = 0;

        if (sp.getAllAlarmsStatus()) {
            // title format: text|alarmMin|namazType
            String[] textArray = notificationTitle.split("\\|");

            // split takes a regex, so the pipe is escaped. For example, "text|1|3" gives textPart
            // "text", alarmMin 1 and namazType 3.
            textPart = textArray[0];
            alarmMin = Integer.valueOf(textArray[1]);
            namazType = Integer.valueOf(textArray[2]);
            Utils.AlarmType[] alarmTypes = Utils.AlarmType.values();
            // Maps the prayer type and the minute setting onto the flat order of AlarmType values.
            // For namazType 3 and alarmMin 1 the index is (3-1)*2-1+1 = 4; for namazType 1 and
            // alarmMin 1 it is 0. An index outside the enum throws.
            int alarmIndex = (namazType - 1) * 2 - 1 + alarmMin;
            Utils.AlarmType alarmType = alarmTypes[alarmIndex];

            GunOperator.getInstance(context);

            Intent intent = new Intent(context, A_Main.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);

            // The stored sound for this alarm slot. Its soundResource may be replaced below for
            // the two named sounds, and the final value becomes the sound URI and part of the
            // channel id.
            Sound alarmSound = sp.getAlarmSound(alarmType);

            // A sound resource of 2 selects vibration, which repeats from index 0 of the pattern
            // until the timer cancels it after 50 seconds.
            if (alarmSound.soundResource == 2) {

                vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);

                // Waits 0 ms, vibrates 500 ms, pauses 1000 ms; repeat index 0 loops the whole
                // pattern.
                long[] pattern = new long[]{0, 500, 1000}; // OFF, ON, OFF, ON...
                vibrator.vibrate(pattern, 0);
                // Runs 50 seconds with 1-second ticks. onTick does nothing; only onFinish, which
                // stops the vibration, matters.
                countDownTimer = new CountDownTimer(50000, 1000) {

                    public void onTick(long millisUntilFinished) {
                    }

                    public void onFinish() {
                        vibrator.cancel();
                    }
                }.start();

            } else {


                // Looks the raw resource up by name at run time. namazType 1 and 2 both map to
                // ezan1, and higher types shift down by one, so 3 gives ezan2. getIdentifier
                // returns 0 when no resource has that name.
                if (alarmSound.soundName.equals("Ezan Makamlı")) {
                    int namazTypeEdited;
                    if (namazType > 1) {
                        namazTypeEdited = namazType - 1;
                    } else {
                        namazTypeEdited = namazType;

                    }
                    alarmSound.soundResource = context.getResources().getIdentifier("ezan" + namazTypeEdited, "raw", context.getPackageName());
                }
                if (alarmSound.soundName.equals("İnsan Sesi")) {
                    int alarmDuration = sp.getAlarm(alarmType);
                    // The absolute value of the alarm setting names the clip, so a stored -10
                    // selects insan10dk.
                    alarmSound.soundResource = context.getResources().getIdentifier("insan" + Math.abs(alarmDuration) + "dk", "raw", context.getPackageName());
                }

            }


            // An android.resource URI with a numeric id addresses the raw resource directly. This
            // is the only sound source for both the channel and the pre-O notification.
            Uri soundUri = Uri.parse("android.resource://" + context.getPackageName() + "/" + alarmSound.soundResource);


            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {

                // Each alarm slot and sound gets its own channel, because a channel's sound
                // cannot be changed after it is created.
                String channelId = alarmIndex + "-" + alarmSound.soundResource;
                // The name shown in the system's channel settings combines the prayer text with
                // alarmMin, so each slot is listed separately.
                String channelName = Utils.getNamazTypeText(namazType) + " Vakti Uyarısı " + alarmMin;

                int importance = NotificationManager.IMPORTANCE_HIGH;

                NotificationManager notificationManager =
                        (NotificationManager) context.getSystemService(android.content.Context.NOTIFICATION_SERVICE);
                // Creating a channel whose id already exists leaves its sound and importance
                // unchanged. This is why the sound is part of the channel id, and why calling this
                // on every alarm is harmless.
                NotificationChannel notificationChannel = new NotificationChannel(channelId, channelName, importance);
                AudioAttributes audioAttributes = new AudioAttributes.Builder()
                        .setUsage(AudioAttributes.USAGE_NOTIFICATION)
                        .setContentType(AudioAttributes.CONTENT_TYPE_MOVIE)
                        .build();
                notificationChannel.setSound(soundUri, audioAttributes);

                notificationManager.createNotificationChannel(notificationChannel);

                // The expanded text is a random entry from showDailyHads, which opens and reads
                // the bundled database each time an alarm fires.
                Notification notification = new Notification.Builder(context, channelId)
                        .setContentTitle(textPart + " " + Utils.getNamazTypeText(namazType) + " Vakti")
                        .setContentText(sp.getCurrentCityName())
                        .setSmallIcon(R.drawable.smallicon)
                        .setShowWhen(true)
                        .setStyle(new Notification.BigTextStyle().bigText(showDailyHads(context))).build();

                int flag;
                // Android 12 (S) and later require every PendingIntent to declare its mutability,
                // hence FLAG_IMMUTABLE. FLAG_UPDATE_CURRENT keeps an existing request-code-0
                // PendingIntent and replaces its extras.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                    flag = PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE;
                } else {
                    flag = PendingIntent.FLAG_UPDATE_CURRENT;
                }

                notification.contentIntent = PendingIntent.getActivity(context, 0,
                        new Intent(context, A_Main.class), flag);
                // "Yok" still creates the channel but posts nothing.
                if (!alarmSound.soundName.equals("Yok"))
                    notificationManager.notify(15, notification);
            } else {
                // Before O, sound and priority go on the notification itself. FLAG_CANCEL_CURRENT
                // discards any earlier request-code-0 PendingIntent before making a new one from
                // the SINGLE_TOP intent.
                int flag = 0;
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                    flag = PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_IMMUTABLE;
                } else {
                    flag = PendingIntent.FLAG_CANCEL_CURRENT;
                }


                NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
                PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, intent, flag);
                NotificationCompat.Builder notiBuilder = new NotificationCompat.Builder(context);
                notiBuilder.setContentTitle("Ezan ALARMI");
                notiBuilder.setContentText(textPart + " " + Utils.getNamazTypeText(namazType) + " Vakti");
                notiBuilder.setSmallIcon(R.drawable.smallicon);
                notiBuilder.setSound(soundUri);
                notiBuilder.setPriority(Notification.PRIORITY_HIGH);
                notiBuilder.setShowWhen(true);
                notiBuilder.setContentIntent(pendingIntent);

                // Id 3 here and id 15 above are fixed, so each new prayer alarm replaces the
                // previous one in the shade rather than stacking.
                if (!alarmSound.soundName.equals("Yok"))
                    notificationManager.notify(3, notiBuilder.build());
            }

        }

        // schedule the next prayer alarm
        GunOperator gunOperator = GunOperator.getInstance(context);
        // Each normal alarm schedules the next one, so the chain continues only while a region is
        // selected, alarms are enabled and getNearestNamaz2 returns a prayer.
        if (gunOperator.checkRegionSelected()) {
            LG.l("SERVİCE checkRegionSelected true");
            Namaz namaz = gunOperator.getNearestNamaz2();
            if (sp.getAllAlarmsStatus() && namaz != null) {
                NamazTimeService.setAlarmForNamaz2(namaz, context);

            }
        }


    }

    /**
     * Posts a special-day notice at most once in a row per title. The last posted title is kept
     * under the key spNotif, and an identical title returns early. A different title overwrites
     * the stored one.
     */
    private void showSpecialNotification(final Context context, String notificationTitle) {

        // show each special day notification only once
        String isShowedFlag = userDefaults.userDefaultRead(context, "spNotif");
        if (isShowedFlag.equals(notificationTitle))
            return;

        Intent intent = new Intent(context, A_Main.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);

        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {


            int importance = NotificationManager.IMPORTANCE_HIGH;
            // The fixed channel id EAspecial means its sound is taken only when the channel is
            // first created.
            NotificationChannel notificationChannel = new NotificationChannel("EAspecial", "Mübarek Gün Uyarıları", importance);
            AudioAttributes audioAttributes = new AudioAttributes.Builder()
                    .setUsage(AudioAttributes.USAGE_NOTIFICATION)
                    .setContentType(AudioAttributes.CONTENT_TYPE_MOVIE)
                    .build();
            // The sound URI uses a fixed numeric resource id rather than an R constant.
            notificationChannel.setSound(Uri.parse("android.resource://" + context.getPackageName() + "/2131558402"), audioAttributes);
            notificationManager.createNotificationChannel(notificationChannel);

            Notification notification = new Notification.Builder(context, "EAspecial")
                    .setContentTitle(notificationTitle)
                    .setContentText("Ezan ALARMI")
                    .setSmallIcon(R.drawable.notification).build();
            int flag;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                flag = PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE;
            } else {
                flag = PendingIntent.FLAG_UPDATE_CURRENT;
            }

            notification.contentIntent = PendingIntent.getActivity(context, 0,
                    new Intent(context, A_Main.class), flag);
            // Id 16 on O and later, id 2 below; neither clashes with the ids used by the prayer
            // alarms or the TYPE_CUMA greeting.
            notificationManager.notify(16, notification);

        } else {
            PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, intent, Build.VERSION.SDK_INT >= Build.VERSION_CODES.S ? PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_IMMUTABLE :
                    PendingIntent.FLAG_CANCEL_CURRENT);
            NotificationCompat.Builder notiBuilder = new NotificationCompat.Builder(context);
            notiBuilder.setContentTitle(notificationTitle)
                    .setContentIntent(pendingIntent)
                    .setSound(Uri.parse("android.resource://" + context.getPackageName() + "/2131558402"))
                    .setContentText("Ezan ALARMI")
                    .setSmallIcon(R.drawable.notification);
            notiBuilder.setContentIntent(pendingIntent);
            notificationManager.notify(2, notiBuilder.build());
        }
        // The title is recorded only after posting, so an exception earlier in this method lets
        // the same title show again on the next broadcast.
        userDefaults.userDefaultRecord(context, "spNotif", notificationTitle);
    }

    /**
     * Posts the fixed TYPE_CUMA greeting with no deduplication, on channel EAcuma with its own
     * sound. Ids 17 and 0 keep it apart from the other two kinds.
     */
    private void showCumaNotification(Context context) {
        Intent intent = new Intent(context, A_Main.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);

        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {


            int importance = NotificationManager.IMPORTANCE_HIGH;
            NotificationChannel notificationChannel = new NotificationChannel("EAcuma", "Cuma Uyarıları", importance);
            AudioAttributes audioAttributes = new AudioAttributes.Builder()
                    .setUsage(AudioAttributes.USAGE_NOTIFICATION)
                    .setContentType(AudioAttributes.CONTENT_TYPE_MOVIE)
                    .build();
            notificationChannel.setSound(Uri.parse("android.resource://" + context.getPackageName() + "/2131558403"), audioAttributes);
            notificationManager.createNotificationChannel(notificationChannel);


            Notification notification = new Notification.Builder(context, "EAcuma")
                    .setContentTitle("CUMANIZ\nMübarek Olsun")
                    .setContentText("Ezan ALARMI")
                    .setSmallIcon(R.drawable.notification).build();
            int flag;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                flag = PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE;
            } else {
                flag = PendingIntent.FLAG_UPDATE_CURRENT;
            }

            notification.contentIntent = PendingIntent.getActivity(context, 0,
                    new Intent(context, A_Main.class), flag);
            notificationManager.notify(17, notification);
        } else {
            PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, intent, Build.VERSION.SDK_INT >= Build.VERSION_CODES.S ? PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_IMMUTABLE :
                    PendingIntent.FLAG_CANCEL_CURRENT);
            NotificationCompat.Builder notiBuilder = new NotificationCompat.Builder(context);
            notiBuilder.setContentTitle("CUMANIZ\nMübarek Olsun")
                    .setContentIntent(pendingIntent)
                    .setSound(Uri.parse("android.resource://" + context.getPackageName() + "/2131558403"))
                    .setContentText("Ezan ALARMI")
                    .setSmallIcon(R.drawable.notification);
            notiBuilder.setContentIntent(pendingIntent);
            notificationManager.notify(0, notiBuilder.build());
        }
    }


    /**
     * Returns the ayet column of one random row from one of three tables, each picked with equal
     * odds (nextInt(3): 2 picks sozler, 1 dualar, 0 ayetler), decrypted with AESCrypt. It returns
     * "" when the chosen table is empty. If decryption fails, the stored text is returned
     * unchanged.
     */
    public String showDailyHads(Context context) {
        DailyHadsDB openHelper = new DailyHadsDB(context);
        try {
            // Prepares the database file before it is opened. If that fails, an Error is thrown,
            // which is not caught anywhere in this receiver.
            openHelper.createDataBase();
        } catch (IOException ioe) {
            Log.d("myError", ioe.getLocalizedMessage().toString());
            throw new Error("Unable to create database");
        }


        SQLiteDatabase db = openHelper.getReadableDatabase();

        Cursor c;
        Random rand = new Random();
        String QueryStr = "";

        int n = rand.nextInt(3);
        if (n == 2) {
            QueryStr = "SELECT ayet FROM sozler ORDER BY RANDOM() LIMIT 1";
        } else {
            if (n == 1) {
                QueryStr = "SELECT ayet FROM dualar ORDER BY RANDOM() LIMIT 1";
            } else {
                QueryStr = "SELECT ayet FROM ayetler ORDER BY RANDOM() LIMIT 1";
            }
        }
        c = db.rawQuery(QueryStr, null);
        String result = "";
        // LIMIT 1 allows at most one pass; the loop form also handles an empty result by leaving
        // result as "".
        while (c.moveToNext()) {
            result = c.getString(c.getColumnIndex("ayet"));
            try {
                result = AESCrypt.decrypt("AES_KEY_PLACEHOLDER", result);
            } catch (GeneralSecurityException e) {
                Log.d("myError", e.getLocalizedMessage().toString());
            }
        }
        // Each call creates its own helper and closes both cursor and database before returning.
        c.close();
        db.close();
        return result;
    }
}
