// Stand-in for the XListView pull-to-refresh library (cn.lib.common.xlistview): a ListView with one
// pull-down refresh header and a load-more footer, both built in code.
package cn.lib.common.xlistview;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

public class XListView extends ListView {

    public interface IXListViewListener {
        void onRefresh();

        void onLoadMore();
    }

    private IXListViewListener mListener;
    private LinearLayout mHeader;       // its height is the pulled distance
    private TextView mHeaderHint, mHeaderTime;
    private TextView mFooterText;
    private final int mThreshold;       // pull distance that starts a refresh
    private boolean mRefreshEnable = true, mLoadEnable, mRefreshing, mLoading, mScrolled;
    private float mLastY = -1;

    public XListView(Context context) {
        this(context, null);
    }

    public XListView(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.listViewStyle);
    }

    public XListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mThreshold = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 60, getResources().getDisplayMetrics());

        mHeader = new LinearLayout(context);
        mHeader.setOrientation(LinearLayout.VERTICAL);
        mHeader.setGravity(Gravity.CENTER);
        mHeaderHint = text(context, "下拉刷新");
        mHeaderTime = text(context, "");
        mHeaderTime.setVisibility(GONE);
        mHeader.addView(mHeaderHint);
        mHeader.addView(mHeaderTime);
        mHeader.setLayoutParams(new AbsListView.LayoutParams(LayoutParams.MATCH_PARENT, 0));
        addHeaderView(mHeader, null, false);

        LinearLayout footer = new LinearLayout(context);
        footer.setGravity(Gravity.CENTER);
        mFooterText = text(context, "查看更多");
        mFooterText.setPadding(0, mThreshold / 4, 0, mThreshold / 4);
        mFooterText.setVisibility(GONE);
        mFooterText.setOnClickListener(v -> startLoadMore());
        footer.addView(mFooterText);
        addFooterView(footer, null, false);
    }

    private static TextView text(Context context, String s) {
        TextView tv = new TextView(context);
        tv.setText(s);
        tv.setTextColor(Color.GRAY);
        tv.setGravity(Gravity.CENTER);
        return tv;
    }

    public void setXListViewListener(IXListViewListener listener) {
        mListener = listener;
    }

    public void setPullRefreshEnable(boolean enable) {
        mRefreshEnable = enable;
        if (!enable) setHeaderHeight(0);
    }

    public void setPullLoadEnable(boolean enable) {
        mLoadEnable = enable;
        mLoading = false;
        mFooterText.setText("查看更多");
        mFooterText.setVisibility(enable ? VISIBLE : GONE);
    }

    public void stopRefresh() {
        if (mRefreshing) {
            mRefreshing = false;
            mHeaderHint.setText("下拉刷新");
            setHeaderHeight(0);
        }
    }

    public void stopLoadMore() {
        if (mLoading) {
            mLoading = false;
            mFooterText.setText("查看更多");
        }
    }

    public void setRefreshTime(String time) {
        mHeaderTime.setText(time);
        mHeaderTime.setVisibility(VISIBLE);
    }

    private void setHeaderHeight(int h) {
        mHeader.getLayoutParams().height = Math.max(h, 0);
        mHeader.requestLayout();
    }

    private void startLoadMore() {
        if (!mLoadEnable || mLoading || mRefreshing || mHeader.getLayoutParams().height > 0) return;
        mLoading = true;
        mFooterText.setText("正在加载...");
        if (mListener != null) mListener.onLoadMore();
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (mLastY == -1) mLastY = ev.getRawY();
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mLastY = ev.getRawY();
                break;
            case MotionEvent.ACTION_MOVE:
                float dy = ev.getRawY() - mLastY;
                mLastY = ev.getRawY();
                mScrolled = true;
                int h = mHeader.getLayoutParams().height;
                if (mRefreshEnable && !mRefreshing && getFirstVisiblePosition() == 0 && (h > 0 || dy > 0)) {
                    setHeaderHeight(h + (int) (dy / 1.8f));
                    mHeaderHint.setText(h > mThreshold ? "松开刷新数据" : "下拉刷新");
                    setSelection(0);
                    return true;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mLastY = -1;
                if (!mRefreshing && mHeader.getLayoutParams().height > 0) {
                    if (mRefreshEnable && mHeader.getLayoutParams().height > mThreshold) {
                        mRefreshing = true;
                        mHeaderHint.setText("正在刷新...");
                        setHeaderHeight(mThreshold);
                        if (mListener != null) mListener.onRefresh();
                    } else {
                        setHeaderHeight(0);
                    }
                }
                break;
        }
        return super.onTouchEvent(ev);
    }

    /**
     * In this stub, load-more starts by itself once the last row comes into view during a scroll;
     * in the XListView library, more rows load only when the footer is pulled up past a threshold
     * and released, or when the footer is clicked.
     */
    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        // the list reached its end while the user scrolls it
        if (mScrolled && mLoadEnable && !mLoading && getAdapter() != null && getLastVisiblePosition() == getAdapter().getCount() - 1) {
            post(this::startLoadMore);
        }
    }
}
