/*
 * Shows every day GunOperator holds as a two-line list row: the formatted date first, then the six
 * prayer times split over two lines. While it builds the rows, it remembers the index of the row
 * whose date falls on today. After the adapter is set, it scrolls the list to that row.
 */
package com.ixsaro.ezan;

import android.os.Bundle;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import androidx.appcompat.app.AppCompatActivity;

import org.apache.commons.lang3.time.DateUtils;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Every stored day with its date and six times; today is marked and scrolled to.
 */
public class A_MonthlyTimeList extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        List<Map<String, String>> rows = new ArrayList<>();
        // Stays 0 when no stored day is today, so the list then opens at its first row.
        int today = 0;
        for (Gun g : GunOperator.getInstance(this).getDays()) {
            Map<String, String> row = new HashMap<>();
            String date = Utils.getDate(g.date);
            if (DateUtils.isSameDay(g.date, new Date())) {
                date = "► " + date + " (Bugün)";
                // rows.size() before the add is the index this row is about to take. If several
                // stored days matched today, the last of them wins.
                today = rows.size();
            }
            row.put("date", date);
            row.put("times", "İmsak " + Utils.getTimeFromDate(g.imsak.date)
                    + "  Güneş " + Utils.getTimeFromDate(g.gunes.date)
                    + "  Öğle " + Utils.getTimeFromDate(g.ogle.date)
                    + "\nİkindi " + Utils.getTimeFromDate(g.ikindi.date)
                    + "  Akşam " + Utils.getTimeFromDate(g.aksam.date)
                    + "  Yatsı " + Utils.getTimeFromDate(g.yatsi.date));
            rows.add(row);
        }
        ListView list = new ListView(this);
        list.setAdapter(new SimpleAdapter(this, rows, android.R.layout.simple_list_item_2,
                new String[]{"date", "times"}, new int[]{android.R.id.text1, android.R.id.text2}));
        list.setSelection(today);
        setContentView(list);
    }
}
