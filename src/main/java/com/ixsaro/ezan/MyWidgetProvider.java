/*
 * Refreshes the widget when Android asks for an update, but only once a city code and stored days
 * exist. It also re-arms the repeating alarm that keeps the widget current, and stops that alarm
 * when the last widget goes away.
 */
package com.ixsaro.ezan;

import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Context;

/**
 * The home-screen widget: the next prayer and the city.
 */
public class MyWidgetProvider extends AppWidgetProvider {
    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        GunOperator go = GunOperator.getInstance(context);
        if (go.checkRegionSelected())
            NamazTimeService.setWidget(context, new SharedPref(context), go);
        // This is armed even with no region, so later ticks of WidgetUpdateReciever can draw the
        // widget once days are stored.
        Utils.setWidgetBackgroundAlarm(context);
    }

    @Override
    public void onDisabled(Context context) {
        Utils.stopWidgetBackgroundAlarm(context);
    }
}
