package com.ixsaro.ezan;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * The verses, prayers, sayings and hadiths (tables ayetler, dualar, sozler, hadisler; column
 * ayet, encrypted), shipped as the asset gunluk.db and copied to the databases folder on first use.
 */
public class DailyHadsDB extends SQLiteOpenHelper {
    private static final String DB_NAME = "gunluk.db";
    private final Context context;

    public DailyHadsDB(Context context) {
        super(context, DB_NAME, null, 1);
        this.context = context;
    }

    /**
     * Copies only when no file exists, so an existing file is never replaced, and with version 1
     * and an empty onUpgrade it is never changed here.
     */
    public void createDataBase() throws IOException {
        File file = context.getDatabasePath(DB_NAME);
        if (file.exists())
            return;
        // The databases folder may not exist before any database has been opened.
        file.getParentFile().mkdirs();
        InputStream in = context.getAssets().open(DB_NAME);
        OutputStream out = new FileOutputStream(file);
        byte[] buf = new byte[4096];
        int len;
        while ((len = in.read(buf)) > 0)
            out.write(buf, 0, len);
        in.close();
        out.close();
    }

    /**
     * Left empty because the tables come from the copied file; opening before createDataBase would
     * leave an empty file that blocks the copy for good.
     */
    @Override
    public void onCreate(SQLiteDatabase db) {
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
