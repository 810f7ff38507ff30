// Stand-in for the SmartRefreshLayout library (com.scwang.smartrefresh.layout): wraps one content view;
// pulling down at its top shows the header and refreshes, pulling up at its bottom shows the footer
// and loads more.
package com.scwang.smartrefresh.layout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.TextView;

import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.footer.ClassicsFooter;
import com.scwang.smartrefresh.layout.header.ClassicsHeader;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

public class SmartRefreshLayout extends ViewGroup implements RefreshLayout {
    private View mHeader, mFooter;
    private OnRefreshListener mRefreshListener;
    private OnLoadMoreListener mLoadMoreListener;
    private boolean mEnableLoadMore = true, mRefreshing, mLoading, mDragging, mPullDown;
    private float mOffset;                  // > 0 content pulled down, < 0 pulled up
    private float mDownX, mDownY, mLastY;
    private final int mTouchSlop;

    public SmartRefreshLayout(Context context) {
        this(context, null);
    }

    public SmartRefreshLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SmartRefreshLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    @Override
    public RefreshLayout setRefreshHeader(ClassicsHeader header) {
        if (mHeader != null) removeView(mHeader);
        mHeader = header;
        addView(header, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        return this;
    }

    @Override
    public RefreshLayout setRefreshFooter(ClassicsFooter footer) {
        if (mFooter != null) removeView(mFooter);
        mFooter = footer;
        addView(footer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        return this;
    }

    @Override
    public RefreshLayout setEnableLoadMore(boolean enabled) {
        mEnableLoadMore = enabled;
        return this;
    }

    @Override
    public RefreshLayout setOnRefreshListener(OnRefreshListener listener) {
        mRefreshListener = listener;
        return this;
    }

    @Override
    public RefreshLayout setOnLoadMoreListener(OnLoadMoreListener listener) {
        mLoadMoreListener = listener;
        return this;
    }

    @Override
    public boolean autoRefresh() {
        if (mRefreshing || mLoading) return false;
        startRefresh();
        return true;
    }

    @Override
    public RefreshLayout finishRefresh() {
        mRefreshing = false;
        hint(mHeader, "下拉刷新");
        // This snaps back at once; the library animates the header closed after a short delay.
        setOffset(0);
        return this;
    }

    @Override
    public RefreshLayout finishLoadMore() {
        mLoading = false;
        hint(mFooter, "加载更多");
        setOffset(0);
        return this;
    }

    private void startRefresh() {
        mRefreshing = true;
        hint(mHeader, "正在刷新...");
        setOffset(headerHeight());
        // The listener runs at once, inside autoRefresh or the touch-up handler; the library
        // animates the header open first.
        if (mRefreshListener != null) mRefreshListener.onRefresh(this);
    }

    private void startLoadMore() {
        mLoading = true;
        hint(mFooter, "正在加载...");
        setOffset(-footerHeight());
        if (mLoadMoreListener != null) mLoadMoreListener.onLoadMore(this);
    }

    private static void hint(View bar, String text) {
        if (bar instanceof ViewGroup && ((ViewGroup) bar).getChildAt(0) instanceof TextView) {
            ((TextView) ((ViewGroup) bar).getChildAt(0)).setText(text);
        }
    }

    private View content() {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child != mHeader && child != mFooter) return child;
        }
        return null;
    }

    /**
     * With no header set this is 0, so any pull down starts a refresh on release and nothing shows
     * above the content; the library supplies a default header.
     */
    private int headerHeight() {
        return mHeader != null ? mHeader.getMeasuredHeight() : 0;
    }

    private int footerHeight() {
        return mFooter != null ? mFooter.getMeasuredHeight() : 0;
    }

    /** Moves content, header and footer together by offset. */
    private void setOffset(float offset) {
        mOffset = offset;
        for (int i = 0; i < getChildCount(); i++) getChildAt(i).setTranslationY(offset);
    }

    // ---- measure / layout: content fills the view, header sits above it and footer below ----

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec);
        int height = getDefaultSize(getSuggestedMinimumHeight(), heightMeasureSpec);
        setMeasuredDimension(width, height);
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child == mHeader || child == mFooter) {
                child.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
            } else {
                measureChild(child, MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
            }
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int w = r - l, h = b - t;
        View content = content();
        if (content != null) content.layout(0, 0, content.getMeasuredWidth(), content.getMeasuredHeight());
        if (mHeader != null) mHeader.layout(0, -headerHeight(), w, 0);
        if (mFooter != null) mFooter.layout(0, h, w, h + footerHeight());
        // a refresh started before the first layout shows its header now
        if (mRefreshing) setOffset(headerHeight());
        else if (mLoading) setOffset(-footerHeight());
    }

    // ---- touch: take a vertical drag the content cannot scroll any further ----

    /** Whether the view under (x, y), or anything inside it there, can scroll in direction. */
    private static boolean canScroll(View v, int direction, float x, float y) {
        if (v.canScrollVertically(direction)) return true;
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = g.getChildCount() - 1; i >= 0; i--) {
                View c = g.getChildAt(i);
                float cx = x + g.getScrollX() - c.getLeft() - c.getTranslationX();
                float cy = y + g.getScrollY() - c.getTop() - c.getTranslationY();
                if (c.getVisibility() == VISIBLE && cx >= 0 && cy >= 0 && cx < c.getWidth() && cy < c.getHeight()
                        && canScroll(c, direction, cx, cy)) return true;
            }
        }
        return false;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownX = ev.getX();
                mDownY = mLastY = ev.getY();
                mDragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                float dy = ev.getY() - mDownY;
                View content = content();
                if (!mDragging && content != null && Math.abs(dy) > mTouchSlop && Math.abs(dy) > Math.abs(ev.getX() - mDownX)) {
                    float x = mDownX - content.getLeft(), y = mDownY - content.getTop() - content.getTranslationY();
                    mPullDown = dy > 0;
                    if (!mRefreshing && !mLoading) {
                        // Loading more only ever follows a pull-up drag; the library also loads by
                        // itself when the content reaches its end, unless auto load more is turned
                        // off.
                        mDragging = mPullDown ? !canScroll(content, -1, x, y) : mEnableLoadMore && !canScroll(content, 1, x, y);
                    }
                    mLastY = ev.getY();
                }
                break;
        }
        return mDragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownX = ev.getX();
                mDownY = mLastY = ev.getY();
                return true;
            case MotionEvent.ACTION_MOVE:
                if (!mDragging) {
                    onInterceptTouchEvent(ev);
                    return true;
                }
                // The pull moves by a fixed half of the finger travel with no limit; the library
                // damps harder as the pull nears its maximum drag height.
                float offset = mOffset + (ev.getY() - mLastY) / 2;   // resistance: half the finger move
                mLastY = ev.getY();
                setOffset(mPullDown ? Math.max(offset, 0) : Math.min(offset, 0));
                if (mOffset > 0) hint(mHeader, mOffset >= headerHeight() ? "释放立即刷新" : "下拉刷新");
                else hint(mFooter, -mOffset >= footerHeight() ? "释放立即加载" : "上拉加载更多");
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (mDragging) {
                    mDragging = false;
                    if (mOffset > 0 && mOffset >= headerHeight()) startRefresh();
                    else if (mOffset < 0 && -mOffset >= footerHeight() && mEnableLoadMore) startLoadMore();
                    else finishDrag();
                }
                return true;
        }
        return true;
    }

    private void finishDrag() {
        hint(mHeader, "下拉刷新");
        hint(mFooter, "加载更多");
        setOffset(0);
    }
}
