package com.ixsaro.ezan;

/**
 * The two alarms of a prayer, in minutes from the prayer time; -1 means the alarm is off.
 */
public class NamazAlarm {
    /**
     * alarm1 is AlarmType number 1 and alarm2 number 2, through Utils.getType.
     */
    public int alarm1;
    public int alarm2;

    public NamazAlarm(int alarm1, int alarm2) {
        this.alarm1 = alarm1;
        this.alarm2 = alarm2;
    }
}
