/*
 * Runs itself as a JUnit class from main, so Robolectric sets up the app's sandbox. Its boot
 * method is also used by the test helpers in Flow. boot launches the manifest's launcher activity,
 * pumps the main looper until that activity starts another, and then builds that second activity
 * by hand, because Robolectric does not create started activities on its own. The test draws that
 * screen's window into a PNG and prints its class name.
 */
package com.solbetro.solutions.biogen;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start: boots the app under Robolectric as Android would (MainApp from the manifest, then the
 * launcher activity), runs the main looper until the first screen after the splash shows, saves a
 * PNG of it to target/start.png and prints that screen's class.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {

    public static void main(String[] args) {
        // runClasses honours the @RunWith runner, so this run gets the same Robolectric
        // environment and graphics mode as a test build.
        Result result = JUnitCore.runClasses(Start.class);
        for (Failure failure : result.getFailures()) {
            System.err.println(failure.getTrace());
        }
        // The exit status carries the outcome to the shell: 0 when every test passed, 1 when any
        // failed.
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    /** Launches the manifest's launcher and returns the screen that it opens next. */
    public static Activity boot() throws InterruptedException {
        Application app = RuntimeEnvironment.getApplication();
        // The launch intent's component names the launcher activity, and launcherClass turns that
        // name into a class that buildActivity can create.
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Robolectric.buildActivity(launcherClass(launch), launch).setup();
        Intent next = null;
        // Up to 200 rounds, each advancing the looper clock 50 ms and sleeping 20 ms of real time
        // for background threads, give the splash about 10 simulated seconds to start its next
        // screen.
        for (int i = 0; i < 200 && next == null; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(50));
            Thread.sleep(20);
            next = shadowOf(app).getNextStartedActivity();
        }
        // If nothing has started after all rounds, next is still null and launcherClass cannot
        // read a component from it, so boot throws instead of returning.
        return Robolectric.buildActivity(launcherClass(next), next).setup().get();
    }

    @SuppressWarnings("unchecked")
    private static Class<? extends Activity> launcherClass(Intent intent) {
        try {
            // The cast is unchecked: the class is taken to be an Activity because it was named by
            // an activity intent, and a class that cannot be found becomes an
            // IllegalStateException.
            return (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    @Test
    public void start() throws Exception {
        Activity screen = boot();
        View root = screen.getWindow().getDecorView();
        // The bitmap takes the decor view's size after setup laid it out, and ARGB_8888 keeps full
        // colour and alpha for the PNG.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // The path is relative to the working directory, and the target folder must already exist
        // or the stream cannot be opened.
        File png = new File("target/start.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            // PNG is lossless, so the quality value of 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println(screen.getClass().getName());
    }
}
