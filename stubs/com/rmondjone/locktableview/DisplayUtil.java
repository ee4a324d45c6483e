// Stand-in for the locked table library's DisplayUtil: screen metrics the app stores, and px -> dip.
package com.rmondjone.locktableview;

import android.content.Context;

public class DisplayUtil {
    public static int screenWidthPx;
    public static int screenHightPx;
    public static float density;
    public static int densityDPI;
    public static int screenWidthDip;
    public static int screenHightDip;

    public static int px2dip(Context context, int pxValue) {
        float scale = context.getResources().getDisplayMetrics().density;
        return (int) (pxValue / scale + 0.5f);
    }
}
