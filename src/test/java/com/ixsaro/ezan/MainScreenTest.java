/*
 * Drives A_Main's main screen under Robolectric after writing prayer days at known offsets. It
 * then reads views, dialogs, the clipboard and the media player to check the shown times, the
 * countdown, speech, the daily text and the start-up dialogs. store writes the days and the chosen
 * place, and start adds a launch through RunApp; MainRulesTest reuses these helpers through a
 * static import. press also runs one second of looper time, so work posted by the button has run
 * before the next check.
 */
package com.ixsaro.ezan;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ClipboardManager;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {

    /** Stores days with each prayer the given minutes from now, then starts the app. */
    static ActivityController<A_Main> start(double... min) {
        store(min);
        return RunApp.launch();
    }

    static void store(double... min) {
        Application app = RuntimeEnvironment.getApplication();
        ArrayList<Gun> days = new ArrayList<>();
        long now = System.currentTimeMillis();
        // Writes eleven days, from yesterday through nine days ahead, each with the same offsets,
        // so days exist on both sides of today.
        for (int d = -1; d < 10; d++) {
            long base = now + d * 86400000L;
            Namaz[] n = new Namaz[6];
            for (int i = 0; i < 6; i++)
                n[i] = new Namaz(new Date(base + (long) (min[i] * 60000)), i + 1);
            Gun g = new Gun();
            g.date = new Date(base);
            g.imsak = n[0]; g.gunes = n[1]; g.ogle = n[2]; g.ikindi = n[3]; g.aksam = n[4]; g.yatsi = n[5];
            days.add(g);
        }
        // Written through GunOperator's shared instance, so the activity launched next shows these
        // days.
        GunOperator.getInstance(app).insertGunList(days);
        SharedPref sp = new SharedPref(app);
        sp.setCurrentCountryCode(2);
        sp.setCurrentCityCode(9541);
        sp.setCurrentCityName("İSTANBUL");
    }

    static String text(A_Main a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    static int image(A_Main a, int id) {
        return shadowOf(((ImageView) a.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    static AlertDialog dialog() {
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    static String message() {
        return ((TextView) dialog().findViewById(android.R.id.message)).getText().toString();
    }

    static void press(int button) {
        dialog().getButton(button).performClick();
        RunApp.idle(1);
    }

    @Test
    public void refreshLayoutsShowsTodayAndHighlightsTheCurrentPrayer() {
        // Imsak is 300 minutes ago, gunes 200, ogle 70, and ikindi is in 62 minutes. Ogle is
        // therefore current and gets R.drawable.on, while ikindi, the next prayer, shows off_grey.
        ActivityController<A_Main> c = start(-300, -200, -70, 62, 200, 300);
        A_Main m = c.get();
        String today = Utils.getDate(new Date());
        assertEquals("İSTANBUL", text(m, R.id.mainCity));
        assertEquals(today, text(m, R.id.mainDate));
        assertEquals(m.miladiToHicri(today), text(m, R.id.mainHicri));
        assertEquals(Utils.getTimeFromDate(m.go.getCurrentDay().ikindi.date), text(m, R.id.mIkindiHour));
        assertEquals(R.drawable.on, image(m, R.id.mOgleIB));
        assertEquals(R.drawable.off_grey, image(m, R.id.mIkindiIB));

        new UMsubs().userDefaultRecord(m, "koyuTema", "Açık");
        c.pause().resume();
        assertEquals(Color.BLACK, ((ColorDrawable) m.findViewById(R.id.mainL).getBackground()).getColor());
    }

    @Test
    public void counterCountsDownSaysNamazZamaniAndAddsTheIftarCounter() throws Exception {
        A_Main m = start(-300, -200, -70, 62, 200, 300).get();
        store(-300, -200, -70, 0.03, 200, 300); // ikindi in 2 s
        RunApp.idle(1);
        // Ikindi is 1.8 s after store read the clock, so the test sleeps 2 s of real time between
        // the looper idles.
        Thread.sleep(2000);
        RunApp.idle(1);
        assertEquals("Namaz Zamanı", text(m, R.id.mCounter));
        RunApp.idle(1);
        // Aksam comes next, 200 minutes after store, less the few seconds already gone, which
        // reads as 3:19:xx.
        assertTrue(text(m, R.id.mCounter).matches("3:19:\\d\\d"));

        new UMsubs().userDefaultRecord(m, "iftarsStatus", "Açık");
        RunApp.idle(1);
        // With iftarsStatus set to Açık, the counter holds two readings, and both must be 3:19:xx.
        assertTrue(text(m, R.id.mCounter).matches("3:19:\\d\\d\\s+3:19:\\d\\d"));
    }

    @Test
    public void startSpeaksTheRemainingTimeUnlessTurnedOff() throws Exception {
        // Gives each asset clip a DataSource keyed by its start offset in the asset file, so
        // played clips can be compared with the expected list below.
        DataSource.setFileDescriptorTransform((fd, offset) -> "asset@" + offset);
        // Ikindi 85.5 minutes ahead leaves 1 h 25 min 30 s, which is spoken as bir saat yirmi bes
        // dakikakaldi.
        A_Main m = start(-300, -200, -70, 85.5, 200, 300).get();
        List<DataSource> played = new ArrayList<>();
        // Polls once per looper second and keeps a source only while the player is STARTED.
        // RunApp's media info makes each clip 1000 ms long, and seven polls leave room after the
        // five words.
        for (int i = 0; i < 7; i++) {
            RunApp.idle(1);
            ShadowMediaPlayer player = shadowOf(m.mp);
            if (player.getState() == ShadowMediaPlayer.State.STARTED)
                played.add(player.getDataSource());
        }
        List<DataSource> clips = new ArrayList<>();
        for (String word : "bir saat yirmi bes dakikakaldi".split(" "))
            clips.add(DataSource.toDataSource("asset@" + m.getAssets().openFd(word + ".mp3").getStartOffset()));
        assertEquals(clips, played);

        new UMsubs().userDefaultRecord(m, "spkStatus", "Kapalı");
        // A fresh launch after spkStatus is set to Kapalı must give its player no source at all.
        A_Main quiet = RunApp.launch().get();
        RunApp.idle(2);
        assertNull(shadowOf(quiet.mp).getDataSource());
    }

    @Test
    public void dailyVerseIsShownDecryptedAndCopiedFromItsDialog() {
        A_Main m = start(-300, -200, -70, 62, 200, 300).get();
        String verse = text(m, R.id.gununAyetHadisi);
        assertTrue(verse, verse.startsWith("Örnek"));
        m.findViewById(R.id.gununAyetHadisi).performClick();
        assertEquals(verse, message());
        press(DialogInterface.BUTTON_NEGATIVE);
        ClipboardManager clipboard = (ClipboardManager) m.getSystemService(m.CLIPBOARD_SERVICE);
        assertEquals(verse, clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertTrue(message().startsWith("Kopyalandı"));
        assertTrue(new NotificationPublisher().showDailyHads(m).startsWith("Örnek")); // same rows, same key
    }

    @Test
    public void startDialogsFollowTheEntryCounter() {
        UMsubs u = new UMsubs();
        Application app = RuntimeEnvironment.getApplication();
        u.userDefaultRecord(app, "entryCounter", "0");
        start(-300, -200, -70, 62, 200, 300);
        assertTrue(message().contains("VAKİT UYARILARINDA SORUN"));

        // The second launch shows a different dialog than the first, so the earlier launch moved
        // entryCounter on. Its yes button sets spkStatus to Kapalı.
        RunApp.launch();
        assertTrue(message().contains("KAPATMAK İSTER MİSİNİZ"));
        press(DialogInterface.BUTTON_POSITIVE);
        assertEquals("Kapalı", u.userDefaultRead(app, "spkStatus"));

        // At 21 the launch shows the yorum dialog, and its yes button starts an activity for the
        // app's market details page.
        u.userDefaultRecord(app, "entryCounter", "21");
        A_Main m = RunApp.launch().get();
        assertTrue(message().contains("yorum yazıp"));
        press(DialogInterface.BUTTON_POSITIVE);
        assertEquals("market://details?id=com.ixsaro.ezan", shadowOf(m).getNextStartedActivity().getDataString());
    }
}
