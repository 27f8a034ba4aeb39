/*
 * Builds one two-line row per holy day from A_Main.dini_gunler, a comma-separated list of
 * "name-date" entries, and shows the rows in a plain list. A fresh A_Main is created only to reach
 * that field and its dateDiffTo method.
 */
package com.ixsaro.ezan;

import android.os.Bundle;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import androidx.appcompat.app.AppCompatActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The entries of A_Main.dini_gunler with their dates and, for a day to come, the days left as
 * A_Main.findSpecialDay counts them.
 */
public class A_HolyDays extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        A_Main main = new A_Main();
        List<Map<String, String>> rows = new ArrayList<>();
        for (String day : main.dini_gunler.split(",")) {
            // data[0] is the name and data[1] the date. An entry without a "-" has no data[1], and
            // reading it throws.
            String[] data = day.split("-");
            long left = main.dateDiffTo(data[1]);
            Map<String, String> row = new HashMap<>();
            row.put("name", data[0]);
            // The days-left suffix appears only when dateDiffTo returns a positive count. A date
            // of today, or one already past, is shown bare.
            row.put("date", data[1] + (left > 0 ? " (" + left + " gün kaldı)" : ""));
            rows.add(row);
        }
        ListView list = new ListView(this);
        list.setAdapter(new SimpleAdapter(this, rows, android.R.layout.simple_list_item_2,
                new String[]{"name", "date"}, new int[]{android.R.id.text1, android.R.id.text2}));
        setContentView(list);
    }
}
