// Plain stand-in for MPAndroidChart: draws the bars and the x labels (not the real library).
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;

import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;

/**
 * Draws only the bars, in the data set's first colour, and the x labels. No grid lines, axis
 * lines, bar value text or right axis appear, and touch does nothing, whereas MPAndroidChart draws
 * and handles all of these.
 */
public class BarChart extends Chart<BarData> {
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final XAxis mXAxis = new XAxis();
    private final AxisBase mAxisLeft = new AxisBase();
    private final AxisBase mAxisRight = new AxisBase();

    public BarChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public XAxis getXAxis() {
        return mXAxis;
    }

    public AxisBase getAxisLeft() {
        return mAxisLeft;
    }

    public AxisBase getAxisRight() {
        return mAxisRight;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        BarDataSet set = getData() == null ? null : getData().getDataSet();
        if (set == null || set.getEntries().isEmpty()) {
            return;
        }
        float max = mAxisLeft.getAxisMinimum() + mAxisLeft.getGranularity();
        for (BarEntry entry : set.getEntries()) {
            max = Math.max(max, entry.getY());
        }
        mPaint.setTextSize(dp(mXAxis.getTextSize()));
        float labels = mPaint.getTextSize() * 1.5f;
        float slot = getWidth() / (set.getEntries().size() + mXAxis.getSpaceMin() + mXAxis.getSpaceMax());
        float chartHeight = getHeight() - labels;
        mPaint.setTextAlign(Paint.Align.CENTER);
        for (BarEntry entry : set.getEntries()) {
            float center = (entry.getX() + 0.5f + mXAxis.getSpaceMin()) * slot;
            float barTop = chartHeight * (1f - (entry.getY() - mAxisLeft.getAxisMinimum()) / (max - mAxisLeft.getAxisMinimum()));
            mPaint.setColor(set.getColor());
            canvas.drawRect(center - slot * 0.4f, barTop, center + slot * 0.4f, chartHeight, mPaint);
            mPaint.setColor(mXAxis.getTextColor());
            canvas.drawText(mXAxis.getValueFormatter().getFormattedValue(entry.getX()), center, getHeight() - labels / 4f, mPaint);
        }
    }
}
