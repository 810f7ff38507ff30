// Stand-in for the LoopView wheel-picker library (cn.lib.common.loopview): a vertical wheel of text
// items, moved by drag and fling, that reports the item settled in the centre.
package cn.lib.common.loopview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.OverScroller;

import java.util.ArrayList;
import java.util.List;

public class LoopView extends View {
    private static final int VISIBLE = 7;   // rows shown

    private List<String> items = new ArrayList<>();
    private boolean loop = true;
    private OnItemSelectedListener listener;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint centerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float itemHeight;
    private float offset;                   // scrolled distance; item i is centred at i * itemHeight
    private final OverScroller scroller;
    private final GestureDetector detector;

    public LoopView(Context context) {
        this(context, null);
    }

    public LoopView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LoopView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        float size = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 16, getResources().getDisplayMetrics());
        paint.setTextSize(size);
        paint.setColor(Color.GRAY);
        paint.setTextAlign(Paint.Align.CENTER);
        centerPaint.setTextSize(size * 1.15f);
        centerPaint.setColor(Color.BLACK);
        centerPaint.setTextAlign(Paint.Align.CENTER);
        itemHeight = size * 2.4f;
        scroller = new OverScroller(context);
        detector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                scroller.forceFinished(true);
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float dx, float dy) {
                offset += dy;
                clamp();
                invalidate();
                return true;
            }

            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float vx, float vy) {
                int min = loop ? Integer.MIN_VALUE / 2 : 0, max = loop ? Integer.MAX_VALUE / 2 : (int) maxOffset();
                scroller.fling(0, (int) offset, 0, (int) -vy, 0, 0, min, max);
                postInvalidateOnAnimation();
                return true;
            }
        });
    }

    public void setItems(List<String> items) {
        this.items = items;
        clamp();
        invalidate();
    }

    public void setNotLoop() {
        loop = false;
        clamp();
        invalidate();
    }

    public void setListener(OnItemSelectedListener listener) {
        this.listener = listener;
    }

    public void setInitPosition(int position) {
        scroller.forceFinished(true);
        offset = position * itemHeight;
        clamp();
        invalidate();
    }

    private float maxOffset() {
        return Math.max(items.size() - 1, 0) * itemHeight;
    }

    private void clamp() {
        if (!loop) offset = Math.max(0, Math.min(offset, maxOffset()));
    }

    /** Index of the centred item. */
    private int selectedIndex() {
        int n = items.size(), i = Math.round(offset / itemHeight);
        return loop ? ((i % n) + n) % n : Math.max(0, Math.min(i, n - 1));
    }

    /** Snaps to the nearest item, or reports it once aligned. */
    private void settle() {
        float target = Math.round(offset / itemHeight) * itemHeight;
        if (Math.abs(target - offset) > 1) {
            scroller.startScroll(0, (int) offset, 0, (int) (target - offset), 200);
            postInvalidateOnAnimation();
        } else {
            offset = target;
            invalidate();
            if (listener != null && !items.isEmpty()) listener.onItemSelected(selectedIndex());
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        detector.onTouchEvent(ev);
        int action = ev.getActionMasked();
        if ((action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) && scroller.isFinished()) {
            settle();
        }
        return true;
    }

    @Override
    public void computeScroll() {
        if (scroller.computeScrollOffset()) {
            offset = scroller.getCurrY();
            clamp();
            if (scroller.isFinished()) settle();
            else postInvalidateOnAnimation();
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize((int) (itemHeight * VISIBLE), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float cy = getHeight() / 2f, cx = getWidth() / 2f;
        canvas.drawLine(0, cy - itemHeight / 2, getWidth(), cy - itemHeight / 2, paint);
        canvas.drawLine(0, cy + itemHeight / 2, getWidth(), cy + itemHeight / 2, paint);
        int n = items.size();
        if (n == 0) return;
        int first = (int) Math.floor(offset / itemHeight) - VISIBLE / 2 - 1;
        for (int i = first; i <= first + VISIBLE + 2; i++) {
            if (!loop && (i < 0 || i >= n)) continue;
            float y = cy + i * itemHeight - offset;
            Paint p = Math.abs(y - cy) < itemHeight / 2 ? centerPaint : paint;
            canvas.drawText(items.get(((i % n) + n) % n), cx, y - (p.descent() + p.ascent()) / 2, p);
        }
    }
}
