/*
 * Drives the Daily Entry screen through its fields and save button, then reads the stored levels
 * back from the history table, oldest first. The tests pin down the checks on a save: an empty
 * level or date, a future date, and levels that must fall strictly as dates advance, checked
 * against both neighbouring entries. Each refusal shows a toast and stores nothing. The last test
 * checks that the date picker writes its choice into the date fields of both screens.
 */
package com.obtaro.propanetracker;

import static org.junit.Assert.*;

import android.app.DatePickerDialog;
import android.content.DialogInterface;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;

public class DailyEntryFragmentTest extends ScreenTestBase {

  /**
   * click idles the main thread, so the save and its toast have finished before the caller checks
   * them.
   */
  private void save(String date, String level) {
    field(R.id.dateFieldValue).setText(date);
    field(R.id.tankPercentValue).setText(level);
    click(R.id.saveButton);
  }

  @Test
  public void savesEntriesWhoseLevelFallsOverTime() {
    start();
    // A fresh screen opens on today's date in the same month/day/year pattern as DailyEntry.df.
    assertEquals(new SimpleDateFormat("MM/dd/yyyy").format(new Date()),
        field(R.id.dateFieldValue).getText().toString());
    field(R.id.notesValue).setText("first reading");
    save("01/05/2026", "80");
    assertEquals(Collections.singletonList(80), levels("history"));

    save("02/05/2026", "70");
    assertEquals("Entry successfully recorded.", ShadowToast.getTextOfLatestToast());

    // 75 after 70 would be a rise, so it is refused and the history keeps its two rows.
    save("03/05/2026", "75");
    assertTrue(ShadowToast.getTextOfLatestToast().startsWith(
        "New level of (75) must be less than the level of the previous chronological entry of (70)"));
    assertEquals(Arrays.asList(80, 70), levels("history"));
  }

  @Test
  public void refusesEmptyFutureAndOutOfOrderLevels() {
    start();
    save("01/05/2026", "");
    assertEquals("Tank % cannot be empty.", ShadowToast.getTextOfLatestToast());
    save("", "80");
    assertEquals("Date cannot be empty, or is invalid", ShadowToast.getTextOfLatestToast());
    save("01/05/2026", "80");
    save("02/05/2026", "60");

    save("01/01/2099", "10");
    assertEquals("Entries cannot be in the future.", ShadowToast.getTextOfLatestToast());
    // Between two entries a level must lie strictly between theirs.
    save("01/20/2026", "80");
    assertEquals("New level of (80) must be less than the level of the previous chronological "
        + "entry of (80) on date 01/05/2026", ShadowToast.getTextOfLatestToast());
    save("01/20/2026", "60");
    assertEquals("New level of (60) must be greater than the level of the following chronological "
        + "entry of (60) on date 02/05/2026", ShadowToast.getTextOfLatestToast());
    // An earlier entry may not be lower than the one after it.
    save("01/01/2026", "75");
    assertTrue(ShadowToast.getTextOfLatestToast().startsWith("New level of (75) must be greater"));
    assertEquals(Arrays.asList(80, 60), levels("history"));

    // 70 lies strictly between its neighbours 80 and 60, so it is stored and sorts into the
    // middle.
    save("01/20/2026", "70");
    assertEquals(Arrays.asList(80, 70, 60), levels("history"));
  }

  @Test
  public void pickedDateShowsAsMonthDayYearOnBothScreens() {
    start();
    pick(2026, 0, 5);
    // Picker months count from zero, so month 0 shows as 1. The field has no leading zeros, unlike
    // the typed text in the other tests.
    assertEquals("1/5/2026", field(R.id.dateFieldValue).getText().toString());
    choose(1);
    pick(2025, 11, 24);
    assertEquals("12/24/2025", field(R.id.fillUpDateValue).getText().toString());
  }

  private void pick(int year, int month, int day) {
    // The date field to tap depends on the screen shown. Tapping it opens a DatePickerDialog,
    // which the shadow returns as the latest dialog.
    click(shown() instanceof FillUpFragment ? R.id.fillUpDateValue : R.id.dateFieldValue);
    DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
    picker.updateDate(year, month, day);
    picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    idle();
  }
}
