/*
 * Derives font sizes and top offsets for ad text from a height or the screen size. Each result is
 * a fixed base plus an increment computed with integer division.
 */
package com.sec.android.ad.util;

import android.content.Context;
import android.util.DisplayMetrics;

public final class AdTextStyle {
    private static final int DEFAULT_FONT_SIZE = 14;
    private static final int DEFAULT_TOP = 10;

    private static final int DEFAULT_HEIGHT = 48;

    private static final int FONT_SIZE_DIVIDE = 4;
    private static final int TOP_DIVIDE = 3;

    private static final int FONT_SIZE_TEXTVIEW_DIVIDE = 10;
    
    public static int calcFontSizeTextView(int height, float density) {
        int addFontSize = 0;
        int diff = 0;
        
        diff = height - DEFAULT_HEIGHT;
        
        // Integer division truncates toward zero, so heights below 48 shrink the size: height 68
        // adds 2, height 28 subtracts 2.
        addFontSize = diff / FONT_SIZE_TEXTVIEW_DIVIDE;
        
        // Densities above 1.5 subtract 4 and exactly 1.0 adds 2. For example, height 68 at density
        // 2.0 gives 14 + 2 - 4 = 12, while 1.5 leaves the increment unchanged.
        if (density > 1.5) {
            addFontSize = addFontSize -4;
        } else if (density == 1.0) {
            addFontSize = addFontSize +2;
        }
        
        return DEFAULT_FONT_SIZE + addFontSize;
    }
    
    public static int calcFontSize(int height) {
        int addFontSize = 0;
        int diff = 0;

        // There are three bands. Above 48 and below 100 scales by a quarter (height 80 gives 14 +
        // 8 = 22), 100 or more is fixed at 30, and 48 or less stays at 14.
        if (DEFAULT_HEIGHT < height && 100 > height) {
            diff = height - DEFAULT_HEIGHT;
            addFontSize = diff / FONT_SIZE_DIVIDE;
        } else if (100 <= height) {
            addFontSize = 16;
        } else {
            addFontSize = 0;
        }

        return DEFAULT_FONT_SIZE + addFontSize;
    }

    public static int calcTop(int height) {
        int addTop = 0;
        int diff = 0;

        // Uses the same bands as calcFontSize but divides by three: height 78 gives 10 + 10 = 20,
        // and 100 or more gives 30.
        if (DEFAULT_HEIGHT < height && 100 > height) {
            diff = height - DEFAULT_HEIGHT;
            addTop = diff / TOP_DIVIDE;
        } else if (100 <= height) {
            addTop = 20;
        } else {
            addTop = 0;
        }

        return DEFAULT_TOP + addTop;
    }
    
    public static int calcVideoTextSize (Context context){
        DisplayMetrics disp = context.getResources().getDisplayMetrics();
        int tempwidth = disp.widthPixels;
        int tempheight = disp.heightPixels;
        float density = disp.density;
        // Uses the shorter screen side, so the result does not depend on orientation. For example,
        // 1080 px at density 3.0 gives (1080 - 320) / 3 = 253, then 253 / 54 = 4, so the size is
        // 18.
        int tempHeight = tempwidth > tempheight ? tempheight : tempwidth;
        
        tempHeight = tempHeight - 320;
        tempHeight = (int)(tempHeight/density) ;
        tempHeight = tempHeight / 54 ;
    	
        return tempHeight+14 ;
    }
}
