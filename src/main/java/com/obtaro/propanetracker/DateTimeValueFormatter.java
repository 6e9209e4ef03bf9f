package com.obtaro.propanetracker;

import android.content.Context;
import android.text.format.DateFormat;

import com.github.mikephil.charting.formatter.ValueFormatter;

import java.util.Date;

/**
 * Labels a chart's x value, a date in hours since the epoch, as a date in the Context's format.
 */
public class DateTimeValueFormatter extends ValueFormatter {

    /** Chart x values are hours since the epoch; this turns them back into milliseconds. */
    static final double MILLIS_PER_HOUR = 3600000d;

    private final java.text.DateFormat dateFormat;

    public DateTimeValueFormatter(Context context) {
        dateFormat = DateFormat.getDateFormat(context);
    }

    @Override
    public String getFormattedValue(float value) {
        return dateFormat.format(new Date(Math.round(value * MILLIS_PER_HOUR)));
    }
}
