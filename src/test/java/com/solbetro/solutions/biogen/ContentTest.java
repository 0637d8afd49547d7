/*
 * Tests the Q&A and dosing-instruction screens against a ContentServer that serves a fresh copy of
 * stubs/content for each test. The JDK's HTTPS proxy properties point at that server. Each test
 * reaches the menu through Flow and opens a screen with open. It then reads the screen through
 * shown, which gathers the HTML last loaded into every WebView in the window. edit rewrites a
 * served file so a test can tell stored rows from freshly fetched ones, pull performs the
 * pull-to-refresh drag, and await pumps the looper until a condition holds. The time zone, proxy
 * properties and default socket factory are shared by the whole process, so stop restores them
 * after every test.
 */
package com.solbetro.solutions.biogen;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;

import com.handmark.pulltorefresh.library.PullToRefreshWebView;

import contentserver.ContentServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.ConscryptMode;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.util.List;
import java.util.TimeZone;
import java.util.function.BooleanSupplier;
import java.util.stream.Stream;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSocketFactory;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** Q&A and dosing instructions from the content server's stand-in, reached through the HTTPS proxy setting. */
@RunWith(RobolectricTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF) // the JDK's own TLS talks to the stand-in
public class ContentTest {
    /**
     * Both fields are captured when the instance is built, before a test changes them, so stop can
     * put the process-wide values back.
     */
    private final TimeZone zone = TimeZone.getDefault();
    private final SSLSocketFactory factory = HttpsURLConnection.getDefaultSSLSocketFactory();
    private Path content;
    private ContentServer server;

    @Before
    public void serveACopyOfTheContent() throws Exception {
        // Each test gets its own directory, so edit never changes the files under stubs/content.
        content = RuntimeEnvironment.getTempDirectory().create("content");
        Path from = Paths.get("stubs/content");
        try (Stream<Path> files = Files.walk(from)) {
            // Files.walk yields a directory before its contents, so each folder is created before
            // the files under it are copied into it.
            for (Path f : (Iterable<Path>) files::iterator) {
                Files.copy(f, content.resolve(from.relativize(f).toString()), StandardCopyOption.REPLACE_EXISTING);
            }
        }
        serve();
    }

    @After
    public void stop() throws IOException {
        server.stop();
        // Clearing the proxy keeps later tests in the same process from being routed to a server
        // that is already stopped.
        System.clearProperty("https.proxyHost");
        System.clearProperty("https.proxyPort");
        HttpsURLConnection.setDefaultSSLSocketFactory(factory);
        TimeZone.setDefault(zone);
    }

    @Test
    public void qandAForACombinedCode() throws Exception {
        MenuActivity menu = Flow.menu("DKD1002");
        QandAActivity qa = open(menu, R.id.tvQandA, QandAActivity.class);
        assertShows(qa, "How do I store my pens?", "What if I forget a dose?");
        assertFalse(shown(qa).contains("Can I split"));
        tab(qa, 1);
        assertShows(qa, "Can I split the tablet?", "How far apart are the doses?");
        ((EditText) qa.findViewById(R.id.edFilter)).setText("TIMING"); // a subtitle, which is not shown
        // The filter also matches a subtitle that is not displayed, so a question can stay even
        // when its visible text lacks the filter word, while the other question on the tab is
        // dropped.
        assertShows(qa, "How far apart");
        assertFalse(shown(qa).contains("Can I split"));

        // The file on the server now differs from the rows stored on the first opening, which lets
        // the next two steps show whether the server was asked.
        edit("questions/answers/1.json", "How do I store my pens?", "Where do I keep my pens?");
        QandAActivity again = open(menu, R.id.tvQandA, QandAActivity.class);
        assertShows(again, "How do I store my pens?"); // the same day: stored rows, the server is not asked
        // Only the pull makes a new request here, and await keeps pumping until the changed
        // question reaches the WebView.
        pull(again.findViewById(R.id.webView));
        await(() -> shown(again).contains("Where do I keep my pens?"));
    }

    @Test
    public void dosingInstructionsForACombinedCode() throws Exception {
        MenuActivity menu = Flow.menu("DKD1002");
        DosingInstructionsActivity d = open(menu, R.id.tvDosingInstructions, DosingInstructionsActivity.class);
        ViewPager pager = (ViewPager) d.findViewById(R.id.viewPagerDosingInstructions);
        assertEquals(2, pager.getAdapter().getCount());
        assertEquals(View.VISIBLE, d.findViewById(R.id.dots).getVisibility());
        assertShows(d, "Before the injection", "The injection");
        tab(d, 1);
        assertShows(d, "Daily dose", "With or without food");
        // shown reads every WebView in the window, so this also checks that no other page still
        // holds the first tab's text.
        assertFalse(shown(d).contains("injection"));

        edit("dosing_instructions/dosing_instructions/1.json", "Before the injection", "Getting ready");
        DosingInstructionsActivity again = open(menu, R.id.tvDosingInstructions, DosingInstructionsActivity.class);
        assertShows(again, "Before the injection");
        // The pager's first child is the PullToRefreshWebView of the visible page, which is the
        // type pull casts to.
        pull(((ViewGroup) again.findViewById(R.id.viewPagerDosingInstructions)).getChildAt(0));
        await(() -> shown(again).contains("Getting ready"));
    }

    @Test
    public void qandAWithoutNetworkOrServer() throws Exception {
        offlineAndServerDown(R.id.tvQandA, QandAActivity.class, "questions/answers/1.json",
                "How do I store my pens?");
    }

    @Test
    public void dosingInstructionsWithoutNetworkOrServer() throws Exception {
        offlineAndServerDown(R.id.tvDosingInstructions, DosingInstructionsActivity.class,
                "dosing_instructions/dosing_instructions/1.json", "Before the injection");
    }

    @Test
    public void leavingWhileTheContentLoadsIsSafe() throws Exception {
        MenuActivity menu = Flow.menu("DKD1001");
        // For each entry, background tasks are held, the screen is created and torn down, and only
        // then do its tasks run, as if the load finished after the user had left.
        for (int entry : new int[] {R.id.tvQandA, R.id.tvDosingInstructions}) {
            List<Runnable> held = Flow.holdBackgroundTasks();
            Flow.click(menu, entry);
            // The activity is built by hand rather than with Flow.next, so no looper time passes
            // between setup and destroy.
            Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent)
                    .setup().pause().stop().destroy();
            // The held tasks now run against a destroyed activity; the test passes if this and the
            // following idle throw nothing.
            held.forEach(Runnable::run);
            Flow.idle(500);
        }
    }

    /**
     * A single code's stored rows show on a later day with the server down and again with no
     * network; a failed day is asked for again at the next opening. The device's time zone jumps
     * a whole day between openings.
     */
    private void offlineAndServerDown(int entry, Class<? extends Activity> type, String file, String text)
            throws Exception {
        // GMT+12 and GMT-12 are 24 hours apart, so each switch puts the device on a different
        // calendar date for the same instant, and the app sees a new day.
        TimeZone.setDefault(TimeZone.getTimeZone("GMT+12:00"));
        MenuActivity menu = Flow.menu("DKD1001");
        assertShows(open(menu, entry, type), text);

        TimeZone.setDefault(TimeZone.getTimeZone("GMT-12:00"));
        // On the new day the screen asks the stopped server, and the failed request must fall back
        // quietly to the stored rows.
        server.stop();
        assertShows(open(menu, entry, type), text);
        assertNull(ShadowAlertDialog.getLatestAlertDialog());

        // Still on the GMT-12 day, the edited text can only appear if this opening asks the server
        // again after the earlier failure.
        edit(file, text, "Changed");
        serve();
        assertShows(open(menu, entry, type), "Changed");

        TimeZone.setDefault(TimeZone.getTimeZone("GMT+12:00"));
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network means no connection at all, which, unlike the stopped server, does
        // bring up a dialog.
        shadowOf(cm).setActiveNetworkInfo(null);
        assertShows(open(menu, entry, type), "Changed");
        assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
    }

    private void serve() throws Exception {
        // The proxy port is read from server.port() because 0 is passed instead of a fixed port.
        server = ContentServer.start(content.toFile(), 0);
        // HTTPS connections that use the default factory now go through the server's client SSL
        // context, and stop puts the saved factory back.
        HttpsURLConnection.setDefaultSSLSocketFactory(ContentServer.clientContext().getSocketFactory());
        // With these properties set, every HttpsURLConnection in the process goes through the
        // server as its proxy, whatever host the app names.
        System.setProperty("https.proxyHost", "127.0.0.1");
        System.setProperty("https.proxyPort", String.valueOf(server.port()));
    }

    private void edit(String file, String from, String to) throws IOException {
        Path p = content.resolve(file);
        // Every occurrence is replaced in the UTF-8 text; if from is not there the file is written
        // back unchanged, and only a later assertion would show it.
        Files.write(p, new String(Files.readAllBytes(p), "UTF-8").replace(from, to).getBytes("UTF-8"));
    }

    /** Opens a menu entry and waits until its first load has landed. */
    private static <T extends Activity> T open(MenuActivity menu, int entry, Class<T> type) throws Exception {
        Flow.click(menu, entry);
        T a = Flow.next(type);
        // The loading spinner turning GONE is the signal that the first load is done, so every
        // screen opened this way needs pbLoading in its layout.
        await(() -> a.findViewById(R.id.pbLoading).getVisibility() == View.GONE);
        return a;
    }

    private static void tab(Activity a, int index) {
        ((ViewGroup) a.findViewById(R.id.tabContainer)).getChildAt(index).performClick();
        Flow.idle(200);
    }

    /**
     * The user's finger drags the page down well past its header and lets go. On a device the
     * WebView fills its place and takes the touches; Robolectric's has no size, so its place does.
     */
    private static void pull(View v) {
        ((View) ((PullToRefreshWebView) v).getRefreshableView().getParent()).setOnTouchListener((w, e) -> true);
        // All events share one timestamp: a down at y 10, moves to 60, 64 and 1500, then the up at
        // 1500. x stays at 100, so the drag is purely vertical and ends far below where it began.
        long t = SystemClock.uptimeMillis();
        int[] ys = {10, 60, 64, 1500, 1500};
        for (int i = 0; i < ys.length; i++) {
            // Index 0 is the down and index 4 the up, and all others are moves; the up repeats the
            // last y, so the release adds no movement.
            int action = i == 0 ? MotionEvent.ACTION_DOWN : i == 4 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
            v.dispatchTouchEvent(MotionEvent.obtain(t, t, action, 100, ys[i], 0));
        }
    }

    private static void await(BooleanSupplier condition) throws InterruptedException {
        // Up to 300 rounds of 50 ms looper time plus a 20 ms sleep, about 15 simulated and 6 real
        // seconds, let both background threads and main-thread callbacks make progress.
        for (int i = 0; i < 300 && !condition.getAsBoolean(); i++) {
            Flow.idle(50);
            Thread.sleep(20);
        }
        // The condition is checked once more after the loop, so one that became true on the last
        // round still passes.
        assertTrue("timed out", condition.getAsBoolean());
    }

    private static void assertShows(Activity a, String... texts) {
        for (String text : texts) {
            // The message includes all the shown text, so a failure shows what the screen held
            // instead.
            assertTrue(text + " not in " + shown(a), shown(a).contains(text));
        }
    }

    /** The pages that the screen's web views were last given. */
    private static String shown(Activity a) {
        StringBuilder sb = new StringBuilder();
        collect(a.getWindow().getDecorView(), sb);
        return sb.toString();
    }

    private static void collect(View v, StringBuilder sb) {
        // A WebView that was given data adds its last HTML, and its children are skipped. One
        // never given data falls through to the ViewGroup branch, because WebView is a ViewGroup.
        // Pages loaded by URL are not collected.
        if (v instanceof WebView && shadowOf((WebView) v).getLastLoadDataWithBaseURL() != null) {
            sb.append(shadowOf((WebView) v).getLastLoadDataWithBaseURL().data);
        } else if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                collect(((ViewGroup) v).getChildAt(i), sb);
            }
        }
    }
}
