package com.ixsaro.ezan;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import androidx.appcompat.app.AppCompatActivity;

import java.util.ArrayList;

/**
 * The saved cities (the distinct sehir of table vakit). A tap records the city under
 * "secilenSehir", or under "silinecekSehir" when A_Main has set that key to "AL", and closes the
 * screen; A_Main.onStart then loads or deletes it.
 */
public class A_YukluSehirler extends AppCompatActivity {
    private final UMsubs u = new UMsubs();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Read once here; a tap writes under the key chosen now.
        final boolean deleting = u.userDefaultRead(this, "silinecekSehir").equals("AL");
        setTitle(deleting ? "Silinecek şehri seçiniz" : "Yüklü şehirler");

        final ArrayList<String> cities = new ArrayList<>();
        SQLiteDatabase db = new vakitlerDB(this).getReadableDatabase();
        // Several rows of vakit can share a sehir, so DISTINCT lists each city once.
        Cursor cur = db.rawQuery("SELECT DISTINCT sehir FROM vakit ORDER BY sehir", null);
        while (cur.moveToNext())
            cities.add(cur.getString(0));
        cur.close();
        // The cursor and database are closed before the list is shown; cities keeps its own copy
        // of the names.
        db.close();

        ListView list = new ListView(this);
        list.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, cities));
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // When deleting, the city name overwrites "AL" and becomes the city A_Main is to
                // delete.
                u.userDefaultRecord(A_YukluSehirler.this, deleting ? "silinecekSehir" : "secilenSehir", cities.get(position));
                finish();
            }
        });
        setContentView(list);
    }

    /**
     * Leaving without a tap deletes nothing.
     */
    @Override
    public void onBackPressed() {
        // Clearing the "AL" marker tells A_Main there is no city to delete.
        if (u.userDefaultRead(this, "silinecekSehir").equals("AL"))
            u.userDefaultRecord(this, "silinecekSehir", "");
        super.onBackPressed();
    }
}
