package com.sec.android.touchwiz.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

/**
 * Stand-in for the vendor platform's drag-and-drop list (not in any public platform): a ListView
 * that, in drag-and-drop mode, draws a grab handle at the end of each row. Pressing a handle picks
 * the row up (if the controller allows the drag), the row follows the finger, each row passed
 * over becomes the target (if the controller allows the drop there), and releasing tells the
 * controller where the row was dropped.
 */
public class TwDndListView extends ListView {
    private TwDndController controller;
    private boolean dndMode;
    private Drawable grabHandle;
    private final Rect grabPadding = new Rect();
    private int selectedPosition = INVALID_POSITION;
    private int targetPosition = INVALID_POSITION;
    private float downY;

    public TwDndListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setDndController(TwDndController controller) {
        this.controller = controller;
    }

    public void setDndMode(boolean dndMode) {
        this.dndMode = dndMode;
        invalidate();
    }

    public void setDragGrabHandleDrawable(int resId) {
        grabHandle = getContext().getDrawable(resId);
        invalidate();
    }

    public void setDragGrabHandlePadding(int left, int top, int right, int bottom) {
        grabPadding.set(left, top, right, bottom);
        invalidate();
    }

    /** Width of the strip at the end of a row where a press picks the row up: the whole row without a handle. */
    private int grabWidth() {
        return grabHandle == null ? getWidth() : grabPadding.left + grabHandle.getIntrinsicWidth() + grabPadding.right;
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (!dndMode || grabHandle == null) {
            return;
        }
        int right = getWidth() - getPaddingRight() - grabPadding.right;
        int width = grabHandle.getIntrinsicWidth();
        int height = grabHandle.getIntrinsicHeight();
        for (int i = 0; i < getChildCount(); i++) {
            View row = getChildAt(i);
            int top = (int) (row.getTop() + row.getTranslationY()) + (row.getHeight() - height) / 2;
            grabHandle.setBounds(right - width, top, right, top + height);
            grabHandle.draw(canvas);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (dndMode && controller != null && ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            int position = pointToPosition((int) ev.getX(), (int) ev.getY());
            if (position != INVALID_POSITION && ev.getX() >= getWidth() - getPaddingRight() - grabWidth()
                    && controller.allowDrag(position)) {
                selectedPosition = targetPosition = position;
                downY = ev.getY();
                return true;
            }
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (selectedPosition == INVALID_POSITION) {
            return super.onTouchEvent(ev);
        }
        View row = getChildAt(selectedPosition - getFirstVisiblePosition());
        switch (ev.getActionMasked()) {
        case MotionEvent.ACTION_MOVE:
            int position = pointToPosition(getWidth() / 2, (int) ev.getY());
            if (position != INVALID_POSITION && controller.allowDrop(position, selectedPosition)) {
                targetPosition = position;
            }
            if (row != null) {
                row.setTranslationY(ev.getY() - downY);
            }
            invalidate();
            break;
        case MotionEvent.ACTION_UP:
        case MotionEvent.ACTION_CANCEL:
            if (row != null) {
                row.setTranslationY(0);
            }
            int selected = selectedPosition;
            selectedPosition = INVALID_POSITION;
            if (ev.getActionMasked() == MotionEvent.ACTION_UP && targetPosition != selected) {
                controller.dropDone(selected, targetPosition);
            }
            invalidate();
            break;
        }
        return true;
    }
}
