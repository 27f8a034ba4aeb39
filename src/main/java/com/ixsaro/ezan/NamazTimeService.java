/*
 * Keeps prayer-time alarms scheduled, switches the ringer to vibrate for a while after the current
 * prayer, and tells bound or local listeners when the nearest prayer changes. checkAlarms is the
 * hub. It runs on create, on every start command, on each clock change and every ten minutes from
 * the handler loop, and reads prayer data from GunOperator and settings from SharedPref. The
 * nearestNamaz cache, the broadcast flag and isMuteStart are instance state that carries from one
 * run to the next. The static helpers build the home-screen widget text and the ongoing
 * notification, and setAlarmForNamaz2 schedules alarms without a service instance.
 */
package com.ixsaro.ezan;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.appwidget.AppWidgetManager;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.BitmapFactory;
import android.media.AudioManager;
import android.os.Binder;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.util.Log;
import android.widget.RemoteViews;

import androidx.core.app.NotificationCompat;
import androidx.legacy.content.WakefulBroadcastReceiver;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.Date;
import java.util.concurrent.TimeUnit;

public class NamazTimeService extends Service {
    final private String TAG = "KONUM";
    private final IBinder mBinder = new MyBinder();
    SharedPref spo;
    Intent intent;
    Date now;
    /**
     * True only after this instance has switched the ringer to vibrate, so it restores normal mode
     * only when it did the muting itself. It starts false again whenever the service is recreated.
     */
    boolean isMuteStart = false;
    /**
     * Id of the ongoing notification posted on Android O and later. The pre-O path and the cancel
     * path use a local 13 instead.
     */
    private static final int NOTIFICATION_ID = 14;
    private static final String CHANNEL_ID = "EAbcw";
    private static final String CHANNEL_NAME = "Bildirim Çubuğu Uyarısı";
    AudioManager audioManager;
    BroadcastReceiver receiver;
    BroadcastReceiver mReceiver;
    GunOperator go;
    /**
     * Gates both local broadcasts in checkAlarms. Bound clients switch it with openBroadCasts and
     * closeBoradCasts.
     */
    boolean broadcast = true;
    UMsubs u = new UMsubs();
    private long remainTime;


    @Override
    public void onCreate() {
        super.onCreate();
        spo = new SharedPref(getBaseContext());
        go = GunOperator.getInstance(getBaseContext());
        audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        // checkAlarms needs spo, go and audioManager, so the order above matters; it also runs once
        // here before the periodic timer starts.
        checkAlarms();
        namazTimeCounter();
        LG.l("SERVİCE OnCreate");
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(Intent.ACTION_TIME_CHANGED);
        receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                LG.l("SERVİCE Alarm set boradcast");
                checkAlarms();
            }
        };
        // A manual clock change can move the next prayer, so alarms are rechecked at once instead
        // of waiting for the next ten-minute tick.
        registerReceiver(receiver, intentFilter);

        IntentFilter filter = new IntentFilter(Intent.ACTION_SCREEN_ON);
        filter.addAction(Intent.ACTION_SCREEN_OFF);
        // broadcast receiver to handle the ACTION_SCREEN_ON and ACTION_SCREEN_OFF actions
        mReceiver = new ScreenReciever();
        // Screen on and off broadcasts are only delivered to receivers registered at runtime like
        // this one, so this registration lasts only as long as the service.
        registerReceiver(mReceiver, filter);

    }

    @Override
    public IBinder onBind(Intent intent) {
        return mBinder;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        LG.l("SERVİCE onStartCommand");
        // The alarms are rechecked on each start, including a sticky restart where the intent is
        // null.
        checkAlarms();
        // This releases the wake lock held by the WakefulBroadcastReceiver that started the
        // service. The null check covers START_STICKY restarts, which deliver no intent.
        if (intent != null)
            WakefulBroadcastReceiver.completeWakefulIntent(intent);
        // START_STICKY asks the system to recreate the service after it is killed, which reruns
        // onCreate and the ten-minute loop.
        return START_STICKY;
    }

    public void openBroadCasts() {
        this.broadcast = true;
    }

    public void closeBoradCasts() {
        this.broadcast = false;
    }

    @Override
    public void onDestroy() {
        // unregisterReceiver throws IllegalArgumentException for a receiver that is not
        // registered, so each one is wrapped on its own and one failure cannot skip the other.
        try {
            if (receiver != null)
                unregisterReceiver(receiver);
        } catch (Exception e) {
        }
        try {
            if (mReceiver != null)
                unregisterReceiver(mReceiver);
        } catch (Exception e) {
        }
        // Passing null drops every pending runnable, which ends the self-reposting
        // namazTimeCounter loop.
        h.removeCallbacksAndMessages(null);

        super.onDestroy();
    }

    /**
     * A local binder that hands clients this same instance, so they can call alarmChanged or
     * switch broadcasts directly.
     */
    public class MyBinder extends Binder {
        public NamazTimeService getService() {
            return NamazTimeService.this;
        }
    }

    /**
     * The prayer last used for scheduling. checkAlarms compares it with GunOperator's current
     * answer to detect that a prayer has passed.
     */
    private Namaz nearestNamaz;

    /**
     * Clearing the cache makes the next checkAlarms treat the prayer as changed. It then sends the
     * refresh broadcast and reschedules alarms, but skips the time-reached broadcast because the
     * old value is null.
     */
    public void alarmChanged() {
        this.nearestNamaz = null;
    }


    private final Handler h = new Handler();

    public void namazTimeCounter() {
        // Called repetitively
        // The handler re-posts itself every 600000 ms (10 minutes) on the thread that created it,
        // until onDestroy removes it.
        h.postDelayed(new Runnable() {
            public void run() {
                Logger.getInstance(getBaseContext()).addAlarmCheckLog();
                checkAlarms();
                namazTimeCounter();
            }
        }, 600000);
    }

    /**
     * Ezan vakti alarmlarını kontrol eder....
     * Eğer vakit için bir alarm kurulmamış ise yeni alarmı kurar...
     */
    public void checkAlarms() {
        LG.l("SERVİCE CheckAlarm");
        int flags = 0;
        // FLAG_NO_CREATE turns getBroadcast into a probe that returns null instead of creating an
        // intent. Android 12 and later also require a mutability flag.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            flags = PendingIntent.FLAG_NO_CREATE | PendingIntent.FLAG_IMMUTABLE;
        } else {
            flags = PendingIntent.FLAG_NO_CREATE;
        }

        Intent intent = new Intent(this, NotificationPublisher.class);
        // The probe matches only a PendingIntent for NotificationPublisher with request code 0, so
        // a pending alarm stored under another request code does not count as up.
        boolean alarmIsUp = (PendingIntent.getBroadcast(this, 0, intent, flags) != null);
        if (!alarmIsUp) {
            nearestNamaz = go.getNearestNamaz();
            // getAllAlarmsStatus acts as a master switch. When it is off the cache is still
            // refreshed, but nothing is scheduled.
            if (nearestNamaz != null && spo.getAllAlarmsStatus()) {
                setAlarmForNamaz(nearestNamaz);
            }
        }
        // Change detection and silent mode only run once a region has been chosen.
        if (go.checkRegionSelected()) {
            LG.l("SERVİCE checkRegionSelected true");
            // The comparison is by reference, so any different Namaz object returned by
            // GunOperator counts as a change, even one with equal fields.
            if (nearestNamaz == null || nearestNamaz != go.getNearestNamaz()) {
                // While the broadcast flag is on, A_Main is told that the last nearest prayer's
                // time has come (BCType 2) and to redraw (BCType 3).
                if (broadcast && nearestNamaz != null && nearestNamaz.date.getTime() <= System.currentTimeMillis())
                    LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent(Utils.NAMAZ_TIME_BROADCAST).putExtra(Utils.BROADCAST_TYPE, Utils.BROADCAST_TYPE_NAMAZ_TIME));
                if (broadcast)
                    LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent(Utils.NAMAZ_TIME_BROADCAST).putExtra(Utils.BROADCAST_TYPE, Utils.BROADCAST_TYPE_REFRESH_NAMAZ_TIME));
                // The cache is refreshed after the broadcasts, so the time-reached test above
                // still sees the old prayer.
                nearestNamaz = go.getNearestNamaz();
                if (spo.getAllAlarmsStatus()) {
                    if (nearestNamaz != null) {
                        setAlarmForNamaz(nearestNamaz);
                    }
                }
            }
            //sessize alma
            if (spo.getSilentMode() && go.getCurrentNamaz() != null) {
                if (checkSModeTime(go.getCurrentNamaz().date.getTime(), this)) {
                    if (!isMuteStart) {
                        audioManager.setRingerMode(AudioManager.RINGER_MODE_VIBRATE);
                        isMuteStart = true;
                    }
                } else {
                    // Normal ringing comes back only once the window has passed and this instance
                    // had muted. A ringer set to vibrate by the user is therefore never undone
                    // here.
                    if (!checkSModeTime(go.getCurrentNamaz().date.getTime(), this) && isMuteStart) {
                        audioManager.setRingerMode(AudioManager.RINGER_MODE_NORMAL);
                        isMuteStart = false;
                    }
                }
            }

        }
    }

    /**
     * True while fewer than 3 + sessizDakika minutes have passed since last. For example, a stored
     * value of "10" gives 13 × 60000 = 780000 ms. An empty setting gives a zero window, which is
     * true only when last lies in the future. A non-numeric value makes Integer.valueOf throw
     * NumberFormatException.
     */
    public static boolean checkSModeTime(long last, Context context) {
        UMsubs u = new UMsubs();
        long defDakika = 0;
        if (u.userDefaultRead(context, "sessizDakika").length() > 0)
            defDakika = 1000 * 60 * (3 + Integer.valueOf(u.userDefaultRead(context, "sessizDakika")));
        return (System.currentTimeMillis() - last) < defDakika;
    }


    /**
     * Rebuilds the widget from getWidgetText, then posts or cancels the ongoing notification
     * according to the BCwidgetMode setting. Both parts rely on the text splitting into at least
     * three parts on "-".
     */
    public static void setWidget(Context context, SharedPref sharedPref, GunOperator go) {
        Log.d("umt", "setWidget");
        PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, new Intent(context, A_Main.class), PendingIntent.FLAG_IMMUTABLE);
        UMsubs u = new UMsubs();
        ComponentName thisWidget = new ComponentName(context, MyWidgetProvider.class);
        AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
        RemoteViews remoteViews = new RemoteViews(context.getPackageName(), R.layout.widget_layoutt);
        // The "Koyu" widget colour swaps in the second layout before any view is filled.
        if (u.userDefaultRead(context, "widgetColor").equals("Koyu"))
            remoteViews = new RemoteViews(context.getPackageName(), R.layout.widget_layoutt2);


        String wText = getWidgetText(go, sharedPref);
        // Mode 0 yields, for example, type text, "02:15" and the city name. With no nearest prayer
        // the text is only "-City", which splits into two parts, so neither the widget lines nor
        // the notification are updated.
        String splW[] = wText.split("-");
        if (splW.length > 2) {
            remoteViews.setTextViewText(R.id.wigiTextL1, splW[0]);
            remoteViews.setTextViewText(R.id.wigiTextL2, splW[1]);
            remoteViews.setTextViewText(R.id.wigiTextL3, splW[2]);
        }

// Register an onClickListener
        remoteViews.setOnClickPendingIntent(R.id.layout, pendingIntent);
        appWidgetManager.updateAppWidget(thisWidget, remoteViews);


        //Uzun Bildirim
        if (!u.userDefaultRead(context, "BCwidgetMode").equals("Kapalı")) {
            String txt[] = {"", "", "", "", "", ""};
            String low = " | çıkmasına";
            String dk = "dk.var";
            // These fragments only shape the title "first part + low + second part + dk". For
            // example, the default gives "X | çıkmasına 02:15 dk.var".
            if (u.userDefaultRead(context, "widgetMode").equals("Mod 3"))
                low = " Vaktine";
            if (u.userDefaultRead(context, "widgetMode").equals("Mod 2")) {
                low = " Vakti :";
                dk = " ";
            }

            if (go.checkRegionSelected()) {
                // Only "Uzun" fills the six daily time lines. Otherwise they stay empty.
                if (u.userDefaultRead(context, "BCwidgetMode").equals("Uzun")) {
                    Gun g = go.getCurrentDay();
                    txt[0] = "İmsak : " + Utils.getTimeFromDate(g.imsak.date);
                    txt[1] = "Güneş : " + Utils.getTimeFromDate(g.gunes.date);
                    txt[2] = "Öğle : " + Utils.getTimeFromDate(g.ogle.date);
                    txt[3] = "İkindi : " + Utils.getTimeFromDate(g.ikindi.date);
                    txt[4] = "Akşam : " + Utils.getTimeFromDate(g.aksam.date);
                    txt[5] = "Yatsı : " + Utils.getTimeFromDate(g.yatsi.date);
                }
            }


            if (splW.length > 2) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    NotificationManager mNotificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
                    // On every call the channel is deleted and created again at low importance
                    // before posting.
                    mNotificationManager.deleteNotificationChannel(CHANNEL_ID);
                    NotificationChannel notificationChannel = new NotificationChannel(CHANNEL_ID, CHANNEL_NAME, NotificationManager.IMPORTANCE_LOW);
                    mNotificationManager.createNotificationChannel(notificationChannel);
                    notificationChannel.setSound(null, null);


                    String summary = splW[2];
                    String title = splW[0] + low + " " + splW[1] + " " + dk;

                    // The txt entries are filled only in "Uzun" mode, so this length test decides
                    // whether the expanded text lists the day's six times under the upper-cased
                    // city.
                    if (txt[0].length() > 1) {
                        summary = splW[2].toUpperCase() + "\n" + txt[0] + "\n" + txt[1] + "\n" + txt[2] + "\n" + txt[3] + "\n" + txt[4] + "\n" + txt[5];
                    }
                    Notification notification = new Notification.Builder(context, CHANNEL_ID)
                            .setContentTitle(title)
                            .setStyle(new Notification.BigTextStyle().bigText(summary))
                            .setSmallIcon(R.drawable.smallicon)
                            .setOngoing(true)
                            .build();

                    PendingIntent pintent;
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S)
                        pintent = PendingIntent.getActivity(context, 0, new Intent(context, A_Main.class), PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);
                    else
                        pintent = PendingIntent.getActivity(context, 0, new Intent(context, A_Main.class), PendingIntent.FLAG_UPDATE_CURRENT);


                    notification.contentIntent = pintent;
                    // Posting again under the same id replaces the earlier notification, so
                    // repeated calls keep a single ongoing entry.
                    mNotificationManager.notify(NOTIFICATION_ID, notification);
                } else {
                    NotificationManager mNotificationManager =
                            (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
                    Notification notification;

                    // Before Android O the inbox style always gets six lines, and they are blank
                    // unless "Uzun" mode filled them.
                    notification = new NotificationCompat.InboxStyle(
                            new NotificationCompat.Builder(context)
                                    .setContentTitle(splW[0] + low + " " + splW[1] + " " + dk)
                                    .setSmallIcon(R.mipmap.ic_launcher)
                                    .setLargeIcon(
                                            BitmapFactory.decodeResource(context.getResources(),
                                                    R.mipmap.ic_launcher)
                                    )
                                    .setContentInfo("Ezan ALARMI")
                                    .setContentIntent(A_Main.getPendingIntent(context))

                                    .setOngoing(true)
                    )
                            .addLine(txt[0])
                            .addLine(txt[1])
                            .addLine(txt[2])
                            .addLine(txt[3])
                            .addLine(txt[4])
                            .addLine(txt[5])

                            .setSummaryText(splW[2]).build();

                    // This local variable hides the class constant 14, so the pre-O notification
                    // lives under id 13.
                    int NOTIFICATION_ID = 13;
                    mNotificationManager.cancel(NOTIFICATION_ID);
                    mNotificationManager.notify(NOTIFICATION_ID, notification);
                }
            }
        } else {
            NotificationManager mNotificationManager =
                    (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            int NOTIFICATION_ID = 13;
            mNotificationManager.cancel(NOTIFICATION_ID);
            // With the local 13 this cancels ids 13 and 14, which clears the notification
            // whichever branch posted it.
            mNotificationManager.cancel(NOTIFICATION_ID + 1);
        }
    }


    /**
     * Builds "first-second-City", which setWidget splits on "-". The mode from getWidgetTextType
     * picks between remaining time since the current prayer's label, the next prayer with its
     * clock time, or the next prayer with remaining time. Any other mode leaves only "-City".
     */
    public static String getWidgetText(GunOperator go, SharedPref sharedPref) {
        String wText = "";
        if (go.getNearestNamaz() != null) {
            if (sharedPref.getWidgetTextType() == 0) {//mode 1
                //Keşmir 2-16:04-Edirne
                Namaz curN = go.getCurrentNamaz();
                Namaz nexN = go.getNearestNamaz();

                // For example, 8100000 ms left gives toHours 2 → "02" and toMinutes 135 % 60 = 15
                // → "15", so the result is "02:15".
                long milliSecondDiff = nexN.date.getTime() - System.currentTimeMillis();
                String h_m = f.format(TimeUnit.MILLISECONDS.toHours(milliSecondDiff))
                        + ":" + f.format(TimeUnit.MILLISECONDS.toMinutes(milliSecondDiff) % 60);
                // Before the first stored İmsak the night's Yatsı is still the current prayer.
                wText = Utils.getNamazTypeText(curN != null ? curN.type : Utils.YATSI)
                        + "-"
                        + h_m;

            } else if (sharedPref.getWidgetTextType() == 1) {//mode 2
                //Keşmir 16:04-Edirne

                Namaz nexN = go.getNearestNamaz();

                wText = Utils.getNamazTypeText(nexN.type)
                        + "-"
                        + Utils.getTimeFromDate(nexN.date);
            } else if (sharedPref.getWidgetTextType() == 2) {//mode 3
                //2-16:04-Edirne

                Namaz nexN = go.getNearestNamaz();

                long milliSecondDiff = nexN.date.getTime() - System.currentTimeMillis();
                String h_m = f.format(TimeUnit.MILLISECONDS.toHours(milliSecondDiff))
                        + ":" + f.format(TimeUnit.MILLISECONDS.toMinutes(milliSecondDiff) % 60);
                wText = Utils.getNamazTypeText(go.getNearestNamaz().type)
                        + "-"
                        + h_m;
            }
        }
        // The first letter is kept as stored and the rest is lower-cased, so "ISTANBUL" becomes
        // "Istanbul". An empty city name makes substring throw.
        wText = wText
                + "-" + sharedPref.getCurrentCityName().substring(0, 1) + sharedPref.getCurrentCityName().substring(1).toLowerCase();
        return wText;
    }

    /**
     * Gelen namaz türü için alarm kurulur. Eğer pasif ise hiç işlem yapılmaz.
     *
     * @param namaz kurulacak alarmın olduğu namaz türü
     */
    private void setAlarmForNamaz(Namaz namaz) {
        // Each slot holds a minute offset from the prayer time. A value of -1 skips the slot, and
        // so does a sound whose soundResource is 1. Utils.getType combines the slot with the
        // prayer type to form the key for the sound and the notification.
        NamazAlarm namazAlarm = spo.getNamazAlarms(namaz);
        if (namazAlarm.alarm1 != -1) {
            if (spo.getAlarmSound(Utils.getType(1, namaz.type)).soundResource != 1) {
                long moment = namaz.date.getTime();
                // For example, an offset of -10 schedules at moment − 600000 ms, ten minutes
                // before the prayer, while +5 schedules five minutes after.
                Utils.setNotification(1, namaz, moment + (namazAlarm.alarm1 * 60000), this, Utils.getType(1, namaz.type));
            }
        }
        if (namazAlarm.alarm2 != -1) {
            if (spo.getAlarmSound(Utils.getType(2, namaz.type)).soundResource != 1) {
                long moment = namaz.date.getTime();
                Utils.setNotification(2, namaz, moment + (namazAlarm.alarm2 * 60000), this, Utils.getType(2, namaz.type));
            }
        }
        // Date.getDay() returns 5 for Friday. Type 3 with that day gets an extra alarm under type
        // 7, keeping the original prayer time as the base, on a new Namaz so that the caller's
        // (GunOperator's own) object keeps type 3.
        if (namaz.date.getDay() == 5 && namaz.type == Utils.OGLE) {
            // Cuma günü için ek alarm kurulur
            long moment = namaz.date.getTime();
            namaz = new Namaz(namaz.date, Utils.CUMA);
            // The Friday alarm uses only the first slot of the CUMA settings. Its second slot is
            // never scheduled.
            NamazAlarm namazAlarm2 = spo.getNamazAlarms(namaz);
            if (namazAlarm2.alarm1 != -1 && spo.getAlarmSound(Utils.getType(1, namaz.type)).soundResource != 1) {
                Utils.setNotification(1, namaz, moment + (namazAlarm2.alarm1 * 60000), this, Utils.getType(1, namaz.type));
            }
        }
    }

    /**
     * Gelen namaz türü için alarm kurulur. Eğer pasif ise hiç işlem yapılmaz.
     *
     * @param namaz kurulacak alarmın olduğu namaz türü
     */
    public static void setAlarmForNamaz2(Namaz namaz, Context context) {
        // Runs the same steps as setAlarmForNamaz with a SharedPref built from the given context,
        // so it can be used without a running service.
        SharedPref spo = new SharedPref(context);
        NamazAlarm namazAlarm = spo.getNamazAlarms(namaz);
        if (namazAlarm.alarm1 != -1) {
            if (spo.getAlarmSound(Utils.getType(1, namaz.type)).soundResource != 1) {
                long moment = namaz.date.getTime();
                Utils.setNotification(1, namaz, moment + (namazAlarm.alarm1 * 60000), context, Utils.getType(1, namaz.type));
            }
        }
        if (namazAlarm.alarm2 != -1) {
            if (spo.getAlarmSound(Utils.getType(2, namaz.type)).soundResource != 1) {
                long moment = namaz.date.getTime();
                Utils.setNotification(2, namaz, moment + (namazAlarm.alarm2 * 60000), context, Utils.getType(2, namaz.type));
            }
        }
        if (namaz.date.getDay() == 5 && namaz.type == Utils.OGLE) {
            // Cuma günü için ek alarm kurulur
            long moment = namaz.date.getTime();
            namaz = new Namaz(namaz.date, Utils.CUMA);
            NamazAlarm namazAlarm2 = spo.getNamazAlarms(namaz);
            if (namazAlarm2.alarm1 != -1 && spo.getAlarmSound(Utils.getType(1, namaz.type)).soundResource != 1) {
                Utils.setNotification(1, namaz, moment + (namazAlarm2.alarm1 * 60000), context, Utils.getType(1, namaz.type));
            }
        }
    }

    /**
     * Pads to at least two digits, so 5 becomes "05". Hours of 100 or more print in full.
     */
    static NumberFormat f = new DecimalFormat("00");
}
