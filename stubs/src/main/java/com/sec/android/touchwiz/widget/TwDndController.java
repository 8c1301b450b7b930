package com.sec.android.touchwiz.widget;

/**
 * Stand-in for the vendor platform's drag-and-drop callback of TwDndListView (not in any public
 * platform): asked whether a row may be dragged and dropped, and told where it was dropped.
 */
public interface TwDndController {
    boolean allowDrag(int position);

    boolean allowDrop(int targetPosition, int selectedPosition);

    void dropDone(int selectedPosition, int newPosition);
}
