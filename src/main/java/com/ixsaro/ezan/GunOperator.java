package com.ixsaro.ezan;

import android.content.Context;

import org.apache.commons.lang3.time.DateUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

/**
 * The stored days of the current city (kept through SharedPref) and the prayers around now.
 * The Namaz objects stay the same until the list is replaced, so callers can compare references.
 */
public class GunOperator {
    private static GunOperator instance;
    private final Context context;
    private ArrayList<Gun> days;

    private GunOperator(Context context) {
        this.context = context;
        // Loaded once here; later changes reach this copy only through insertGunList.
        this.days = new SharedPref(context).getMonthlyDate();
    }

    public static GunOperator getInstance(Context context) {
        // Keyed to the application context, so activities and receivers share one instance and no
        // activity is held.
        Context app = context.getApplicationContext();
        if (instance == null || instance.context != app)
            instance = new GunOperator(app);
        return instance;
    }

    public void insertGunList(ArrayList<Gun> days) {
        // New Namaz objects replace the old ones, so references taken before this no longer match
        // any stored prayer.
        this.days = days;
        new SharedPref(context).setMonthlyDate(days);
    }

    /**
     * The stored days, oldest first.
     */
    public ArrayList<Gun> getDays() {
        return days;
    }

    public boolean checkRegionSelected() {
        // Needs both a city code other than -1, SharedPref's unset value, and at least one stored
        // day.
        return new SharedPref(context).getCurrentCityCode() != -1 && !days.isEmpty();
    }

    private Gun getDay(Date date) {
        // The first matching day wins; null when the date lies outside the stored days.
        for (Gun gun : days)
            if (DateUtils.isSameDay(gun.date, date))
                return gun;
        return null;
    }

    public Gun getCurrentDay() {
        return getDay(new Date());
    }

    public Gun getNextDay() {
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DATE, 1);
        return getDay(c.getTime());
    }

    public Gun getLastDayOfList() {
        return days.isEmpty() ? null : days.get(days.size() - 1);
    }

    private ArrayList<Namaz> allNamaz() {
        ArrayList<Namaz> list = new ArrayList<>();
        // Days in list order, then the six prayers of each in time order, so the searches below
        // rely on the days being oldest first.
        for (Gun gun : days) {
            list.add(gun.imsak);
            list.add(gun.gunes);
            list.add(gun.ogle);
            list.add(gun.ikindi);
            list.add(gun.aksam);
            list.add(gun.yatsi);
        }
        return list;
    }

    /**
     * The first prayer later than the given moment, or null.
     */
    private Namaz firstAfter(long moment) {
        // Strictly later: a prayer exactly at the moment counts as current, not next.
        for (Namaz namaz : allNamaz())
            if (namaz.date.getTime() > moment)
                return namaz;
        return null;
    }

    /**
     * The next prayer.
     */
    public Namaz getNearestNamaz() {
        return firstAfter(System.currentTimeMillis());
    }

    /**
     * The next prayer after an alarm has fired: one that fires a moment early still gets the
     * prayer after its own.
     */
    public Namaz getNearestNamaz2() {
        // Example: the imsak alarm for 05:00 fires at 04:59:30; with 60 s added the moment is
        // 05:00:30, so imsak is skipped and gunes returned.
        return firstAfter(System.currentTimeMillis() + 60 * 1000);
    }

    /**
     * The prayer whose time has come last, across midnight too, or null.
     */
    public Namaz getCurrentNamaz() {
        // The last match wins because the list is in time order; null before the first stored
        // prayer.
        Namaz current = null;
        long now = System.currentTimeMillis();
        for (Namaz namaz : allNamaz())
            if (namaz.date.getTime() <= now)
                current = namaz;
        return current;
    }

    public Namaz getGunesNamaz() {
        Gun gun = getCurrentDay();
        return gun != null ? gun.gunes : null;
    }

    public Namaz getIkindiNamaz() {
        Gun gun = getCurrentDay();
        return gun != null ? gun.ikindi : null;
    }

    public Namaz getAksamNamaz() {
        Gun gun = getCurrentDay();
        return gun != null ? gun.aksam : null;
    }
}
