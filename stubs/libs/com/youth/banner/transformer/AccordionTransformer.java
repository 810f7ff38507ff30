// Stand-in for the youth Banner library (com.youth.banner): pages fold in and out horizontally.
package com.youth.banner.transformer;

import android.view.View;

import androidx.viewpager.widget.ViewPager;

public class AccordionTransformer implements ViewPager.PageTransformer {

    @Override
    public void transformPage(View page, float position) {
        // the leaving page shrinks towards its outer edge
        page.setPivotX(position < 0 ? page.getWidth() : 0);
        page.setScaleX(Math.max(0f, position < 0 ? 1f + position : 1f - position));
    }
}
