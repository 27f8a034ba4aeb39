package com.ixsaro.ezan;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

/**
 * Starts the app under Robolectric as Android would (mvn test -Dtest=RunApp), prints what the
 * main screen shows and saves it as target/screenshot.png. With -Dcity=COUNTRY/STATE/CITY it first
 * chooses that region in A_SelectCountry and downloads its month from the server of vakit_server.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h760dp")
public class RunApp {

    /**
     * Starts A_Main with the host's part done as Android does it: the user grants the notification
     * permission, the media player plays the asset clips, and the service that onResume binds is
     * created then (once a run).
     */
    public static ActivityController<A_Main> launch(Intent intent) {
        Application app = RuntimeEnvironment.getApplication();
        // Granting the permission up front means no permission request interrupts the start.
        shadowOf(app).grantPermissions("android.permission.POST_NOTIFICATIONS");
        // Every clip reports 1,000 ms, so a clip finishes after one simulated second.
        ShadowMediaPlayer.setMediaInfoProvider((DataSource source) -> new ShadowMediaPlayer.MediaInfo(1000, 0));
        ActivityController<A_Main> controller = Robolectric.buildActivity(A_Main.class, intent).create();
        // Robolectric gives each test a new Application, so the service is built again when the
        // Application changes.
        if (service == null || service.getApplication() != app) {
            service = Robolectric.buildService(NamazTimeService.class).create().get();
            // Binding to this component returns the service's own binder.
            shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, NamazTimeService.class), service.onBind(null));
        }
        // Runs the same lifecycle order that Android uses.
        return controller.start().postCreate(null).resume().visible();
    }

    public static ActivityController<A_Main> launch() {
        return launch(null);
    }

    private static NamazTimeService service;

    public static void idle(int seconds) {
        for (int i = 0; i < seconds; i++)
            shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    @Test
    public void start() throws Exception {
        ActivityController<A_Main> controller = launch();
        if (System.getProperty("city") != null)
            chooseRegion(controller.get(), System.getProperty("city").split("/"));
        idle(2);
        report(controller.get());
    }

    /**
     * The user's part of the first start: taps the country, state and city in A_SelectCountry's
     * list, which answers A_Main's request; then the download runs to its end.
     */
    public static void chooseRegion(A_Main main, String... names) throws Exception {
        // A_Main's request for the region picker is the next started activity.
        Intent request = shadowOf(main).getNextStartedActivity();
        A_SelectCountry select = Robolectric.buildActivity(A_SelectCountry.class, request).setup().get();
        ListView list = select.findViewById(R.id.placeList);
        for (String name : names)
            for (int i = 0; i < list.getCount(); i++)
                if (((PlaceListAdapter) list.getAdapter()).placeList.get(i).getPlaceName().equals(name)) {
                    list.performItemClick(null, i, i);
                    break;
                }
        // Hands the picker's result back to A_Main as the answer to its request.
        shadowOf(main).receiveResult(request, shadowOf(select).getResultCode(), shadowOf(select).getResultIntent());
        awaitDownload(main);
    }

    /**
     * Runs the main looper until A_Main's loading bar is gone (at most 10 s).
     */
    public static void awaitDownload(A_Main main) throws InterruptedException {
        // The download runs off the main thread. Real sleeps let it progress, and idling delivers
        // its results. At most 200 × 50 ms is waited.
        shadowOf(Looper.getMainLooper()).idle();
        View bar = main.findViewById(R.id.loadingBar);
        for (int i = 0; i < 200 && bar.getVisibility() == View.VISIBLE; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    public static void report(Activity activity) throws Exception {
        System.out.println("=== " + activity.getClass().getSimpleName() + " ===");
        printTexts(activity.getWindow().getDecorView());
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            System.out.println("--- dialog ---");
            printTexts(dialog.getWindow().getDecorView());
        }
        if (ShadowToast.getLatestToast() != null)
            System.out.println("--- toast: " + ShadowToast.getTextOfLatestToast());
        Intent next = shadowOf(activity).peekNextStartedActivity();
        if (next != null)
            System.out.println("--- started: " + next.getComponent() + " " + next.getAction());
        View root = activity.getWindow().getDecorView();
        // Bitmap.createBitmap rejects a zero size, so the bitmap is at least 1×1 even before
        // layout.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(root.getWidth(), 1), Math.max(root.getHeight(), 1), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream(new File("target/screenshot.png"))) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screenshot: target/screenshot.png");
    }

    private static void printTexts(View view) {
        // Views that are not visible are skipped along with their children.
        if (view.getVisibility() != View.VISIBLE)
            return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0)
            System.out.println(((TextView) view).getText());
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
                printTexts(((ViewGroup) view).getChildAt(i));
    }
}
