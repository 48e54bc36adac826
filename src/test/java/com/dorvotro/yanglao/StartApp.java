package com.dorvotro.yanglao;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dorvotro.yanglao.services.BleConnectionService;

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
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** The start command (mvn -q test -Dtest=StartApp): opens the app from its launcher and walks on
 * (consent, countdown, browser), printing each window's shown texts and saving its PNG under target/screens/. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void start() throws Exception {
        // the host binds no services itself: hand it the BLE service's binder
        Intent ble = new Intent(app, BleConnectionService.class);
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, BleConnectionService.class),
                Robolectric.buildService(BleConnectionService.class, ble).create().get().onBind(ble));
        Activity splash = open(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
        View consent = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        screen("1-consent", consent);
        click(consent, "同意");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        screen("2-countdown", splash.getWindow().getDecorView());
        Intent next = null;
        for (long end = System.currentTimeMillis() + 10_000; next == null && System.currentTimeMillis() < end; ) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
            next = shadowOf(app).getNextStartedActivity();
        }
        screen("3-browser", open(next).getWindow().getDecorView());
        for (String png : new String[]{"1-consent", "2-countdown", "3-browser"}) {
            assertTrue(new File("target/screens/" + png + ".png").length() > 0);
        }
    }

    private static Activity open(Intent intent) throws ClassNotFoundException {
        return Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup().get();
    }

    private static List<String> screen(String name, View window) throws IOException {
        shadowOf(Looper.getMainLooper()).idle();
        List<String> texts = new ArrayList<>();
        shown(window, new ArrayList<>()).forEach(v -> texts.add(v.getText().toString()));
        System.out.println("== " + name + " ==\n  " + String.join("\n  ", texts));
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, window.getWidth()), Math.max(1, window.getHeight()), Bitmap.Config.ARGB_8888);
        window.draw(new Canvas(bitmap));
        File png = new File("target/screens", name + ".png");
        png.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("  -> " + png);
        return texts;
    }

    private static List<TextView> shown(View view, List<TextView> out) {
        if (view instanceof TextView && view.isShown() && ((TextView) view).length() > 0) {
            out.add((TextView) view);
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            shown(((ViewGroup) view).getChildAt(i), out);
        }
        return out;
    }

    /** Taps the shown text in the window. */
    public static void click(View window, String text) {
        shown(window, new ArrayList<>()).stream().filter(v -> text.contentEquals(v.getText())).findFirst().get().performClick();
    }
}
