/*
 * A radio button that takes a default font from the shared typeface holder and swaps in the font
 * file named by the typeface XML attribute when the layout gives one.
 */
package com.solbetro.solutions.biogen.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import com.solbetro.solutions.biogen.R;
import com.solbetro.solutions.biogen.utility.TypefaceHolder;

public class RadioButton extends android.widget.RadioButton {
	public RadioButton(Context context, AttributeSet attrs) {
		super(context, attrs);

		// utilize the custom attribute Typeface
		TypedArray a = context.obtainStyledAttributes(attrs,
				R.styleable.Typeface);

		// set default font
		setTypeface(TypefaceHolder.getInstance().getTypeface(
				"Helvetica_Reg.ttf"));

		// find the string attribute
		int attributeCount = a.getIndexCount();
		for (int i = 0; i < attributeCount; i++) {
			int attr = a.getIndex(i);
			switch (attr) {
			case R.styleable.Typeface_typeface: // font file name attribute
				// Because this runs after the default call above, a font named in XML overrides
				// it.
				setTypeface(TypefaceHolder.getInstance().getTypeface(
						a.getString(attr)));
				break;
			}
		}
		// This must follow the loop, since the array cannot be read once it is recycled.
		a.recycle();
	}
}
