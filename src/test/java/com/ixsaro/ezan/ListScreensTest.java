/*
 * Opens three list screens from A_Main's side menu with sample days and reads each row as its
 * adapter renders it. The checks cover row counts, the marker on today's row and the two-line
 * layout of each row.
 */
package com.ixsaro.ezan;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Date;

@RunWith(RobolectricTestRunner.class)
public class ListScreensTest {

    /** Starts the app with 30 stored days, taps the side menu item and opens the screen it starts. */
    static ListView open(int menuId, Class<? extends Activity> screen) {
        Application app = RuntimeEnvironment.getApplication();
        SharedPref sp = new SharedPref(app);
        sp.setCurrentCityCode(9206);
        sp.setCurrentCityName("ANKARA");
        // checkRegionSelected needs both a city code other than -1 and a non-empty day list.
        GunOperator.getInstance(app).insertGunList(Utils.tmpGunler());
        A_Main main = RunApp.launch().get();
        main.findViewById(menuId).performClick();
        // The screen is rebuilt from the captured intent, because Robolectric records a start
        // instead of running it.
        Intent started = shadowOf(main).getNextStartedActivity();
        Activity activity = Robolectric.buildActivity(screen, started).setup().get();
        // This assumes each list screen's content view is the ListView itself.
        return (ListView) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
    }

    /** The row as shown: its first line, and "|" and its second line where it has one. */
    private static String row(ListView list, int position) {
        View view = list.getAdapter().getView(position, null, list);
        // Single-line rows have no text2 view, so for them only text1 is returned.
        TextView second = view.findViewById(android.R.id.text2);
        return ((TextView) view.findViewById(android.R.id.text1)).getText() + (second != null ? "|" + second.getText() : "");
    }

    @Test
    public void monthlyListShowsEveryStoredDayWithTodayMarked() {
        ListView list = open(R.id.gotoAylikMenuButton, A_MonthlyTimeList.class);
        // There is one row per stored day, so 30 rows.
        assertEquals(30, list.getCount());
        // tmpGunler starts three days before today
        assertEquals("► " + Utils.getDate(new Date()) + " (Bugün)|İmsak 04:25  Güneş 05:50  Öğle 12:15\n"
                + "İkindi 15:25  Akşam 18:05  Yatsı 19:30", row(list, 3));
        // The row after today shows the plain date, without the marker or "(Bugün)".
        assertEquals(Utils.getDate(Utils.tmpGunler().get(4).date), row(list, 4).split("\\|")[0]);
    }

    @Test
    public void holyDaysListsEveryEntryWithItsDate() {
        ListView list = open(R.id.gotoDiniGunlerMenuButton, A_HolyDays.class);
        // The row count must equal the number of comma-separated entries in A_Main.dini_gunler.
        assertEquals(new A_Main().dini_gunler.split(",").length, list.getCount());
        assertEquals("REGAİB KANDİLİ|11/01/2024", row(list, 0));
    }

    @Test
    public void baloonListShowsTheChosenTableDecrypted() {
        ListView list = open(R.id.gotoDualar, A_BaloonList.class);
        // The Dualar item passes that title, and the chosen table has three rows whose text is
        // shown readable.
        assertEquals("Dualar", ((Activity) list.getContext()).getTitle());
        assertEquals(3, list.getCount());
        assertEquals("Örnek dua 1: Günün duası burada yer alır.", row(list, 0));
    }
}
