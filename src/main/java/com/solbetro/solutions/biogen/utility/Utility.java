/*
 * Gathers static helpers the screens call directly, sharing no state except the context from
 * MainApp.getContext, which the text and type helpers read. Dialog helpers build and show an
 * AlertDialog, the animation helpers start an animation and set visibility together, and the chart
 * helpers return new achartengine renderers styled from a Drug, which callers fill with series and
 * labels.
 */
package com.solbetro.solutions.biogen.utility;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.media.ExifInterface;
import android.net.Uri;
import android.provider.Settings;
import android.util.TypedValue;
import android.view.View;
import android.view.animation.Animation;
import android.widget.TextView;
import android.widget.Toast;

import com.solbetro.solutions.biogen.AnimationListener;
import com.solbetro.solutions.biogen.MainApp;
import com.solbetro.solutions.biogen.R;
import com.solbetro.solutions.biogen.fragment.ReportFragment;
import com.solbetro.solutions.biogen.model.Drug;

import org.achartengine.renderer.XYMultipleSeriesRenderer;
import org.achartengine.renderer.XYSeriesRenderer;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * Static helpers shared by the screens: toasts, dialogs, menu animations, texts and chart style.
 */
public class Utility {
	// Longest side, in pixels, of a saved profile image.
	private static final int MAX_IMAGE_SIZE = 640;
	// Screen width, in dp, the text sizes of the layouts were made for.
	private static final float LAYOUT_WIDTH_DP = 360f;

	public static void showToast(Context context, String text) {
		Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
	}

	public static void showToast(Context context, int textId) {
		Toast.makeText(context, textId, Toast.LENGTH_SHORT).show();
	}

	/**
	 * A null title shows the message alone. The OK button calls listener, when given.
	 */
	public static void showMessageAlertDialog(Context context, String message, String title,
			DialogInterface.OnClickListener listener) {
		new AlertDialog.Builder(context).setTitle(title).setMessage(message)
				.setPositiveButton(android.R.string.ok, listener).show();
	}

	public static void showMessageAlertDialog(Context context, int messageId, int titleId,
			DialogInterface.OnClickListener listener) {
		// Both ids are resolved with getString, so each must name an existing string; a title id
		// of 0 does not give the untitled form.
		showMessageAlertDialog(context, context.getString(messageId), context.getString(titleId), listener);
	}

	/**
	 * Shows the offline dialog, which offers the network settings. The given dialog is reused, so
	 * calling this again while it is open shows no second one.
	 */
	public static AlertDialog showOfflineModeDialog(final Activity activity, AlertDialog dialog) {
		// The caller keeps the returned dialog and passes it back; only the first call, with null,
		// builds one.
		if (dialog == null) {
			dialog = new AlertDialog.Builder(activity).setTitle(R.string.offline_mode_title)
					.setMessage(R.string.offline_mode_message)
					.setPositiveButton(R.string.network_settings, new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface d, int which) {
							// The result comes back through the activity's onActivityResult with
							// the OPEN_NETWORK_SETTINGS request code.
							activity.startActivityForResult(new Intent(Settings.ACTION_WIRELESS_SETTINGS),
									AppData.REQUEST_CODE.OPEN_NETWORK_SETTINGS.value());
						}
					}).setNegativeButton(R.string.cancel, null).create();
		}
		if (!dialog.isShowing()) {
			dialog.show();
		}
		return dialog;
	}

	public static void showAnimation(View view, Animation animation, AnimationListener listener) {
		animate(view, animation, listener, true);
	}

	public static void hideAnimation(View view, Animation animation, AnimationListener listener) {
		animate(view, animation, listener, false);
	}

	/**
	 * The visibility is set right away. A view set GONE while its animation runs stays drawn until
	 * the animation ends.
	 */
	private static void animate(final View view, Animation animation, final AnimationListener listener,
			final boolean show) {
		// The listener is set on the Animation itself, so one Animation shared by several views
		// reports to the view of the latest call only.
		animation.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation a) {
				// A null listener still lets the animation and the visibility change run.
				if (listener == null) return;
				if (show) listener.onShowAnimationStart(view);
				else listener.onHideAnimationStart(view);
			}

			@Override
			public void onAnimationEnd(Animation a) {
				if (listener == null) return;
				if (show) listener.onShowAnimationEnd(view);
				else listener.onHideAnimationEnd(view);
			}

			@Override
			public void onAnimationRepeat(Animation a) {
			}
		});
		view.startAnimation(animation);
		view.setVisibility(show ? View.VISIBLE : View.GONE);
	}

	/**
	 * Names broken over lines for headers are put on one line.
	 */
	public static String fixNewLine(String text) {
		// Each line break becomes one space, so two words split over two lines come back as one
		// line with a single space between them.
		return text.replace('\n', ' ');
	}

	public static String fixNewLine(int textId) {
		return fixNewLine(MainApp.getContext().getString(textId));
	}

	/**
	 * The text of every reminder type at the index of its AppData.TYPE_* value.
	 */
	public static List<String> createFullTypeList() {
		// The index of each text is the contract: callers look a type up by its AppData.TYPE_*
		// value, so a new type must go in at its value's position, and removing one shifts every
		// later type.
		Context c = MainApp.getContext();
		List<String> list = new ArrayList<String>();
		list.add(c.getString(R.string.other)); // TYPE_OTHER
		list.add(c.getString(R.string.hospital_visit)); // TYPE_HOSPITAL_VISITT
		list.add(c.getString(R.string.physio_visit)); // TYPE_PHYSIO_VISIT
		list.add(c.getString(R.string.perscription)); // TYPE_FILTER_PERSCRIPTION
		list.add(fixNewLine(R.string.avonex)); // TYPE_AVONEX
		list.add(fixNewLine(R.string.tysabri)); // TYPE_TYSABRI
		list.add(fixNewLine(R.string.fampyra)); // TYPE_FAMPYRA
		list.add(fixNewLine(R.string.tecfidera)); // TYPE_TECFIDERA
		list.add(fixNewLine(R.string.plegridy)); // TYPE_PLEGRIDY
		list.add(c.getString(R.string.doctor_visit)); // TYPE_DOCTOR_VISIT
		return list;
	}

	public static boolean isSameDay(Date date1, Date date2) {
		Calendar c1 = Calendar.getInstance();
		c1.setTime(date1);
		Calendar c2 = Calendar.getInstance();
		c2.setTime(date2);
		// Both days are taken in the default time zone; comparing YEAR as well keeps day 40 of two
		// different years apart. A null date throws from setTime.
		return c1.get(Calendar.YEAR) == c2.get(Calendar.YEAR)
				&& c1.get(Calendar.DAY_OF_YEAR) == c2.get(Calendar.DAY_OF_YEAR);
	}

	/**
	 * Shrinks the text in proportion on screens narrower than the layouts were made for. Wider
	 * screens keep the size.
	 */
	public static void changeTextSize(TextView textView) {
		float density = textView.getResources().getDisplayMetrics().density;
		// Example: 480 px wide at density 1.5 is 320 dp, scale 320/360 = 0.889, so 18 px text
		// becomes 16 px; 720 px at density 2 is 360 dp, scale 1, no change.
		float scale = DisplayHelper.getInstance().getPortrate().width / density / LAYOUT_WIDTH_DP;
		if (scale < 1) {
			// The current size is multiplied, so calling this twice on one view shrinks the text
			// twice.
			textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textView.getTextSize() * scale);
		}
	}

	public static String feelingToText(ReportFragment.FEELING feeling) {
		int textId;
		// A null feeling throws NullPointerException from the switch; the default branch throws
		// for any FEELING constant without a case here.
		switch (feeling) {
		case HUDIRRITATION:
			textId = R.string.hudirritation;
			break;
		case SMERTER:
			textId = R.string.smerter;
			break;
		case TRAETHED:
			textId = R.string.traethed;
			break;
		case HUMOR:
			textId = R.string.humor;
			break;
		case LOREM:
			textId = R.string.lorem;
			break;
		case KONCENTRATION:
			textId = R.string.koncentration;
			break;
		default:
			throw new IllegalArgumentException("Wrong value for FEELING");
		}
		return MainApp.getContext().getString(textId);
	}

	/**
	 * White chart: the callers add day names on x and the five mood icons on y 0 to 4.
	 */
	public static XYMultipleSeriesRenderer getXYMultiSeriesRenderer(Drug drug) {
		XYMultipleSeriesRenderer renderer = new XYMultipleSeriesRenderer();
		renderer.setApplyBackgroundColor(true);
		renderer.setBackgroundColor(Color.WHITE);
		renderer.setMarginsColor(Color.WHITE);
		// Margins are top, left, bottom, right in achartengine; the wider left margin leaves room
		// for the y labels.
		renderer.setMargins(new int[] { 20, 60, 20, 20 });
		renderer.setShowGrid(true);
		renderer.setGridColor(Color.LTGRAY);
		renderer.setXLabelsColor(drug.getHeaderTextColor());
		renderer.setLabelsTextSize(20);
		// Minimums of -0.5 and a y maximum of 4.5 leave half a unit around the first point and the
		// y values 0 and 4, so edge points are not cut by the axes.
		renderer.setXAxisMin(-0.5);
		renderer.setYAxisMin(-0.5);
		renderer.setYAxisMax(4.5);
		renderer.setPointSize(8);
		return renderer;
	}

	public static XYSeriesRenderer getXSeriesRenderer(Drug drug) {
		XYSeriesRenderer renderer = new XYSeriesRenderer();
		// The line takes the drug's colour, while the x labels of the multi-series renderer take
		// its header text colour.
		renderer.setColor(drug.getColor());
		renderer.setLineWidth(4);
		renderer.setFillPoints(true);
		return renderer;
	}

	/**
	 * Scales the bitmap down to at most MAX_IMAGE_SIZE on its longest side and writes it to file
	 * as JPEG. A smaller bitmap is written as it is.
	 */
	public static void saveSmallerImage(Bitmap bitmap, File file) {
		// Example: 1280 x 960 gives 640/1280 = 0.5 and is saved as 640 x 480; 500 x 300 gives 1.28
		// and keeps its size.
		float scale = (float) MAX_IMAGE_SIZE / Math.max(bitmap.getWidth(), bitmap.getHeight());
		if (scale < 1) {
			// createScaledBitmap returns a new bitmap; the one passed in is left as it was and
			// stays the caller's.
			bitmap = Bitmap.createScaledBitmap(bitmap, Math.round(bitmap.getWidth() * scale),
					Math.round(bitmap.getHeight() * scale), true);
		}
		try {
			FileOutputStream out = new FileOutputStream(file);
			try {
				// Quality 85 out of 100 trades some detail for a smaller file.
				bitmap.compress(Bitmap.CompressFormat.JPEG, 85, out);
			} finally {
				out.close();
			}
		} catch (IOException e) {
			// A failed open or write is only printed; the caller gets no signal, and the file may
			// be missing or partly written.
			e.printStackTrace();
		}
	}

	/**
	 * Degrees the image must be turned to stand upright, read from its EXIF orientation.
	 */
	public static float rotationForImage(Context context, Uri uri) throws IOException {
		InputStream in = context.getContentResolver().openInputStream(uri);
		int orientation;
		try {
			orientation = new ExifInterface(in).getAttributeInt(ExifInterface.TAG_ORIENTATION,
					ExifInterface.ORIENTATION_NORMAL);
		} finally {
			// The stream is closed even when ExifInterface fails, and the IOException then reaches
			// the caller.
			in.close();
		}
		// Mirrored and transposed orientations, like a missing tag, give 0.
		switch (orientation) {
		case ExifInterface.ORIENTATION_ROTATE_90:
			return 90;
		case ExifInterface.ORIENTATION_ROTATE_180:
			return 180;
		case ExifInterface.ORIENTATION_ROTATE_270:
			return 270;
		default:
			return 0;
		}
	}
}
