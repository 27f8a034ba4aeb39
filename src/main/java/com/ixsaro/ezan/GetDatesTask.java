/*
 * Fetches prayer times for one region off the main thread and stores them. onPreExecute tells the
 * listener the task has started. doInBackground posts the three region ids to the vakit_server
 * address and parses the HTML answer with parseDays. onPostExecute runs back on the UI thread,
 * hands any days to GunOperator.insertGunList and reports success or failure. A null answer and an
 * answer with no usable rows both count as failure.
 */
package com.ixsaro.ezan;

import android.content.Context;
import android.os.AsyncTask;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Downloads 30 days of prayer times from today for a region and stores them in GunOperator.
 */
public class GetDatesTask extends AsyncTask<Void, Void, ArrayList<Gun>> {
    /**
     * Both patterns are non-greedy with DOTALL, so each match stops at the first closing tag even
     * across line breaks. CELL also drops the whitespace around each cell's text.
     */
    private static final Pattern ROW = Pattern.compile("<tr>(.*?)</tr>", Pattern.DOTALL);
    private static final Pattern CELL = Pattern.compile("<td>\\s*(.*?)\\s*</td>", Pattern.DOTALL);

    private final int countryId, stateId, cityId;
    private final Context context;
    private final GetDatesListener listener;

    public GetDatesTask(Context context, GetDatesListener listener) {
        // Takes the region currently saved in SharedPref.
        this(new SharedPref(context).getCurrentCountryCode(), new SharedPref(context).getCurrentStateCode(),
                new SharedPref(context).getCurrentCityCode(), context, listener);
    }

    public GetDatesTask(int countryId, int stateId, int cityId, Context context, GetDatesListener listener) {
        this.countryId = countryId;
        this.stateId = stateId;
        this.cityId = cityId;
        this.context = context;
        this.listener = listener;
    }

    @Override
    protected void onPreExecute() {
        listener.TaskStarted();
    }

    @Override
    protected ArrayList<Gun> doInBackground(Void... voids) {
        List<NameValuePair> parameters = new ArrayList<>();
        parameters.add(new BasicNameValuePair("countryId", String.valueOf(countryId)));
        parameters.add(new BasicNameValuePair("stateId", String.valueOf(stateId)));
        parameters.add(new BasicNameValuePair("cityId", String.valueOf(cityId)));
        // A null answer means the download failed, and parsing is then skipped.
        String answer = Utils.internettenVeriCek(context.getString(R.string.vakit_server), parameters);
        return answer == null ? null : parseDays(answer);
    }

    /**
     * Reads the table rows (date dd.MM.yyyy, then imsak, gunes, ogle, ikindi, aksam and yatsi as
     * HH:mm) and keeps at most 30 days from today.
     */
    public static ArrayList<Gun> parseDays(String html) {
        ArrayList<Gun> days = new ArrayList<>();
        Calendar today = Calendar.getInstance();
        // Setting today to midnight lets a row dated today pass the before check, while rows for
        // earlier days are dropped.
        today.set(Calendar.HOUR_OF_DAY, 0);
        today.set(Calendar.MINUTE, 0);
        today.set(Calendar.SECOND, 0);
        today.set(Calendar.MILLISECOND, 0);
        Matcher row = ROW.matcher(html);
        // The limit counts kept days only, so skipped rows use none of the 30.
        while (row.find() && days.size() < 30) {
            ArrayList<String> cells = new ArrayList<>();
            Matcher cell = CELL.matcher(row.group(1));
            while (cell.find())
                cells.add(cell.group(1));
            // Only td cells are matched, so header rows made of th cells yield no cells and are
            // skipped. Cells beyond the seventh are ignored.
            if (cells.size() < 7)
                continue;
            String date = cells.get(0);
            Date day = Utils.getDateFromString(date);
            if (day == null || day.before(today.getTime()))
                continue;
            Date[] times = new Date[6];
            for (int i = 0; i < 6; i++)
                times[i] = Utils.getDateFromStringWithTime(date + " " + cells.get(i + 1));
            // One unparseable time drops the whole day, so no Gun is built with a null prayer.
            if (Arrays.asList(times).contains(null))
                continue;
            Gun gun = new Gun();
            gun.date = day;
            gun.imsak = new Namaz(times[0], Utils.IMSAK);
            gun.gunes = new Namaz(times[1], Utils.GUNES);
            gun.ogle = new Namaz(times[2], Utils.OGLE);
            gun.ikindi = new Namaz(times[3], Utils.IKINDI);
            gun.aksam = new Namaz(times[4], Utils.AKSAM);
            gun.yatsi = new Namaz(times[5], Utils.YATSI);
            days.add(gun);
        }
        return days;
    }

    @Override
    protected void onPostExecute(ArrayList<Gun> days) {
        // An empty list also counts as failure, so this task never passes insertGunList an empty
        // list.
        if (days == null || days.isEmpty()) {
            listener.TaskEnd(false);
            return;
        }
        GunOperator.getInstance(context).insertGunList(days);
        listener.TaskEnd(true);
    }
}
