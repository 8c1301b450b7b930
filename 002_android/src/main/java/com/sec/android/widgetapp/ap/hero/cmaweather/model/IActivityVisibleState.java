package com.sec.android.widgetapp.ap.hero.cmaweather.model;

/**
 * A setter and getter pair for one flag telling whether the activity's screen is currently shown.
 */
public interface IActivityVisibleState
{
	/**
	 * 현재 엑티비티 화면이 표시되고 있는지 여부를 세팅한다.
	 * 
	 * @param visible
	 *            화면 표시 여부
	 */
	void setActivityVisibleState(boolean visible);
	
	/**
	 * 현재 엑티비티 화면이 표시되고 있는지 여부를 획득한다.
	 * 
	 */
	boolean isActivityVisible();
}
