package com.dorvotro.yanglao;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Assume;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * The start command: opens the app from its launcher under Robolectric and walks on as a person
 * would (consent dialog, countdown, browser), printing each screen's visible texts and saving a
 * PNG of each window under target/screens/. Run: mvn -q test -Dtest=StartApp -Dstart=true
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    public static final File SCREENS = new File("target/screens");

    @Test
    public void start() throws Exception {
        Assume.assumeTrue(Boolean.getBoolean("start"));
        walk();
    }

    /** The walk; returns the screens' names in order. */
    public static List<String> walk() throws Exception {
        List<String> screens = new ArrayList<>();
        Application app = RuntimeEnvironment.getApplication();
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Activity splash = open(launch);
        Dialog consent = ShadowDialog.getLatestDialog();
        screens.add(screen("1-consent", consent.getWindow().getDecorView()));
        click(consent.getWindow().getDecorView(), "同意");
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(600));
        screens.add(screen("2-countdown", splash.getWindow().getDecorView()));
        Intent next = null;
        for (long end = System.currentTimeMillis() + 10_000; next == null && System.currentTimeMillis() < end; ) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
            next = shadowOf(app).getNextStartedActivity();
        }
        Activity browser = open(next);
        screens.add(screen("3-browser", browser.getWindow().getDecorView()));
        return screens;
    }

    private static Activity open(Intent intent) throws ClassNotFoundException {
        Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    /** Prints the window's shown texts and writes its PNG. */
    private static String screen(String name, View window) throws IOException {
        shadowOf(Looper.getMainLooper()).idle();
        List<String> texts = new ArrayList<>();
        collect(window, texts);
        System.out.println("== " + name + " ==");
        for (String text : texts) {
            System.out.println("  " + text);
        }
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, window.getWidth()), Math.max(1, window.getHeight()), Bitmap.Config.ARGB_8888);
        window.draw(new Canvas(bitmap));
        SCREENS.mkdirs();
        File png = new File(SCREENS, name + ".png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("  -> " + png.getPath());
        return name;
    }

    private static void collect(View view, List<String> texts) {
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }

    /** Taps the shown view whose text is the given one. */
    public static boolean click(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString()) && view.isShown()) {
            return view.performClick();
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (click(((ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }
}
