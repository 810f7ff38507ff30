/*
 * A ViewPager page transformer that makes no change to any page, so pages slide with the pager's
 * default motion.
 */
package com.dordafen.agency.act.common;

import android.view.View;

import androidx.viewpager.widget.ViewPager;

/**
 * 功能: 自定义pageTransformer，不对页面做变换
 */

public class DepthPageTransformer implements ViewPager.PageTransformer {

    private static final float MIN_SCALE = 0.75f;

    @Override
    public void transformPage(View view, float position) {
        int pageWidth = view.getWidth();
    }
}
