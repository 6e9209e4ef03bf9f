/*
 * Tests the Settings screen, drawer position 3. Each of its two delete labels empties one table,
 * and its import screen reads DailyEntries.csv from the public Downloads folder. The import stores
 * only rows whose levels keep falling by date and reports how many were imported and how many were
 * invalid. Each import test writes the file it needs before the activity starts.
 */
package com.obtaro.propanetracker;

import static org.junit.Assert.*;

import android.content.ContentValues;
import android.net.Uri;
import android.os.Environment;

import com.obtaro.propanetracker.importData.ImportFragment;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.Arrays;
import java.util.Collections;

public class SettingsFragmentTest extends ScreenTestBase {

  @Test
  public void deleteAllEmptiesEachTable() {
    start();
    ContentValues values = new ContentValues();
    values.put("entryDate", 1000L);
    values.put("level", 50);
    activity.getContentResolver().insert(Uri.parse(DailyEntryDAO.URL), values);
    // The same values fit both tables, so one row goes into each.
    activity.getContentResolver().insert(Uri.parse(FillUpDAO.URL), values);
    choose(3);

    click(R.id.deleteAllFillUpsLabel);
    assertEquals("Deleted all Fill Ups", ShadowToast.getTextOfLatestToast());
    assertTrue(levels("fillups").isEmpty());
    assertEquals(Collections.singletonList(50), levels("history"));

    click(R.id.deleteAllDailyEntriesLabel);
    assertEquals("Deleted all entries", ShadowToast.getTextOfLatestToast());
    assertTrue(levels("history").isEmpty());
  }

  @Test
  public void importStoresEachRowCheckedAgainstItsNeighboursAndCancelReturns() throws IOException {
    writeCsv("01/01/2026,90\n01/05/2026,80,cold week\n01/10/2026,70\n");
    openImport();
    click(R.id.startImport);
    assertEquals(Arrays.asList(90, 80, 70), levels("history"));
    assertTrue(ShadowToast.getTextOfLatestToast().contains("Imported (3) entries"));

    click(R.id.cancelImport);
    assertTrue(shown() instanceof SettingsFragment);
  }

  @Test
  public void importRefusesRisingAndUnreadableRowsAndSkipsShortOnes() throws IOException {
    // Of the five lines, 85% cannot be read as a level and 95 rises after 90, which makes the two
    // counted as invalid. The blank line and the date-only line are passed over without being
    // counted.
    writeCsv("01/01/2026,90\n01/03/2026,85%\n01/05/2026,95\n\n01/07/2026\n");
    openImport();
    click(R.id.startImport);
    assertEquals(Collections.singletonList(90), levels("history"));
    assertTrue(ShadowToast.getTextOfLatestToast().contains("Skipped (2) invalid entries"));
  }

  @Test
  public void importWithoutTheFileToastsMissingFile() {
    openImport();
    click(R.id.startImport);
    // No CSV was written, so the expected text comes from the app's own string resource.
    assertEquals(activity.getString(R.string.missingFile), ShadowToast.getTextOfLatestToast());
  }

  private void openImport() {
    start();
    choose(3);
    click(R.id.importDataLabel);
    assertTrue(shown() instanceof ImportFragment);
  }

  private static void writeCsv(String rows) throws IOException {
    // The folder may not exist yet in a fresh test environment, so mkdirs makes it. FileWriter
    // then replaces any file already there.
    File downloads = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
    downloads.mkdirs();
    try (FileWriter writer = new FileWriter(new File(downloads, "DailyEntries.csv"))) {
      writer.write(rows);
    }
  }
}
