/*
 * Renders a LineChart into a fixed-size bitmap without any view on screen, so the report code can
 * place it as an image.
 */
package com.solbetro.solutions.biogen.pdf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import org.achartengine.chart.LineChart;

/**
 * Draws a chart off screen for the PDF report.
 */
public class PdfChartView {
    // The page of PDFUtils is 1080 points wide with 40-point margins, so the image takes the full
    // 1000-point content width, and three charts with their titles fit on a page.
    private static final int WIDTH = 1000, HEIGHT = 350;

    private final LineChart chart;

    public PdfChartView(LineChart chart) {
        this.chart = chart;
    }

    /**
     * @return a new bitmap with the chart on white, which stays white once saved as JPEG
     */
    public Bitmap getChartBitmap() {
        Bitmap bitmap = Bitmap.createBitmap(WIDTH, HEIGHT, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.WHITE);
        // The chart is given the whole bitmap as its drawing area; each call draws it afresh into
        // a new bitmap the caller owns.
        chart.draw(canvas, 0, 0, WIDTH, HEIGHT, new Paint());
        return bitmap;
    }
}
