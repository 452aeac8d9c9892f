// Plain stand-in for MPAndroidChart: the data of a BarChart (not the real library).
package com.github.mikephil.charting.data;

public class BarData {
    private final BarDataSet mDataSet;

    public BarData(BarDataSet dataSet) {
        mDataSet = dataSet;
    }

    public BarDataSet getDataSet() {
        return mDataSet;
    }
}
