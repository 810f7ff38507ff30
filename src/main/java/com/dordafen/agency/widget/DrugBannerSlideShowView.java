/*
 * Fills the frame with a ViewPager whose pages are ImageViews loaded by URL through Universal
 * Image Loader. A Runnable that reposts itself moves one page every 4 s and wraps from the last
 * page to the first. initSlideShowData replaces the URLs and restarts that timer, and detaching
 * from the window stops it.
 */
package com.dordafen.agency.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * Drug picture slideshow: a ViewPager of images that advances every few seconds.
 */
public class DrugBannerSlideShowView extends FrameLayout {
    private static final long INTERVAL = 4000;
    private final ViewPager pager;
    private final List<String> urls = new ArrayList<>();
    private final Runnable next = new Runnable() {
        @Override
        public void run() {
            // With 3 URLs on page 2, (2 + 1) % 3 = 0 scrolls back to the first page; with 0 or 1
            // URL it only reschedules.
            if (urls.size() > 1) pager.setCurrentItem((pager.getCurrentItem() + 1) % urls.size(), true);
            postDelayed(this, INTERVAL);
        }
    };

    public DrugBannerSlideShowView(Context context) {
        this(context, null);
    }

    public DrugBannerSlideShowView(Context context, AttributeSet attrs) {
        super(context, attrs);
        pager = new ViewPager(context);
        addView(pager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        pager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return urls.size();
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                // Each page object is its own ImageView, so comparing identity is enough.
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                ImageView iv = new ImageView(getContext());
                iv.setScaleType(ImageView.ScaleType.FIT_CENTER);
                ImageLoader.getInstance().displayImage(urls.get(position), iv);
                container.addView(iv);
                return iv;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                // Pages are built in instantiateItem and removed here, so a page that comes back
                // calls displayImage again.
                container.removeView((View) object);
            }
        });
    }

    /** Shows these image URLs and starts the auto-advance. */
    public void initSlideShowData(List<String> list) {
        urls.clear();
        if (list != null) urls.addAll(list);
        pager.getAdapter().notifyDataSetChanged();
        pager.setCurrentItem(0, false);
        // Removing the pending run first stops repeated calls from stacking timers and speeding up
        // the rotation.
        removeCallbacks(next);
        postDelayed(next, INTERVAL);
    }

    @Override
    protected void onDetachedFromWindow() {
        // After this the timer stays off until initSlideShowData is called again.
        removeCallbacks(next);
        super.onDetachedFromWindow();
    }
}
