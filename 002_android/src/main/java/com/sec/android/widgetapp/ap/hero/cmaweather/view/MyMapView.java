/*
 * Baidu MapView that reports touches to a Call and keeps Util's tap flag up to date. Down clears
 * the flag and calls run(). Each move sets the flag and counts. Up clears the flag again if there
 * were fewer than 10 moves, passes the count to up(), and resets it. setInterface must be called
 * before any touch arrives.
 */
package com.sec.android.widgetapp.ap.hero.cmaweather.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.baidu.mapapi.MapView;
import com.sec.android.widgetapp.ap.hero.cmaweather.common.Util;

public class MyMapView extends MapView {
	int movecount = 0;
	Call call;
	public interface Call	{
		public void run();
		public void up(int movecount);
	}
	public void setInterface(Call c) {
		call = c;
	}
	public MyMapView(Context context) {
		super(context);
	}

	public MyMapView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public MyMapView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
	
	

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		boolean result = false;
		
		switch (event.getAction () & MotionEvent.ACTION_MASK) {			
			case MotionEvent.ACTION_DOWN:
				Util.setEnterOnTap(false);	
				call.run();
				break;
				
			case MotionEvent.ACTION_MOVE:
				Util.setEnterOnTap(true);
				movecount++;
				break;
				
			case MotionEvent.ACTION_UP:
				if(movecount < 10)
					Util.setEnterOnTap(false);	
				call.up(movecount);
				movecount = 0;
				break;
		}
		
		// Any exception from the map's own handling is printed, and the event is then reported as
		// not handled.
		try {
			result = super.onTouchEvent(event);
			
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

}
