/*
 * Shows every row of one table from the bundled daily-text database as plain text. onCreate reads
 * the table label from the user setting tblName and looks it up in the parallel NAMES and TABLES
 * arrays to get a table name. read then copies the database into place if needed, queries the ayet
 * column and decrypts each row before the rows go to a simple list.
 */
package com.ixsaro.ezan;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.util.Log;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import androidx.appcompat.app.AppCompatActivity;

import com.scottyab.aescrypt.AESCrypt;

import java.io.IOException;
import java.security.GeneralSecurityException;
import java.util.ArrayList;

/**
 * Every row of the DailyHadsDB table named by the user setting tblName (Hadisler, Ayetler,
 * Dualar or Sozler), decrypted as A_Main.showDailyHads does it.
 */
public class A_BaloonList extends AppCompatActivity {
    /**
     * NAMES and TABLES are parallel arrays, so the label at index i selects the table at index i.
     * For example, "Dualar" at index 2 selects "dualar".
     */
    private static final String[] NAMES = {"Hadisler", "Ayetler", "Dualar", "Sozler"};
    private static final String[] TABLES = {"hadisler", "ayetler", "dualar", "sozler"};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String tblName = new UMsubs().userDefaultRead(this, "tblName");
        setTitle(tblName);
        ArrayList<String> texts = new ArrayList<>();
        // If tblName matches no label, texts stays the empty list and the screen shows no rows.
        // Only names taken from TABLES ever reach the query.
        for (int i = 0; i < NAMES.length; i++)
            if (NAMES[i].equals(tblName))
                texts = read(TABLES[i]);
        ListView list = new ListView(this);
        list.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, texts));
        setContentView(list);
    }

    private ArrayList<String> read(String table) {
        DailyHadsDB dbHelper = new DailyHadsDB(this);
        try {
            // The asset is copied only when the database file is absent, so rows are read from
            // whatever copy already exists.
            dbHelper.createDataBase();
        } catch (IOException ioe) {
            throw new Error("Unable to create database");
        }
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        Cursor cur = db.rawQuery("SELECT ayet FROM " + table, null);
        ArrayList<String> texts = new ArrayList<>();
        while (cur.moveToNext()) {
            String text = cur.getString(0);
            // A row that fails to decrypt is logged and still added with its stored, encrypted
            // text.
            try {
                text = AESCrypt.decrypt("AES_KEY_PLACEHOLDER", text);
            } catch (GeneralSecurityException e) {
                Log.d("myError", e.getLocalizedMessage());
            }
            texts.add(text);
        }
        cur.close();
        db.close();
        return texts;
    }
}
