/*
 * Checks rules of A_Main one at a time: the calendar conversion against a fixed table, the
 * special-day and bayram text from findSpecialDay, when KERAHAT VAKTİ is shown, and the words
 * speak builds for a remaining time. Prayer days come from MainScreenTest's store and start, which
 * place each prayer a given number of minutes from now. Words overrides playMp3 so that speak's
 * clips are collected rather than played.
 */
package com.ixsaro.ezan;

import static com.ixsaro.ezan.MainScreenTest.*;
import static org.junit.Assert.*;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MainRulesTest {

    @Test
    public void miladiToHicriMatchesThePublishedCalendar() {
        A_Main m = Robolectric.buildActivity(A_Main.class).get();
        // Each pair holds the input and the expected result. The input is also the assertion
        // message, so a failure names the day.
        String[][] days = {{"5/7/2016", "1 Sevval 1437"}, {"11/9/2018", "1 Muharrem 1440"},
                {"31/7/2020", "10 Zi'l-Hicce 1441"}, {"7/7/2024", "1 Muharrem 1446"},
                {"16/6/2026", "1 Muharrem 1448"}, {"10/12/2026", "1 Recep 1448"}}; // 2026: no corrections
        for (String[] day : days)
            assertEquals(day[0], day[1], m.miladiToHicri(day[0]));
    }

    static String date(int daysFromToday) {
        // 86400000L is one day in milliseconds. The L keeps the product a long rather than an int.
        return Utils.getDate(new Date(System.currentTimeMillis() + daysFromToday * 86400000L));
    }

    @Test
    public void findSpecialDayTomorrowInNDaysAndBayram() {
        A_Main m = start(-300, -200, -70, 62, 200, 300).get();
        m.mainHicri.setText("5 Recep 1448");
        // Entries are NAME-date pairs joined by commas. Yesterday's and today's entries are passed
        // over, and tomorrow's gives the Yarın text.
        m.dini_gunler = "DÜN-" + date(-1) + ",BUGÜN-" + date(0) + ",YARIN OLAN-" + date(1);
        assertEquals("(Yarın YARIN OLAN)", m.findSpecialDay());
        // SONRA is listed before tomorrow's entry and is the expected result, so the nearer entry
        // listed after it is not chosen.
        m.dini_gunler = "BUGÜN-" + date(0) + ",SONRA-" + date(5) + ",YARIN OLAN-" + date(1);
        assertEquals("(5 gün sonra SONRA)", m.findSpecialDay());

        String sunrise40 = m.bayramNamaziCalc(m.go.getCurrentDay().gunes.date);
        String tomorrow40 = m.bayramNamaziCalc(m.go.getNextDay().gunes.date);
        m.mainHicri.setText("9 Zi'l-Hicce 1447");
        assertEquals("(YARIN Bayram Namazı : ~ " + tomorrow40 + ")", m.findSpecialDay());
        m.mainHicri.setText("1 Sevval 1447");
        assertEquals("(BAYRAM Namazı Saati : ~ " + sunrise40 + ")", m.findSpecialDay());
        // A hicri day past the bayram cases falls back to dini_gunler again.
        m.mainHicri.setText("19 Zi'l-Hicce 1447");
        assertEquals("(5 gün sonra SONRA)", m.findSpecialDay());
    }

    @Test
    public void kerahatWindows() {
        A_Main m = start(-300, -200, -70, 62, 200, 300).get();
        // Rows 0 to 2 must show the label and rows 3 to 5 must not. Gunes 44 minutes ago shows it
        // and 46 does not; ogle in 45 minutes shows it and 47 does not.
        double[][] times = { // after sunrise, before noon, before evening; then outside them
                {-300, -44, 200, 300, 400, 500}, {-300, -200, 45, 300, 400, 500}, {-400, -300, -200, -100, 45, 500},
                {-300, -46, 200, 300, 400, 500}, {-300, -200, 47, 300, 400, 500}, {-400, -300, -200, 45, 100, 500}};
        for (int i = 0; i < times.length; i++) {
            store(times[i]);
            RunApp.idle(2);
            assertEquals(Arrays.toString(times[i]), i < 3, text(m, R.id.enYakinDiniGun).equals("KERAHAT VAKTİ"));
        }
    }

    /** Collects the words speak would play. */
    public static class Words extends A_Main {
        final List<String> said = new ArrayList<>();

        @Override
        public void playMp3(String wav) {
            said.add(wav);
            speak();
        }

        List<String> say(String time) {
            said.clear();
            spCnt = 0;
            timeText = time;
            speak();
            return said;
        }
    }

    @Test
    public void speakBuildsOnlyWordsThatHaveAClip() throws Exception {
        Words w = Robolectric.buildActivity(Words.class).get();
        List<String> clips = Arrays.asList(w.getAssets().list(""));
        // Covers all 24 × 60 = 1440 hour and minute pairs, each written as h:mm:30.
        for (int h = 0; h < 24; h++)
            for (int min = 0; min < 60; min++)
                for (String word : w.say(h + ":" + (min < 10 ? "0" : "") + min + ":30"))
                    assertTrue(word, clips.contains(word + ".mp3"));
        assertEquals(Arrays.asList("bir", "saat", "yirmi", "bes", "dakikakaldi"), w.say("1:25:30"));
        assertEquals(Arrays.asList("on", "iki", "saat", "otuz", "dakikakaldi"), w.say("12:30:30"));
        // The zero in 05 adds no word, giving only on saat bes.
        assertEquals(Arrays.asList("on", "saat", "bes", "dakikakaldi"), w.say("10:05:30"));
    }
}
