/*
 * A ScrollView that passes each scroll change, as new and old x/y offsets in pixels, to one
 * optional ScrollListener.
 */
package com.dordafen.agency.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

/**
 * ScrollView that reports its scroll position to a ScrollListener.
 */
public class ObserveScrollView extends ScrollView {
    public interface ScrollListener {
        void onScrollChanged(int x, int y, int oldx, int oldy);
    }

    private ScrollListener scrollListener;

    public ObserveScrollView(Context context) {
        super(context);
    }

    public ObserveScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Only one listener is kept; setting another replaces it, and null turns reporting off.
     */
    public void setScrollListener(ScrollListener scrollListener) {
        this.scrollListener = scrollListener;
    }

    @Override
    protected void onScrollChanged(int x, int y, int oldx, int oldy) {
        super.onScrollChanged(x, y, oldx, oldy);
        // Called after super, once the new offset is in place; with no listener set the change is
        // simply dropped.
        if (scrollListener != null) scrollListener.onScrollChanged(x, y, oldx, oldy);
    }
}
