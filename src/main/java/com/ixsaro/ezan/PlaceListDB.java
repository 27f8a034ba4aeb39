/*
 * Reads country, state and city lists from a SQLite database that is copied once from a bundled
 * asset into the app's database folder. Each lookup opens the database, reads name and id pairs
 * grouped by name, then closes it, so the lookups can be called in any order. Each lookup returns
 * null when the database cannot be opened. States are filtered by country, and cities by both
 * country and state.
 */
package com.ixsaro.ezan;

import android.content.Context;
import android.content.res.AssetManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;

/**
 * This class manages list of places from SQLite by given place id's
 */

public class PlaceListDB {
    /**
     * Returns an open database at the app's db path, copying the asset on the first call or after
     * a failed copy. An IOException from opening or copying the asset is printed and yields null,
     * which every caller turns into a null list.
     */
    private static SQLiteDatabase getDatabase(Context context)
    {
        try {
            String destPath = context.getDatabasePath("db").getParent() + "/";
            String fullPath = destPath+"db";
            Utils.createFolderIfNotExists(destPath);
            File f = new File(fullPath);
             if (!f.exists()) {
                // the bundled place database is shipped as an asset
                AssetManager am = context.getAssets();
                f.getParentFile().mkdirs();
                // A copy that fails partway removes the partial file, so a later call copies again.
                copy(am.open("yetmisdort.mp3"), f);
            }
            return SQLiteDatabase.openOrCreateDatabase(f, null);
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    public static ArrayList<Place> getCountryList(Context context){
        ArrayList<Place> countryList = new ArrayList<>();
        SQLiteDatabase database = getDatabase(context);

        if (database == null)
            return null;

        if(!database.isOpen())
            return null;

        // Place id 2 named TURKIYE always comes first. Rows with countryId 2 are skipped below so
        // it does not appear twice.
        Place trPlace = new Place(2, "TURKIYE");
        countryList.add(trPlace);


        // GROUP BY yields one row per country name. Column 0 is the name and column 1 the id,
        // matching the getString(0) and getInt(1) reads.
        String query = "SELECT country,countryId FROM diyanet group by (country)";

        Cursor dbCursor = database.rawQuery(query, null);
        // The reads run with locking turned off inside a transaction; locking is restored and the
        // transaction committed before the cursor and database are closed.
        database.setLockingEnabled(false);
        database.beginTransaction();
        // moveToPosition(0) fails on an empty result, so the do-while never reads a missing row
        // and the list stays as built.
        if (dbCursor.moveToPosition(0)) {
            do {
                if(dbCursor.getInt(1) != 2)
                    countryList.add(new Place(dbCursor.getInt(1), dbCursor.getString(0)));
            }while (dbCursor.moveToNext());
        }
        database.setLockingEnabled(true);
        database.setTransactionSuccessful();
        database.endTransaction();

        dbCursor.close();
        database.close();

        return countryList;
    }

    public static ArrayList<Place> getStateList(Context context, int countryId){
        ArrayList<Place> stateList = new ArrayList<>();
        SQLiteDatabase database = getDatabase(context);

        if (database == null)
            return null;

        if(!database.isOpen())
            return null;

        // countryId is an int concatenated into the SQL. An id with no rows gives an empty list,
        // not null.
        String query = "SELECT state,stateId From diyanet where countryId=" + countryId + " group by(state)";

        Cursor dbCursor = database.rawQuery(query, null);
        database.setLockingEnabled(false);
        database.beginTransaction();
        if (dbCursor.moveToPosition(0)) {
            do {
                stateList.add(new Place(dbCursor.getInt(1), dbCursor.getString(0)));
            }while (dbCursor.moveToNext());
        }
        database.setLockingEnabled(true);
        database.setTransactionSuccessful();
        database.endTransaction();

        dbCursor.close();
        database.close();

        return stateList;
    }

    public static ArrayList<Place> getCityList(Context context, int countryId, int stateId){
        ArrayList<Place> cityList = new ArrayList<>();
        SQLiteDatabase database = getDatabase(context);

        if (database == null)
            return null;

        if(!database.isOpen())
            return null;

        // Both ids must match. A state with no cities gives an empty list.
        String query = "SELECT city,cityId From diyanet where countryId=" + countryId + " and stateId=" + stateId + " group by(city)";

        Cursor dbCursor = database.rawQuery(query, null);
        database.setLockingEnabled(false);
        database.beginTransaction();
        if (dbCursor.moveToPosition(0)) {
            do {
                cityList.add(new Place(dbCursor.getInt(1), dbCursor.getString(0)));
            }while (dbCursor.moveToNext());
        }
        database.setLockingEnabled(true);
        database.setTransactionSuccessful();
        database.endTransaction();

        dbCursor.close();
        database.close();

        return cityList;
    }

    /**
     * Copies the stream in 1 KB chunks until read reports end of stream. Both streams are closed
     * in any case, and a failed copy deletes what it wrote.
     */
    private static void copy(InputStream in, File dst) throws IOException {
        // Naming the existing in in the resource header (allowed since Java 9 for effectively
        // final variables) closes it together with out.
        try (in; OutputStream out = new FileOutputStream(dst)) {
            byte[] buf = new byte[1024];
            int len;
            // read returns -1 at end of stream; the loop also stops on a zero-byte read.
            while ((len = in.read(buf)) > 0) {
                out.write(buf, 0, len);
            }
        } catch (IOException e) {
            dst.delete();
            throw e;
        }
    }
}
