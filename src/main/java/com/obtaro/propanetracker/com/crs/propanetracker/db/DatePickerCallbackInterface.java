package com.obtaro.propanetracker.com.crs.propanetracker.db;

/**
 * A class that implements this callback has a set date method so that the date can
 * be returned from a DatePicker.
 */
public interface DatePickerCallbackInterface {
    /**
     * Receives the date picked in a date picker as separate year, month and day.
     */
    void setDate(int year, int month, int day);
}
