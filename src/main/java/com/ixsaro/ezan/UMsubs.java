/*
 * Keeps string settings in a preferences file separate from the one SharedPref uses, and shows
 * simple one-button dialogs.
 */
package com.ixsaro.ezan;

import android.content.Context;

import androidx.appcompat.app.AlertDialog;

/**
 * The user's settings in the SharedPreferences file "uMreg", and the plain message boxes.
 */
public class UMsubs {
    public static final String PREFS = "uMreg";

    /**
     * A key that was never written reads as an empty string, not null, so callers can call equals
     * on the result directly.
     */
    public String userDefaultRead(Context context, String key) {
        return context.getSharedPreferences(PREFS, 0).getString(key, "");
    }

    public void userDefaultRecord(Context context, String key, String value) {
        context.getSharedPreferences(PREFS, 0).edit().putString(key, value).apply();
    }

    /**
     * The button has no listener, so pressing it only closes the dialog.
     */
    public void msgBox(Context context, String text) {
        new AlertDialog.Builder(context)
                .setMessage(text)
                .setPositiveButton("Tamam", null)
                .show();
    }

    public void msgBox2(Context context, String text, String title) {
        new AlertDialog.Builder(context)
                .setTitle(title)
                .setMessage(text)
                .setPositiveButton("Tamam", null)
                .show();
    }
}
