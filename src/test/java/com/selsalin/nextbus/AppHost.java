package com.selsalin.nextbus;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;
import java.util.function.BooleanSupplier;

/** The host's part under Robolectric: what the system does for the app (providers, the main loop, the screen). */
public class AppHost {
    /** Starts FirebaseInitProvider as the system would and the feed stand-in (left running for later tests). */
    public static void start() throws Exception {
        TestEnv.startFeed();
        TestEnv.resetDataLayer();
    }

    /** Runs the main looper until the condition holds, for at most 20 s of background work. */
    public static boolean waitFor(BooleanSupplier condition) throws InterruptedException {
        // 400 rounds of a 50 ms sleep, about 20 s.
        return waitFor(condition, 400);
    }

    /** Lets background work (database reads, feed requests) land on the main thread for about a second. */
    public static void settle() throws InterruptedException {
        // 20 rounds of 50 ms is about 1 s. The condition never holds, so every round runs.
        waitFor(() -> false, 20);
    }

    private static boolean waitFor(BooleanSupplier condition, int rounds) throws InterruptedException {
        for (int i = 0; i < rounds; i++) {
            // Idles before each check, so results that background threads posted to the main
            // looper run here first.
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean())
                return true;
            Thread.sleep(50);
        }
        return false;
    }

    /** Draws the activity's window into target/screenshots/NAME.png. */
    public static File screenshot(Activity activity, String name) throws Exception {
        View root = activity.getWindow().getDecorView();
        // Uses the laid-out size. An unmeasured view has width 0, and createBitmap throws for
        // that.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File file = new File("target/screenshots/" + name + ".png");
        // The mkdirs result is ignored; an existing directory is fine.
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }
}
