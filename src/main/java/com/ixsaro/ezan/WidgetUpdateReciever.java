package com.ixsaro.ezan;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Updates the widget each minute from the alarm of Utils.setWidgetBackgroundAlarm, and sets the
 * next one.
 */
public class WidgetUpdateReciever extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        GunOperator go = GunOperator.getInstance(context);
        if (go.checkRegionSelected())
            NamazTimeService.setWidget(context, new SharedPref(context), go);
        // Each receipt sets the next alarm; without this the minute updates stop.
        Utils.setWidgetBackgroundAlarm(context);
    }
}
