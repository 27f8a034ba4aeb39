/*
 * Static helpers for a prayer-time app: date formatting and parsing, network checks, a
 * form-encoded HTTP POST fetch, folder helpers, generated sample day data, and scheduling and
 * cancelling AlarmManager alarms. Prayer kinds are the int codes IMSAK through CUMA and alarm
 * slots are the AlarmType enum; getType, getAlarmType and getAlarmName translate between the two.
 * setNotification chooses how an alarm is delivered from the stored "notificationType" preference,
 * and it shares the request code namaz.type * 10 + alarmType with cancelAlarm(int, Namaz, Context)
 * so that one can find the other's alarm. Other alarms use fixed request codes (0, 123, 2134, and
 * codes counted up from 1000), so scheduling again replaces an alarm rather than adding a second
 * one. The methods are static, and their only shared state is the static formatters and the sound
 * list.
 */
package com.ixsaro.ezan;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.util.Log;

import com.google.gson.Gson;

import java.io.File;
import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;

public class Utils {
    /**
     * TMP_FILE_URL names the entry "db" inside TMP_FOLDER_URL, so that folder has to exist, for
     * example through createFolderIfNotExists, before anything is written at that path.
     */
    public static final String TMP_FOLDER_URL = "/data/data/com.ixsaro.ezan/databases/";
    public static final String TMP_FILE_URL = "/data/data/com.ixsaro.ezan/databases/db";

    /**
     * 15 * 60 * 1000 = 900000 milliseconds.
     */
    public static final int fifteenMinute = 15 * 60 * 1000;

    /**
     * These are the return codes of getConnectivityType; they are this class's own values, not
     * ConnectivityManager's type constants.
     */
    public final static int TYPE_WIFI = 1;
    public final static int TYPE_MOBILE = 2;
    public final static int TYPE_NOT_CONNECTED = 3;

    /**
     * These codes are stored in Namaz.type and run from 1 to 7. With alarmType 1 or 2, namaz.type
     * * 10 + alarmType yields distinct request codes from 11 to 72.
     */
    public static final int IMSAK = 1;
    public static final int GUNES = 2;
    public static final int OGLE = 3;
    public static final int IKINDI = 4;
    public static final int AKSAM = 5;
    public static final int YATSI = 6;
    public static final int CUMA = 7;
    public static final String NAMAZ_TIME_BROADCAST = "NNC";
    /**
     * Each entry pairs an id with its display label. The first two entries carry the plain ids 1
     * and 2, while every other entry carries an R.raw resource id.
     */
    static public Sound[] soundList = {
            new Sound(1, "Yok"),
            new Sound(2, "Sadece Titreşim"),
            new Sound(R.raw.ezan4, "Ezan Makamlı"),
            new Sound(R.raw.mekke, "Mekke Ezanı"),
            new Sound(R.raw.insan15dk, "İnsan Sesi"),
            new Sound(R.raw.alarm1, "Çalar Saat"),
            new Sound(R.raw.beep, "Beep 1"),
            new Sound(R.raw.beep6, "Beep 2"),
            new Sound(R.raw.sela, "Sela"),
            new Sound(R.raw.kisasela, "Sela (kısa)"),
            new Sound(R.raw.kisaezan, "Ezan (kısa)"),
            new Sound(R.raw.salavat, "Salavat Melodi"),
            new Sound(R.raw.salavat2, "Salavat Sözlü"),
            new Sound(R.raw.davul, "Davul Sesi"),
            new Sound(R.raw.uyangozlerim, "UyanGözlerim"),
            new Sound(R.raw.kussesi, "Kuş Sesi"),
            new Sound(R.raw.high, "Yüksek Sesli"),
            new Sound(R.raw.esselatuhayrunminennevm, "Esselatuhayrunminen."),
            new Sound(R.raw.kisamekke, "Mekke Ezanı (kısa)"),
            new Sound(R.raw.beep3, "Beep 3"),
            new Sound(R.raw.beep4, "Beep 4"),
            new Sound(R.raw.beep5, "Beep 5"),
            new Sound(R.raw.beep8, "Beep 6"),
            new Sound(R.raw.beep7, "Beep 7"),
            new Sound(R.raw.guguk, "Guguk Kuşu"),
            new Sound(R.raw.horoz, "Horoz"),
            new Sound(R.raw.ticktack, "Tik Tak"),
            new Sound(R.raw.topsesi, "Top Sesi"),
            new Sound(R.raw.ezan_1, "Ezan 2"),
            new Sound(R.raw.ezan_2, "Ezan 3"),
            new Sound(R.raw.ezan_3, "Ezan 4"),
            new Sound(R.raw.ezan_4, "Ezan 5")};
    /**
     * These formatters are built once with the default locale and time zone and are shared by
     * every caller of the format helpers below.
     */
    private static SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm");
    private static SimpleDateFormat timeFormatWithSeconds = new SimpleDateFormat("HH:mm:ss");
    private static SimpleDateFormat timeAll = new SimpleDateFormat("yyyy-MM-dd HH:mm");
    private static SimpleDateFormat timeWithSecods = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    private static SimpleDateFormat timeWithMiliSeconds = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS");
    private static SimpleDateFormat timeDate = new SimpleDateFormat("dd/MM/yyyy");
    /**
     * This is the extra key that carries one of the BROADCAST_TYPE_* values declared below.
     */
    public static final String BROADCAST_TYPE = "BCType";
    public static final int BROADCAST_TYPE_NAMAZ_TIME = 2;
    public static final int BROADCAST_TYPE_NEAREST_NAMAZ_COUNTER = 1;
    public static final int BROADCAST_TYPE_REFRESH_NAMAZ_TIME = 3;
    A_Main aMain = new A_Main();
    UMsubs uMsubs = new UMsubs();

    /**
     * Deletes depth-first: a directory's contents are removed before the directory itself. The
     * boolean results of delete are ignored, so a file that cannot be removed is skipped silently.
     */
    public static void deleteDirectory(File dir) {
        if (dir.isDirectory()) {
            File[] children = dir.listFiles();
            for (File child : children)
                deleteDirectory(child);
        }
        // File.delete fails on a non-empty directory, so this call only succeeds after the
        // recursion above has emptied it.
        dir.delete();
    }

    public static void createFolderIfNotExists(String url) {
        File file = new File(url);
        if (!file.exists()) {
            // mkdirs also creates any missing parent folders; its result is not checked.
            file.mkdirs();
        }
    }

    /**
     * Returns, in their original order, the places whose name contains data, with both sides
     * upper-cased so the match ignores case. An empty data string matches every place, because
     * contains("") is true.
     */
    public static ArrayList<Place> searchCriteriaFromArrayList(ArrayList<Place> matches, String data) {
        ArrayList<Place> retunList = new ArrayList<>();
        for (Place m : matches) {
            if (m.getPlaceName().toUpperCase().contains(data.toUpperCase()))
                retunList.add(m);
        }
        return retunList;
    }

    /**
     * Returns true when there is any active network that is connected or connecting. This is not
     * limited to Wi-Fi: a mobile connection also returns true, and no active network returns
     * false.
     */
    public static boolean checkWireless(Context con) {
        ConnectivityManager connectivity = (ConnectivityManager) con
                .getSystemService(Context.CONNECTIVITY_SERVICE);

        NetworkInfo networkInfo = connectivity.getActiveNetworkInfo();
        if (networkInfo != null) {
            return networkInfo.isConnectedOrConnecting();
        }

        return false;
    }

    /*
     * getConnectivityType checks the type of the active connection.
     * The return value is TYPE_WIFI, TYPE_MOBILE or TYPE_NOT_CONNECTED.
     */
    public static int getConnectivityType(Context con) {
        // Any active network whose type is neither Wi-Fi nor mobile also falls through to
        // TYPE_NOT_CONNECTED.
        int type = TYPE_NOT_CONNECTED;

        ConnectivityManager connectivity = (ConnectivityManager) con
                .getSystemService(Context.CONNECTIVITY_SERVICE);

        NetworkInfo networkInfo = connectivity.getActiveNetworkInfo();

        if (networkInfo != null) {
            if (networkInfo.getType() == ConnectivityManager.TYPE_WIFI) type = TYPE_WIFI;
            else if (networkInfo.getType() == ConnectivityManager.TYPE_MOBILE)
                type = TYPE_MOBILE;
        }

        return type;
    }

    /**
     * Builds 30 Gun entries with fixed times for every day: 04:25, 05:50, 12:15, 15:25, 18:05 and
     * 19:30. The first day is three days before today, so i=0 gives today minus 3 and i=29 gives
     * today plus 26.
     */
    public static ArrayList<Gun> tmpGunler() {
        ArrayList<Gun> gunler = new ArrayList<>();

        for (int i = 0; i < 30; i++) {
            Gun g = new Gun();
            // A fresh Calendar is created on each pass, so the -3 and +i offsets always start from
            // the current moment instead of piling up.
            Calendar c = Calendar.getInstance();
            c.add(Calendar.DATE, -3);
            c.add(Calendar.DATE, i);
            // g.date is taken before the hour is set, so it keeps the current clock time on that
            // day rather than midnight.
            g.date = new Date(c.getTimeInMillis());
            c.set(Calendar.HOUR_OF_DAY, 4);
            c.set(Calendar.MINUTE, 25);
            // MILLISECOND is never reset, so every generated time carries the millisecond part of
            // the moment the Calendar was created.
            c.set(Calendar.SECOND, 0);
            g.imsak = new Namaz(new Date(c.getTimeInMillis()), IMSAK);
            c.set(Calendar.HOUR_OF_DAY, 5);
            c.set(Calendar.MINUTE, 50);
            c.set(Calendar.SECOND, 0);
            g.gunes = new Namaz(new Date(c.getTimeInMillis()), GUNES);
            c.set(Calendar.HOUR_OF_DAY, 12);
            c.set(Calendar.MINUTE, 15);
            c.set(Calendar.SECOND, 0);
            g.ogle = new Namaz(new Date(c.getTimeInMillis()), OGLE);
            c.set(Calendar.HOUR_OF_DAY, 15);
            c.set(Calendar.MINUTE, 25);
            c.set(Calendar.SECOND, 0);
            g.ikindi = new Namaz(new Date(c.getTimeInMillis()), IKINDI);
            c.set(Calendar.HOUR_OF_DAY, 18);
            c.set(Calendar.MINUTE, 5);
            c.set(Calendar.SECOND, 0);
            g.aksam = new Namaz(new Date(c.getTimeInMillis()), AKSAM);
            c.set(Calendar.HOUR_OF_DAY, 19);
            c.set(Calendar.MINUTE, 30);
            c.set(Calendar.SECOND, 0);
            g.yatsi = new Namaz(new Date(c.getTimeInMillis()), YATSI);
            gunler.add(g);
        }
        return gunler;
    }

    public static String getDate(Date date) {
        return timeDate.format(date);
    }

    /**
     * This is the only formatter here that checks for null; it returns "<err>" instead of
     * formatting.
     */
    public static String getTimeFromDate(Date date) {
        if (date != null)
            return timeFormat.format(date);
        else return "<err>";

    }

    public static String getTimeWithSecodsFromDate(Date date) {
        return timeFormatWithSeconds.format(date);
    }

    public static String getAllDateWithSecodsFromDate(Date date) {
        return timeWithSecods.format(date);
    }

    public static String getAllDateWithMiliSecodsFromDate(Date date) {
        return timeWithMiliSeconds.format(date);
    }

    public static void printDate(Date date, String name) {
        LG.l(name + ":" + timeAll.format(date));
    }

    /**
     * Sends a POST request with the parameters encoded as a form body, and returns the response
     * body as a string. It returns null when the response is null or when a protocol or I/O error
     * occurs.
     */
    public static String internettenVeriCek(final String url, List<NameValuePair> parameters) {
        String result = null;
        String text = null;

        Log.d("NUM: ", "Connection url>" + url);
        Log.d("NUM:", "HttpPost(url) before");
        HttpPost myConnection = new HttpPost(url);

        HttpClient client = new DefaultHttpClient();
        Log.d("NUM:", "DefaultHttpClient before try");
        try {
            Log.d("NUM:", "DefaultHttpClient try");
            // The UnsupportedEncodingException this constructor can throw is an IOException, so it
            // is handled by the second catch.
            myConnection.setEntity(new UrlEncodedFormEntity(parameters));

            HttpResponse response = client.execute(myConnection);
            // The finally block still shuts the client down after this early return.
            if (response == null) return null;
            HttpEntity entity = response.getEntity();
            text = EntityUtils.toString(entity);
            // For URLs containing "ixsaro", an opening div, table, tbody and tr are put in front
            // of the body. The returned text therefore starts inside a table row.
            if (url.contains("ixsaro")) {
                text = "    <div>    \n" +
                        "            <table>    \n" +
                        "                <tbody>    \n" +
                        "<tr>\n" +
                        text;
            }

            result = text;

        } catch (ClientProtocolException e) {
            Log.d("NUM:", e.getLocalizedMessage());
            e.printStackTrace();
        } catch (IOException e) {
            Log.d("NUM:", e.getLocalizedMessage());
            e.printStackTrace();
        } finally {
            // Shutting down the connection manager releases the client's connections on every
            // path, whether the call succeeded, failed or returned early.
            client.getConnectionManager().shutdown();
        }
        return result;
    }

    public static void logDates(ArrayList<Gun> gunler) {
        SimpleDateFormat dateFormat = new SimpleDateFormat("dd MMMM yyyy HH:mm");
    }


    enum AlarmType {
        Imsak1, Imsak2, Gunes1, Gunes2, Ogle1, Ogle2, Ikindi1, Ikindi2, Aksam1, Aksam2, Yatsi1, Yatsi2, Cuma1
    }

    /**
     * Schedules one alarm, but only if alramDate is still in the future; the delivery style comes
     * from the "notificationType" value in the "uMreg" preferences. "Başlık-2" and "Başlık" fire a
     * broadcast to NotificationPublisher, while "Tam Ekran" opens A_AlarmNotification as an
     * activity.
     */
    public static void setNotification(int alarmType, final Namaz namaz, long alramDate, Context context, AlarmType alarm) {
        LG.l("setNotification: alarmType="+alarmType+", AlarmDate:" + getAllDateWithSecodsFromDate(new Date(alramDate)) + ", Namaz Type:" + namaz.type + ", alarm : " + alarm);
        // A time that has already passed is dropped without scheduling anything and without a log
        // entry.
        if (System.currentTimeMillis() < alramDate) {
            Logger.getInstance(context).addAlarmSetLog(alarm, namaz, alramDate);
            SharedPreferences settings = context.getSharedPreferences("uMreg", 0);
            // The default "" matches none of the three branches below, so no alarm is set, even
            // though the set-log entry above has already been written.
            String notificationType = settings.getString("notificationType", "");

                if (notificationType.equals("Başlık-2")) {
                    Intent notificationIntent = new Intent(context, NotificationPublisher.class);
                    notificationIntent.putExtra(NotificationPublisher.N_TYPE, NotificationPublisher.TYPE_NORMAL);
                    // The title packs the time, alarm slot and prayer code as
                    // "HH:mm|alarmType|type". For example, a prayer at 12:15 with alarmType 2 and
                    // type OGLE (3) gives "12:15|2|3".
                    notificationIntent.putExtra("title", Utils.getTimeFromDate(namaz.date) + "|" + alarmType + "|" + namaz.type);
                    int mutableFlag= (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.S) ?
                            PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_IMMUTABLE : PendingIntent.FLAG_CANCEL_CURRENT;
                    // The request code is namaz.type * 10 + alarmType, one for each prayer and
                    // alarm, since Intents that differ only in extras match.
                    PendingIntent contentIntent2 = PendingIntent.getBroadcast(context, namaz.type * 10 + alarmType, notificationIntent, mutableFlag);

                    AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
                    // Any earlier alarm on this PendingIntent is cancelled before the new one is
                    // set.
                    alarmManager.cancel(contentIntent2);

                    // setExactAndAllowWhileIdle lets the alarm fire even while the device is
                    // idling in Doze, which plain setExact does not.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        alarmManager.setExactAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, alramDate, contentIntent2);
                    } else
                        alarmManager.setExact(AlarmManager.RTC_WAKEUP, alramDate, contentIntent2);
                } else if (notificationType.equals("Tam Ekran")) {
                    Intent intent = new Intent(context, A_AlarmNotification.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
                    Gson gson = new Gson();
                    intent.setAction("NAMAZ");
                    intent.putExtra("namaz", gson.toJson(namaz));
                    intent.putExtra("alarmType", alarmType);
                    // The AlarmType enum is passed as a Serializable extra, while the Namaz object
                    // is passed as a JSON string.
                    intent.putExtra("alarm", alarm);
                    // Uses the same namaz.type * 10 + alarmType request code as the broadcast
                    // branches, but as an activity PendingIntent it is a separate slot;
                    // cancelAlarm(int, Namaz, Context) must build the same component and code to
                    // reach it.
                    PendingIntent contentIntent2 = PendingIntent.getActivity(context, namaz.type * 10 + alarmType, intent, PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_IMMUTABLE);
                    AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
                        alarmManager.setExactAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, alramDate, contentIntent2);
                    else
                        alarmManager.setExact(AlarmManager.RTC_WAKEUP, alramDate, contentIntent2);
                } else if (notificationType.equals("Başlık")) {
                    Intent notificationIntent = new Intent(context, NotificationPublisher.class);
                    notificationIntent.putExtra(NotificationPublisher.N_TYPE, NotificationPublisher.TYPE_NORMAL);
                    // Unlike the "Başlık-2" branch, the time shown in this title is the alarm time
                    // itself rather than namaz.date.
                    notificationIntent.putExtra("title", Utils.getTimeFromDate(new Date(alramDate)) + "|" + alarmType + "|" + namaz.type);
                    int mutableFlag;
                    if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.S)
                        mutableFlag = PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_IMMUTABLE;
                    else
                        mutableFlag = PendingIntent.FLAG_CANCEL_CURRENT;
                    // This branch uses the same component and request code as the "Başlık-2"
                    // branch. For example, YATSI (6) with alarmType 1 gives code 61 in both, so
                    // switching between these two styles replaces the existing alarm.
                    PendingIntent contentIntent2 = PendingIntent.getBroadcast(context, namaz.type * 10 + alarmType, notificationIntent, mutableFlag);
                    AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
                    alarmManager.cancel(contentIntent2);
                    if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        // setAlarmClock registers the alarm as a user-visible alarm clock, and the
                        // same PendingIntent is passed both as the one to fire and as the
                        // show-intent.
                        alarmManager.setAlarmClock(new AlarmManager.AlarmClockInfo(alramDate, contentIntent2), contentIntent2);
                    } else
                        alarmManager.setExact(AlarmManager.RTC_WAKEUP, alramDate, contentIntent2);
                }

        }
    }

    /**
     * Cancels an alarm set by the "Tam Ekran" branch of setNotification for the given prayer and
     * slot. Broadcast alarms from the other two branches are not reached, because they use a
     * different kind of PendingIntent.
     */
    public static void cancelAlarm(int alarmType, Namaz namaz, Context context) {
        Intent intent = new Intent(context, A_AlarmNotification.class).setAction("NAMAZ");
        int mutableFlag;
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.S)
            mutableFlag = PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_IMMUTABLE;
        else
            mutableFlag = PendingIntent.FLAG_CANCEL_CURRENT;
        // To match the alarm set in the "Tam Ekran" branch, the component, action "NAMAZ",
        // request code and the one-shot and immutable flags must equal those used there; extras
        // are not compared.
        PendingIntent contentIntent2 = PendingIntent.getActivity(context, namaz.type * 10 + alarmType, intent, mutableFlag | PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_IMMUTABLE);
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        // If the system returns no AlarmManager, nothing is cancelled.
        if (alarmManager != null) alarmManager.cancel(contentIntent2);
    }

    /**
     * Sets a single alarm that broadcasts to WakefulServiceStarter after the number of minutes
     * stored under "sessizDakika". It cancels the previous alarm first, so only one such alarm is
     * pending at a time.
     */
    public static void setBackgroundServiceRunEnsureAlarm(Context context){
        UMsubs uMsubs=new UMsubs();
        int mutableFlag;
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.S)
            mutableFlag = PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE;
        else
            mutableFlag = PendingIntent.FLAG_UPDATE_CURRENT;
        // Request code 123 together with the component identify this alarm; FLAG_UPDATE_CURRENT
        // reuses the existing PendingIntent rather than replacing it.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 123,
                new Intent(context, WakefulServiceStarter.class), mutableFlag);
        int interval = 0;
        // A stored value of "5" gives 5 * 60 * 1000 = 300000 ms. When the value is empty, the
        // interval stays 0 and the alarm fires right away.
        if(uMsubs.userDefaultRead(context, "sessizDakika").length() > 0) interval = Integer.valueOf(uMsubs.userDefaultRead(context, "sessizDakika")) * 60 * 1000;

        AlarmManager alarmMgr = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        alarmMgr.cancel(pendingIntent);

        // trigger time is absolute, so the interval is added to the current time
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M)
            alarmMgr.setExactAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + interval, pendingIntent);
        else
            alarmMgr.setExact(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + interval, pendingIntent);
    }

    /**
     * Sets a single broadcast to WidgetUpdateReciever 60 seconds from now. Calling it again
     * replaces the pending alarm, because FLAG_CANCEL_CURRENT creates a new PendingIntent for the
     * same request code.
     */
    public static void setWidgetBackgroundAlarm(Context context){
        Log.d("myUM", "setWidgetBackgroundAlarm");
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        int mutableFlag;
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.S)
            mutableFlag = PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_IMMUTABLE;
        else
            mutableFlag = PendingIntent.FLAG_CANCEL_CURRENT;
        // Request code 2134 must match the one used in stopWidgetBackgroundAlarm, or that method
        // will not find this alarm.
        PendingIntent pi = PendingIntent.getBroadcast(context, 2134,
                new Intent(context, WidgetUpdateReciever.class), mutableFlag);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            alarmManager.setExactAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + 1000 * 60, pi);
        } else
            alarmManager.setExact(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + 1000 * 60, pi);
    }


    /**
     * Rebuilds the widget PendingIntent with the same component and request code 2134 so that the
     * cancel call matches the alarm set above.
     */
    public static void stopWidgetBackgroundAlarm(Context context) {
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        PendingIntent pi = PendingIntent.getBroadcast(context, 2134,
                new Intent(context, WidgetUpdateReciever.class), PendingIntent.FLAG_IMMUTABLE);
        alarmManager.cancel(pi);
    }

    /**
     * Maps prayer codes 1 to 7 to their display names; any other value returns "hata".
     */
    public static String getNamazTypeText(int type) {
        if (type == IMSAK) return "İmsak";
        else if (type == GUNES) return "Güneş";
        else if (type == OGLE) return "Öğle";
        else if (type == IKINDI) return "İkindi";
        else if (type == AKSAM) return "Akşam";
        else if (type == YATSI) return "Yatsı";
        else if (type == CUMA) return "Cuma";
        else return "hata";
    }

    /**
     * For each entry in the list whose time is still ahead, sets two broadcasts to
     * NotificationPublisher: one at 10:30 on that day and one exactly 24 hours earlier.
     */
    static public void setSpecialDayAlarms(Context context) {

        // Each entry has the form NAME-dd/MM/yyyy, and entries are separated by commas. A name
        // must therefore contain neither "-" nor ",", or the splits below would cut it apart.
        String[] specialDays = "REGAİB KANDİLİ-11/01/2024,ÜÇ AYLAR'IN BAŞLANGICI-12/01/2024,MİRAC KANDİLİ-06/02/2024,BERAT KANDİLİ-24/02/2024,RAMAZAN'IN BAŞLANGICI-11/03/2024,KADİR GECESİ-05/04/2024,AREFE-09/04/2024,RAMAZAN BAYRAMI-10/04/2024,AREFE-15/06/2024,KURBAN BAYRAMI-16/06/2024,HİCRİ YILBAŞI-07/07/2024,AŞURE GÜNÜ-16/07/2024,MEVLİD KANDİLİ-14/09/2024,REGAİB KANDİLİ-01/01/2025".split(",");
        int requestCode = 1000;
        for (String data : specialDays) {
            String name = data.split("-")[0];
            String[] date = data.split("-")[1].split("/");
            Calendar c = Calendar.getInstance();
            // Calendar months count from zero, so the parsed month is reduced by 1; the hour and
            // minute are fixed at 10:30:00 local time.
            c.set(Integer.parseInt(date[2]),Integer.parseInt(date[1])-1,Integer.parseInt(date[0]),10,30,0);
            // requestCode only advances for entries that are still in the future. The code an
            // entry gets therefore depends on how many earlier entries have already passed when
            // this runs.
            if(c.getTimeInMillis() > System.currentTimeMillis()){
                Intent intent = new Intent(context, NotificationPublisher.class);
                intent.putExtra(NotificationPublisher.N_TYPE, NotificationPublisher.TYPE_SPECIAL);
                intent.putExtra("title", "Tüm İslam Aleminin\n"+name+"\nMübarek Olsun.");
                LG.l("Özel gün alarmı kuruldu tarih:"+getAllDateWithSecodsFromDate(new Date(c.getTimeInMillis())));
                int mutableFlag;
                if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.S)
                    mutableFlag = PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE;
                else
                    mutableFlag = PendingIntent.FLAG_UPDATE_CURRENT;
                PendingIntent pendingIntent = PendingIntent.getBroadcast(context, requestCode++, intent , mutableFlag);
                AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
                // On newer Android versions, set() is inexact and may be batched, so the
                // notification can arrive somewhat after 10:30.
                am.set(AlarmManager.RTC_WAKEUP,  c.getTimeInMillis(), pendingIntent);

                Intent intent2 = new Intent(context, NotificationPublisher.class);
                intent2.putExtra(NotificationPublisher.N_TYPE, NotificationPublisher.TYPE_SPECIAL);
                intent2.putExtra("title", "Yarın\n"+name);
                // The "day before" alarm uses requestCode++ + 1000, so with requestCode starting at
                // 1000 the codes are 2001, 2003, 2005 and so on, kept apart from the main codes 1000,
                // 1002, 1004 as long as fewer than about 500 entries exist.
                PendingIntent pendingIntent2 = PendingIntent.getBroadcast(context, requestCode++ + 1000, intent2 , mutableFlag);
                // When the day itself is less than 24 hours away, this trigger time is already in
                // the past, and AlarmManager delivers such an alarm right away.
                am.set(AlarmManager.RTC_WAKEUP,  c.getTimeInMillis()-(1000*60*60*24), pendingIntent2);
            }
        }
    }

    /**
     * Sets a weekly repeating broadcast of type TYPE_CUMA for Friday at 10:00, starting with the
     * next such time that has not yet passed.
     */
    static public void setCumaAlarm(Context context) {
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(System.currentTimeMillis());
        // Setting DAY_OF_WEEK moves the date to Friday within the Calendar's current week.
        // Depending on the locale's first day of the week, that Friday can already lie in the
        // past.
        c.set(Calendar.DAY_OF_WEEK, Calendar.FRIDAY);
        c.set(Calendar.HOUR_OF_DAY, 10);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        // When Friday 10:00 of this week has passed, one week (604800000 ms) is added, so the
        // first trigger is always still ahead.
        if(c.getTimeInMillis() < System.currentTimeMillis()) c.setTimeInMillis(c.getTimeInMillis() + (1000*60*60*24*7));
        Intent intent = new Intent(context, NotificationPublisher.class);
        intent.putExtra(NotificationPublisher.N_TYPE, NotificationPublisher.TYPE_CUMA);
        LG.l("Calendar>>"+getAllDateWithSecodsFromDate(new Date(c.getTimeInMillis())));
        int mutableFlag;
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.S)
            mutableFlag = PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE;
        else
            mutableFlag = PendingIntent.FLAG_UPDATE_CURRENT;
        // Request code 0 together with NotificationPublisher identifies this alarm, and the cancel
        // call below clears any earlier weekly alarm.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 0, intent , mutableFlag);
        AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        am.cancel(pendingIntent);
        // Being inexact, the repeating alarm may drift from 10:00 because the system batches
        // deliveries.
        am.setInexactRepeating(AlarmManager.RTC_WAKEUP,  c.getTimeInMillis(), 1000 * 60 * 60 * 24 * 7, pendingIntent);
    }

    public static void cancelAlarm(Context context) {
        int mutableFlag;
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.S)
            mutableFlag = PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_IMMUTABLE;
        else
            mutableFlag = PendingIntent.FLAG_CANCEL_CURRENT;
        // Request code 10 matches only an activity alarm created with code 10 for
        // A_AlarmNotification, which no prayer alarm has (namaz.type * 10 + alarmType).
        PendingIntent contentIntent2 = PendingIntent.getActivity(context, 10, new Intent(context, A_AlarmNotification.class), mutableFlag);
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        if (alarmManager != null) alarmManager.cancel(contentIntent2);
    }

    /**
     * Returns 1 for the six "1" slots and 2 for every other value. That includes the "2" slots,
     * Cuma1 and null, so getAlarmType(getType(1, CUMA)) gives 2.
     */
    public static int getAlarmType(AlarmType alarm) {
        if (alarm == AlarmType.Imsak1 || alarm == AlarmType.Gunes1 || alarm == AlarmType.Ogle1 || alarm == AlarmType.Ikindi1
                || alarm == AlarmType.Aksam1 || alarm == AlarmType.Yatsi1) return 1;
        else return 2;
    }

    /**
     * Parses day.month.year and returns null when parsing fails. Parsing is lenient by default, so
     * "32.01.2024" rolls over to 1 February.
     */
    public static Date getDateFromString(String dateStr) {
        SimpleDateFormat df1 = new SimpleDateFormat("dd.MM.yyy");
        Date date = null;
        try {
            date = df1.parse(dateStr);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return date;
    }

    /**
     * Parses the same date-only dd.MM.yyy pattern as getDateFromString; no hour is read, and the
     * result is null on failure.
     */
    public static Date getDateFromHour(String dateStr) {
        SimpleDateFormat df1 = new SimpleDateFormat("dd.MM.yyy");
        Date date = null;
        try {
            date = df1.parse(dateStr);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return date;
    }

    /**
     * Parses a date followed by HH:mm, for example "05.03.2024 18:05", and returns null when the
     * text does not fit the pattern.
     */
    public static Date getDateFromStringWithTime(String dateStr) {
        SimpleDateFormat df1 = new SimpleDateFormat("dd.MM.yyy HH:mm");
        Date date = null;
        try {
            date = df1.parse(dateStr);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return date;
    }

    /**
     * Returns the label for each AlarmType. Cuma1 gives "Cuma " with a trailing space, and null
     * gives "".
     */
    public static String getAlarmName(Utils.AlarmType alarm) {
        if (alarm == AlarmType.Imsak1) return "İmsak 1";
        if (alarm == AlarmType.Imsak2) return "İmsak 2";
        if (alarm == AlarmType.Gunes1) return "Güneş 1";
        if (alarm == AlarmType.Gunes2) return "Güneş 2";
        if (alarm == AlarmType.Ogle1) return "Öğle 1";
        if (alarm == AlarmType.Ogle2) return "Öğle 2";
        if (alarm == AlarmType.Ikindi1) return "İkindi 1";
        if (alarm == AlarmType.Ikindi2) return "İkindi 2";
        if (alarm == AlarmType.Aksam1) return "Akşam 1";
        if (alarm == AlarmType.Aksam2) return "Akşam 2";
        if (alarm == AlarmType.Yatsi1) return "Yatsı 1";
        if (alarm == AlarmType.Yatsi2) return "Yatsı 2";
        if (alarm == AlarmType.Cuma1) return "Cuma ";
        return "";
    }

    /**
     * Maps a slot (1 or 2) and a prayer code to an AlarmType; for example, getType(2, IKINDI)
     * gives Ikindi2. CUMA gives Cuma1 whatever the slot is, and any other combination, such as
     * slot 3, falls back to Ogle1.
     */
    public static AlarmType getType(int alarmType, int type) {
        if (alarmType == 1 && type == IMSAK) return AlarmType.Imsak1;
        else if (alarmType == 2 && type == IMSAK) return AlarmType.Imsak2;
        else if (alarmType == 1 && type == GUNES) return AlarmType.Gunes1;
        else if (alarmType == 2 && type == GUNES) return AlarmType.Gunes2;
        else if (alarmType == 1 && type == OGLE) return AlarmType.Ogle1;
        else if (alarmType == 2 && type == OGLE) return AlarmType.Ogle2;
        else if (alarmType == 1 && type == IKINDI) return AlarmType.Ikindi1;
        else if (alarmType == 2 && type == IKINDI) return AlarmType.Ikindi2;
        else if (alarmType == 1 && type == AKSAM) return AlarmType.Aksam1;
        else if (alarmType == 2 && type == AKSAM) return AlarmType.Aksam2;
        else if (alarmType == 1 && type == YATSI) return AlarmType.Yatsi1;
        else if (alarmType == 2 && type == YATSI) return AlarmType.Yatsi2;
        else if (type == CUMA) return AlarmType.Cuma1;
        else return AlarmType.Ogle1;
    }

    public static String fileDL(final String convar_url) {
        return "";
    }

}
