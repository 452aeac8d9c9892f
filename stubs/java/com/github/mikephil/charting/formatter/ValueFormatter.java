// Plain stand-in for MPAndroidChart: formats chart values as text (not the real library).
package com.github.mikephil.charting.formatter;

public class ValueFormatter {
    public String getFormattedValue(float value) {
        return String.valueOf(value);
    }
}
