/*
 * Presents the app's settings as one flat list in which each row's position encodes what it edits.
 * fillRows lays out the USER_SETTINGS rows first, then a silent-mode row, then two rows per alarm
 * type: its offset and its sound. choose and store use the same position arithmetic to find the
 * values offered and where a pick is saved. Some saves also reschedule: a notification type or
 * alarm change goes through setAlarmsAgain, the quiet-minutes value calls
 * Utils.setBackgroundServiceRunEnsureAlarm, and widget keys redraw the widget when a region is
 * selected.
 */
package com.ixsaro.ezan;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The settings that the app reads: one row each with its current value; a tap offers the values
 * the code knows and stores the choice where it is read.
 */
public class A_Settings extends AppCompatActivity {
    // key in UMsubs, title, value the code assumes when unset, the values offered
    private static final String[][] USER_SETTINGS = {
            {"notificationType", "Bildirim Tipi", "Başlık-2", "Başlık-2", "Başlık", "Tam Ekran"},
            {"spkStatus", "Açılışta Sesli Hatırlatma", "Açık", "Açık", "Kapalı"},
            {"iftarsStatus", "İftar Sayacı", "Kapalı", "Açık", "Kapalı"},
            {"koyuTema", "Koyu Tema", "Kapalı", "Açık", "Kapalı"},
            {"BCwidgetMode", "Bildirim Çubuğu", "Kapalı", "Kapalı", "Kısa", "Uzun"},
            {"widgetMode", "Widget Modu", "Mod 1", "Mod 1", "Mod 2", "Mod 3"},
            {"widgetColor", "Widget Rengi", "Açık", "Açık", "Koyu"},
            {"sessizDakika", "Sessiz Kalma Süresi (dk)", "0", "0", "5", "10", "15", "20", "30"},
    };
    /**
     * Offsets are in minutes as SharedPref stores them: -1 means off, 0 means on time, and -n
     * means n minutes before. The dialog lists these values in the same order, so the tapped item
     * index maps straight back into OFFSETS.
     */
    private static final int[] OFFSETS = {-1, 0, -5, -10, -15, -20, -30, -45, -60};
    /**
     * The order of this array fixes the order of the alarm rows. store indexes it with (position -
     * user - 1) / 2.
     */
    private static final Utils.AlarmType[] ALARMS = Utils.AlarmType.values();

    private final List<Map<String, String>> rows = new ArrayList<>();
    private SimpleAdapter adapter;
    private UMsubs u = new UMsubs();
    private SharedPref spo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        spo = new SharedPref(this);
        ListView list = new ListView(this);
        adapter = new SimpleAdapter(this, rows, android.R.layout.simple_list_item_2,
                new String[]{"title", "value"}, new int[]{android.R.id.text1, android.R.id.text2});
        list.setAdapter(adapter);
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                choose(position);
            }
        });
        setContentView(list);
        fillRows();
    }

    /**
     * Rows: the user settings, the silent mode, then for each alarm its offset and its sound.
     */
    private void fillRows() {
        rows.clear();
        for (String[] s : USER_SETTINGS) {
            String value = u.userDefaultRead(this, s[0]);
            // When the stored value is empty, the default in column 2 is shown instead.
            addRow(s[1], value.length() > 0 ? value : s[2]);
        }
        addRow("Vakitte Sessiz Mod", spo.getSilentMode() ? "Açık" : "Kapalı");
        for (Utils.AlarmType alarm : ALARMS) {
            addRow(Utils.getAlarmName(alarm).trim() + " Alarmı", offsetText(spo.getAlarm(alarm)));
            addRow(Utils.getAlarmName(alarm).trim() + " Sesi", spo.getAlarmSound(alarm).soundName);
        }
        adapter.notifyDataSetChanged();
    }

    private void addRow(String title, String value) {
        Map<String, String> row = new HashMap<>();
        row.put("title", title);
        row.put("value", value);
        rows.add(row);
    }

    private static String offsetText(int minutes) {
        if (minutes == -1) return "Kapalı";
        if (minutes == 0) return "Vaktinde";
        // For example, -15 gives "15 dk önce".
        return -minutes + " dk önce";
    }

    private void choose(final int position) {
        // With the 8 user settings, position 8 is silent mode. Positions 9 and 10 are the offset
        // and sound rows of ALARMS[0], positions 11 and 12 those of ALARMS[1], and so on.
        final int user = USER_SETTINGS.length;
        final String[] values;
        if (position < user) {
            String[] s = USER_SETTINGS[position];
            // Entries from index 3 onward are the offered values. For example, sessizDakika yields
            // the six values "0" through "30".
            values = new String[s.length - 3];
            System.arraycopy(s, 3, values, 0, values.length);
        } else if (position == user) {
            values = new String[]{"Açık", "Kapalı"};
        } else if ((position - user - 1) % 2 == 0) {
            values = new String[OFFSETS.length];
            for (int i = 0; i < OFFSETS.length; i++)
                values[i] = offsetText(OFFSETS[i]);
        } else {
            // A sound row offers every name in Utils.soundList, and store saves the chosen name.
            values = new String[Utils.soundList.length];
            for (int i = 0; i < values.length; i++)
                values[i] = Utils.soundList[i].soundName;
        }
        new AlertDialog.Builder(this)
                .setTitle(rows.get(position).get("title"))
                .setItems(values, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // which indexes the same values array built above. fillRows runs
                        // afterwards so the row shows the new value.
                        store(position, values, which);
                        fillRows();
                    }
                })
                .show();
    }

    private void store(int position, String[] values, int which) {
        int user = USER_SETTINGS.length;
        if (position < user) {
            String key = USER_SETTINGS[position][0];
            // The displayed text itself is what gets stored, so any code that reads these keys
            // compares against these exact strings.
            u.userDefaultRecord(this, key, values[which]);
            if (key.equals("notificationType"))
                setAlarmsAgain();
            else if (key.equals("sessizDakika"))
                Utils.setBackgroundServiceRunEnsureAlarm(this);
            else if (key.startsWith("BCwidget") || key.startsWith("widget")) {
                GunOperator go = GunOperator.getInstance(this);
                if (go.checkRegionSelected())
                    NamazTimeService.setWidget(this, spo, go);
            }
        } else if (position == user) {
            // Item 0 is "Açık", so only that choice turns silent mode on.
            spo.setSilentMode(which == 0);
        } else {
            // For example, position 11 gives (11 - 8 - 1) / 2 = 1, so ALARMS[1], and a remainder
            // of 0, so the offset row.
            Utils.AlarmType alarm = ALARMS[(position - user - 1) / 2];
            if ((position - user - 1) % 2 == 0)
                spo.setAlarm(alarm, OFFSETS[which]);
            else
                spo.setAlarmSound(alarm, values[which]);
            // Offset and sound changes both reschedule, so the pending alarms pick up the new
            // values.
            setAlarmsAgain();
        }
    }

    /**
     * Takes back the prayer alarms, whichever way they were to be delivered, and sets those of the
     * next prayer again from the new settings as NotificationPublisher does.
     */
    private void setAlarmsAgain() {
        GunOperator go = GunOperator.getInstance(this);
        Namaz namaz = go.getNearestNamaz();
        if (!go.checkRegionSelected() || namaz == null)
            return;
        AlarmManager alarmManager = (AlarmManager) getSystemService(ALARM_SERVICE);
        Intent broadcast = new Intent(this, NotificationPublisher.class);
        Intent activity = new Intent(this, A_AlarmNotification.class).setAction("NAMAZ");
        // request codes namaz.type * 10 + alarmType, as Utils.setNotification gives them
        for (int code = Utils.IMSAK * 10 + 1; code <= Utils.CUMA * 10 + 2; code++) {
            // FLAG_NO_CREATE only looks up an existing PendingIntent and never makes one. The
            // lookup succeeds only if the intent matches the scheduled one in component and, for
            // the activity, the "NAMAZ" action; extras play no part in matching.
            PendingIntent pi = PendingIntent.getBroadcast(this, code, broadcast, PendingIntent.FLAG_NO_CREATE | PendingIntent.FLAG_IMMUTABLE);
            if (pi != null) {
                // Cancelling through AlarmManager drops the scheduled alarm. pi.cancel also
                // retires the PendingIntent, so a later lookup no longer finds it.
                alarmManager.cancel(pi);
                pi.cancel();
            }
            pi = PendingIntent.getActivity(this, code, activity, PendingIntent.FLAG_NO_CREATE | PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_IMMUTABLE);
            if (pi != null) {
                alarmManager.cancel(pi);
                pi.cancel();
            }
        }
        // New alarms are set only while all alarms are on; otherwise none are left pending.
        if (spo.getAllAlarmsStatus())
            NamazTimeService.setAlarmForNamaz2(namaz, this);
    }
}
