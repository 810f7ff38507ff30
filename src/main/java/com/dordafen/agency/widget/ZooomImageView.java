/*
 * Adds pinch zoom and one-finger panning to an ImageView by switching it to the MATRIX scale type
 * and editing that matrix. Every touch event goes to the scale detector, which keeps a running
 * zoom between 1 and 4. The rest of the touch handling pans only while the image is zoomed and no
 * pinch is in progress.
 */
package com.dordafen.agency.widget;

import android.content.Context;
import android.graphics.Matrix;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

/**
 * ImageView with pinch zoom (1x–4x) and dragging while zoomed.
 */
public class ZooomImageView extends ImageView {
    private final Matrix matrix = new Matrix();
    private final ScaleGestureDetector detector;
    /**
     * scale is the product of all applied factors; lastX and lastY hold the previous touch point
     * for pan distances.
     */
    private float scale = 1f, lastX, lastY;

    public ZooomImageView(Context context) {
        this(context, null);
    }

    public ZooomImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        detector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScaleBegin(ScaleGestureDetector d) {
                if (getScaleType() != ScaleType.MATRIX) {
                    // Starts from the matrix the current scale type produced.
                    matrix.set(getImageMatrix());
                    setScaleType(ScaleType.MATRIX);
                }
                return true;
            }

            @Override
            public boolean onScale(ScaleGestureDetector d) {
                // Limits each step so scale stays within [1, 4]: at scale 3 a factor of 1.5 is cut
                // to 4/3, giving exactly 4.
                float f = Math.max(1f / scale, Math.min(d.getScaleFactor(), 4f / scale));
                scale *= f;
                matrix.postScale(f, f, d.getFocusX(), d.getFocusY());
                setImageMatrix(matrix);
                return true;
            }
        });
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        detector.onTouchEvent(event);
        // While zoomed, a parent pager must not take the drag.
        if (getParent() != null) getParent().requestDisallowInterceptTouchEvent(scale > 1f);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastX = event.getX();
                lastY = event.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                // Requiring one pointer and no active pinch keeps a pinch's finger movement from
                // also panning.
                if (scale > 1f && !detector.isInProgress() && event.getPointerCount() == 1) {
                    matrix.postTranslate(event.getX() - lastX, event.getY() - lastY);
                    setImageMatrix(matrix);
                }
                // Updated on every move, panned or not, so the first pan after a pinch does not
                // jump.
                lastX = event.getX();
                lastY = event.getY();
                break;
        }
        return true;
    }
}
