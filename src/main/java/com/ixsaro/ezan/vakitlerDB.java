package com.ixsaro.ezan;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.io.IOException;

/**
 * The saved cities' days: table vakit, one row a day, the id first so that rows read back in the
 * order they were written.
 */
public class vakitlerDB extends SQLiteOpenHelper {
    private static final String DB_NAME = "vakitler.db";

    public vakitlerDB(Context context) {
        super(context, DB_NAME, null, 1);
    }

    public void createDataBase() throws IOException {
        // Opening for writing runs onCreate on first use. Nothing here throws IOException.
        getWritableDatabase();
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Every column but id is TEXT, so dates and ids are stored and compared as strings.
        db.execSQL("CREATE TABLE vakit (id INTEGER PRIMARY KEY AUTOINCREMENT, ulke TEXT, sehir TEXT, tarih TEXT, imsak TEXT, gunes TEXT, ogle TEXT, ikindi TEXT, aksam TEXT, yatsi TEXT, ulkeid TEXT, sehirid TEXT, semtid TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
