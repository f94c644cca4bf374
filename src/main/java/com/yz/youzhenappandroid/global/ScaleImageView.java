package com.yz.youzhenappandroid.global;

import android.content.Context;
import android.graphics.Matrix;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

/**
 * 可用两指缩放的ImageView；单指点击仍交给OnClickListener
 */
public class ScaleImageView extends ImageView
{
	ScaleGestureDetector scaleDetector;

	/**
	 * True from the second finger down until the next first finger down. No click fires then.
	 */
	boolean multiTouch;

	public ScaleImageView(Context context)
	{
		super(context);
		init(context);
	}

	public ScaleImageView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		init(context);
	}

	private void init(Context context)
	{
		scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {

			@Override
			public boolean onScale(ScaleGestureDetector detector) {
				if (getScaleType() != ScaleType.MATRIX) {
					// keep the current look, then zoom from it
					Matrix current = new Matrix(getImageMatrix());
					setScaleType(ScaleType.MATRIX);
					setImageMatrix(current);
				}
				Matrix matrix = new Matrix(getImageMatrix());
				float factor = detector.getScaleFactor();
				matrix.postScale(factor, factor, detector.getFocusX(), detector.getFocusY());
				setImageMatrix(matrix);
				return true;
			}
		});
	}

	@Override
	public boolean onTouchEvent(MotionEvent event)
	{
		scaleDetector.onTouchEvent(event);
		int action = event.getActionMasked();
		if (action == MotionEvent.ACTION_DOWN) {
			multiTouch = false;
		} else if (action == MotionEvent.ACTION_POINTER_DOWN && !multiTouch) {
			multiTouch = true;
			// end the press the first finger began, so lifting it is no click
			MotionEvent cancel = MotionEvent.obtain(event);
			cancel.setAction(MotionEvent.ACTION_CANCEL);
			super.onTouchEvent(cancel);
			cancel.recycle();
		}
		if (!multiTouch) {
			super.onTouchEvent(event);
		}
		return true;
	}
}
