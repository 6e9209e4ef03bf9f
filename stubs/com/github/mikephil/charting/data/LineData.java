// Stand-in for the chart library (MPAndroidChart), which no registry here serves.
package com.github.mikephil.charting.data;

/**
 * The data a LineChart draws: one data set.
 */
public class LineData {

    private final LineDataSet dataSet;

    public LineData(LineDataSet dataSet) {
        this.dataSet = dataSet;
    }

    public LineDataSet getDataSet() {
        return dataSet;
    }
}
