// Plain stand-in for MPAndroidChart: draws the slices, the hole and a custom legend (not the real library).
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;

import com.github.mikephil.charting.components.LegendEntry;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.data.PieEntry;

import java.util.List;

/**
 * The transparent circle, entry labels and rotation are only stored and never drawn or handled. No
 * value text is drawn. The legend appears only from custom entries, always in one row at the top
 * left, whereas MPAndroidChart builds one from the data.
 */
public class PieChart extends Chart<PieData> {
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private boolean mDrawHole = true;
    private int mHoleColor = Color.WHITE;
    private float mHoleRadius = 50f;
    private float mTransparentCircleRadius = 55f;
    private boolean mDrawEntryLabels = true;
    private boolean mRotationEnabled = true;

    public PieChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public boolean isDrawHoleEnabled() {
        return mDrawHole;
    }

    public void setDrawHoleEnabled(boolean enabled) {
        mDrawHole = enabled;
    }

    public void setHoleColor(int color) {
        mHoleColor = color;
    }

    /** Percent of the chart radius. */
    public float getHoleRadius() {
        return mHoleRadius;
    }

    public void setHoleRadius(float percent) {
        mHoleRadius = percent;
    }

    public void setTransparentCircleRadius(float percent) {
        mTransparentCircleRadius = percent;
    }

    public void setDrawEntryLabels(boolean enabled) {
        mDrawEntryLabels = enabled;
    }

    public boolean isRotationEnabled() {
        return mRotationEnabled;
    }

    public void setRotationEnabled(boolean enabled) {
        mRotationEnabled = enabled;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float top = 0f;
        List<LegendEntry> legend = getLegend().getCustom();
        if (getLegend().isEnabled() && legend != null) {
            mPaint.setTextSize(dp(getLegend().getTextSize()));
            float x = 0f;
            float y = mPaint.getTextSize();
            for (LegendEntry entry : legend) {
                mPaint.setColor(entry.formColor);
                canvas.drawCircle(x + y / 2f, y * 0.65f, y / 3f, mPaint);
                mPaint.setColor(getLegend().getTextColor());
                canvas.drawText(entry.label, x + y * 1.2f, y, mPaint);
                x += y * 2f + mPaint.measureText(entry.label);
            }
            top = y * 1.5f;
        }
        PieDataSet set = getData() == null ? null : getData().getDataSet();
        if (set == null || set.getEntries().isEmpty()) {
            return;
        }
        float total = 0f;
        for (PieEntry entry : set.getEntries()) {
            total += entry.getValue();
        }
        float size = Math.min(getWidth(), getHeight() - top);
        RectF oval = new RectF((getWidth() - size) / 2f, top, (getWidth() + size) / 2f, top + size);
        float angle = -90f;
        for (int i = 0; i < set.getEntries().size(); i++) {
            float sweep = total > 0f ? set.getEntries().get(i).getValue() / total * 360f : 0f;
            mPaint.setColor(set.getColors().get(i % set.getColors().size()));
            // Slice space is taken as degrees of arc here, so 2 trims one degree at each edge of a
            // slice. MPAndroidChart reads it as dp.
            canvas.drawArc(oval, angle + set.getSliceSpace() / 2f, Math.max(0f, sweep - set.getSliceSpace()), true, mPaint);
            angle += sweep;
        }
        if (mDrawHole) {
            mPaint.setColor(mHoleColor);
            canvas.drawCircle(oval.centerX(), oval.centerY(), size / 2f * mHoleRadius / 100f, mPaint);
        }
    }
}
