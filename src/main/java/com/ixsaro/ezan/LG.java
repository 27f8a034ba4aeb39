/*
 * Writes debug text to the Android log under one fixed tag.
 */
package com.ixsaro.ezan;

import android.util.Log;

public class LG {
    public static void l(String text) {
        Log.d("EZAN", text);
    }
}
