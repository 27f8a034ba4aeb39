/*
 * Redraws the widget on screen-on broadcasts only. It does nothing for other actions, or while
 * checkRegionSelected finds no city code or no stored days.
 */
package com.ixsaro.ezan;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Updates the widget when the screen comes on.
 */
public class ScreenReciever extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        GunOperator go = GunOperator.getInstance(context);
        if (Intent.ACTION_SCREEN_ON.equals(intent.getAction()) && go.checkRegionSelected())
            NamazTimeService.setWidget(context, new SharedPref(context), go);
    }
}
