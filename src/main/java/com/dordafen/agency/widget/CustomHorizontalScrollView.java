/*
 * A HorizontalScrollView that passes every scroll change to one optional listener. It passes
 * itself along, so one listener attached to several views can tell which view moved.
 */
package com.dordafen.agency.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.HorizontalScrollView;

/**
 * HorizontalScrollView that reports its scroll position (to keep header and rows in step).
 */
public class CustomHorizontalScrollView extends HorizontalScrollView {
    public interface OnCustomScrollChangeListener {
        void onCustomScrollChange(CustomHorizontalScrollView v, int l, int t, int oldl, int oldt);
    }

    private OnCustomScrollChangeListener listener;

    public CustomHorizontalScrollView(Context context) {
        super(context);
    }

    public CustomHorizontalScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnCustomScrollChangeListener(OnCustomScrollChangeListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        // super runs first, so the view's own scroll handling is finished before the listener
        // reacts; l and oldl are the new and old horizontal offsets in px.
        super.onScrollChanged(l, t, oldl, oldt);
        if (listener != null) listener.onCustomScrollChange(this, l, t, oldl, oldt);
    }
}
