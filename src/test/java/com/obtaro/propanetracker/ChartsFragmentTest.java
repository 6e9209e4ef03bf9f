/*
 * Checks the Charts screen, reached as drawer position 2, against rows inserted straight through
 * the content provider. Daily entries come back as chart points sorted oldest first, and the x
 * axis formatter labels each point with its entry's date in the device's date format. An empty
 * history leaves the chart with no data at all, not an empty data set.
 */
package com.obtaro.propanetracker;

import static org.junit.Assert.*;

import android.content.ContentValues;
import android.net.Uri;
import android.text.format.DateFormat;

import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.data.Entry;

import org.junit.Test;

import java.util.Calendar;
import java.util.List;

public class ChartsFragmentTest extends ScreenTestBase {

  @Test
  public void plotsEveryDailyEntryOldestFirstLabelledWithItsDate() {
    start();
    // Stored newest first; noon keeps each date whole in the chart's float x values.
    long[] dates = {noon(2026, Calendar.MARCH, 1), noon(2026, Calendar.JANUARY, 5)};
    int[] levels = {40, 75};
    for (int i = 0; i < dates.length; i++) {
      ContentValues values = new ContentValues();
      values.put("entryDate", dates[i]);
      values.put("level", levels[i]);
      activity.getContentResolver().insert(Uri.parse(DailyEntryDAO.URL), values);
    }
    choose(2);

    LineChart chart = (LineChart) activity.findViewById(R.id.chart);
    List<Entry> points = chart.getData().getDataSet().getEntries();
    // The rows went in newest first, so the order 75 then 40 shows that the chart sorts by date,
    // not by insertion.
    assertEquals(2, points.size());
    assertEquals(75f, points.get(0).getY(), 0f);
    assertEquals(40f, points.get(1).getY(), 0f);
    java.text.DateFormat dateFormat = DateFormat.getDateFormat(activity);
    assertEquals(dateFormat.format(dates[1]),
        chart.getXAxis().getValueFormatter().getFormattedValue(points.get(0).getX()));
    assertEquals(dateFormat.format(dates[0]),
        chart.getXAxis().getValueFormatter().getFormattedValue(points.get(1).getX()));
  }

  @Test
  public void emptyHistoryGivesNoData() {
    start();
    choose(2);
    assertNull(((LineChart) activity.findViewById(R.id.chart)).getData());
  }

  /**
   * Calendar.set leaves the milliseconds of the current time in place, so the value is noon plus
   * under a second, which does not change the formatted date.
   */
  private static long noon(int year, int month, int day) {
    Calendar calendar = Calendar.getInstance();
    calendar.set(year, month, day, 12, 0, 0);
    return calendar.getTimeInMillis();
  }
}
