package com.dordafen.agency.utils;

import android.content.Context;

public class ScreenUtils {
    /** Screen width in px. */
    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    /** Banner height for the given width (5:2). */
    public static int getPinHuoAdProportionHeight(int width) {
        return width * 2 / 5;
    }
}
