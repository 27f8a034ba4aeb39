/*
 * Tests the home-screen widget and the notification-bar widget with a day stored through
 * AlarmHost's helpers. The widget is refreshed by the alarm with request code 2134, which
 * reschedules itself each minute. The notification with id 14 is refreshed when the screen comes
 * on. The WidgetHost shadow lets an update sent for a provider reach its widgets.
 */
package com.ixsaro.ezan;

import static com.ixsaro.ezan.AlarmHost.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.RemoteViews;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAppWidgetManager;

import java.util.Date;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = WidgetTest.WidgetHost.class)
public class WidgetTest {
    long now = System.currentTimeMillis();
    /**
     * The extra 30 seconds keeps the countdown at 01:30, not 01:29, while the test runs for a few
     * seconds.
     */
    long ogle = now + 90 * MIN + 30000;

    /** The host's part that Robolectric lacks: an update by provider reaches all its widgets. */
    @Implements(AppWidgetManager.class)
    public static class WidgetHost extends ShadowAppWidgetManager {
        @Implementation
        protected void updateAppWidget(ComponentName provider, RemoteViews views) {
            // Forwards the update to every widget id created for the provider, so a by-provider
            // update reaches widgets made with createWidget.
            updateAppWidget(getAppWidgetIds(provider), views);
        }
    }

    /**
     * Joins the widget's three text lines, each after a "|", for comparing in one assert.
     */
    static String texts(View widget) {
        String s = "";
        for (int id : new int[]{R.id.wigiTextL1, R.id.wigiTextL2, R.id.wigiTextL3})
            s += "|" + ((TextView) widget.findViewById(id)).getText();
        return s;
    }

    static String bigText(int id) {
        return posted(id).extras.getCharSequence(Notification.EXTRA_BIG_TEXT).toString();
    }

    @Test
    public void widgetShowsEachModeAndUpdatesEveryMinuteUntilRemoved() throws Exception {
        store(gun(now - 3 * H, now - H, ogle));
        ShadowAppWidgetManager widgets = shadowOf(AppWidgetManager.getInstance(app()));
        // With views recreated on each update, getViewFor shows only the latest RemoteViews.
        widgets.setAlwaysRecreateViewsDuringUpdate(true);
        int id = widgets.createWidget(MyWidgetProvider.class, R.layout.widget_layoutt);
        assertEquals("|Güneş|01:30|Konya", texts(widgets.getViewFor(id)));

        set("widgetMode", "Mod 2");
        set("widgetColor", "Koyu");
        // Taken before the send, so the rescheduled trigger must fall at least a minute after it.
        long sent = System.currentTimeMillis();
        alarm(WidgetUpdateReciever.class, 2134).operation.send();
        RunApp.idle(1);
        assertTrue(alarm(WidgetUpdateReciever.class, 2134).triggerAtTime >= sent + MIN);
        assertEquals("|Öğle|" + Utils.getTimeFromDate(new Date(ogle)) + "|Konya", texts(widgets.getViewFor(id)));
        // The "Koyu" colour is applied as the widget's background colour, 0xFF263238.
        assertEquals(0xFF263238, ((ColorDrawable) widgets.getViewFor(id).getBackground()).getColor());

        set("widgetMode", "Mod 3");
        alarm(WidgetUpdateReciever.class, 2134).operation.send();
        RunApp.idle(1);
        assertEquals("|Öğle|01:30|Konya", texts(widgets.getViewFor(id)));

        // Disabling the provider cancels the update alarm.
        new MyWidgetProvider().onReceive(app(), new Intent(AppWidgetManager.ACTION_APPWIDGET_DISABLED));
        assertNull(alarm(WidgetUpdateReciever.class, 2134));
    }

    @Test
    public void notificationBarWidgetFollowsBCwidgetModeWhenTheScreenComesOn() {
        store(gun(now - 3 * H, now - H, ogle));
        set("BCwidgetMode", "Kısa");
        start("Başlık-2");
        assertEquals("Güneş | çıkmasına 01:30 dk.var", title(14));
        assertEquals("Konya", bigText(14));

        set("BCwidgetMode", "Uzun");
        // A screen-on broadcast is what makes the notification re-read BCwidgetMode.
        app().sendBroadcast(new Intent(Intent.ACTION_SCREEN_ON));
        RunApp.idle(1);
        // The long form starts with the city in capitals, then one line per prayer, each with its
        // clock time.
        assertTrue(bigText(14).startsWith("KONYA\nİmsak : " + Utils.getTimeFromDate(new Date(now - 3 * H)) + "\nGüneş : "));

        set("BCwidgetMode", "Kapalı");
        app().sendBroadcast(new Intent(Intent.ACTION_SCREEN_ON));
        RunApp.idle(1);
        assertNull(posted(14));
    }

    @Test
    public void beforeTheFirstImsakTheNightsYatsiIsCurrent() {
        ShadowAppWidgetManager widgets = shadowOf(AppWidgetManager.getInstance(app()));
        widgets.setAlwaysRecreateViewsDuringUpdate(true);
        int id = widgets.createWidget(MyWidgetProvider.class, R.layout.widget_layoutt);
        // All three stored times lie ahead, so no prayer of this day has started yet.
        store(gun(now + H + 30000, now + 2 * H, now + 3 * H));
        start("Başlık-2");
        // The remaining 01:00 counts down to the first stored time, one hour and thirty seconds
        // ahead.
        assertEquals("|Yatsı|01:00|Konya", texts(widgets.getViewFor(id)));
    }
}
