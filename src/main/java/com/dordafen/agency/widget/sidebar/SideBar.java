/*
 * Draws 27 index labels, A–Z then #, in rows of equal height down the view and maps touches to a
 * row. A touch or drag reports the label under the finger each time that label changes. Lifting or
 * cancelling clears the highlight.
 */
package com.dordafen.agency.widget.sidebar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * Vertical A–Z (+ #) index bar; touching a letter reports it.
 */
public class SideBar extends View {
    public interface ISideBarSelectCallBack {
        void onSelectStr(int index, String selectStr);
    }

    private static final String[] LETTERS = {"A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L", "M",
            "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z", "#"};
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private ISideBarSelectCallBack callBack;
    /**
     * -1 means no label is highlighted.
     */
    private int selected = -1;

    public SideBar(Context context) {
        this(context, null);
    }

    public SideBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setTextSize(11 * getResources().getDisplayMetrics().scaledDensity);
    }

    public void setOnStrSelectCallBack(ISideBarSelectCallBack callBack) {
        this.callBack = callBack;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // At 540 px tall each row is 20 px; row i's baseline sits at its middle plus a third of
        // the text size, which roughly centres the letter.
        float cell = (float) getHeight() / LETTERS.length;
        for (int i = 0; i < LETTERS.length; i++) {
            paint.setColor(i == selected ? Color.parseColor("#3F7FE0") : Color.GRAY);
            canvas.drawText(LETTERS[i], getWidth() / 2f, cell * i + cell / 2 + paint.getTextSize() / 3, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The y fraction times 27, clamped so drags above or below the view stay on A or #: y 100
        // of 540 gives 5, which is F.
        int index = (int) (event.getY() / getHeight() * LETTERS.length);
        index = Math.max(0, Math.min(LETTERS.length - 1, index));
        int action = event.getActionMasked();
        if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            selected = -1;
        } else if (index != selected) {
            selected = index;
            if (callBack != null) callBack.onSelectStr(index, LETTERS[index]);
        }
        invalidate();
        // Returning true keeps move and up events coming after the down.
        return true;
    }
}
