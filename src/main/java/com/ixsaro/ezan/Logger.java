/*
 * Turns alarm events into single debug lines and passes them to LG. Each line carries a time to
 * the second: the current moment for checks and wakeful starts, the alert or trigger moment for
 * starts and sets.
 */
package com.ixsaro.ezan;

import android.content.Context;

import java.util.Date;

/**
 * Writes the alarm checks, sets and starts to the log.
 */
public class Logger {
    private static Logger instance;

    /**
     * Lazily creates one shared instance on the first call and returns that same instance
     * afterwards.
     */
    public static Logger getInstance(Context context) {
        if (instance == null)
            instance = new Logger();
        return instance;
    }

    public void addAlarmCheckLog() {
        LG.l("Alarm check " + Utils.getAllDateWithSecodsFromDate(new Date()));
    }

    public void addWakefulGetLog() {
        LG.l("Wakeful alarm received " + Utils.getAllDateWithSecodsFromDate(new Date()));
    }

    /**
     * namaz must not be null, but nearest may be: when it is null, the nearest-prayer part of the
     * line is left out.
     */
    public void addAlarmStartLog(Utils.AlarmType alarm, Namaz namaz, Namaz nearest, long alert) {
        LG.l("Alarm started: " + Utils.getAlarmName(alarm) + " " + Utils.getNamazTypeText(namaz.type)
                + " alert " + Utils.getAllDateWithSecodsFromDate(new Date(alert))
                + (nearest != null ? ", nearest " + Utils.getNamazTypeText(nearest.type) + " " + Utils.getTimeFromDate(nearest.date) : ""));
    }

    /**
     * date is the alarm's trigger moment in epoch milliseconds.
     */
    public void addAlarmSetLog(Utils.AlarmType alarm, Namaz namaz, long date) {
        LG.l("Alarm set: " + Utils.getAlarmName(alarm) + " " + Utils.getNamazTypeText(namaz.type)
                + " at " + Utils.getAllDateWithSecodsFromDate(new Date(date)));
    }
}
