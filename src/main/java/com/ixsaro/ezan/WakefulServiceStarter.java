/*
 * Holds a wake lock while it starts NamazTimeService, so the device stays awake until the
 * service's start command has run.
 */
package com.ixsaro.ezan;

import android.content.Context;
import android.content.Intent;

import androidx.legacy.content.WakefulBroadcastReceiver;

/**
 * Starts NamazTimeService from the alarm of Utils.setBackgroundServiceRunEnsureAlarm.
 */
public class WakefulServiceStarter extends WakefulBroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        startWakefulService(context, new Intent(context, NamazTimeService.class));
    }
}
