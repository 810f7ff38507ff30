package com.dordafen.agency.act.form.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.HorizontalScrollView;

/**
 * HorizontalScrollView whose scroll X is mirrored to a partner view (table header / table body).
 */
public class SynchHorizonScrollView extends HorizontalScrollView {
    private View mView;

    public SynchHorizonScrollView(Context context) {
        super(context);
    }

    public SynchHorizonScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setmView(View view) {
        mView = view;
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        // The partner mirrors back only while it is elsewhere, so the two do not ping-pong.
        if (mView != null && mView.getScrollX() != l) {
            mView.scrollTo(l, mView.getScrollY());
        }
    }
}
