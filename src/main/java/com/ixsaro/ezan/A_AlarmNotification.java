package com.ixsaro.ezan;

import android.os.Bundle;
import android.view.Gravity;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.google.gson.Gson;

/**
 * The full-screen alarm ("Tam Ekran"): shows the prayer and raises its notification.
 */
public class A_AlarmNotification extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Namaz namaz = new Gson().fromJson(getIntent().getStringExtra("namaz"), Namaz.class);
        TextView text = new TextView(this);
        text.setGravity(Gravity.CENTER);
        text.setTextSize(32);
        text.setText(Utils.getTimeFromDate(namaz.date) + "\n" + Utils.getNamazTypeText(namaz.type) + " Vakti");
        setContentView(text);
        WakefulAlarmStarter.createNotificaton(this, getIntent());
    }
}
