/*
 * Draws a line graph of per-hour high and low temperatures for one DetailWeatherInfo. The
 * constructor that takes an info decodes the two marker bitmaps, reads the temperature scale,
 * fills mHighTemp and mLowTemp through getWeekHighLowTemp, then sizes the row and column arrays in
 * setData. The other constructors load no data or bitmaps. onSizeChanged stores the view size and
 * picks the graph height and margins. onDraw then computes row and column positions, paints the
 * grid background, and plots each series as markers, value labels and connecting segments. onClear
 * drops the arrays and recycles both bitmaps.
 */
package com.sec.android.widgetapp.ap.hero.cmaweather.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Paint.Align;
import android.graphics.Paint.Style;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.View;

import com.sec.android.widgetapp.ap.hero.cmaweather.R;
import com.sec.android.widgetapp.ap.hero.cmaweather.common.Constants;
import com.sec.android.widgetapp.ap.hero.cmaweather.common.Util;
import com.sec.android.widgetapp.ap.hero.cmaweather.db.DBHelper;
import com.sec.android.widgetapp.ap.hero.cmaweather.slog.SLog;
import com.sec.android.widgetapp.ap.hero.cmaweather.model.DetailWeatherInfo;
import com.sec.android.widgetapp.ap.hero.cmaweather.model.HourWeatherInfo;

import java.util.ArrayList;

public class LineGraphViewForInfoDetail extends View {
	private int mWidth;
	private int mHeight;
	/**
	 * Pixel distance between rows 1 and 2, set in onDraw; every degree of temperature moves a
	 * point by this amount.
	 */
	private int mLineGap;
	private int mGraphHeight;
	private int mGraphWidth;
	/**
	 * Column spacing in pixels; onDraw updates it only when there are at least two hourly columns,
	 * otherwise it keeps its last value.
	 */
	private int widthGap;
	private int[] mHorLineValues; // x positions of the graph columns
	private int[] mVerLineValues; // y positions of the graph rows
	private int[] mHighTemp;
	private int[] mLowTemp;

	private Bitmap mLowTempImg;

	private Bitmap mHighTempImg;
	private DetailWeatherInfo mInfo = null;
	private int mHorlabels;
	/**
	 * Number of row intervals; there are mVerlabels + 1 row positions.
	 */
	private int mVerlabels;
	private Paint paint;

	/**
	 * Target scale handed to Util.convertTemp, loaded from DBHelper in the info constructor.
	 */
	private int mCurTempScale = 1;

	private int mResolution;
	private int mScreenMode;

	private RectF mRect = new RectF ();
	
	int mLeftMargin = 0;
	int mUpperMargin = 0;	
	
	public LineGraphViewForInfoDetail(Context context) {
		super(context);
	}

	public LineGraphViewForInfoDetail(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public LineGraphViewForInfoDetail(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
	}

	public LineGraphViewForInfoDetail(Context context, DetailWeatherInfo info) {
		super(context);
		mInfo = info;
		mHighTempImg = BitmapFactory.decodeResource(getResources(),
				R.drawable.weather_graph_high_tem);
		mLowTempImg = BitmapFactory.decodeResource(getResources(),
				R.drawable.weather_graph_low_tem);
		mCurTempScale = DBHelper.getTempScaleSetting(context);
		
		getWeekHighLowTemp();
		setData();
	}
	
	/**
	 * Fills the whole canvas with #f4f4f4, outlines it in #e1e1e1, then draws x_cnt + 1 vertical
	 * grid lines from x_start. Only the style and antialias flag are restored; color and stroke
	 * width (0.8dp) stay changed for the caller.
	 */
	private void drawBackground(Canvas canvas, Paint paint, int x_start, int x_interval, int x_cnt) {
		
		if ((canvas==null) || (paint==null) || (x_interval<=0) || (x_cnt<=0)) {
			return;
		}
		mRect.top = 0;
		mRect.left = 0;
		mRect.right = canvas.getWidth();
		mRect.bottom = canvas.getHeight();
		
		Style paintStyle = paint.getStyle();
		paint.setAntiAlias(true);		
		paint.setStyle(Paint.Style.FILL_AND_STROKE);		
		paint.setStrokeWidth(Util.getPixelFromDP(mContext, 1.0f));
		int rval = Integer.parseInt("f4", 16);
		int gval = Integer.parseInt("f4", 16);
		int bval = Integer.parseInt("f4", 16);
		int color = Color.rgb(rval, gval, bval); // #f4f4f4
		paint.setColor(color);
		
		canvas.drawRect(mRect, paint);
		
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeWidth(Util.getPixelFromDP(mContext, 1.0f));
		
		rval = Integer.parseInt("e1", 16);
		gval = Integer.parseInt("e1", 16);
		bval = Integer.parseInt("e1", 16);
		color = Color.rgb(rval, gval, bval); // #e1e1e1
		paint.setColor(color);
		
		canvas.drawRect(mRect, paint);
		
		paint.setStrokeWidth(Util.getPixelFromDP(mContext, 0.8f));
		// Uses <= so there is one more line than columns, closing off the last column.
		for (int i=0 ; i<=x_cnt ; i++) {
			int x = x_start + i*x_interval;
			
			rval = Integer.parseInt("d6", 16);
			gval = Integer.parseInt("d6", 16);
			bval = Integer.parseInt("d6", 16);
			color = Color.rgb(rval, gval, bval);
			paint.setColor(color); // #d6d6d6

			canvas.drawLine((float) x, (float) 0, (float) x, mRect.bottom, paint);
		}
		
		paint.setAntiAlias(false);
		paint.setStyle(paintStyle);
	}

	/**
	 * Picks the row for the average high so that the hottest hour lands near the top. Example:
	 * highs 20..30 give center 25, and with mLineGap 17 and templine[0] 10 the threshold is 10 +
	 * 5*17 = 95. The first row below y 95 is chosen. Returns 0 when no row passes.
	 */
	private int getCenterHighTempPosition(int[] templine, int[] hightemp) {
		int hi_line = 0;
		// Store the bounding box top line position in the screen
		int top_line = templine[0];
		int max = getMaxTemp(hightemp);
		int center = getCenterTemp(hightemp);
		for (int i = 1; i < templine.length; i++) {
			if (templine[i] > top_line + (max - center) * mLineGap) {
				hi_line = i;
				break;
			}
		}
		return hi_line;
	}

	/**
	 * First finds the last row that sits more than four marker radii above the view bottom. It
	 * then walks upward from there to the first row lying more than (center - min) * mLineGap
	 * above it, so the coldest hour stays clear of the bottom edge. Returns 0 if none qualifies.
	 */
	private int getCenterLowTempPosition(int[] templine, int[] lowtemp) {
		int lo_line = 0;
		int bottom_top = 0;
		int pos = 0;
		// Store the bounding box bottom line position in the screen
		int bottom_bot = mHeight;
		int radius = getImgRadius(mLowTempImg);
		for (int i = 0; i < templine.length; i++) {
			if (templine[i] > bottom_bot - (radius * 4)) {
				bottom_top = templine[i - 1];
				pos = i - 1;
				break;
			}
		}

		int min = getMinTemp(lowtemp);
		int center = getCenterTemp(lowtemp);
		for (int rev = pos; rev > 0; rev--) {
			if (templine[rev] < bottom_top - (center - min) * mLineGap) {
				lo_line = rev;
				break;
			}
		}
		return lo_line;
	}

	/**
	 * Integer average of max and min, truncated toward zero: 30 and 21 give 25, and -3 and -6 give
	 * -4.
	 */
	private int getCenterTemp(int[] array) {
		int center = (getMaxTemp(array) + getMinTemp(array)) / 2;
		return center;
	}

	/**
	 * Every resolution subtracts the same 30dp.
	 */
	private int getGraphHeight() {
		// Stays 0 when there is no context. As a side effect this refreshes mScreenMode and
		// mResolution, which onDraw later reads for stroke width and text size.
		int height = 0;
		Context con = getContext();
		if (con != null) {
			mScreenMode = Util.getOrientation(con);
			mResolution = Util.getSystemResolution(con);
			if (mResolution == Constants.FULL_HD) {

				if (mScreenMode != 1) {

					height = mHeight - Util.getPixelFromDP(mContext, 30);

				}else
				{
					height = mHeight - Util.getPixelFromDP(mContext, 30);
				}

				
			} else if (mResolution == Constants.HD) {
				if (mScreenMode != 1) {

					height = mHeight - Util.getPixelFromDP(mContext, 30);

				}else
				{
					height = mHeight - Util.getPixelFromDP(mContext, 30);
				}
			}
			else if (mResolution == Constants.WVGA) {
				if (mScreenMode != 1) {

					height = mHeight - Util.getPixelFromDP(mContext, 30);

				}else
				{
					height = mHeight - Util.getPixelFromDP(mContext, 30);
				}
			}
			else if (mResolution == Constants.WXGA) {
				if (mScreenMode != 1) {

					height = mHeight - Util.getPixelFromDP(mContext, 30);

				}else
				{
					height = mHeight - Util.getPixelFromDP(mContext, 30);
				}
			}
			else if (mResolution == Constants.QHD) {
				if (mScreenMode != 1) {

					height = mHeight - Util.getPixelFromDP(mContext, 30);

				}else
				{
					height = mHeight - Util.getPixelFromDP(mContext, 30);
				}
			}
			else if (mResolution == Constants.HD_CAMERA_HOR || mResolution == Constants.HD_CAMERA_VAR) {
				if (mScreenMode != 1) {

					height = mHeight - Util.getPixelFromDP(mContext, 30);

				}else
				{
					height = mHeight - Util.getPixelFromDP(mContext, 30);
				}
			}
			else if (mResolution == Constants.WSVGA_HARDKEY) {
				if (mScreenMode != 1) {

					height = mHeight - Util.getPixelFromDP(mContext, 30);

				}else
				{
					height = mHeight - Util.getPixelFromDP(mContext, 30);
				}
			}
			else {
				height = mHeight - Util.getPixelFromDP(mContext, 30);
			}
		}
		return height;
	}

	/**
	 * Half the bitmap width; it is used to center a marker on its point and to offset its label.
	 */
	private int getImgRadius(Bitmap img) {
		int radius = img.getWidth() / 2;
		return radius;
	}


	/**
	 * Margin in dp chosen by resolution and by whether the orientation equals 1. On HD, a density
	 * of exactly 2.0 gives 24dp and any other density gives 37dp. Unlisted resolutions get 0.
	 */
	private int getLeftMargin() {
		int margin = 0;
		Context con = getContext();
		DisplayMetrics dm = getResources().getDisplayMetrics(); 
		float ratio = dm.density;		
		if (con != null) {
			mScreenMode = Util.getOrientation(con);
			mResolution = Util.getSystemResolution(con);
			if (mResolution == Constants.FULL_HD) {

				if (mScreenMode != 1) {

					margin = Util.getPixelFromDP(mContext, 24);

				} else {

					margin = Util.getPixelFromDP(mContext, 26);

				}

			} else if (mResolution == Constants.HD) {
				if (mScreenMode != 1) {

					if (ratio != 2.0) {
						
						margin = Util.getPixelFromDP(mContext, 37);
					} else {
						margin = Util.getPixelFromDP(mContext, 24);
					}					

				} else {		

					if (ratio != 2.0) {

						margin = Util.getPixelFromDP(mContext, 37);
					} else {
						margin = Util.getPixelFromDP(mContext, 24);
					}

				}
			} else if (mResolution == Constants.WVGA) {
				if (mScreenMode != 1) {

					margin = Util.getPixelFromDP(mContext, 19);

				} else {
					margin = Util.getPixelFromDP(mContext, 20);
				}
			} else if (mResolution == Constants.WXGA) {
				if (mScreenMode != 1) {				

					margin = Util.getPixelFromDP(mContext, 37);					

				} else
				{
					margin = Util.getPixelFromDP(mContext, 47);
				}
			}
			else if (mResolution == Constants.QHD) {
				if (mScreenMode != 1) {					

					margin = Util.getPixelFromDP(mContext, 23);					

				} else
				{
					margin = Util.getPixelFromDP(mContext, 24);
				}
			}
			else if (mResolution == Constants.HD_CAMERA_HOR || mResolution == Constants.HD_CAMERA_VAR) {
				if (mScreenMode != 1) {     					
					
					margin = Util.getPixelFromDP(mContext, 23);						

				} else
				{
					margin = Util.getPixelFromDP(mContext, 24);
				}
			}
			else if (mResolution == Constants.WSVGA_HARDKEY) {
				if (mScreenMode != 1) {     					
					
					margin = Util.getPixelFromDP(mContext, 38);						

				} else
				{
					margin = Util.getPixelFromDP(mContext, 43);
				}
			}
			
		}
		return margin;
	}

	/**
	 * Returns Integer.MIN_VALUE for an empty array.
	 */
	private int getMaxTemp(int[] array) {
		int tempmax = Integer.MIN_VALUE;
		for (int i = 0; i < array.length; i++) {
			if (tempmax < array[i]) {
				tempmax = array[i];
			}
		}
		return tempmax;
	}

	/**
	 * Returns Integer.MAX_VALUE for an empty array.
	 */
	private int getMinTemp(int[] array) {
		int tempmin = Integer.MAX_VALUE;
		for (int i = 0; i < array.length; i++) {
			if (tempmin > array[i]) {
				tempmin = array[i];
			}
		}
		return tempmin;
	}

	/**
	 * Top offset of row 0 in dp, by resolution and orientation; unlisted resolutions get 0. This
	 * also refreshes mScreenMode and mResolution.
	 */
	private int getUpperMargin() {
		int margin = 0;
		Context con = getContext();
		if (con != null) {
			mScreenMode = Util.getOrientation(con);
			mResolution = Util.getSystemResolution(con);
			if (mResolution == Constants.FULL_HD) {

				if (mScreenMode != 1) {

					margin = Util.getPixelFromDP(mContext, 10);

				} else {

					margin = Util.getPixelFromDP(mContext, 10);

				}

			} else if (mResolution == Constants.HD) {
				if (mScreenMode != 1) {

					margin = Util.getPixelFromDP(mContext, 30);

				} else {
					margin = Util.getPixelFromDP(mContext, 50);
				}
			} else if (mResolution == Constants.WVGA) {
				if (mScreenMode != 1) {

					margin = Util.getPixelFromDP(mContext, 10);

				} else {
					margin = Util.getPixelFromDP(mContext, 12);
				}
			} else if (mResolution == Constants.WXGA) {
				if (mScreenMode != 1) {				

					margin = Util.getPixelFromDP(mContext, 30);				

				} else
				{
					margin = Util.getPixelFromDP(mContext, 50);
				}
			}
			else if (mResolution == Constants.QHD) {
				if (mScreenMode != 1) {				

					margin = Util.getPixelFromDP(mContext, 10);				

				} else
				{
					margin = Util.getPixelFromDP(mContext, 10);
				}
			}
			else if (mResolution == Constants.HD_CAMERA_HOR || mResolution == Constants.HD_CAMERA_VAR) {
				if (mScreenMode != 1) {					

					margin = Util.getPixelFromDP(mContext, 10);

				} else
				{
					margin = Util.getPixelFromDP(mContext, 10);
				}
			}
			else if (mResolution == Constants.WSVGA_HARDKEY) {
				if (mScreenMode != 1) {					

					margin = Util.getPixelFromDP(mContext, 30);

				} else
				{
					margin = Util.getPixelFromDP(mContext, 50);
				}
			}
			
		}
		return margin;
	}

	/**
	 * Returns false with both arrays still null when there is no info. The constructor ignores the
	 * result.
	 */
	private Boolean getWeekHighLowTemp() {
		if (mInfo == null)
			return false;

		// Get the high and low temps of each hour entry
		int arraySize = mInfo.getHourSize();
		if(arraySize == 0)
		{
			SLog.e("", "gWHLT arraySize = 0");
		}
		// The arrays are sized by getHourSize but filled from the getHourInfo list, so the list
		// must not be longer than that size.
		mHighTemp = new int[arraySize];
		mLowTemp = new int[arraySize];

		ArrayList<HourWeatherInfo> hourInfoList = mInfo.getHourInfo();
		if (hourInfoList == null)
			return false;

		for (int i = 0; i < hourInfoList.size(); i++) {
			HourWeatherInfo info = hourInfoList.get(i);
			// Converts from scale 1 to the user's scale. A "-" result is plotted as 0, and any
			// other non-numeric text makes Integer.valueOf throw.
			String high = Util.convertTemp(1, mCurTempScale, info.getHighTemp(), false);
			String low = Util.convertTemp(1, mCurTempScale, info.getLowTemp(), false);

			if (high.equals("-"))
				high = "0";
			if (low.equals("-"))
				low = "0";

			mHighTemp[i] = Integer.valueOf(high);
			mLowTemp[i] = Integer.valueOf(low);
		}
		return true;
	}

	private void setData() {

		// Get the number of vertical line in the graph
		mHorlabels = mHighTemp.length;
		// Get the gap of top and bottom temperature
		int gap = getMaxTemp(mHighTemp) - getMinTemp(mLowTemp);
		// If gap is 0, set it as 2, otherwise use 2 times of the gap
		// (at least 5) as the number of lines.
		int tgap = Math.abs(gap);
		tgap = tgap * 2;
		if (tgap != 0)
		{
			if (tgap <= 4)
				tgap = 5;
		}
		else
			tgap = 2;

		// Example: a highest high of 30 and a lowest low of 20 give gap 10 and 20 rows, so
		// mVerLineValues holds 21 entries. A gap of 2 gives 4, which is raised to 5. Empty arrays
		// make the subtraction wrap to 1, which also yields 5.
		mVerlabels = tgap;
		mHorLineValues = new int[mHorlabels + 1];
		mVerLineValues = new int[mVerlabels + 1];

		paint = new Paint();
		// Requests a redraw with the new sizes.
		invalidate();
	}


	// release arrays and bitmaps
	public void onClear() {

		// release int
		if (mHighTemp != null) {
			// After this the arrays and bitmaps are gone, so onDraw can only run again once they
			// are rebuilt.
			mHighTemp = null;
		}
		if (mLowTemp != null) {
			mLowTemp = null;
		}
		if (mHorLineValues != null) {
			mHorLineValues = null;
		}
		if (mVerLineValues != null) {
			mVerLineValues = null;
		}

		// release bitmap
		if (mHighTempImg != null) {
			mHighTempImg.recycle();
			mHighTempImg = null;
		}

		if (mLowTempImg != null) {
			mLowTempImg.recycle();
			mLowTempImg = null;
		}

	}
	/**
	 * Row y = i*(mGraphHeight/rows) + 2i + mUpperMargin, using integer division. Example: a height
	 * of 300 with 20 rows gives steps of 15 + 2, so mLineGap is 17. mVerlabels is at least 2, so
	 * rows 1 and 2 always exist.
	 */
	@Override
	protected void onDraw(Canvas canvas) {
		int max = mVerlabels;
		for (int i = 0; i < mVerlabels + 1; i++) {
			mVerLineValues[i] = i * (mGraphHeight / max) + (i * 2) + mUpperMargin;
		}

		mLineGap = mVerLineValues[2] - mVerLineValues[1];
		int max1 = mHorlabels;
		// Only the first mHorlabels slots are filled, so the extra last slot stays 0. Example: a
		// width of 600 with 6 hours gives x = i*102 + leftMargin.
		for (int i = 0; i < mHorlabels; i++) {
			mHorLineValues[i] = i * (mGraphWidth / max1) + i * 2 + mLeftMargin;
		}
		
		if (mHorLineValues.length > 2){
			widthGap = mHorLineValues[1] - mHorLineValues[0];
		}
		// Grid lines start at the left margin, one per column plus a closing line.
		drawBackground(canvas, paint, mLeftMargin, widthGap, mHighTemp.length);		
		
		// Uses 3px lines on most listed resolutions and 1.5dp on WVGA. Unlisted resolutions keep
		// the 0.8dp left by drawBackground.
		if (mResolution == Constants.FULL_HD) {
			paint.setStrokeWidth(3);
			
		}
		else if (mResolution == Constants.HD) {
			paint.setStrokeWidth(3);
		} else if (mResolution == Constants.WVGA) {
			paint.setStrokeWidth(Util.getPixelFromDP(mContext, 1.5f));
		} else if (mResolution == Constants.WXGA) {
			paint.setStrokeWidth(3);
		}
		else if (mResolution == Constants.QHD) {
			paint.setStrokeWidth(3);
		}
		else if (mResolution == Constants.HD_CAMERA_HOR || mResolution == Constants.HD_CAMERA_VAR) {
			paint.setStrokeWidth(3);
		}
		else if (mResolution == Constants.WSVGA_HARDKEY) {
			paint.setStrokeWidth(3);
		}

		paint.setTextAlign(Align.LEFT);
		int rval = Integer.parseInt("e8", 16);
		int gval = Integer.parseInt("5f", 16);
		int bval = Integer.parseInt("29", 16);
		// draw high temperature
		int color = Color.rgb(rval, gval, bval); // #e85f29
		paint.setColor(color);

		// Label nudges and text size depend on resolution. Resolutions without a setTextSize call
		// keep the paint's current size.
		int shiftY = 0;
		int shiftX = 0;
				
		if (mResolution == Constants.FULL_HD) {
			shiftX = 0;
			shiftY = 0;
			paint.setTextSize(Util.getPixelFromDP(mContext, 11));
		}
		else if (mResolution == Constants.HD) {
			shiftX = -3;
			shiftY = 6;
			paint.setTextSize(Util.getPixelFromDP(mContext, 14));
		} else if (mResolution == Constants.WVGA) {
			shiftX = -3;
			shiftY = 6;
			paint.setTextSize(Util.getPixelFromDP(mContext, 10));
		} else if (mResolution == Constants.WXGA) {
			shiftX = -3;
			shiftY = 6;
			paint.setTextSize(Util.getPixelFromDP(mContext, 14));
		}
		else if (mResolution == Constants.QHD) {
			shiftX = 0;
			shiftY = 0;
		}
		else if (mResolution == Constants.HD_CAMERA_HOR || mResolution == Constants.HD_CAMERA_VAR) {
			shiftX = 0;
			shiftY = 0;
		}
		else if (mResolution == Constants.WSVGA_HARDKEY) {
			shiftX = -3;
			shiftY = 6;
		}
		

		// A point's y is y(hi_line) - (temp - center)*mLineGap, so warmer hours sit higher.
		// Example: a row at y 100, center 25, temp 28 and gap 17 give y 49. The marker is drawn at
		// minus radius so it is centered there, and the label sits four radii below.
		int radius = getImgRadius(mHighTempImg);
		int hi_line = getCenterHighTempPosition(mVerLineValues, mHighTemp);
		int hi_center = getCenterTemp(mHighTemp);
		for (int i = 0; i < mHighTemp.length; i++) {
			int x = mHorLineValues[i] - radius;
			int y = mVerLineValues[hi_line] - (mHighTemp[i] - hi_center) * mLineGap
					- radius;
			canvas.drawBitmap(mHighTempImg, x, y, paint);
			int txtx = mHorLineValues[i] - radius;
			txtx = shiftX + txtx;
			int txty = mVerLineValues[hi_line] - (mHighTemp[i] - hi_center) * mLineGap
					+ (radius * 4);
			txty = shiftY + txty;
			String high = mHighTemp[i] + "";
			canvas.drawText(high, txtx, txty, paint);
			
			// Each segment joins the centers of two consecutive hourly points.
			if (i + 1 < mHighTemp.length) {
				canvas.drawLine(mHorLineValues[i], mVerLineValues[hi_line]
						- (mHighTemp[i] - hi_center) * mLineGap,
						mHorLineValues[i + 1], mVerLineValues[hi_line]
								- (mHighTemp[i + 1] - hi_center) * mLineGap,
						paint);
			}
		}

		// draw low temperature
		rval = Integer.parseInt("1b", 16);
		// Low series in #1b80ce. Its y = y(lo_line) + (center - temp)*mLineGap, so colder hours
		// sit lower. Low labels apply shiftY but not shiftX.
		gval = Integer.parseInt("80", 16);
		bval = Integer.parseInt("ce", 16);
		color = Color.rgb(rval, gval, bval);
		paint.setColor(color);
		radius = getImgRadius(mLowTempImg);
		int lo_line = getCenterLowTempPosition(mVerLineValues, mLowTemp);
		int lo_center = getCenterTemp(mLowTemp);
		for (int i = 0; i < mLowTemp.length; i++) {
			int x = mHorLineValues[i] - radius;
			int y = mVerLineValues[lo_line] + (lo_center - mLowTemp[i]) * mLineGap
					- radius;
			canvas.drawBitmap(mLowTempImg, x, y, paint);
			int txtx = mHorLineValues[i] - radius;			
			int txty = mVerLineValues[lo_line] + (lo_center - mLowTemp[i]) * mLineGap
					+ (radius * 4);
			txty = txty + shiftY;
			String low = mLowTemp[i] + "";
			canvas.drawText(low, txtx, txty, paint);
			

			if (i + 1 < mLowTemp.length) {
				canvas.drawLine(mHorLineValues[i], mVerLineValues[lo_line]
						+ (lo_center - mLowTemp[i]) * mLineGap,
						mHorLineValues[i + 1], mVerLineValues[lo_line]
								+ (lo_center - mLowTemp[i + 1]) * mLineGap,
						paint);
			}
		}

	}

	/**
	 * Runs on every size change, before the first draw after layout. It sets the sizes, margins
	 * and mResolution that onDraw depends on.
	 */
	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		mWidth = w;
		mHeight = h;
		mGraphWidth = mWidth;
		mGraphHeight = getGraphHeight();
		mLeftMargin = getLeftMargin();
		mUpperMargin = getUpperMargin();
	}
}
