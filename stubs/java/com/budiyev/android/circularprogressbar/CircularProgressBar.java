// Small replacement for budiyev CircularProgressBar: a View drawing a progress ring (not the real library).
package com.budiyev.android.circularprogressbar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;

/**
 * Draws a fixed-width ring whose stroke comes from the view size: min(width, height) / 12, at
 * least 2 px, so a 120 px view gets 10 px. The faint track reuses the foreground colour at alpha
 * 60. The library has its own settings for stroke width and background colour.
 */
public class CircularProgressBar extends View {
    private static final float MAXIMUM = 100f;

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mRect = new RectF();
    private Number mProgress = 0f;
    private int mForegroundStrokeColor = Color.rgb(0x1e, 0x88, 0xe5);
    private boolean mIndeterminate;

    public CircularProgressBar(Context context) {
        this(context, null);
    }

    public CircularProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeCap(Paint.Cap.ROUND);
        // A layout may ask for a spinner with the framework attribute android:indeterminate="true".
        mIndeterminate = attrs != null
                && attrs.getAttributeBooleanValue("http://schemas.android.com/apk/res/android", "indeterminate", false);
    }

    /** Progress out of 100; callers pass Int or Float. */
    public Number getProgress() {
        return mProgress;
    }

    public void setProgress(Number progress) {
        mProgress = progress;
        invalidate();
    }

    public int getForegroundStrokeColor() {
        return mForegroundStrokeColor;
    }

    public void setForegroundStrokeColor(int color) {
        mForegroundStrokeColor = color;
        invalidate();
    }

    public boolean isIndeterminate() {
        return mIndeterminate;
    }

    public void setIndeterminate(boolean indeterminate) {
        mIndeterminate = indeterminate;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float stroke = Math.max(2f, Math.min(getWidth(), getHeight()) / 12f);
        float half = stroke / 2f;
        mRect.set(getPaddingLeft() + half, getPaddingTop() + half,
                getWidth() - getPaddingRight() - half, getHeight() - getPaddingBottom() - half);
        mPaint.setStrokeWidth(stroke);
        mPaint.setColor(mForegroundStrokeColor);
        mPaint.setAlpha(60);
        canvas.drawOval(mRect, mPaint);
        mPaint.setAlpha(255);
        if (mIndeterminate) {
            float start = (SystemClock.uptimeMillis() % 1000L) * 0.36f;
            canvas.drawArc(mRect, start, 90f, false, mPaint);
            postInvalidateOnAnimation();
        } else {
            float sweep = Math.max(0f, Math.min(MAXIMUM, mProgress.floatValue())) / MAXIMUM * 360f;
            canvas.drawArc(mRect, -90f, sweep, false, mPaint);
        }
    }
}
