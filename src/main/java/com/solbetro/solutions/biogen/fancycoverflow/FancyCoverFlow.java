/*
 * Adds to Gallery only an inflation constructor and a setMaxRotation that keeps no state, so
 * scrolling, selection and layout all stay Gallery's own behaviour.
 */
package com.solbetro.solutions.biogen.fancycoverflow;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Gallery;

/**
 * Gallery of the diary's face picker; its items stand flat. Items take Gallery's LayoutParams,
 * which this class inherits as FancyCoverFlow.LayoutParams.
 */
public class FancyCoverFlow extends Gallery {

	public FancyCoverFlow(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/** The diary asks for no rotation, so the items are never turned. */
	public void setMaxRotation(int maxRotation) {
	}
}
