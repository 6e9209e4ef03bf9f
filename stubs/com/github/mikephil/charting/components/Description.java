// Stand-in for the chart library (MPAndroidChart), which no registry here serves.
package com.github.mikephil.charting.components;

/**
 * The text drawn in a chart's lower right corner.
 */
public class Description {

    private String text = "";

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }
}
