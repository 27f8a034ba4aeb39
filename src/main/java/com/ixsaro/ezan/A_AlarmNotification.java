package com.ixsaro.ezan;

import android.os.Bundle;
import android.view.Gravity;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.google.gson.Gson;

/**
 * The full-screen alarm ("Tam Ekran"): while all alarms are on, shows the prayer, raises its
 * notification and sets the next alarm, as NotificationPublisher does for the other types.
 */
public class A_AlarmNotification extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Alarms were switched off after this one was set, so close without showing, notifying or
        // setting another alarm.
        if (!new SharedPref(this).getAllAlarmsStatus()) {
            finish();
            return;
        }
        Namaz namaz = new Gson().fromJson(getIntent().getStringExtra("namaz"), Namaz.class);
        TextView text = new TextView(this);
        text.setGravity(Gravity.CENTER);
        text.setTextSize(32);
        text.setText(Utils.getTimeFromDate(namaz.date) + "\n" + Utils.getNamazTypeText(namaz.type) + " Vakti");
        setContentView(text);
        WakefulAlarmStarter.createNotificaton(this, getIntent());

        // Sets the alarm of the next prayer so the chain goes on from here; skipped when no region
        // is chosen or no prayer is left.
        GunOperator gunOperator = GunOperator.getInstance(this);
        Namaz next = gunOperator.getNearestNamaz2();
        if (gunOperator.checkRegionSelected() && next != null)
            NamazTimeService.setAlarmForNamaz2(next, this);
    }
}
