// Plain stand-in for MPAndroidChart: a View keeping the data and settings it is given (not the real library).
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.github.mikephil.charting.components.ComponentBase;
import com.github.mikephil.charting.components.Legend;

/**
 * Touch-enabled is only stored, and the description is never drawn, whereas MPAndroidChart handles
 * gestures and draws a description.
 */
public abstract class Chart<T> extends View {
    private T mData;
    private final ComponentBase mDescription = new ComponentBase();
    private final Legend mLegend = new Legend();
    private boolean mTouchEnabled = true;

    public Chart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public T getData() {
        return mData;
    }

    public void setData(T data) {
        mData = data;
        invalidate();
    }

    public ComponentBase getDescription() {
        return mDescription;
    }

    public Legend getLegend() {
        return mLegend;
    }

    public boolean isTouchEnabled() {
        return mTouchEnabled;
    }

    public void setTouchEnabled(boolean enabled) {
        mTouchEnabled = enabled;
    }

    protected float dp(float value) {
        return value * getResources().getDisplayMetrics().density;
    }
}
