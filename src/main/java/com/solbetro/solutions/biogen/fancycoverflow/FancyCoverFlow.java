package com.solbetro.solutions.biogen.fancycoverflow;

import android.content.Context;
import android.graphics.Camera;
import android.graphics.Matrix;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Transformation;
import android.widget.Gallery;

/**
 * Gallery that turns each item about its vertical axis by up to maxRotation degrees, the more the
 * further it sits from the centre, like a cover flow. Items take Gallery's LayoutParams, which
 * this class inherits as FancyCoverFlow.LayoutParams.
 */
public class FancyCoverFlow extends Gallery {

	private final Camera camera = new Camera();
	private int maxRotation;

	public FancyCoverFlow(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setMaxRotation(int maxRotation) {
		this.maxRotation = maxRotation;
	}

	/**
	 * An item one item width or more off centre gets the full rotation, turned away from the
	 * centre; the centred item stays flat.
	 */
	@Override
	protected boolean getChildStaticTransformation(View child, Transformation t) {
		super.getChildStaticTransformation(child, t);
		int width = child.getWidth();
		int height = child.getHeight();
		float offset = (child.getLeft() + width / 2f - getWidth() / 2f) / width;
		float rotation = -maxRotation * Math.max(-1f, Math.min(1f, offset));

		Matrix matrix = t.getMatrix();
		camera.save();
		camera.rotateY(rotation);
		camera.getMatrix(matrix);
		camera.restore();
		matrix.preTranslate(-width / 2f, -height / 2f);
		matrix.postTranslate(width / 2f, height / 2f);
		return true;
	}
}
