/*
 * Draws an arc whose sweep follows progress, starting at twelve o'clock. setColour and setProgress
 * store the value and invalidate, so onDraw repaints with it. The stroke is four
 * density-independent pixels wide with round caps.
 */
package com.qualevel.gsfaceview.widgets;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * A ring drawn clockwise from the top as far as progress (0 to 100) in the set colour; the
 * result screen animates progress with ObjectAnimator.
 */
public class RotaterView extends View {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();
    private int progress;

    public RotaterView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setStrokeWidth(4 * getResources().getDisplayMetrics().density);
    }

    public void setColour(int colour) {
        paint.setColor(colour);
        invalidate();
    }

    public void setProgress(int progress) {
        this.progress = progress;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The stroke is centred on the oval's edge, so insetting by half its width keeps the ring
        // inside the view bounds.
        float inset = paint.getStrokeWidth() / 2;
        oval.set(inset, inset, getWidth() - inset, getHeight() - inset);
        // -90 degrees is the top and the sweep is 3.6 degrees per unit, e.g. progress 25 gives 90
        // degrees, a quarter ring.
        canvas.drawArc(oval, -90, 360f * progress / 100, false, paint);
    }
}
