/*
 * A list view that turns a three-finger tap into a jump to the first or last row, depending on
 * which half of the view the first finger touched. onTouchEvent counts fingers and moves. When the
 * jump fires it sets holding, and the wrapping click listener then toggles the next clicked row's
 * checked state instead of forwarding the click.
 */
package com.sec.android.widgetapp.ap.hero.cmaweather.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ListView;

public class TouchListView extends ListView {

	/**
	 * Half the view height, captured at the first layout and kept after later resizes; -1 means it
	 * has not been measured yet.
	 */
	float center_vertical = -1f;
	boolean holding;
	int action = MotionEvent.ACTION_DOWN;
	int points = 1;
	int movecounts = 0;
	public TouchListView(Context context) {
		super(context);
		holding = false;
	}

	public TouchListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		holding = false;
	}

	public TouchListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		holding = false;
	}

	@Override
	protected void layoutChildren() {
		if (center_vertical == -1f) {
			center_vertical = this.getHeight() / 2f;
		}
		super.layoutChildren();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		boolean ret;
		// ACTION_MASK strips the pointer index that pointer up and down actions carry in their
		// upper bits.
		action = (event.getAction() & MotionEvent.ACTION_MASK);
		switch (action) {
		case MotionEvent.ACTION_DOWN:
			movecounts = 0;
			points = 1;
			break;
		case MotionEvent.ACTION_POINTER_UP:
			// getPointerCount still includes the finger being lifted, so with three fingers down
			// and one lifted, points becomes 2.
			points = event.getPointerCount() - 1;
			break;
		case MotionEvent.ACTION_MOVE:
			movecounts++;
			break;
		case MotionEvent.ACTION_POINTER_DOWN:
			points++;
			// A third pointer going down without much movement jumps to the top or bottom half
			if (movecounts < 10)
			{
				if (points == 3) {
					points = 1;
					if (event.getY(0) < center_vertical) {
						setSelection(0);
					} else {
						setSelection(this.getCount() - 1);
					}
					holding = true;
					// The event is consumed without calling super, so the list never sees this
					// pointer-down.
					ret = true;
					return ret;
				}				
			}
		}
		ret = super.onTouchEvent(event);
		return ret;
	}

    @Override
    public void setOnItemClickListener(
            android.widget.AdapterView.OnItemClickListener listener) {
        super.setOnItemClickListener(new list(listener));
    }
    
    class list implements OnItemClickListener
    {
        OnItemClickListener listener;
        public list(OnItemClickListener listener) {
            this.listener = listener;
        }

     
        @Override
        public void onItemClick(AdapterView<?> parent, View view,
                int position, long id) {
            // holding is cleared only here, so the first click after a jump toggles that row's
            // check and the listener is not called.
            if(!holding)
            {
                listener.onItemClick(parent, view, position, id);
            } 
            else
            {
                layoutChildren();
                holding = false;
                TouchListView.this.setItemChecked(position, !(TouchListView.this.isItemChecked(position)));
            }
        }
        
    }
}
