/*
 * Robolectric tests of ReportsActivity, whose six pager pages each chart one diary feeling by week
 * or by month, and of the PDF it builds and shares. The diary is filled through MyDiaryActivity by
 * choosing a day, clicking each feeling and picking a face in the Gallery picker. The fixed dates
 * MON, FIRST, LAST and DAYS tie those entries to the x values each chart should plot. Plotted
 * values are read by reflection from the private dataset field of ReportFragment and PDFUtils. The
 * PDF tests wait for the progress dialog to close and then read the started share intent and the
 * written file.
 */
package com.solbetro.solutions.biogen;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Gallery;
import android.widget.ListView;
import android.widget.TextView;

import com.lowagie.text.pdf.PRStream;
import com.lowagie.text.pdf.PdfName;
import com.lowagie.text.pdf.PdfObject;
import com.lowagie.text.pdf.PdfReader;
import com.solbetro.solutions.biogen.fragment.ReportFragment;
import com.solbetro.solutions.biogen.pdf.PDFUtils;
import com.solbetro.solutions.biogen.utility.AppData;

import org.achartengine.model.XYMultipleSeriesDataset;
import org.joda.time.LocalDate;
import org.joda.time.Weeks;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** Reports: the charts of the diary entered in My diary, and the PDF sent from them. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ReportsTest {

    /**
     * The order of the feelings is both the page index and the column index into each row of
     * FACES.
     */
    static final int[] FEELINGS = { R.id.tvHudirritation, R.id.tvSmarter, R.id.tvTraethed, R.id.tvHumor,
            R.id.tvLorem, R.id.tvKoncentration };
    // A Monday whose week lies inside this month; days 2, Monday, Wednesday and Friday get the faces
    // (0 to 4) of the six feelings.
    static final LocalDate MON = new LocalDate().withDayOfMonth(15).withDayOfWeek(1);
    /**
     * FIRST and LAST are the first and last days of MON's month, the range of the monthly view.
     */
    static final LocalDate FIRST = MON.withDayOfMonth(1), LAST = MON.dayOfMonth().withMaximumValue();
    /**
     * Since MON is at least day 9, day 2 never falls in MON's week, so it shows only in the
     * monthly chart.
     */
    static final int[] DAYS = { 2, MON.getDayOfMonth(), MON.getDayOfMonth() + 2, MON.getDayOfMonth() + 4 };
    /**
     * One row per entry of DAYS and one column per feeling. For example, FACES[1][0] is 0, the
     * first feeling's face on MON.
     */
    static final int[][] FACES = { { 4, 3, 2, 1, 0, 4 }, { 0, 1, 2, 3, 4, 0 }, { 2, 3, 4, 0, 1, 2 }, { 4, 0, 1, 2, 3, 3 } };

    @Test
    public void chartsShowTheDiaryOfTheWeekAndMonthOnEveryPage() throws Exception {
        MenuActivity menu = Flow.menu("DKD1001");
        MyDiaryActivity diary = open(menu, R.id.tvMyDiary, MyDiaryActivity.class);
        for (int i = 0; i < DAYS.length; i++) {
            // Each entry is stored when the diary leaves its day.
            enter(diary, DAYS[i], FACES[i]);
        }
        // Moving to day 1 leaves MON + 4, so its faces are stored too.
        day(diary, 1);
        ReportsActivity reports = reports(menu);
        // A week plots Monday, Wednesday and Friday at x 0, 2 and 4.
        for (int p = 0; p < FEELINGS.length; p++) {
            View page = show(reports, p);
            // Each page's title is the diary's label for its feeling, in upper case.
            assertEquals(text(diary.getWindow().getDecorView(), FEELINGS[p]).toUpperCase(), text(page, R.id.tvFeelingText));
            assertEquals(period(MON, MON.plusDays(6)), text(page, R.id.tvMonth));
            // The day 2 entry lies outside the week, so only the three weekday entries are
            // plotted.
            assertEquals(Map.of(0.0, (double) FACES[1][p], 2.0, (double) FACES[2][p], 4.0, (double) FACES[3][p]),
                    values(reports, p));
        }
        // The arrow of one page moves every page to the next week, which has no values.
        click(show(reports, 5), R.id.icCalNext);
        assertEquals(period(MON.plusDays(7), MON.plusDays(13)), text(show(reports, 0), R.id.tvMonth));
        assertEquals(Map.of(), values(reports, 0));

        // A month plots each value at its day of month less one.
        monthly(reports);
        for (int p = 0; p < FEELINGS.length; p++) {
            assertEquals(period(FIRST, LAST), text(show(reports, p), R.id.tvMonth));
            assertEquals(Map.of(DAYS[0] - 1.0, (double) FACES[0][p], DAYS[1] - 1.0, (double) FACES[1][p],
                    DAYS[2] - 1.0, (double) FACES[2][p], DAYS[3] - 1.0, (double) FACES[3][p]), values(reports, p));
        }
    }

    @Test
    public void sendBuildsThePdfOfThePeriodAndSharesItWithTheCheckedAddresses() throws Exception {
        MenuActivity menu = Flow.menu("DKD1001");
        // The saved name and email make the patient the first recipient in the send menu.
        PatientInfoActivity info = open(menu, R.id.tvPatientInfoCard, PatientInfoActivity.class);
        Flow.click(info, R.id.ll_text_pack);
        ((TextView) info.findViewById(R.id.edPatientName)).setText("Ole Hansen");
        ((TextView) info.findViewById(R.id.edPatientEmail)).setText("ole@example.dk");
        Flow.click(info, R.id.llSavePatient);
        ReportsActivity reports = reports(menu);

        reports.showSendRemindersMenu();
        Flow.idle(500);
        ListView recipients = (ListView) reports.findViewById(R.id.doctorClinicList);
        // The recipient's check box shows the name and email on two lines.
        assertEquals("Ole Hansen\nole@example.dk", text(recipients.getChildAt(0), R.id.cbClinicName));
        click(recipients.getChildAt(0), R.id.cbClinicName);
        Intent send = send(reports);
        // Only the checked address is put in EXTRA_EMAIL.
        assertArrayEquals(new String[] { "ole@example.dk" }, send.getStringArrayExtra(Intent.EXTRA_EMAIL));
        File pdf = new File(AppData.EXTERNAL_FOLDER_DATA, "report_biogen.pdf");
        // The PDF is attached as a file Uri to report_biogen.pdf in the app's data folder.
        assertEquals("file://" + pdf.getPath(), send.getParcelableExtra(Intent.EXTRA_STREAM).toString());
        // The reports view is weekly, so the PDF covers MON's week.
        assertPdf(pdf, period(MON, MON.plusDays(6)));

        monthly(reports);
        reports.showSendRemindersMenu();
        Flow.idle(500);
        send = send(reports);
        // Nothing is checked in the reopened menu, so the mail carries no EXTRA_EMAIL at all.
        assertNull(send.getStringArrayExtra(Intent.EXTRA_EMAIL));
        assertPdf(pdf, period(FIRST, LAST));
    }

    @Test
    public void thePdfPlotsTheWeekByWeekdayAndTheMonthAsWeeklyAverages() throws Exception {
        Flow.menu("DKD1001");
        // Every feeling gets the same face: days 3 and 5 of the month, MON and MON + 2.
        List<Diary> list = new ArrayList<Diary>();
        // Pairs of day of month and face, for example { 5, 1 } puts face 1 on day 5 for every
        // feeling.
        int[][] entries = { { 3, 4 }, { 5, 1 }, { MON.getDayOfMonth(), 0 }, { MON.getDayOfMonth() + 2, 2 } };
        for (int[] e : entries) {
            list.add(new Diary(FIRST.withDayOfMonth(e[0]).toDate(), "", "", e[1], e[1], e[1], e[1], e[1], e[1]));
        }
        // The week view plots only MON at x 0 with face 0 and MON + 2 at x 2 with face 2. Days 3
        // and 5 lie outside the week.
        assertEquals(Map.of(0.0, 0.0, 2.0, 2.0),
                pdfValues(list, MON, MON.plusDays(6), ReportFragment.VIEW_TYPE.WEEK));
        // Days 1 to 7 plot at x 0: (4 + 1) / 2 rounds half up to 3.
        assertEquals(3.0, pdfValues(list, FIRST, LAST, ReportFragment.VIEW_TYPE.MONTH).get(0.0), 0);
    }

    @Test
    public void aPdfThatCannotBeWrittenShowsPdfFailed() throws Exception {
        // A file where the report folder goes; with no recipients the PDF is built at once.
        File folder = new File(AppData.EXTERNAL_FOLDER_DATA);
        new File(folder, "report_biogen.pdf").delete();
        folder.delete();
        folder.getParentFile().mkdirs();
        assertTrue(folder.createNewFile());
        try {
            // No recipients exist, so showSendRemindersMenu builds the PDF at once.
            ReportsActivity reports = Flow.open("DKD1001", R.id.tvReports, ReportsActivity.class);
            reports.showSendRemindersMenu();
            awaitPdf();
            assertEquals(reports.getString(R.string.pdf_failed),
                    shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
            // After the failure no share chooser is started.
            assertNull(shadowOf(reports.getApplication()).getNextStartedActivity());
        } finally {
            // Removes the file so later tests can create the real folder.
            folder.delete();
        }
    }

    @Test
    public void closingWhileThePdfIsBuiltSendsNothing() throws Exception {
        Flow.click(Flow.menu("DKD1001"), R.id.tvReports);
        // The activity is built from the intent that the menu click started, so the test controls
        // its lifecycle through the controller.
        ActivityController<ReportsActivity> c = Robolectric.buildActivity(ReportsActivity.class,
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).setup();
        // The held tasks run only when the test runs them, after the activity is destroyed.
        List<Runnable> held = Flow.holdBackgroundTasks();
        c.get().showSendRemindersMenu();
        Flow.idle(500);
        c.pause().stop().destroy();
        held.forEach(Runnable::run);
        Flow.idle(500);
        // With the activity destroyed, finishing the PDF work starts no share activity.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    private static <T extends Activity> T open(MenuActivity menu, int entry, Class<T> type) {
        Flow.click(menu, entry);
        return Flow.next(type);
    }

    /** Opens Reports and moves its weekly pages with the arrows to the week of MON. */
    private static ReportsActivity reports(MenuActivity menu) {
        ReportsActivity reports = open(menu, R.id.tvReports, ReportsActivity.class);
        // The pages share one date, which stays where the arrows last left it.
        int weeks = Weeks.weeksBetween(ReportFragment.today.withDayOfWeek(1), MON).getWeeks();
        for (int i = 0; i < Math.abs(weeks); i++) {
            click(show(reports, 0), weeks > 0 ? R.id.icCalNext : R.id.icCalPrev);
        }
        return reports;
    }

    /** Picks a day of this month as a click on the diary's strip does; leaving a day saves it. */
    private static void day(MyDiaryActivity diary, int day) {
        // Passes null for the list and row, and the position and id are zero-based: day 1 is
        // position 0.
        diary.onItemClick(null, null, day - 1, day - 1);
        Flow.idle(500);
    }

    /** On a day, taps the feelings in turn and picks each one's face in the picker. */
    private static void enter(MyDiaryActivity diary, int day, int... faces) {
        day(diary, day);
        Gallery picker = (Gallery) diary.findViewById(R.id.fancyCoverFlow);
        for (int i = 0; i < faces.length; i++) {
            Flow.click(diary, FEELINGS[i]);
            // The face index serves as both the selected position and the item id.
            picker.setSelection(faces[i]);
            Flow.idle(500);
            picker.performItemClick(picker.getSelectedView(), faces[i], faces[i]);
            Flow.idle(500);
        }
    }

    /** Swipes to a page and returns its view. */
    private static View show(ReportsActivity reports, int page) {
        ((ViewPager) reports.findViewById(R.id.viewPager)).setCurrentItem(page);
        // The idle lets the pager create the page's fragment before it is looked up.
        Flow.idle(500);
        return fragment(reports, page).getView();
    }

    private static ReportFragment fragment(ReportsActivity reports, int page) {
        // Looks up the fragment by the tag FragmentPagerAdapter gives the page at this position of
        // this pager. The result is null if the page was never made.
        return (ReportFragment) reports.getSupportFragmentManager()
                .findFragmentByTag("android:switcher:" + R.id.viewPager + ":" + page);
    }

    /** The x and y values that the page's chart plots. */
    private static Map<Double, Double> values(ReportsActivity reports, int page) throws Exception {
        Field dataset = ReportFragment.class.getDeclaredField("dataset");
        dataset.setAccessible(true);
        // Reads the private dataset field by reflection. The keys of series 0 are the x values and
        // its values are the faces.
        return ((XYMultipleSeriesDataset) dataset.get(fragment(reports, page))).getSeriesAt(0).getXYMap();
    }

    /**
     * Child 1 of the tab container switches every page to the month view.
     */
    private static void monthly(ReportsActivity reports) {
        ((ViewGroup) reports.findViewById(R.id.tabContainer)).getChildAt(1).performClick();
        Flow.idle(500);
    }

    private static void click(View page, int id) {
        page.findViewById(id).performClick();
        Flow.idle(500);
    }

    private static String text(View page, int id) {
        return ((TextView) page.findViewById(id)).getText().toString();
    }

    private static String period(LocalDate first, LocalDate last) {
        // The expected period is built with the fragment's own formatter, joined by " - ".
        return ReportFragment.fmt.print(first) + " - " + ReportFragment.fmt.print(last);
    }

    /** Writes the PDF of the period and returns the values of its last chart. */
    private static Map<Double, Double> pdfValues(List<Diary> list, LocalDate first, LocalDate last,
            ReportFragment.VIEW_TYPE type) throws Exception {
        PDFUtils pdf = new PDFUtils(RuntimeEnvironment.getApplication(), list, first, first, last, type);
        // writePdf must report success before its dataset is read.
        assertTrue(pdf.writePdf());
        Field dataset = PDFUtils.class.getDeclaredField("dataset");
        dataset.setAccessible(true);
        // The dataset holds the last chart drawn, so one series stands for all six feelings. The
        // test gives every feeling the same face for this reason.
        return ((XYMultipleSeriesDataset) dataset.get(pdf)).getSeriesAt(0).getXYMap();
    }

    /** Taps the send view and returns the mail that the share chooser gets. */
    private static Intent send(ReportsActivity reports) throws InterruptedException {
        reports.findViewById(R.id.llSendReminderButton).performClick();
        // The send click builds the PDF in the background, so the chooser is read only after the
        // progress dialog closes.
        awaitPdf();
        Intent chooser = shadowOf(reports.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        return chooser.getParcelableExtra(Intent.EXTRA_INTENT);
    }

    /** Waits until the PDF task's progress dialog closes. */
    private static void awaitPdf() throws InterruptedException {
        Dialog progress = ShadowDialog.getLatestDialog();
        // Each round idles the main looper and sleeps 20 ms, so background work gets real time to
        // run. The loop stops early once the dialog closes, and after 500 rounds, about 10 s of
        // sleep, it stops without failing.
        for (int i = 0; i < 500 && progress.isShowing(); i++) {
            Flow.idle(50);
            Thread.sleep(20);
        }
    }

    /** Checks the PDF's title and pages, and that it holds the six charts' images. */
    private static void assertPdf(File pdf, String period) throws Exception {
        PdfReader reader = new PdfReader(pdf.getPath());
        // The PDF's Title entry is "Report " followed by the same period text the pages show.
        assertEquals("Report " + period, reader.getInfo().get("Title"));
        assertEquals(2, reader.getNumberOfPages());
        int images = 0;
        // Counts the stream objects in the cross-reference table whose subtype is Image, one per
        // chart.
        for (int i = 0; i < reader.getXrefSize(); i++) {
            PdfObject o = reader.getPdfObject(i);
            if (o instanceof PRStream && PdfName.IMAGE.equals(((PRStream) o).get(PdfName.SUBTYPE))) {
                images++;
            }
        }
        // The reader is closed before the last check, so a failed count still releases the file.
        reader.close();
        assertEquals(6, images);
    }
}
