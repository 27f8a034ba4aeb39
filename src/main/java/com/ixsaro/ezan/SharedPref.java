package com.ixsaro.ezan;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;

/**
 * The chosen region, the downloaded days and the alarm settings.
 */
public class SharedPref {
    /**
     * A separate file from UMsubs' "uMreg"; widgetMode is read from that one, not from here.
     */
    private static final String PREFS = "ezanPref";
    private final Context context;
    private final SharedPreferences prefs;

    public SharedPref(Context context) {
        this.context = context;
        // Mode 0 is MODE_PRIVATE.
        this.prefs = context.getSharedPreferences(PREFS, 0);
    }

    public int getCurrentCountryCode() {
        // -1 means not chosen; the state and city codes use the same rule.
        return prefs.getInt("countryCode", -1);
    }

    public void setCurrentCountryCode(int code) {
        prefs.edit().putInt("countryCode", code).apply();
    }

    public String getCurrentCountryName() {
        return prefs.getString("countryName", "");
    }

    public void setCurrentCountryName(String name) {
        prefs.edit().putString("countryName", name).apply();
    }

    public int getCurrentStateCode() {
        return prefs.getInt("stateCode", -1);
    }

    public void setCurrentStateCode(int code) {
        prefs.edit().putInt("stateCode", code).apply();
    }

    public String getCurrentStateName() {
        return prefs.getString("stateName", "");
    }

    public void setCurrentStateName(String name) {
        prefs.edit().putString("stateName", name).apply();
    }

    public int getCurrentCityCode() {
        return prefs.getInt("cityCode", -1);
    }

    public void setCurrentCityCode(int code) {
        prefs.edit().putInt("cityCode", code).apply();
    }

    public String getCurrentCityName() {
        return prefs.getString("cityName", "");
    }

    public void setCurrentCityName(String name) {
        prefs.edit().putString("cityName", name).apply();
    }

    /**
     * The downloaded days of the current city, oldest first.
     */
    public ArrayList<Gun> getMonthlyDate() {
        // A missing key reads as an empty list. Gson builds new Gun, Namaz and Date objects on
        // every call.
        ArrayList<Gun> days = new Gson().fromJson(prefs.getString("monthlyDate", "[]"), new TypeToken<ArrayList<Gun>>() {
        }.getType());
        // Gson gives null for a stored empty string or "null"; callers always get a list.
        return days != null ? days : new ArrayList<Gun>();
    }

    public void setMonthlyDate(ArrayList<Gun> days) {
        // apply writes in the background; GunOperator keeps its own copy, so its readers see the
        // change at once.
        prefs.edit().putString("monthlyDate", new Gson().toJson(days)).apply();
    }

    public boolean getAllAlarmsStatus() {
        // Alarms are on until they are turned off.
        return prefs.getBoolean("allAlarms", true);
    }

    public void openAllAlarms() {
        prefs.edit().putBoolean("allAlarms", true).apply();
    }

    public void closeAllAlarms() {
        prefs.edit().putBoolean("allAlarms", false).apply();
    }

    /**
     * True until the guidance after the first download has been shown.
     */
    public boolean getShowAlert() {
        return prefs.getBoolean("showAlert", true);
    }

    public void closeShowAlert() {
        prefs.edit().putBoolean("showAlert", false).apply();
    }

    public boolean getSilentMode() {
        return prefs.getBoolean("silentMode", false);
    }

    public void setSilentMode(boolean silentMode) {
        prefs.edit().putBoolean("silentMode", silentMode).apply();
    }

    /**
     * 0, 1 or 2 for the widget modes "Mod 1", "Mod 2" and "Mod 3" (the user setting "widgetMode").
     */
    public int getWidgetTextType() {
        // An unset or unknown value gives mode 0.
        String mode = new UMsubs().userDefaultRead(context, "widgetMode");
        if (mode.equals("Mod 2")) return 1;
        if (mode.equals("Mod 3")) return 2;
        return 0;
    }

    public NamazAlarm getNamazAlarms(Namaz namaz) {
        // alarm1 from the type-1 alarm and alarm2 from the type-2 alarm of this prayer's type.
        return new NamazAlarm(getAlarm(Utils.getType(1, namaz.type)), getAlarm(Utils.getType(2, namaz.type)));
    }

    /**
     * Minutes from the prayer time, -1 when off. By default the first alarm of a prayer is on time
     * and the second 15 minutes before.
     */
    public int getAlarm(Utils.AlarmType alarmType) {
        // The key is "alarm" plus the enum name, so renaming an AlarmType constant loses its
        // stored value. Example: a second alarm never set reads -15, that is 15 minutes before.
        return prefs.getInt("alarm" + alarmType.name(), Utils.getAlarmType(alarmType) == 1 ? 0 : -15);
    }

    public void setAlarm(Utils.AlarmType alarmType, int minutes) {
        prefs.edit().putInt("alarm" + alarmType.name(), minutes).apply();
    }

    /**
     * A copy of the chosen entry of Utils.soundList: "Ezan Makamlı" for the first alarm of a prayer
     * and "İnsan Sesi" for the second unless changed.
     */
    public Sound getAlarmSound(Utils.AlarmType alarmType) {
        // Keyed like getAlarm, by "sound" plus the enum name.
        String name = prefs.getString("sound" + alarmType.name(), Utils.getAlarmType(alarmType) == 1 ? "Ezan Makamlı" : "İnsan Sesi");
        for (Sound sound : Utils.soundList)
            if (sound.soundName.equals(name))
                return new Sound(sound.soundResource, sound.soundName);
        // A stored name no longer in soundList falls back to its first entry.
        return new Sound(Utils.soundList[0].soundResource, Utils.soundList[0].soundName);
    }

    public void setAlarmSound(Utils.AlarmType alarmType, String soundName) {
        prefs.edit().putString("sound" + alarmType.name(), soundName).apply();
    }
}
