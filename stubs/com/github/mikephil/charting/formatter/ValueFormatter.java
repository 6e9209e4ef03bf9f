// Stand-in for the chart library (MPAndroidChart), which no registry here serves.
package com.github.mikephil.charting.formatter;

/**
 * Turns an axis value into the label drawn for it.
 */
public abstract class ValueFormatter {

    public abstract String getFormattedValue(float value);
}
