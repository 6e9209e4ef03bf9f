/*
 * Drives the Fill Up screen, drawer position 1, and checks what a save leaves in the provider's
 * two tables: one fill-up row that holds the after level, and history rows for the levels before
 * and after. It also checks three more cases. DailyEntryDAO alone writes those two history rows. A
 * fill-up dated before the last one is refused. Each empty field is reported by its own toast, in
 * the order the fields are checked, and nothing is stored.
 */
package com.obtaro.propanetracker;

import static org.junit.Assert.*;

import android.database.Cursor;
import android.net.Uri;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.Collections;

public class FillUpFragmentTest extends ScreenTestBase {

  /**
   * Volume, price and notes are fixed, so only the date and the levels vary between calls.
   */
  private void fillUp(String date, String before, String after) {
    field(R.id.fillUpDateValue).setText(date);
    field(R.id.levelBeforeFillValue).setText(before);
    field(R.id.levelAfterFillValue).setText(after);
    field(R.id.fillUpVolumeValue).setText("120.5");
    field(R.id.priceValue).setText("2.49");
    field(R.id.fillUpNotesValue).setText("winter fill");
    click(R.id.saveFillUpButton);
  }

  @Test
  public void savingStoresTheLevelsBeforeAndAfterAndTheFillUp() {
    start();
    choose(1);
    fillUp("01/10/2026", "20", "80");
    assertEquals(Arrays.asList(20, 80), levels("history"));
    assertEquals(Collections.singletonList(80), levels("fillups"));
    assertTrue(ShadowToast.showedToast("Fill-up successfully saved."));
    try (Cursor c = activity.getContentResolver().query(Uri.parse(FillUpDAO.URL), FillUpDAO.ALL_COLUMNS, null, null, null)) {
      c.moveToFirst();
      // Reads the row back through FillUpDAO's own column list and cursor mapping, so a change in
      // either shows up here.
      assertEquals(80, FillUpDAO.cursorToFillUp(c).getLevelAfterFillUp());
    }
  }

  @Test
  public void dailyEntryDaoRecordsTheLevelsBeforeAndAfterAFillUp() {
    start();
    FillUp fillUp = new FillUp();
    fillUp.setLevelBeforeFillUp(20);
    fillUp.setLevelAfterFillUp(80);
    new DailyEntryDAO(activity).createDailyEntriesFromFillup(fillUp);
    // Runs any main-thread work the DAO left before the history is read.
    idle();
    assertEquals(Arrays.asList(20, 80), levels("history"));
  }

  @Test
  public void laterFillUpIsStoredAndEarlierOneRefused() {
    start();
    choose(1);
    fillUp("01/10/2026", "20", "80");
    fillUp("02/10/2026", "30", "90");
    assertEquals(Arrays.asList(80, 90), levels("fillups"));

    // Dated before both stored fill-ups, so no third row appears.
    fillUp("01/01/2026", "95", "100");
    assertEquals(Arrays.asList(80, 90), levels("fillups"));
  }

  @Test
  public void eachEmptyFieldHasItsOwnToast() {
    start();
    choose(1);
    click(R.id.saveFillUpButton);
    assertEquals("Tank % before fill-up cannot be empty", ShadowToast.getTextOfLatestToast());
    field(R.id.levelBeforeFillValue).setText("20");
    click(R.id.saveFillUpButton);
    assertEquals("Tank % after fill-up cannot be empty", ShadowToast.getTextOfLatestToast());
    field(R.id.levelAfterFillValue).setText("80");
    click(R.id.saveFillUpButton);
    assertEquals("Volume cannot be empty", ShadowToast.getTextOfLatestToast());
    field(R.id.fillUpVolumeValue).setText("100");
    click(R.id.saveFillUpButton);
    assertEquals("Price/g cannot be empty", ShadowToast.getTextOfLatestToast());
    field(R.id.priceValue).setText("2.49");
    // With every other field filled, clearing the date leaves it as the only fault.
    field(R.id.fillUpDateValue).setText("");
    click(R.id.saveFillUpButton);
    assertEquals("Date cannot be empty, or is invalid", ShadowToast.getTextOfLatestToast());
    assertTrue(levels("fillups").isEmpty());
    assertTrue(levels("history").isEmpty());
  }
}
