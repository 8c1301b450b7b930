/*
 * Draws a two-line temperature graph, one line for highs and one for lows, and animates it as a
 * custom Android View. The full constructor stores the two temperature arrays and the label
 * counts. On each size change, onSizeChanged runs a fixed sequence: set up sizes and bitmaps, bind
 * the canvases, compute the grid, draw lines and dots into offscreen bitmaps, then cut the dot
 * layer into six column slices. onDraw then slides each slice down into place while fading it in,
 * and reveals the line layer from left to right. Once the reveal finishes, onDraw paints both full
 * layers.
 */
package com.sec.android.widgetapp.ap.hero.cmaweather.view;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Bitmap.Config;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Paint.Align;
import android.graphics.Paint.Style;
import android.graphics.Path;
import android.graphics.Rect;
import android.view.View;

import com.sec.android.widgetapp.ap.hero.cmaweather.R;
import com.sec.android.widgetapp.ap.hero.cmaweather.common.Constants;
import com.sec.android.widgetapp.ap.hero.cmaweather.common.Util;
import com.sec.android.widgetapp.ap.hero.cmaweather.slog.SLog;

public class LineGraphView extends View {

    Canvas cutDotCanvas;
    /**
     * Drawing targets that setClearBitMap binds to lineBitmap and dotBitmap;
     * createLineandDotBitmap renders through them, so they must be bound before it runs.
     */
    Canvas lineCanvas;
    Canvas dotCanvas;
    private Paint graphPaint;
    private Paint bitmapPaint;
    /**
     * View-sized layer holding only the connecting line segments; onDraw reveals it from left to
     * right.
     */
    private Bitmap lineBitmap;
    /**
     * View-sized layer holding the dot images and temperature labels; createViewDotImgBitmap cuts
     * a horizontal strip of it into the six dotImg slices.
     */
    private Bitmap dotBitmap;
    private Bitmap highTempImg;
    private Bitmap lowTempImg;
    /**
     * Blank view-sized bitmap that setClearBitMap draws onto each canvas before rebinding it.
     */
    private Bitmap backgroundTempImg;
    /**
     * Column slices of dotBitmap, each mIntervel wide; slice k is drawn at x = k * mIntervel.
     */
    private Bitmap dotImg_0;
    private Bitmap dotImg_1;
    private Bitmap dotImg_2;
    private Bitmap dotImg_3;
    private Bitmap dotImg_4;
    private Bitmap dotImg_5;

    /**
     * Fade value per slice: the pixels a slice still has to fall when dotHeightStart is non-zero,
     * otherwise a counter that starts at 10 and drops by one each frame.
     */
    private int[] alphaValue;
    /**
     * Current top y of each slice; it grows by one pixel per frame until it reaches
     * dotHeightStart.
     */
    private int[] dotMoveY;
    /**
     * Width in pixels of lineBitmap shown so far; it starts at 1.
     */
    private int lineMoveX;
    private int mHorlabels;
    private int mVerlabels;
    private int mMaxWidth;
    private int mMaxHeight;
    /**
     * Slice width, also the x step between slices: view width / 6.
     */
    private int mIntervel;
    /**
     * X of each day's point, filled for indices 0 to mHorlabels - 1.
     */
    private int[] mHorLineValues;
    /**
     * Y of each grid row, mVerlabels + 1 entries starting at 0.
     */
    private int[] mVerLineValues;
    private int[] mHighTemp;
    private int[] mLowTemp;
    private float mLineStart;
    private float mTextSize;
    private float mLineSize;
    /**
     * Pixels per degree: a change of one degree moves a point by exactly one grid row.
     */
    private int mLineGap;
    private int mResolution;
    /**
     * Used as the height of the strip cut from dotBitmap, not as its bottom coordinate.
     */
    private int dotHeightEnd;
    /**
     * Top row of that strip; it is also the final y of every slice, so the slices line up with the
     * full dotBitmap drawn at the end.
     */
    private int dotHeightStart;

    private int tempScale;
    /**
     * Set after onDraw applies the slices' starting offset, so the offset is applied once; onClear
     * resets it.
     */
    Boolean setflag = false;
    /**
     * Set when the line reveal completes; from then on onDraw only paints the two full layers.
     */
    Boolean drewflag = false;
    /**
     * Opens the line reveal once the gate for slice 3 has passed.
     */
    Boolean Lineflag = false;
    /**
     * True from the first animated frame until the frame in which drewflag is seen.
     */
    public Boolean checkNowDrawing = false;

    /**
     * Integer midpoint of the two values Util returns for the array, truncated, e.g. 30 and 21
     * give 25.
     */
    public int getCenterTemp(int[] mdata) {
        return (Util.getMaxTemp(mdata) + Util.getMinTemp(mdata)) / 2;
    }

    public int getImgRadius(Bitmap img) {
        return img.getWidth() / 2;
    }

    /**
     * Picks the grid row index used as the y of the highs' midpoint. Each high is plotted at that
     * row's y minus (temp - centre) * mLineGap. Returns 0 when no row qualifies.
     */
    public int getCenterHighTempPosition(int mVerLineValues[], int mdata[]) {
        int value = 0;
        // reference point slightly below the top grid line
        int check_value = mVerLineValues[0] + 20;
        int center_temp = getCenterTemp(mdata);
        int max_temp = Util.getMaxTemp(mdata);

        for (int i = 1; i < mVerLineValues.length; i++) {
            // The first row deep enough that the top point stays at least 20 px below row 0. E.g.
            // rows 0,47,94,...,282 with gap 47 and a max of 5 above centre: the threshold is 20 +
            // 235 = 255, so row 6 (282) is chosen and the top point lands at 47.
            if (mVerLineValues[i] > check_value + ((max_temp - center_temp) * mLineGap)) {
                value = i;
                break;
            }
        }
        return value;
    }

    /**
     * Picks the grid row index for the lows' midpoint. First it finds the lowest row that clears
     * the bottom margin, then the row high enough that the coldest point, plotted (centre - min) *
     * mLineGap below it, stays above that lowest row.
     */
    public int getCenterLowTempPosition(int mVerLineValues[], int mdata[]) {

        int value = 0;
        int check_value = mMaxHeight;
        int lowTemp_center = 0;
        int spotNum = 0;
        int img_radius = getImgRadius(lowTempImg);

        for (int i = 0; i < mVerLineValues.length; i++) {
            // Margin of four dot radii from the bottom. E.g. height 457, radius 10: the cut-off is
            // 417, row 9 (423) exceeds it, so row 8 (376) becomes the limit.
            if (mVerLineValues[i] > (check_value - (img_radius * 4))) {
                lowTemp_center = mVerLineValues[i - 1];
                spotNum = i - 1;
                break;
            }
        }

        int min_temp = Util.getMinTemp(mdata);
        int center_temp = getCenterTemp(mdata);
        // Scans upward for a row strictly above the limit minus the spread. E.g. a spread of 4
        // with gap 47 needs a row below 188, so row 3 (141) is chosen and the coldest point lands
        // at 329.
        for (int i = spotNum; i > 0; i--) {
            if (mVerLineValues[i] < lowTemp_center - ((center_temp - min_temp) * mLineGap)) {
                value = i;
                break;
            }
        }
        return value;
    }

    public Boolean getNowDrawing() {
        return checkNowDrawing;
    }

    /**
     * True when at least one slice exists; onDraw animates only in that case.
     */
    private boolean checkBitMapArrays() {
        return (dotImg_0 != null || dotImg_1 != null || dotImg_2 != null
                || dotImg_3 != null || dotImg_4 != null || dotImg_5 != null) ? true : false;
    }

    /**
     * Initialize instance of Class
     * */
    private void setLineGraphViewInit() {
        // Half a column width, computed before the size fallback below. With a zero width it
        // becomes 0 and the 83 default applies. E.g. 994 / 6 = 165, / 2 = 82.
        mLineStart = (mMaxWidth / mHorlabels) / 2;

        mTextSize = this.mContext.getResources().getDimension(R.dimen.line_graph_text_size);
        mLineSize = this.mContext.getResources().getDimension(R.dimen.line_graph_line_size);

        // Non-positive dimension resources are replaced by fixed pixel defaults.
        if (mTextSize <= 0) {
            SLog.d("", "Don`t get Ts");
            mTextSize = 42;
        }
        if (mLineSize <= 0) {
            SLog.d("", "Don`t get Ls");
            mLineSize = 6;
        }
        if (mLineStart <= 0) {
            SLog.d("", "Don`t get Hs");
            mLineStart = 83;
        }
        SLog.d("", "Ts = " + mTextSize + ", Ls = " + mLineSize + ", Hs = " + mLineStart);

        /* Fall back to a default size when the view has no size yet */
        if (mMaxWidth <= 0 || mMaxHeight <= 0) {
            SLog.d("", "Don`t get width or height size!!");
            // Both dimensions are replaced even when only one is non-positive, and the values
            // depend only on orientation.
            int orientationMode = Util.getOrientation(mContext);
            if (orientationMode != Configuration.ORIENTATION_PORTRAIT) {
                //landscape
                mMaxWidth = 994;
                mMaxHeight = 463;
            } else {
                //portrait
                mMaxWidth = 994;
                mMaxHeight = 457;
            }
        }

        // Resets the animation state so that every size change replays the animation from the
        // start.
        mIntervel = 0;
        lineMoveX = 1;
        for (int i = 0; i < dotMoveY.length; i++) {
            dotMoveY[i] = 0;
        }
        for (int i = 0; i < alphaValue.length; i++) {
            alphaValue[i] = 10;
        }

        highTempImg = BitmapFactory.decodeResource(getResources(), R.drawable.weather_graph_high_tem);
        lowTempImg = BitmapFactory.decodeResource(getResources(), R.drawable.weather_graph_low_tem);

        // Bitmap.createBitmap rejects a non-positive width or height; the fallback above keeps
        // both positive.
        backgroundTempImg = Bitmap.createBitmap(mMaxWidth, mMaxHeight, Config.ARGB_8888);
        lineBitmap = Bitmap.createBitmap(mMaxWidth, mMaxHeight, Config.ARGB_8888);
        dotBitmap = Bitmap.createBitmap(mMaxWidth, mMaxHeight, Config.ARGB_8888);
    }

    /**
     * Shifts a column's x by a fixed amount per resolution constant, plus a term that grows with
     * the column index (passed in as verGap).
     */
    private int getLineHorPointValue(int i, int verGap) {
        int result = 0;

        // per-resolution (total pixel count) correction of the horizontal point
        switch (mResolution) {
        case Constants.HD:
            result = i - 7;
            if (verGap >= 1) {
                result += verGap * 2;
            }
            break;
        case Constants.WVGA:
            result = i + 3;
            if (verGap >= 1) {
                result -= verGap * 2;
            }
            break;
        case Constants.HD_CAMERA_VAR:
        case Constants.HD_CAMERA_HOR:
            result = i + 1;
            if (verGap >= 1) {
                result -= verGap * 2;
            }
            break;
        case Constants.QHD:
            result = i - 3;
            break;
        case Constants.WSVGA_VAR:
        case Constants.WSVGA_HOR:
            // E.g. column 4 on WSVGA: i - 11 + 8 + 2 = i - 1; columns 1 and 2 add 2 * verGap + 1
            // instead.
            result = i - 11;
            if (verGap < 3) {
                if (verGap >= 1) {
                    result += verGap * 2;
                    result++;
                }
            } else {
                result += verGap * 2;
                result += 2;
            }

            break;
        // E.g. default resolution, column 1 at raw x 249: 249 - 7 + 1 = 243.
        default:
            result = i - 7;
            if (verGap >= 1) {
                result += verGap;
            }
            break;
        }

        return result;
    }

    /**
     * Compute the positions of the vertical and horizontal grid lines
     * */
    private void getLineValues(int start, int width, int height) {
        // These settings are overwritten later, because createLineandDotBitmap resets graphPaint
        // for every point.
        graphPaint.setStrokeWidth(3);
        graphPaint.setTextAlign(Align.LEFT);

        int verBound = mVerlabels;

        // Rows are spaced height / mVerlabels plus 2 px each. E.g. height 457 with 10 labels gives
        // 45, so the rows are 0, 47, 94, and so on.
        int verticalLabelsHeight = height / verBound;
        for (int verGap = 0; verGap < mVerlabels + 1; verGap++) {
            int value = (verGap * verticalLabelsHeight) + (verGap * 2);
            mVerLineValues[verGap] = value;
        }
        // Reads index 2, so mVerlabels must be at least 2.
        mLineGap = mVerLineValues[2] - mVerLineValues[1];

        int horizontalLabelsWidth = 0;

        // E.g. width 994 with 6 labels gives 165; column k starts at start + 167k before the
        // per-resolution correction.
        horizontalLabelsWidth = width / mHorlabels;

        for (int horGap = 0; horGap < mHorlabels; horGap++) {
            int value = getLineHorPointValue(start + (horizontalLabelsWidth * horGap + (horGap * 2)), horGap);
            mHorLineValues[horGap] = value;
        }
    }

    /**
     * Draw the high and low temperature lines and dots into their bitmaps
     * */
    private void createLineandDotBitmap() {

        // Renders the highs first, then the lows. For each, it draws dot images and labels into
        // dotBitmap and segments between neighbouring points into lineBitmap. It indexes
        // mHorLineValues by day, so neither temperature array may be longer than that array.
        int imgRadius = getImgRadius(highTempImg);
        int highCenter = getCenterHighTempPosition(mVerLineValues, mHighTemp);
        int centerValue = getCenterTemp(mHighTemp);
        int text_y_position = getTextTemp_Y_Position(imgRadius);

        // A high's y is the centre row minus (temp - centre) * mLineGap, so warmer days sit
        // higher.
        for (int i = 0; i < mHighTemp.length; i++) {
            // The reset returns the style to fill for the dot and text; STROKE is set only just
            // before the path is drawn.
            graphPaint.reset();
            graphPaint.setColor(Color.RED); // setColor
            graphPaint.setStrokeWidth(mLineSize); // setLineSize
            graphPaint.setTextSize(mTextSize); // setTextSize
            graphPaint.setAntiAlias(true);

            int tempNum = mHighTemp[i];

            int text_x_position = getTextTemp_X_Position(tempNum);

            dotCanvas.drawBitmap(highTempImg, mHorLineValues[i] - imgRadius,
                    mVerLineValues[highCenter] - (mHighTemp[i] - centerValue) * mLineGap - imgRadius, graphPaint);
            // The label baseline sits text_y_position below the point, shifted left by
            // getTextTemp_X_Position for wider numbers.
            dotCanvas.drawText(String.valueOf(tempNum), mHorLineValues[i] - imgRadius + (text_x_position),
                    mVerLineValues[highCenter] - (mHighTemp[i] - centerValue) * mLineGap + (text_y_position), graphPaint);

            // The last day has no following point, so no segment starts there.
            if (i + 1 < mHighTemp.length) {
                graphPaint.setStyle(Style.STROKE);
                Path p = new Path();
                p.reset();
                p.moveTo(mHorLineValues[i], mVerLineValues[highCenter] - (mHighTemp[i] - centerValue) * mLineGap);
                p.lineTo(mHorLineValues[i + 1], mVerLineValues[highCenter] - (mHighTemp[i + 1] - centerValue) * mLineGap);

                lineCanvas.drawPath(p, graphPaint);
            }
        }

        imgRadius = getImgRadius(lowTempImg);
        // The lows use their own centre row, centre temperature and dot radius.
        int lowCenter = getCenterLowTempPosition(mVerLineValues, mLowTemp);
        centerValue = getCenterTemp(mLowTemp);
        text_y_position = getTextTemp_Y_Position(imgRadius);

        for (int i = 0; i < mLowTemp.length; i++) {
            graphPaint.reset();
            graphPaint.setColor(Color.BLUE);
            graphPaint.setStrokeWidth(mLineSize);
            graphPaint.setTextSize(mTextSize);
            graphPaint.setAntiAlias(true);

            int tempNum = mLowTemp[i];

            int text_x_position = getTextTemp_X_Position(tempNum);

            // Same mapping as the highs, written as centre row plus (centre - temp) * mLineGap.
            dotCanvas.drawBitmap(lowTempImg, mHorLineValues[i] - imgRadius,
                    mVerLineValues[lowCenter] + (centerValue - mLowTemp[i]) * mLineGap - imgRadius, graphPaint);
            dotCanvas.drawText(String.valueOf(tempNum), mHorLineValues[i] - imgRadius + (text_x_position),
                    (mVerLineValues[lowCenter] + (centerValue - mLowTemp[i]) * mLineGap) + (text_y_position), graphPaint);

            if (i + 1 < mLowTemp.length) {
                graphPaint.setStyle(Style.STROKE);
                Path p = new Path();
                p.reset();
                p.moveTo(mHorLineValues[i], mVerLineValues[lowCenter] + (centerValue - mLowTemp[i]) * mLineGap);
                p.lineTo(mHorLineValues[i + 1], mVerLineValues[lowCenter] + (centerValue - mLowTemp[i + 1]) * mLineGap);

                lineCanvas.drawPath(p, graphPaint);
            }
        }
        // Rebinds the canvases to the same layers they were already bound to by setClearBitMap.
        lineCanvas.setBitmap(lineBitmap);
        dotCanvas.setBitmap(dotBitmap);
    }

    /**
     * Shifts a label left according to its character count. WVGA uses -6 for three characters
     * (e.g. 100 or -10) and -2 for two (e.g. 10 or -5); QHD uses -8 and -4. Other resolutions use
     * 0.
     */
    public int getTextTemp_X_Position(int tempNum) {
        int result = 0;
        switch (mResolution) {
        case Constants.WVGA:
            if (tempNum >= 100 || tempNum <= -10) {
                result = -6;
            } else {
                if (tempNum >= 10 || tempNum <= -1) {
                    result = -2;
                }
            }
            break;
        case Constants.QHD:
            if (tempNum >= 100 || tempNum <= -10) {
                result = -8;
            } else {
                if (tempNum >= 10 || tempNum <= -1) {
                    result = -4;
                }
            }
            break;
        default:
            result = 0;
            break;
        }
        return result;
    }

    /**
     * Label baseline offset below the point. E.g. radius 12 gives 48 by default and 38 on WVGA.
     */
    public int getTextTemp_Y_Position(int imgRadius) {
        int result = 0;
        switch (mResolution) {
        case Constants.WVGA:
            result = imgRadius * 3 + 2;
            break;
        default:
            result = imgRadius * 4;
            break;

        }
        return result;
    }

    /**
     * Cut the dot bitmap into six column images
     * */
    private void createViewDotImgBitmap() {

        // Works out the vertical strip of dotBitmap that holds every dot and label, then cuts it
        // into six equal columns. It repeats the centre calculations from createLineandDotBitmap
        // so the bounds match what was drawn.
        int imgRadius = getImgRadius(highTempImg);
        int highCenter = getCenterHighTempPosition(mVerLineValues, mHighTemp);
        int centerValue = getCenterTemp(mHighTemp);

        int lowImgRadius = getImgRadius(lowTempImg);
        int lowCenter = getCenterLowTempPosition(mVerLineValues, mLowTemp);
        int lowCenterValue = getCenterTemp(mLowTemp);

        // Top of the warmest high's dot, less one extra radius of margin.
        dotHeightStart = mVerLineValues[highCenter] - imgRadius * 2
                - (Util.getMaxTemp(mHighTemp) - centerValue) * mLineGap;

        // Bottom of the coldest low's label area: its point plus four radii.
        dotHeightEnd = mVerLineValues[lowCenter] + lowImgRadius * 4
                + (lowCenterValue - Util.getMinTemp(mLowTemp)) * mLineGap;

        if (dotBitmap != null) {
            // Clamps so that the strip, which starts at dotHeightStart and is dotHeightEnd tall,
            // fits in the bitmap. E.g. height 457, start 30, end 440: 470 > 457, so the start
            // becomes 17.
            if (dotHeightEnd > dotBitmap.getHeight()) {
                dotHeightEnd = mMaxHeight;
            }
            if (dotHeightStart + dotHeightEnd > dotBitmap.getHeight()) {
                dotHeightStart = dotBitmap.getHeight() - dotHeightEnd;
            }
            if (dotHeightStart <= 0) {
                dotHeightStart = 0;
            }
            // E.g. width 994 gives 165; the six slices cover 990 px, and the rightmost 4 columns
            // are left out.
            mIntervel = dotBitmap.getWidth() / 6;

            // Intermediate strip that the six slices are cut from.
            Bitmap cutter = Bitmap.createBitmap(dotBitmap, 0, dotHeightStart, dotBitmap.getWidth(), dotHeightEnd);

            dotImg_0 = Bitmap.createBitmap(cutter, 0, 0, mIntervel, cutter.getHeight());
            dotImg_1 = Bitmap.createBitmap(cutter, mIntervel, 0, mIntervel, cutter.getHeight());
            dotImg_2 = Bitmap.createBitmap(cutter, (2 * mIntervel), 0, mIntervel, cutter.getHeight());
            dotImg_3 = Bitmap.createBitmap(cutter, (3 * mIntervel), 0, mIntervel, cutter.getHeight());
            dotImg_4 = Bitmap.createBitmap(cutter, (4 * mIntervel), 0, mIntervel, cutter.getHeight());
            dotImg_5 = Bitmap.createBitmap(cutter, (5 * mIntervel), 0, mIntervel, cutter.getHeight());

            // The strip is recycled once all six slices have been taken from it.
            if (cutter != null) {
                cutter.recycle();
            }

        }
    }

    /**
     * Creates the graph for the given high and low temperatures
     * */
    public LineGraphView(Context context, int[] htData, int[] ltData, int horlabels, int verlabels, int tempScale) {
        // Only stores the data and allocates helpers; sizes, bitmaps and the grid wait for
        // onSizeChanged.
        super(context);
        mContext = context;
        lineCanvas = new Canvas();
        dotCanvas = new Canvas();
        cutDotCanvas = new Canvas();
        graphPaint = new Paint();
        bitmapPaint = new Paint();
        // Six entries, one per slice.
        dotMoveY = new int[6];
        alphaValue = new int[6];

        // A null array leaves its field null.
        if (htData != null) {
            mHighTemp = htData;
        }
        if (ltData != null) {
            mLowTemp = ltData;
        }
        mHorlabels = horlabels;
        mVerlabels = verlabels;
        this.tempScale = tempScale;
        // These arrays being non-null is what lets onSizeChanged build the graph.
        mHorLineValues = new int[mHorlabels + 1];
        mVerLineValues = new int[mVerlabels + 1];

        // Matched against the Constants cases in the position helpers.
        mResolution = Util.getSystemResolution(mContext);
    }

    /**
     * Leaves the grid arrays null, so onSizeChanged builds nothing and onDraw draws nothing.
     */
    public LineGraphView(Context context) {
        super(context);
        mContext = context;
    }

    /**
     * Draws backgroundTempImg onto whatever each existing canvas targets, then binds the canvases
     * to the current lineBitmap and dotBitmap. It must run after setLineGraphViewInit creates
     * those bitmaps and before createLineandDotBitmap draws into them.
     */
    public void setClearBitMap() {

        if (lineCanvas == null) {
            lineCanvas = new Canvas();
        } else {
            lineCanvas.drawBitmap(backgroundTempImg, 0, 0, null);
        }
        lineCanvas.setBitmap(lineBitmap);
        if (dotCanvas == null) {
            dotCanvas = new Canvas();
        } else {
            dotCanvas.drawBitmap(backgroundTempImg, 0, 0, null);
        }
        dotCanvas.setBitmap(dotBitmap);
    }

    /**
     * Set to true on the first animated frame and back to false once the finished layers are
     * drawn.
     */
    public void setNowDrawing(Boolean isDraw) {
        checkNowDrawing = isDraw;
    }

    /**
     * Animates the dots and lines, then draws the finished graph
     * */
    @Override
    protected void onDraw(Canvas canvas) {

        // Nothing is drawn until createViewDotImgBitmap has produced slices.
        if (checkBitMapArrays()) {

            if (!drewflag) {
                setNowDrawing(true);

                // The slices' resting y, equal to the strip's top row.
                int highLineY = dotHeightStart;

                // Speed factor of one tenth of highLineY, at least 2. E.g. 60 gives 6 and hl_v =
                // 96.
                int moveVal = highLineY / 10;
                int limitVal = 30;
                int divideAlpha = 16;

                if (moveVal <= 1) {
                    moveVal = 2;
                }

                int dividenum = moveVal;
                int hl_v = dividenum * divideAlpha;
                int hl_v1 = dividenum * divideAlpha;
                // Runs once per setflag cycle. When there is room above the strip, every slice
                // starts hl_v px higher, e.g. 60 - 96 = -36, and falls one pixel per frame.
                if (!setflag) {
                    SLog.d("", "od mw = " + mMaxWidth + ", gw = " + getWidth());
                    SLog.d("", "od mh = " + mMaxHeight + ", gh = " + getHeight());

                    SLog.d("", "speed = " + moveVal);
                    if ((highLineY > (highTempImg.getHeight() + mLineSize))) {
                        for (int dot_y = 0; dot_y < dotMoveY.length; dot_y++) {
                            dotMoveY[dot_y] = highLineY - hl_v1;
                        }
                    }
                    setflag = true;
                }
                if (lineBitmap != null) {

                    // Draws only the columns revealed so far, through identical source and
                    // destination rectangles.
                    if (Lineflag) {
                        int lineBHeight = lineBitmap.getHeight();

                        // The reveal finishes once lineMoveX reaches the bitmap width, and
                        // drewflag then ends the animation.
                        if (lineMoveX >= lineBitmap.getWidth()) {
                            canvas.drawBitmap(lineBitmap, 0, 0, null);
                            SLog.d("", " lgf_s_t!");
                            drewflag = true;
                        } else {
                            canvas.drawBitmap(lineBitmap, new Rect(0, 0, lineMoveX, lineBHeight), new Rect(0, 0, lineMoveX,
                                    lineBHeight),
                                    null);
                            // The reveal advances limitVal / moveVal pixels per frame in integer
                            // steps, at least one, e.g. 30 / 2 = 15.
                            lineMoveX = lineMoveX + Math.max(1, limitVal / moveVal);
                        }
                    }
                }
                // With a non-zero resting y, alpha tracks the remaining distance; otherwise the
                // countdown from 10 drives the fade in place.
                if (highLineY != 0) {
                    alphaValue[0] = highLineY - dotMoveY[0];
                } else {
                    alphaValue[0] = alphaValue[0] - 1;
                }
                // Opacity is 255 / (2 * alpha), so a slice becomes more opaque as it nears rest.
                // E.g. distance 96 gives 1, distance 1 gives 127, and at 0 it is drawn with no
                // paint, fully opaque.
                if (alphaValue[0] * 2 > 0) {
                    bitmapPaint.setAlpha(255 / (alphaValue[0] * 2));
                    canvas.drawBitmap(dotImg_0, 0, dotMoveY[0], bitmapPaint);
                } else {
                    canvas.drawBitmap(dotImg_0, 0, dotMoveY[0], null);
                }
                // Moves one pixel per frame and stops at the resting y.
                if (dotMoveY[0] < highLineY) {
                    dotMoveY[0] = dotMoveY[0] + 1;
                }
                // Gate for the next slice, by integer division with hl_v. E.g. 60 / 96 and -36 /
                // 96 both truncate to 0, so the gate passes.
                if ((highLineY / hl_v <= dotMoveY[0] / hl_v)) {

                    if (highLineY != 0) {
                        alphaValue[1] = highLineY - dotMoveY[1];
                    } else {
                        alphaValue[1] = alphaValue[1] - 1;
                    }
                    if (alphaValue[1] * 2 > 0) {
                        bitmapPaint.setAlpha(255 / (alphaValue[1] * 2));
                        canvas.drawBitmap(dotImg_1, mIntervel, dotMoveY[1], bitmapPaint);
                    } else {
                        canvas.drawBitmap(dotImg_1, mIntervel, dotMoveY[1], null);
                    }
                    if (dotMoveY[1] < highLineY) {
                        dotMoveY[1] = dotMoveY[1] + 1;
                    }
                }
                if ((highLineY / hl_v <= dotMoveY[1] / hl_v)) {

                    if (highLineY != 0) {
                        alphaValue[2] = highLineY - dotMoveY[2];
                    } else {
                        alphaValue[2] = alphaValue[2] - 1;
                    }
                    if (alphaValue[2] * 2 > 0) {
                        bitmapPaint.setAlpha(255 / (alphaValue[2] * 2));
                        canvas.drawBitmap(dotImg_2, (2 * mIntervel), dotMoveY[2], bitmapPaint);
                    } else {
                        canvas.drawBitmap(dotImg_2, (2 * mIntervel), dotMoveY[2], null);
                    }
                    if (dotMoveY[2] < highLineY) {
                        dotMoveY[2] = dotMoveY[2] + 1;
                    }
                }
                if ((highLineY / hl_v <= dotMoveY[2] / hl_v)) {
                    if (highLineY != 0) {
                        alphaValue[3] = highLineY - dotMoveY[3];
                    } else {
                        alphaValue[3] = alphaValue[3] - 1;
                    }
                    if (alphaValue[3] * 2 > 0) {
                        bitmapPaint.setAlpha(255 / (alphaValue[3] * 2));
                        canvas.drawBitmap(dotImg_3, (3 * mIntervel), dotMoveY[3], bitmapPaint);
                    } else {
                        canvas.drawBitmap(dotImg_3, (3 * mIntervel), dotMoveY[3], null);
                    }
                    if (dotMoveY[3] < highLineY) {
                        dotMoveY[3] = dotMoveY[3] + 1;
                    }
                    // Once this gate has passed, the next frame begins the line reveal.
                    Lineflag = true;
                }
                if ((highLineY / hl_v <= dotMoveY[3] / hl_v)) {

                    if (highLineY != 0) {
                        alphaValue[4] = highLineY - dotMoveY[4];
                    } else {
                        alphaValue[4] = alphaValue[4] - 1;
                    }
                    if (alphaValue[4] * 2 > 0) {
                        bitmapPaint.setAlpha(255 / (alphaValue[4] * 2));
                        canvas.drawBitmap(dotImg_4, (4 * mIntervel), dotMoveY[4], bitmapPaint);
                    } else {
                        canvas.drawBitmap(dotImg_4, (4 * mIntervel), dotMoveY[4], null);
                    }
                    if (dotMoveY[4] < highLineY) {
                        dotMoveY[4] = dotMoveY[4] + 1;
                    }
                }

                if ((highLineY / hl_v <= dotMoveY[4] / hl_v)) {

                    if (highLineY != 0) {
                        alphaValue[5] = highLineY - dotMoveY[5];
                    } else {
                        alphaValue[5] = alphaValue[5] - 1;
                    }
                    if (alphaValue[5] * 2 > 0) {
                        bitmapPaint.setAlpha(255 / (alphaValue[5] * 2));
                        canvas.drawBitmap(dotImg_5, (5 * mIntervel), dotMoveY[5], bitmapPaint);
                    } else {
                        canvas.drawBitmap(dotImg_5, (5 * mIntervel), dotMoveY[5], null);
                    }
                    if (dotMoveY[5] < highLineY) {
                        dotMoveY[5] = dotMoveY[5] + 1;
                    }
                }

            }
            // In the frame where the reveal completes, the full layers are painted over that
            // frame's partial drawing.
            if (drewflag) {
                SLog.d("", " lgf_d_t!");
                setNowDrawing(false);
                if (lineBitmap != null) {
                    canvas.drawBitmap(lineBitmap, 0, 0, null);
                }
                if (dotBitmap != null) {
                    canvas.drawBitmap(dotBitmap, 0, 0, null);
                }
            } else {
                // Asks for another frame until the reveal is done.
                invalidate();
            }
        }
    }

    /**
     * Rebuilds the whole graph for the new size, in a fixed order: init, bind canvases, grid
     * values, drawing, slicing.
     */
    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        mMaxWidth = w;
        mMaxHeight = h;
        // Negative sizes become 0, which makes setLineGraphViewInit fall back to its default size.
        if (mMaxWidth <= 0) {
            mMaxWidth = 0;
        }
        if (mMaxHeight <= 0) {
            mMaxHeight = 0;
        }

        // Skipped after onClear or when the one-argument constructor was used, because the grid
        // arrays are null.
        if (mHorLineValues != null && mVerLineValues != null) {
            setLineGraphViewInit();
            if (lineBitmap != null) {
                setClearBitMap();
            }
            getLineValues((int) mLineStart, mMaxWidth, mMaxHeight);
            if (lineBitmap != null) {
                createLineandDotBitmap();
            }
            createViewDotImgBitmap();
        }
    }

    /**
     * Drops the data arrays and canvases and recycles every bitmap, after which onSizeChanged and
     * onDraw do nothing.
     */
    public void onClear() {
        if (mHighTemp != null) {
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
        if (highTempImg != null) {
            highTempImg.recycle();
            highTempImg = null;
        }
        if (lowTempImg != null) {
            lowTempImg.recycle();
            lowTempImg = null;
        }
        if (backgroundTempImg != null) {
            backgroundTempImg.recycle();
            backgroundTempImg = null;
        }
        if (lineBitmap != null) {
            lineBitmap.recycle();
            lineBitmap = null;
        }
        if (dotBitmap != null) {
            dotBitmap.recycle();
            dotBitmap = null;
        }
        if (dotImg_0 != null) {
            dotImg_0.recycle();
            dotImg_0 = null;
        }
        if (dotImg_1 != null) {
            dotImg_1.recycle();
            dotImg_1 = null;
        }
        if (dotImg_2 != null) {
            dotImg_2.recycle();
            dotImg_2 = null;
        }
        if (dotImg_3 != null) {
            dotImg_3.recycle();
            dotImg_3 = null;
        }
        if (dotImg_4 != null) {
            dotImg_4.recycle();
            dotImg_4 = null;
        }
        if (dotImg_5 != null) {
            dotImg_5.recycle();
            dotImg_5 = null;
        }
        if (cutDotCanvas != null) {
            cutDotCanvas = null;
        }
        if (lineCanvas != null) {
            lineCanvas = null;
        }
        if (dotCanvas != null) {
            dotCanvas = null;
        }
        // Only these two flags are reset here; drewflag, Lineflag and the step counters keep their
        // values.
        setflag = false;
        checkNowDrawing = false;
    }

}
