/*
 * Writes a PDF with a title line and one line chart per feeling, drawn from diary entries over a
 * week or a month. writePdf opens the document, writes the title from the constructor's date
 * range, then calls addChartImage for each FEELING value. Each call relabels the shared renderer,
 * resets firstDay and lastDay to the week or month around today, keeps entries in that range and,
 * for a month, folds them into 7-day averages through fixAverageMonth. The chart is drawn to a
 * bitmap and embedded as a JPEG below a heading for the feeling.
 */
package com.solbetro.solutions.biogen.pdf;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;

import com.lowagie.text.Document;
import com.lowagie.text.DocumentException;
import com.lowagie.text.Element;
import com.lowagie.text.Font;
import com.lowagie.text.FontFactory;
import com.lowagie.text.Image;
import com.lowagie.text.Paragraph;
import com.lowagie.text.Rectangle;
import com.lowagie.text.pdf.PdfWriter;
import com.solbetro.solutions.biogen.Diary;
import com.solbetro.solutions.biogen.MainApp;
import com.solbetro.solutions.biogen.R;
import com.solbetro.solutions.biogen.fragment.ReportFragment;
import com.solbetro.solutions.biogen.model.Drug;
import com.solbetro.solutions.biogen.utility.AppData;
import com.solbetro.solutions.biogen.utility.Utility;

import harmony.java.awt.Color;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.achartengine.chart.LineChart;
import org.achartengine.model.XYMultipleSeriesDataset;
import org.achartengine.model.XYSeries;
import org.achartengine.renderer.XYMultipleSeriesRenderer;
import org.achartengine.renderer.XYSeriesRenderer;
import org.joda.time.LocalDate;

/**
 * Builds a PDF report with a chart image for every feeling, using the Lowagie library.
 */
public class PDFUtils {
    /**
     * Text labels for the x axis, one per slot, filled by generateWeekDays or generateMonthDays.
     */
    String[] days;
    /**
     * Set only by generateMonthDays and passed on to fixAverageMonth.
     */
    int daysInMonth;
    List<Diary> list;
    /**
     * firstDay and lastDay start as the constructor's range and are replaced on each chart by the
     * week or month around today; the range tests in addChartImage use the replaced values.
     */
    LocalDate firstDay, lastDay, today;
    ReportFragment.VIEW_TYPE viewType;
    Context context;
    Drug drug;
    /**
     * Built once from the current drug and reused for every feeling's chart, so its x labels are
     * cleared before each chart.
     */
    XYSeriesRenderer xRenderer;
    XYMultipleSeriesDataset dataset;
    XYMultipleSeriesRenderer mRenderer;

    /**
     * Keeps the inputs and builds both renderers from the app's current drug.
     */
    public PDFUtils(Context ctx, List<Diary> diary, LocalDate today, LocalDate firstDay, LocalDate lastDay,
                    ReportFragment.VIEW_TYPE view_type) {
        this.list = diary;
        this.firstDay = firstDay;
        this.lastDay = lastDay;
        context = ctx;
        viewType = view_type;
        this.today = today;

        drug = MainApp.getInstance().getCurrentDrug();
        mRenderer = Utility.getXYMultiSeriesRenderer(drug);
        xRenderer = Utility.getXSeriesRenderer(drug);
    }

    /**
     * Writes the report to "report_biogen.pdf" in the external data folder.
     *
     * @return true if the PDF was written, false if it failed
     */
    public boolean writePdf() {
        Document document = null;
        try {
            // To create a PDF the steps are as follows.
            // First you initialize by creating the Document Object.
            // TODO: Add logo
            Rectangle pagesize = new Rectangle(0, 0, 1080, 1440);
            // A 1080 by 1440 point page with 40-point margins on each side.
            document = new Document(pagesize, 40, 40, 40, 40);
            String SDCARD_PATH = AppData.EXTERNAL_FOLDER_DATA + File.separator;

            // Creates the folder if it is missing; the file name is fixed, so each run overwrites
            // the previous report.
            File file = new File(SDCARD_PATH);
            if (!file.exists()) {
                file.mkdirs();
            }
            Log.d("PDFCreator", "PDF Path: " + SDCARD_PATH);
            file = new File(file, "report_biogen.pdf");//TODO update with sensible naming scheme
            FileOutputStream fOut = new FileOutputStream(file);

            /*
              Create a PDF writer writing to the above OutputStream.
             */
            PdfWriter.getInstance(document, fOut).setTagged();
            /*
               Open the document.
             */
            document.open();
            Font font = FontFactory.getFont(FontFactory.HELVETICA, 40);
            font.setColor(Color.decode("#4f73b0"));

            // The title is printed from the range given to the constructor, before addChartImage
            // replaces firstDay and lastDay.
            String title = context.getString(R.string.report) +
                    " " + ReportFragment.fmt.print(firstDay) + " - " +
                    ReportFragment.fmt.print(lastDay);
            document.addTitle(title);

            Paragraph paragraph1 = new Paragraph(title, font);
            paragraph1.setAlignment(Element.ALIGN_CENTER);
            /*
              Add the text to the PDF file.
             */
            document.add(paragraph1);
            // One heading and chart per FEELING value, in declaration order.
            for (ReportFragment.FEELING feeling : ReportFragment.FEELING.values()) {
                addChartImage(feeling, document);
            }
            return true;
        } catch (FileNotFoundException | DocumentException e) {
            e.printStackTrace();
            return false;
        } finally {
            if (document != null) {
                document.close();
            }
        }
    }

    /**
     * Adds the chart of the given feeling to the PDF.
     *
     * @param feeling
     * @param document
     */
    private void addChartImage(ReportFragment.FEELING feeling, Document document) {
        Log.d("biogen", "ReportsFragment >> refreshView" + viewType.toString());
        // The five mood icons of the current drug, added to the renderer with indexes 0 to 4.
        int[] nums = new int[]{drug.getMood1SmallRes(), drug.getMood2SmallRes(), drug.getMood3SmallRes(),
                drug.getMood4SmallRes(), drug.getMood5SmallRes()};

        BitmapFactory.Options opt = new BitmapFactory.Options();
        // Decodes each icon at a quarter of its width and height.
        opt.inSampleSize = 4;
        Bitmap cloudsBitMap;
        for (int i = 0; i < nums.length; i++) {
            cloudsBitMap = BitmapFactory.decodeResource(context.getResources(), nums[i], opt);
            mRenderer.addYIcon(i, cloudsBitMap);
        }
        mRenderer.addSeriesRenderer(xRenderer);

        // X-label
        if (viewType == ReportFragment.VIEW_TYPE.WEEK) {
            generateWeekDays(today);
            mRenderer.setXAxisMax(8);
            mRenderer.setPanLimits(new double[]{-0.6, 8, 0, 0});
        } else if (viewType == ReportFragment.VIEW_TYPE.MONTH) {
            generateMonthDays(today);
            mRenderer.setXAxisMax(5);
            mRenderer.setPanLimits(new double[]{-1, 6, 0, 0});
        }
        addXLabels();

        // A month works on a copy because fixAverageMonth removes entries from the list it is
        // given, and the full list is needed again for the next feeling.
        List<Diary> chartList = list;
        if (viewType == ReportFragment.VIEW_TYPE.MONTH) {
            chartList = fixAverageMonth(feeling, new ArrayList<>(list), firstDay, lastDay, daysInMonth);
        }

        XYSeries xSeries = new XYSeries("X Series");
        for (Diary d : chartList) {
            LocalDate date = new LocalDate(d.getDate());
            // Keeps only entries dated from firstDay to lastDay, both included.
            if (date.isEqual(new LocalDate(firstDay)) || date.isEqual(new LocalDate(lastDay))
                    || (date.isAfter(new LocalDate(firstDay)) && date.isBefore(new LocalDate(lastDay)))) {
                int x = getX(viewType, d);
                double y = getY(feeling, d);
                // Negative scores, such as the -1 left in fields an entry does not hold, and the
                // -1 x of other view types are not plotted.
                if (x >= 0 && y >= 0) {
                    xSeries.add(x, y);
                }
            }
        }
        Log.d("biogen", "ReportsFragment >> xSeries size" + xSeries.getXYMap().size());

        dataset = new XYMultipleSeriesDataset();
        dataset.addSeries(xSeries);
        if (dataset.getSeriesCount() > 0) {
            Bitmap bitmap;

            LineChart mChart = new LineChart(dataset, mRenderer);
            // PdfChartView turns the chart into a bitmap here.
            PdfChartView v = new PdfChartView(mChart);
            bitmap = v.getChartBitmap();

            ByteArrayOutputStream stream = new ByteArrayOutputStream();
            // Quality 100 JPEG bytes held in memory, which Image.getInstance reads back.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, stream);
            try {
                Font font = FontFactory.getFont(FontFactory.HELVETICA, 24);
                font.setColor(Color.decode("#4f73b0"));

                Paragraph paragraph1 = new Paragraph(Utility.feelingToText(feeling), font);
                // The negative spacing after pulls the chart up toward its heading.
                paragraph1.setSpacingBefore(40.0f);
                paragraph1.setSpacingAfter(-10.0f);
                paragraph1.setAlignment(Element.ALIGN_CENTER);
                document.add(paragraph1);


                Image image = Image.getInstance(stream.toByteArray());
                image.setAlignment(Element.ALIGN_CENTER);
                image.setAlt(feeling.toString());
                document.add(image);
            } catch (IOException | DocumentException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Generates the X labels for the week of the given date.
     *
     * @param date
     */
    private void generateWeekDays(LocalDate date) {
        days = new String[7];
        Calendar cal = Calendar.getInstance(AppData.LOCALE_DANISH);
        cal.setTime(date.toDate());
        // In the Danish locale the week starts on Monday, so cal moves to the Monday of date's
        // week. Example: for a Wednesday the 10th the labels are 8 to 14, firstDay becomes Monday
        // the 8th and lastDay Sunday the 14th.
        cal.set(Calendar.DAY_OF_WEEK, cal.getFirstDayOfWeek());

        firstDay = new LocalDate(cal);
        int i = 0;
        while (i < 7) {
            days[i] = cal.get(Calendar.DAY_OF_MONTH) + "";
            // Stops stepping after the sixth label so cal ends on the seventh day, which becomes
            // lastDay.
            if (i < 6) {
                cal.add(Calendar.DAY_OF_WEEK, 1);
            }
            i++;
        }
        lastDay = new LocalDate(cal);
    }

    private void generateMonthDays(LocalDate date) {
        Calendar cal = Calendar.getInstance(AppData.LOCALE_DANISH);
        cal.setTime(date.toDate());
        cal.set(Calendar.DAY_OF_MONTH, 1);
        daysInMonth = cal.getActualMaximum(Calendar.DAY_OF_MONTH);
        cal.set(Calendar.DATE, 1);
        firstDay = new LocalDate(cal);
        // One label per started 7-day block, placed at the block's last day. Example: 31 days
        // gives 4 full blocks and 3 days over, so labels 7, 14, 21, 28 and 31; 28 days gives only
        // 7, 14, 21 and 28.
        int numOfDivs = daysInMonth / 7;
        int numOfMods = daysInMonth % 7;
        int numOfPeeks = numOfDivs + ((numOfMods <= 0) ? 0 : 1);
        days = new String[numOfPeeks];
        cal.set(Calendar.DATE, 7);
        int i = 0;
        while (i < numOfDivs) {
            days[i] = cal.get(Calendar.DATE) + "";
            cal.add(Calendar.DATE, 7);
            i++;
        }
        if (numOfMods > 0) {
            days[numOfDivs] = daysInMonth + "";
        }
        cal.setTime(firstDay.toDate());
        // lastDay is the last day of the same month as firstDay.
        cal.set(Calendar.DATE, daysInMonth);
        lastDay = new LocalDate(cal);
    }

    private void addXLabels() {
        // Drops the previous chart's labels first; label i sits at x value i.
        mRenderer.clearXTextLabels();
        for (int i = 0; i < days.length; i++) {
            mRenderer.addXTextLabel(i, days[i]);
        }
    }

    private void setY(ReportFragment.FEELING feeling, Diary d, double y) {
        // Rounds to the nearest whole score, so an average of 2.5 becomes 3.
        int yInt = Math.round((float) y);
        switch (feeling) {
            case HUDIRRITATION:
                d.setHudirritation(yInt);
                break;
            case HUMOR:
                d.setHumor(yInt);
                break;
            case KONCENTRATION:
                d.setKoncentration(yInt);
                break;
            case LOREM:
                d.setLorem(yInt);
                break;
            case SMERTER:
                d.setSmerter(yInt);
                break;
            case TRAETHED:
                d.setTraethed(yInt);
                break;
            default:
                throw new IllegalArgumentException("Wrong value for FEELING");
        }
    }

    /**
     * Week view maps Monday to 0 through Sunday to 6, matching the week labels; month view gives
     * the day of month minus one, so averaged entries dated the 1st to 5th land on slots 0 to 4;
     * any other view gives -1, which the caller drops.
     */
    private int getX(ReportFragment.VIEW_TYPE viewType, Diary d) {
        LocalDate date = new LocalDate(d.getDate());
        int i = -1;
        if (viewType == ReportFragment.VIEW_TYPE.WEEK)
            i = date.getDayOfWeek() - 1;
        else if (viewType == ReportFragment.VIEW_TYPE.MONTH)
            i = date.getDayOfMonth() - 1;
        return i;
    }

    /**
     * Reads the score for the chosen feeling; setY writes the same fields.
     */
    private double getY(ReportFragment.FEELING feeling, Diary d) {
        double y;
        switch (feeling) {
            case HUDIRRITATION:
                y = d.getHudirritation();
                break;
            case HUMOR:
                y = d.getHumor();
                break;
            case KONCENTRATION:
                y = d.getKoncentration();
                break;
            case LOREM:
                y = d.getLorem();
                break;
            case SMERTER:
                y = d.getSmerter();
                break;
            case TRAETHED:
                y = d.getTraethed();
                break;
            default:
                throw new IllegalArgumentException("Wrong value for FEELING");
        }
        return y;
    }

    private List<Diary> fixAverageMonth(ReportFragment.FEELING feeling, List<Diary> list,
                                        LocalDate firstDay, LocalDate lastDay, int daysInMonth) {
        List<Diary> returnList = new ArrayList<>();
        // Walks backward so removing by index does not skip the following entry; drops entries
        // with a negative score or dated outside firstDay to lastDay.
        for (int i = list.size() - 1; i >= 0; i--) {
            Diary d = list.get(i);
            if (getY(feeling, d) < 0) {
                list.remove(i);
            } else {
                LocalDate date = new LocalDate(d.getDate());
                if (!(date.isEqual(new LocalDate(firstDay)) || date.isEqual(new LocalDate(lastDay))
                        || (date.isAfter(new LocalDate(firstDay)) && date.isBefore(new LocalDate(lastDay))))) {
                    list.remove(i);
                }
            }
        }

        Calendar cal = Calendar.getInstance(AppData.LOCALE_DANISH);
        double summ = 0;
        int summCounter = 0;
        int spinCounter = 1;
        // For each day of the month, adds the score of the first entry found on that day; the
        // break on a later day relies on the list being in ascending date order.
        for (int i = 1; i <= daysInMonth; i++) {
            for (Diary d : list) {
                LocalDate date = new LocalDate(d.getDate());
                if (date.isEqual(new LocalDate(firstDay)) || date.isEqual(new LocalDate(lastDay))
                        || (date.isAfter(new LocalDate(firstDay)) && date.isBefore(new LocalDate(lastDay)))) {
                    cal.setTime(d.getDate());
                    int dayOfMonth = cal.get(Calendar.DAY_OF_MONTH);
                    if (i == dayOfMonth) {
                        summ += getY(feeling, d);
                        summCounter++;
                        break;
                    } else if (dayOfMonth > i) {
                        break;
                    }
                }
            }

            // At days 7, 14, 21 and 28 the block's sum becomes one entry; a block with no entries
            // still advances spinCounter, leaving its slot empty.
            if (i % 7 == 0) {  //get average
                if (summCounter == 0) {
                    spinCounter++;
                    continue;
                }
                // cal still holds a date from the scanned entries, so only the day changes: block
                // n is dated day n, which getX maps to x = n - 1. Example: scores 2 and 3 in days
                // 1 to 7 average 2.5, stored as 3 on day 1, plotted at x 0 under label 7.
                cal.set(Calendar.DAY_OF_MONTH, spinCounter++);  //mark this rec, like it starts from first day
                // Every other score stays -1, so this entry is plotted only for the chosen
                // feeling.
                Diary newD = new Diary(null, "", "", -1, -1, -1, -1, -1, -1);

                newD.setDate(cal.getTime());
                setY(feeling, newD, summ / summCounter);
                returnList.add(newD);
                summ = summCounter = 0;
            }
        }

        // Days 29 to the month's end form a fifth block, dated day 5 and plotted under the last
        // label.
        if (summCounter != 0) { //tail of list, because there is no 'days' that divide 7.
            cal.set(Calendar.DAY_OF_MONTH, spinCounter++);
            Diary newD = new Diary(null, "", "", -1, -1, -1, -1, -1, -1);
            newD.setDate(cal.getTime());
            setY(feeling, newD, summ / summCounter);
            returnList.add(newD);
        }
        return returnList;
    }


}
