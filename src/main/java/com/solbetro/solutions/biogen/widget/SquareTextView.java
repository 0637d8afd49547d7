/*
 * A TextView that measures with its width spec in both places, so the height always follows the
 * width and the view is square.
 */
package com.solbetro.solutions.biogen.widget;

import android.content.Context;
import android.util.AttributeSet;

/**
 * A TextView as tall as it is wide.
 */
public class SquareTextView extends TextView {

	public SquareTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, widthMeasureSpec);
	}
}
