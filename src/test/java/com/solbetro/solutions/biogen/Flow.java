/*
 * Drives the app step by step like a user, and ends every step with main-looper idle time so that
 * posted work settles. A walk starts at Start.boot, types the code on the home screen, taps unlock
 * there and again on the unlock screen, and arrives at the menu. Robolectric only records started
 * activities, so next takes the oldest recorded intent and builds that activity itself, checking
 * its class. holdBackgroundTasks reroutes AsyncTask execution into a list, so a test decides when
 * background work runs.
 */
package com.solbetro.solutions.biogen;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/** Walks the app as a user would: the start, the code entry, the unlock screen and the menu. */
public class Flow {

    /** Runs the main looper for the given time. */
    public static void idle(long millis) {
        // Advances the paused main looper's clock and runs every message that becomes due within
        // that time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** The activity that the app started last, created and resumed, checked to be of the given class. */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> T next(Class<T> type) {
        // getNextStartedActivity removes the intent it returns, so each start can be taken only
        // once, and an earlier start that was not read comes before a later one.
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertNotNull("no activity started", intent);
        assertEquals(type.getName(), intent.getComponent().getClassName());
        // Building from the app's own intent keeps its extras, and setup runs the activity through
        // create, start, post-create, resume and visible.
        T activity = Robolectric.buildActivity(type, intent).setup().get();
        idle(500);
        return activity;
    }

    /** Background tasks wait in the list, as on a slow device, until the test runs them. */
    public static List<Runnable> holdBackgroundTasks() {
        List<Runnable> held = new ArrayList<>();
        // From here on, each AsyncTask hands its work to held.add instead of running, until the
        // test calls the runnables itself.
        ShadowPausedAsyncTask.overrideExecutor(held::add);
        return held;
    }

    public static HomeActivity home() throws InterruptedException {
        // The cast assumes the first screen after the splash is HomeActivity, and any other class
        // fails here.
        return (HomeActivity) Start.boot();
    }

    /** Enters the code on the code-entry screen and taps unlock. */
    public static void enterCode(HomeActivity home, String code) {
        ((EditText) home.findViewById(R.id.edEnterCode)).setText(code);
        click(home, R.id.llUnlock);
    }

    public static UnlockActivity unlock(String code) throws InterruptedException {
        enterCode(home(), code);
        return next(UnlockActivity.class);
    }

    public static MenuActivity menu(String code) throws InterruptedException {
        // The unlock button is tapped on two screens: first on home to submit the code, then on
        // the UnlockActivity that it opened, to go on to the menu.
        click(unlock(code), R.id.llUnlock);
        return next(MenuActivity.class);
    }

    /** Opens a menu entry and returns the screen it starts. */
    public static <T extends Activity> T open(String code, int entry, Class<T> type) throws InterruptedException {
        click(menu(code), entry);
        return next(type);
    }

    public static void click(Activity activity, int id) {
        View view = activity.findViewById(id);
        // The message gives the missing view's resource entry name, so a failed step shows which
        // id was absent.
        assertNotNull("no view " + activity.getResources().getResourceEntryName(id), view);
        view.performClick();
        // Half a second of looper time after each tap lets click handlers and newly started
        // screens settle before the next step.
        idle(500);
    }
}
