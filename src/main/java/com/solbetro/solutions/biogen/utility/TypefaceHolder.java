/*
 * Keeps a lazily created single instance whose map caches one Typeface per asset path; both
 * methods are synchronized, so threads share one loaded font per path.
 */
package com.solbetro.solutions.biogen.utility;

import android.graphics.Typeface;

import com.solbetro.solutions.biogen.MainApp;

import java.util.HashMap;
import java.util.Map;

/**
 * Loads each font from the assets once and hands out the same Typeface afterwards.
 */
public class TypefaceHolder {
	private static TypefaceHolder typefaceHolder = null;
	private final Map<String, Typeface> typefaces = new HashMap<String, Typeface>();

	public static synchronized TypefaceHolder getInstance() {
		if (typefaceHolder == null) {
			typefaceHolder = new TypefaceHolder();
		}
		return typefaceHolder;
	}

	/**
	 * name is the font file's path inside the assets folder.
	 */
	public synchronized Typeface getTypeface(String name) {
		Typeface typeface = typefaces.get(name);
		if (typeface == null) {
			// If createFromAsset throws, put is never reached, so nothing is cached for that name
			// and the next call tries again.
			typeface = Typeface.createFromAsset(MainApp.getContext().getAssets(), name);
			typefaces.put(name, typeface);
		}
		return typeface;
	}
}
