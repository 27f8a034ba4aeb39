/*
 * Launches A_Main with a stored day and works through its controls: the sound toggle, the user
 * menu, the side menu and every screen it opens. It also checks the about dialog, the mail and
 * other-apps items, and a launch carrying a link. Assertions read the activity starts Robolectric
 * records, so each start must be consumed once, in order.
 */
package com.ixsaro.ezan;

import static com.ixsaro.ezan.MainScreenTest.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainMenuTest {

    A_Main m;

    @Before
    public void startApp() {
        m = start(-300, -200, -70, 62, 200, 300).get();
    }

    Intent started() {
        // Pops the next recorded start, so every call must match exactly one start from the step
        // before.
        return shadowOf(m).getNextStartedActivity();
    }

    String screen() {
        // The short class name is relative to the package, hence the leading dot in the expected
        // names.
        return started().getComponent().getShortClassName();
    }

    @Test
    public void soundButtonAndUserMenu() {
        // Alarms are on by default, so the first click turns them off and the second turns them
        // back on. The icon must follow the stored flag each time.
        for (boolean on : new boolean[]{false, true}) {
            m.findViewById(R.id.menuOpenCloseSound).performClick();
            assertEquals(on, new SharedPref(m).getAllAlarmsStatus());
            assertEquals(on ? R.drawable.sound_on : R.drawable.sound_off, image(m, R.id.menuOpenCloseSound));
        }
        String[] screens = {".A_KullaniciKayit", ".A_KullaniciGiris"};
        // Items 0 and 1 open the register and login screens. Item 2 starts no screen and, with
        // nobody logged in, shows the error checked below.
        for (int item = 0; item < 3; item++) {
            m.findViewById(R.id.userMenu).performClick();
            dialog().getListView().performItemClick(null, item, item);
            if (item < 2)
                assertEquals(screens[item], screen());
        }
        assertTrue(message().contains("HATA: Giriş Yapılmamış!"));
    }

    @Test
    public void sideMenuOpensClosesAndStartsEachScreen() {
        View menu = m.findViewById(R.id.leftMenu);
        View cover = m.findViewById(R.id.nullBackground);
        m.findViewById(R.id.mainMenu).performClick();
        RunApp.idle(1);
        assertEquals(View.VISIBLE, menu.getVisibility());
        assertEquals(View.VISIBLE, cover.getVisibility());
        // A touch on the cover must hide both the menu and the cover itself.
        cover.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, 5, 0));
        RunApp.idle(1);
        assertEquals(View.GONE, menu.getVisibility());
        assertEquals(View.GONE, cover.getVisibility());

        // The items in their order; the last three are tested below.
        String[] screens = ("Settings MonthlyTimeList HolyDays BaloonList BaloonList BaloonList BaloonList Quran QuranDetail"
                + " Compass Counter CalendarDetail PrayList AdhanPrayListen CalendarDetail CalendarDetail CalendarDetail"
                + " QuranLive IslamBook RamazanVeOruc SurahPrayList EsmaList NamazinTurkcesi IslamiYarisma KazaTakip"
                + " CumaHutbeleri Salavatlar KuranFihristi HadisFihristi PeygamberlerTarihi EfendimizinHayati"
                + " SahabelerimizinHayati DortHalife HzMevlana DiniSozluk IsimlerSozlugu Cevsen IslamiSoruCevap HacUmre"
                + " KaabaLive").split(" ");
        ViewGroup items = (ViewGroup) menu;
        // The child count pins the order, so adding or moving an item shifts every index in the
        // list above.
        assertEquals(screens.length + 3, items.getChildCount());
        for (int i = 0; i < screens.length; i++) {
            // The menu is reopened on each round, because every item click must close it again.
            m.findViewById(R.id.mainMenu).performClick();
            RunApp.idle(1);
            items.getChildAt(i).performClick();
            RunApp.idle(1);
            assertEquals(".A_" + screens[i], screen());
            assertEquals(View.GONE, menu.getVisibility());
        }
    }

    @Test
    public void aboutMailOtherAppsAndTheDataLink() {
        m.findViewById(R.id.gotoHakkindaMenuButton).performClick();
        assertTrue(message().startsWith("ÖNEMLi NOT"));

        ResolveInfo mailApp = new ResolveInfo();
        mailApp.activityInfo = new ActivityInfo();
        mailApp.activityInfo.packageName = "mail.app";
        // A handler for message/rfc822 sends is registered so that the mail intent resolves under
        // Robolectric.
        shadowOf(m.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_SEND).setType("message/rfc822"), mailApp);
        m.findViewById(R.id.gotoBizeYazin).performClick();
        // The mail item asks first. Only the positive button starts the send, whose subject must
        // carry the stored city name.
        press(DialogInterface.BUTTON_POSITIVE);
        Intent mail = started();
        assertEquals(Intent.ACTION_SEND, mail.getAction());
        assertEquals("mail@dev-site.example", mail.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
        assertTrue(mail.getStringExtra(Intent.EXTRA_SUBJECT).contains("İSTANBUL"));

        m.findViewById(R.id.gotoOtherAppsMenuButton).performClick();
        assertEquals("market://search?q=pub:Example Developer", started().getDataString());

        // A data extra in the launch intent makes A_Main open that link with a browsable view
        // intent.
        Intent intent = new Intent(m, A_Main.class).putExtra("data", "https://example.org/duyuru");
        Intent view = shadowOf(RunApp.launch(intent).get()).getNextStartedActivity();
        assertEquals("https://example.org/duyuru", view.getDataString());
        assertTrue(view.hasCategory(Intent.CATEGORY_BROWSABLE));
    }
}
