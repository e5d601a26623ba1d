package com.lanbefen.pariebookstoreenglish;

import android.content.Context;
import android.graphics.Camera;
import android.graphics.Matrix;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Transformation;
import android.widget.SpinnerAdapter;

/**
 * Cover flow: the centre cover faces the viewer and the covers beside it turn away, up to
 * MAX_ROTATION degrees.
 */
public class CoverFlow extends CoverAdapterView<SpinnerAdapter> {
	private static final float MAX_ROTATION = 60;
	private final Camera camera = new Camera();

	public CoverFlow(Context context, AttributeSet attrs) {
		super(context, attrs);
		setStaticTransformationsEnabled(true);
	}

	/** Selects the cover before the selected one, if there is one. */
	public void movePrevious() {
		if (getSelectedItemPosition() > 0) {
			setSelection(getSelectedItemPosition() - 1, true);
		}
	}

	/** Selects the cover after the selected one, if there is one. */
	public void moveNext() {
		if (getSelectedItemPosition() < getCount() - 1) {
			setSelection(getSelectedItemPosition() + 1, true);
		}
	}

	@Override
	protected boolean getChildStaticTransformation(View child, Transformation t) {
		int width = child.getWidth();
		float offset = width == 0 ? 0 : (getWidth() / 2f - (child.getLeft() + width / 2f)) / width;
		float rotation = Math.max(-MAX_ROTATION, Math.min(MAX_ROTATION, offset * MAX_ROTATION));
		t.clear();
		t.setTransformationType(Transformation.TYPE_MATRIX);
		Matrix matrix = t.getMatrix();
		camera.save();
		camera.rotateY(rotation);
		camera.getMatrix(matrix);
		camera.restore();
		matrix.preTranslate(-width / 2f, -child.getHeight() / 2f);
		matrix.postTranslate(width / 2f, child.getHeight() / 2f);
		return true;
	}
}
