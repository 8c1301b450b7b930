package com.sec.android.ad.vast.view;

import android.content.Context;
import android.graphics.Canvas;
import android.view.MotionEvent;
import android.widget.SeekBar;

/**
 * A SeekBar standing upright, the volume slider of VastControl. It is measured, laid out and drawn as
 * a SeekBar turned a quarter to the left, so progress grows from the bottom; the left and right
 * paddings lie along the track. A touch sets the progress from its height.
 */
public class VerticalProgressBar extends SeekBar {

	public VerticalProgressBar(Context context) {
		super(context);
	}

	@Override
	protected synchronized void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(heightMeasureSpec, widthMeasureSpec);
		setMeasuredDimension(getMeasuredHeight(), getMeasuredWidth());
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(h, w, oldh, oldw);
	}

	@Override
	protected synchronized void onDraw(Canvas canvas) {
		canvas.rotate(-90);
		canvas.translate(-getHeight(), 0);
		super.onDraw(canvas);
	}

	@Override
	public synchronized void setProgress(int progress) {
		super.setProgress(progress);
		// The thumb is placed from the turned size.
		onSizeChanged(getWidth(), getHeight(), 0, 0);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (!isEnabled()) {
			return false;
		}
		switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
			case MotionEvent.ACTION_MOVE:
			case MotionEvent.ACTION_UP:
				float track = getHeight() - getPaddingLeft() - getPaddingRight();
				setProgress(getMax() - (int) (getMax() * (event.getY() - getPaddingLeft()) / track));
				break;
		}
		return true;
	}
}
